/*
 * Runs the apply (scoring) step of a mining task in the database. It restores an apply task and
 * its model, checks the requested output against the model and input data, and prepares temporary
 * working tables. It then calls a PL/SQL apply procedure that writes scored rows to the output
 * location. apply_execute works from a stored task name and calls the instance methods validate,
 * prepareData and then applyNB, applyClustering or applyABN; applySynchronous takes a model name
 * and serialized specifications and calls the static forms of the same methods. The order matters:
 * applyInternal reuses temporary table names that prepareData derives from the same task id and
 * prefixes, and drops those tables in its finally block.
 */
package oracle.dmt.odm.internal.task;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;
import java.util.Vector;

import oracle.dmt.odm.ApplyResultContentOption;
import oracle.dmt.odm.Category;
import oracle.dmt.odm.DataFormatType;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMConnection;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.Attribute;
import oracle.dmt.odm.data.AttributeInstance;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.data.NonTransactionalDataSpecification;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.data.TransactionalDataSpecification;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.internal.model.ODMMiningModel;
import oracle.dmt.odm.internal.util.EISUtils;
import oracle.dmt.odm.model.AdaptiveBayesNetworkModel;
import oracle.dmt.odm.model.ClusteringModel;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.model.NaiveBayesModel;
import oracle.dmt.odm.model.SupervisedModel;
import oracle.dmt.odm.result.ApplyContentOptionItem;
import oracle.dmt.odm.result.ApplyMultipleScoringItem;
import oracle.dmt.odm.result.ApplySourceAttributeItem;
import oracle.dmt.odm.result.ApplyTargetProbabilityItem;
import oracle.dmt.odm.result.MiningApplyOutput;
import oracle.dmt.odm.result.MiningApplyResult;
import oracle.dmt.odm.result.RecordInstance;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;
import oracle.dmt.odm.settings.function.SupervisedFunctionSettings;
import oracle.dmt.odm.task.MiningApplyTask;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.sql.RAW;

/**
 * Each instance is built for one named apply task and is meant to be driven once through
 * apply_execute; most of the work sits in static methods that the synchronous entry points share.
 */
public class DMSApplyTask extends DMSTask
{
  /**
   * The stored apply task this instance runs; set in the constructor and read by every instance
   * method.
   */
  private MiningApplyTask           m_applyTask;
  /**
   * The model named by the task, restored in the constructor; its runtime type decides which apply
   * procedure runs.
   */
  private MiningModel               m_model;
  /**
   * The restored model's function settings; the supervised paths read the first target attribute
   * name from them.
   */
  private MiningFunctionSettings    m_mfs;
  /**
   * Module identifier passed to every MiningObject.logException call so that logged errors can be
   * traced to this class.
   */
  private static String             m_moduleID      = "oracle.dmt.odm.internal.task.DMSApplyTask";

  /**
   * Prefix passed to EISUtils.formUniqueName to build the target column name for clustering apply,
   * since a clustering model has no target attribute of its own.
   */
  private static final String CL_TARGET_COL  = "AP_CL_";

  /**
   * Call string for the Naive Bayes apply procedure; its 20 placeholders are bound by position in
   * applyInternal, so the binding order there must match the procedure's parameter order.
   */
  private static final String NB_MODEL_APPLY_QRY = "{ call ODM_NAIVE_BAYES_MODEL.APPLY( " +
                                                   "?,?,?,?,?,?,?,?,?,?," +
                                                   "?,?,?,?,?,?,?,?,?,? ) }";

  /**
   * Call string for the Adaptive Bayes Network apply procedure, with the same 20 positional
   * parameters as the Naive Bayes call.
   */
  private static final String ABN_MODEL_APPLY_QRY = "{ call ODM_ABN_MODEL.APPLY( " +
                                                   "?,?,?,?,?,?,?,?,?,?," +
                                                   "?,?,?,?,?,?,?,?,?,? ) }";

  /**
   * Apply-type codes passed as the ninth procedure parameter; applyInternal picks one from the
   * kind of output item requested.
   */
  private static final int APPLY_TYPE_DEFAULT = 1;
  private static final int APPLY_TYPE_TOP_N = 1;
  private static final int APPLY_TYPE_BOTTOM_N = 2;
  private static final int APPLY_TYPE_ALL_TARGETS = 3;
  private static final int APPLY_TYPE_TARGET_PROBABILITY = 4;

  /**
   * Probability column name that applyInternal uses for record apply (isRecord == 1) when the
   * output specification names no probability column.
   */
  public static final String DEFAULT_PROB_COL_NAME = "ODM920_RECORD_APPLY_DEF_PROB";
  
  /**
   * Creates a DMSApplyTask object for the named apply task and restores
   * the model it applies.
   *
   * @param taskName                    The name of the apply task
   * @exception DMSTaskExecutionException       if the task or its model is invalid
   * @exception SQLException            if a database error occurs
   */
  public DMSApplyTask(String taskName)
      throws DMSTaskExecutionException, SQLException
  {
    // The superclass looks up the task by name; getMiningTask below returns what it found.
    super(taskName);

    try
    {
    
      // A ClassCastException here means the named task is not an apply task; it falls through to
      // the catch below, which reports that as a task-type error.
      m_applyTask = (MiningApplyTask)getMiningTask();
  
      String inputModelName = m_applyTask.getInputModelName();
      // The model is restored by the name stored in the task, so the task can exist while its
      // model has been removed; the null check below covers that case.
      m_model = ODMMiningModel.restore(getDBConnection(), 
                                                    inputModelName);
      
      if (m_model == null)
      {
         DMSTaskExecutionException ex = new DMSTaskExecutionException(Integer.parseInt("41004"), new String[] {m_applyTask.getInputModelName()}); 
         MiningObject.logException(getDBConnection(), m_moduleID, "DMSApplyTask", ex);
         throw ex;
      }
  
      m_mfs = m_model.getMiningFunctionSettings();
  
      // Only three model kinds are accepted: models whose algorithm settings are
      // NaiveBayesSettings, clustering models, and Adaptive Bayes Network models. Any other kind
      // is logged and rejected with the task name as an error parameter.
      if (!((m_model.getMiningFunctionSettings().getMiningAlgorithmSettings() instanceof NaiveBayesSettings) ||
            (m_model instanceof ClusteringModel) ||
            (m_model instanceof AdaptiveBayesNetworkModel)) )
      {
        Object[] parameters = new Object[] {new String(taskName), new String("MiningApplyTask" )};
        DMSTaskExecutionException ex = new DMSTaskExecutionException(
               Integer.parseInt("42209"), parameters);
        MiningObject.logException(getDBConnection(), m_moduleID, "MiningApplyTask", ex);
        throw ex;
      }
    }
    catch (ClassCastException ex)
    {
      // Error parameters are the task name and the expected task kind, matching the check on the
      // model type above.
      Object[] parameters = new Object[] {taskName, "MiningApplyTask"};;
      DMSTaskExecutionException e = new DMSTaskExecutionException(Integer.parseInt("42209"), parameters);
      setErrorStatus(e.getLocalizedMessage());
      MiningObject.logException(getDBConnection(), m_moduleID, "DMSApplyTask", e);
      throw e;
    }
    catch (InvalidArgumentException ex)
    {
        // The error status is stored on the task before the exception is rethrown, so a caller
        // that only reads the task status still sees the failure.
        setErrorStatus(ex.getLocalizedMessage());
        MiningObject.logException(getDBConnection(), m_moduleID, "DMSApplyTask", ex);
        throw new DMSTaskExecutionException(ex.getErrorCode(), ex.getParameters());
    }
    catch(MiningObjectException ex)
    {
        setErrorStatus(ex.getLocalizedMessage());
        MiningObject.logException(getDBConnection(), m_moduleID, "DMSApplyTask", ex);
        throw new DMSTaskExecutionException(ex.getErrorCode(), ex.getParameters());
    }
    catch (Exception ex)
    {
      // Any other failure during restore is reported as the same task-type error as a bad cast,
      // while the status text comes from the original exception.
      Object[] parameters = new Object[] {taskName, "MiningApplyTask"};;
      DMSTaskExecutionException e = new DMSTaskExecutionException(Integer.parseInt("42209"), parameters);
      setErrorStatus(ex.getLocalizedMessage());
      MiningObject.logException(getDBConnection(), m_moduleID, "DMSApplyTask", e);
      throw e;
    }
  }

