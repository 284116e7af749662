/*
 * Runs a Naive Bayes cross-validation task in the database. crossvalidate_execute builds the task
 * from its name; the constructor restores the CrossValidateTask and its supervised function
 * settings. The entry point then calls validate, prepareData, prepareCostMatrix, preparePrior and
 * crossvalidateNB in that order, and the last of these binds fourteen arguments to
 * ODM_NAIVE_BAYES_MODEL.CROSSVALIDATE. Every temporary table name comes from
 * DMSTask.getUniqueTmpTableName, using the task ID and a fixed suffix, so later steps find the
 * tables that earlier ones created. A finally block drops those tables and closes the task.
 * Failures are recorded as task status and logged rather than thrown out of the entry point.
 */
package oracle.dmt.odm.internal.task;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.internal.settings.function.ODMMiningFunctionSettings;
import oracle.dmt.odm.internal.util.EISUtils;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.settings.function.SupervisedFunctionSettings;
import oracle.dmt.odm.task.CrossValidateTask;
import oracle.jdbc.driver.OracleCallableStatement;

public class DMSCrossValidateTask extends DMSTestTask
{

    /**
     * Set in the constructor from getMiningTask. It supplies the settings name, input data, model
     * name and result name to the later steps.
     */
    protected CrossValidateTask m_crossValidateTask;
    /**
     * Restored by name in the constructor. A null result is turned into an exception there, so a
     * fully constructed task always holds settings.
     */
    protected SupervisedFunctionSettings m_sfs;
    /**
     * JDBC escape call with fourteen placeholders. crossvalidateNB fills them one by one through
     * argIndex, so a change to the procedure's parameters must change both places.
     */
    protected static String
    ODM_NB_CROSSVALIDATE = "{ call ODM_NAIVE_BAYES_MODEL.CROSSVALIDATE( ?,?,?,?,?,?,?,?,?,?,?,?,?,?) }";
    private static String
    m_moduleID = "oracle.dmt.odm.internal.task.DMSCrossValidateTask";

    /**
     * super(taskName, false) loads the task record. Each failure below sets the error status, logs
     * the exception and rethrows it, so crossvalidate_execute ends up with a null task object.
     */
    public DMSCrossValidateTask(String taskName) throws DMSTaskExecutionException, SQLException
    {
        super(taskName, false);

        try
        {
            // check that the task is a specialized CrossValidateTask
            try
            {
                // get the task for processing by this class
                m_crossValidateTask = (CrossValidateTask)getMiningTask();
                serverTrace(getDBConnection(), "DMSCrossValidateTask.DMSCrossValidateTask: Typecasted to CrossValidateTask");
            }
            catch (ClassCastException ce)
            {
                // A task of another type stops here with message code 42209, carrying the task
                // name and the expected type name.
                Object[] messageArgs = new Object[]
                                   {
                                     taskName,
                                     "CrossValidateTask"
                };
                DMSTaskExecutionException ex =
                    new DMSTaskExecutionException(Integer.parseInt("42209"),
                                                  messageArgs);

                setErrorStatus(ex.getLocalizedMessage());
                MiningObject.logException(getDBConnection(), m_moduleID,
                                          "DMSCrossValidateTask", ex);
                throw ex;
            }

            // get handle on settings
            m_sfs =
                    (SupervisedFunctionSettings)ODMMiningFunctionSettings.restore(super.getDBConnection(),
                                                                                  m_crossValidateTask.getSettingsName());
            // A null result from restore is reported at once with message code 42301, rather than
            // failing later when the settings are first used.
            if (m_sfs == null)
            {
                Object[] messageArgs = new Object[]
                                   {
                                     m_crossValidateTask.getSettingsName()
                };
                DMSTaskExecutionException ex =
                    new DMSTaskExecutionException(Integer.parseInt("42301"),
                                                  messageArgs);
                setErrorStatus(ex.getLocalizedMessage());
                MiningObject.logException(getDBConnection(), m_moduleID,
                                          "DMSCrossValidateTask", ex);

                throw ex;
            }
            serverTrace(getDBConnection(), "DMSCrossValidateTask.DMSCrossValidateTask: Restored MiningFunctionSettings");
        }
        catch (ClassCastException cce)
        {
            // Only the settings cast can reach this catch, because the task cast is handled by the
            // inner catch. m_crossValidateTask is therefore already set when its settings name is
            // read.
            Object[] messageArgs = new Object[]
                               {
                                 m_crossValidateTask.getSettingsName()
            };
            DMSTaskExecutionException ex =
                new DMSTaskExecutionException(Integer.parseInt("42300"),
                                              messageArgs);
            setErrorStatus(ex.getLocalizedMessage());
            MiningObject.logException(getDBConnection(), m_moduleID,
                                      "DMSCrossValidateTask", ex);

            throw ex;
        }
        catch (SQLException se)
        {
            // SQL failures from restore or tracing are recorded as the task's status and rethrown
            // unchanged.
            setErrorStatus(se.getLocalizedMessage());
            MiningObject.logException(getDBConnection(), m_moduleID,
                                      "DMSCrossValidateTask", se);
            throw se;
        }
    }


