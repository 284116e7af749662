/*
 * Stores, restores, deletes and lists mining objects kept as rows in database tables. Storing runs
 * from storeInternal through create. create loads and caches the table's column names, JDBC types
 * and key column through getTableDescription. genericCreate then inserts one row with a bound
 * parameter for each non-BLOB column and empty_blob() for each BLOB column, and fillBlob writes
 * byte-array fields into those BLOBs by key. Restoring reads the SERIALIZED_OBJECT BLOB of the row
 * whose NAME matches and rebuilds the object with deserialize, the counterpart of serialize.
 * Column metadata is shared across calls through TableInfoManager, keyed by table name, and most
 * database calls run inside blocks synchronized on the shared MiningObject.obTableLock.
 */
package oracle.dmt.odm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;

import oracle.dmt.odm.internal.TableInfo;
import oracle.dmt.odm.internal.TableInfoManager;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.jdbc.driver.OracleResultSet;
import oracle.sql.BLOB;

/**
 * This class of objects represent objects that are
 * located within a database. Objects that are 
 * LocatableObjects are stored within and restored
 * from the Database by the methods within this objects.
 */
public abstract class LocatableObject extends MiningObject {
   /**
    * Fixed so that bytes written by serialize and kept in the SERIALIZED_OBJECT column can still
    * be deserialized after this class is recompiled.
    */
   static final long serialVersionUID = -2181505619318616432L;
   	// {0} is replaced by the table name.
   	static String SELECT = "SELECT * FROM ";
   	/**
   	 * Filled by MessageFormat in both restoreInternal overloads; FOR UPDATE locks the matching row
   	 * until the commit in their finally blocks.
   	 */
   	static String SELECT_SERIALIZED_OBJECT = "SELECT SERIALIZED_OBJECT FROM {0} WHERE NAME=? FOR UPDATE";
   	/**
   	 * Filled by MessageFormat in removeInternal; for table T it becomes DELETE FROM T WHERE
   	 * NAME=?.
   	 */
   	static String REMOVE_OBJECT = "DELETE FROM {0} WHERE NAME=?";
   	
   	/**
   	 * Column names used by the listContentsInternal variants: the two timestamps bound the time
   	 * window, the function and algorithm names filter by kind, and NAME is the value every list
   	 * query returns.
   	 */
   	static String STARTING_TIMESTAMP = "START_TIMESTAMP";
   	static String COMPLETION_TIMESTAMP = "END_TIMESTAMP";
   	static String FUNCTION = "FUNCTION_NAME";
   	static String ALGORITHM = "ALGORITHM_NAME";
   	static String MININGMODELNAME = "NAME";
  	/**
  	 * Java pattern that formats the time bounds in the time-filtered lists. It must describe the
  	 * same layout as DATE_FORMAT_DB, which TO_DATE uses to read the text back, where mm means
  	 * month and MI minutes. For example, a time of 14:05:09 is written by HH:mm:ss and read by
  	 * HH24:MI:SS.
  	 */
  	final static String DATE_FORMAT_JAVA = "yyyy-MM-dd HH:mm:ss";
  	final static String DATE_FORMAT_DB = "yyyy-mm-dd HH24:MI:SS";
  	
   /**
    * Module id passed to every logging call in this class, together with the method name.
    */
   private static String m_module_id = "oracle.dmt.odm.LocatableObject"; 
   
   /**
    * Subclasses supply the table their rows go to; create uses it as the TableInfoManager key and
    * the INSERT target.
    */
   abstract protected String getTableName();
   /**
    * Passed along with the table name to getTableDescription, and from there to
    * MiningObject.checkExist, when create loads a table description for the first time.
    */
   abstract protected String getTableSpec();
   
