package oracle.dmt.odm.internal.model;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.dmt.odm.LocationCellAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningStandardType;
import oracle.dmt.odm.internal.task.DMSTask;
import oracle.dmt.odm.internal.task.DMSTaskExecutionException;
import oracle.dmt.odm.internal.util.EISUtils;
import oracle.dmt.odm.model.MiningModel;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.xml.sql.OracleXMLSQLNoRowsException;
import oracle.xml.sql.query.OracleXMLQuery;

/**
 * The class PMMLModelExport is the base class of the PMML model exports.
 *
 * <code>execute</code> writes the PMML document of a mining model into a table
 * cell: the PMML element and its Header, the DataDictionary and the model element
 * of the subclass, and an Extension named <code>BinBoundaries</code> that holds
 * the rows of the model's bin tables, so that an import can rebuild them. The
 * pieces of the document are collected through XMLString in the working table
 * <code>m_tableName</code> and put together when all are written.
 *
 */
public abstract class PMMLModelExport
{
   /**
    * <code>APPLICATION_NAME</code> holds the name written as the Application of
    * the PMML Header; PMMLModelImport knows its own documents by it.
    */
   static final String APPLICATION_NAME = MiningObject.class.getPackage().getName();

   /** <code>BIN_BOUNDARIES</code> holds the name of the Extension that holds the bin tables. */
   static final String BIN_BOUNDARIES = "BinBoundaries";

   /** <code>ROWS_XSLT</code> keeps the row elements of a rowset, dropping the rowset tags. */
   private static final String ROWS_XSLT =
      "<?xml version=\"1.0\"?> " +
      "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\"> " +
      "<xsl:output method=\"xml\" version=\"1.0\" omit-xml-declaration=\"yes\" indent=\"yes\"/> " +
      "<xsl:template match=\"/\"> " +
      "<xsl:copy-of select=\"/*/*\"/> " +
      "</xsl:template> " +
      "</xsl:stylesheet>";

   /** <code>PMML_BIN_FETCH_BATCH_SZ</code> holds the batch size for fetches of bin rows. */
   private int PMML_BIN_FETCH_BATCH_SZ = 100;

   /** <code>m_conn</code> holds the connection to the database. */
   protected Connection m_conn;

   /** <code>m_miningModel</code> holds the mining model to be exported. */
   protected MiningModel m_miningModel;

   /** <code>m_taskId</code> holds the id of the export task. */
   protected int m_taskId;

   /** <code>m_tableName</code> holds the name of the working table of the document pieces. */
   protected String m_tableName;

   /** <code>m_segmentCount</code> holds the number of pieces written so far. */
   private int m_segmentCount;

   /**
    * PMMLModelExport constructor.
    *
    * @param conn Connection
    * @param miningModel MiningModel
    * @param mstd MiningStandardType
    * @param taskId the id of the export task
    * @throws Exception Exception
    */
   public PMMLModelExport(Connection conn,
            MiningModel miningModel,
            MiningStandardType mstd,
            int taskId) throws Exception
   {
      m_conn = conn;
      m_miningModel = miningModel;
      m_taskId = taskId;
      // Only the name is made here; execute creates the table, and writeSegment and writeDocument
      // use it.
      m_tableName = DMSTask.getUniqueTmpTableName(taskId, "ME_");
   }

   /**
    * generates the DataDictionary element
    * @throws Exception Exception
    */
   public abstract void generateDataDictionary() throws Exception;

   /**
    * generates the model element
    * @throws Exception Exception
    */
   public abstract void generateMiningModel() throws Exception;

   /**
    * Drops the working tables of the export.
    */
   public abstract void dropTables();