  /**
   * The executable part of apply task. Sets up necessary parameters for
   * actual apply PL/SQL whic is called from various applyXX methods.
   */
  public static void apply_execute(String taskName)
  {
    // Set to null so that the catch and finally blocks below can tell whether the constructor
    // succeeded.
    DMSApplyTask dmsApplyTask = null;
    int taskId = -1;

    try
    {
      /*
       * get a new taskID
       */
      dmsApplyTask = new DMSApplyTask(taskName);
      // The task id scopes all temporary table names used later by prepareData and applyInternal.
      taskId = dmsApplyTask.getTaskID();
    }
    catch (Exception ex)
    {
      // Construction failures return silently; in most constructor paths the error status has
      // already been set and logged.
      return;
    }

    try
    {
      // Validation runs before any temporary tables are created, so a bad output specification
      // fails without leaving work tables behind.
      dmsApplyTask.validate();

      dmsApplyTask.prepareData(); 

      MiningModel model =dmsApplyTask.getMiningModel();
      
      // Dispatch is on the model's runtime class, while the constructor checked the algorithm
      // settings for the Naive Bayes case.
      if (model instanceof NaiveBayesModel)
      {
        // do naive bayes apply
        dmsApplyTask.applyNB(); 
      }
      else if (model instanceof ClusteringModel)
      {
        // do clustering apply
        dmsApplyTask.applyClustering();
      }
      else if (model instanceof AdaptiveBayesNetworkModel)
      {
        // do apply for anaptive bayes model
        dmsApplyTask.applyABN();
      }
      else
      {
        // For an unknown model type the error status is set and the error logged instead of
        // thrown.
        Object[] parameters = new Object[] {new String(taskName),  new String("MiningApplyTask")};
        ODMException ex = new DMSTaskExecutionException(Integer.parseInt("41009"), parameters);
        dmsApplyTask.setErrorStatus(ex.getLocalizedMessage());
        MiningObject.logException(dmsApplyTask.getDBConnection(), m_moduleID, "DMSApplyTask", ex);
        MiningObject.Trace(dmsApplyTask.getDBConnection(), "DMSApplyTask: Invalid mining model type");
      }
      // Reached only when validate, prepareData and the chosen apply step return without throwing.
      dmsApplyTask.setSuccessStatus(null);
    }
    catch (Exception ex)
    {
      // Any failure during validation, preparation or apply becomes the task's error status with
      // the exception message, and is logged under apply_execute.
      dmsApplyTask.setErrorStatus(ex.getMessage());
      MiningObject.logException(dmsApplyTask.getDBConnection(), m_moduleID, "apply_execute", ex);
      return;
    }
    finally
    {
      MiningObject.Trace(dmsApplyTask.getDBConnection(), "DMSApplyTask: End of apply_execute");
      if (dmsApplyTask != null)
      {
        // The task is closed on both the success and the error path.
        dmsApplyTask.close();
      }
    }
  }

  /**
   * Shared by apply_execute and applySynchronous. It checks the apply output specification against
   * the input data and the model's target range, and throws DMSTaskExecutionException on the first
   * rule broken. targetValueCount is the number of target values for supervised models and the
   * number of leaf clusters for clustering; leafClusterIDs is non-null only for clustering. It
   * also queries the input table when source attributes are requested, so it needs a live
   * connection.
   */
  protected static void validate(Connection con, String taskName, MiningApplyOutput applyOutput, PhysicalDataSpecification taskInputData, int targetValueCount, int[] leafClusterIDs)
      throws DMSTaskExecutionException, SQLException
  {
    try
    {
      // The output object's own consistency check runs first; its errors are rethrown with the
      // same code and parameters.
      applyOutput.validate();
    } 
    catch (MiningObjectException e)
    {
      throw new DMSTaskExecutionException(e.getErrorCode(), e.getParameters()); 
    }

    // A sequence-id content option is rejected for non-transactional input, since that layout has
    // no sequence column to copy.
    if (taskInputData instanceof  NonTransactionalDataSpecification)
    {
      ApplyContentOptionItem[] applyContentItems = applyOutput.getApplyContentOptionItems();
      if (applyContentItems != null)
      {
        for (int i = 0; i < applyContentItems.length; i++)
        {
          if (ApplyResultContentOption.sequenceId.isEqual(applyContentItems[i].getApplyResultContentOption()))
            throw new DMSTaskExecutionException(Integer.parseInt("42227"));        
        }
      }
    }

    // Only the first multiple-scoring item is read. When it is present, its score/probability pair
    // count is the number of results per case.
    ApplyMultipleScoringItem[] applyMultItem = applyOutput.getApplyMultipleScoringItems();
    int scoreProbPairs = 0;

    if (applyMultItem != null)
    {
      scoreProbPairs = applyMultItem[0].getScoreProbPairs();
    }
    else
    {
      // Without multiple scoring, the count comes from the first target-probability item, as the
      // number of target categories it lists.
      ApplyTargetProbabilityItem[] applyTargetProbItem = applyOutput.getApplyTargetProbabilityItems();
      if (applyTargetProbItem != null)
      {
        Category[] targets = applyTargetProbItem[0].getTargets();
        scoreProbPairs = targets.length;

        // For clustering, each listed target must be an integer-typed category whose value is a
        // leaf cluster id. For example, with leaves {2, 3, 5}, target "3" passes, while target "4"
        // fails and reports "4" as its parameter.
        if (leafClusterIDs != null)
        {
          // check the targets numbers belong to the leaf cluster numbers
          for (int i = 0; i < scoreProbPairs; i++)
          {
            if (!DataType.intType.isEqual(targets[i].getDataType()))
            {
              throw new DMSTaskExecutionException(Integer.parseInt("41905"), new String[] {targets[i].getDataType().getEnum()});
            }

            int tmpi = Integer.parseInt(targets[i].getValue());
            boolean exist = false;
            for (int j = 0; j < leafClusterIDs.length; j++)
            {
              if (leafClusterIDs[j] == tmpi)
                exist = true;
            }

            if (!exist)
              throw new DMSTaskExecutionException(Integer.parseInt("41703"), new String[] {String.valueOf(tmpi)});
          }
        }
      }
    }

    // A request cannot ask for more results per case than the model has values. For example, 3
    // pairs against a model with 2 target values fails with parameters "3" and "2". When neither
    // item kind is present the count stays 0 and always passes.
    if (scoreProbPairs > targetValueCount)
    {
      throw new DMSTaskExecutionException(Integer.parseInt("42228"), new String[] {String.valueOf(scoreProbPairs), String.valueOf(targetValueCount)});
    }

    ApplySourceAttributeItem[] srcAttrItems = applyOutput.getApplySourceAttributes();
    if ((srcAttrItems != null) && (srcAttrItems.length > 0))
    {
      Statement stmt = null;
      ResultSet rs = null;
      try
      {
        // get the all attribute names from input table
        LocationAccessData inputData = taskInputData.getLocationAccessData();
        String schemaName = inputData.getSchema();
        String objName = inputData.getObjectName();
        String inputTableName = null;

        // Both parts go through checkSqlName because the name is concatenated into SQL text below;
        // for example schema SCOTT and object EMP give SCOTT.EMP.
        if (schemaName != null)
          inputTableName = new StringBuffer().append(checkSqlName(schemaName)).append(".").append(checkSqlName(objName)).toString();
        else
          inputTableName = checkSqlName(objName);

        String[] inputAttrNames = null;
        // For non-transactional input, the attribute names are the table's column names, read from
        // the result-set metadata of a SELECT *.
        if (taskInputData.getFormat().isEqual(DataFormatType.nonTransactional))
        {
          stmt = con.createStatement();
          rs = stmt.executeQuery("SELECT * FROM " + inputTableName);

          // get the column/attribute names
          ResultSetMetaData rsmd = rs.getMetaData();
          int colCount = rsmd.getColumnCount();
          inputAttrNames = new String[colCount];
          for (int i = 0; i < colCount; i++)
          {
            inputAttrNames[i] = rsmd.getColumnName(i+1);
          }
        }
        else
        {
          // For transactional input, each attribute is a row value, so the names are the distinct
          // non-null values of the attribute-name column.
          TransactionalDataSpecification tInputData = (TransactionalDataSpecification)taskInputData;
          String attrNameName = tInputData.getAttributeAttribute().getName();

          stmt = con.createStatement();
          rs= stmt.executeQuery("SELECT DISTINCT " + checkSqlName(attrNameName) + " FROM " + inputTableName);
          inputAttrNames = null;
          Vector attrs = new Vector();
          String val = null;
          
          while (rs.next())
          {
            // The column is read by its specification name, which is also the name used in the
            // SELECT DISTINCT above.
            val = rs.getString(attrNameName);
            if (val != null)
              attrs.addElement(val);
          }
          inputAttrNames = new String[attrs.size()];
          attrs.copyInto(inputAttrNames);
        }

        // validate whether the source attributes are from input or not
        for (int i = 0; i < srcAttrItems.length; i++)
        {
          String srcAttrName = srcAttrItems[i].getSourceAttribute().getName();
          boolean nameExisted = false;

          for (int j = 0; j < inputAttrNames.length; j++)
          {
            // Names are compared case-insensitively. For example, source attribute "age" matches
            // column "AGE".
            if (srcAttrName.equalsIgnoreCase(inputAttrNames[j]))
            {
              nameExisted = true;
              break;
            }
          }

          if (!nameExisted)
          {
            // The error names both the table and the missing attribute.
            String[] parameters = new String[] {inputTableName, srcAttrName};
            throw new DMSTaskExecutionException(Integer.parseInt("42205"), parameters); 
          }
        }
      }
      catch (SQLException sqe)
      {
        throw sqe;
      }
      finally
      {
        // Result set and statement are closed on every path, including when a missing attribute
        // throws.
        try
        {
          if (rs != null)
            rs.close();

          if (stmt != null)
            stmt.close();
        }
        catch (SQLException sqe)
        {
          throw sqe;
        }
      }

    }
  }

