package oracle.dmt.odm.result;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.StringTokenizer;

import oracle.dmt.odm.Connection;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.Location;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;

/**
 * This class represents a Mining Build Result.
 */

public class MiningBuildResult extends MiningResult
{
    /**
     * Holds one built model per row of ODM_MINING_MODEL. The model name is the row key, and
     * restore fills every field from that row through protected setters.
     */
    private static String m_module_id = "oracle.dmt.odm.result.MiningBuildResult";
    
    /**
     * Reads a single model row. NAME is the primary key, so at most one row can match. The column
     * labels read in restore must stay in this select list.
     */
    private static final String SELECT_RESULT_SQL =
        "SELECT NAME, START_TIMESTAMP, END_TIMESTAMP, " + 
        "FUNCTION_NAME, ALGORITHM_NAME, DATA_LOCATION " + 
        "FROM " + 
        "ODM_MINING_MODEL" + 
        " WHERE NAME = ?";
    private static final String REMOVE_RESULT_SQL = 
        "DELETE FROM " + 
        "ODM_MINING_MODEL" + 
        " WHERE NAME = ?";
    /**
     * The table of built models, also returned by getTableName.
     */
    private static final String RESULT_TABLE_NAME = "ODM_MINING_MODEL";
    private String m_functionSettingsName;
    private String m_algorithmName;
    /**
     * DATA_LOCATION is 61 characters wide, enough for "schema.object" with two 30-character names
     * and the dot (30 + 1 + 30). This is the format that restore parses.
     */
    private static final String tableSpec = 
    "CREATE TABLE ODM_MINING_MODEL " + 
    "( " + 
    "NAME                 VARCHAR2(64), " + 
    "USER_NAME            VARCHAR2(30), " + 
    "STARTING_TIMESTAMP   DATE, " + 
    "COMPLETION_TIMESTAMP DATE, " + 
    "FUNCTION_NAME        VARCHAR2(64), " + 
    "ALGORITHM_NAME       VARCHAR2(64), " + 
    "DATA_LOCATION        VARCHAR2(61), " + 
    "SERIALIZED_OBJECT    BLOB, " + 
    "TABLE_1              VARCHAR2(30), " + 
    "TABLE_2              VARCHAR2(30), " + 
    "TABLE_3              VARCHAR2(30), " + 
    "TABLE_4              VARCHAR2(30), " + 
    "CONSTRAINT MINING_MODEL_PK PRIMARY KEY (NAME)" + 
    ");";
    
    /**
     * Restores a MiningBuildResult from the DMS
     *
     * @param dmsConn a connection to the DMS
     * @param modelName the name of the mining <code>BuildModel</code>,
     * representing the model built by the data mining algorithm during
     * the build
     *
     * @return a MiningBuildResult from the DMS
     *
     * @exception InvalidArgumentException if either the <code>dmsConn</code> or 
     * the <code>modelName</code> is <code>null</code>, or if the
     * <code>modelName</code> is not valid
     * @exception ODMException if an error occurs with the DMS
     * @exception SQLException if an unexpected database error 
     * occurred while processing this request
     */

    public static MiningBuildResult restore(Connection dmsConn, String modelName)
        throws InvalidArgumentException,
        ODMException,
        SQLException
    {
        // Both arguments are required and are checked before any name validation or database work.
        if (dmsConn == null || modelName == null)
        {
  
              throw new InvalidArgumentException(Integer.parseInt("41001"));
        }
        // A failed name check is rethrown as InvalidArgumentException with the same error code and
        // parameters, so callers only see the declared argument exception.
        try {
            MiningObject.getStringCheck().checkChar64(modelName, 
                                                      "modelName");
        } catch (ODMException e) {
            throw new InvalidArgumentException(e.getErrorCode(), 
                                               e.getParameters());
        }

        java.sql.Connection con = dmsConn.getDBConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String completePhysicalDataLocation = null;
        Location dataLocation = null;
        MiningBuildResult mbr = null;

        try {

            stmt = con.prepareStatement ( SELECT_RESULT_SQL );
            stmt.setString ( 1, modelName );
            rs = stmt.executeQuery ();

            rs.next();
            mbr = new MiningBuildResult();
            mbr.setName(rs.getString("NAME"));
            mbr.setStartingTimestamp(rs.getTimestamp("START_TIMESTAMP"));
            mbr.setCompletionTimestamp(rs.getTimestamp("END_TIMESTAMP"));
            mbr.setFunctionName(rs.getString("FUNCTION_NAME"));
            mbr.setAlgorithmName(rs.getString("ALGORITHM_NAME"));
            // DATA_LOCATION may be null, and then the input mining data stays null.
            completePhysicalDataLocation = rs.getString("DATA_LOCATION");
            dataLocation = null;
            if ( completePhysicalDataLocation != null ) {
                // stored as "schemaName.objectName"
                StringTokenizer st = new StringTokenizer(completePhysicalDataLocation, ".");  
                // StringTokenizer merges adjacent dots and ignores leading or trailing ones, so
                // "s.t" and ".s.t." both give two tokens. "s.t.u" gives three and is rejected.
                if ( st.countTokens() != 2) {
                    throw new InvalidArgumentException(Integer.parseInt("41015"), new String[] {completePhysicalDataLocation, "schemaName.objectName"});
                }
                String schemaName = st.nextToken();
                String objectName = st.nextToken();
                dataLocation = new Location(objectName, schemaName); 
            }
            mbr.setInputMiningData(dataLocation);
            // The model name is the result name itself, because one row describes both the build
            // and the model it produced.
            mbr.setMiningModel(rs.getString("NAME"));
        } finally {
            // Runs even when location parsing throws, so the cursor and statement are released on
            // every path.
            if ( rs != null ) {
                rs.close();
            }  
            if ( stmt != null ) {
                stmt.close();
            }
        }
        return mbr;
    }