   /**
    * Writes the PMML document of the model into the given cell, which must be in
    * an existing row. The working table is dropped when done, also on failure.
    *
    * @param location the table cell to write the document into
    * @return the status text of the task (none)
    * @throws Exception Exception
    */
   public String execute(LocationCellAccessData location) throws Exception
   {
      // Outside the try: if creating the table fails, dropTables does not run.
      createTable();
      // XMLString points at this export until the finally block resets it, on failure too.
      XMLString.setExport(this);
      try {
         XMLString xmlStr = new XMLString();
         xmlStr.concatXML("<?xml version=\"1.0\"?>");
         xmlStr.concatOpen("PMML version=\"2.0\"");
         xmlStr.concatOpen("Header copyright=\"\" description=\"" + m_miningModel.getModelName() + "\"");
         xmlStr.concatOpenClose("Application name=\"" + APPLICATION_NAME + "\"");
         xmlStr.concatClose("Header");
         // Flush each part before the next generator runs: pieces are numbered in write order, and
         // that order becomes document order.
         xmlStr.flush();
         generateDataDictionary();
         generateMiningModel();
         // The Extension comes after the model element, before the closing PMML tag.
         generateBinBoundaries();
         xmlStr.concatClose("PMML");
         xmlStr.flush();
         // Runs inside the try, while the working table still exists.
         writeDocument(location);
      } finally {
         XMLString.setExport(null);
         dropTables();
      }
      return null;
   }

   /**
    * Writes the Extension that holds the rows of the model's bin tables, if it has
    * any: NumericalBin elements for the numeric bins, CategoricalBin elements for
    * the categorical ones, with the table columns as attributes.
    *
    * @throws Exception Exception
    */
   public void generateBinBoundaries() throws Exception
   {
      String numTableName = m_miningModel.getBinNumericTableName();
      String catTableName = m_miningModel.getBinCategoricalTableName();
      // Without bin tables no Extension is written; the import then leaves its bin tables empty.
      if ( numTableName == null && catTableName == null )
         return;

      XMLString xmlStr = new XMLString();
      // The import finds this Extension by its name attribute alone.
      xmlStr.concatOpen("Extension extender=\"" + APPLICATION_NAME + "\" name=\"" + BIN_BOUNDARIES + "\"");
      xmlStr.flush();
      if ( numTableName != null ) {
         try {
            // Aliases starting with @ become attributes of each row element; they must match the
            // attribute names PMMLModelImport reads.
            generateRows(new StringBuffer()
                     .append("SELECT column_name \"@columnName\", ")
                     .append("lower_boundary \"@lowerBoundary\", ")
                     .append("upper_boundary \"@upperBoundary\", ")
                     .append("bin_id \"@binId\", ")
                     .append("is_attribute \"@isAttribute\", ")
                     .append("display_name \"@displayName\" ")
                     .append("FROM ")
                     .append(numTableName)
                     .append(" ORDER BY column_name, bin_id")
                     .toString(), "NumericalBin");
         } catch ( Exception err ) {
            // Numeric bin failures report 50708, categorical ones 50709, with the original error
            // kept as cause.
            DMSTaskExecutionException dex = new DMSTaskExecutionException(Integer.parseInt("50708"));
            dex.initCause(err);
            throw dex;
         }
      }
      if ( catTableName != null ) {
         try {
            generateRows(new StringBuffer()
                     .append("SELECT column_name \"@columnName\", ")
                     .append("category \"@category\", ")
                     .append("category_value \"@categoryValue\", ")
                     .append("group_id \"@groupId\", ")
                     .append("display_name \"@displayName\", ")
                     .append("is_attribute \"@isAttribute\" ")
                     .append("FROM ")
                     .append(catTableName)
                     .append(" ORDER BY column_name, group_id")
                     .toString(), "CategoricalBin");
         } catch ( Exception err ) {
            DMSTaskExecutionException dex = new DMSTaskExecutionException(Integer.parseInt("50709"));
            dex.initCause(err);
            throw dex;
         }
      }
      // Closed only after both tables, so both kinds of bin share one Extension.
      xmlStr.concatClose("Extension");
      xmlStr.flush();
   }

