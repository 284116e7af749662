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
import oracle.dmt.odm.internal.StringCheck;
import oracle.dmt.odm.internal.util.EISUtils;

/**
 * The MiningApplyResult class represents the result of applying a mining model to a
 * set of scoring data. The result is stored in the mining repository. You can retrieve
 * the mining apply result from the mining repository using the restore method.
 */
public class MiningApplyResult extends MiningResult
{
    /**
     * Both fields are set only by the constructor. The schema is null when the stored output
     * location has no dot.
     */
    private String m_schemaName;

    private String m_applyOutputTableName;

    private static final String SELECT_RESULT_SQL =
            "SELECT NAME, START_TIMESTAMP, END_TIMESTAMP, DATA_LOCATION, MODEL_NAME, " +
            "OUTPUT_TABLE_LOCATION FROM ODM_APPLY_RESULT WHERE NAME = ?";

    private static final String REMOVE_RESULT_SQL =
            "DELETE FROM ODM_APPLY_RESULT WHERE NAME = ?";


    /**
     * Retrieves an existing mining apply result, given its result name.
     *
     * @param dmsConn The connection to the mining repository.
     * @param resultName The name of the result object retrieved.
     * @return The apply result object
     * @exception SQLException Thrown if any database SQL exception occurs.
     * @exception ODMException Thrown if any database generic ODM related exception occurs.
     * @exception InvalidArgumentException Thrown if an invalid argument is passed
     * in with the method call, or if no result with the given name exists.
     */
    public static MiningApplyResult restore(Connection dmsConn,
                                            String resultName)
            throws SQLException, InvalidArgumentException, ODMException {
        // When both are null, only dmsConn is reported.
        if (dmsConn == null || resultName == null) {
            Object[] argus = new Object[1];
            if (dmsConn == null) {
                argus[0] = new String("dmsConn");
            }
            else {
                argus[0] = new String("resultName");
            }
            throw new InvalidArgumentException(Integer.parseInt(
                    "41001"), argus);
        }
        StringCheck strCheck = MiningObject.getStringCheck();
        strCheck.checkChar64(resultName, "resultName");
        java.sql.Connection dbCon = dmsConn.getDBConnection();
        PreparedStatement stat = null;
        ResultSet rs = null;
        MiningApplyResult result = null;

        try {
            stat = dbCon.prepareStatement(SELECT_RESULT_SQL);
            stat.setString(1, resultName);

            rs = stat.executeQuery();

            String argu[] = new String[2];
            argu[0] = new String("MiningApplyResult");
            argu[1] = resultName;
            // No matching row is an error, not a null return, so restore never returns null when
            // it completes.
            if (!rs.next()) {
                throw new InvalidArgumentException(Integer.parseInt("41709"), argu);
            }
            String locationString =
                    rs.getString("OUTPUT_TABLE_LOCATION");
            // OUTPUT_TABLE_LOCATION is split on dots. With two or more tokens, only the first two
            // are used. With one, the whole string becomes the table name and the schema stays
            // null. Example: "S1.APPLY_OUT" gives schema S1 and table APPLY_OUT. StringTokenizer
            // skips empty tokens, so "S1..APPLY_OUT" splits the same way.
            StringTokenizer st = new StringTokenizer(locationString, ".");
            String schemaName = null;
            String applyOutputTableName = null;

            if (st.countTokens() > 1) {
                schemaName = st.nextToken();
                applyOutputTableName = st.nextToken();
            }
            else {
                applyOutputTableName = locationString;
            }

            result = new MiningApplyResult(schemaName,
                                           applyOutputTableName);

            //Name, Start timestamp and End timestamp
            result.setName(rs.getString("NAME"));
            result.setStartingTimestamp(rs.getTimestamp("START_TIMESTAMP"));
            result.setCompletionTimestamp(rs.getTimestamp("END_TIMESTAMP"));

            // Input data
            String dataLoc = rs.getString("DATA_LOCATION");
            Location data = null;

            // The input data location is optional, but when present it must split into exactly two
            // tokens; "A.B.C" or "A" is rejected.
            if (dataLoc != null) {
                st = new StringTokenizer(dataLoc, ".");
                if (st.countTokens() != 2) {
                    Object[] args1 =
                            new Object[]{
                                    new String("inputData"),
                                    new String("schemaName.objectName")
                            };
                    throw new InvalidArgumentException(
                            Integer.parseInt("41015"),
                            args1);
                }
                String schema = st.nextToken();
                String objName = st.nextToken();
                data = new Location(objName, schema);
            }
            result.setInputMiningData(data);

            // Model Name
            String modelName = rs.getString("MODEL_NAME");
            result.setMiningModel(modelName);
        } finally {
            // The result set is closed before its statement. The JDBC connection belongs to
            // dmsConn and stays open.
            if (rs != null) {
                rs.close();
                rs = null;
            }
            if (stat != null) {
                stat.close();
                stat = null;
            }


        }

        return result;
    }

