/*
 * Loads and deletes model seeker results stored in two tables: one ODM_MODEL_SEEKER_RESULT row per
 * result, plus ODM_MS_RESULT_ENTRY rows linked to it through MODEL_SEEKER_RESULT_ID, one per
 * candidate model. restore reads the result row by name, then buildEntries loads the linked
 * entries in RESULT_SEQUENCE order and finds which array slot holds the entry named by
 * BEST_MODEL_ENTRY_ID. The private constructor then assembles these pieces into the in-memory
 * result. remove turns autocommit off and collects the names each entry refers to. It then deletes
 * the entry rows and the result row, removes the referenced test results, lift results, best model
 * and function settings, and commits once or rolls back.
 */
package oracle.dmt.odm.result;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Vector;

import oracle.dmt.odm.Connection;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.Location;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;

//**************************************************************************
//**************************************************************************
/**
 * Model Seeker result.
 *
 */
public class ModelSeekerResult extends MiningBuildResult
{
    /////////////////////////////////////////////////////////////////////////// 
    // Protected interface.
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Tabel specification
     */
    protected  String getTableSpec()
    {
        // Returns the ODM_MODEL_SEEKER_RESULT layout below instead of the parent's table spec, so
        // persistence code that asks for the spec gets this table.
        return ModelSeekerResult.tableSpec;
    }     
    
    /**
     * Table name
     */
     protected String getTableName()
    {
        // Paired with getTableSpec: both point at ODM_MODEL_SEEKER_RESULT, the same table that
        // GET_RESULT_BY_NAME and DELETE_MS_RESULT use.
        return RESULT_TABLE_NAME;
    }


    /////////////////////////////////////////////////////////////////////////// 
    // Private implementation for this class.
    ///////////////////////////////////////////////////////////////////////////

    protected ModelSeekerResult()
    {
        return;
    }