   protected LocatableObject(){
   }
   
   
   /**
    * Create the object based upon the information provided in the table
    * and the input fields.
    *
    * @param p_dbConnection
    * @param p_tableName
    * @param p_fields
    */
  	private void genericCreate (java.sql.Connection p_dbConnection, String p_tableName, Object[] p_fields) 
   	throws InvalidArgumentException, MiningObjectException
   {
   	// Inserts one row built from p_fields. The array must follow the cached column order, because
   	// index i of p_fields is bound to column i. The insert runs in two phases: first an INSERT
   	// under obTableLock with empty BLOBs, then fillBlob for each BLOB column whose field is a
   	// byte[], with the row found by the value at the key column's position.
   	TableInfo tableInfo = null;
      // Obtain the table description.
      tableInfo = TableInfoManager.getTableInfo (p_tableName);
      
      // A missing description means getTableDescription never loaded this table; the call fails
      // with error 41001 before any SQL is built.
      if (tableInfo == null) {
      	InvalidArgumentException e = new InvalidArgumentException (Integer.parseInt ("41001"), new String[] {"TableInfo tableInfo"});
      	MiningObject.logODMException (p_dbConnection, m_module_id, ".genericCreate()", "41001", e, null);
      	throw e;
      }
      
      MiningObjectException odmException = null;
      
      // Values can now be added for the new row in this table.
      String sqlCommand = "INSERT INTO " + tableInfo.getTableName() + " ( ";
      
      // First create the list of names
      boolean insertComma = false;
      // Builds the column list in the cached order. For columns A, B, C this produces INSERT INTO
      // T ( A,B,C, with a comma only between names.
      for (int count = 0; count < tableInfo.getColumnCount(); count++) {
         // Create the comma separated list
         if (insertComma == true) {
            sqlCommand += ",";
         }
         else {
            insertComma = true;
         }
         sqlCommand += tableInfo.getColumnName(count);
      }
      
      boolean success = false;
      
      sqlCommand += ") VALUES (";
      
      // Then create the list of ?'s
      insertComma = false;
      
      // The placeholder list mirrors the column list. A BLOB column gets the literal empty_blob(),
      // so the row holds a writable locator; every other column gets a ?. For ID (number), DATA
      // (BLOB) and NAME this yields VALUES (?,empty_blob(),?).
      for (int count = 0; count < tableInfo.getColumnCount(); count++) {
         // Create the comma separated list
         if (insertComma == true) {
            sqlCommand += ",";
         }
         else {
            insertComma = true;
         }
         if (tableInfo.getSQLType (tableInfo.getColumnName (count)) == java.sql.Types.BLOB) {
            sqlCommand += "empty_blob()";
         }
         else {
            sqlCommand += "?";
         }
      }
      sqlCommand += ")";
      
      PreparedStatement dbStatement = null;
      try {         
         synchronized (MiningObject.obTableLock) {
            dbStatement = p_dbConnection.prepareStatement (sqlCommand);
            // JDBC parameters are 1-based and advance only for non-BLOB columns. With ID, DATA and
            // NAME, the field at index 2 binds to parameter 2, not 3.
            int count = 1;
            for (int index=0; index<p_fields.length; index++)
            {
               // Looks up the type of the column at the same index, which ties p_fields positions
               // to column positions.
               int jdbcType = tableInfo.getSQLType (tableInfo.getColumnName (index));
               
               // Blob columns are inserted as empty_blob() and get no parameter;
               // their content is filled in afterwards.
               if (jdbcType == java.sql.Types.BLOB) {
                  ;
               }
               else {
                  if( p_fields[index] != null ) {
                     setParameter(p_dbConnection, dbStatement, count++, p_fields[index]);
                  }
                  else {
                     // A null field is bound as a typed SQL NULL, using the column's JDBC type
                     // from the cached description.
                     dbStatement.setNull (count++, jdbcType);
                  }
               }
            }
            dbStatement.execute();
            success = true;
         }  // End Synchronized...         
      }catch (Exception exp) {
         success = false;
         // Any failure, whether from SQL or from an unsupported field type in setParameter, is
         // wrapped as a MiningObjectException with the cause's message. It is held until the
         // statement is closed and then thrown from the finally block.
         odmException = new MiningObjectException (Integer.parseInt ("41021"), new String[] {exp.getLocalizedMessage() });
         MiningObject.logODMException (p_dbConnection, m_module_id, ".genericCreate()", "41021", odmException, null);         
      }
      finally {
         try {
            if( dbStatement != null ) 
            {
               dbStatement.close();
            }
         }catch (Exception e3) {
            MiningObject.logException (p_dbConnection, m_module_id, ".getTableDescription()", e3);
            e3.printStackTrace();
         }
         finally {
            // If need be, throw the exception to terminate the operation.
            if( success == false && odmException != null ) {
               MiningObject.logODMException (p_dbConnection, m_module_id, ".genericCreate()", "41021", odmException, null);
               throw odmException;
            }
         }
      }
      
      // This phase runs only after the insert succeeded. A BLOB field that is not a byte[], null
      // included, leaves the column as the empty BLOB from the insert.
      try {
         for( int index=0; index<p_fields.length; index++) { 
            int jdbcType = tableInfo.getSQLType (tableInfo.getColumnName (index));
            if( jdbcType == java.sql.Types.BLOB ) { 
               if( p_fields[index] instanceof byte[] ) {
                  // The key value is taken from p_fields at getTablePKID, so the row just inserted
                  // is found again by its key. fillBlob accepts only Integer or String keys.
                  fillBlob (p_dbConnection, tableInfo, index, tableInfo.getTablePKName(), p_fields[tableInfo.getTablePKID()], (byte[])p_fields[index]);
               }
            }
         }
      }catch(Exception exp) {
         exp.printStackTrace();
         // The wrapped exception propagates through create and skips its commit call.
         odmException = new MiningObjectException (Integer.parseInt ("41021"), new String[] {exp.getLocalizedMessage() });
         MiningObject.logODMException (p_dbConnection, m_module_id, ".genericCreate()", "41021", odmException, null);         
         throw odmException;
      } 
   }
   
   
   /**
    * Set the value for the parameter.
    * 
    * @param p_dbConnection
    * @param p_preparedStatement
    * @param p_count
    * @param param
    * @throws SQLException
    * @throws InvalidArgumentException
    */
   private static void setParameter (java.sql.Connection p_dbConnection, PreparedStatement p_preparedStatement, int p_count, Object param) throws SQLException, InvalidArgumentException
   {
      // Binds a value by its runtime type, and the order of the checks decides which setter is
      // used. java.sql.Timestamp and java.sql.Date are java.util.Date subclasses, so they reach
      // the Date branch. byte[], Boolean and any other type reach the last branch and fail with
      // error 41001. genericCreate uses this for row fields and fillBlob for String keys.
      if (param instanceof Integer) {
         p_preparedStatement.setInt (p_count, ((Integer) param).intValue ());
      }
      else if (param instanceof Long) {
         p_preparedStatement.setLong (p_count, ((Long) param).longValue ());
      }
      else if (param instanceof Double) {
         p_preparedStatement.setDouble (p_count, ((Double) param).doubleValue ());
      }
      else if (param instanceof Float) {
         p_preparedStatement.setFloat (p_count, ((Float) param).floatValue ());
      }
      else if (param instanceof Short) {
         p_preparedStatement.setShort (p_count, ((Short) param).shortValue ());
      }
      else if (param instanceof BigDecimal) {
         p_preparedStatement.setBigDecimal (p_count, ((BigDecimal) param));
      }
      else if (param instanceof Character) {
         // A Character is sent as a character stream of length 1 rather than as a string.
         char[] c1Array = new char [] {((Character) param).charValue ()};
         p_preparedStatement.setCharacterStream (p_count, new CharArrayReader (c1Array), 1);
      }
      else if (param instanceof Clob) {
         p_preparedStatement.setClob (p_count, ((Clob) param));
      }
      else if (param instanceof String) {
         p_preparedStatement.setString (p_count, (String) param);
      }
      else if (param instanceof java.util.Date) {
         // Dates are bound as a Timestamp built from epoch milliseconds, so the time of day is
         // kept to the millisecond.
         p_preparedStatement.setTimestamp (p_count, new Timestamp (((java.util.Date) param).getTime ()));
      }
      else {
         InvalidArgumentException e = new InvalidArgumentException (Integer.parseInt ("41001"), new String[] {"Object param"});
         MiningObject.logODMException (p_dbConnection, m_module_id, ".setParameter()", "41001", e, null);
         throw e;
      }
   }
   
   
   /**
    * @param p_dbConnection
    * @param p_name
    * @throws SQLException
    */
   private static void getTableDescription (java.sql.Connection p_dbConnection, String p_name) throws SQLException {
      // Delegates to the full overload with a null instance type and false as the existence flag
      // for MiningObject.checkExist.
      getTableDescription (p_dbConnection, p_name, null, false);
   }
   
   
   /**
    * @param p_dbConnection
    * @param p_tableInstance
    * @param p_tableInstanceType
    * @param p_expectExist
    * @throws SQLException
    */
   private static void getTableDescription (java.sql.Connection p_dbConnection, String p_tableInstance, 
   		String p_tableInstanceType, boolean p_expectExist) throws SQLException
   {
      // Builds a TableInfo from the metadata of a SELECT * on the table and stores it in
      // TableInfoManager under the table name. genericCreate, removeInternal and restoreInternal
      // then read that entry instead of querying the metadata again.
      Statement          dbStatement = null;
      ResultSet      dbResultSet = null;
      
      // pre-qualify the name and the optional existence conditions.
      MiningObject.checkExist (p_dbConnection, p_tableInstance, p_tableInstanceType, p_expectExist);
      // This should populate the type structure.
      try {
      	
      	synchronized (MiningObject.obTableLock) {
	         // The new description is filled and marked initialized before it is published at the
	         // end, so an entry in the cache is always complete.
	         TableInfo tableInfo = new TableInfo();
	         tableInfo.setTableName (p_tableInstance);
	         
	         String sql = SELECT + p_tableInstance;
	         
	         dbStatement = p_dbConnection.createStatement();
	         // Obtain the meta data
	         dbStatement.setMaxRows (1);
	         // Only the metadata is used. setMaxRows(1) limits the fetch to at most one row, and
	         // an empty table still yields its column metadata.
	         dbResultSet = dbStatement.executeQuery (sql);
	         ResultSetMetaData resultSetMetaData = dbResultSet.getMetaData();
	
	         int numberOfColumns = resultSetMetaData.getColumnCount();
	         String[] columnvalues = new String[numberOfColumns];
	         
	         // List the names of all of the columns....
	         for (int index=0; index < numberOfColumns; index++) {            
	            // ResultSetMetaData is 1-based, so column index+1 fills slot index. The type map
	            // is keyed by column name, which is how genericCreate finds each column's type
	            // from its position.
	            String entryName = resultSetMetaData.getColumnName (index + 1);
	            tableInfo.setSQLType (entryName, resultSetMetaData.getColumnType (index + 1));
	            columnvalues[index] = new String (entryName);
	         }
	         tableInfo.setColumnNames (columnvalues);
	         // Use the table primary key, or the first column if there is none.
	         String tablePKName = getPKName (p_dbConnection, p_tableInstance);
	         if( tablePKName == null ) {
	            tablePKName = columnvalues[0];
	         }
	         if(  tablePKName !=  null ) {
	            tableInfo.setTablePKName (tablePKName);
	         }
	         
	         tableInfo.setInitialized (true);
	         // Published under the exact string passed in; later lookups must use the same string
	         // to hit this entry.
	         TableInfoManager.setTableInfo (p_tableInstance, tableInfo);
      	} // End synchronized
      }
      catch (Exception e) {
         // On any failure the cache entry is cleared, so the next caller reloads it. Only an
         // SQLException is logged and rethrown; other exceptions are printed and the method
         // returns normally.
         TableInfoManager.setTableInfo (p_tableInstance, null);
         System.out.println ("Exception: " + e);
         if (e instanceof SQLException) {
            MiningObject.logException (p_dbConnection, m_module_id, ".getTableDescription()", e);
            throw (SQLException) e;
         }
      }
      finally {
         if (dbResultSet != null) {
            dbResultSet.close ();
         }
         if (dbStatement != null) {
            dbStatement.close ();
         }
      }
   }
   
   
   /**
    * @param p_dbConnection
    * @param p_tableInfo
    * @param p_fieldIndex
    * @param p_keyFieldName
    * @param p_keyFieldValue
    * @param p_blobValue
    * @throws SQLException
    * @throws InvalidArgumentException
    */
   private synchronized void fillBlob (java.sql.Connection p_dbConnection, TableInfo p_tableInfo, int p_fieldIndex, String p_keyFieldName, Object p_keyFieldValue, byte[] p_blobValue) throws SQLException, InvalidArgumentException {
      // Writes p_blobValue into the BLOB of the row whose key column equals p_keyFieldValue, using
      // two statements: a SELECT ... FOR UPDATE that locks the row and returns the BLOB locator,
      // then an UPDATE that sets the column to that locator. The row must already exist, which is
      // why genericCreate calls this only after its insert ran.
      String sql = "select " + p_tableInfo.getColumnName (p_fieldIndex) + " from " + p_tableInfo.getTableName ()
            + " where " + p_keyFieldName + "=? for update";
      OraclePreparedStatement dbPStatement = null;
      
      // Auto-commit is turned off so the FOR UPDATE lock is held while the bytes are written.
      p_dbConnection.setAutoCommit (false);
      dbPStatement = (OraclePreparedStatement) p_dbConnection.prepareStatement (sql);
      int count=0;
      count++;
      // Only Integer and String keys are bound. Any other type, null included, closes the
      // statement and fails with error 41023.
      if( p_keyFieldValue instanceof Integer ) {
         dbPStatement.setInt( count, ((Integer)p_keyFieldValue).intValue() );
      }else if( p_keyFieldValue instanceof String ) {
         setParameter( p_dbConnection, dbPStatement, count, p_keyFieldValue );
      }else{
         dbPStatement.close();
         InvalidArgumentException e = new InvalidArgumentException (Integer.parseInt ("41023"), new String[] {p_keyFieldName});
         MiningObject.logODMException (p_dbConnection, m_module_id, ".fillBlob()", "41023", e, null);
         throw e;
      }
      OracleResultSet dbResultSet = (OracleResultSet) dbPStatement.executeQuery ();
      // The row is expected to be present because genericCreate has just inserted it; column 1 of
      // the result is the BLOB locator.
      dbResultSet.next ();
      BLOB blob = dbResultSet.getBLOB (1);
      // BLOB positions are 1-based, so the whole array is written from the start of the empty BLOB
      // that empty_blob() created.
      blob.putBytes (1, p_blobValue);
      
      dbResultSet.close ();
      dbPStatement.close();
      
      // Under JDBC, switching auto-commit back on commits the open transaction. The pending insert
      // from genericCreate and the written bytes are committed here, and the row lock is released.
      p_dbConnection.setAutoCommit (true);
      
      // The UPDATE stores the locator back into the column, with the key bound the same way as in
      // the SELECT.
      sql = "update " + p_tableInfo.getTableName () + " SET ";
      
      sql += p_tableInfo.getColumnName (p_fieldIndex);
      sql += "=?";
      sql += " where " + p_keyFieldName + "=?";
      dbPStatement = (OraclePreparedStatement) p_dbConnection.prepareStatement (sql);
      
      count=0;
      // Setup the Blob....
      count++;
      // Parameter 1 is the BLOB and parameter 2 the key, matching SET column=? WHERE key=?.
      dbPStatement.setBLOB (count, blob);
      count++;
      // Setup the Key
      if( p_keyFieldValue instanceof Integer ) {
         dbPStatement.setInt( count, ((Integer)p_keyFieldValue).intValue() );
      }else if( p_keyFieldValue instanceof String ) {
         setParameter( p_dbConnection, dbPStatement, count, (String)p_keyFieldValue );
      }else{
         dbPStatement.close();
         InvalidArgumentException e = new InvalidArgumentException (Integer.parseInt ("41023"), new String[] {p_keyFieldName});
         MiningObject.logODMException (p_dbConnection, m_module_id, ".fillBlob()", "41023", e, null);
         throw e;
      }
      dbPStatement.execute ();
      dbPStatement.close();      
   } 
   
   
   /**
    * Return the primary key for this table.
    *
    * @param p_dbConnection
    * @param p_tableName
    * @return
    */
   private static String getPKName (java.sql.Connection p_dbConnection, String p_tableName) throws SQLException {
      // Reads the primary key columns of p_tableName from the driver metadata with no catalog or
      // schema filter and returns COLUMN_NAME from the first row. For a key of several columns
      // only that one name is returned. The result is null when nothing is found under that exact
      // name, and getTableDescription then falls back to the first column.
      String primaryKeyName = null;
      
      synchronized (MiningObject.obTableLock) {
         ResultSet pkResults = p_dbConnection.getMetaData().getPrimaryKeys (null, null, p_tableName);
         
         if (pkResults.next()) {
            primaryKeyName = pkResults.getString ("COLUMN_NAME");
         }
         
         pkResults.close();
      }
      
      return (primaryKeyName);
   }
   
   
   /**
    * Remove the object contained.
    *
    * @param p_connection
    * @param p_tableName
    * @param p_miningObjectName
    */
   protected static void removeInternal (Connection p_connection, String p_tableName, String p_miningObjectName) throws SQLException, MiningObjectException {
      // Deletes the row whose NAME equals p_miningObjectName and commits at once. A null database
      // connection returns without doing anything and without an error.
      java.sql.Connection dbConnection = p_connection.getDBConnection ();
      if (dbConnection == null) {
         return;
      }
      
      MiningObjectException odmException = null;
      TableInfo tableInfo = TableInfoManager.getTableInfo (p_tableName);
      // Loads and caches the description if it is missing; the DELETE itself uses only the table
      // name.
      if (tableInfo == null || false == tableInfo.isInitialized()) {
         // Load in the table description....
         getTableDescription (dbConnection, p_tableName);
      }
      String sql = MessageFormat.format (REMOVE_OBJECT, new String[] {p_tableName});
      OraclePreparedStatement dbPStatement = null;
      
      try {
         synchronized (MiningObject.obTableLock) {
            dbPStatement = (OraclePreparedStatement) dbConnection.prepareStatement (sql);
            dbPStatement.setString (1, p_miningObjectName);
            int rowsAffected = dbPStatement.executeUpdate ();
            // The commit is issued before the row count is checked, so a delete of zero rows still
            // ends the transaction.
            dbConnection.commit ();
            if( rowsAffected == 0 ) {
               // we give an exception to indicate to the user that the object
               // with the associated name was not found to be available for 
               // removal.
               odmException = new MiningObjectException (Integer.parseInt ("41022"), new String[] {p_miningObjectName});
            }
         }
      }
      catch (Exception e) {
         // Any failure, a failed commit included, is reported as the same not-removed error,
         // carrying the object name.
         odmException = new MiningObjectException (Integer.parseInt ("41022"), new String[] {p_miningObjectName});
      }
      finally {
         try {
            if (dbPStatement != null) {
               dbPStatement.close ();
            }
         }
         catch (Exception e2) {
            MiningObject.logException (dbConnection, m_module_id, ".removeInternal()", e2);
         }
         finally {
            // The exception is thrown only after the statement is closed, and it is logged with
            // the caller's locale.
            if( odmException != null ) {
               MiningObject.logODMException (dbConnection, m_module_id, ".removeInternal()", "41023", odmException, p_connection.getLocale());
               throw odmException;
            }
         }
      }
   }
   
   
   /**
    * When this function is called, it restores the object by the specified name.
    *
    * @param p_connection
    * @param p_tableName
    * @param p_miningObjectName
    * @return
    */
   protected static LocatableObject restoreInternal (Connection p_connection, String p_tableName, String p_miningObjectName) throws SQLException {
      // Returns the object stored under p_miningObjectName. It returns null when the name or the
      // database connection is null, when no row matches, or when reading or deserializing fails.
      // The overload below does the same steps on a java.sql.Connection it is given directly.
      if (p_miningObjectName == null) {
         return null;
      }
      
      java.sql.Connection dbConnection = p_connection.getDBConnection ();
      if (dbConnection == null) {
         return null;
      }
      
      TableInfo tableInfo = TableInfoManager.getTableInfo (p_tableName);
      if (tableInfo == null || false == tableInfo.isInitialized()) {
         // Load in the table description....
         getTableDescription (dbConnection, p_tableName);
      }
      // For table T this becomes SELECT SERIALIZED_OBJECT FROM T WHERE NAME=? FOR UPDATE.
      String sql = MessageFormat.format (SELECT_SERIALIZED_OBJECT, new String[] {p_tableName});
      OracleResultSet dbResultSet = null;
      OraclePreparedStatement dbPStatement = null;
      
      LocatableObject dmObject = null;
      
      try {
         synchronized (MiningObject.obTableLock) {
            // Disable auto-commit so the row lock is held.
            dbConnection.setAutoCommit (false);
            dbPStatement = (OraclePreparedStatement) dbConnection.prepareStatement (sql);
            dbPStatement.setString (1, p_miningObjectName);
            dbResultSet = (OracleResultSet) dbPStatement.executeQuery ();
            
            // Deserialize the object from the BLOB.
            if (dbResultSet.next()) {
               BLOB blob = dbResultSet.getBLOB (1);   
               // getBytes reads from position 1 for the full length cast to int, so the complete
               // serialized stream goes to deserialize. Bytes holding some other class fail the
               // cast and end in the catch below, which yields null.
               dmObject = deserialize (blob.getBytes (1, (int) blob.length()));
            }
         }
      }
      catch (Exception e) {
         MiningObject.logException (dbConnection, m_module_id, ".restoreInternal()", e);
         e.printStackTrace();
         dmObject = null;
      }
      finally {
         try {
            // Release the lock and restore auto-commit.
            dbConnection.commit ();
            // Auto-commit is left true after the call, whatever the connection's setting was
            // before.
            dbConnection.setAutoCommit (true);
            if (dbResultSet != null) {
               dbResultSet.close ();
            }
            if (dbPStatement != null) {
               dbPStatement.close ();
            }
         }
         catch (Exception invEx) {
            MiningObject.logException (dbConnection, m_module_id, ".restoreInternal()", invEx);
            invEx.printStackTrace();
         }
      }
      
      return dmObject;
   }
   
   
   /**
    * When this function is called, it restores the object by the specified name.
    *
    * @param p_dbConnection
    * @param p_tableName
    * @param p_miningObjectName
    * @return
    */
   protected static LocatableObject restoreInternal (java.sql.Connection p_dbConnection, String p_tableName, String p_miningObjectName) throws SQLException {
      // Same steps as the overload taking the library Connection. The commit in the finally block
      // ends any transaction already open on the caller's connection, and auto-commit is left
      // true.
      if (p_miningObjectName == null) {
         return null;
      }
      
      if (p_dbConnection == null) {
         return null;
      }
      
      TableInfo tableInfo = TableInfoManager.getTableInfo (p_tableName);
      if (tableInfo == null || false == tableInfo.isInitialized()) {
         // Load in the table description....
         getTableDescription (p_dbConnection, p_tableName);
      }
      
      String sql = MessageFormat.format (SELECT_SERIALIZED_OBJECT, new String[] {p_tableName});
      OracleResultSet dbResultSet = null;
      OraclePreparedStatement dbPStatement = null;
      
      LocatableObject dmObject = null;
      
      try {
         synchronized (MiningObject.obTableLock) {
            // Change the properties temporarily to force a lock condition.
            // It will be restored by the finally statement.
            p_dbConnection.setAutoCommit (false);
            
            dbPStatement = (OraclePreparedStatement) p_dbConnection.prepareStatement (sql);
            dbPStatement.setString (1, p_miningObjectName);
            dbResultSet = (OracleResultSet) dbPStatement.executeQuery ();
            
            // Deserialize the object from the BLOB.
            if (dbResultSet.next()) {
               BLOB blob = dbResultSet.getBLOB (1);   
               // Only the first matching row is read; NAME is expected to identify a single row.
               dmObject = deserialize (blob.getBytes (1, (int) blob.length()));
            }
         }
      }
      catch (Exception e) {
         MiningObject.logException (p_dbConnection, m_module_id, ".restoreInternal()", e);
         e.printStackTrace();
         dmObject = null;
      }
      finally {
         try {
            // Release the lock and restore auto-commit.
            p_dbConnection.commit ();
            p_dbConnection.setAutoCommit (true);
            if (dbResultSet != null) {
               dbResultSet.close ();
            }
            if (dbPStatement != null) {
               dbPStatement.close ();
            }
         }
         catch (Exception invEx) {
            MiningObject.logException (p_dbConnection, m_module_id, ".restoreInternal()", invEx);
            invEx.printStackTrace();
         }
      }
      
      return dmObject;
   }
   
   
   /**
    * Store this object into a database.
    *
    * @param p_connection
    * @param p_fields
    */
   protected void storeInternal (Connection p_connection, Object[] p_fields) throws SQLException, InvalidArgumentException, MiningObjectException {
      // Stores through create. When the library connection has no database connection, the call
      // returns without storing anything and without an error.
      java.sql.Connection dbConnection = p_connection.getDBConnection ();
      if (dbConnection == null) {
         return;
      }
      
      create (dbConnection, p_fields);
   }
   
   
   /**
    * Store this object into a database.
    *
    * @param p_connection
    * @param p_fields
    */
   protected void storeInternal (java.sql.Connection p_connection, Object[] p_fields) throws SQLException, InvalidArgumentException, MiningObjectException {
      // A null connection makes this call a silent no-op.
      if (p_connection == null) {
         return;
      }
      
      create (p_connection, p_fields);
   }
   
   
   /**
    * Inserts this object's row, with p_fields in the table's column order. The table description
    * is loaded on first use with the subclass's table spec, and the insert and BLOB writes run
    * with auto-commit off. The change is committed before the caller's auto-commit setting is
    * restored. An exception from either step propagates before the commit and before the setting
    * is restored.
    */
   protected void create (java.sql.Connection p_dbConnection, Object[] p_fields) throws SQLException, InvalidArgumentException, MiningObjectException {
      String tableName = getTableName();
      String tableSpec = getTableSpec();
      
      // Saved here so it can be restored after the commit.
      boolean priorCommitSetting = p_dbConnection.getAutoCommit();
      // We set the commit default to false.
      p_dbConnection.setAutoCommit (false);
      // This will obtain the table description.
      TableInfo tableInfo = TableInfoManager.getTableInfo (tableName);
      if (tableInfo == null || false == tableInfo.isInitialized()) {
         // Load in the table description....
         getTableDescription (p_dbConnection, tableName, tableSpec, true);
      }
      genericCreate (p_dbConnection, tableName, p_fields);
      // Commit the change to the table....
      p_dbConnection.commit ();
      p_dbConnection.setAutoCommit (priorCommitSetting);
   }
   
