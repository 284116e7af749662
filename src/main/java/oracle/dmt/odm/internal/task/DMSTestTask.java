/*
 * Runs a classification test of a stored supervised model against input data and writes the
 * results to a test result table, either as a named task (test_execute) or directly from arguments
 * (testSynchronous). The constructor loads the ClassificationTestTask and restores its input model
 * and function settings. prepareData then turns the input data into temporary tables whose names
 * come from the task ID, using the model's discretization tables. testNB or testABN passes the
 * TS_PR_AT table to the stored test procedure for the model's algorithm, and the temporary tables
 * are dropped in a finally block. The static overloads take the connection and task ID explicitly,
 * so both entry points share them; test_cleanup removes a task's persisted test result.
 */
package oracle.dmt.odm.internal.task;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.dmt.dmutil.base.Enumerations;
import oracle.dmt.dmutil.messagelog.MessageLog;
import oracle.dmt.odm.Category;
import oracle.dmt.odm.DataFormatType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMConnection;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.Attribute;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.data.TransactionalDataSpecification;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.internal.model.ODMMiningModel;
import oracle.dmt.odm.internal.util.EISUtils;
import oracle.dmt.odm.model.AdaptiveBayesNetworkModel;
import oracle.dmt.odm.model.SupervisedModel;
import oracle.dmt.odm.result.ClassificationTestResult;
import oracle.dmt.odm.settings.algorithm.AdaptiveBayesNetworkSettings;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;
import oracle.dmt.odm.settings.function.SupervisedFunctionSettings;
import oracle.dmt.odm.task.ClassificationTestTask;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.sql.RAW;

/**
 * DMSTestTask represents a test task. The class supports Naive Bayes
 * and Adaptive Bayes Network test processing. Test results are persisted
 * to database test result tables.
 * 
 */
public class DMSTestTask extends DMSTask {

  // Contained Test Task
  protected ClassificationTestTask m_testTask;

  // Input model
  protected SupervisedModel m_model;

  // Mining function setting from m_model.
  protected MiningFunctionSettings m_mfs;

  /**
   * Both procedures take ten positional parameters, and testNB and testABN bind them in this
   * order: model name, target column, transformed table, the three column names, cost matrix,
   * result name, location string and task ID; the placeholder count and the binding code must
   * change together.
   */
  protected static String ODM_NB_TEST = "{ call ODM_NAIVE_BAYES_MODEL.TEST( " + "?,?,?,?,?,?,?,?,?,?) }";
  protected static String ODM_ABN_TEST = "{ call ODM_ABN_MODEL.TEST( " + "?,?,?,?,?,?,?,?,?,?) }";

  /**
   * The canonical class name, used as the source module in every recorded server message and in
   * logException.
   */
  private static String m_moduleID = DMSTestTask.class.getCanonicalName();

  /**
   * The public constructor always restores the input model, so m_model and m_mfs are set whenever
   * construction succeeds.
   */
  public DMSTestTask(String theName) throws DMSTaskExecutionException, SQLException {
    this(theName, true);
  }

