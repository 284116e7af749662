/*
 * Runs a model search for a classification task. The task's algorithm settings are expanded into
 * individual NB and ABN configurations. For each one a model is built, tested and lifted, and then
 * scored with a figure of merit (FOM). Only the best-scoring model is kept, but every attempt is
 * recorded as a result-entry row under one result header row. Both modelSeeker_execute variants
 * construct the task, which restores the ModelSeekerTask and its classification settings into the
 * two fields. They then call perform_execute, which in order validates, prepares the data once,
 * writes the header, iterates, records the best entry and the end time, and always drops the
 * temporary tables.
 */
package oracle.dmt.odm.internal.task;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Vector;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.CategoryMatrix;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMConnection;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.PairCombinationsOption;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.internal.model.ODMMiningModel;
import oracle.dmt.odm.internal.result.ODMClassificationTestResult;
import oracle.dmt.odm.internal.result.ODMModelSeekerResult;
import oracle.dmt.odm.internal.result.ODMModelSeekerResultEntry;
import oracle.dmt.odm.internal.settings.function.ODMMiningFunctionSettings;
import oracle.dmt.odm.internal.util.EISUtils;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.model.SupervisedModel;
import oracle.dmt.odm.result.ModelSeekerResult;
import oracle.dmt.odm.settings.algorithm.AdaptiveBayesNetworkSettings;
import oracle.dmt.odm.settings.algorithm.CombinationAdaptiveBayesNetworkSettings;
import oracle.dmt.odm.settings.algorithm.CombinationNaiveBayesSettings;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.ModelSeekerClassificationAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.settings.function.DataUsageSpecification;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;
import oracle.dmt.odm.task.ModelSeekerTask;

/**
 * Instances are created only by the two static entry points. Every instance method works on the
 * task and settings restored by its constructor.
 */
public class DMSModelSeekerTask extends DMSBuildTask
{
  private final static boolean bDEBUG = false;
  // private package variables
  private ModelSeekerTask m_modelSeekerTask;
  /**
   * Classification settings restored by the constructors under the settings name of the inherited
   * build task. perform_execute takes its data usage, logical data and algorithm settings from it
   * and passes it to every data preparation step.
   */
  private ClassificationFunctionSettings m_cfs;
  // Constants
  private static String m_moduleID = "oracle.dmt.odm.internal.task.DMSModelSeekerTask";
  /**
   * Each sequence query returns one row holding the next value. Result IDs key the header row, and
   * entry IDs key each per-model row.
   */
  private final String MS_RESULT_ID_QRY = "SELECT SEQ_MS_RESULT_ID.NEXTVAL FROM DUAL";
  private final String MS_RESULT_ENTRY_ID_QRY = "SELECT SEQ_MS_RESULT_ENTRY_ID.NEXTVAL FROM DUAL";
  /**
   * Run once for the first model and again whenever a later model beats the current best, so the
   * header always names the best entry found so far.
   */
  private final String MS_UPDATE_BEST_MODEL_INDEX = "UPDATE ODM_MODEL_SEEKER_RESULT SET BEST_MODEL_ENTRY_ID = ? WHERE ID = ?";
  private final String MS_FIND_MODEL_NAME_FOR_ENTRY = "SELECT MODEL_NAME FROM ODM_MS_RESULT_ENTRY WHERE ID = ?";
  private final String MS_UPDATE_END_TIME = "UPDATE ODM_MODEL_SEEKER_RESULT SET END_TIMESTAMP = ? WHERE ID = ?";
  /**
   * This string is passed through MessageFormat. Each {0} becomes ? and each doubled quote becomes
   * a single quote, which yields ESCAPE '@' and four placeholders, one per unioned table. The
   * count is 1 if any function settings, test result, model or lift result name matches the
   * pattern, and 0 otherwise.
   */
  private final String MS_PREFIX_USED_BEFORE = "Select count(*) from dual where exists " +
                                             " (select name from odm_mining_function_settings where name like {0} ESCAPE ''@'' " +
                                             " union all " + 
                                             " select name from odm_test_result " +
                                             " where name like {0} ESCAPE ''@'' union all " +
                                             " select name from odm_mining_model where name like {0} ESCAPE ''@'' union all " +
                                             " select name from odm_lift_result where name like {0} ESCAPE ''@'')";
  /**
   * Both existence checks depend only on whether any row comes back.
   */
  private final String MS_MFS_EXISTS = "SELECT name from odm_mining_function_settings where name = ?";
  private final String MS_RESULT_EXISTS = "SELECT name from odm_model_Seeker_Result where name = ?";
  /**
   * Finds a table or view with the given name in the given schema. Callers upper-case both values
   * first, because the catalog stores unquoted names in upper case.
   */
  private final String PDS_EXISTS = "SELECT OBJECT_NAME from all_objects " + 
                                    " where object_name = ? and owner = ? " +
                                    " and ( object_type = 'TABLE' OR object_type = 'VIEW')";

  /**
   * Separator placed between the prefix and the suffix in every name built by createName.
   */
  private final String MS_DELIMITER = "__";
  private final String MS_DELIMITER_PATTERN = "@_@_";
  /**
   * Suffixes passed to createName. The objects of one iteration share the prefix and the iteration
   * number and differ only by suffix, e.g. P__NB_MFS_1, P__NBModel_1 and P__NBTestResult_1.
   */
  private final String NB_MFS_SUFFIX = "NB_MFS";
  private final String NB_MODEL_SUFFIX = "NBModel";
  private final String NB_TEST_RESULT_SUFFIX = "NBTestResult";
  private final String NB_LIFT_RESULT_SUFFIX = "NBLiftResult";
  private final String ABN_MFS_SUFFIX = "ABN_MFS";
  private final String ABN_MODEL_SUFFIX = "ABNModel";
  private final String ABN_TEST_RESULT_SUFFIX = "ABNTestResult";
  private final String ABN_LIFT_RESULT_SUFFIX = "ABNLiftResult";
  // Default classification accuracy.
  private final float CLASSIFICATION_ACCURACY = 0.5f;