  	/**
  	 * The serialize method writes out the object to a stream.
  	 * 
  	 *
  	 */
  	public synchronized byte[] serialize (){
  		// Uses Java serialization of this whole object; the array is the form restoreInternal
  		// later reads from the SERIALIZED_OBJECT column. Any failure, such as a field that cannot
  		// be serialized, is printed and yields null. The method is synchronized on this instance,
  		// as fillBlob is, so the two never run at the same time on one object.
  		byte[] returnArray = null;
  		try {
	         ByteArrayOutputStream bos = new ByteArrayOutputStream ();
	         ObjectOutputStream out = new ObjectOutputStream (bos);
	         out.writeObject (this);
	         out.close ();
	         
	         // Get the object bytes
	         returnArray = bos.toByteArray ();      
	      }catch (java.io.IOException io) {
	         io.printStackTrace ();
	         returnArray = null;
	      }catch (Exception e) {
	         e.printStackTrace ();
	         returnArray = null;
	      }
      
      return returnArray;
  	}
  	
  	/**
  	 * This deserialize function moves the bytes to an object.
  	 * The type of object is a function of the 
  	 * Java object that was originally serialized to support a 
  	 * variety of different types of objects.
  	 * 
  	 * @param p_objectBytes
  	 * @return
  	 * @throws IOException
  	 * @throws ClassNotFoundException
  	 */
  	public static LocatableObject deserialize (byte[] p_objectBytes) throws IOException, ClassNotFoundException {
  		// Reads a single object from the bytes. Malformed bytes raise IOException, an unknown
  		// class raises ClassNotFoundException, and a stream holding another type fails the cast
  		// with ClassCastException.
  		ByteArrayInputStream bis = new ByteArrayInputStream (p_objectBytes);
      ObjectInputStream in = new ObjectInputStream (bis);
      return (LocatableObject) in.readObject();
  	}
 
