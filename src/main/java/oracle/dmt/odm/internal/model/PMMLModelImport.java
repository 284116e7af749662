package oracle.dmt.odm.internal.model;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import oracle.dmt.odm.LocationCellAccessData;
import oracle.dmt.odm.MiningStandardType;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.internal.task.DMSTaskExecutionException;
import oracle.dmt.odm.internal.util.EISUtils;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;
import oracle.dmt.odm.settings.function.DataUsageSpecification;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.xml.parser.v2.DOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * The class PMMLModelImport is the base class of the PMML model imports.
 *
 * <code>execute</code> reads the PMML document from a table cell, creates the
 * model's bin tables (filled from the document's <code>BinBoundaries</code>
 * Extension when it has one, as PMMLModelExport writes it), then has the subclass
 * read the DataDictionary and the model element into the model and its tables,
 * and store the model. <code>getSegmentReader</code> gives the subclass the text
 * of one element of the document.
 *
 */
public abstract class PMMLModelImport
{
   /** <code>m_conn</code> holds the connection to the database. */
   protected Connection m_conn;

   /** <code>m_miningModel</code> holds the mining model to be filled from the document. */
   protected MiningModel m_miningModel;

   /** <code>m_taskId</code> holds the id of the import task. */
   protected int m_taskId;

   /** <code>m_lds</code> holds the LogicalDataSpecification read from the document. */
   protected LogicalDataSpecification m_lds;

   /** <code>m_mfs</code> holds the MiningFunctionSettings of the imported model. */
   protected MiningFunctionSettings m_mfs;

   /** <code>m_dus</code> holds the DataUsageSpecification read from the MiningSchema. */
   protected DataUsageSpecification m_dus;

   /** <code>m_mas</code> holds the MiningAlgorithmSettings of the imported model. */
   protected MiningAlgorithmSettings m_mas;

   /**
    * <code>m_bOracleModel</code> tells whether the document was written by
    * PMMLModelExport, which names itself as the Application of the Header.
    */
   protected boolean m_bOracleModel;

   /** <code>m_ARitemTableName</code> holds the item table of an association rules model. */
   protected String m_ARitemTableName;

   /** <code>m_ARitemSetTableName</code> holds the itemset table of an association rules model. */
   protected String m_ARitemSetTableName;

   /** <code>m_ARitemSetItemTableName</code> holds the itemset item table of an association rules model. */
   protected String m_ARitemSetItemTableName;

   /** <code>m_ARrulesTableName</code> holds the rules table of an association rules model. */
   protected String m_ARrulesTableName;

   /** <code>m_document</code> holds the PMML document being imported. */
   private Document m_document;

   /**
    * PMMLModelImport constructor.
    *
    * @param conn Connection
    * @param miningModel the model to fill
    * @param inputMode MiningStandardType of the document
    * @param taskId the id of the import task
    * @throws Exception Exception
    */
   public PMMLModelImport(Connection conn,
            MiningModel miningModel,
            MiningStandardType inputMode,
            int taskId) throws Exception
   {
      m_conn = conn;
      m_miningModel = miningModel;
      m_taskId = taskId;
   }

   /**
    * Reads the DataDictionary element.
    * @throws Exception Exception
    */
   public abstract void readDataDictionary() throws Exception;

   /**
    * Reads the model element.
    * @throws Exception Exception
    */
   public abstract void readMiningModel() throws Exception;

   /**
    * Stores the imported model.
    * @throws SQLException SQLException
    * @throws DMSTaskExecutionException DMSTaskExecutionException
    */
   public abstract void storeMiningModel() throws SQLException, DMSTaskExecutionException;