    /**
     * Removes a MiningBuildResult from the DMS
     *
     * @param dmsConn a connection to the DMS
     * @param modelName the unique name of the mining BuildModel,
     * representing the model built by the data mining algorithm during
     * the build that will be deleted from the DMS
     *
     * @exception InvalidArgumentException if either the <code>dmsConn</code> or
     * the <code>modelName</code> is <code>null</code>, or if the
     * <code>modelName</code> is not valid
     * @exception MiningObjectException if the MiningBuildResult could
     * not be removed from the database
     * @exception SQLException if an unexpected database error 
     * occurred while processing this request
     */
    public static void remove(Connection dmsConn, String modelName)
        throws SQLException,
        InvalidArgumentException,
        MiningObjectException
    {
        if (dmsConn == null || modelName == null) {
            throw new InvalidArgumentException(Integer.parseInt("41001"));
        }
        try {
            // Same validation as restore, done before the connection is touched.
            MiningObject.getStringCheck().checkChar64(modelName, 
                                                      "modelName");
        } catch (ODMException e) {
            throw new InvalidArgumentException(e.getErrorCode(), 
                                               e.getParameters());
        }

        java.sql.Connection con = dmsConn.getDBConnection();
        PreparedStatement stmt = null;
        try {        
            stmt = con.prepareStatement(REMOVE_RESULT_SQL);
            stmt.setString(1, modelName);
            stmt.execute();
            // A name with no matching row deletes nothing and still returns normally; the affected
            // row count is not checked.
            con.commit();
        } 
        finally {       
            if (stmt != null) {
                stmt.close();
            }
        }
        return;
    }
    
    /**
     * Get a String array containing the names of <code>MiningBuildResult</code>
     * Objects in the DMS
     *
     * @param dmsConn a connection to the DMS
     *
     * @return a String array containing the names of
     * <code>MiningBuildResult</code> objects in the DMS,
     * if any
     *
     * @exception  InvalidArgumentException if the connection passed into
     * this method is <code>null</code>
     * @exception SQLException if an unexpected database error
     * occurred while processing this request
     */
    
    public static String[] listContents(Connection dmsConn)
        throws SQLException,
        InvalidArgumentException {
        if (dmsConn == null) {
            throw new InvalidArgumentException(Integer.parseInt("41001"));
        }
        // Listing uses the same table that getTableName reports.
        return LocatableObject.listContentsInternal(dmsConn, RESULT_TABLE_NAME);
    }
    
    /**
     * Get a String array containing the names of <code>MiningBuildResult</code>
     * Objects in the DMS
     *
     * @param dmsConn a connection to the DMS
     * @param start the start date for the range
     * @param end the end date for the range
     * for which an Array of Strings objects containing names of
     * <code>MiningBuildResult</code> objects in the DMS is being queried. 
     *
     * @return a String array containing the names of
     * <code>MiningBuildResult</code> objects in the DMS, if any
     *
     * @exception  InvalidArgumentException if the connection passed into
     * this method is <code>null</code>, if the <code>start</code> or 
     * <code>end</code> dates are 
     * <code>null</code>, or if <code>end</code> is before <code>start</code>
     * @exception SQLException if an unexpected database error 
     * occurred while processing this request
     */

    public static String[] listContents(Connection dmsConn, 
                                        Date start, 
                                        Date end) 
        throws SQLException,
        InvalidArgumentException
    {
        if (dmsConn == null || start == null || end == null) {
            throw new InvalidArgumentException(Integer.parseInt("41001"));
        }
        // Equal start and end dates are accepted; only an end strictly before start is rejected.
        if (end.compareTo(start) < 0) {
            throw new InvalidArgumentException(Integer.parseInt("41013"));
        }
        return LocatableObject.listContentsInternal(dmsConn, RESULT_TABLE_NAME,
                                                    start, end);
    }
    
    /**
     * Returns String containing the mining build result table specification
     */
    
    protected String getTableSpec() {
        // Every instance returns the same static DDL.
        return tableSpec;
    } 
    
    /**
     * Returns String containing the mining build result table name
     */
    
    protected String getTableName() {
        return RESULT_TABLE_NAME;
    }

    /**
     * no-arg c'tor
     */
    
    protected MiningBuildResult()
    {
        // Not public: instances are created by restore, which fills them through the protected
        // setters.
        super();
    }

    /** Returns the mining function name
     */  
    
    public String getFunctionName()
    {
        // Holds the FUNCTION_NAME column read in restore.
        return m_functionSettingsName;
    }
    
    /** Returns the mining algorithm name
     */ 
    
    public String getAlgorithmName()
    {
        return m_algorithmName;
    }
    
    /** 
     * Set the mining function name
     */
    
    protected void setFunctionName(String name)
    {
        m_functionSettingsName = name;
    }
    
    /** 
     * Set the mining algorithm name
     */
    
    protected void setAlgorithmName(String name)
    {
        m_algorithmName = name;
    }
    
}
