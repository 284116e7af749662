package oracle.dmt.odm.internal.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.MiningStandardType;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.model.SupervisedModel;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.function.DataUsageEntry;
import oracle.dmt.odm.settings.function.DataUsageSpecification;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;

/**
 * The class PMMLNBModelExport is a subclass of PMMLModelExport class and
 *
 *
 * <code>PMMLNBModelExport</code> is used to export
 * Naive Bayes Model to PMML file.
 *
 * The NaiveBayesModel element is written from the model's tables: a BayesInput
 * per antecedent attribute of the conditions table, with a PairCounts per
 * antecedent value and a TargetValueCount per target value, and the BayesOutput
 * from the priors table. Values are the bin ids of the tables, written as the
 * display names of the model's bins where the bin tables have them, so that
 * PMMLNBModelImport maps them back to the same ids.
 *
 */
public class PMMLNBModelExport extends PMMLModelExport
{
   /** <code>m_nbModel</code> holds the Naive Bayes model to be exported. */
   private SupervisedModel m_nbModel;

   /** <code>m_mfs</code> holds the ClassificationFunctionSettings of the model. */
   private MiningFunctionSettings m_mfs;

   /** <code>PMML_PAIRCOUNTS_FETCH_BATCH_SZ</code> holds the batch size for fetches of pair counts. */
   private int PMML_PAIRCOUNTS_FETCH_BATCH_SZ = 100;

   /** <code>PMML_PRIORS_FETCH_BATCH_SZ</code> holds the batch size for fetches of priors. */
   private int PMML_PRIORS_FETCH_BATCH_SZ = 100;

   /**
    * PMMLNBModelExport constructor.
    *
    * @param conn Connection
    * @param miningModel MiningModel
    * @param mstd MiningStandardType
    * @param taskId the id of the export task
    * @throws Exception Exception
    */
   public PMMLNBModelExport(Connection conn,
            MiningModel miningModel,
            MiningStandardType mstd,
            int taskId) throws Exception
   {
      super( conn, miningModel, mstd, taskId);

      // A model that is not a SupervisedModel fails here with a ClassCastException, before any XML
      // is written.
      m_nbModel = (SupervisedModel)m_miningModel;
      m_mfs = m_nbModel.getMiningFunctionSettings();
   }

   /**
    * generates the DataDictionary element: a DataField for each attribute that the
    * model uses, categorical or continuous after its attribute type.
    * @throws Exception Exception
    */
   public void generateDataDictionary() throws Exception
   {
      MiningAttribute[] attributes = getModelAttributes();
      XMLString xmlStr = new XMLString();
      // numberOfFields must match the DataField elements written below; both come from the same
      // array, so inactive attributes are left out of both.
      xmlStr.concatOpen("DataDictionary numberOfFields=\"" + attributes.length + "\"");
      for ( int i = 0; i < attributes.length; i++ ) {
         String opType = "categorical";
         // Only numerical attributes become continuous; every other attribute type is written as
         // categorical.
         if ( attributes[i].getAttributeType().isEqual(AttributeType.numerical) )
            opType = "continuous";
         xmlStr.concatOpenClose(new StringBuffer()
                  .append("DataField name=\"")
                  .append(attributes[i].getName())
                  .append("\" optype=\"")
                  .append(opType)
                  .append("\"")
                  .toString());
      }
      xmlStr.concatClose("DataDictionary");
      xmlStr.flush();
   }