  /**
   * Checks a schema or object name before it is concatenated into SQL, and returns it unchanged
   * when valid. A name wrapped in double quotes is accepted only when it holds no further quote
   * inside; for example, "My Tab" with its quotes passes, because the first quote after index 0 is
   * the last character. Any other name may contain only letters, digits, '_', '$' and '#'. A null
   * or empty name throws SQLException.
   */
  private static String checkSqlName(String name)
      throws SQLException
  {
    int len = (name == null) ? 0 : name.length();
    boolean valid = len > 0;
    if (len > 1 && name.charAt(0) == '"' && name.charAt(len - 1) == '"')
    {
      // indexOf from index 1 finds the first quote after the opening one; it must be the closing
      // quote at len - 1.
      valid = (name.indexOf('"', 1) == len - 1);
    }
    else
    {
      for (int i = 0; valid && i < len; i++)
      {
        char c = name.charAt(i);
        valid = Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
      }
    }
    if (!valid)
      throw new SQLException("Invalid SQL name: " + name);
    return name;
  }

  /**
   * Works out the model-dependent bounds and then delegates to the static validate. Clustering
   * models supply their leaf count and leaf ids; every other model is cast to SupervisedModel,
   * which the constructor's type check allows for the Naive Bayes and Adaptive Bayes Network
   * cases.
   */
  protected void validate()
      throws DMSTaskExecutionException,
               SQLException,
               ODMException
  {
    int targetValueCount;
    int[] clusterIDs = null;
    if (m_model instanceof ClusteringModel)
    {
      ClusteringModel clusteringModel = (ClusteringModel)m_model;
      targetValueCount = clusteringModel.getNumberOfLeaves();

      try
      {
        // Leaf ids are read through an ODMConnection wrapper around this task's database
        // connection.
        ODMConnection odmCon = new ODMConnection(getDBConnection());
        clusterIDs = clusteringModel.getLeafClusterIDs(odmCon);
      }
      catch (MiningObjectException e)
      {
        MiningObject.logException(getDBConnection(), m_moduleID, "DMSApplyTask", e);
        throw new DMSTaskExecutionException(e.getErrorCode(), e.getParameters());
      }
      catch (InvalidArgumentException e)
      {
        MiningObject.logException(getDBConnection(), m_moduleID, "DMSApplyTask", e);
        throw new DMSTaskExecutionException(e.getErrorCode(), e.getParameters());
      }
    }
    else
    {
      // Only the count is needed for supervised models; no id list is passed, so the static
      // validate skips the leaf-id check.
      targetValueCount = ((SupervisedModel)m_model).getTargetValueCount();
    }
    DMSApplyTask.validate(getDBConnection(), m_applyTask.getName(), m_applyTask.getApplyOutput(), m_applyTask.getTaskInputData(), targetValueCount, clusterIDs);
  }

