/*
 * Writes an association rules model out as PMML XML. generateMiningModel drives the export: it
 * looks up the model's item, itemset-item, itemset and rule tables in odm_mining_model and counts
 * the itemsets. It then opens an AssociationModel element and writes MiningSchema, Item, Itemset
 * and AssociationRule content in that order before closing the element. generateDataDictionary
 * runs on its own. The row-based generators read their tables through OracleXMLQuery and call
 * getXMLString repeatedly until OracleXMLSQLNoRowsException reports that no rows remain. Each
 * generator builds its output in a fresh XMLString and flushes it.
 */
package oracle.dmt.odm.internal.model;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.dmt.odm.MiningStandardType;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.model.AssociationRulesModel;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;
import oracle.dmt.odm.settings.function.AssociationRulesFunctionSettings;
import oracle.dmt.odm.settings.function.DataUsageSpecification;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;
import oracle.xml.sql.OracleXMLSQLNoRowsException;
import oracle.xml.sql.query.OracleXMLQuery;

/**
 * The class PMMLARModelExport is a subclass of PMMLModelExport class and
 * 
 * 
 * <code>PMMLARModelExport</code> is used to export 
 * Association Rules Model to PMML file. 
 *
 */
public class PMMLARModelExport extends PMMLModelExport
{   
   
   /** <code>m_mfs</code> holds the AssociationRulesFunctionSettings. */
   private MiningFunctionSettings m_mfs; 

   /** <code>m_mas</code> holds the AssociationRulesAlgorithmSettings. */
   private MiningAlgorithmSettings m_mas; 

   /** <code>m_dus</code> holds the DataUsageSpecifications. */
   private DataUsageSpecification m_dus;

   /** <code>m_lds</code> holds the LogicalDataSpecification. */
   private LogicalDataSpecification m_lds;

   /** <code>m_arModel</code> holds the AssociationRulesModel to be exported. */
   private AssociationRulesModel m_arModel;

   /** <code>m_itemTableName</code> holds the item table name. */
   private String m_itemTableName;   
   
   /** <code>m_itemSetItemTableName</code> holds the itemset item table name. */
   private String m_itemSetItemTableName;   
   
   /** <code>m_itemSetTableName</code> holds the the itemset table name. */
   private String m_itemSetTableName;   
   
   /** <code>m_rulesTableName</code> holds the rules table name. */
   private String m_rulesTableName;   
   
   /** <code>PMML_ITEM_FETCH_BATCH_SZ</code> holds the batch size for fetches. */
   private int PMML_ITEM_FETCH_BATCH_SZ = 10000;
   
   /** <code>PMML_ITEMSET_FETCH_BATCH_SZ</code> holds the the batch size for fetches. */
   private int PMML_ITEMSET_FETCH_BATCH_SZ = 10000;
   
   /** <code>PMML_RULE_FETCH_BATCH_SZ</code> holds the the batch size for fetches. */
   private int PMML_RULE_FETCH_BATCH_SZ = 10000;
   
   
   /**
    * PMMLARModelExport constructor.
    * 
    * @param conn Connection
    * @param miningModel MiningModel
    * @param mstd MiningStandardType
    * @param taskId Integer
    * @throws Exception Exception
    */
   public PMMLARModelExport(Connection conn, 
            MiningModel miningModel,
            MiningStandardType mstd,
            int taskId) throws Exception
   {
      // m_miningModel and m_conn, which this class uses throughout, are inherited from the
      // superclass.
      super( conn, miningModel, mstd, taskId);
      
      // Any other model type leaves m_arModel null, and every generator that reads it then fails,
      // so only association rules models can be exported.
      if ( m_miningModel instanceof AssociationRulesModel )
         m_arModel = (AssociationRulesModel)m_miningModel;

   }//end constractor
   