   /**
    * generates the NaiveBayesModel element
    * @throws Exception Exception
    */
   public void generateMiningModel() throws Exception
   {
      XMLString xmlStr = new XMLString();
      // Settings of any algorithm other than Naive Bayes fail this cast with a ClassCastException.
      NaiveBayesSettings nbs = (NaiveBayesSettings)m_mfs.getMiningAlgorithmSettings();

      xmlStr.concatOpen(new StringBuffer()
               .append("NaiveBayesModel modelName=\"")
               .append(m_nbModel.getModelName())
               .append("\" threshold=\"")
               .append(String.valueOf(nbs.getSingletonThreshold()))
               .append("\" functionName=\"classification\"")
               .toString());
      // The start tag is flushed before the nested generators run. Each of them writes its own
      // XMLString pieces to the thread's export, and pieces are kept in flush order, so an
      // unflushed tag would land after the children.
      xmlStr.flush();
      // PMML requires MiningSchema first inside NaiveBayesModel, then BayesInputs and
      // BayesOutput.
      generateMiningSchema();
      generateBayesInputs();
      generateBayesOutput();
      // The end tag goes into a fresh piece after everything the nested generators flushed.
      xmlStr.concatClose("NaiveBayesModel");
      xmlStr.flush();
   }

   /**
    * generates the MiningSchema element: the target is predicted, supplementary
    * attributes are supplementary, the other used attributes are active.
    * @throws Exception Exception
    */
   public void generateMiningSchema() throws Exception
   {
      MiningAttribute[] attributes = getModelAttributes();
      XMLString xmlStr = new XMLString();
      xmlStr.concatOpen("MiningSchema");
      for ( int i = 0; i < attributes.length; i++ ) {
         AttributeUsage usage = getUsage(attributes[i]);
         String usageType = "active";
         // The target is tested first, so it is always predicted.
         if ( usage.isEqual(AttributeUsage.target) )
            usageType = "predicted";
         else if ( usage.isEqual(AttributeUsage.supplementary) )
            usageType = "supplementary";
         xmlStr.concatOpenClose(new StringBuffer()
                  .append("MiningField name=\"")
                  .append(attributes[i].getName())
                  .append("\" usageType=\"")
                  .append(usageType)
                  .append("\"")
                  .toString());
      }
      xmlStr.concatClose("MiningSchema");
      xmlStr.flush();
   }

