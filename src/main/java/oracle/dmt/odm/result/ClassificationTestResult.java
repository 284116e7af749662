package oracle.dmt.odm.result;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import oracle.dmt.dmutil.base.Enumerations;
import oracle.dmt.dmutil.messagelog.MessageLog;
import oracle.dmt.odm.CategoryMatrix;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.Location;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.StringCheck;
import oracle.dmt.odm.internal.util.EISUtils;

/**
 * Class containing classification test results.
 * Java class: oracle.dmt.odm.result.ClassificationTestResult.
 * Extends: oracle.dmt.odm.result.MiningTestResult.
 */
public class ClassificationTestResult extends MiningTestResult {

    /**
     * Constructor.
     * Calls super.
     */
    protected ClassificationTestResult() {
        // All fields keep Java defaults: id and accuracy are 0 and the confusion matrix is null.
        super();

    }

    /**
     * Constructor.
     *
     * @param id                          Mining test result unique id.
     * @param name                        testResult name.
     * @param startingTimestamp           start time.
     * @param completionTimestamp         end time.
     * @param inputMiningData             Mining Data.
     * @param miningModelName             Mining Model.
     * @param percentageMissingTargets    percentage of missing targets.
     * @param percentageMissingPredictors percentage of missing predictors.
     * @param accuracy                    accuracy of testResult.
     * @param confusionMatrix             confusion matrix.
     */
    protected ClassificationTestResult(int id,
                             String name,
                             Date startingTimestamp,
                             Date completionTimestamp,
                             Location inputMiningData,
                             String miningModelName,
                             float percentageMissingTargets,
                             float percentageMissingPredictors,
                             float accuracy,
                             CategoryMatrix confusionMatrix) {
        // None of these setters validate, so null names, timestamps or matrices are stored as
        // given.
        this.setId(id);
        this.setName(name);
        this.setStartingTimestamp(startingTimestamp);
        this.setCompletionTimestamp(completionTimestamp);
        this.setInputMiningData(inputMiningData);
        this.setMiningModel(miningModelName);
        this.setPercentageMissingTargets(percentageMissingTargets);
        this.setPercentageMissingPredictors(percentageMissingPredictors);
        this.setAccuracy(accuracy);
        this.setConfusionMatrix(confusionMatrix);
    }

    /**
     * get spec for sql table, for update.
     *
     * @return table spec.
     */
    protected String getTableSpec() {
        // The spec makes TEST_RESULT_ID both the primary key and a foreign key to
        // ODM_TEST_RESULT(ID), so each test result has at most one classification row.
        return tableSpec;
    }


    /**
     * Get table name.
     */
    protected String getTableName() {
        return RESULT_TABLE_NAME;
    }

    /**
     * Sets confusionMatrix.
     *
     * @param confusionMatrix CategoryMatrix
     */
    protected void setConfusionMatrix(CategoryMatrix confusionMatrix) {
        this.m_confusionMatrix = confusionMatrix;
    }

    /**
     * Gets the confusionMatrix.
     *
     * @return confusionMatrix
     */
    public CategoryMatrix getConfusionMatrix() {
        return this.m_confusionMatrix;
    }

    /**
     * Sets accuracy of test result.
     *
     * @param accuracy float
     */
    protected void setAccuracy(float accuracy) {
        this.m_accuracy = accuracy;
    }

    /**
     * Gets the accuracy of the test result.
     *
     * @return accuracy of the test result
     */
    public float getAccuracy() {
        return this.m_accuracy;
    }

    /**
     * Sets Id.
     *
     * @param id int
     */
    protected void setId(int id) {
        this.m_id = id;
    }

    /**
     * Gets the id of the test result.
     *
     * @return id of test result
     */
    protected float getId() {
        return m_id;
    }

    ////////////////////////////////////////////
    // RESTORE