  /**
   * Shared preparation step. It derives this task's temporary table names from the task id and
   * fixed prefixes, then asks EISUtils to build the work data from the input location and the
   * model's binning tables. The transactional and two-dimensional layouts go to different EISUtils
   * routines. applyInternal later rebuilds the same names from the same task id, so the prefixes
   * used here and there must stay in step.
   */
  public static void prepareData(Connection con, 
                                 int taskId,
                                 MiningFunctionSettings mfs,
                                 PhysicalDataSpecification taskInputData,
                                 LocationAccessData inputData,
                                 MiningApplyOutput applyOutput,
                                 DMSBuildTableSet buildTableSet)
  throws DMSTaskExecutionException, SQLException
  {
    /*
     * Get a distinct unique table names for this APPLY TASK ID from the
     * Mining task name
     */
    MiningAttribute[] srcAttrs = null;
    Attribute[] destAttrs = null;

    String mtSourceAttributesDataTableName = null;
    String mtFilterTableName = null;
    String mtAttributeAggregateDataTableName = null;
    String mtAttributeTableName = null;
    String mtTargetListTableName = null;
    Category[] categories = null;
    
    String mtSequenceIDColumnName = null;
    String mtAttributeNameColumnName = null;
    String mtValueColumnName = null;

    String mtInputTableLocation = null;
    String workNumericTableName = null;
    String workCategoricalTableName = null;

    // get numerical/categorical binning table names
    workNumericTableName = buildTableSet.getNumericalDiscretizationTableName();
    // The binning table names come from the model through the buildTableSet, so the input is
    // discretized the same way the model's data was.
    workCategoricalTableName = buildTableSet.getCategoricalDiscretizationTableName();

    String schemaName = inputData.getSchema();
    mtInputTableLocation = inputData.getObjectName();

    Integer colsPerCaseNumber = null;

    // get nested transactional column partition property.
    colsPerCaseNumber = EISUtils.getSeqIdPartition(con, mfs);

    // getting current locale from database
    Locale locale = EISUtils.getDBLocale(con);

    ApplySourceAttributeItem[] srcAttrItems = applyOutput.getApplySourceAttributes();
    // The source-attribute and filter tables are named only when the output copies source
    // attributes through; otherwise both names stay null.
    if (srcAttrItems != null && srcAttrItems.length > 0)
    {
      int applySrcAttrSize = srcAttrItems.length;
      srcAttrs = new MiningAttribute[applySrcAttrSize];
      destAttrs = new Attribute[applySrcAttrSize];

      for (int i = 0; i < applySrcAttrSize; i++)
      {
        srcAttrs[i] = srcAttrItems[i].getSourceAttribute();
        destAttrs[i] = srcAttrItems[i].getDestinationAttribute();
      }

      // set unique names for temparary tables for sparse data translation and filter
      mtSourceAttributesDataTableName = DMSTask.getUniqueTmpTableName(taskId, "AP_PR_SA");
      mtFilterTableName = DMSTask.getUniqueTmpTableName(taskId, "AP_PR_FT");
    }

    // The aggregate and attribute work tables are named for every apply.
    mtAttributeAggregateDataTableName = DMSTask.getUniqueTmpTableName(taskId, "AP_PR_AA");
    mtAttributeTableName = DMSTask.getUniqueTmpTableName(taskId, "AP_PR_AT");

    // build a tables of "target ids" for filtering and sorting in case of
    // top/bottom N of predicted targets
    ApplyTargetProbabilityItem[] applyTargetProbItem = applyOutput.getApplyTargetProbabilityItems();

    // A target list is built only for target-probability output; only the first item's categories
    // are used.
    if (applyTargetProbItem != null)
    {
      mtTargetListTableName = DMSTask.getUniqueTmpTableName(taskId, "AP_PR_TL");
      categories = applyTargetProbItem[0].getTargets();
    }

    if (DataFormatType.transactional.isEqual(taskInputData.getFormat()))
    {
      TransactionalDataSpecification inputSpecs = (TransactionalDataSpecification)taskInputData;

      // The sequence column name is still null at this point, so it always takes the
      // specification's sequence attribute name.
      if (mtSequenceIDColumnName == null)
        mtSequenceIDColumnName = inputSpecs.getSequenceAttribute().getName();

      try
      {
        String attrName = inputSpecs.getAttributeAttribute().getName();
        String valAttr = inputSpecs.getValueAttribute().getName();

        // The sequence, attribute and value names are passed twice: once as the input table's
        // columns and once as the work table's column names.
        EISUtils.prepare_tx_apply(con,
                                  schemaName,
                                  mtInputTableLocation,
                                  mfs,
                                  srcAttrs,
                                  destAttrs,
                                  categories,
                                  mtTargetListTableName,
                                  mtAttributeAggregateDataTableName,
                                  mtSourceAttributesDataTableName,
                                  workNumericTableName,
                                  workCategoricalTableName,
                                  mtAttributeTableName,
                                  mtFilterTableName,
                                  inputSpecs.getSequenceAttribute().getName(),
                                  attrName,
                                  valAttr,
                                  mtSequenceIDColumnName,
                                  attrName,
                                  valAttr,
                                  colsPerCaseNumber,
                                  taskId);
      }
      catch(InvalidArgumentException ex)
      {
        throw new DMSTaskExecutionException(ex.getErrorCode(), ex.getParameters());
      }
    }
    else
    {
      // Non-transactional input is turned into work tables with fixed column names; applyInternal
      // passes the same three names to the apply procedure.
      mtAttributeNameColumnName = new String("ATTRIBUTE_NAME");
      mtValueColumnName = new String("VALUE");
      mtSequenceIDColumnName = new String("SEQUENCE_ID");
      try
      {
        EISUtils.prepare_2d_apply(con,
                                  schemaName,
                                  mtInputTableLocation,
                                  mfs,
                                  srcAttrs,
                                  destAttrs,
                                  categories,
                                  mtTargetListTableName,
                                  mtAttributeAggregateDataTableName,
                                  mtSourceAttributesDataTableName,
                                  workNumericTableName,
                                  workCategoricalTableName,
                                  mtAttributeTableName,
                                  mtFilterTableName,
                                  "SEQUENCE_ID",
                                  "ATTRIBUTE_NAME",
                                  "VALUE",
                                  colsPerCaseNumber,
                                  taskId);
      }
      catch(InvalidArgumentException ex)
      {
        throw new DMSTaskExecutionException(ex.getErrorCode(), ex.getParameters());
      }
    }
  }

  /**
   * <code>prepareData</code>
   *
   * @exception SQLException
   * @exception DMSTaskExecutionException
   *
   * Prepares data for the apply operation using the binning tables of the
   * model and the input data of the apply task.
   */

  protected void prepareData()
    throws SQLException,
    DMSTaskExecutionException
  {

    // The model's binning table names are wrapped for the static prepareData, which reads them
    // from this set.
    DMSBuildTableSet buildTableSet = new DMSBuildTableSet();
    buildTableSet.setNumericalDiscretizationTableName(m_model.getBinNumericTableName());
    buildTableSet.setCategoricalDiscretizationTableName(m_model.getBinCategoricalTableName());

    prepareData(getDBConnection(),
                getTaskID(),
                m_mfs,
                m_applyTask.getTaskInputData(),
                m_applyTask.getTaskInputData().getLocationAccessData(),
                m_applyTask.getApplyOutput(),
                buildTableSet); 
  }