   /**
    * generates the DataDictionary element

    * @throws Exception Exception
    */
   public void generateDataDictionary( ) throws Exception
   {
      try{
         XMLString xmlStr = new XMLString();   
         // The dictionary always declares a single categorical field named item, so numberOfFields
         // is fixed at 1.
         xmlStr.concatOpen("DataDictionary numberOfFields=\"1\"");   
         xmlStr.concatOpenClose(
                     "DataField name=\"item\" optype=\"categorical\"");
         xmlStr.concatClose("DataDictionary");
         xmlStr.flush();       
      } catch(Exception err ) {
         throw err;
      }
   }

   /**
    * Fills the four table-name fields from columns table_3 to table_6 of the odm_mining_model row
    * whose name equals the model name. If several rows match, the last one read wins. If none
    * match, the fields keep their previous values, which are null before the first call. The
    * finally block closes the statement even when the query fails.
    */
   public void getARTableNames() throws Exception
   {
      PreparedStatement pstmt;
      ResultSet rs;
      String sqlString;
      sqlString = new StringBuffer()
                 .append("SELECT table_3, table_4, table_5, table_6 ")
             .append("FROM odm_mining_model ")
             .append("WHERE name = ?")
             .toString();
      pstmt = m_conn.prepareStatement(sqlString);
      try {
      pstmt.setString(1, m_arModel.getModelName());
      rs = pstmt.executeQuery();
      while( rs.next() ) {
         m_itemTableName          = rs.getString("TABLE_3");
         m_itemSetItemTableName   = rs.getString("TABLE_4");
         m_itemSetTableName       = rs.getString("TABLE_5");
         m_rulesTableName         = rs.getString("TABLE_6");
      }
      rs.close();
      } finally {
         pstmt.close();
      }
   }
/**
 * generates the AssociationModel element
 * @throws Exception Exception
 */

public void generateMiningModel() throws Exception
   {
      
      Statement stmt;
      ResultSet  rs;
      String sqlString;
      int itemSetCount;
      
      XMLString xmlStr = new XMLString();
       
      // This must run first, because the count query below and all the generators build their SQL
      // from the table names it sets.
      getARTableNames();
      
      // The settings must be AssociationRulesFunctionSettings, or this cast throws
      // ClassCastException.
      AssociationRulesFunctionSettings fs = 
         (AssociationRulesFunctionSettings)m_arModel.getMiningFunctionSettings();

      
      // The itemset count comes from the itemset table itself. count(*) always returns exactly one
      // row, so a single rs.next() reaches it.
      sqlString = new StringBuffer()
                  .append("SELECT count(*) ")
              .append("FROM ")
              .append(m_itemSetTableName)
              .toString();                  
      stmt = m_conn.createStatement(); 
      try {
      rs = stmt.executeQuery(sqlString);
      rs.next();
      itemSetCount = rs.getInt(1);   
      rs.close();
      } finally {
         stmt.close();
      }
       
      // Builds the attribute list one attribute at a time, each followed by a space except the
      // last one, numberOfRules. For a model named m1 the list starts: AssociationModel
      // modelName="m1" functionName="associationRules" numberOfTransactions="...".
      String tmpStr = new StringBuffer()
             .append("AssociationModel modelName=\"")
             .append(m_arModel.getModelName())
                      .append("\" ").toString();
       
      tmpStr = new StringBuffer()
             .append(tmpStr)
             .append("functionName=\"associationRules\" ").toString();
                
      tmpStr = new StringBuffer()
             .append(tmpStr)
             .append("numberOfTransactions=\"")
             .append(String.valueOf(m_arModel.getNumberOfTransactions()))
             .append("\" ").toString();
                
      tmpStr = new StringBuffer()
             .append(tmpStr)
             .append("maxNumberOfItemsPerTA=\"")
             .append(String.valueOf(m_arModel.getMaxNumberOfItemsPerTransaction()))
             .append("\" ").toString(); 
              
      tmpStr = new StringBuffer()
             .append(tmpStr)
             .append("avgNumberOfItemsPerTA=\"")
             .append(String.valueOf(m_arModel.getAverageNumberOfItemsPerTransaction()))
             .append("\" ").toString(); 
                
      tmpStr = new StringBuffer()
             .append(tmpStr)
             .append("minimumSupport=\"")
             .append(String.valueOf(fs.getMinimumSupport()))
             .append("\" ").toString();
       
      tmpStr = new StringBuffer()
             .append(tmpStr)
             .append("minimumConfidence=\"")
             .append(String.valueOf(fs.getMinimumConfidence()))
             .append("\" ").toString();
                
      tmpStr = new StringBuffer()
             .append(tmpStr)
             .append("numberOfItems=\"")
             .append(String.valueOf(m_arModel.getNumberOfItems()))
             .append("\" ").toString();
                 
      tmpStr = new StringBuffer()
             .append(tmpStr)
             .append("numberOfItemsets=\"")
             .append(String.valueOf(itemSetCount))
             .append("\" ").toString();
                 
      tmpStr = new StringBuffer()
             .append(tmpStr)
             .append("numberOfRules=\"")
             .append(String.valueOf(m_arModel.getNumberOfRules()))
             .append("\"").toString();

      // The opening tag is flushed before the four child generators run, and the closing tag is
      // flushed after them, so the children are nested inside AssociationModel.
      xmlStr.concatOpen(tmpStr);
      xmlStr.flush(); 
      generateMiningSchema();
      generateAssocItems();
      generateAssocItemSets();
      generateAssocRules();      
      xmlStr.concatClose("AssociationModel");
      xmlStr.flush();
   }