    /**
     * Entry point that catches every exception, so no failure propagates to the caller. The
     * outcome is visible only through the task status and the log.
     */
    public static void crossvalidate_execute(String taskName)
    {

        // construct a task object
        int taskID = -1;
        // If construction throws, the task stays null and taskID stays -1. The finally block tests
        // both and skips cleanup, because the temporary table names cannot be derived without an
        // ID.
        DMSCrossValidateTask dmsCrossValidateTask = null;
        try
        {
            // construct a cross validate task object
            dmsCrossValidateTask = new DMSCrossValidateTask(taskName);
            taskID = dmsCrossValidateTask.getTaskID();

        }
        catch (Exception e)
        {
            // construction can fail before we have read the taskID and can set failure status
            // essentially return, the construction failure should have set appropriate logs
        }

        // The order matters. prepareData creates the discretization tables whose names the cost
        // matrix and prior steps pass on, and crossvalidateNB binds the names of the tables all of
        // them produce.
        try
        {
            // step 1: validate
            if (dmsCrossValidateTask != null)
            {
                dmsCrossValidateTask.validate();

                // step 2: prepare data
                dmsCrossValidateTask.prepareData();

                // data preparation for the cost matrix
                dmsCrossValidateTask.prepareCostMatrix();

                //data preparation for Prior
                dmsCrossValidateTask.preparePrior();

                // step 3: cross validate
                dmsCrossValidateTask.crossvalidateNB();

                // Success is recorded only after every step has returned, with a null message.
                dmsCrossValidateTask.setSuccessStatus(null);
            }
        }
        catch (Exception e)
        {
            // A failure in any step records the exception message as the error status and logs it
            // under the label test_execute.
            dmsCrossValidateTask.setErrorStatus(e.getMessage());
            MiningObject.logException(dmsCrossValidateTask.getDBConnection(),
                                      m_moduleID, "test_execute", e);

        }
        finally
        {
            // Runs whether the steps succeeded or failed. It rebuilds six table names from the
            // same suffixes the steps used and drops each one, so a new suffix used by a step
            // would need a matching drop here.
            if (dmsCrossValidateTask != null && taskID != -1)
            {
                String numericalTable =
                    DMSTask.getUniqueTmpTableName(taskID, "DS_NM_AA");
                String categoricalTable =
                    DMSTask.getUniqueTmpTableName(taskID, "DS_CT_AA");
                String fastTestTA =
                    DMSTask.getUniqueTmpTableName(taskID, "TS_PR_AA");
                String TransposedFastSparseTestTA =
                    DMSTask.getUniqueTmpTableName(taskID, "TS_PR_AT");
                String AttribRelTable =
                    DMSTask.getUniqueTmpTableName(taskID, "ART_");
                String priorTable =
                    DMSTask.getUniqueTmpTableName(taskID, "IP_");

                EISUtils.dropTable(dmsCrossValidateTask.getDBConnection(),
                                   numericalTable);
                EISUtils.dropTable(dmsCrossValidateTask.getDBConnection(),
                                   categoricalTable);
                EISUtils.dropTable(dmsCrossValidateTask.getDBConnection(),
                                   fastTestTA);
                EISUtils.dropTable(dmsCrossValidateTask.getDBConnection(),
                                   TransposedFastSparseTestTA);
                EISUtils.dropTable(dmsCrossValidateTask.getDBConnection(),
                                   AttribRelTable);
                EISUtils.dropTable(dmsCrossValidateTask.getDBConnection(),
                                   priorTable);

                // The task is closed only after the drops, because every drop uses its connection.
                dmsCrossValidateTask.close();

            }
        }

    }