   /**
    * Imports the PMML document held in the given cell into the model.
    *
    * @param location the table cell that holds the document
    * @return the status text of the task (none)
    * @throws Exception Exception
    */
   public String execute(LocationCellAccessData location) throws Exception
   {
      // Parse first: every later step reads m_document through selectNode.
      m_document = readDocument(location);

      Node application = selectNode("/PMML/Header/Application");
      // False when the Header has no Application or its name differs, as for documents from other
      // writers.
      m_bOracleModel = application != null &&
         PMMLModelExport.APPLICATION_NAME.equals(((Element)application).getAttribute("name"));

      // The bin tables are created and filled before the subclass reads the document.
      createBinTables();
      readDataDictionary();
      readMiningModel();
      storeMiningModel();
      // createBinTables commits on its own, so its tables stay even if a later step fails.
      m_conn.commit();
      return null;
   }

   /**
    * Gives the text of the first element of the document that an XPath
    * expression selects, as a document of its own.
    *
    * @param xpath the XPath expression, e.g. <code>/PMML/DataDictionary</code>
    * @return a reader of the element's text
    * @throws Exception the document has no such element (50701), or it could not be written
    */
   public Reader getSegmentReader(String xpath) throws Exception
   {
      // Only the first match in document order is used.
      Node node = selectNode(xpath);
      if ( node == null ) {
         Object args[] = { xpath };
         // The XPath is the message parameter.
         throw new DMSTaskExecutionException(Integer.parseInt("50701"), args);
      }
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      // Without the declaration the text starts at the element itself.
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      StringWriter out = new StringWriter();
      // Writes the selected element and everything below it.
      transformer.transform(new DOMSource(node), new StreamResult(out));
      return new StringReader(out.toString());
   }

   /**
    * Drops a table; a failure is only traced.
    *
    * @param tableName the name of the table
    */
   protected void dropTable(String tableName)
   {
      EISUtils.dropTable(m_conn, tableName);
   }