  /**
   * With restoreModel false, m_model and m_mfs stay null; prepareData, testNB and testABN read
   * m_model, so a caller passing false must set it before using them.
   */
  protected DMSTestTask(String theName, boolean restoreModel) throws DMSTaskExecutionException, SQLException {

    super(theName);

      try {
        // Obtain a test task.
        try {
          // This cast has its own handler, so a task of the wrong kind is reported as 42209 with
          // the task name and the expected type, while a model of the wrong kind reaches the outer
          // handler as 41712.
          m_testTask = (ClassificationTestTask)getMiningTask();
          MiningObject.Trace(getDBConnection(), "DMSTestTask.DMSTestTask: Typecasted to ClassificationTestTask");
        }
        catch (ClassCastException cce) {
          Object objects[] = {theName, "MiningTestTask"};
          DMSTaskExecutionException e =
            new DMSTaskExecutionException(Integer.parseInt("42209"), objects);
          setErrorStatus(e.getLocalizedMessage());
          MiningObject.recordJavaServerMessage(getDBConnection(),
          Enumerations.MessageType.ERROR,
          Enumerations.MessageLevel.CRITICAL,
          Enumerations.MessageGroup.ODM_TASK,
          m_moduleID,
          getTaskID(),
          Integer.parseInt("42209"),
          e.getLocalizedMessage(),
          m_moduleID + "." + "DMSTestTask",
          MessageLog.getStackTraceAsString(e));
          throw e;
        }

        // The cast to SupervisedModel can throw ClassCastException, which the outer handler
        // reports as 41712 with the model name.
        if (restoreModel) {
          // get input model
          m_model = (SupervisedModel)ODMMiningModel.restore(super.getDBConnection(),m_testTask.getInputModelName());
          // A model that cannot be found comes back as null and is reported as 41510 with the
          // model name.
          if (m_model == null) {
            Object objects[] = {m_testTask.getInputModelName()};
            DMSTaskExecutionException e =
              new DMSTaskExecutionException(Integer.parseInt("41510"), objects);
            setErrorStatus(e.getLocalizedMessage());
            MiningObject.recordJavaServerMessage(getDBConnection(),
            Enumerations.MessageType.ERROR,
            Enumerations.MessageLevel.CRITICAL,
            Enumerations.MessageGroup.ODM_TASK,
            m_moduleID,
            getTaskID(),
            Integer.parseInt("41510"),
            e.getLocalizedMessage(),
            m_moduleID + "." + "DMSTestTask",
            MessageLog.getStackTraceAsString(e));
            throw e;
          }

          MiningObject.Trace(getDBConnection(), "DMSTestTask.DMSTestTask: Restored SupervisedModel");

          // Get mining function setting from the model
          m_mfs = m_model.getMiningFunctionSettings();          
        }        
      }
      catch (ClassCastException cce) {
        // Only the model cast gets here, because the task cast has its own handler, so m_testTask
        // is already set and getInputModelName can be called.
        Object objects[] = {m_testTask.getInputModelName()};
        DMSTaskExecutionException e =
          new DMSTaskExecutionException(Integer.parseInt("41712"), objects);
        setErrorStatus(e.getLocalizedMessage());
        MiningObject.recordJavaServerMessage(getDBConnection(),
        Enumerations.MessageType.ERROR,
        Enumerations.MessageLevel.CRITICAL,
        Enumerations.MessageGroup.ODM_TASK,
        m_moduleID,
        getTaskID(),
        Integer.parseInt("41712"),
        e.getLocalizedMessage(),
        m_moduleID + "." + "DMSTestTask",
        MessageLog.getStackTraceAsString(e));
        throw e;
      }
      catch (InvalidArgumentException iae) {
        // Each handler sets the task's error status, records a critical server message with the
        // stack trace and then rethrows; the ODM exceptions become a DMSTaskExecutionException
        // with the same error code and parameters.
        setErrorStatus(iae.getLocalizedMessage());
        MiningObject.recordJavaServerMessage(getDBConnection(),
        Enumerations.MessageType.ERROR,
        Enumerations.MessageLevel.CRITICAL,
        Enumerations.MessageGroup.ODM_TASK,
        m_moduleID,
        getTaskID(),
        iae.getErrorCode(),
        iae.getLocalizedMessage(),
        m_moduleID + "." + "DMSTestTask",
        MessageLog.getStackTraceAsString(iae));
        throw new DMSTaskExecutionException(iae.getErrorCode(), iae.getParameters());
      }
      catch (MiningObjectException moe) {
        setErrorStatus(moe.getLocalizedMessage());
        MiningObject.recordJavaServerMessage(getDBConnection(),
        Enumerations.MessageType.ERROR,
        Enumerations.MessageLevel.CRITICAL,
        Enumerations.MessageGroup.ODM_TASK,
        m_moduleID,
        getTaskID(),
        moe.getErrorCode(),
        moe.getLocalizedMessage(),
        m_moduleID + "." + "DMSTestTask",
        MessageLog.getStackTraceAsString(moe));
        throw new DMSTaskExecutionException(moe.getErrorCode(), moe.getParameters());
      }
      catch (SQLException se) {
        // SQLException is recorded like the others but rethrown unchanged, which is why the
        // constructor declares it.
        setErrorStatus(se.getLocalizedMessage());
        MiningObject.recordJavaServerMessage(getDBConnection(),
        Enumerations.MessageType.ERROR,
        Enumerations.MessageLevel.CRITICAL,
        Enumerations.MessageGroup.ODM_TASK,
        m_moduleID,
        getTaskID(),
        se.getErrorCode(),
        se.getLocalizedMessage(),
        m_moduleID + "." + "DMSTestTask",
        MessageLog.getStackTraceAsString(se));
        throw se;
      }
  }
  