  /**
   * Common body of every apply path. It turns the output specification into an apply type, a
   * result count and destination column names, binds 20 positional parameters to the given PL/SQL
   * call and executes it. It drops this task's temporary tables whether or not the call succeeds.
   * isRecord is 1 for record apply and 0 otherwise; costMatrixTableName is null except for
   * Adaptive Bayes Network apply.
   */
  private static void applyInternal(Connection con,
                             int taskID,
                             String modelName,
                             String targetColName,
                             String costMatrixTableName,
                             PhysicalDataSpecification taskInputData,
                             LocationAccessData inputData,
                             MiningApplyOutput applyOutput,
                             LocationAccessData outputData,
                             String applyResultName,
                             int isRecord,
                             String apiName,
                             String functionName
                             )
      throws DMSTaskExecutionException, SQLException
  {

    MiningObject.Trace(con, new StringBuffer().append("DMSApplyTask:").append(functionName).append(": In the applyInternal static method").toString());

    String mtInputTableLocation           = null;
    String mtOutputTableLocation          = null;
    String mtSourceAttributesDataTableName= null;
    String mtAttributeTableName           = null;

    /* Output container table names */
    String scoreColName = null;
    String rankColName  = null;
    String probabilityColName = null;
    String mtTargetListTableName = null;
    String destSeqIdColName = null;

    /* transactional data column names */
    String mtSequenceIDColumnName = null;
    String mtAttributeNameColumnName = null;
    String mtValueColumnName = null;

    String schemaName = inputData.getSchema();
    // An empty schema is treated like a null one, so the location is then the bare object name;
    // otherwise it is schema.object.
    if ((schemaName != null) && !(schemaName.equals("")))
    {
      mtInputTableLocation = new StringBuffer().append(schemaName).append(".").append(inputData.getObjectName()).toString();
    }
    else
    {
      mtInputTableLocation = inputData.getObjectName();
    }

    schemaName = outputData.getSchema();
    if ((schemaName != null) && !(schemaName.equals("")))
    {
      mtOutputTableLocation = new StringBuffer().append(schemaName).append(".").append(outputData.getObjectName()).toString();
    }
    else
    {
      mtOutputTableLocation = outputData.getObjectName();
    }


    int typeOfApply = -1;
    int numberToApply = 0;

    ApplySourceAttributeItem[] srcAttrItems = applyOutput.getApplySourceAttributes();
    // This is the AP_PR_FT table that prepareData names when source attributes are requested; it
    // is bound as the source-attribute data parameter.
    if (srcAttrItems != null)
    {
      mtSourceAttributesDataTableName = getUniqueTmpTableName(taskID, "AP_PR_FT");
    }

    // Same name prepareData built from the task id and the AP_PR_AT prefix, so the procedure reads
    // the table prepared for this task.
    mtAttributeTableName = getUniqueTmpTableName(taskID, "AP_PR_AT");

    /*
     * get the output attributes names.
     */
    ApplyTargetProbabilityItem[] applyTPItems = applyOutput.getApplyTargetProbabilityItems();;
    ApplyMultipleScoringItem[] applyMulItems = applyOutput.getApplyMultipleScoringItems();
    ApplyContentOptionItem[] applyCompOptions = null;

    // Target-probability output takes precedence over multiple scoring and content options. Only
    // its first item is read, and the count is the number of listed targets, for example 3 targets
    // gives type 4 with 3 results.
    if (applyTPItems != null)
    {
      // target probability item
      typeOfApply = APPLY_TYPE_TARGET_PROBABILITY;
      numberToApply = applyTPItems[0].getTargets().length;

      // build a tables of "target ids" for filtering and sorting
      mtTargetListTableName = getUniqueTmpTableName(taskID, "AP_PR_TL");

      // get the prediction, probability, rank destination attribute names
      scoreColName = applyTPItems[0].getPredictionAttribute().getName();
      if (applyTPItems[0].getProbabilityAttribute() != null)
      {
        probabilityColName = applyTPItems[0].getProbabilityAttribute().getName();
      }

      if (applyTPItems[0].getRankAttribute() != null)
      {
        rankColName = applyTPItems[0].getRankAttribute().getName();
      }
    }
    else if (applyMulItems == null)
    {
      // content items
      typeOfApply = APPLY_TYPE_DEFAULT;
      numberToApply = 1;

      applyCompOptions = applyOutput.getApplyContentOptionItems();
      int len = applyCompOptions.length;
      // Options other than score, probability and sequence id are ignored when picking destination
      // columns; a later option of the same kind overwrites an earlier one.
      for (int i = 0; i < len; i++)
      {
        if(ApplyResultContentOption.score.isEqual(applyCompOptions[i].getApplyResultContentOption()))
        {
          scoreColName = applyCompOptions[i].getDestinationAttribute().getName();
        }
        else if (ApplyResultContentOption.probability.isEqual(applyCompOptions[i].getApplyResultContentOption()))
        {
          probabilityColName = applyCompOptions[i].getDestinationAttribute().getName();
        }
        else if (ApplyResultContentOption.sequenceId.isEqual(applyCompOptions[i].getApplyResultContentOption()))
        {
          destSeqIdColName = applyCompOptions[i].getDestinationAttribute().getName();
        }
      }
    }
    else
    {
      // multiple scoring item
      numberToApply = applyMulItems[0].getScoreProbPairs();

      if (numberToApply == 0)
      {
        typeOfApply = APPLY_TYPE_ALL_TARGETS;
      }
      else
      {
        if (applyMulItems[0].getUseTop() == true)
        {
          typeOfApply = APPLY_TYPE_TOP_N;
        }
        else
        {
          typeOfApply = APPLY_TYPE_BOTTOM_N;
        }
      }

      // get the prediction, probability destination attribute names
      scoreColName = applyMulItems[0].getPredictionAttribute().getName();

      if (applyMulItems[0].getProbabilityAttribute() != null)
      {
        probabilityColName = applyMulItems[0].getProbabilityAttribute().getName();
      }
    }

    // Record apply always has a probability column: the default name is used when none was named.
    if ((probabilityColName == null) && (isRecord == 1))
    {
      probabilityColName = DEFAULT_PROB_COL_NAME; 
    }
    
    /*
     * get the transaction type names
     */
    if (DataFormatType.transactional.isEqual(taskInputData.getFormat()))
    {
      TransactionalDataSpecification tInputData = (TransactionalDataSpecification)taskInputData;
      mtSequenceIDColumnName = tInputData.getSequenceAttribute().getName();
      mtAttributeNameColumnName = tInputData.getAttributeAttribute().getName();
      mtValueColumnName = tInputData.getValueAttribute().getName();

      // When the output came from target-probability or multiple-scoring items, no content options
      // were read, so the destination sequence column takes the input's sequence attribute name.
      if (applyCompOptions == null)
      {
        Attribute sAttr = tInputData.getSequenceAttribute();
        if (sAttr != null)
        {
          destSeqIdColName = sAttr.getName();
        }
      }

    }
    else
    {
      mtAttributeNameColumnName = new String("ATTRIBUTE_NAME");
      mtValueColumnName = new String("VALUE");
      mtSequenceIDColumnName = new String("SEQUENCE_ID");
    }

    OracleCallableStatement stmt = null;
    try
    {
      int i = 1;
      // The apiName string selects which apply procedure runs; all of them take the same
      // positional parameters bound below.
      stmt = (OracleCallableStatement)con.prepareCall(apiName);

      MiningObject.Trace(con, "Input deatils of apply call");
      MiningObject.Trace(con, new StringBuffer().append("modelName = ").append(modelName).toString());
      MiningObject.Trace(con, new StringBuffer().append("targetColName = ").append(targetColName).toString());
      MiningObject.Trace(con, new StringBuffer().append("mtTransactionalDataTableName = ").append(mtAttributeTableName).toString());
      MiningObject.Trace(con, new StringBuffer().append("datSeqIDColName=").append(mtSequenceIDColumnName).toString());
      MiningObject.Trace(con, new StringBuffer().append("datAttrNameColName=").append(mtAttributeNameColumnName).toString());
      MiningObject.Trace(con, new StringBuffer().append("datAttrValueColName=").append(mtValueColumnName).toString());
      MiningObject.Trace(con, new StringBuffer().append("mtSourceAttributesDataTableName = ").append(mtSourceAttributesDataTableName).toString());
      if(costMatrixTableName != null)
        MiningObject.Trace(con, new StringBuffer().append("costMatrixTableName = ").append(costMatrixTableName).toString());
      MiningObject.Trace(con, new StringBuffer().append("applyType = ").append(typeOfApply).toString());
      MiningObject.Trace(con, new StringBuffer().append("pairs = ").append(numberToApply).toString());
      MiningObject.Trace(con, new StringBuffer().append("targetListTableName = ").append(mtTargetListTableName).toString());
      MiningObject.Trace(con, new StringBuffer().append("mtOutputTableLocation = ").append(mtOutputTableLocation).toString());
      MiningObject.Trace(con, new StringBuffer().append("destSeqIdColName = ").append(destSeqIdColName).toString());
      MiningObject.Trace(con, new StringBuffer().append("scoreColName = ").append(scoreColName).toString());
      MiningObject.Trace(con, new StringBuffer().append("probabilityColName = ").append(probabilityColName).toString());
      MiningObject.Trace(con, new StringBuffer().append("rankColName = ").append(rankColName).toString());
      MiningObject.Trace(con, new StringBuffer().append("isRecord = ").append(isRecord).toString());
      MiningObject.Trace(con, new StringBuffer().append("applyResultName = ").append(applyResultName).toString());
      MiningObject.Trace(con, new StringBuffer().append("mtInputTableLocation = ").append(mtInputTableLocation).toString());
      MiningObject.Trace(con, new StringBuffer().append("taskId = ").append(taskID).toString());
                                            
      // The binding order must match the procedure's parameter list exactly: 20 values from model
      // name to task id, with null names passed through setStringValue.
      MiningObject.setStringValue(stmt, i++, modelName);
      MiningObject.setStringValue(stmt, i++, targetColName);
      MiningObject.setStringValue(stmt, i++, mtAttributeTableName);
      MiningObject.setStringValue(stmt, i++, mtSequenceIDColumnName);
      MiningObject.setStringValue(stmt, i++, mtAttributeNameColumnName);
      MiningObject.setStringValue(stmt, i++, mtValueColumnName);
      MiningObject.setStringValue(stmt, i++, mtSourceAttributesDataTableName);
      MiningObject.setStringValue(stmt, i++, costMatrixTableName);
      stmt.setInt(i++, typeOfApply);
      stmt.setInt(i++, numberToApply);
      MiningObject.setStringValue(stmt, i++, mtTargetListTableName);
      MiningObject.setStringValue(stmt, i++, mtOutputTableLocation);
      MiningObject.setStringValue(stmt, i++, destSeqIdColName);
      MiningObject.setStringValue(stmt, i++, scoreColName);
      MiningObject.setStringValue(stmt, i++, probabilityColName);
      MiningObject.setStringValue(stmt, i++, rankColName);
      stmt.setInt(i++, isRecord);
      MiningObject.setStringValue(stmt, i++, applyResultName);
      MiningObject.setStringValue(stmt, i++, mtInputTableLocation);
      // The task id is passed as text, not as a number.
      MiningObject.setStringValue(stmt, i++, new StringBuffer().append(taskID).append("").toString());


      MiningObject.Trace(con, "Just before calling the Apply PL/SQL");
      // The procedure writes the results to the output location.
      stmt.execute();
      MiningObject.Trace(con, "After executing the Apply PL/SQL");
    }
    catch (SQLException sqe)
    {
        MiningObject.Trace(con, new StringBuffer().append(functionName).append(": SQLException occurs for PL/SQL").toString());
        throw sqe;
    }
    finally
    {
      MiningObject.Trace(con, new StringBuffer().append(functionName).append(": Closing the statement and DB connection").toString());
      // The statement is closed first; the drops below follow on every path.
      if (stmt != null)
        stmt.close();

      // cleaning up the tables
      MiningObject.Trace(con, new StringBuffer().append("DMSApplyTask:").append(functionName).append(": End task, getting table names").toString());
      // Table names are rebuilt from the task id and the prepareData prefixes, so the drops cover
      // tables this method never named itself.
      String mtAttributeAggregateDataTableName = getUniqueTmpTableName(taskID, "AP_PR_AA");
      String mtSourceAttributesTableName = getUniqueTmpTableName(taskID, "AP_PR_SA");
      mtTargetListTableName = getUniqueTmpTableName(taskID, "AP_PR_TL");
      // drop the tables 

      EISUtils.dropTable(con, mtAttributeAggregateDataTableName);
      MiningObject.Trace(con, new StringBuffer().append("DMSApplyTask:").append(functionName).append(": dropped ").append(mtAttributeAggregateDataTableName).toString());
      EISUtils.dropTable(con, mtSourceAttributesTableName);
      MiningObject.Trace(con, new StringBuffer().append("DMSApplyTask:").append(functionName).append(": dropped ").append(mtSourceAttributesTableName).toString());
      EISUtils.dropTable(con, mtAttributeTableName);
      MiningObject.Trace(con, new StringBuffer().append("DMSApplyTask:").append(functionName).append(": dropped ").append(mtAttributeTableName).toString());
      // This drops the AP_PR_FT table, which may be null when no source attributes were requested.
      EISUtils.dropTable(con, mtSourceAttributesDataTableName);
      MiningObject.Trace(con, new StringBuffer().append("DMSApplyTask:").append(functionName).append(": dropped ").append(mtSourceAttributesDataTableName).toString());
      EISUtils.dropTable(con, mtTargetListTableName);
      MiningObject.Trace(con, new StringBuffer().append(functionName).append(": End of applyInternal").toString());
    }
  }

 
  /**
   * Apply operation for the Naive Bayes Model.
   *
   * @param con             a connection object used for communicating with the
   *                        the database.
   * @param taskID          the apply task id
   * @param modelName       the mining model name
   * @param targetColName    the target column name for the predictions
   * @param outputDataLocation the output table location
   * @param taskInputData   the input data specification name
   * @param inputData        the input data location
   * @param applyOutput      the apply operation output
   * @param applyResultName    The name of the object in the result persistent 
   *                           store
   * @param isRecord         0 for normal apply, 1 for record apply      
   * @exception             DMSTaskExecutionException
   * @exception             SQLException
   */
  public static void applyNB(Connection con,
                             int taskID,
                             String modelName,
                             String targetColName,
                             LocationAccessData   outputDataLocation,          
                             PhysicalDataSpecification taskInputData,
                             LocationAccessData inputData,
                             MiningApplyOutput applyOutput,
                             String applyResultName,
                             int isRecord)
      throws DMSTaskExecutionException, SQLException
  {
    // Naive Bayes apply has no cost matrix, so null is bound for that parameter.
    applyInternal(con, 
                taskID,
                modelName,
                targetColName,
                null,
                taskInputData,
                inputData,
                applyOutput,
                outputDataLocation,
                applyResultName,
                isRecord,
                NB_MODEL_APPLY_QRY,
                "applyNB");
  }