   /**
    * generates the BayesInputs element from the conditions table
    * @throws Exception Exception
    */
   public void generateBayesInputs() throws Exception
   {
      XMLString xmlStr = new XMLString();
      String condTableName = m_nbModel.getConditionsTableName();

      // The stylesheet reads the row elements' @value and @count, which the quoted "@value" and
      // "@count" aliases below provide. It wraps each antecedent value's target counts in
      // TargetValueCounts inside a PairCounts, and turns each TARGETVALUECOUNTS_ROW into a
      // TargetValueCount.
      String xslt = "<?xml version=\"1.0\"?> " +
         "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\"> " +
         "<xsl:output method=\"xml\" version=\"1.0\" omit-xml-declaration=\"yes\" indent=\"yes\"/> " +
         "<xsl:template match=\"/\"> " +
         "<xsl:apply-templates/> " +
         "</xsl:template> " +
         "<xsl:template match=\"PairCounts\"> " +
         "<PairCounts><xsl:attribute name=\"value\"><xsl:value-of select=\"@value\"/></xsl:attribute><TargetValueCounts><xsl:apply-templates/></TargetValueCounts>" +
         "</PairCounts></xsl:template> " +
         "<xsl:template match=\"TARGETVALUECOUNTS_ROW\"> " +
         "<TargetValueCount><xsl:attribute name=\"value\"><xsl:value-of select=\"@value\"/></xsl:attribute><xsl:attribute name=\"count\"><xsl:value-of select=\"@count\"/></xsl:attribute></TargetValueCount></xsl:template> " +
         "</xsl:stylesheet>";

      // One BayesInput per antecedent attribute.
      Vector<String> fieldNames = new Vector<String>();
      // Names are distinct and sorted, so BayesInputs come out in name order. An empty conditions
      // table gives an empty BayesInputs element.
      Statement stmt = m_conn.createStatement();
      ResultSet rs = stmt.executeQuery(new StringBuffer()
               .append("SELECT DISTINCT antecedent_attribute_name FROM ")
               .append(condTableName)
               .append(" ORDER BY antecedent_attribute_name")
               .toString());
      while ( rs.next() )
         fieldNames.addElement(rs.getString(1));
      rs.close();
      stmt.close();

      // The CURSOR nests, for each antecedent value, the counts of the target values as
      // TARGETVALUECOUNTS_ROW elements, which the stylesheet turns into TargetValueCount.
      String sqlString = new StringBuffer()
               .append("SELECT ")
               .append(displayValue("c.antecedent_attribute_name", "c.antecedent_value"))
               .append(" \"@value\", ")
               .append("CURSOR(")
               .append("SELECT ")
               .append(displayValue("d.consequent_attribute_name", "d.consequent_value"))
               .append(" \"@value\", ")
               .append("d.count \"@count\" ")
               .append("FROM ")
               .append(condTableName)
               .append(" d ")
               .append("WHERE d.antecedent_attribute_name = c.antecedent_attribute_name ")
               .append("AND d.antecedent_value = c.antecedent_value ")
               .append("ORDER BY d.consequent_value")
               .append(") AS TARGETVALUECOUNTS ")
               .append("FROM (SELECT DISTINCT antecedent_attribute_name, antecedent_value ")
               .append("FROM ")
               .append(condTableName)
               .append(" WHERE antecedent_attribute_name = ?) c ")
               .append("ORDER BY c.antecedent_value")
               .toString();

      // Rows are ordered by bin id, not by display name, so the order matches the tables rather
      // than the text written.
      xmlStr.concatOpen("BayesInputs");
      xmlStr.flush();
      for ( int i = 0; i < fieldNames.size(); i++ ) {
         String fieldName = fieldNames.elementAt(i);
         xmlStr.concatOpen("BayesInput fieldName=\"" + fieldName + "\"");
         // The BayesInput start tag must be flushed before writeRows so that its PairCounts follow
         // it.
         xmlStr.flush();

         // The same SQL is prepared once per field. The ? binds the antecedent attribute name, and
         // the finally closes the statement even when writeRows fails.
         PreparedStatement pstmt = m_conn.prepareStatement(sqlString);
         try {
            pstmt.setString(1, fieldName);
            writeRows(pstmt.executeQuery(), xslt, "PairCounts", PMML_PAIRCOUNTS_FETCH_BATCH_SZ);
         } finally {
            pstmt.close();
         }

         // The end tag is flushed per field so that the next BayesInput starts after this one's
         // rows.
         xmlStr.concatClose("BayesInput");
         xmlStr.flush();
      }
      xmlStr.concatClose("BayesInputs");
      xmlStr.flush();
   }

   /**
    * generates the BayesOutput element from the priors table
    * @throws Exception Exception
    */
   public void generateBayesOutput() throws Exception
   {
      XMLString xmlStr = new XMLString();
      String priorsTableName = m_nbModel.getPriorsTableName();

      String xslt = "<?xml version=\"1.0\"?> " +
         "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\"> " +
         "<xsl:output method=\"xml\" version=\"1.0\" omit-xml-declaration=\"yes\" indent=\"yes\"/> " +
         "<xsl:template match=\"/\"> " +
         "<xsl:apply-templates/> " +
         "</xsl:template> " +
         "<xsl:template match=\"TargetValueCount\"> " +
         "<TargetValueCount><xsl:attribute name=\"value\"><xsl:value-of select=\"@value\"/></xsl:attribute><xsl:attribute name=\"count\"><xsl:value-of select=\"@count\"/></xsl:attribute></TargetValueCount>" +
         "</xsl:template> " +
         "</xsl:stylesheet>";

      // The priors are those of the one target attribute.
      Statement stmt = m_conn.createStatement();
      ResultSet rs = stmt.executeQuery(new StringBuffer()
               .append("SELECT DISTINCT attribute_name FROM ")
               .append(priorsTableName)
               .toString());
      rs.next();
      String fieldName = rs.getString(1);
      // Only the result set is closed; the Statement is reused for the counts query and closed in
      // the finally below.
      rs.close();

      xmlStr.concatOpen("BayesOutput fieldName=\"" + fieldName + "\"");
      xmlStr.concatOpen("TargetValueCounts");
      // Both start tags are flushed before writeRows so that the prior counts are written inside
      // them.
      xmlStr.flush();

      try {
         writeRows(stmt.executeQuery(new StringBuffer()
                  .append("SELECT ")
                  .append(displayValue("p.attribute_name", "p.value"))
                  .append(" \"@value\", ")
                  .append("p.count \"@count\" ")
                  .append("FROM ")
                  .append(priorsTableName)
                  .append(" p ")
                  .append("ORDER BY p.value")
                  .toString()), xslt, "TargetValueCount",
                   PMML_PRIORS_FETCH_BATCH_SZ);
      } finally {
         stmt.close();
      }

      // These end tags close the two elements opened above the rows, innermost first.
      xmlStr.concatClose("TargetValueCounts");
      xmlStr.concatClose("BayesOutput");
      xmlStr.flush();
   }