    /**
     * Removes the mining apply result record from the mining repository,
     * leaving the associated output table in the database.
     *
     * @param dmsConn The connection to the mining repository.
     * @param resultName The name of the result object removed.
     * @exception SQLException Thrown if any database SQL exception occurs.
     * @exception ODMException Thrown if any database generic ODM related exception occurs.
     * @exception InvalidArgumentException Thrown if an invalid argument is passed
     * in with the method call.
     */
    public static void remove(Connection dmsConn, String resultName)
            throws SQLException, InvalidArgumentException, MiningObjectException, ODMException {
        // Leaves the output table in the database.
        remove(dmsConn, resultName, false);
    }

    /**
     * Removes the mining apply result record from the mining repository, and optionally
     * removes the mining apply result output table from the database.
     *
     * @param dmsConn The connection to the mining repository.
     * @param resultName The name of the result object removed.
     * @param dropOutputTable True to drop the mining apply result output table from the database,
     * false to leave in the database.
     * @exception SQLException Thrown if any database SQL exception occurs.
     * @exception ODMException Thrown if any database generic ODM related exception occurs.
     * @exception InvalidArgumentException Thrown if an invalid argument is passed
     * in with the method call.
     */
    public static synchronized void remove(Connection dmsConn,
                                           String resultName,
                                           boolean dropOutputTable)
            throws SQLException, InvalidArgumentException, MiningObjectException, ODMException {
        // Static synchronization serializes removes within this JVM on the class lock. When both
        // arguments are null, only dmsConn is reported.
        if (dmsConn == null || resultName == null) {
            Object[] argus = new Object[1];
            if (dmsConn == null) {
                argus[0] = new String("dmsConn");
            }
            else {
                argus[0] = new String("resultName");
            }
            throw new InvalidArgumentException(Integer.parseInt(
                    "41001"), argus);
        }
        StringCheck strCheck = MiningObject.getStringCheck();
        strCheck.checkChar64(resultName, "resultName");
        java.sql.Connection dbCon = dmsConn.getDBConnection();
        PreparedStatement stat = null;
        // The output table is dropped before the repository row is deleted, so if the delete fails
        // the table is already gone. restore throws when no such result exists, so an unknown name
        // fails before anything is dropped.
        if (dropOutputTable) {
            MiningApplyResult result =
                    MiningApplyResult.restore(dmsConn, resultName);
            if (result == null) {
                Object[] argu = {resultName, "MiningApplyResult"};
                throw new
                  MiningObjectException(
                        Integer.parseInt("41009"),
                        argu);
            }
            String applyOutputTableName = result.getApplyOutputTableName();
            if (result.getSchemaName() != null) {
                // The name is schema-qualified when one was stored, so the drop targets that
                // schema.
                applyOutputTableName =
                        result.getSchemaName() + "." + applyOutputTableName;
            }
            EISUtils.dropTable(dbCon, applyOutputTableName);
        }

        try {
            stat = dbCon.prepareStatement(REMOVE_RESULT_SQL);
            stat.setString(1, resultName);
            stat.execute();
            // The commit is on the shared connection, so any other pending work on it is committed
            // too.
            dbCon.commit();
        } finally {
            if (stat != null) {
                stat.close();
            }
        }
    }

    /**
     * Lists the names of all mining apply results in the mining repository.
     *
     * @param dmsConn The connection to the mining repository.
     * @return String array of names.
     * @exception SQLException Thrown if any database SQL exception occurs.
     * @exception InvalidArgumentException Thrown if an invalid argument is passed
     * in with the method call.
     */
    public static String[] listContents(Connection dmsConn)
            throws SQLException, InvalidArgumentException {
        if (dmsConn == null) {
            Object[] argu = {
                    new String("dmsConn")
            };
            throw new InvalidArgumentException(
                    Integer.parseInt("41001"), argu);
        }
        return LocatableObject.listContentsInternal(dmsConn, RESULT_TABLE_NAME);
    }