  /** 
  * Constructor used when the task runs asynchronously.
  */ 
  public DMSModelSeekerTask(String taskName) throws DMSTaskExecutionException, SQLException
  {
    // Asynchronous path: the base class is set up from the task name alone, and the connection
    // used below comes from it.
    super(taskName);

    try
    {
      // A cast failure or a failed settings restore ends up in the catch below.
      m_modelSeekerTask = (ModelSeekerTask) getMiningTask();
      m_cfs = (ClassificationFunctionSettings)MiningFunctionSettings.restore(super.getDBConnection(), m_buildTask.getSettingsName());
      return;
    } 
    catch (Exception e)
    {
      // Any failure is recorded as the task's error status and logged before being rethrown, so
      // modelSeeker_execute can simply return without further reporting.
      setErrorStatus(e.getLocalizedMessage());
      MiningObject.logException(getDBConnection(),m_moduleID,"DMSModelSeekerTask",e); 
      throw new DMSTaskExecutionException(Integer.parseInt("42218"));
    }     
  }

  /**
  *   Validates the input to the task
  */
  protected void validate() throws DMSTaskExecutionException
  {
    // Runs five checks in order and stops at the first failure. They confirm that the settings
    // exist, the result name is free, the prefix is unused, and the build and evaluate tables or
    // views exist. Each failure throws with the offending names as message arguments.
    PreparedStatement ps = null;
    ResultSet rs = null;
    String args[];
    try
    {
      Connection conn = getDBConnection();
      String msSettingName = m_modelSeekerTask.getSettingsName();
      ps = conn.prepareStatement(MS_MFS_EXISTS);
      ps.setString(1, msSettingName);
      rs = ps.executeQuery();
      // Only the presence of a row matters here; the statement and cursor are closed before ps and
      // rs are reused for the next query.
      boolean bMFSExists = rs.next();
      ps.close();
      rs.close();
      if (!bMFSExists)
      {
        args = new String[1];
        args[0] = msSettingName;
        throw new DMSTaskExecutionException(Integer.parseInt("50504"), args);
      }
      // Verify that the result name is unique.
      String msResultName = m_modelSeekerTask.getResultName();
      ps = conn.prepareStatement(MS_RESULT_EXISTS);
      ps.setString(1, msResultName);
      rs = ps.executeQuery();
      boolean bResultExists = rs.next();
      rs.close();
      if (bResultExists)
      {
        args = new String[1];
        args[0] = msResultName;
        throw new DMSTaskExecutionException(Integer.parseInt("50505"), args);
      }
      // Verify that the prefix specified by the user has not been used
      // by any ODM Objects before.
      String prefix = m_modelSeekerTask.getPrefix();
      // For prefix MY this builds MY@_@_%, which matches MY__NBModel_1 but not MYXYModel.
      String prefixPattern = new StringBuffer().append(prefix).
                                append(MS_DELIMITER_PATTERN).
                                append("%").toString();
      ps  = conn.prepareStatement(MessageFormat.format(MS_PREFIX_USED_BEFORE, new String[] { "?" }));
      // The pattern is bound once for each of the four unioned queries.
      for (int p = 1; p <= 4; p++)
      {
        ps.setString(p, prefixPattern);
      }
      rs = ps.executeQuery();
      // A count(*) query always yields exactly one row, so the result of next() is not checked.
      rs.next();
      int iNoOfObjectsForPrefix = rs.getInt(1);
      ps.close();
      rs.close();
      if (iNoOfObjectsForPrefix != 0)
      {
        args = new String[1];
        args[0] = prefix;
        throw new DMSTaskExecutionException(Integer.parseInt("50502"), args);
      }
      // Verify that the build data exists in the location.
      PhysicalDataSpecification pds = m_modelSeekerTask.getBuildPDS();
      // Both the table name and the owner are upper-cased to match the catalog. The owner is the
      // schema of the build location.
      String tableName = pds.getLocationAccessData().getObjectName().toUpperCase();
      String owner = pds.getLocationAccessData().getSchema().toUpperCase();
      ps = conn.prepareStatement(PDS_EXISTS);
      ps.setString(1, tableName);
      ps.setString(2, owner);
      rs = ps.executeQuery();
      boolean bBuildExists = rs.next();
      ps.close();
      rs.close();
      if (!bBuildExists)
      {
        args = new String[2];
        args[0] = owner;
        args[1] = tableName;
        throw new DMSTaskExecutionException(Integer.parseInt("50506"), args);
      }
      // Verify that the test data exists in the location.
      pds = m_modelSeekerTask.getEvaluatePDS();
      // Same check for the evaluation data, which feeds both the test and lift steps. A missing
      // object reports the same code as the build check, with owner and name as arguments.
      tableName = pds.getLocationAccessData().getObjectName().toUpperCase();
      owner = pds.getLocationAccessData().getSchema().toUpperCase();
      ps = conn.prepareStatement(PDS_EXISTS);
      ps.setString(1, tableName);
      ps.setString(2, owner);
      rs = ps.executeQuery();
      boolean bTestExists = rs.next();
      ps.close();
      rs.close();
      if (!bTestExists)
      {
        args = new String[2];
        args[0] = owner;
        args[1] = tableName;
        throw new DMSTaskExecutionException(Integer.parseInt("50506"), args);
      }
    }
    catch (SQLException e)
    {
      // An SQLException from any check is rewrapped with its message as the only argument. Errors
      // during cleanup are swallowed so they cannot replace the original failure.
      try
      {
        // Close if there is an open cursor.
        ps.close();
        rs.close();
      } catch(Exception e2) {} // Ignore if there is an error during cleanup.

      args = new String[1];
      args[0] = e.getLocalizedMessage();
      throw new DMSTaskExecutionException(Integer.parseInt("50503"), args);
    } // end catch
  } // end validate