   /**
    * Drops the table named by <code>m_tableName</code>.
    */
   public void dropTables()
   {
      dropTable(m_tableName);
   }

   /**
    * The SQL text of the value written for a bin id of an attribute: the display
    * name of that bin in the model's bin tables, or the id itself where they have
    * none.
    *
    * @param attrColumn the column holding the attribute name
    * @param valueColumn the column holding the bin id
    */
   private String displayValue(String attrColumn, String valueColumn)
   {
      String numTableName = m_nbModel.getBinNumericTableName();
      String catTableName = m_nbModel.getBinCategoricalTableName();
      // Without bin tables the bin id itself is written as text, e.g. bin 7 gives '7'.
      if ( numTableName == null && catTableName == null )
         return "TO_CHAR(" + valueColumn + ")";

      StringBuffer bins = new StringBuffer();
      // The categorical bin table keeps its bin id in group_id, which is aliased to bin_id so that
      // both tables can be searched as one UNION ALL.
      if ( catTableName != null )
         bins.append("SELECT column_name, group_id bin_id, display_name FROM ")
             .append(catTableName);
      if ( numTableName != null ) {
         if ( catTableName != null )
            bins.append(" UNION ALL ");
         bins.append("SELECT column_name, bin_id, display_name FROM ")
             .append(numTableName);
      }
      // MIN makes the subquery yield a single value even if several bins share a column and id. It
      // yields NULL when none matches, and NVL then falls back to the id. Example: AGE bin 3 named
      // '20-30' gives '20-30'; bin 9 with no entry gives '9'. The arguments are SQL text spliced
      // in, not bound values.
      return new StringBuffer()
               .append("NVL((SELECT MIN(b.display_name) FROM (")
               .append(bins.toString())
               .append(") b WHERE b.column_name = ")
               .append(attrColumn)
               .append(" AND b.bin_id = ")
               .append(valueColumn)
               .append("), TO_CHAR(")
               .append(valueColumn)
               .append("))")
               .toString();
   }

   /**
    * @return the attributes of the model's data that it uses, in their order; inactive
    *         attributes are left out
    */
   private MiningAttribute[] getModelAttributes()
   {
      MiningAttribute[] attributes = m_mfs.getLogicalDataSpecification().getMiningAttributes();
      Vector<MiningAttribute> used = new Vector<MiningAttribute>();
      // An empty specification gives null.
      for ( int i = 0; attributes != null && i < attributes.length; i++ ) {
         if ( !getUsage(attributes[i]).isEqual(AttributeUsage.inactive) )
            used.addElement(attributes[i]);
      }
      // The result keeps the order of the logical data specification and may be empty.
      MiningAttribute[] result = new MiningAttribute[used.size()];
      used.copyInto(result);
      return result;
   }

   /**
    * @return the usage of an attribute in the model's data usage specification;
    *         active for an attribute it has no entry for
    */
   private AttributeUsage getUsage(MiningAttribute attribute)
   {
      DataUsageSpecification dus = m_mfs.getDataUsageSpecification();
      DataUsageEntry entry = dus.getDataUsageEntry(attribute.getName());
      if ( entry == null )
         return AttributeUsage.active;
      return entry.getUsage();
   }

}  //end of class PMMLNBModelExport