  /**
   * Returns null when the task was built with restoreModel false.
   */
  public SupervisedModel getInputModel() {
    return m_model;
  }

  /**
   * Runs a stored test task by name: construct, validate, prepareData, run the algorithm's test,
   * then mark success; the finally block drops the two temporary tables and closes the task.
   */
  public static void test_execute(String theTaskName) {
    DMSTestTask testTask = null;
    // -1 means no task ID was obtained, which keeps the finally block from building table names or
    // closing a task that does not exist.
    int taskId = -1;
    try {
      // If the constructor throws, testTask stays null and the whole second try is skipped, so the
      // only recorded status is the one the constructor wrote.
      testTask = new DMSTestTask(theTaskName);
      taskId = testTask.getTaskID();      
    }
    catch (Exception e) {
      /*
       * The constructor records its own failures. Nothing further
       * to be done here; testTask stays null.
       */
    }

    try {
      if (testTask != null) {
        // Validate Task inputs
        testTask.validate();

        // Prepare Data
        testTask.prepareData();

        // Classification: run the test for the model's algorithm
        if (testTask.m_mfs instanceof ClassificationFunctionSettings) {
          // Only classification settings with Naive Bayes or Adaptive Bayes Network settings call
          // a test procedure; any other settings go straight to setSuccessStatus.
          MiningAlgorithmSettings mas = testTask.m_mfs.getMiningAlgorithmSettings();
          if (mas instanceof NaiveBayesSettings)
            testTask.testNB();
          else if (mas instanceof AdaptiveBayesNetworkSettings) {
            testTask.testABN();
          }
        }       
      

        // A null message marks success.
        testTask.setSuccessStatus(null);
      }
    }
    catch (Exception e) {
      // Recording can fail too, for example if the connection is unusable, so it is wrapped to
      // keep test_execute from throwing; every error in the second block is recorded under code
      // 42209, whatever its cause.
      try {
        testTask.setErrorStatus(e.getLocalizedMessage());
        MiningObject.recordJavaServerMessage(testTask.getDBConnection(),
        Enumerations.MessageType.ERROR,
        Enumerations.MessageLevel.CRITICAL,
        Enumerations.MessageGroup.ODM_TASK,
        m_moduleID,
        testTask.getTaskID(),
        Integer.parseInt("42209"),
        e.getLocalizedMessage(),
        m_moduleID + "." + "test_execute",
        MessageLog.getStackTraceAsString(e));
      }
      catch (Exception e2) {
        /*
         * A failure while attempting to record an error. 
         * Nothing can be done. Fall through.
         */ 
      }
    }
    finally {
      // Clean up temp tables.
      if (testTask != null && taskId != -1) {
        // The names are built from the same task ID and suffixes that prepareData used, so they
        // match the tables it created.
        String tmpTSPR_AA_TableName =
          DMSTask.getUniqueTmpTableName(taskId, "TS_PR_AA");
        String tmpTSPR_AT_TableName =
          DMSTask.getUniqueTmpTableName(taskId, "TS_PR_AT");
          EISUtils.dropTable(testTask.getDBConnection(), tmpTSPR_AA_TableName);
          EISUtils.dropTable(testTask.getDBConnection(), tmpTSPR_AT_TableName);
        testTask.close();
      }
    }
  }

  protected void validate() {
    MiningObject.Trace(getDBConnection(), "DMSTestTask.validate()");

    // No input model checks are performed yet
    if (m_model instanceof SupervisedModel) {
      

    }
  }