  /**
  * private method to perform one iteration of the NaiveBayes algorithm.
  * This method is called from the perform_execute which is responsible for 
  * updating any counters.
  */
  private int performNBSingleIteration
  ( float[]                       fomVector, 
    Connection                    conn,
    int                           taskID,
    String                        prefix,
    ClassificationFunctionSettings cfs,
    String                        msfNameToBeUsed,
    PhysicalDataSpecification     buildDataPDS, 
    long                          buildTimeSpent, 
    PhysicalDataSpecification     testDataPDS,  
    int                           numberOfQuantilesForLift, 
    Category                      positiveTargetValue,
    int                           msResultEntryID, 
    int                           msResultID, 
    float                         weight
  ) throws  DMSTaskExecutionException , 
            SQLException, 
            InvalidArgumentException, 
            MiningObjectException,
            ODMException
  {
    // Start and end times are read from the database clock, the same source
    // insertModelSeekerResult uses for the header's start time.
    Timestamp msResultEntryStartTime  = ShareUtils.getCurrentDBTime(conn);
    // All three names embed msResultEntryID, the iteration counter from perform_execute, so each
    // iteration's objects are distinct. For example, prefix P and iteration 2 give P__NBModel_2.
    String    nbModelName             = createName(prefix, NB_MODEL_SUFFIX, msResultEntryID);
    String    nbTestName              = createName(prefix, NB_TEST_RESULT_SUFFIX, msResultEntryID);
    String    nbLiftName              = createName(prefix, NB_LIFT_RESULT_SUFFIX, msResultEntryID);
    // NB-build
    long miningBuildStart     = System.currentTimeMillis();

    // Builds under the name computed above from the data perform_execute prepared for taskID. The
    // iteration number is passed along with the task ID.
    DMSBuildTask.buildNB(conn, taskID, msResultEntryID, nbModelName, buildDataPDS, 
                         buildDataPDS.getLocationAccessData(), 
                         cfs ); 

MiningObject.Trace(conn, "Built NB Model (name): " + nbModelName);                         
    long miningBuildCompletion  = System.currentTimeMillis();
    // The sum stays local to this call, and the caller's buildTimeSpent is unchanged. Each entry
    // therefore records preparation time plus its own build time; for example, 1200 ms of
    // preparation and a 300 ms build store 1500.
    buildTimeSpent              += (miningBuildCompletion - miningBuildStart);

    // The freshly built model is restored because both test and lift take the model object as well
    // as its name.
    SupervisedModel supervisedModel = (SupervisedModel)ODMMiningModel.restore(conn, nbModelName);
MiningObject.Trace(conn, "Restored NB Model just built(name): " + nbModelName);                         

    // NB-Test
    DMSTestTask.testNB(conn, taskID, nbModelName, nbTestName,
                        testDataPDS.getLocationAccessData(), 
                        supervisedModel);
MiningObject.Trace(conn, "Completed NB Model Test (Result name): " + nbTestName);
    // The FOM goes out through fomVector[0] because the return value carries the new entry ID.
    float fom = 0.0f;
    fom = computeFOM(conn, nbTestName, weight, positiveTargetValue);
    fomVector[0] = fom;
  
// Lift below uses the search-wide quantile count and positive value. Its result name is only
// recorded in the entry row and plays no part in choosing which model is kept.
MiningObject.Trace(conn, "Computed FOM for NB Model:"+fom);

    // NB-Lift
    DMSLiftTask.liftNB(conn, taskID, numberOfQuantilesForLift, positiveTargetValue,
                       testDataPDS.getLocationAccessData(),
                       nbModelName, supervisedModel, nbLiftName);
MiningObject.Trace(conn, "Completed NB Lift computation (result name):" + nbLiftName);

    // Acquire a new result entry id
    int newResultEntryID = 0;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      // The entry row gets a fresh ID from its sequence, separate from the iteration number
      // msResultEntryID. perform_execute uses the returned ID to track the best entry and to find
      // its model for deletion.
      ps = conn.prepareStatement(MS_RESULT_ENTRY_ID_QRY);
      rs = ps.executeQuery();
      rs.next();
      newResultEntryID = rs.getInt(1);
    } finally { rs.close(); ps.close(); }

    Timestamp msResultEntryEndTime = ShareUtils.getCurrentDBTime(conn);

    // Insert a resultEntry record
    ODMModelSeekerResultEntry newMSRE = new ODMModelSeekerResultEntry();
    // Arguments are positional for ODMModelSeekerResultEntry.store: new entry ID, iteration
    // number, header ID, start and end times, model name, build time, algorithm name, test and
    // lift result names, settings name and FOM.
    Object[] args = new Object[] { new Integer(newResultEntryID), 
                                   new Integer(msResultEntryID), 
                                   new Integer(msResultID), 
                                   msResultEntryStartTime, 
                                   msResultEntryEndTime,
                                   nbModelName, 
                                   new Long(buildTimeSpent), 
                                   cfs.getMiningAlgorithmName(), 
                                   nbTestName, 
                                   nbLiftName,
                                   msfNameToBeUsed, 
                                   new Float(fom)};
    newMSRE.store(conn, args); 
MiningObject.Trace(conn, "Inserted a record in odm_ms_result_entry table (id): " + newResultEntryID);
return newResultEntryID;
  }

  /**
  * Performs one iteration of the ABN algorithm, puts the FOM in fomVector[0]
  * and returns the id of the new result entry.
  */
  protected int performABNSingleIteration
  ( float[]                       fomVector, 
    Connection                    conn,
    int                           taskID,
    String                        prefix,
    ClassificationFunctionSettings cfs,
    String                        msfNameToBeUsed,
    PhysicalDataSpecification     buildDataPDS, 
    long                          buildTimeSpent, 
    PhysicalDataSpecification     testDataPDS,  
    int                           numberOfQuantilesForLift, 
    Category                      positiveTargetValue,
    int                           msResultEntryID, 
    int                           msResultID, 
    float                         weight
  ) throws  DMSTaskExecutionException , 
            SQLException, 
            InvalidArgumentException, 
            MiningObjectException,
            ODMException
  {
    // Mirrors performNBSingleIteration step for step, using the ABN build, test and lift calls and
    // the ABN suffixes. perform_execute treats the entry IDs and FOMs of both alike.
    Timestamp msResultEntryStartTime  = ShareUtils.getCurrentDBTime(conn);
    String    abnModelName            = createName(prefix, ABN_MODEL_SUFFIX, msResultEntryID);
    String    abnTestName             = createName(prefix, ABN_TEST_RESULT_SUFFIX, msResultEntryID);
    String    abnLiftName             = createName(prefix, ABN_LIFT_RESULT_SUFFIX, msResultEntryID);
    // ABN-build
    long miningBuildStart     = System.currentTimeMillis();
    DMSBuildTask.buildABN(conn, taskID, msResultEntryID, abnModelName, buildDataPDS, 
                          buildDataPDS.getLocationAccessData(), 
                          cfs );
MiningObject.Trace(conn, "Completed ABN Model build (name): " + abnModelName); 
    long miningBuildCompletion  = System.currentTimeMillis();
    // Adds to the local copy only, so the recorded build time is preparation time plus this
    // model's build.
    buildTimeSpent            = (miningBuildCompletion - miningBuildStart) + buildTimeSpent;

    SupervisedModel supervisedModel = (SupervisedModel)ODMMiningModel.restore(conn, abnModelName);
MiningObject.Trace(conn, "Restored the model object created (name):" + abnModelName);
    // ABN-Test
    DMSTestTask.testABN(conn, taskID, abnModelName, abnTestName,
                         testDataPDS.getLocationAccessData(),
                         supervisedModel);
MiningObject.Trace(conn, "Completed ABN Model Test (result name):" + abnTestName);

    // compute FOM
    float fom = computeFOM(conn, abnTestName, weight, positiveTargetValue);
MiningObject.Trace(conn, "FOM for current ABN model: " + fom);

    fomVector[0] = fom;

    // ABN-Lift
    DMSLiftTask.liftABN(conn, taskID, numberOfQuantilesForLift, 
                        positiveTargetValue,  
                        testDataPDS.getLocationAccessData(),
                        abnModelName,
                        supervisedModel,
                        abnLiftName);
MiningObject.Trace(conn, "Completed ABN Lift computation. (Result name):" + abnLiftName);

    // Acquire a new result entry id
    int newResultEntryID = 0;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      // Entry ID from the sequence, distinct from the iteration number used in the names.
      ps = conn.prepareStatement(MS_RESULT_ENTRY_ID_QRY);
      rs = ps.executeQuery();
      rs.next();
      newResultEntryID = rs.getInt(1);
    } finally { rs.close(); ps.close(); }
  
    Timestamp msResultEntryEndTime = ShareUtils.getCurrentDBTime(conn);
  
    // Insert a resultEntry record
    ODMModelSeekerResultEntry newMSRE = new ODMModelSeekerResultEntry();
    // Same positional layout as the NB entry, so both algorithms' rows read alike.
    Object[] args = new Object[] { new Integer(newResultEntryID),
                                   new Integer(msResultEntryID),
                                   new Integer(msResultID),
                                   msResultEntryStartTime,
                                   msResultEntryEndTime,
                                   abnModelName,
                                   new Long(buildTimeSpent),
                                   cfs.getMiningAlgorithmName(),
                                   abnTestName,
                                   abnLiftName,
                                   msfNameToBeUsed,
                                   new Float(fom) 
      };
    newMSRE.store(conn, args); 