  protected void applyNB()
    throws DMSTaskExecutionException, SQLException
  {
    // This value is unused; the target name is read from the function settings instead.
    SupervisedModel smodel = (SupervisedModel)getMiningModel();
    // Only the first target attribute is used as the prediction target.
    String targetName =  ((SupervisedFunctionSettings)m_mfs).getTargetAttributes()[0].getName();

    applyNB(getDBConnection(), 
            getTaskID(),
            m_applyTask.getInputModelName(),
            targetName,
            m_applyTask.getOutputDataLocation(),
            m_applyTask.getTaskInputData(),
            m_applyTask.getTaskInputData().getLocationAccessData(),
            m_applyTask.getApplyOutput(),
            m_applyTask.getApplyResultName(),
            0);
  }

  /**
   * Apply operation for the Adaptive Bayes Model.
   *
   * @param con             a connection object used for communicating with the
   *                        the database.
   * @param taskID          the apply task id
   * @param modelName       the mining model name
   * @param targetColName    the target column name for the predictions
   * @param costMatrixTableName        the cost matrix table name
   * @param outputDataLocation the output table location
   * @param taskInputData   the input data specification name
   * @param inputData        the input data location
   * @param applyOutput      the apply operation output
   * @param applyResultName    The name of the object in the result persistent 
   *                           store
   * @param isRecord         0 for normal apply, 1 for record apply      
   * @exception             DMSTaskExecutionException
   * @exception             SQLException
   */
  public static void applyABN(Connection con,
                             int taskID,
                             String modelName,
                             String targetColName,
                             String costMatrixTableName,
                             LocationAccessData   outputDataLocation,          
                             PhysicalDataSpecification taskInputData,
                             LocationAccessData inputData,
                             MiningApplyOutput applyOutput,
                             String applyResultName,
                             int isRecord)
      throws DMSTaskExecutionException, SQLException
  {
    // Same as the Naive Bayes path except for the cost matrix table and the ABN procedure string.
    applyInternal(con, 
                taskID,
                modelName,
                targetColName,
                costMatrixTableName,
                taskInputData,
                inputData,
                applyOutput,
                outputDataLocation,
                applyResultName,
                isRecord,
                ABN_MODEL_APPLY_QRY,
                "applyABN");
  }

  protected void applyABN()
    throws DMSTaskExecutionException, SQLException
  {
    AdaptiveBayesNetworkModel abnmodel = (AdaptiveBayesNetworkModel)getMiningModel();
    String targetName =  ((SupervisedFunctionSettings)m_mfs).getTargetAttributes()[0].getName();
    // The model's cost matrix table name is passed to the procedure as is.
    String costMatrixTableName = abnmodel.getCostMatrixTableName();

    applyABN(getDBConnection(), 
            getTaskID(),
            m_applyTask.getInputModelName(),
            targetName,
            costMatrixTableName,
            m_applyTask.getOutputDataLocation(),
            m_applyTask.getTaskInputData(),
            m_applyTask.getTaskInputData().getLocationAccessData(),
            m_applyTask.getApplyOutput(),
            m_applyTask.getApplyResultName(),
            0);
  }

