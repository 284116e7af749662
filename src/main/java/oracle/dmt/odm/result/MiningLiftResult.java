package oracle.dmt.odm.result;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dmt.odm.Connection;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.Location;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;

/**
 * This class represents a Mining Lift Result
 */

public class MiningLiftResult extends MiningResult
{
    /**
     * Parent table with one row per lift result. ID is the key that links entry rows, and NAME is
     * unique.
     */
    protected static String LIFT_TABLE_NAME        = "ODM_LIFT_RESULT";
    
    private static final String LIFT_RESULT_ID     = "ID";
    private static final String LIFT_RESULT_NAME   = "NAME";
    private static final String LIFT_RESULT_START_TIME =
        "START_TIMESTAMP";
    private static final String LIFT_RESULT_COMPLETE_TIME =
        "END_TIMESTAMP";
    private static final String LIFT_RESULT_DATA_LOC =
        "DATA_LOCATION";
    private static final String LIFT_RESULT_MODEL  = "MODEL_NAME";

    protected String getTableSpec()
    {
        return tableSpec;
    }
    
    /**
     * NAME is UNIQUE, so the lookups by name in remove and restore match at most one row.
     * END_TIMESTAMP takes the database time when an insert omits it.
     */
    protected static String tableSpec =
        "CREATE TABLE " + "ODM_LIFT_RESULT" +  " (" +
        LIFT_RESULT_ID   + " NUMBER," + 
        LIFT_RESULT_NAME + " VARCHAR2(64) NOT NULL UNIQUE," + 
        LIFT_RESULT_START_TIME + " DATE," +  
        LIFT_RESULT_COMPLETE_TIME + " DATE DEFAULT SYSDATE," + 
        LIFT_RESULT_DATA_LOC + " VARCHAR2(61)," + 
        LIFT_RESULT_MODEL + " VARCHAR2(30)," + 
        "CONSTRAINT LIFT_RESULT_PK PRIMARY KEY (ID));";
    
    /**
     * Deletes the parent by name. remove runs it only after the entries have been deleted using
     * the ID found for that same name.
     */
    private static final String LIFT_RESULT_REMOVE = 
        "DELETE FROM " + LIFT_TABLE_NAME + " WHERE " + 
        LIFT_RESULT_NAME + "=?";
    
    private static final String QUERY_LIFT_RESULT_ID = 
        "SELECT " + LIFT_RESULT_ID + " FROM " + 
        LIFT_TABLE_NAME + " WHERE " + LIFT_RESULT_NAME + "=?";
    /**
     * The column order fixes the positional reads in restore: ID, start, end, location, model.
     */
    private static final String LIFT_RESULT_RESTORE = 
        "SELECT " + LIFT_RESULT_ID + ", " + LIFT_RESULT_START_TIME + ", " + 
        LIFT_RESULT_COMPLETE_TIME + ", " + LIFT_RESULT_DATA_LOC + ", " + 
        LIFT_RESULT_MODEL + " FROM " + LIFT_TABLE_NAME + " WHERE " + 
        LIFT_RESULT_NAME + "=?";

    /**
     * Child table. Each row refers to its parent through LIFT_RESULT_ID.
     */
    protected static String LIFT_ENTRY_TABLE_NAME    = "ODM_LIFT_RESULT_ENTRY";
    private static final String LIFT_ENTRY_PERCENTAGE_RECORDS 
        = "PERCENTAGE_RECORDS_CUMULATIVE";
    private static final String LIFT_ENTRY_LIFT_QUANTILE 
        = "LIFT_QUANTILE";
    private static final String LIFT_ENTRY_LIFT_CUMULATIVE 
        = "LIFT_CUMULATIVE";
    private static final String LIFT_ENTRY_TARGETS_CUMULATIVE 
        = "TARGETS_CUMULATIVE";
    private static final String LIFT_ENTRY_NONTARGETS_CUMULATIVE 
        = "NON_TARGETS_CUMULATIVE";
    private static final String LIFT_ENTRY_TARGET_DENSITY 
        = "TARGET_DENSITY";
    private static final String LIFT_ENTRY_TARGET_DENSITY_CUMULATIVE
        = "TARGET_DENSITY_CUMULATIVE";
    private static final String LIFT_ENTRY_RESULT_ID 
        = "LIFT_RESULT_ID";