   /**
    * Writes one element per row of a query, its columns as attributes.
    */
   private void generateRows(String sqlString, String rowTag) throws Exception
   {
      Statement stmt = m_conn.createStatement();
      try {
         // writeRows closes the result set; the statement is closed here.
         writeRows(stmt.executeQuery(sqlString), ROWS_XSLT, rowTag, PMML_BIN_FETCH_BATCH_SZ);
      } finally {
         stmt.close();
      }
   }

   /**
    * Writes the rows of a result set through a stylesheet, batch by batch, one element of the
    * given tag a row, and closes the result set.
    */
   protected void writeRows(ResultSet rs, String xslt, String rowTag, int batchSize) throws Exception
   {
      XMLString xmlStr = new XMLString();
      OracleXMLQuery qry = null;
      try {
         qry = new OracleXMLQuery(m_conn, rs);
         // The stylesheet drops the ROWSET wrapper, so the batches join into one flat run of row
         // elements.
         qry.setXSLT(new StringReader(xslt), null);
         qry.setRowIdAttrName("");
         qry.setRowsetTag("ROWSET");
         qry.setRowTag(rowTag);
         // Caps each fetch at batchSize rows, so the rows come batch by batch.
         qry.setMaxRows(batchSize);
         qry.setRaiseNoRowsException(true);
         // The loop has no exit of its own: it ends when a fetch finds no rows left, which
         // setRaiseNoRowsException(true) turns into the exception caught below. An empty table
         // writes nothing.
         for ( ; ; ) {
            xmlStr.concatXML(qry.getXMLString());
            xmlStr.flush();
         }
      } catch ( OracleXMLSQLNoRowsException err ) {
      } finally {
         // Closed even when building the query fails.
         rs.close();
         if ( qry != null )
            qry.close();
      }
   }

   /**
    * Adds a piece of the document to the working table, after the pieces written
    * before it.
    *
    * @param text the piece
    * @throws SQLException SQLException
    */
   void writeSegment(String text) throws SQLException
   {
      PreparedStatement pstmt = m_conn.prepareStatement(new StringBuffer()
               .append("INSERT INTO ")
               .append(m_tableName)
               .append(" (segment_id, segment_text) VALUES (?, ?)")
               .toString());
      // Pre-increment: the first piece gets id 1, and ids rise with each call, which the ORDER BY
      // in writeDocument relies on.
      pstmt.setInt(1, ++m_segmentCount);
      pstmt.setString(2, text);
      pstmt.execute();
      pstmt.close();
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
    * Creates the working table of the document pieces.
    */
   private void createTable() throws SQLException
   {
      Statement stmt = m_conn.createStatement();
      stmt.execute(new StringBuffer()
               .append("CREATE TABLE ")
               .append(m_tableName)
               .append(" (segment_id NUMBER, segment_text CLOB)")
               .toString());
      stmt.close();
      m_conn.commit();
   }

   /**
    * Puts the pieces together in order and writes the document into the cell.
    */
   private void writeDocument(LocationCellAccessData location) throws SQLException
   {
      StringBuffer document = new StringBuffer();
      Statement stmt = m_conn.createStatement();
      ResultSet rs = stmt.executeQuery(new StringBuffer()
               .append("SELECT segment_text FROM ")
               .append(m_tableName)
               .append(" ORDER BY segment_id")
               .toString());
      while ( rs.next() )
         document.append(rs.getString(1));
      rs.close();
      stmt.close();

      StringBuffer sb = new StringBuffer("UPDATE ");
      // Without a schema the name is resolved in the schema of the connected user.
      if ( location.getSchema() != null )
         sb.append(location.getSchema()).append(".");
      sb.append(location.getObjectName())
        .append(" SET ")
        .append(location.getColumnName())
        .append(" = ? WHERE ROWID = ?");
      OraclePreparedStatement pstmt =
         (OraclePreparedStatement) m_conn.prepareStatement(sb.toString());
      pstmt.setString(1, document.toString());
      pstmt.setROWID(2, location.getRowID());
      pstmt.executeUpdate();
      pstmt.close();
      // Commits the document; dropTables runs afterwards in the finally block of execute.
      m_conn.commit();
   }

}  //end of class PMMLModelExport