  /**
   * Apply operation for the clustering models.
   *
   * @param con             a connection object used for communicating with the
   *                        the database.
   * @param taskID          the apply task id
   * @param modelName       the mining model name
   * @param outputDataLocation   the output table location
   * @param taskInputData   the input data specification name
   * @param inputData        the input data location
   * @param applyOutput      the apply operation output
   * @param applyResultName    The name of the object in the result persistent 
   *                           store
   * @param isRecord         0 for normal apply, 1 for record apply      
   * @exception             DMSTaskExecutionException
   * @exception             SQLException
   */
  public static void applyClustering(Connection con,
                             int taskID,
                             String modelName,
                             LocationAccessData   outputDataLocation,          
                             PhysicalDataSpecification taskInputData,
                             LocationAccessData inputData,
                             MiningApplyOutput applyOutput,
                             String applyResultName,
                             int isRecord)
      throws DMSTaskExecutionException, SQLException
  {
    // Clustering has no target attribute, so a generated name based on AP_CL_ is bound as the
    // target column. This path uses the same call string as Naive Bayes apply.
    applyInternal(con, 
                taskID,
                modelName,
                EISUtils.formUniqueName(CL_TARGET_COL),
                null,
                taskInputData,
                inputData,
                applyOutput,
                outputDataLocation,
                applyResultName,
                isRecord,
                NB_MODEL_APPLY_QRY,
                "applyClustering");
  }

  /**
   * Like the other instance paths, this runs a normal apply (isRecord 0) with the task's own
   * locations.
   */
  protected void applyClustering()
    throws DMSTaskExecutionException, SQLException
  {
    applyClustering(getDBConnection(), 
            getTaskID(),
            m_applyTask.getInputModelName(),
            m_applyTask.getOutputDataLocation(),
            m_applyTask.getTaskInputData(),
            m_applyTask.getTaskInputData().getLocationAccessData(),
            m_applyTask.getApplyOutput(),
            m_applyTask.getApplyResultName(),
            0);
  }

  /**
   * Does apply task clean up work
   */
  public static void apply_cleanup(String taskName)
  {
    // Stays null if the connection cannot be obtained; the catch below still passes it to the
    // logger.
    Connection          con = null;

    try
    {
        con = DMSTask.getODMConnection();
        // The task is restored by name on a fresh ODM connection, independent of any DMSApplyTask
        // instance.
        MiningApplyTask miningTask =(MiningApplyTask)ODMMiningTask.restoreInternal(con, taskName);
        if(miningTask == null)
          throw new DMSTaskExecutionException(Integer.parseInt("41004"), new String[] {taskName}); 

        // The stored apply result is removed first, then the output table; the table name is the
        // output location's string form.
        MiningApplyResult.remove(new ODMConnection(con), miningTask.getApplyResultName());
        EISUtils.dropTable(con, miningTask.getOutputDataLocation().toString());

    }
    catch (Exception e)
    {
        // Cleanup failures, including a missing task, are logged and never rethrown.
        MiningObject.logException(con, m_moduleID, "apply_cleanup", e);
    }
  }

  /**
   * Synchronous entry point that obtains its own ODM connection and runs the whole apply without a
   * stored task.
   */
  public static void applySynchronous(String schemaName,
                               String inputDataTableName,
                               String inputDataViewName,
                               RAW applyDataSpecification,
                               String modelName, 
                               RAW       applyOutput,
                               String outputTableName,
                               String outputSchemaName,
                               String applyResultName,
                               int isRecord)
    throws DMSTaskExecutionException, SQLException
  {
    Connection con = null;
    con = DMSTask.getODMConnection();

    applySynchronousInternal(con, 
                             schemaName,
                             inputDataTableName,
                             inputDataViewName,
                             applyDataSpecification,
                             modelName, 
                             applyOutput,
                             outputTableName,
                             outputSchemaName,
                             applyResultName,
                             isRecord);
  }

  /**
   * <code>applySynchronous</code> populates results worktable based on
   * the specified parameters.
   */
  public static void applySynchronous(Connection con,
                               String schemaName,
                               String inputDataTableName,
                               String inputDataViewName,
                               RAW applyDataSpecification,
                               String modelName, 
                               RAW       applyOutput,
                               String outputTableName,
                               String outputSchemaName,
                               String applyResultName,
                               int isRecord)
    throws DMSTaskExecutionException, SQLException
  {
    applySynchronousInternal(con, 
                             schemaName,
                             inputDataTableName,
                             inputDataViewName,
                             applyDataSpecification,
                             modelName, 
                             applyOutput,
                             outputTableName,
                             outputSchemaName,
                             applyResultName,
                             isRecord);
  }