    /**
     * Performs no checks, although crossvalidate_execute still calls it as the first step.
     */
    protected void validate()
    {
        // no validation is performed here
    }

    /**
     * Passes this task's connection, ID, input data specification, its location access data and
     * the restored settings to the static prepareData.
     */
    protected void prepareData() throws DMSTaskExecutionException, SQLException,
                                        ODMException,
                                        InvalidArgumentException, MiningObjectException
    {
        serverTrace(getDBConnection(), "DMSCrossValidateTask.prepareData()");
        PhysicalDataSpecification pds = m_crossValidateTask.getTaskInputData();

        // get at LocationAccess
        LocationAccessData lad = pds.getLocationAccessData();

        // prepare the test set and discretize
        prepareData(getDBConnection(), getTaskID(), pds, lad, m_sfs);
    }

        /**
         * Acts only for classification settings that carry a cost matrix, writing it to the task's
         * CM_ table. When automatic binning is required, the two discretization table names are
         * passed along; otherwise both arguments are null.
         */
        protected void prepareCostMatrix() throws SQLException, ODMException
        {
            if(m_sfs instanceof ClassificationFunctionSettings)
            {
              ClassificationFunctionSettings CFS = (ClassificationFunctionSettings)m_sfs;
              int taskID = getTaskID();
              Connection dbConn = getDBConnection();

              // prepare the cost matrix
              if(CFS.getCostMatrix() != null)
              {
                String costMatrixTable = DMSTask.getUniqueTmpTableName(taskID,"CM_");
                String fastTestTA = null, fastTestTAT = null;

                if(true == EISUtils.isAutomaticBinningRequired(CFS))
                {
                  fastTestTA = DMSTask.getUniqueTmpTableName(taskID,"DS_NM_AA");
                  fastTestTAT = DMSTask.getUniqueTmpTableName(taskID,"DS_CT_AA");
                } 
                EISUtils.prepareCostMatrix(dbConn, costMatrixTable, fastTestTA, fastTestTAT, CFS);
              }
           }
        }
         /**
          * Acts only for classification settings with user-set priors, writing them to the task's
          * IP_ table. The discretization table names are passed only when automatic binning is
          * required.
          */
         protected void preparePrior() throws SQLException, ODMException
        {
            if(m_sfs instanceof ClassificationFunctionSettings)
            {
              ClassificationFunctionSettings CFS = (ClassificationFunctionSettings)m_sfs;
              //check if prior probabilities have been set by the user
              if(CFS.getPriors() != null)
              {
                int taskID = getTaskID();
                  Connection dbConn = getDBConnection();
                  String priorTable = DMSTask.getUniqueTmpTableName(taskID,"IP_");
                  String fastTestTA = null, fastTestTAT = null;

                  if(true == EISUtils.isAutomaticBinningRequired(CFS))
                  {
                    fastTestTA = DMSTask.getUniqueTmpTableName(taskID,"DS_NM_AA");
                    fastTestTAT = DMSTask.getUniqueTmpTableName(taskID,"DS_CT_AA");
                  } 
 
                  EISUtils.preparePrior(dbConn, priorTable, fastTestTA, fastTestTAT, CFS);
               }
           }
        }