  /**
   * A static form, so testSynchronous can prepare data without a task object. Transactional input
   * goes to prepare_tx and non-transactional input to prepare_2d; any other format creates
   * nothing. Both write TS_PR_AA and TS_PR_AT tables named from taskId, with SEQUENCE_ID,
   * ATTRIBUTE_NAME and VALUE columns, which testNB and testABN read back under the same names.
   */
  public static void prepareData(Connection dbCon,
                                        int taskId,
                                        DMSBuildTableSet buildTableSet,
                                        PhysicalDataSpecification tdPDS,
  LocationAccessData tdLAD,
  SupervisedFunctionSettings sfs)
  throws DMSTaskExecutionException,
  SQLException,
  InvalidArgumentException,MiningObjectException {

    MiningObject.Trace(dbCon, "DMSTestTask:prepareData: ");

    // The location access data gives the schema and table or view that hold the test data.
    String mtDataSchema = tdLAD.getSchema();
    String mtDataName = tdLAD.getObjectName();

    MiningObject.Trace(dbCon, "DMSTestTask:prepareData: " + mtDataSchema + "." + mtDataName);

    // Set all the other parameters to null.
    MiningAttribute[] mxDataSchema = null;
    Attribute[] mxDataName = null;
    Category[] mdDataSchema = null;
    String mdDataName = null;

    // The sequence ID partition comes from the function settings and is passed on unchanged to
    // either prepare routine.
    Integer seqIdPartition = EISUtils.getSeqIdPartition(dbCon, sfs);

    // Default Discretization temp table names.
    String dn = null;
    String dc = null;

    // A null table set leaves dn and dc null; both callers here always pass one that holds the
    // model's bin table names.
    if (buildTableSet != null) {
      dn = buildTableSet.getNumericalDiscretizationTableName();
      dc = buildTableSet.getCategoricalDiscretizationTableName();
    }

    // Create Unique names for the temporary tables
    String TS_PR_AA_TableName =
      DMSTask.getUniqueTmpTableName(taskId, "TS_PR_AA");
    String TS_PR_AT_TableName =
      DMSTask.getUniqueTmpTableName(taskId, "TS_PR_AT");

    if (DataFormatType.transactional.isEqual(tdPDS.getFormat())) {
      // The cast matches the transactional format check above. The input's sequence, attribute and
      // value column names are passed along with the fixed output names SEQUENCE_ID,
      // ATTRIBUTE_NAME and VALUE.
      TransactionalDataSpecification tTDS = (TransactionalDataSpecification)tdPDS;
      String mdAttribute = tTDS.getSequenceAttribute().getName();
      String mdStatus = tTDS.getAttributeAttribute().getName();
      String mdFloat = tTDS.getValueAttribute().getName();

      try {
        EISUtils.prepare_tx(dbCon,
                              mtDataSchema, mtDataName,
                              sfs,
                              mxDataSchema, mxDataName,
                              mdDataSchema, mdDataName,
                              TS_PR_AA_TableName,
                              null,
                              dn, dc,
                              TS_PR_AT_TableName,
                              null,
                              mdAttribute,
                              mdStatus,
                              mdFloat,
                              "SEQUENCE_ID",
                              "ATTRIBUTE_NAME",
                              "VALUE",
                              seqIdPartition, taskId);
      }
      catch (InvalidArgumentException iae) {
        // Only InvalidArgumentException is wrapped, keeping its code and parameters; SQLException
        // and MiningObjectException propagate as they are.
        throw new DMSTaskExecutionException(iae.getErrorCode(), iae.getParameters());
      }
    }
    else if (DataFormatType.nonTransactional.isEqual(tdPDS.getFormat())) {
      try {
      EISUtils.prepare_2d(dbCon,
                          mtDataSchema, mtDataName,
                          sfs,
              mxDataSchema, mxDataName,
                          mdDataSchema, mdDataName,
                          TS_PR_AA_TableName,
                          null,
                          dn, dc,
                          TS_PR_AT_TableName,
                          null,
                          "SEQUENCE_ID",
                          "ATTRIBUTE_NAME",
                          "VALUE",                                         
                          seqIdPartition, taskId);
      }
      catch (InvalidArgumentException iae) {
        throw new DMSTaskExecutionException(iae.getErrorCode(), iae.getParameters());
      }
    }
  }