MiningObject.Trace(conn, "Inserted a record in odm_ms_result_entry table (id): " + newResultEntryID);
return newResultEntryID;

  }

  /**
  * Computes the figure of merit of a model from its test result.
  */
  protected float computeFOM
  (
    Connection    conn,                    // DB connection
    String        msTestResultName,             // Name of the model test results object for the current iteration
    float         weight,                        // User specified weight
    Category      positiveClassificationValue     // the positive class
  ) throws ODMException
  {
    float FOM = 0.0f;
    float TP = 0.0f;
    float P = 0.0f;
    float TN_plus_FP = 0.0f;
    oracle.dmt.odm.result.ClassificationTestResult odmCfrTestResult = null;
    CategoryMatrix              confMatrix;
    // construct classification test result
    odmCfrTestResult  = ODMClassificationTestResult.restore(conn, msTestResultName);
    // The confusion matrix is indexed by Category on both axes, and the diagonal cell for the
    // positive class gives TP.
    confMatrix        = odmCfrTestResult.getConfusionMatrix();
    try
    {
      TP = confMatrix.getValue(positiveClassificationValue, positiveClassificationValue);
    } catch (ODMException e2)
    {
      // A positive value that getValue cannot find surfaces as an ODMException. Both that
      // exception and a new InvalidArgumentException carrying the value are logged, and only the
      // latter is thrown.
      InvalidArgumentException e3 = new InvalidArgumentException(Integer.parseInt("41905"), new String[] {positiveClassificationValue.getValue()});
      MiningObject.logException(conn,m_moduleID,"computeFOM",e2);
      MiningObject.logException(conn,m_moduleID,"computeFOM",e3);
      throw e3;
    }
    // Get the total for the positive value
    P = confMatrix.sumForRow(positiveClassificationValue);
    // Sum of the column without the true positives.
    TN_plus_FP = (float) (confMatrix.sumForColumn(positiveClassificationValue) - TP);
    // Sum of all rows other than the positive one.
    float TN = confMatrix.sumAllCells() - P;
    // FOM = (weight*TP/P + 1 - (column sum minus TP)/TN) / (weight + 1), with TN as all cells
    // minus the positive row. Example: 200 cells, positive row 50 with TP 40, positive column 50,
    // weight 1 gives (0.8 + 1 - 10/150) / 2 ≈ 0.867. A larger weight shifts the score toward TP/P.
    FOM = (float) ((weight * TP / P + 1.0 - (double) TN_plus_FP / TN) / (weight + 1.0F));
    return FOM;
  }
  /**
  *   
  * Returns the name for an object to be created.
  */
  private String createName(String prefix, String suffix, int ID)
  {
    // Builds prefix + "__" + suffix + "_" + ID, e.g. P__ABNModel_4.
    String rName = new StringBuffer().append(prefix).append(MS_DELIMITER).append(suffix).append("_").append(ID).toString();
    int rLength = rName.length();
    // The name is capped at 64 characters by cutting characters off the end of the prefix only;
    // the delimiter, suffix and ID stay intact.
    if (rLength > 64) // maximum object name length
    {
      int excess = rLength - 64;
      // Example: a 60-character prefix with suffix NBModel and ID 3 gives 60+2+7+1+1 = 71
      // characters. The excess is 7, so the prefix is cut to 53 and the name is 64 long. If the
      // excess is larger than the prefix, the length is negative and substring throws.
      int substringLength = prefix.length() - excess;
      StringBuffer sbuf = new StringBuffer(prefix);
      rName = new StringBuffer().append(sbuf.substring(0, substringLength)).append(MS_DELIMITER).append(suffix).append("_").append(ID).toString();
    }

    return rName;
  }

  /**
  * Triggers the ModelSeeker task. 
  * 
  */
  public static void modelSeeker_execute (String taskName)
  {
    // Asynchronous entry point. It builds the task from its name alone, runs the search, records
    // success or error status on the task, and always closes it.
    DMSModelSeekerTask  dmsModSeek  = null;
    Connection          dbconn      = null;
    try
    {
      dmsModSeek = new DMSModelSeekerTask(taskName);
    }
    catch (Exception e)
    {
      // All logging is done in the constructor
      return;
    }
    try
    {
      dbconn = dmsModSeek.getDBConnection();
      perform_execute(dmsModSeek, dbconn);
      // Success is recorded only after perform_execute returns, which by then has written the end
      // time and dropped the temporary tables.
      dmsModSeek.setSuccessStatus(null);

    } catch (Exception e)
      {
        dmsModSeek.setErrorStatus(e.getLocalizedMessage());
        MiningObject.logException(dbconn,m_moduleID,"modelSeeker_execute",e); 
MiningObject.Trace(dbconn, "Error in modelSeeker_execute (asynch.): " + e.getLocalizedMessage());

        try
        {
          // On failure the whole model seeker result is removed by name. Errors during removal are
          // only logged and do not change the error status already set.
          ModelSeekerTask mst = (ModelSeekerTask) dmsModSeek.getMiningTask();
          ModelSeekerResult.remove(new ODMConnection(dbconn), mst.getResultName());
        } catch (Exception e2) { MiningObject.logException(dbconn,m_moduleID,"modelSeeker_execute",e2); }
      } finally
      {
        // Close the task.
        if (dmsModSeek != null) { dmsModSeek.close();}
      }
  }

  /**
  * Expands the given settings into individual ABN and NB settings, appending
  * ABN settings to abnList and NB settings to nbList. Combination settings
  * are unpacked into one setting per combination.
  */
  private void listNBAndABNAlgorithmSettings(Vector abnList, Vector nbList, MiningAlgorithmSettings m_AlgorithmSettings) throws InvalidArgumentException, ODMException
  {
    int i =0;
    float[]     singletonThresholdArray;
    float[]     pairwiseThresholdArray;
    oracle.dmt.odm.Enum pairsOption;

    // Each maximum depth yields one ABN setting built with that depth and zeros for the other two
    // arguments; for example, depths {3,5} add two settings.
    if (m_AlgorithmSettings instanceof CombinationAdaptiveBayesNetworkSettings)
    {
      CombinationAdaptiveBayesNetworkSettings cabnSettings = (CombinationAdaptiveBayesNetworkSettings) m_AlgorithmSettings;
      int[] maxDepths = cabnSettings.getMaximumDepthArray();
      for (i=0; i<maxDepths.length; i++)
      {
        abnList.add(new AdaptiveBayesNetworkSettings(maxDepths[i], 0, 0));
      }
    }
    else if (m_AlgorithmSettings instanceof AdaptiveBayesNetworkSettings)
    {
      abnList.add(m_AlgorithmSettings);
    }
    else if (m_AlgorithmSettings instanceof CombinationNaiveBayesSettings)
    {
      CombinationNaiveBayesSettings cnbSettings = (CombinationNaiveBayesSettings) m_AlgorithmSettings;
      // A pairs option matching neither branch below adds no settings for this input.
      pairsOption = cnbSettings.getPairsOption();
      singletonThresholdArray = cnbSettings.getSingletonThresholdArray();
      pairwiseThresholdArray = cnbSettings.getPairwiseThresholdArray();
      // parallelPairs pairs the arrays index by index, counted by the singleton array, so the
      // pairwise array needs at least as many entries. For example, {0.1,0.2} with {0.01,0.02}
      // gives (0.1,0.01) and (0.2,0.02).
      if (pairsOption.isEqual(PairCombinationsOption.parallelPairs))
      {
          int sThArrayCount = singletonThresholdArray.length;
          for (i=0; i<sThArrayCount; i++)
          {
            nbList.add(new NaiveBayesSettings(singletonThresholdArray[i], pairwiseThresholdArray[i]));
          }         
      } 
      else if (pairsOption.isEqual(PairCombinationsOption.crossProduct))
      {
        // crossProduct takes every pairing in singleton-major order; 2 singleton and 3 pairwise
        // thresholds give 6 settings.
        for (i = 0; i< singletonThresholdArray.length; i++)
        {
          for (int j=0; j< pairwiseThresholdArray.length; j++)
          {
            nbList.add(new NaiveBayesSettings(singletonThresholdArray[i], pairwiseThresholdArray[j]));
          }
        }
      }
    }
    else if (m_AlgorithmSettings instanceof NaiveBayesSettings)
    {
      nbList.add(m_AlgorithmSettings);
    }
    else // Unknown algorithm => Internal Error.
    {
      throw new ODMException(Integer.parseInt("50500"));
    }
  }


  /**
  * If the parameter is a ModelSeekerClassificationAlgorithmSettings it is unpacked
  * recursively and the individual settings are extracted; otherwise the settings
  * are expanded directly. The lists are shared among the recursive calls so that
  * there is a consolidated list of settings that can be iterated to create models.
  */
  private void listIndividualAlgorithmSettings(Vector abnList, Vector nbList, MiningAlgorithmSettings m_AlgorithmSettings) throws InvalidArgumentException, ODMException
  {
    // Order is kept within each list, but NB and ABN settings are split apart, so their relative
    // order in the input is lost. perform_execute later runs all NB settings before all ABN
    // settings.
    MiningAlgorithmSettings m_aSet = null;
    int i =0;

    if ( m_AlgorithmSettings instanceof ModelSeekerClassificationAlgorithmSettings)
    {
        ModelSeekerClassificationAlgorithmSettings cftAlgSettings =
         (ModelSeekerClassificationAlgorithmSettings)m_AlgorithmSettings;
        MiningAlgorithmSettings[] mags = cftAlgSettings.getMiningAlgorithmSettingsArray();
        for (i=0; i<mags.length; i++)
        {
            m_aSet = mags[i];
            if (m_aSet instanceof ModelSeekerClassificationAlgorithmSettings)
            {
              listIndividualAlgorithmSettings(abnList, nbList, m_aSet);
            }
            else
            {
              // Leaf settings go straight to listNBAndABNAlgorithmSettings, which throws for any
              // type other than the four it handles.
              listNBAndABNAlgorithmSettings(abnList, nbList, m_aSet);
            }
        }
    }  
    else
    {
      listNBAndABNAlgorithmSettings(abnList, nbList, m_AlgorithmSettings);
    }
  }

  /**
  * Cleans up the result after running the test. 
  */
  public static void modelSeeker_cleanup(String taskName)
  {
    Connection dbconn = null;
    try
    {
      // Takes a connection from DMSTask and restores the task directly, without constructing a
      // DMSModelSeekerTask. Any failure is only logged, and the method returns normally.
      dbconn = DMSTask.getODMConnection();
      ModelSeekerTask mst = (ModelSeekerTask) ODMMiningTask.restoreInternal(dbconn, taskName);
      String resultName = mst.getResultName();
      ModelSeekerResult.remove(new ODMConnection(dbconn),resultName);
    } catch (Exception e)
    {  // Report the exception and continue.
      MiningObject.logException(dbconn,m_moduleID,"modelSeeker_cleanup",e);
    }
  }

  /**
  * Inserts a model seeker result record and returns its id.
  */
  private int insertModelSeekerResult
  (
    Connection    conn,
    String        msResultName,
    String          settingsName, 
    String          buildDataLocation, 
    String          evaluateDataLocation
  ) throws SQLException, InvalidArgumentException, MiningObjectException
  {
    int resultID = -1;
    // fetch a new result ID from the sequence
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      ps = conn.prepareStatement(MS_RESULT_ID_QRY);
      rs = ps.executeQuery();
      rs.next();
      // The new ID keys the header row and is returned so that every entry row and later update
      // can refer to it.
      resultID = rs.getInt(1);
    } finally { rs.close();
                ps.close();
    }

    // insert into model seeker result
    Timestamp startTime = ShareUtils.getCurrentDBTime(conn);
    ODMModelSeekerResult newMSR = new ODMModelSeekerResult();
    // Positional arguments: ID, name, and best entry ID -1 until updateBestModelIndex sets it.
    // Then come the start time, a null end time until perform_execute finishes, the settings name,
    // and both data locations as strings.
    Object[] args       = new Object[] 
                          {new Integer(resultID),
                          msResultName, 
                          new Integer("-1"), 
                          startTime,  // start time
                          null,  // end time
                          settingsName,
                          buildDataLocation,
                          evaluateDataLocation
    };
    newMSR.store(conn, args);
    return resultID;
  }

  /**
  *  Updates the best model.
  */
  public void updateBestModelIndex(Connection conn, int firstEntryID, int msResultID) throws SQLException
  {
    // Overwrites the header's best entry ID. Despite the parameter name, perform_execute passes
    // whichever entry is currently best.
    PreparedStatement ps = null;
    ps = conn.prepareStatement(MS_UPDATE_BEST_MODEL_INDEX);
    ps.setInt(1, firstEntryID);
    ps.setInt(2, msResultID);
    ps.executeUpdate();
  }

  // Constructor using the given connection.
  public DMSModelSeekerTask (Connection conn, String taskName) throws DMSTaskExecutionException, SQLException
  {
    // Same setup as the name-only constructor, but on the caller's connection. Cast failures and
    // other non-SQL errors both become code 42209 with the expected class name as an argument. An
    // SQLException is rethrown unchanged.
    super(conn, taskName);
    try
    {
      m_modelSeekerTask = (ModelSeekerTask) getMiningTask();
      m_cfs = (ClassificationFunctionSettings)MiningFunctionSettings.restore(super.getDBConnection(), m_buildTask.getSettingsName());
    }
    catch (ClassCastException e)
    {
      DMSTaskExecutionException newEx = new DMSTaskExecutionException(Integer.parseInt("42209"), new Object[] { taskName, "MiningBuildTask"});
      setErrorStatus(newEx.getLocalizedMessage());
      MiningObject.logException(conn,m_moduleID,"DMSModelSeekerTask",newEx); 
      throw newEx;  
    }
    catch (SQLException e)
    {
      setErrorStatus(e.getLocalizedMessage());
      MiningObject.logException(conn,m_moduleID,"DMSModelSeekerTask",e); 
      throw e;
    } catch (Exception e)
    {
      DMSTaskExecutionException newEx = new DMSTaskExecutionException(Integer.parseInt("42209"), new Object[] { taskName, "ModelSeekerTask"});
      setErrorStatus(e.getLocalizedMessage());
      MiningObject.logException(conn,m_moduleID,"DMSModelSeekerTask",newEx); 
      throw newEx;       
    }
  }

  /**
  * Removes the model that belongs to the given result entry.
  */
  private void deleteModelForEntry(Connection conn, int newResultEntryID) throws SQLException, MiningObjectException, InvalidArgumentException, ODMException
  {
    // Looks up the model name stored in the entry row, then removes only the model. The entry row,
    // its settings, and its test and lift results remain, so the result keeps a record of every
    // attempt.
    PreparedStatement ps = conn.prepareStatement(MS_FIND_MODEL_NAME_FOR_ENTRY);
    ps.setInt(1, newResultEntryID);
    ResultSet rs = ps.executeQuery();
    rs.next();
    String prevBestModelName = rs.getString(1);
    MiningModel.remove(new ODMConnection(conn), prevBestModelName);
  }
  
  /**
  * Performs the ModelSeeker algorithm.
  */
  private static void perform_execute( DMSModelSeekerTask dmsModSeek, Connection conn) throws InvalidArgumentException ,
    SQLException,
    MiningObjectException,
    DMSTaskExecutionException, 
    ODMException
  {
    int msResultEntryID = 0;  // iterator for model entries. This is used in the temporary tables constructed during the NB/ABN operations.
    int numberOfQuantilesForLift    = 0;
    String settingsName             = null;
    String msResultName             = null;

    PhysicalDataSpecification buildDataPDS;
    PhysicalDataSpecification testDataPDS;
    Category positiveTargetValue;
    float classificationAccuracy = 0.5F;
    float weight  = 1.0F;
    String msPrefix = null;
    long buildTimeSpent  = 0;
    int msResultID;   // Associates the ModelResultEntry with a specific result.
  
    // taskID is the key every prepare, build, test and lift call receives, and the temporary table
    // names dropped at the end are derived from it.
    int taskID = dmsModSeek.getTaskID();
  
  try  // Temporary tables associated with the current MS task must be dropped
  {

MiningObject.Trace(conn, "Inside perform_execute. Task Id: " + taskID);

    // Settings name and other parameters
    settingsName = dmsModSeek.m_modelSeekerTask.getSettingsName();
    msResultName = dmsModSeek.m_modelSeekerTask.getResultName();
    buildDataPDS = dmsModSeek.m_modelSeekerTask.getBuildPDS();
    testDataPDS = dmsModSeek.m_modelSeekerTask.getEvaluatePDS();

    msPrefix = dmsModSeek.m_modelSeekerTask.getPrefix();
    numberOfQuantilesForLift = dmsModSeek.m_modelSeekerTask.getNumberOfQuantilesForLift();

    positiveTargetValue = dmsModSeek.m_modelSeekerTask.getPositiveTargetValue();

    weight = dmsModSeek.m_modelSeekerTask.getWeight();
    msResultEntryID = 0; // This is required for naming tables.
    msResultID = 0;

    // validate the input.
    dmsModSeek.validate();

    // Load the build data
    long miningBuildStart     = System.currentTimeMillis();
    // Validation runs first, so bad input prepares no data and writes no rows. Build data is
    // prepared once for all models, and the time taken seeds buildTimeSpent.
    DMSBuildTask.prepareData
    (
      conn,
      dmsModSeek.getTaskID(),
      buildDataPDS,
      buildDataPDS.getLocationAccessData(), 
      dmsModSeek.m_cfs); 

    long miningBuildCompletion  = System.currentTimeMillis();
    buildTimeSpent            = miningBuildCompletion - miningBuildStart;
MiningObject.Trace(conn, "Prepared build data (ms): " + buildTimeSpent);
    
    // Load the test data
    DMSBuildTableSet testTableSet = null;
    // With automatic binning the test table set is constructed with taskID; otherwise it is
    // constructed without arguments. The same set is then handed to both the test and the lift
    // preparation.
    boolean bAutomaticBinning = EISUtils.isAutomaticBinningRequired(dmsModSeek.m_cfs);
    if(bAutomaticBinning==true) testTableSet = new DMSBuildTableSet(taskID);
    else testTableSet = new DMSBuildTableSet();
MiningObject.Trace(conn, "Autobinning flag (was auto binning done): " + bAutomaticBinning);    
    

    DMSTestTask.prepareData
    (
      conn,
      dmsModSeek.getTaskID(),
      testTableSet, 
      testDataPDS, 
      testDataPDS.getLocationAccessData(), 
      dmsModSeek.m_cfs
    ); 
MiningObject.Trace(conn, "Prepared test data for test");   
          
    // Load the lift data
    DMSLiftTask.prepareData 
    (
      conn,
      dmsModSeek.getTaskID(),
      testTableSet, 
      testDataPDS, 
      testDataPDS.getLocationAccessData(), 
      dmsModSeek.m_cfs
    ); 
MiningObject.Trace(conn, "Prepared test data for lift.");      

    // Insert a row in the odm_model_seeker_result table
    msResultID = dmsModSeek.insertModelSeekerResult(conn, msResultName, 
                                          settingsName, 
                                          buildDataPDS.getLocationAccessData().toString(), 
                                          testDataPDS.getLocationAccessData().toString());
MiningObject.Trace(conn, "Inserted ModelSeekerResult record (id): " + msResultID);
    // for each algorithm setting in cfs
    MiningAlgorithmSettings miningAlgorithmSettings = dmsModSeek.m_cfs.getMiningAlgorithmSettings();

    Vector nbList = new Vector();
    Vector abnList = new Vector(); 
    
    // This will recursively descend through the algorithm object to traverse all of the settings that are needed.
    dmsModSeek.listIndividualAlgorithmSettings(abnList, nbList, miningAlgorithmSettings);

MiningObject.Trace(conn, "Number of ABN settings: " + abnList.size());      
MiningObject.Trace(conn, "Number of NB settings: " + nbList.size());      

    // An empty expansion, such as a crossProduct with an empty threshold array, ends the run here
    // after the header was written. Either caller then removes the result.
    if (nbList.size() == 0 && abnList.size() == 0)
    {
        throw new ODMException(Integer.parseInt("50501")); // No known algorithm specified in ModelSeekerSettings.
    }

    DataUsageSpecification dus = dmsModSeek.m_cfs.getDataUsageSpecification();
    LogicalDataSpecification  lds = dmsModSeek.m_cfs.getLogicalDataSpecification();
    ClassificationFunctionSettings nextCfs = null;
    // bFirstPass is shared by both loops, so the first model built, NB or ABN, becomes the initial
    // best and the comparison spans all algorithms.
    boolean bFirstPass = true;
    
    // MS Strategy: Iterate through the settings of each algorithm, one algorithm at a time,
    // keeping only the best model found so far over all algorithms.
    Iterator iter = nbList.iterator();
    NaiveBayesSettings      nbSettings;
    // msResultEntryID keeps counting through both loops. With 3 NB settings, NB uses iterations 1
    // to 3 and the first ABN setting uses 4, which keeps every generated name unique.
    msResultEntryID = 0;
    float[] fomVector = new float[1];
    float fom = 0.0f;
    float prevBestModelFOM = 0.0f;
    int prevBestModelID = 0;
    String msfNameToBeUsed = null;
    int newResultEntryID = 0;
    
    while (iter.hasNext())
    {
      msResultEntryID++;
      nbSettings = (NaiveBayesSettings) iter.next();
MiningObject.Trace(conn, "Building an NB Model with Singleton threshold:" + nbSettings.getSingletonThreshold() + " pairwise: " + nbSettings.getPairwiseThreshold());      
      // Each iteration uses the fixed accuracy 0.5, the task's logical data and data usage, and
      // one NB setting. Matching settings are stored under a generated name so the entry row can
      // refer to them.
      nextCfs = new ClassificationFunctionSettings(classificationAccuracy, lds, dus, nbSettings);
      msfNameToBeUsed = dmsModSeek.createName(msPrefix, dmsModSeek.NB_MFS_SUFFIX, msResultEntryID);
      ODMMiningFunctionSettings mfsToBeCreated = new ODMMiningFunctionSettings(
          lds,
          dus,
          MiningFunction.classification,
          nbSettings
      );
      mfsToBeCreated.store(conn, msfNameToBeUsed);

      // A fresh one-element array receives the FOM from the iteration.
      float [] fomVector2 = new float[1];
      newResultEntryID = dmsModSeek.performNBSingleIteration
      ( 
        fomVector2, 
        conn,
        taskID,
        msPrefix,
        nextCfs,
        msfNameToBeUsed,
        buildDataPDS,
        buildTimeSpent,
        testDataPDS,
        numberOfQuantilesForLift, 
        positiveTargetValue,
        msResultEntryID, 
        msResultID, 
        weight
      ); 
      fom = fomVector2[0];
      // The first model is best by default. A later one replaces it only with a strictly higher
      // FOM, so ties keep the earlier model. For example, FOMs 0.70, 0.82, 0.82 keep the second:
      // the first model is deleted when 0.82 arrives, and the third is deleted on the tie.
      if (bFirstPass == true)
      {
        bFirstPass = false;
        prevBestModelFOM = fom; // This is actually the best model
        prevBestModelID = newResultEntryID;
        dmsModSeek.updateBestModelIndex(conn, newResultEntryID, msResultID);
      } else 
      {
        // The header is pointed at the new entry before the old best model is removed.
        if (prevBestModelFOM < fom)
        {
MiningObject.Trace(conn, "New ones better: Last FOM: " + prevBestModelFOM + ", currentFOM: " + fom);      
          dmsModSeek.updateBestModelIndex(conn, newResultEntryID, msResultID);  // set this is as the current best
          dmsModSeek.deleteModelForEntry(conn, prevBestModelID);
          prevBestModelID = newResultEntryID; // Remember this model as the current best
          prevBestModelFOM = fom;
        }
        else
        {
MiningObject.Trace(conn, "Existing best is still the best. Last FOM: " + prevBestModelFOM + ", current FOM: " + fom);
          // Drop the model of this entry. Keep the previous best model.
          dmsModSeek.deleteModelForEntry(conn, newResultEntryID);
        }
      }
    }

    // ABN settings run after all NB settings and continue the same best-model tracking.
    iter = abnList.iterator();
    AdaptiveBayesNetworkSettings currentModelSettings;
    while (iter.hasNext())
    {
      msResultEntryID++;

      currentModelSettings = (AdaptiveBayesNetworkSettings) iter.next();
MiningObject.Trace(conn, "Building an ABN Model with network depth:" + currentModelSettings.getMaximumNetworkFeatureDepth());      
      nextCfs = new ClassificationFunctionSettings(classificationAccuracy, lds, dus, currentModelSettings);
      msfNameToBeUsed = dmsModSeek.createName(msPrefix, dmsModSeek.ABN_MFS_SUFFIX, msResultEntryID);

      ODMMiningFunctionSettings abnMFS = new ODMMiningFunctionSettings(
         lds, 
         dus, 
         MiningFunction.classification, 
         currentModelSettings
      );
      abnMFS.store(conn, msfNameToBeUsed); 
      fomVector = new float[1];

      newResultEntryID = dmsModSeek.performABNSingleIteration
      (
       fomVector, 
       conn,
       taskID, 
       msPrefix, 
       nextCfs, 
       msfNameToBeUsed, 
       buildDataPDS,
       buildTimeSpent, 
       testDataPDS,
       numberOfQuantilesForLift, 
       positiveTargetValue,
       msResultEntryID, 
       msResultID, 
       weight 
      );

      fom = fomVector[0];

      // Same selection rule as the NB loop, so an ABN model displaces an NB best only with a
      // strictly higher FOM.
      if (bFirstPass == true)
      {
        bFirstPass = false;
        prevBestModelFOM = fom;
        prevBestModelID   = newResultEntryID;
        dmsModSeek.updateBestModelIndex(conn, newResultEntryID, msResultID);
      } else 
      {
        if (prevBestModelFOM < fom)
        {
MiningObject.Trace(conn, "New ones better: Last FOM: " + prevBestModelFOM + ", currentFOM: " + fom);      
          dmsModSeek.updateBestModelIndex(conn, newResultEntryID, msResultID);  // set this is as the current best
          dmsModSeek.deleteModelForEntry(conn, prevBestModelID);
          prevBestModelID = newResultEntryID; // Remember this model as the current best
          prevBestModelFOM = fom;
        }
        else
        {
MiningObject.Trace(conn, "Existing best is still the best. Last FOM: " + prevBestModelFOM + ", current FOM: " + fom);
          // Drop the model of this entry. Keep the previous best model.
          dmsModSeek.deleteModelForEntry(conn, newResultEntryID);
        }
      }

    } // end while

    // Insert the end time
    PreparedStatement ps = conn.prepareStatement(dmsModSeek.MS_UPDATE_END_TIME);
    // The end time is written only after every iteration has finished. A failure leaves it null
    // and goes straight to the table drops below.
    Timestamp endTime = ShareUtils.getCurrentDBTime(conn);
    ps.setTimestamp(1, endTime);
    ps.setInt(2, msResultID);
    ps.executeUpdate(); // Mark the record as complete in the db.
MiningObject.Trace(conn, "Updated completion timestamp.");      

  } 
  finally   // Drop all temporary tables associated with current MS task
  {
    
    // Cleanup temp tables related to lift
    String liftAA = DMSTask.getUniqueTmpTableName(taskID, "AA_");
    String liftRP = DMSTask.getUniqueTmpTableName(taskID, "RP_");
    // These drops run whether or not the search succeeded. Each name is built from taskID plus a
    // fixed tag, so a given task always maps to the same tables.
    EISUtils.dropTable(conn, liftAA);
    EISUtils.dropTable(conn, liftRP);


    // Cleanup temp tables related to test
    String testTS_PR_AA = DMSTask.getUniqueTmpTableName(taskID, "TS_PR_AA");
    String testTS_PR_AT = DMSTask.getUniqueTmpTableName(taskID, "TS_PR_AT");
    EISUtils.dropTable(conn, testTS_PR_AA);
    EISUtils.dropTable(conn, testTS_PR_AT);

    // Cleanup temp tables related to Lift
    String liftTS_PR_AA = DMSTask.getUniqueTmpTableName(taskID, "LT_PR_AA");
    String liftTS_PR_SA = DMSTask.getUniqueTmpTableName(taskID, "LT_PR_SA");
    String liftTS_PR_AT = DMSTask.getUniqueTmpTableName(taskID, "LT_PR_AT");    
    String liftTS_PR_ST = DMSTask.getUniqueTmpTableName(taskID, "LT_PR_ST");    
    EISUtils.dropTable(conn, liftTS_PR_AA);
    EISUtils.dropTable(conn, liftTS_PR_SA);
    EISUtils.dropTable(conn, liftTS_PR_AT);
    EISUtils.dropTable(conn, liftTS_PR_ST);
MiningObject.Trace(conn, "Dropped temperory tables.");      
  }
  } // end perform_execute
  
  /**
   * Synchronous entry point on the caller's connection. It sets no success or error status and
   * does not close the task, and on failure it only traces and removes the result by name. If
   * construction fails, dmsModSeek is still null, so the removal attempt fails in turn and is only
   * traced.
   */
  public static void modelSeeker_execute (Connection conn, String taskName)
  {
    DMSModelSeekerTask dmsModSeek = null;
    try
    {
      dmsModSeek = new DMSModelSeekerTask(conn, taskName);
      perform_execute(dmsModSeek, conn);
    } 
    catch (Exception e)
    {
      MiningObject.Trace(conn, "Failed in modelSeeker_Execute(debug): " + e.getMessage());
      try
      {
        ModelSeekerTask mst = (ModelSeekerTask) dmsModSeek.getMiningTask();
        ModelSeekerResult.remove(new ODMConnection(conn), mst.getResultName());
      } catch (Exception e2) { 
        MiningObject.Trace(conn, "Failed to clean up after failure.:" + e2.getMessage());
      }
    }
  } // end model_seeker_execute
}