    /**
     * The select list order must match the seven positional reads in restore. Ascending order by
     * cumulative record percentage means element 0 has the smallest percentage.
     */
    private static final String LIFT_ENTRY_RESTORE = 
        "SELECT " + 
        LIFT_ENTRY_PERCENTAGE_RECORDS + ", " + 
        LIFT_ENTRY_LIFT_QUANTILE + ", " + 
        LIFT_ENTRY_LIFT_CUMULATIVE + ", " + 
        LIFT_ENTRY_TARGETS_CUMULATIVE + ", " + 
        LIFT_ENTRY_NONTARGETS_CUMULATIVE + ", " + 
        LIFT_ENTRY_TARGET_DENSITY + ", " + 
        LIFT_ENTRY_TARGET_DENSITY_CUMULATIVE + " " + 
        "FROM " + LIFT_ENTRY_TABLE_NAME 
        + " WHERE " + 
        LIFT_ENTRY_RESULT_ID + "=?" + " ORDER BY " + 
        LIFT_ENTRY_PERCENTAGE_RECORDS + " ASC";
    private static final String LIFT_RESULT_ENTRY_REMOVE = 
        "DELETE FROM " + LIFT_ENTRY_TABLE_NAME + " WHERE " + 
        LIFT_ENTRY_RESULT_ID + "=?";
    
    private static final String DELIMITER = ".";

    // Vector of LiftResultElements of this lift result
    protected Vector liftResultElement = null;

    protected MiningLiftResult() { 
        super();
        // Created here so addLiftElement and getLiftResultElements never see a null list.
        liftResultElement = new Vector();
    }
    
    /**
     * Adds a LiftResultElement to the current list of
     * LiftResultElements for the MiningLiftResult.
     * <p>
     * This method is not part of the public interface
     * to the MiningLiftResult class, so it is protected.
     *
     * @param lrElement a LiftResultElement object
     *
     */

    protected void addLiftElement(LiftResultElement lrElement)
    {
        liftResultElement.addElement(lrElement);
    }

    /**
     * Returns a Lift Result Element array from an instance of
     * a lift result.
     *
     * @return  a Lift Result Element array, or <code>null</code> if
     * there are no elements
     *
     * @see LiftResultElement
     */
    public LiftResultElement[] getLiftResultElements ()
    {
        // With no elements this returns null rather than an empty array; toString relies on that.
        if ( liftResultElement.size() == 0 ) {
            return null;
        }
        // Each call returns a new typed array, so changing it does not alter the stored list,
        // although the elements themselves are shared.
        Object[] objs = liftResultElement.toArray();
        LiftResultElement[] elems = new LiftResultElement[objs.length];
        System.arraycopy(objs, 0, elems, 0, objs.length);
        return elems;
    }

    /**
     * Please refer to super class definition - <code>getTableName</code> 
     * in <code>LocatableObject</code> class.
     * This method returns the lift table name: LIFT_TABLE_NAME
     */

    public String getTableName() {
       return LIFT_TABLE_NAME ;
    }