  /**
   * The instance form takes the input data from the stored task and the bin table names from the
   * restored model, so the test data is discretized with the model's own tables.
   */
  protected void prepareData()
    throws DMSTaskExecutionException,
    SQLException, 
    InvalidArgumentException,MiningObjectException, ODMException {
    MiningObject.Trace(getDBConnection(), "DMSTestTask.prepareData()");

    PhysicalDataSpecification tdPDS = m_testTask.getTaskInputData();
    LocationAccessData tdLAD = tdPDS.getLocationAccessData();

    // Reuse the model's discretization tables.
    DMSBuildTableSet buildTableSet = new DMSBuildTableSet();
    buildTableSet.setNumericalDiscretizationTableName(m_model.getBinNumericTableName());
    buildTableSet.setCategoricalDiscretizationTableName(m_model.getBinCategoricalTableName());    
    
    // The cast to SupervisedFunctionSettings is not guarded here; a ClassCastException would
    // propagate to the caller.
    prepareData(getDBConnection(),                
                getTaskID(),
                buildTableSet,
                tdPDS,
                tdLAD,
                (SupervisedFunctionSettings)m_model.getMiningFunctionSettings());
  }
  
  /**
   * Calls the Naive Bayes test procedure. The target column is the first target attribute, so the
   * settings must have at least one target, and the cost matrix is always bound as null.
   */
  public static void testNB(Connection dbCon,
      int taskId,
      String modelName,
      String mtTestResultName, 
      LocationAccessData tdLAD,
      SupervisedModel m_model) 
      throws DMSTaskExecutionException, 
             SQLException {

  MiningObject.Trace(dbCon, "DMSTestTask.testNB:In the testNB static method");

  String TS_PR_AT_TableName =
      DMSTask.getUniqueTmpTableName(taskId, "TS_PR_AT");
  SupervisedFunctionSettings fs = 
            (SupervisedFunctionSettings)m_model.getMiningFunctionSettings();
  String mtTargetColName = fs.getTargetAttributes()[0].getName();
  MiningObject.Trace(dbCon, "DMSTestTask.testNB:mtTargetColName="+mtTargetColName);
  // The location is passed to the procedure in its toString form.
  String lad = tdLAD.toString();

  // Partial Input
  String refCostMatrix = null;

  OracleCallableStatement callStmt = (OracleCallableStatement)
      dbCon.prepareCall(ODM_NB_TEST);
  // i is the 1-based JDBC parameter index; the ten bindings below fill the ten placeholders in
  // order, and the task ID is bound as text, so 42 becomes "42".
  int i = 1;
  MiningObject.setStringValue(callStmt, i++, modelName);
  MiningObject.setStringValue(callStmt, i++, mtTargetColName);
  MiningObject.setStringValue(callStmt, i++, TS_PR_AT_TableName);
  MiningObject.setStringValue(callStmt, i++, "SEQUENCE_ID");
  MiningObject.setStringValue(callStmt, i++, "ATTRIBUTE_NAME");
  MiningObject.setStringValue(callStmt, i++, "VALUE");
  MiningObject.setStringValue(callStmt, i++, refCostMatrix);
  MiningObject.setStringValue(callStmt, i++, mtTestResultName);
  MiningObject.setStringValue(callStmt, i++, lad);
  MiningObject.setStringValue(callStmt, i++, taskId + "");

  // Record timing
  MiningObject.clock();

  // The trace lists the arguments in the same order they were bound.
  String traceMessage = "DMSTestTask.testNB:execute call "
    + "ODM_NAIVE_BAYES_MODEL.TEST(" + modelName
      + "," + mtTargetColName
      + "," + TS_PR_AT_TableName
      + "," + "SEQUENCE_ID"
      + "," + "ATTRIBUTE_NAME"
      + "," + "VALUE"
      + ","  + refCostMatrix
      + "," + mtTestResultName
      + "," + lad 
      + "," + taskId +"";
  MiningObject.Trace(dbCon, traceMessage);
  callStmt.execute();

	// Close Statement
	callStmt.close();        

}

/**
 * Supplies the task's connection, task ID, input model name, result name and input location to the
 * static form.
 */
protected void testNB()
throws DMSTaskExecutionException,
SQLException {

  MiningObject.Trace(getDBConnection(), "DMSTestTask.testNB()");
  
  PhysicalDataSpecification tdPDS = m_testTask.getTaskInputData();
  LocationAccessData tdLAD = tdPDS.getLocationAccessData();

  testNB(getDBConnection(), getTaskID(), m_testTask.getInputModelName(),
         m_testTask.getTestResultName(), tdLAD, m_model); 

}

/**
 * Calls the Adaptive Bayes Network test procedure; it differs from testNB mainly in binding the
 * model's cost matrix table name in the seventh slot.
 */
public static void testABN(Connection dbCon,
                           int taskId,
                           String modelName,
                           String mtTestResultName,
                           LocationAccessData tdLAD,
                           SupervisedModel m_model)
throws DMSTaskExecutionException,
SQLException {

  MiningObject.Trace(dbCon, "DMSTestTask.testABN:In the testABN static method");

  String TS_PR_AT_TableName =
    DMSTask.getUniqueTmpTableName(taskId, "TS_PR_AT");

  // The cast throws ClassCastException unless the model is an AdaptiveBayesNetworkModel; both
  // callers choose this path only for AdaptiveBayesNetworkSettings.
  AdaptiveBayesNetworkModel m_abnmodel = (AdaptiveBayesNetworkModel) m_model;
  SupervisedFunctionSettings fs = 
            (SupervisedFunctionSettings)m_abnmodel.getMiningFunctionSettings();
  String mtTargetColName = fs.getTargetAttributes()[0].getName();
  MiningObject.Trace(dbCon, "DMSTestTask.testABN:mtTargetColName="+mtTargetColName);
  String lad = tdLAD.toString();


  OracleCallableStatement callStmt = (OracleCallableStatement)
    dbCon.prepareCall(ODM_ABN_TEST);
  int i = 1;
  MiningObject.setStringValue(callStmt, i++, modelName);
  MiningObject.setStringValue(callStmt, i++, mtTargetColName);
  MiningObject.setStringValue(callStmt, i++, TS_PR_AT_TableName);
  MiningObject.setStringValue(callStmt, i++, "SEQUENCE_ID");
  MiningObject.setStringValue(callStmt, i++, "ATTRIBUTE_NAME");
  MiningObject.setStringValue(callStmt, i++, "VALUE");
  // The cost matrix table name comes from the model rather than being null, as it is for Naive
  // Bayes.
  MiningObject.setStringValue(callStmt, i++, m_abnmodel.getCostMatrixTableName());
  MiningObject.setStringValue(callStmt, i++, mtTestResultName);
  MiningObject.setStringValue(callStmt, i++, lad);
  MiningObject.setStringValue(callStmt, i++, taskId + "");

  // Record timing
  MiningObject.clock();

  String traceMessage = "DMSTestTask.testNB:execute call "
    + "ODM_ABN_MODEL.TEST(" + modelName
    + "," + mtTargetColName
    + "," + TS_PR_AT_TableName
    + "," + "SEQUENCE_ID"
    + "," + "ATTRIBUTE_NAME"
    + "," + "VALUE"
    + "," + mtTestResultName
    + "," + lad
    + "," + taskId;
  MiningObject.Trace(dbCon, traceMessage);
  callStmt.execute();

  // Close Statement
  callStmt.close();

}

/**
 * Supplies the task's connection, task ID, input model name, result name and input location to the
 * static form.
 */
protected void testABN()
throws DMSTaskExecutionException,
SQLException {

  MiningObject.Trace(getDBConnection(), "DMSTestTask.testABN()");
  
  PhysicalDataSpecification tdPDS = m_testTask.getTaskInputData();
  LocationAccessData tdLAD = tdPDS.getLocationAccessData();

  testABN(getDBConnection(), getTaskID(), m_testTask.getInputModelName(),
         m_testTask.getTestResultName(), tdLAD, m_model); 

}

/**
 * Cleanup after test execution.
 *
 */
public static void test_cleanup(String theTaskName) {

  // Stays null if getODMConnection fails, and logException then receives a null connection.
  Connection dbCon = null;

  try {
    dbCon = getODMConnection();
    // Restore Test Task
    ClassificationTestTask m_testTask =
      (ClassificationTestTask)ODMMiningTask.restoreInternal(dbCon, theTaskName);

    // Cleanup Test Result
    ODMConnection odmCon = new ODMConnection(dbCon);
    // Removes the persisted test result named by the restored task; the task itself is not removed
    // here.
    ClassificationTestResult.remove(odmCon, m_testTask.getTestResultName());
  }
  catch (Exception e) {
    // Every failure, including a missing task (42224) or a null name (41001), is logged and not
    // rethrown, so the caller cannot tell whether cleanup happened.
    MiningObject.logException(dbCon, m_moduleID, "test_cleanup", e);
  }
}

/**
 * Run the Test task synchronously.
 *
 * @param mdDataName - Mining Data Table/View Name
 * @param mdDataSchema - Mining Data Schema Name
 * @param tdPDS - PhysicalDataSpecification serialized.
 * @param modelName - Input Model Name
 * @param testResultName - Result Table Name.
 */
public static void testSynchronous(String mdDataName,
                                          String mdDataSchema,
                                          RAW tdPDS,
                                          String modelName,
                                          String testResultName)
throws DMSTaskExecutionException,
SQLException {

  // Runs a test with no stored task, from a table name, schema, serialized data specification,
  // model name and result name. It follows the same steps as test_execute but skips validate and
  // the status updates.
  Connection dbCon = null;
  // -1 means no task ID yet, which keeps the finally block from dropping tables under an invalid
  // ID.
  int taskId = -1;

  try {

    // A fresh task ID is created only to give the temporary tables unique names for this run.
    dbCon = getODMConnection();

    // Create Task ID
    taskId = ShareUtils.createTaskId(dbCon);

    // Deserialize the input physical data spec
    PhysicalDataSpecification tdPDS_new = 
      PhysicalDataSpecification.deserialize(tdPDS.getBytes());

    // Construct the location access data.
    LocationAccessData tdLAD = 
      new LocationAccessData(mdDataName, mdDataSchema);

    // Restore the model
    SupervisedModel m_model =
       (SupervisedModel)ODMMiningModel.restore(dbCon, modelName);
 
    // As in the instance prepareData, the model's bin tables are reused so the input is
    // discretized the same way.
    DMSBuildTableSet buildTableSet = new DMSBuildTableSet();
    buildTableSet.setNumericalDiscretizationTableName(m_model.getBinNumericTableName());
    buildTableSet.setCategoricalDiscretizationTableName(m_model.getBinCategoricalTableName());    

    
    prepareData(dbCon, taskId, buildTableSet, tdPDS_new, tdLAD,
            (SupervisedFunctionSettings)m_model.getMiningFunctionSettings());

    // Process
    MiningFunctionSettings mfs = m_model.getMiningFunctionSettings();
    // Classification: run the test for the model's algorithm
    if (mfs instanceof ClassificationFunctionSettings) {
      // Settings that are neither Naive Bayes nor Adaptive Bayes Network run no test and raise no
      // error.
      MiningAlgorithmSettings mas = mfs.getMiningAlgorithmSettings();
      if (mas instanceof NaiveBayesSettings) {
        testNB(dbCon, taskId, modelName, testResultName, tdLAD, m_model);
      }
      else if (mas instanceof AdaptiveBayesNetworkSettings) {
        testABN(dbCon, taskId, modelName, testResultName, tdLAD, m_model);
      }
    }
 
  }
  catch (IOException ioe) {
    // A deserialization failure becomes error 41004 with the parameter
    // "PhysicalDataSpecification"; the ClassNotFoundException handler below maps to the same
    // error.
    throw new DMSTaskExecutionException(Integer.parseInt("41004"), 
                                        new String[]{"PhysicalDataSpecification"});
  }
  catch (ClassNotFoundException cnfe) {
    throw
      new DMSTaskExecutionException(Integer.parseInt("41004"), 
                                    new String[]{"PhysicalDataSpecification"});
  }
  catch (ODMException odme) {
    // Only the error code of the ODMException is kept; SQLException and DMSTaskExecutionException
    // propagate as declared.
    throw new DMSTaskExecutionException(odme.getErrorCode());
  }
  finally {

    // Cleanup temporary tables    
    if (dbCon != null && taskId != -1) {
      String TS_PR_AA_TableName =
        DMSTask.getUniqueTmpTableName(taskId, "TS_PR_AA");
      String TS_PR_AT_TableName =
        DMSTask.getUniqueTmpTableName(taskId, "TS_PR_AT");
      EISUtils.dropTable(dbCon, TS_PR_AA_TableName);
      EISUtils.dropTable(dbCon, TS_PR_AT_TableName);
    }
  }

}
}