    /**
     * Factory.
     * Used by {@link oracle.dmt.odm.result.ClassificationTestResult#restore}
     *
     * @param conn         server connection.
     * @param resultName   mining test result name.
     * @return test result, or null if no result with resultName exists.
     * @throws oracle.dmt.odm.InvalidArgumentException
     *          on invalid argument name
     */
    protected static ClassificationTestResult restoreSql(Connection conn,
                                                         String resultName)
            throws InvalidArgumentException, ODMException {

        // Checked before the length check, which needs a non-null string. Both argument errors are
        // raised outside the try below and reach the caller unwrapped.
        if (resultName == null) {
            throw new InvalidArgumentException(Integer
                    .parseInt("41001"),
                    new String[]{"resultName"});
        }

        // Enforces the 64-character limit on result names.
        MiningObject.getStringCheck().checkChar64(resultName, "resultName");

        try {
            BigDecimal bigDecimalID = null;
            String name = null;
            String miningModelNameString = null;
            Timestamp startTimeStamp = null;
            Timestamp stopTimeStamp = null;
            String locationName = null;
            BigDecimal accuracy = null;

            ClassificationTestResult testResult = null;

            // double single quotes so the name stays inside the SQL literal
            String sql = EISUtils.getReplacedString(ClassificationTestResult.SELECT_TEST_RESULT_SQL,
                    "{name}", resultName.replace("'", "''"));
            Statement stmt = null;
            ResultSet rset = null;
            CategoryMatrix confusionMatrix = null;
            // The finally block closes the result set and then the statement, including on the
            // early return of null.
            try {
                stmt = conn.createStatement();
                rset = stmt.executeQuery(sql);

                // Only the first matching row is read. An unknown name gives null rather than an
                // exception.
                if (rset.next()) {
                    // The read order must match the SELECT list: ID, NAME, START_TIMESTAMP,
                    // END_TIMESTAMP, DATA_LOCATION, MODEL_NAME, ACCURACY.
                    int index = 1;
                    bigDecimalID = rset.getBigDecimal(index++);
                    name = rset.getString(index++);
                    startTimeStamp = rset.getTimestamp(index++);
                    stopTimeStamp = rset.getTimestamp(index++);
                    locationName = rset.getString(index++);
                    miningModelNameString = rset.getString(index++);
                    accuracy = rset.getBigDecimal(index++);
                } else {
                    return null;
                }
            } finally {
                if (rset != null) {
                    rset.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            }

            // The matrix is restored after the statement is closed. It uses the test result id,
            // which is also its CATEGORY_MATRIX_ID, as the delete statements show.
            Location dataLocationObject = new Location(locationName);
            confusionMatrix = new CategoryMatrix();
            confusionMatrix.restore(conn,
                    bigDecimalID.intValue());

            // Missing-target and missing-predictor percentages are restored as 0, and a null
            // ACCURACY becomes 0.
            testResult = new ClassificationTestResult(bigDecimalID.intValue(),
                    name,
                    startTimeStamp,
                    stopTimeStamp,
                    dataLocationObject,
                    miningModelNameString,
                    0,
                    0,
                    accuracy == null ? 0 : accuracy.floatValue(),
                    confusionMatrix);
            return testResult;
        } catch (Exception exc) {
            // Any failure, including SQL errors and matrix restore errors, becomes error 41710
            // with the result name as its argument.
            throw new MiningObjectException(Integer.parseInt("41710"),
                    new String[]{resultName});
        }
    }

    /**
     * Factory.
     * Any failure is reported as a MiningObjectException and recorded in the message log.
     * If no result with resultName exists, returns null.
     *
     * @param connection server connection.
     * @param resultName mining test result name.
     * @return test result.
     * @throws oracle.dmt.odm.InvalidArgumentException
     *          on invalid argument name
     * @throws oracle.dmt.odm.ODMException
     *          on server error, with cause, see exception
     */
    public static ClassificationTestResult restore(oracle.dmt.odm.Connection connection,
                                                   String resultName)
            throws InvalidArgumentException, ODMException {

        // Recorded for the message log. The connection's toString is called here, so the
        // connection must not be null.
        m_method_id = new StringBuffer("restore(")
                .append(connection.toString())
                .append(",")
                .append(resultName)
                .append(")")
                .toString();

        try {
            // A null result from restoreSql, meaning no such name, is passed through unchanged.
            return restoreSql(connection.getDBConnection(),
                    resultName);
        } catch (Exception ex) {
            // wrap the failure and record it in the message log
            ODMException exc =
                    new MiningObjectException(Integer.parseInt("41710"));
            // A failure while logging is ignored so the caller still receives exc. The original
            // exception survives only in the logged text and stack trace.
            try {
                // record message
                MiningObject.recordJavaClientMessage(connection.getDBConnection(),
                        ERROR,
                        CRITICAL,
                        ODM_RESULT,
                        m_module_id,
                        MessageLog.getExecutionContextID(),
                        Integer.parseInt("41710"),
                        exc.getLocalizedMessage(connection.getLocale()),
                        new StringBuffer(m_module_id).append(".")
                                .append(m_method_id)
                                .append(ex.getLocalizedMessage())
                                .toString(),
                        MessageLog.getStackTraceAsString(ex));
            } catch (Exception ignore) {

            }

            throw exc;
        }
    }

    ///////////////////////////////////////////
    // OBJECT REMOVE


    /**
     * Utility - remove ClassificationTestResult from ODM catalog,
     * together with its confusion matrix entries.
     *
     * @param con        server connection.
     * @param resultName mining test result name.
     * @throws oracle.dmt.odm.ODMException
     *          on server error, with cause, see exception
     * @throws java.sql.SQLException
     *          on SQL error
     */
    public static void remove(oracle.dmt.odm.Connection con,
                              String resultName)
            throws ODMException,
            SQLException {

        // Built before the argument checks, so it is set even when the name is rejected.
        m_method_id = new StringBuffer().append("remove(")
                .append(con.toString())
                .append(",")
                .append(resultName)
                .append(")")
                .toString();


        // check argument
        if (resultName == null) {
            throw new InvalidArgumentException(
                    Integer.parseInt("41001"),
                    new String[]{
                            "resultName"});
        }

        // Without a shared StringCheck, the static length check enforces the same 64-character
        // limit.
        StringCheck stringCheck = MiningObject.getStringCheck();
        if (stringCheck == null) { // check locally
            StringCheck.checkCharLength(resultName, resultName, 64);
        } else { // server-side use
            stringCheck.checkChar64(resultName, resultName);
        }

        String sql = null;
        java.sql.Connection conn = null;

        BigDecimal oid = null;
        Statement statement = null;


        // Autocommit is switched off for the deletes and restored in the finally block on every
        // path.
        try {
            conn = con.getDBConnection();
            // set autocommit false
            conn.setAutoCommit(false);

            // select id to delete from ODM_CATEGORY_MATRIX_ENTRY
            // double single quotes so the name stays inside the SQL literal
            sql = EISUtils.getReplacedString(ClassificationTestResult.SELECT_TEST_RESULT_SQL,
                    "{name}", resultName.replace("'", "''"));
            Vector v = EISUtils.getVectorData(conn,
                    sql);
            // Both zero and several matching rows abort the removal; the catch below reports them
            // as error 41711.
            if (v.size() == 1) {
                Object[] objs = (Object[]) v.get(0);
                // The first column of the SELECT is ID.
                oid = (BigDecimal) objs[0];
            } else {
                // exactly one matching result is required
                throw new Exception();
            }

            // delete from ODM_CATEGORY_MATRIX_ENTRY
            sql = EISUtils.getReplacedString(ClassificationTestResult.DELETE_ODM_CATEGORY_MATRIX_ENTRY_SQL,
                    "{id}",
                    new StringBuffer().append(oid.intValue()).append("").toString());

            // delete from catalog ODM_CATEGORY_MATRIX_ENTRY
            statement = conn.createStatement();
            // Deletion runs from child to parent: matrix entries, then the classification row, and
            // ODM_TEST_RESULT last. CLASS_TEST_RESULT_FK references ODM_TEST_RESULT(ID), so the
            // parent row must go last.
            statement.execute(sql);
            // All steps are committed together after the last one, so a failure in a later step
            // rolls back the earlier deletions.

            // delete from ODM_CLASSIFICATION_TEST_RESULT
            sql = EISUtils.getReplacedString(ClassificationTestResult.DELETE_ODM_CLASSIFICATION_TEST_RESULT_SQL,
                    "{id}",
                    new StringBuffer().append(oid.intValue()).append("").toString());

            // delete from catalog ODM_CLASSIFICATION_TEST_RESULT
            statement.execute(sql);


            // delete from ODM_TEST_RESULT
            sql = EISUtils.getReplacedString(ClassificationTestResult.DELETE_ODM_TEST_RESULT_SQL,
                    "{id}",
                    new StringBuffer().append(oid.intValue()).append("").toString());

            // delete from catalog ODM_TEST_RESULT
            // The parent row is removed only after its classification row is gone.
            statement.execute(sql);
            conn.commit();
        } catch (Exception exc) {
            try {
                conn.rollback();
            } catch (Exception rollbackExc) {
            }

            ODMException ed =
                    new MiningObjectException(Integer.parseInt("41711"),
                            new String[]
                                    {resultName});
            try {
                // record message
                MessageLog.recordDiagnosticMessage(con.getDBConnection(),
                        Enumerations.MessageType.ERROR,
                        Enumerations.MessageLevel.CRITICAL,
                        Enumerations.MessageGroup.ODM_RESULT,
                        con.getUser(),
                        m_module_id,
                        m_process_id,
                        MessageLog.getExecutionContextID(),
                        Integer.parseInt("41710"),
                        ed.getLocalizedMessage(),
                        new StringBuffer().append(m_module_id).append(".").append(m_method_id).append(exc.getLocalizedMessage()).toString(),
                        MessageLog.getStackTraceAsString(exc),
                        Enumerations.MessageSubComponent.ODM_CLIENT,
                        Enumerations.MessageSubComponent.ODM_SERVER_JAVA,
                        MessageLog.getErrorInstanceID());
            } catch (Exception e) {
            }
            throw ed;

        } finally {
            // Restores the connection's default commit mode even when removal fails.
            conn.setAutoCommit(true);
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * Returns string representation of object for debugging.
     *
     * @return string representation
     */
    public String toString() {
        String result = "";

        // m_confusionMatrix must be set before this is called, because its toString is used.
        result += "\nTest Result Id: " + this.m_id;
        result += "\nAccuracy: " + this.m_accuracy;
        result += "\nConfusion Matrix: " + this.m_confusionMatrix.toString();
        return result;
    }


    ////////////////////////////////////////////////////////////////////
    // CONSTANTS


    /**
     * Message record variables for {@link oracle.dmt.dmutil.messagelog.MessageLog message log}.
     */
    private final static Enumerations.MessageTypeType ERROR = Enumerations.MessageType.ERROR;

    private final static Enumerations.MessageLevelType CRITICAL = Enumerations.MessageLevel.CRITICAL;

    private final static Enumerations.MessageGroupType ODM_RESULT = Enumerations.MessageGroup.ODM_RESULT;

    private static Enumerations.TraceSettingType m_traceSetting = Enumerations.TraceSetting.OFF;
    private static String m_module_id =
            "oracle.dmt.odm.result.ClassificationTestResult";
    /**
     * Shared by all calls; each restore or remove overwrites it, and a logged failure reads it.
     */
    private static String m_method_id = "ClassificationTestResult()";
    private static String m_process_id = "0";

    private float m_id;

    /**
     * the accuracy of the test result record.
     */
    private float m_accuracy;

    /**
     * the confusion matrix of the test result record.
     */
    private CategoryMatrix m_confusionMatrix;


    //////////////////////////////////////////////////////
    // DATABASE & TABLE NAMES etc.

    /**
     * query string for a classification test result by name.
     */
    private static final String SELECT_TEST_RESULT_SQL = "SELECT ID, NAME, START_TIMESTAMP, END_TIMESTAMP, DATA_LOCATION, MODEL_NAME, ACCURACY FROM ODM_TEST_RESULT, ODM_CLASSIFICATION_TEST_RESULT WHERE NAME = '" +
            "{name}" +
            "'" +
            "AND ODM_TEST_RESULT.ID = ODM_CLASSIFICATION_TEST_RESULT.TEST_RESULT_ID ";

    /**
     * query string for the confusion matrix entries of a test result.
     */
    private static final String SELECT_ODM_CATEGORY_MATRIX_ENTRY_SQL = "SELECT CATEGORY_MATRIX_ID, ROW_CATEGORY, COLUMN_CATEGORY, VALUE FROM ODM_CATEGORY_MATRIX_ENTRY WHERE CATEGORY_MATRIX_ID = " +
            "{id}";

    /**
     * delete statement for the odm catalog test result.
     */
    private static final String DELETE_ODM_TEST_RESULT_SQL = "DELETE FROM ODM_TEST_RESULT WHERE ID = " +
            "{id}";

    /**
     * delete statement for the odm catalog classification test result.
     */
    private static final String DELETE_ODM_CLASSIFICATION_TEST_RESULT_SQL = "DELETE FROM ODM_CLASSIFICATION_TEST_RESULT WHERE TEST_RESULT_ID = " +
            "{id}";

    /**
     * delete statement for the odm catalog confusion matrix entries.
     */
    private static final String DELETE_ODM_CATEGORY_MATRIX_ENTRY_SQL = "DELETE FROM ODM_CATEGORY_MATRIX_ENTRY WHERE CATEGORY_MATRIX_ID = " +
            "{id}";

    /**
     * ODM catalog table name for classification test results.
     */
    private static final String RESULT_TABLE_NAME = "ODM_CLASSIFICATION_TEST_RESULT";

    // catalog
    // Table creation statement.
    private static final String tableSpec = "CREATE TABLE ODM_CLASSIFICATION_TEST_RESULT ("
            + "TEST_RESULT_ID NUMBER,"
            + "ACCURACY NUMBER,"
            + "CONSTRAINT CLASSIFICATION_TEST_RESULT_PK PRIMARY KEY (TEST_RESULT_ID),"
            + "CONSTRAINT CLASS_TEST_RESULT_FK FOREIGN KEY(TEST_RESULT_ID) REFERENCES ODM_TEST_RESULT(ID))";
}