  	/**
  	 * For table T this yields SELECT NAME FROM T, which lists every stored name without a filter.
  	 */
  	private static String getListContentCommonString(String p_table) {
		String sqlCommand = "SELECT " + MININGMODELNAME +
      " FROM " + p_table; 
  		return sqlCommand;
  	}
  	
  	/**
  	 * Return the list of contents to the user.
  	 * 
  	 * @param p_connection
  	 * @param p_tableName
  	 * @return
  	 */
  	protected static String[] listContentsInternal(Connection p_connection, String p_tableName) {
  		// Returns the NAME of every row in the table and skips null names. An empty table gives an
  		// empty array; any failure is logged and gives null.
  		java.sql.PreparedStatement dbPStatement = null;
  		java.sql.ResultSet dbResultSet = null;
  		String sqlCommand = null;
  		String stringValue = null;
  		String[] returnStrings = null;
  		
  		try {
  			java.util.Vector localValues = new java.util.Vector();
  			sqlCommand = getListContentCommonString (p_tableName);
  			java.sql.Connection dbConnection = p_connection.getDBConnection();
  			
  			synchronized (MiningObject.obTableLock) {
	  			dbPStatement = dbConnection.prepareStatement (sqlCommand);
	  			dbResultSet = dbPStatement.executeQuery ();
	  			
	  			while( dbResultSet.next() ) {
	  				stringValue = dbResultSet.getString(1);
	  				if( stringValue != null ) {
	  					localValues.add(stringValue);
	  				}
	  			}
  			}
  			// Copies the collected names into an array in the order the rows were read.
  			returnStrings = new String[localValues.size()];
  			for (int index = 0; index < localValues.size(); index++) {
  				returnStrings[index] = new String ((String) localValues.elementAt (index));
  			}
  		}catch (Exception e) {
  			// log the error..
  			MiningObject.logException (p_connection.getDBConnection(), m_module_id, ".listContentsInternal()", e);
  			e.printStackTrace();
  			returnStrings = null;
  		}
  		finally {
  			try {
	  			if (dbResultSet != null) {
	  				dbResultSet.close();
	  			}
	  			if (dbPStatement != null) {
	  				dbPStatement.close();
	  			}
  			}catch (Exception e2) {
  				MiningObject.logException (p_connection.getDBConnection(), m_module_id, ".listContentsInternal()", e2);
  				e2.printStackTrace();
  			}  			
  		}  		
  		return returnStrings;
  	}
  	
  	
  	/**
  	 * Return for the user an array that contains the names of 
  	 * the DM objects that meet the criteria.
  	 * 
  	 * @param p_connection
  	 * @param p_tableName
  	 * @param p_functionName
  	 * @param p_algorithmName
  	 * @return
  	 */
  	protected static String[] listContentsInternal(Connection p_connection, String p_tableName, String p_functionName, String p_algorithmName) {
  		// Filters rows by exact function and algorithm names, bound as parameters 1 and 2. A null
  		// table name returns null before any query runs.
  		java.sql.PreparedStatement dbPStatement = null;
  		java.sql.ResultSet dbResultSet = null;
  		String sqlCommand = null;
  		String stringValue = null;
  		String returnStrings[] = null;

  		int count = 1;  // The parameters are index based.
  		
  		if( p_tableName == null ) {
  			return null;
  		}
  		try {
  			java.util.Vector localValues = new java.util.Vector();
  			
  			// Build the query....
				sqlCommand = "SELECT " + MININGMODELNAME + 
				" FROM " + p_tableName + " WHERE " + FUNCTION + " = ? AND " +
				ALGORITHM + " = ?";

  			java.sql.Connection dbConnection = p_connection.getDBConnection();
  			
  			synchronized (MiningObject.obTableLock) {
	  			dbPStatement = dbConnection.prepareStatement (sqlCommand);
	  			dbPStatement.setString (count++, p_functionName);
	  			dbPStatement.setString (count++, p_algorithmName);
	  			dbResultSet = dbPStatement.executeQuery ();
	  			
	  			while( dbResultSet.next() ) {
	  				stringValue = dbResultSet.getString(1);
	  				if( stringValue != null ) {
	  					localValues.add(stringValue);
	  				}
	  			}
  			}
  			// No match gives an empty array; null is returned only after a failure or for a null
  			// table name.
  			returnStrings = new String[localValues.size()];
  			for (int index = 0; index < localValues.size(); index++) {
  				returnStrings[index] = new String ((String) localValues.elementAt (index));
  			}
  		}catch (Exception e) {
  			// log the error..
  			MiningObject.logException (p_connection.getDBConnection(), m_module_id, ".listContentsInternal()", e);
  			e.printStackTrace();
  			returnStrings = null;
  		}
  		finally {
  			try {
	  			if (dbResultSet != null) {
	  				dbResultSet.close();
	  			}
	  			if (dbPStatement != null) {
	  				dbPStatement.close();
	  			}
  			}catch (Exception e2) {
  				MiningObject.logException (p_connection.getDBConnection(), m_module_id, ".listContentsInternal()", e2);
  				e2.printStackTrace();
  			}  			
  		}  		
  		return returnStrings;
  	}
  	
  	
  /**
   * Return for the user an array that contains the names of 
   * the DM objects that meet the criteria.
   * 
   * @param p_connection
   * @param p_tableName
   * @param p_startTime
   * @param p_endTime
   * @return
   */
  protected static String[] listContentsInternal(Connection p_connection, String p_tableName, java.util.Date p_startTime, java.util.Date p_endTime) {
  	// Lists names whose start time is strictly after p_startTime and whose end time is strictly
  	// before p_endTime; rows on either boundary are left out.
  	java.sql.PreparedStatement dbPStatement = null;
  	java.sql.ResultSet dbResultSet = null;
  	String sqlCommand = null;
  	String stringValue = null;
  	String[] returnStrings = null;

  	SimpleDateFormat formatter = new SimpleDateFormat (DATE_FORMAT_JAVA, p_connection.getLocale());
  	
  	// A null bound is replaced by the current time before formatting, using the caller's locale.
  	String sDateStart = formatter.format (p_startTime != null ? p_startTime : new java.util.Date());
  	String sDateEnd = formatter.format (p_endTime != null ? p_endTime : new java.util.Date());
  	
  	try {
  		java.util.Vector localValues = new java.util.Vector();
  		
  		// Build the query....
  		sqlCommand = "SELECT " + MININGMODELNAME +
  		" FROM " + p_tableName + " WHERE " + 
  		STARTING_TIMESTAMP + " > TO_DATE('" + sDateStart + 
  		"', '" + DATE_FORMAT_DB + "') " + 
  		"AND " + COMPLETION_TIMESTAMP + " < TO_DATE('" + sDateEnd + 
  		"', '" + DATE_FORMAT_DB + "')";
  		
  		// The two bounds are part of the SQL text and are converted by TO_DATE with
  		// DATE_FORMAT_DB, so this statement binds no parameters.
  		java.sql.Connection dbConnection = p_connection.getDBConnection();

  		synchronized (MiningObject.obTableLock) {
	  		dbPStatement = dbConnection.prepareStatement (sqlCommand);
	  		dbResultSet = dbPStatement.executeQuery ();
	  		while( dbResultSet.next() ) {
	  			stringValue = dbResultSet.getString(1);
	  			if( stringValue != null ) {
	  				localValues.add(stringValue);
	  			}
	  		}
  		}
  		returnStrings = new String[localValues.size()];
  		for (int index = 0; index < localValues.size(); index++) {
  			returnStrings[index] = new String ((String) localValues.elementAt (index));
  		}
  	}catch (Exception e) {
  		// An error in the query is printed and gives null.
  		e.printStackTrace();
  		returnStrings = null;
  	}
  	finally {
  		try {
	  		if (dbResultSet != null) {
	  			dbResultSet.close();
	  		}
	  		if (dbPStatement != null) {
	  			dbPStatement.close();
	  		}
  		}catch (Exception e2) {
  			MiningObject.logException (p_connection.getDBConnection(), m_module_id, ".listContentsInternal()", e2);
  			e2.printStackTrace();
  		}  			
  	}
  	return returnStrings;
  }
  
  
  /**
   * Return for the user an array that contains the names of the 
   * DM objects that meet the criteria.
   * 
   * @param p_connection
   * @param p_tableName
   * @param p_functionName
   * @param p_algorithmName
   * @param p_startTime
   * @param p_endTime
   * @return
   */
  protected static String[] listContentsInternal(Connection p_connection, String p_tableName, String p_functionName, String p_algorithmName, java.util.Date p_startTime, java.util.Date p_endTime) {
  	// Combines the function and algorithm filter with the strict time window. Parameters 1 and 2
  	// are the two names; the dates are literals in the SQL text.
  	java.sql.PreparedStatement dbPStatement = null;
  	java.sql.ResultSet dbResultSet = null;
  	String sqlCommand = null;
  	String stringValue = null;
  	String[] returnStrings = null;

  	int count = 1;  // The parameters are index based.
  	SimpleDateFormat formatter = new SimpleDateFormat (DATE_FORMAT_JAVA, p_connection.getLocale());
  	
  	// Null bounds default to the current time, as in the time-only variant.
  	String sDateStart = formatter.format (p_startTime != null ? p_startTime : new java.util.Date());
  	String sDateEnd = formatter.format (p_endTime != null ? p_endTime : new java.util.Date());

  	try {
  		java.util.Vector localValues = new java.util.Vector();

  		// Build the query....
  		sqlCommand = "SELECT " + MININGMODELNAME +
  		" FROM " + p_tableName + " WHERE " + FUNCTION + " = ? AND " +
  		ALGORITHM + " = ? AND " +
  		STARTING_TIMESTAMP + " > TO_DATE('" + sDateStart + "', '" + 
  		DATE_FORMAT_DB + "') AND " + COMPLETION_TIMESTAMP + " < TO_DATE('" + sDateEnd + "', '" +
  		DATE_FORMAT_DB + "')";
  		
  		java.sql.Connection dbConnection = p_connection.getDBConnection();
  		
  		synchronized (MiningObject.obTableLock) {
	  		dbPStatement = dbConnection.prepareStatement (sqlCommand);
	  		dbPStatement.setString (count++, p_functionName);
	  		dbPStatement.setString (count++, p_algorithmName);
	  		dbResultSet = dbPStatement.executeQuery ();
	  		
	  		while( dbResultSet.next() ) {
	  			stringValue = dbResultSet.getString(1);
	  			if( stringValue != null ) {
	  				localValues.add(stringValue);
	  			}
	  		}
  		}
  		returnStrings = new String[localValues.size()];
  		for (int index = 0; index < localValues.size(); index++) {
  			returnStrings[index] = new String ((String) localValues.elementAt (index));
  		}
  	}catch (Exception e) {
  		// log the error..
  		MiningObject.logException (p_connection.getDBConnection(), m_module_id, ".listContentsInternal()", e);
  		e.printStackTrace();
  		returnStrings = null;
  	}
  	finally {
  		try {
	  		if (dbResultSet != null) {
	  			dbResultSet.close();
	  		}
	  		if (dbPStatement != null) {
	  			dbPStatement.close();
	  		}
  		}catch (Exception e2) {
  			MiningObject.logException (p_connection.getDBConnection(), m_module_id, ".listContentsInternal()", e2);
  			e2.printStackTrace();
  		}  			
  	}  		
  	return returnStrings;
  }
  
  
  /**
   * Return for the user an array that contains the names of 
   * the DM objects that meet the criteria.
   * 
   * @param p_connection
   * @param p_tableName
   * @param p_miningModelName
   * @param p_startTime
   * @param p_endTime
   * @return
   */
  protected static String[] listContentsInternal(Connection p_connection, String p_tableName, String p_miningModelName, java.util.Date p_startTime, java.util.Date p_endTime) {
  	// Matches rows whose MODEL_NAME column equals p_miningModelName within the same strict time
  	// window, and returns their NAME values.
  	java.sql.PreparedStatement dbPStatement = null;
  	java.sql.ResultSet dbResultSet = null;
  	String sqlCommand = null;
  	String stringValue = null;
  	String[] returnStrings = null;

  	int count = 1;  // The parameters are index based.
  	SimpleDateFormat formatter = new SimpleDateFormat (DATE_FORMAT_JAVA, p_connection.getLocale());
  	
  	String sDateStart = formatter.format (p_startTime != null ? p_startTime : new java.util.Date());
  	String sDateEnd = formatter.format (p_endTime != null ? p_endTime : new java.util.Date());

  	try {
  		java.util.Vector localValues = new java.util.Vector();

  		// Build the query....
  		sqlCommand = "SELECT " + MININGMODELNAME +
  		" FROM " + p_tableName + " WHERE MODEL_NAME = ? AND " +
  		STARTING_TIMESTAMP + " > TO_DATE('" + sDateStart + "', '" + 
  		DATE_FORMAT_DB + "') AND " + COMPLETION_TIMESTAMP + " < TO_DATE('" + sDateEnd + "', '" +
  		DATE_FORMAT_DB + "')";
  		
  		java.sql.Connection dbConnection = p_connection.getDBConnection();
  		
  		synchronized (MiningObject.obTableLock) {
	  		dbPStatement = dbConnection.prepareStatement (sqlCommand);
	  		// The model name is the single bound parameter; the dates are literals in the text.
	  		dbPStatement.setString (count++, p_miningModelName);
	  		dbResultSet = dbPStatement.executeQuery ();
	  		
	  		while( dbResultSet.next() ) {
	  			stringValue = dbResultSet.getString(1);
	  			if( stringValue != null ) {
	  				localValues.add(stringValue);
	  			}
	  		}
  		}
  		// No match gives an empty array; null is returned only after a failure.
  		returnStrings = new String[localValues.size()];
  		for (int index = 0; index < localValues.size(); index++) {
  			returnStrings[index] = new String ((String) localValues.elementAt (index));
  		}
  	}catch (Exception e) {
  		// log the error..
  		MiningObject.logException (p_connection.getDBConnection(), m_module_id, ".listContentsInternal()", e);
  		e.printStackTrace();
  		returnStrings = null;
  	}
  	finally {
  		try {
	  		if (dbResultSet != null) {
	  			dbResultSet.close();
	  		}
	  		if (dbPStatement != null) {
	  			dbPStatement.close();
	  		}
  		}catch (Exception e2) {
  			MiningObject.logException (p_connection.getDBConnection(), m_module_id, ".listContentsInternal()", e2);
  			e2.printStackTrace();
  		}  			
  	}  		
  	return returnStrings;
  }
}