    /** Deletes a computed lift result
     *
     * @param dmsConn A connection to the DMS
     * @param resultName Mining Lift result name that should be removed from the DMS 
     *
     * @exception InvalidArgumentException If either of the required 
     * parameters <code>dmsConn</code> or <code>resultName</code> 
     * is <code>null</code>
     * @exception MiningObjectException If the lift result specified by
     * <code>resultName</code> does not exist in the DMS
     * @exception ODMException If an error occurs with the DMS
     * @exception SQLException Throws an exception when an unexpected error occurred in the database 
     */
    public static void remove(Connection dmsConn, String resultName) 
        throws InvalidArgumentException, MiningObjectException, 
        SQLException, ODMException {
        if (dmsConn == null)
        {
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                                               new String[] {"dmsConn"});
        }
        if (resultName == null) {
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                                               new String[] {"resultName"});
        }
        // Unlike MiningBuildResult, a failed name check propagates as ODMException without being
        // rewrapped.
        MiningObject.getStringCheck().checkChar64(resultName, "resultName");
        
        java.sql.Connection conn = dmsConn.getDBConnection();

        PreparedStatement dprepStmt = null;
        ResultSet  rs = null;
        // Auto-commit is turned off so both deletes commit or roll back together. The caller's
        // setting is saved and put back in finally.
        boolean auto_committing = conn.getAutoCommit();
        conn.setAutoCommit(false);
        boolean complete = false;
        try {
            /*
             * Get LIFT_RESULT_ID from ODM_LIFT_RESULT
             */
            int liftResultId = -1;

            dprepStmt = conn.prepareStatement(QUERY_LIFT_RESULT_ID);
            dprepStmt.setString(1, resultName);
            rs = dprepStmt.executeQuery();

            // A missing name is an error here, whereas restore returns null for it.
            if (rs.next()) {
                int col = 1;
                liftResultId = rs.getInt(col++);
            }
            else {
                Object[] params = new Object[] {"compute lift result",
                                                resultName };
                throw new MiningObjectException(Integer.parseInt("41709") , params);
            }
            rs.close();
            rs = null;
            // Each statement is closed before dprepStmt is reassigned, so only the last one is
            // left for finally.
            dprepStmt.close();
            /*
             * remove lift result entries from the statistic table
             */
            dprepStmt = conn.prepareStatement(LIFT_RESULT_ENTRY_REMOVE);
            // Entry rows are removed first, by the ID looked up above, then the parent row by
            // name.
            dprepStmt.setInt(1, liftResultId);
            dprepStmt.execute();
            dprepStmt.close();
            
            /*
             * remove lift result from ODM_LIFT_RESULT table
             */
            dprepStmt = conn.prepareStatement(LIFT_RESULT_REMOVE);
            dprepStmt.setString(1, resultName);
            dprepStmt.execute();   
            // Set only after both deletes have run. Any exception before this point leaves it
            // false, and finally rolls back.
            complete = true;
        }
        finally {
            if (conn != null) {              
                if (complete) {
                    conn.commit();
                } else {
                    conn.rollback();
                }
                // Done after the commit or rollback so the connection returns in the caller's
                // auto-commit mode.
                conn.setAutoCommit(auto_committing);

                // rs is nulled after its normal close, so it is closed here only when an exception
                // came before that point.
                if ( rs != null ) {
                    rs.close() ;
                }

                if ( dprepStmt != null ) {
                    // This may be a statement already closed above; a second close on a JDBC
                    // Statement has no effect.
                    dprepStmt.close();
                }
            }
        }
    }
    
    /** Restores a previously computed lift from the DMS.
     * 
     * @param dmsConn A connection to the DMS
     * @param resultName Mining Lift result name that will be restored from the 
     * DMS.
     *
     * @return Mining Lift Result stored in the DMS, or <code>null</code>
     * if there is no such result
     *
     * @exception InvalidArgumentException If either of the required 
     * parameters <code>dmsConn</code> or <code>resultName</code> 
     * is <code>null</code>, or if the stored data location is not
     * of the form schemaName.objectName
     * @exception ODMException If an error occurs with the DMS
     * @exception SQLException Throws an exception when an unexpected error occurred in the database 
     */
    public static MiningLiftResult restore(Connection dmsConn, String resultName) 
        throws InvalidArgumentException, SQLException, ODMException {

        if (dmsConn == null)
        {
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                                               new String[] {"dmsConn"});
        }
        if (resultName == null) {
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                                               new String[] {"resultName"});
        }
        MiningObject.getStringCheck().checkChar64(resultName, "resultName");
        
        java.sql.Connection conn = dmsConn.getDBConnection();

        PreparedStatement lprepStmt = null;
        ResultSet  rs = null;
        /*
         * restore data from ODM_LIFT_RESULT
         */
        int liftResultId = -1;
        Timestamp startTime;
        Timestamp completeTime;
        String dataLoc;
        String miningModel;
        Location loc = null;

        try {
            int col = 1;
            
            lprepStmt = conn.prepareStatement(LIFT_RESULT_RESTORE);
            lprepStmt.setString(1, resultName);
            rs = lprepStmt.executeQuery();

            // No row means no such result, and null is returned without reading any entries.
            if (rs.next()) {
                col = 1;

                liftResultId = rs.getInt(col++);
                startTime = rs.getTimestamp(col++);
                completeTime = rs.getTimestamp(col++);
                dataLoc = rs.getString(col++);
                miningModel = rs.getString(col++);
            }
            else {
                // The finally block still runs on this return and closes the cursor and statement.
                return null;
            }
        }
        finally {
            if ( rs != null ) {
                rs.close() ;
            }
            if ( lprepStmt != null ) {
                lprepStmt.close();
            }
            rs = null;
        }

        // Parsing happens after the cursor is closed. A malformed value is reported with the label
        // "location", not the stored string.
        if ( dataLoc != null ) {
            // stored as "schemaName.objectName"
            StringTokenizer st = new StringTokenizer(dataLoc, ".");  
            if ( st.countTokens() != 2) {
                throw new InvalidArgumentException(Integer.parseInt("41015"), new String[] {"location", "schemaName.objectName"});
            }
            String schemaName = st.nextToken();
            String objectName = st.nextToken();
            loc = new Location(objectName, schemaName); 
        }

        MiningLiftResult mlr = new MiningLiftResult();
        // The name comes from the argument rather than a column; it equals the stored NAME because
        // the query matched on it.
        mlr.setName(resultName);
        mlr.setStartingTimestamp(startTime);
        mlr.setCompletionTimestamp(completeTime) ;        
        mlr.setInputMiningData(loc);
        mlr.setMiningModel(miningModel);

        /*
         * Restore lift statistic table for the lift result
         */
        PreparedStatement prepStmt = null;

        try {
            prepStmt = conn.prepareStatement(LIFT_ENTRY_RESTORE);
            // The ID read above selects the entry rows. A result with no entries adds nothing, and
            // getLiftResultElements then returns null.
            prepStmt.setInt(1, liftResultId);

            rs = prepStmt.executeQuery();

            /*
             * construct lift result obj from the result set
             */
            while (rs.next()) {
                LiftResultElement ledata = new LiftResultElement();
                int colIdx = 1;
                ledata.setPercentageOfRecordsCumulative(rs.getFloat(colIdx++));
                ledata.setLiftQuantile(rs.getFloat(colIdx++));
                ledata.setLiftCumulative(rs.getFloat(colIdx++));
                // The two cumulative counts are read as int; the other five columns are read as
                // float.
                ledata.setNumberOfTargetsCumulative(rs.getInt(colIdx++));
                ledata.setNumberOfNonTargetsCumulative(rs.getInt(colIdx++));
                ledata.setTargetDensity(rs.getFloat(colIdx++));
                ledata.setTargetDensityCumulative(rs.getFloat(colIdx++));
                mlr.addLiftElement(ledata);
            }
            rs.close();
            prepStmt.close();
        }
        catch (SQLException e) {
            throw e;
        }
        return mlr;
    }
    
    public static String[] listContents(Connection dmsConn) {
        return LocatableObject.listContentsInternal(dmsConn, LIFT_TABLE_NAME);
    }
    
    public static String[] listContents(Connection dmsConn, 
                                        Date start, 
                                        Date end) { 
        return LocatableObject.listContentsInternal(dmsConn,
                                                    LIFT_TABLE_NAME, start, end);
    }
    
    public static String[] listContents(Connection dmsConn, 
                                        Date start, 
                                        Date end, 
                                        String matchName) { 
        // This call passes matchName before the dates, unlike the parameter order of this method.
        return LocatableObject.listContentsInternal(dmsConn, LIFT_TABLE_NAME, matchName, 
                                                    start, end);
    } 
    
    public String toString() {
        String result = "";
        LiftResultElement[] les = getLiftResultElements();
        if ( les == null ) {
            return "No Lift result entries found";
        }
        for ( int i = 0; i < les.length; i++ ) {
            // Each element goes on its own line, prefixed with its index, e.g. "\n
            // LiftResultElement[0]: " followed by that element's text.
            result += "\n" + "    LiftResultElement[" + i + "]: ";        
            result += les[i].toString();
        }
        return result;
    }    
}