   public void generateMiningSchema() throws Exception
   {
      XMLString xmlStr = new XMLString();
      // Declares the single active field item, which matches the one field in the data dictionary.
      xmlStr.concatOpen("MiningSchema");
      xmlStr.concatOpenClose(
                   "MiningField name=\"item\" usageType=\"active\"");
      xmlStr.concatClose("MiningSchema");
      xmlStr.flush();
   }
   
   public void generateAssocItems() throws Exception
   {
      XMLString xmlStr = new XMLString();
       
      String xslt;
      // The stylesheet turns each Item row into an Item element whose id and value attributes are
      // copied from the row's @id and @value columns.
      xslt = "<?xml version=\"1.0\"?> " +
             "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\"> " +
             "<xsl:output method=\"xml\" version=\"1.0\" omit-xml-declaration=\"yes\" indent=\"yes\"/> " +
             "<xsl:template match=\"/\"> " +
             "<xsl:apply-templates/> " +
             "</xsl:template> " +
             "<xsl:template match=\"Item\"> " +
             "<Item><xsl:attribute name=\"id\"><xsl:value-of select=\"@id\"/></xsl:attribute><xsl:attribute name=\"value\"><xsl:value-of select=\"@value\"/></xsl:attribute></Item>" +
             "</xsl:template> " +
             "</xsl:stylesheet>";
                     

      Statement            sfstmt=null;
      ResultSet            sfrs=null;
      OracleXMLQuery       qry=null;

      String sqlString;      
      String tmpStr="";
      int hasDisplayName;
      
      // Counts the items that lack a display name, to choose which form of value to select below.
      sfstmt = m_conn.createStatement();  
      sqlString = new StringBuffer()
                  .append("select count(*) from ")
                          .append(m_itemTableName)
                          .append(" where DISPLAY_NAME is null")
                          .toString(); 
      sfrs = sfstmt.executeQuery(sqlString);  
      sfrs.next();
      // every item must have a display name to include it in the value
      hasDisplayName = 1;
      if ( sfrs.getInt(1) > 0 )
         hasDisplayName = 0;
      
      sfrs.close();
            
      // For example, attribute COLOR with display name Red gives the value COLOR|Red. If even one
      // item has a null DISPLAY_NAME, every item uses ATTRIBUTE_NAME alone instead.
      if ( hasDisplayName == 1 ) {
         sqlString = new StringBuffer()
                  .append("SELECT item_id \"@id\", ")
                .append("ATTRIBUTE_NAME || \'|\' || DISPLAY_NAME \"@value\" ")
                .append("FROM ")
                .append(m_itemTableName)
                .append(" ")
                .append("ORDER BY item_id")
                .toString(); 
      } else {
         sqlString = new StringBuffer()
                  .append("SELECT item_id \"@id\", ")
                .append("ATTRIBUTE_NAME \"@value\" ")
                .append("FROM ")
                .append(m_itemTableName)
                .append(" ")
                .append("ORDER BY item_id")
                .toString();
      }
      // The statement closed nowhere above is reused for the second query. setMaxRows(1) makes
      // each getXMLString call return one Item, and setRaiseNoRowsException(true) makes the fetch
      // throw once the rows run out.
      sfrs = sfstmt.executeQuery(sqlString);
      qry = new OracleXMLQuery(m_conn, sfrs);  
      qry.setXSLT(new StringReader(xslt), null);
      qry.setRowIdAttrName("");
      qry.setRowsetTag("ROWSET");
      qry.setRowTag("Item");
      qry.setRaiseNoRowsException(true);
      qry.setMaxRows(1);
      
      try {
         // The loop ends only through an exception. OracleXMLSQLNoRowsException is the normal end,
         // and other fetch errors are rethrown. An exception from concatXML or flush is caught
         // inside the loop, so fetching goes on with the next row.
         for ( ; ; ) {
            tmpStr = qry.getXMLString();   
            try {
               xmlStr.concatXML(tmpStr);
               xmlStr.flush();
            } catch(Exception err) {
               
            }

         }
      } catch ( OracleXMLSQLNoRowsException err ) {
      } catch ( Exception err) { 
         throw err;
      } finally {
         // The query, result set and statement are closed on every path, including the normal end
         // by exception.
         if ( qry != null )
            qry.close();
         if ( sfrs != null )
            sfrs.close();
         if ( sfstmt != null )
            sfstmt.close();
      }
       
   }
   