    /**
     * Creates the bin tables through EISUtils.createBinTables, which returns whether preprocessing
     * is needed. Only when it is needed is a DMSBuildTableSet holding both discretization names
     * passed to DMSTestTask.prepareData; otherwise that argument is null.
     */
    public static void prepareData(Connection dbConn, int taskID, PhysicalDataSpecification pds, LocationAccessData lad, SupervisedFunctionSettings mfs)
            throws DMSTaskExecutionException, SQLException, ODMException,
                   InvalidArgumentException, MiningObjectException
    {
        // names of tables produced
        String discretizeNumericData = DMSTask.getUniqueTmpTableName(taskID,"DS_NM_AA");
        String discretizeCategoricalData = DMSTask.getUniqueTmpTableName(taskID,"DS_CT_AA");

               // schema needed for procedural calls
               String dmSchema = ShareUtils.getStringConfigParam(dbConn, "ODM_CONFIGURATION", "ODM_SCHEMA");
               String instDataFormat = ShareUtils.getStringConfigParam(dbConn, "ODM_CONFIGURATION", "ODM_SCHEMA");


               // Receives both target table names and the source object's name and schema. Its
               // boolean result decides whether those tables are handed to the test preparation.
               boolean needPreprocess = EISUtils.createBinTables(dbConn, mfs, lad.getObjectName(), lad.getSchema(),
                                                                                                         discretizeNumericData,discretizeCategoricalData,
                                                                                                         dmSchema, instDataFormat, pds );

        // perform the data preparation
        String discretizeNumericTable = null;
        String discretizeCategoricalTable = null;
        if (true == needPreprocess)
        {

            discretizeNumericTable = discretizeNumericData;
            discretizeCategoricalTable = discretizeCategoricalData;
        }
        // Stays null unless preprocessing was needed. It is built with the no-argument
        // constructor, and the names are set explicitly afterwards.
        DMSBuildTableSet dmsBuildTableSet = null;
        if(discretizeNumericTable != null || discretizeCategoricalTable != null)
        {
            dmsBuildTableSet = new DMSBuildTableSet();
            dmsBuildTableSet.setCategoricalDiscretizationTableName(discretizeCategoricalTable);
            dmsBuildTableSet.setNumericalDiscretizationTableName(discretizeNumericTable);
        }
        else
        {
            discretizeCategoricalData = null;
            discretizeNumericTable = null;
        }
        DMSTestTask.prepareData(dbConn, taskID, dmsBuildTableSet, pds, lad, mfs);
    }