   /**
    * Reads and parses the document in the cell. External entities and DTDs
    * resolve to empty input, so nothing named in the document is fetched.
    */
   private Document readDocument(LocationCellAccessData location) throws Exception
   {
      StringBuffer sb = new StringBuffer("SELECT ")
               .append(location.getColumnName())
               .append(" FROM ");
      if ( location.getSchema() != null )
         sb.append(location.getSchema()).append(".");
      sb.append(location.getObjectName())
        .append(" WHERE ROWID = ?");
      OraclePreparedStatement pstmt =
         (OraclePreparedStatement) m_conn.prepareStatement(sb.toString());
      pstmt.setROWID(1, location.getRowID());
      ResultSet rs = pstmt.executeQuery();
      rs.next();
      DOMParser parser = new DOMParser();
      parser.setEntityResolver(new EntityResolver() {
         public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
         }
      });
      // The whole cell is read into a string and parsed in memory.
      parser.parse(new StringReader(rs.getString(1)));
      rs.close();
      pstmt.close();
      return parser.getDocument();
   }

   /**
    * @return the first node that the XPath expression selects, or null
    */
   private Node selectNode(String xpath) throws Exception
   {
      // NODE yields the first selected node in document order, or null when nothing matches.
      return (Node) XPathFactory.newInstance().newXPath()
                      .evaluate(xpath, m_document, XPathConstants.NODE);
   }

   /**
    * Creates the model's numeric and categorical bin tables, whose names the
    * subclass has set, and fills them from the BinBoundaries Extension if the
    * document has one. Any failure is reported as 50707.
    */
   private void createBinTables() throws DMSTaskExecutionException
   {
      String numTableName = m_miningModel.getBinNumericTableName();
      String catTableName = m_miningModel.getBinCategoricalTableName();
      try {
         Statement stmt = m_conn.createStatement();
         // The columns must keep the names PMMLModelExport selects from a bin table.
         stmt.execute(new StringBuffer("CREATE TABLE ")
                  .append(numTableName)
                  .append(" (COLUMN_NAME VARCHAR2(30), ")
                  .append("LOWER_BOUNDARY NUMBER, ")
                  .append("UPPER_BOUNDARY NUMBER, ")
                  .append("BIN_ID NUMBER, ")
                  .append("IS_ATTRIBUTE CHAR(1), ")
                  .append("DISPLAY_NAME VARCHAR2(64))")
                  .toString());
         // Same for the categorical table; here DISPLAY_NAME comes before IS_ATTRIBUTE.
         stmt.execute(new StringBuffer("CREATE TABLE ")
                  .append(catTableName)
                  .append(" (COLUMN_NAME VARCHAR2(30), ")
                  .append("CATEGORY VARCHAR2(64), ")
                  .append("CATEGORY_VALUE NUMBER, ")
                  .append("GROUP_ID NUMBER, ")
                  .append("DISPLAY_NAME VARCHAR2(64), ")
                  .append("IS_ATTRIBUTE CHAR(1))")
                  .toString());
         stmt.close();
         // The tables are committed before filling, so they remain, empty, if the fill fails.
         m_conn.commit();

         // Matched by name only, not by extender; only the first such Extension is read.
         Node extension = selectNode("/PMML/Extension[@name='" + PMMLModelExport.BIN_BOUNDARIES + "']");
         // No Extension, as in documents from other writers, leaves both tables empty.
         if ( extension == null )
            return;

         // Columns in the order of the attribute names below.
         PreparedStatement numStmt = m_conn.prepareStatement(new StringBuffer("INSERT INTO ")
                  .append(numTableName)
                  .append(" (COLUMN_NAME, LOWER_BOUNDARY, UPPER_BOUNDARY, BIN_ID, IS_ATTRIBUTE, DISPLAY_NAME)")
                  .append(" VALUES (?, ?, ?, ?, ?, ?)")
                  .toString());
         PreparedStatement catStmt = m_conn.prepareStatement(new StringBuffer("INSERT INTO ")
                  .append(catTableName)
                  .append(" (COLUMN_NAME, CATEGORY, CATEGORY_VALUE, GROUP_ID, DISPLAY_NAME, IS_ATTRIBUTE)")
                  .append(" VALUES (?, ?, ?, ?, ?, ?)")
                  .toString());
         String[] numAttrs = { "columnName", "lowerBoundary", "upperBoundary", "binId",
                               "isAttribute", "displayName" };
         // The order differs from numAttrs, following its own INSERT: attribute i binds parameter
         // i+1.
         String[] catAttrs = { "columnName", "category", "categoryValue", "groupId",
                               "displayName", "isAttribute" };
         // Only direct children of the Extension are read.
         for ( Node node = extension.getFirstChild(); node != null; node = node.getNextSibling() ) {
            // Skips text and comments between the bin elements.
            if ( node.getNodeType() != Node.ELEMENT_NODE )
               continue;
            Element bin = (Element) node;
            PreparedStatement pstmt;
            String[] attrs;
            if ( bin.getTagName().equals("NumericalBin") ) {
               pstmt = numStmt;
               attrs = numAttrs;
            } else if ( bin.getTagName().equals("CategoricalBin") ) {
               pstmt = catStmt;
               attrs = catAttrs;
            } else {
               // Elements of other names are ignored.
               continue;
            }
            // An attribute left out stands for a null column.
            for ( int i = 0; i < attrs.length; i++ ) {
               // All values are bound as text; the database converts them for NUMBER columns, and
               // text that is not a number fails the insert, reported as 50707.
               if ( bin.hasAttribute(attrs[i]) )
                  pstmt.setString(i + 1, bin.getAttribute(attrs[i]));
               else
                  pstmt.setNull(i + 1, java.sql.Types.VARCHAR);
            }
            // One insert per bin; nothing is batched.
            pstmt.execute();
         }
         numStmt.close();
         catStmt.close();
         m_conn.commit();
      } catch ( Exception err ) {
         // Every failure, such as a bin table that already exists, becomes 50707 with the cause
         // kept.
         DMSTaskExecutionException dex = new DMSTaskExecutionException(Integer.parseInt("50707"));
         dex.initCause(err);
         throw dex;
      }
   }

}  //end of class PMMLModelImport