   public void generateAssocItemSets() throws Exception
   {
      XMLString xmlStr = new XMLString();
      
      // Besides copying the itemset id, this stylesheet copies support and numberOfItems only when
      // they are present, and turns each nested SUBTAG_ROW into an ItemRef element.
      String xslt = "<?xml version=\"1.0\"?> " +
           "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\"> " +
      "<xsl:output method=\"xml\" version=\"1.0\" omit-xml-declaration=\"yes\" indent=\"yes\"/> " +
         "<xsl:template match=\"/\"> " +
         "<xsl:apply-templates/> " +
      "</xsl:template> " +
      "<xsl:template match=\"Itemset\"> " +
         "<Itemset><xsl:attribute name=\"id\"><xsl:value-of select=\"@id\"/></xsl:attribute><xsl:if test=\"@support\"><xsl:attribute name=\"support\"><xsl:value-of select=\"@support\"/></xsl:attribute></xsl:if><xsl:if test=\"@numberOfItems\"><xsl:attribute name=\"numberOfItems\"><xsl:value-of select=\"@numberOfItems\"/></xsl:attribute></xsl:if><xsl:apply-templates/> " +
      "</Itemset></xsl:template> " +
      "<xsl:template match=\"SUBTAG_ROW\"> " +
      "<ItemRef><xsl:attribute name=\"itemRef\"><xsl:value-of select=\"@itemRef\"/></xsl:attribute></ItemRef></xsl:template> " +
      "</xsl:stylesheet>";

      String sqlString;
      
      // The CURSOR subquery nests, under each itemset, the item ids from the itemset-item table
      // that share its itemset_id. These become the SUBTAG_ROW entries the stylesheet turns into
      // ItemRef elements.
      sqlString = new StringBuffer()
      .append("SELECT a.itemset_id \"@id\",")
      .append("a.support \"@support\",")
      .append("a.number_of_items \"@numberOfItems\", ")
      .append("CURSOR(")
      .append("select b.item_id \"@itemRef\" ")
      .append("FROM ")
      .append(m_itemSetItemTableName)
      .append(" b ")
      .append("WHERE a.itemset_id = b.itemset_id")
      .append(") AS SUBTAG ")
      .append("FROM ")
      .append(m_itemSetTableName)
      .append(" a ")
      .append("ORDER BY a.itemset_id")
      .toString();
           
      OracleXMLQuery qry = null;
      ResultSet rs = null;
      Statement stmt = m_conn.createStatement();
      try {
         rs = stmt.executeQuery(sqlString);
         qry = new OracleXMLQuery(m_conn, rs);  
         qry.setXSLT(new StringReader(xslt), null);
         qry.setRowIdAttrName("");
         qry.setRowsetTag("ROWSET");
         qry.setRowTag("Itemset");
         // Each fetch returns up to 10 itemsets. Here there is no inner catch, so a failure in
         // concatXML or flush is rethrown and ends the export.
         qry.setMaxRows(10);
         qry.setRaiseNoRowsException(true);
         
         for ( ; ; ) {
            xmlStr.concatXML(qry.getXMLString());   
            xmlStr.flush();
         }      
      } catch ( OracleXMLSQLNoRowsException err ) {
          
      } catch ( Exception err) {
         throw err;
      } finally {
         if ( rs != null )
            rs.close();
         if ( qry != null )
            qry.close();
         if ( stmt != null )
            stmt.close();
      }      
      
   }