    /**
     * Derives every temporary table name from taskID and reads the singleton and pairwise
     * thresholds from the algorithm settings. If those settings are not NaiveBayesSettings, the
     * cast throws ClassCastException.
     */
    public static void crossvalidateNB(Connection dbConn, int taskID,
                                       String inputModelName,
                                       String testResultName,
                                       LocationAccessData lad,
                                       SupervisedFunctionSettings mfs)
            throws DMSTaskExecutionException, SQLException
    {
        DMSTask.serverTrace(dbConn,
                            "DMSCrossValidateTask.crossvalidateNB:In the crossvalidateNB static method"
                            , m_moduleID,
                            "" + taskID);

        String mtFastTestTAT =
            DMSTask.getUniqueTmpTableName(taskID, "TS_PR_AT");
        NaiveBayesSettings nbs =
        (NaiveBayesSettings)(mfs.getMiningAlgorithmSettings());
        float singleThreshold = nbs.getSingletonThreshold();
        float pairThreshold = nbs.getPairwiseThreshold();
        String mtAttribRelTable = DMSTask.getUniqueTmpTableName(taskID, "ART_");
        String mtPriorTable = DMSTask.getUniqueTmpTableName(taskID,"IP_");
        String mtCostMatrixTable = null;
        // The CM_ name is bound only for classification settings that have a cost matrix. In every
        // other case the last procedure argument is bound as null.
        if(mfs instanceof ClassificationFunctionSettings)
        mtCostMatrixTable = (((ClassificationFunctionSettings)mfs).getCostMatrix() != null) ? DMSTask.getUniqueTmpTableName(taskID, "CM_") : null;
        // Uses only the first target attribute. An empty target array would throw
        // ArrayIndexOutOfBoundsException here.
        String mtTargetColName = mfs.getTargetAttributes()[0].getName();
        DMSTask.serverTrace(dbConn,
                            "DMSCrossValidateTask.crossvalidateNB:mtTargetColName=" +
                            mtTargetColName, m_moduleID, "" + taskID);
        // The input data location is passed as the string produced by LocationAccessData.toString.
        String mtDataTableName = lad.toString();
        String testDiscTables = DMSTask.getUniqueTmpTableName(taskID, "DS_CT_AA");
        OracleCallableStatement statement =
            (OracleCallableStatement)dbConn.prepareCall(ODM_NB_CROSSVALIDATE);
        // JDBC parameters are numbered from 1, so the fourteen bindings below occupy placeholders
        // 1 to 14 in the procedure's order.
        int argIndex = 1;

        MiningObject.setStringValue(statement, argIndex++, mtFastTestTAT);
        MiningObject.setStringValue(statement, argIndex++, mtDataTableName);
        MiningObject.setStringValue(statement, argIndex++, "SEQUENCE_ID");
        MiningObject.setStringValue(statement, argIndex++, "ATTRIBUTE_NAME");
        MiningObject.setStringValue(statement, argIndex++, "VALUE");
        MiningObject.setStringValue(statement, argIndex++, mtTargetColName);
        MiningObject.setFloatValue(statement, argIndex++, new Float(singleThreshold));
        MiningObject.setFloatValue(statement, argIndex++, new Float(pairThreshold));
        MiningObject.setStringValue(statement, argIndex++, mtAttribRelTable);
        MiningObject.setStringValue(statement, argIndex++, mtPriorTable);
        MiningObject.setStringValue(statement, argIndex++, testResultName);
        MiningObject.setStringValue(statement, argIndex++, testDiscTables);
        // The procedure receives the task ID as a string, not as a number.
        MiningObject.setStringValue(statement, argIndex++, taskID + "");
        MiningObject.setStringValue(statement, argIndex++, mtCostMatrixTable);
        DMSTask.serverTrace(dbConn,
                            "DMSCrossValidateTask.crossvalidateNB:execute call ODM_NAIVE_BAYES_MODEL.CROSSVALIDATE(" +
                            mtFastTestTAT + "," + mtDataTableName + "," +
                            "SEQUENCE_ID" + "," +
                            "ATTRIBUTE_NAME" + "," +
                            "VALUE" + "," +
                            singleThreshold + "," + pairThreshold + "," +
                            mtAttribRelTable + "," + mtPriorTable + "," +
                            testResultName + "," + testDiscTables, m_moduleID,
                            "" + taskID);

        // execute the driver
        statement.execute();

        // cleanup
        statement.close();


    }

    /**
     * Gets the location access data from the task input and passes the task's model name, result
     * name and restored settings to the static crossvalidateNB.
     */
    protected void crossvalidateNB() throws DMSTaskExecutionException,
                                            SQLException
    {
        serverTrace(getDBConnection(), "DMSCrossValidateTask.testNB()");

        PhysicalDataSpecification pds = m_crossValidateTask.getTaskInputData();

        // get at LocationAccess
        LocationAccessData lad = pds.getLocationAccessData();

        crossvalidateNB(getDBConnection(), getTaskID(),
                     m_crossValidateTask.getInputModelName(),
                     m_crossValidateTask.getTestResultName(),
                     lad, m_sfs);

    }

    /**
     * Cleanup is entirely delegated to DMSTestTask.test_cleanup with the same task name.
     */
    public static void crossvalidate_cleanup(String taskName)
    {
        DMSTestTask.test_cleanup(taskName);
    }

}