    /**
     * Lists the names of all mining apply results in the mining repository
     * generated between the start date and the end date.
     *
     * @param dmsConn The connection to the mining repository.
     * @param start The start date of apply result generation.
     * @param end The end date of apply result generation.
     * @return String array of names.
     * @exception SQLException Thrown if any database SQL exception occurs.
     * @exception InvalidArgumentException Thrown if an invalid argument is passed
     * in with the method call.
     */
    public static String[] listContents(Connection dmsConn,
                                        Date start,
                                        Date end)
            throws SQLException, InvalidArgumentException {
        // Null arguments are reported in parameter order; only the first null is named.
        if (dmsConn == null || start == null || end == null) {
            Object[] argu = new Object[1];
            if (dmsConn == null) {
                argu[0] = new String("dmsConn");
            }
            else if (start == null) {
                argu[0] = new String("start");
            }
            else {
                argu[0] = new String("end");
            }
            throw new InvalidArgumentException(
                    Integer.parseInt("41001"), argu);
        }
        // compare two dates to make sure end date is not earlier than start date
        if (end.compareTo(start) < 0) {
            // An end equal to start is allowed; only an end before start is rejected.
            throw new
                    InvalidArgumentException(Integer.parseInt("41013"));
        }
        return LocatableObject.listContentsInternal(dmsConn, RESULT_TABLE_NAME, start, end);
    }

    /**
     * Lists the names of all mining apply results in the mining repository
     * generated between the start date and the end date, using the specified
     * model.
     *
     * @param dmsConn The connection to the mining repository.
     * @param start The start date of apply result generation.
     * @param end The end date of apply result generation.
     * @param modelName The name of the model to use to filter result list.
     * @return String array of names.
     * @exception SQLException Thrown if any database SQL exception occurs.
     * @exception ODMException Thrown if any database generic ODM related exception occurs.
     * @exception InvalidArgumentException Thrown if an invalid argument is passed
     * in with the method call.
     */
    public static String[] listContents(Connection dmsConn,
                                        Date start, Date end,
                                        String modelName)
            throws SQLException, InvalidArgumentException, ODMException {
        if (dmsConn == null || start == null || end == null ||
            modelName == null) {
            Object[] argu = new Object[1];
            if (dmsConn == null) {
                argu[0] = new String("dmsConn");
            }
            else if (start == null) {
                argu[0] = new String("start");
            }
            else if (end == null) {
                argu[0] = new String("end");
            }
            else {
                argu[0] = new String("modelName");
            }
            throw new InvalidArgumentException(
                    Integer.parseInt("41001"), argu);
        }
        // modelName is checked before the date order, so a bad name is reported even when the
        // dates are also out of order.
        StringCheck strCheck = MiningObject.getStringCheck();
        strCheck.checkChar64(modelName, "modelName");

        // compare two dates to make sure end date is not earlier than start date
        if (end.compareTo(start) < 0) {
            throw new
                    InvalidArgumentException(Integer.parseInt("41013"));
        }
        return LocatableObject.listContentsInternal(dmsConn, RESULT_TABLE_NAME, modelName, start,
                                    end);

    }

    /**
     * Supplies the parent class with the DDL for this result kind.
     */
    protected String getTableSpec() {
        return tableSpec;
    }

    /**
     * Supplies the parent class with the table name for this result kind.
     */
    protected String getTableName() {
        return RESULT_TABLE_NAME;
    }

    /**
     * Protected; instances come from restore or from subclasses.
     */
    protected MiningApplyResult(String schemaName,
                                String applyOutputTableName) {
        m_schemaName = schemaName;
        m_applyOutputTableName = applyOutputTableName;
    }

    /**
     * Returns the mining apply result table schema name.
     *
     * @return The schema name of the mining apply result table.
     */
    public String getSchemaName() {
        return m_schemaName;
    }

    /**
     * Returns the mining apply result table name.
     *
     * @return The table name of the mining apply result table.
     */
    public String getApplyOutputTableName() {
        return m_applyOutputTableName;
    }

    /**
     * Returns a printable string representing the mining apply result table schema
     * name and the mining apply result table name. This is the default printable string.
     *
     * @return The printable string.
     */
    public String toString() {
        // Null fields print as "null".
        String tmp = "";
        tmp += "Apply output result table name: " + m_applyOutputTableName;
        tmp +=
                "\nApply output result table schema name: " + m_schemaName;
        return tmp;
    }

    // SQL string used to create the table (for ODM).
    private static final String tableSpec =
            "CREATE TABLE ODM_APPLY_RESULT " +
            "(ID NUMBER," +
            "NAME VARCHAR2(64) NOT NULL UNIQUE," +
            "STARTING_TIMESTAMP DATE," +
            "COMPLETION_TIMESTAMP DATE," +
            "DATA_LOCATION VARCHAR2(61)," +
            "MODEL_NAME VARCHAR2(64)," +
            "OUTPUT_TABLE_LOCATION VARCHAR2(61)," +
            "CONSTRAINT APPLY_RESULT_PK PRIMARY KEY (ID));";

    // Name is the name of the table for a mining apply result.
    private static final String RESULT_TABLE_NAME = "ODM_APPLY_RESULT";

}