    /**
     * Creates an MS result from its restored parts
     */
    private ModelSeekerResult(long msResultId, String sName, ModelSeekerResultEntry[] msEntryArray, final int iBest,
            String sSettingName, java.sql.Timestamp timeStart, java.sql.Timestamp timeEnd, String locBuildData,
            String locTestData) throws InvalidArgumentException, ODMException
    {
        // Only the name, settings name and the two location strings are checked for null; the
        // entry array and both timestamps may be null and are stored as given.
        if (sName == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "sName" });
        if (sSettingName == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] {
                "sSettingName" });
        if (locBuildData == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] {
                "locBuildData" });
        if (locTestData == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] {
                "locTestData" });

        // The build location is turned into a Location object, while the test location is kept
        // only as the raw string in m_locTestData.
        final Location loc = new Location( locBuildData );
        
        m_msResultID = msResultId;
        m_msResultEntries = msEntryArray;
        m_indxBestModel = iBest;
        m_locTestData = locTestData;
        m_settingName = sSettingName;

        // No MiningModel object is attached, and function and algorithm are set to classification
        // and model seeker whatever the stored rows contain.
        this.setName(sName);
        this.setCompletionTimestamp(timeEnd);
        this.setStartingTimestamp(timeStart);
        this.setInputMiningData(loc);
        this.setMiningModel(null);
        this.setFunctionName(MiningFunction.classification.getEnum());
        this.setAlgorithmName(MiningAlgorithm.modelSeeker.getEnum());
    }

    /**
     * Loads a pre-existing MSResult into memory
     */
    public static MiningBuildResult restore(Connection dmsConn, String resultName) 
        throws InvalidArgumentException, SQLException, ODMException
    {
        // Arguments are checked in a fixed order, connection first, then the name's null check,
        // then its length and characters through checkChar64, before any database access.
        if (null == dmsConn)
            throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] {"dmsConn"});
        if (null == resultName)
            throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] {"resultName"});

        MiningObject.getStringCheck().checkChar64(resultName, "resultName");

        java.sql.Connection dbCon = dmsConn.getDBConnection();
        
        ModelSeekerResultEntry[] aMsResultEntry = null;  // array of detail result entries
        ResultSet rs;
        PreparedStatement pstmt;
        
        // The name is bound as a statement parameter rather than pasted into the SQL text.
        pstmt = dbCon.prepareStatement(GET_RESULT_BY_NAME);
        pstmt.setString(1, resultName);
        rs = pstmt.executeQuery();
        
        // DB id of the Result table row
        long msResultId = -999;                     // ODM_MODEL_SEEKER_RESULT.ID
        String sName = null;
        // One-element array used as an out-parameter so buildEntries can return both the entry
        // array and the best index; if no entry matches, the slot keeps Java's default 0.
        int[] iIndxBestModel = new int[1];              // main result
        long msBestModelEntryId = -999;             // main result
        Timestamp timeStart = null;                 // ODM_MODEL_SEEKER_RESULT.START_TIMESTAMP
        Timestamp timeEnd = null;                   // ODM_MODEL_SEEKER_RESULT.END_TIMESTAMP
        String sSettingName = null;                 // ODM_MODEL_SEEKER_RESULT.FUNCTION_SETTINGS_NAME
        String locBuildData = null;                 // ODM_MODEL_SEEKER_RESULT.BUILD_DATA_LOCATION
        String locTestData = null;                  // ODM_MODEL_SEEKER_RESULT.TEST_DATA_LOCATION
        // Only the first matching row is read; if none matches, msResultId stays at its -999
        // sentinel.
        if (rs.next()) 
        {
            msResultId = rs.getLong("ID");
            sName = rs.getString("NAME");
            // Read with getInt and widened to long; an SQL NULL here comes back as 0.
            msBestModelEntryId = rs.getInt("BEST_MODEL_ENTRY_ID");
            timeStart = rs.getTimestamp("START_TIMESTAMP");
            timeEnd = rs.getTimestamp("END_TIMESTAMP");
            sSettingName = rs.getString("FUNCTION_SETTINGS_NAME");
            locBuildData = rs.getString("BUILD_DATA_LOCATION");
            locTestData = rs.getString("TEST_DATA_LOCATION");
        }
        rs.close();
        pstmt.close();
        // besides the entries, this also finds the index of the entry
        // whose ID is msBestModelEntryId

        aMsResultEntry = buildEntries(dbCon, msResultId, msBestModelEntryId, iIndxBestModel);
        // buildEntries has already run by this point, and with the -999 sentinel it finds no entry
        // rows. The negative ID then turns a missing result into error 41713 before the
        // constructor runs.
        if( msResultId < 0 )
        	throw new InvalidArgumentException(Integer.parseInt("41713"));
        
        // Example: ID 7, name "MS1", entries from buildEntries, best index 1, plus the timestamps,
        // settings name and both locations read above.
        MiningBuildResult msResultRestored = new ModelSeekerResult(msResultId, sName, //
                        aMsResultEntry, iIndxBestModel[0], sSettingName, //
                        timeStart, timeEnd, locBuildData, locTestData);

        return msResultRestored;
    }

    // removes Result and all its components from persistence
    public static void remove(oracle.dmt.odm.Connection dmsConn, String sResultName) throws SQLException,
        InvalidArgumentException, MiningObjectException
    {
        // Argument checks run before the try block, so these errors are thrown directly and never
        // reach the rollback and wrapping in the catch.
        if (dmsConn == null)
        {
            throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "dmsConn" });
        }

        if (sResultName == null)
        {
            throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "sResultName" });
        }

        // Length must be 1 to 64 characters; for example an empty name fails with 41014 and the
        // arguments "sResultName", "1", "64".
        if (sResultName.length() < 1 || sResultName.length() > 64)
        {
            throw new InvalidArgumentException(Integer.parseInt("41014"),
                new String[] { "sResultName", String.valueOf(1),
                    String.valueOf(64) });
        }

        // Ensure autocommit is turned off.
        java.sql.Connection dbConnection = null;

        try
        {
            // Get the native DB Connection from the DMS Connection.
            dbConnection = dmsConn.getDBConnection();
            // Autocommit is off so the row deletes and the nested removes below are committed
            // together at the single commit; the finally block turns it back on.
            dbConnection.setAutoCommit(false);

            // We will break this remove down into these steps:
            //  1) grab each entry from the ms result
            //  2) remove ODM_MS_RESULT_ENTRY items
            //  3) remove ODM_MODEL_SEEKER_RESULT item
            //  4-6) remove items from 1. and finish
            PreparedStatement pstmt = null;
            ResultSet rs = null;

            // find the ms result row
            pstmt = dbConnection.prepareStatement(FIND_ID_FROM_RESULT_NAME);
            pstmt.setString(1, sResultName);
            rs = pstmt.executeQuery();
            
            int msResultID = -1;
            int bestModelEntryId = -1;
            
            // An unknown name throws 50508 inside the try, so the catch rolls back and throws a
            // new 50508 that also carries this exception's message.
            if (rs.next() == false)
            {
            	String[] strArray = new String[]{sResultName};
            	throw new MiningObjectException(Integer.parseInt("50508"), strArray);
            }
            // Column 1 is the result ID and column 2 is BEST_MODEL_ENTRY_ID, matching the column
            // order of FIND_ID_FROM_RESULT_NAME.
            msResultID = rs.getInt(1);
            bestModelEntryId = rs.getInt(2);
            
            pstmt.close();
            rs.close();
            
            //  1) grab each entry from the ms result

            Vector vecTestResultName = new Vector();     
            // Names are gathered before the entry rows are deleted, because after DELETE_ENTRIES
            // nothing in the tables links them to this result any more.
            Vector vecLiftResultName = new Vector();     
            String bestMiningModelName = null;
            Vector vecModelSeekerFunctionSettingsName = new Vector();     
            
            pstmt = dbConnection.prepareStatement(FIND_RESULT_NAMES_FROM_ENTRY);
            pstmt.setInt(1, msResultID);
            rs = pstmt.executeQuery();
            
            // Every entry adds its test result, lift result and settings name. Only the model of
            // the entry whose ID equals bestModelEntryId is kept, so other entries' models are not
            // removed here.
            while (rs.next()) 
            {
                // DB id of the Result Entry table row
                int msResultEntryID = rs.getInt(1);    // ODM_MS_RESULT_ENTRY.ID

                String testResultName = rs.getString(2);
                String liftResultName = rs.getString(3);
                String miningModelName = rs.getString(4);
                String modelSeekerFunctionSettingsName = rs.getString(5);

                vecTestResultName.add(testResultName);
                vecLiftResultName.add(liftResultName);
                
                if( msResultEntryID == bestModelEntryId )
                	bestMiningModelName = miningModelName;
                
                vecModelSeekerFunctionSettingsName.add(modelSeekerFunctionSettingsName);
            }
            
            rs.close();
            pstmt.close();
            
            //  2) remove ODM_MS_RESULT_ENTRY items

            pstmt = dbConnection.prepareStatement(DELETE_ENTRIES);
            // Entry rows are deleted before the parent row they point to through
            // MODEL_SEEKER_RESULT_ID.
            pstmt.setInt(1, msResultID);
            pstmt.executeUpdate();
            pstmt.close();
            rs.close();

            //  3) remove ODM_MODEL_SEEKER_RESULT item
            
            pstmt = dbConnection.prepareStatement(DELETE_MS_RESULT);
            pstmt.setInt(1, msResultID);
            pstmt.executeUpdate();
            pstmt.close();
            rs.close();

            // Trace calls record each stage on the same database connection while the transaction
            // is still open.
            MiningObject.Trace(dbConnection, "Removed from ms result tables." + sResultName);
            
            //  4-6) remove items from 1.

            // for each testResultName do
            Iterator it = vecTestResultName.iterator();
            while( it.hasNext() )
            {
            	String testResultName = (String) it.next();
            	
                // Each collected name is passed unchanged, including a null read from an empty
                // column.
                ClassificationTestResult.remove(dmsConn, testResultName );      // 4. Test Result
            }
            MiningObject.Trace(dbConnection, "Removed Test results for MS result: " + sResultName);
            
            // for each liftResultName do
            it = vecLiftResultName.iterator();
            while( it.hasNext() )
            {
            	String liftResultName = (String) it.next();
            	
            	MiningLiftResult.remove(dmsConn, liftResultName );      // 5. Lift Result
            }
            MiningObject.Trace(dbConnection, "Removed Lift results for MS result: " + sResultName);
            
            // The model is removed only when some entry's ID matched BEST_MODEL_ENTRY_ID during
            // the scan above.
            if( bestMiningModelName != null )
            {
	            MiningModel.remove(dmsConn, bestMiningModelName);         // 6. Mining Model
	            MiningObject.Trace(dbConnection, "Removed the best model for MS result: " + sResultName);
            }
            
            // for each modelSeekerFunctionSettingsName do
            it = vecModelSeekerFunctionSettingsName.iterator();
            while( it.hasNext() )
            {
            	String modelSeekerFunctionSettingsName = (String) it.next();
            	
            	// Settings are removed last, after the results and the model, in the same order as
            	// the numbered steps above.
            	MiningFunctionSettings.remove( dmsConn, modelSeekerFunctionSettingsName );
            }
            MiningObject.Trace(dbConnection, "Removed MFS for MS result: " + sResultName);

            // This commit is the only one in the method; any exception before it jumps to the
            // rollback.
            dbConnection.commit();
        }
        catch (Exception sqlExc)
        {
            // Any Exception, from the lookup, a delete or a nested remove, is rolled back and
            // logged, then replaced by a new 50508 with the result name and the original message.
            dbConnection.rollback();
            
            MiningObject.logException(dbConnection, m_moduleID, "remove", sqlExc);
            
            String[] strArray = new String[]{sResultName, sqlExc.getMessage()};
            throw new MiningObjectException(Integer.parseInt("50508"), strArray);
        }
        finally
        {
            // Runs after both commit and failure, so the shared connection returns to autocommit
            // mode either way.
            dbConnection.setAutoCommit(true);
        }
    }
    
    // gives the index of the best model within the entry array
    public int getBestModelIndex()
    {
        // Index into the array returned by getModelSeekerEntryArray; it is 0 when no entry matched
        // the stored best ID.
        return this.m_indxBestModel;
    }
    
    // returns the entry array
    public ModelSeekerResultEntry[] getModelSeekerEntryArray()
    {
        // Returns the stored array itself, so changes to its elements are seen by this result.
        return m_msResultEntries;
    }
    
    /**
     * Create MSResult entryArray
     */
    private static ModelSeekerResultEntry[] buildEntries(java.sql.Connection dbCon, long msResId, long msBestModelEntryId
                    , int[] iIndxBestModel) throws SQLException
    {
        // Starts at -1 because it is pre-incremented, so the first row goes into slot 0.
        int indx = -1;
        ResultSet rs;
        PreparedStatement pstmt;
        try
        {
            // A scroll-insensitive result set is requested so it can be rewound with beforeFirst
            // after the counting pass.
            pstmt = dbCon.prepareStatement(GET_ENTRIES_BY_RESID // gets ODM_MS_RESULT_ENTRY rows where MODEL_SEEKER_RESULT_ID matches msResId
                            , ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            pstmt.setLong(1, msResId);
            rs = pstmt.executeQuery();

            // The first pass only counts rows to size the array; for example, three matching rows
            // give an array of length 3 filled at indices 0, 1 and 2.
            int nRows = 0;
            while (rs.next())
            {
                ++nRows; // find # rows in resultset
            }

            ModelSeekerResultEntry[] msEntryArray = new ModelSeekerResultEntry[nRows];
            rs.beforeFirst(); // rewind the resultset

            while (rs.next())
            {
                // collect elements of current table row
                long msResultEntryID = rs.getLong("ID");                    // ODM_MS_RESULT_ENTRY.ID: to find the best model
                // Columns are read by name, so their order in GET_ENTRIES_BY_RESID does not matter
                // here, but each name must appear in its select list.
                Timestamp timeStart = rs.getTimestamp("START_TIMESTAMP");   // ODM_MS_RESULT_ENTRY.START_TIMESTAMP
                Timestamp timeEnd = rs.getTimestamp("END_TIMESTAMP");       // ODM_MS_RESULT_ENTRY.END_TIMESTAMP
                String modelName = rs.getString("MODEL_NAME");              // ODM_MS_RESULT_ENTRY.MODEL_NAME
                String modelType = rs.getString("ALGORITHM_NAME");          // ODM_MS_RESULT_ENTRY.ALGORITHM_NAME
                long buildDuration = rs.getLong("BUILD_DURATION");          // ODM_MS_RESULT_ENTRY.BUILD_DURATION
                String testResultName = rs.getString("TEST_RESULT_NAME");   // ODM_MS_RESULT_ENTRY.TEST_RESULT_NAME
                String liftResultName = rs.getString("LIFT_RESULT_NAME");   // ODM_MS_RESULT_ENTRY.LIFT_RESULT_NAME
                String CFSName = rs.getString("MINING_FUNCTION_SETTINGS_NAME");
                // getFloat returns 0 for an SQL NULL figure of merit.
                float figureOfMerit = rs.getFloat("FIGURE_OF_MERIT");

                msEntryArray[++indx] = new ModelSeekerResultEntry(modelName, modelType, timeStart, timeEnd, buildDuration
                                , testResultName, liftResultName, CFSName, figureOfMerit);
                    
                // Example: entry IDs 11, 12 and 13 arrive in sequence order and the best ID is 12,
                // so iIndxBestModel[0] becomes 1.
                if (msResultEntryID == msBestModelEntryId)
                {
                    iIndxBestModel[0] = indx;
                }
            }
            rs.close();
            pstmt.close();
            return msEntryArray;
            
        } catch (SQLException e)
        {
            // The SQLException is rethrown unchanged to restore.
            throw e;
        }
    }

    
    /**
     * DDL for the parent table; ID is the key that entry rows store in MODEL_SEEKER_RESULT_ID and
     * that the delete statements match on.
     */
    private static final String tableSpec = "CREATE TABLE " + "ODM_MODEL_SEEKER_RESULT " + " "
                    + "(ID NUMBER NOT NULL " + ",NAME VARCHAR2(30) NOT NULL " + ",BEST_MODEL_ENTRY_ID NUMBER "
                    + ",START_TIMESTAMP DATE " + ",END_TIMESTAMP DATE " + ",FUNCTION_SETTINGS_NAME VARCHAR2(30) "
        + ",BUILD_DATA_LOCATION VARCHAR2(61) "
        + ",TEST_DATA_LOCATION VARCHAR2(61)" + ")";

    /**
     * Module name passed to logException when remove fails.
     */
    private static String m_moduleID = ModelSeekerResult.class.getName();

    /**
     * Database ID of the restored row, taken from ODM_MODEL_SEEKER_RESULT.ID.
     */
    private long m_msResultID;
    
    private ModelSeekerResultEntry[] m_msResultEntries;
    private int m_indxBestModel;
    private String m_locTestData;
    private String m_settingName;

    ////////////////////////////////////////////////////////////////////////
    // SQL statements for restore operation
    ////////////////////////////////////////////////////////////////////////
    private static String 
    RESULT_TABLE_NAME                       = "ODM_MODEL_SEEKER_RESULT",

    //  SELECT query: get row of MSResult
    GET_RESULT_BY_NAME                      = "SELECT id, name, best_model_entry_id, start_timestamp, end_timestamp, function_settings_name, build_data_location, test_data_location FROM "
                    + "odm_model_seeker_result WHERE name = ?",

    //  SELECT query: get rows of ODM_MS_RESULT_ENTRY given an MSResltId
    GET_ENTRIES_BY_RESID                    = "SELECT id, result_sequence, start_timestamp, end_timestamp, model_name, algorithm_name, build_duration, test_result_name, lift_result_name, mining_function_settings_name, figure_of_merit FROM "
                    + "odm_ms_result_entry where model_seeker_result_id=? ORDER BY result_sequence",
    FIND_RESULT_NAMES_FROM_ENTRY            = "SELECT ID, TEST_RESULT_NAME, LIFT_RESULT_NAME," +
    		                                "MODEL_NAME,MINING_FUNCTION_SETTINGS_NAME FROM odm_ms_result_entry WHERE MODEL_SEEKER_RESULT_ID = ?",
    FIND_ID_FROM_RESULT_NAME                = "SELECT ID,BEST_MODEL_ENTRY_ID, FUNCTION_SETTINGS_NAME FROM ODM_MODEL_SEEKER_RESULT WHERE NAME = ?",
    DELETE_ENTRIES                          = "DELETE FROM ODM_MS_RESULT_ENTRY WHERE MODEL_SEEKER_RESULT_ID = ?",
    DELETE_MS_RESULT                        = "DELETE FROM ODM_MODEL_SEEKER_RESULT WHERE ID = ?";
}