   public void generateAssocRules() throws Exception
   {
      XMLString xmlStr = new XMLString();
      OracleXMLQuery qry = null;      
      Statement stmt = m_conn.createStatement();
      String sqlString;
      ResultSet rs;
      String tmpXmlStr = "";
      // Rules are written without a stylesheet. The @-prefixed aliases become attributes of each
      // AssociationRule row element.
      sqlString = new StringBuffer()
            .append("SELECT support \"@support\",")
          .append("confidence \"@confidence\",")
          .append("antecedent_itemset_id \"@antecedent\",")
          .append("consequent_itemset_id \"@consequent\" ")
          .append("FROM ")
          .append(m_rulesTableName) 
          .toString();
             
      rs = stmt.executeQuery(sqlString);   
      qry = new OracleXMLQuery(m_conn, rs);                          
      qry.setRowIdAttrName("");
      qry.setRowsetTag("ROWSET");
      qry.setRowTag("AssociationRule");
      // Up to 100 rules are fetched per getXMLString call, and the loop ends the same way as in
      // the item and itemset generators.
      qry.setMaxRows(100);
      qry.setRaiseNoRowsException(true);
   
      try
      {
         for ( ; ; ) 
         {
            tmpXmlStr = qry.getXMLString();   

            // keep the rule elements, dropping the enclosing ROWSET tags
            try
            {
               // The kept text starts at the first <AssociationRule and drops the last 11
               // characters of the fetched string. If no rule tag is found, indexOf returns -1 and
               // substring throws; the inner catch absorbs this and the loop continues.
               xmlStr.concatXML(
                     tmpXmlStr.substring(tmpXmlStr.indexOf("<AssociationRule"),
                                 tmpXmlStr.length()-11));   
               xmlStr.flush();
            } catch(Exception err) {
               
            }

         }
      } catch ( OracleXMLSQLNoRowsException err ) {
          
      } catch ( Exception err) {
           throw err;
      } finally {
         if ( qry != null )
            qry.close();
         if ( rs != null )
            rs.close();
         if ( stmt != null )
            stmt.close();
      }      
       
   }   
  /**
   * Drops the table named by <code>m_tableName</code>.
   */
  public void dropTables()
  {
     // Only the inherited m_tableName is passed to dropTable; the four tables found by
     // getARTableNames are not named here.
     dropTable(m_tableName);
  }
  
}  //end of class PMMLARModelExport