  /**
   * Performs a synchronous apply. It creates a task id only for naming temporary tables, rebuilds
   * the input and output specifications from serialized bytes, restores the model, and then runs
   * validate, prepareData and the model-specific apply in that order. Deserialization failures are
   * reported as a model error with the model name, and other ODM errors keep their code and
   * parameters.
   */
  private static void applySynchronousInternal(Connection con,
                               String schemaName,
                               String inputDataTableName,
                               String inputDataViewName,
                               RAW applyDataSpecification,
                               String modelName, 
                               RAW       applyOutput,
                               String outputTableName,
                               String outputSchemaName,
                               String applyResultName,
                               int isRecord)
    throws DMSTaskExecutionException, SQLException
  {
    PhysicalDataSpecification taskInputData = null;
    int                 taskID;
    int[]               clusterIDs = null;

    // populate the task inout data
    MiningApplyOutput miningApplyOutput = null;
    LocationAccessData  inputData = null;
    LocationAccessData  outputData = null;
    PhysicalDataSpecification specs = null;
   
    try
    {
      MiningObject.Trace(con, "applySynchronousInternal started");
      // A fresh task id keeps this call's temporary table names apart from those of any other
      // task.
      taskID = ShareUtils.createTaskId(con);

      miningApplyOutput =
      MiningApplyOutput.deserialize(applyOutput.getBytes());

      specs =
        PhysicalDataSpecification.deserialize(applyDataSpecification.getBytes()); 

      // When a view name is given, the specification is rebuilt to read from that view, keeping
      // the transactional column names; otherwise the deserialized specification and its own
      // location are used.
      if (inputDataViewName != null)
      {
        inputData = new LocationAccessData(inputDataViewName);

        if (DataFormatType.transactional.isEqual(specs.getFormat()))
        {
          TransactionalDataSpecification t = (TransactionalDataSpecification)specs;
          
          taskInputData = new TransactionalDataSpecification(t.getSequenceAttribute().getName(),
                                                 t.getAttributeAttribute().getName(),
                                                 t.getValueAttribute().getName(),
                                                 inputData);
        }
        else
        {
          NonTransactionalDataSpecification nt = (NonTransactionalDataSpecification)specs;
          taskInputData = new NonTransactionalDataSpecification(inputData);
        }
      }
      else
      {
        taskInputData = specs;
        inputData = specs.getLocationAccessData();
      }

      MiningModel m_model =ODMMiningModel.restore(con, modelName);

      int targetValueCount;
      if (m_model == null)
      {
        MiningObject.Trace(con, new StringBuffer().append("applySynchronous: Model ").append(modelName).append(" does not exist").toString());
        throw new DMSTaskExecutionException(Integer.parseInt("41004"), new String[] {modelName}); 
      }

      // Supervised models are bounded by their target value count, and clustering models by their
      // leaf count and leaf ids; any other model kind is rejected before any table is created.
      if (m_model instanceof SupervisedModel)
      {
        targetValueCount = ((SupervisedModel)m_model).getTargetValueCount();
      }
      else if (m_model instanceof  ClusteringModel)
      {
        ClusteringModel clusteringModel = (ClusteringModel)m_model;
        targetValueCount = clusteringModel.getNumberOfLeaves();

        try
        {
          ODMConnection odmCon = new ODMConnection(con);
          clusterIDs = clusteringModel.getLeafClusterIDs(odmCon);
        }
        catch (MiningObjectException e)
        {
          throw new DMSTaskExecutionException(e.getErrorCode(), e.getParameters());
        }
        catch (InvalidArgumentException e)
        {
          MiningObject.logException(con, m_moduleID, "DMSApplyTask", e);
          throw new DMSTaskExecutionException(e.getErrorCode(), e.getParameters());
        }
      }
      else
      {
        MiningObject.Trace(con, new StringBuffer().append("applySynchronous: Invalid mining model type ").append(modelName).toString());
        throw new DMSTaskExecutionException(Integer.parseInt("41017"), new String[] {modelName}); 
      }

      // The task name passed to validate here is the fixed text applySynchronous.
      validate(con, "applySynchronous", miningApplyOutput, taskInputData, targetValueCount, clusterIDs); 

      // The output location is built from the table name and schema name given by the caller.
      outputData = new LocationAccessData(outputTableName, outputSchemaName);

      DMSBuildTableSet buildTableSet = new DMSBuildTableSet();
      buildTableSet.setNumericalDiscretizationTableName(m_model.getBinNumericTableName());
      buildTableSet.setCategoricalDiscretizationTableName(m_model.getBinCategoricalTableName());
      prepareData(con,
                  taskID,
                  m_model.getMiningFunctionSettings(),
                  taskInputData,
                  inputData,
                  miningApplyOutput,
                  buildTableSet);

      // checking what right have to call
      MiningFunctionSettings mfs = m_model.getMiningFunctionSettings();
      MiningAlgorithmSettings as = mfs.getMiningAlgorithmSettings();
      String targetName = null;

      // The apply routine is chosen by the algorithm settings first, then by model class, so a
      // model with Naive Bayes settings always takes the Naive Bayes procedure.
      if (as instanceof NaiveBayesSettings)
      {
        targetName =  ((SupervisedFunctionSettings)mfs).getTargetAttributes()[0].getName();
        applyNB(con,
               taskID,
               modelName,
               targetName,
               outputData,     
               taskInputData,       
               inputData,       
               miningApplyOutput,    
               applyResultName,    
               isRecord);
      }
      else if (m_model instanceof ClusteringModel)
      {
        applyClustering(con,
               taskID,
               modelName,
               outputData,     
               taskInputData,
               inputData,       
               miningApplyOutput,    
               applyResultName,    
               isRecord);
      }
      else if (m_model instanceof AdaptiveBayesNetworkModel)
      {
        // ABN reads its target from the settings as classification settings; only the first target
        // attribute is used.
        targetName =  ((ClassificationFunctionSettings)mfs).getTargetAttributes()[0].getName();
        String costMatrixTableName = ((AdaptiveBayesNetworkModel)m_model).getCostMatrixTableName();
        applyABN(con,
               taskID,
               modelName,
               targetName,
               costMatrixTableName,
               outputData,     
               taskInputData,       
               inputData,       
               miningApplyOutput,    
               applyResultName,    
               isRecord);
      }
      else
      {
        MiningObject.Trace(con, "applySynchronous: Invalid mining model type");
        throw new DMSTaskExecutionException(Integer.parseInt("41017"), new String[] {modelName}); 
      }
    }
    catch (IOException ioe)
    {
      MiningObject.Trace(con, "applySynchronous: IOException");
      throw new DMSTaskExecutionException(Integer.parseInt("41004"), new String[] {new String(modelName)}); 
    }
    catch (ClassNotFoundException ce)
    {
      MiningObject.Trace(con, "applySynchronous: ClassNotFoundException");
      throw new DMSTaskExecutionException(Integer.parseInt("41004"), new String[] {new String(modelName)}); 
    }
    catch (DMSTaskExecutionException dmse)
    {
      // Already in the task's error form, so it is rethrown unchanged rather than wrapped again by
      // the ODMException handler below.
      throw dmse;
    }
    catch (ODMException e)
    {
      throw new DMSTaskExecutionException(e.getErrorCode(), e.getParameters());
    }

  }

  public static void applyRecordSynchronous(String schemaName,
                               String inputDataTableName,
                               String inputDataViewName,
                               RAW applyDataSpecification,
                               String modelName, 
                               RAW       applyOutput,
                               String outputTableName,
                               String outputSchemaName,
                               RAW       applyRecord)
    throws DMSTaskExecutionException, SQLException
  {
    
  }

  /**
   * Read-only access to the task restored in the constructor.
   */
  public MiningApplyTask getMiningApplyTask()
  {
    return m_applyTask;
  }

  public MiningFunctionSettings getMiningFunctionSettings()
  {
    return m_mfs;
  }

  /**
   * apply_execute dispatches on the runtime class of this model.
   */
  public MiningModel getMiningModel()
  {
    return m_model;
  }
  /**
   * Creates a one-row table holding a record's attribute values and commits it. Integer and float
   * attributes become NUMBER columns, and all others VARCHAR2(100). For example, AGE (int) and
   * NAME (string) give "CREATE TABLE T ( AGE NUMBER, NAME VARCHAR2(100))" and an insert with two
   * placeholders. Attribute names and the table name are concatenated into the SQL text as given.
   */
  private static void createRecordTable(Connection con, String tableName, RecordInstance recIns, Locale loc)
    throws SQLException
  {
    Statement stmt = null;
    PreparedStatement pstmt = null;

    try
    {
      AttributeInstance[] atins = recIns.getValues();

      stmt = con.createStatement();

      String colStr = new StringBuffer().append("CREATE TABLE ").append(tableName).append(" ( ").toString();
      String insStr = new StringBuffer().append("INSERT INTO ").append(tableName).append(" VALUES ( ").toString();

      for (int i = 0; i < atins.length; i++)
      {
        String str = new StringBuffer().append(colStr).append(atins[i].getName()).toString();

        if (DataType.intType.isEqual(atins[i].getDataType()) ||
          DataType.floatType.isEqual(atins[i].getDataType()))
        {
          colStr = new StringBuffer().append(str).append(" NUMBER").toString();
        }
        else
        {
          colStr = new StringBuffer().append(str).append(" VARCHAR2(100)").toString();
        }
        // Each column adds one placeholder in the same position, so the bind index i+1 below lines
        // up with the column.
        insStr = new StringBuffer().append(insStr).append(" ?").toString();

        if (i+1 < atins.length)
        {
          colStr = new StringBuffer().append(colStr).append(", ").toString();
          insStr = new StringBuffer().append(insStr).append(", ").toString();
        }
      }

      colStr = new StringBuffer().append(colStr).append(")").toString();

      insStr = new StringBuffer().append(insStr).append(")").toString();

      // The table is created and committed before the insert is prepared, because the insert
      // statement refers to the new table.
      stmt.execute(colStr);
      con.commit();

      MiningObject.Trace(con, "Created the table for inserting the record attributes");

      pstmt = con.prepareStatement(insStr);

      // Values are bound by the same type test used for the column types; everything that is not
      // int or float is bound as a string.
      for (int i = 0; i < atins.length; i++)
      {
        if (DataType.intType.isEqual(atins[i].getDataType()))
        {
          pstmt.setInt(i+1, atins[i].getIntValue());
        }
        else if (DataType.floatType.isEqual(atins[i].getDataType()))
        {
          pstmt.setFloat(i+1, atins[i].getFloatValue());
        }
        else
        {
          pstmt.setString(i+1, atins[i].getStringValue());
        }
      } 

      // A single execute inserts the one row, which the following commit makes permanent.
      pstmt.execute();
      pstmt.close();
      pstmt = null;

      con.commit();
      MiningObject.Trace(con, "Inserted all the records into the table");
    }
    catch (SQLException e)
    {
      throw e;
    }
  }

}
