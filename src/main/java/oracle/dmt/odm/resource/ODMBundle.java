/*
 * Supplies the English message patterns for the codes declared in ODMBundleKeys, as a
 * java.util.ListResourceBundle. The static contents table pairs each code constant with a pattern.
 * getContents hands that table to the ListResourceBundle machinery, which loads it into a
 * key-to-message map on the first lookup and answers later getString and getObject calls from that
 * map. Implementing ODMBundleKeys lets the table name the codes without qualification. Messages
 * are found by each code's string value, not by the constant's name. Most patterns carry numbered
 * placeholders such as {0} and {1}, written in java.text.MessageFormat syntax.
 */
package oracle.dmt.odm.resource;

import java.util.ListResourceBundle;

/**
 * Implementing ODMBundleKeys only brings its String constants into scope, since the interface
 * declares nothing to implement. Because the class name has no locale suffix, this is the base
 * bundle for the name oracle.dmt.odm.resource.ODMBundle. ResourceBundle.getBundle falls back to it
 * when no locale-specific variant such as ODMBundle_xx matches the requested locale.
 */
public class ODMBundle extends ListResourceBundle implements ODMBundleKeys
{

  /**
   * ResourceBundle.getBundle creates bundle classes reflectively through a public no-argument
   * constructor, so this constructor must stay public and parameterless. It does no work because
   * all the data lives in the static contents table.
   */
  public ODMBundle() {}


  /**
   * In normal use ListResourceBundle calls this, not application code. The first key lookup calls
   * it once and copies each {key, message} pair into an internal map, and later lookups use only
   * that map. Each key must be a String. A null key or a null message in any row makes that
   * loading step fail with a NullPointerException, so every row needs both elements filled.
   */
  public Object[][] getContents()
  {
    // Returns the same static array on every call without copying it, so every instance of this
    // bundle reads one shared table.
    return contents;
  }


  /**
   * Each row is a two-element {code, pattern} pair whose code is a String value from
   * ODMBundleKeys. For example, ERR_NULL_ARGUMENTS is "41001", so getString("41001") on this
   * bundle returns the first pattern. Lookup goes through a map, so row order is free and differs
   * from the declaration order in ODMBundleKeys; a repeated code would keep only the later row's
   * message. Placeholders are positional: ERR_STRING_TOO_LONG uses {0} through {3},
   * ERR_OBJECT_NONEXISTANT builds {0}.{1}, and ERR_EIS_SERVER_ERROR takes none. In MessageFormat
   * syntax a single quote begins quoted text, so apostrophes in new patterns need doubling.
   */
  static final Object[][] contents =
  {{ERR_NULL_ARGUMENTS,                "Argument \"{0}\" is null. Supply a non-null value."},
   {ERR_INVALID_NUMBER_ARGUMENTS,      "Numeric argument \"{0}\" is invalid. Value must be {1}."},
   {ERR_FAIL_CREATE_OBJECT,            "Unable to create object due to an error: {0}."},
   {ERR_FAIL_RESTORE_OBJECT,           "Unable to reconstruct object \"{0}\"."},
   {ERR_FAIL_REMOVE_OBJECT,            "Unable to remove object \"{0}\"."},
   {ERR_INVALID_ARGUMENT_TYPE,         "Primary key \"{0}\" has a wrong type. It must be either integer or string."},
   {ERR_NOT_UNIQUE_OBJECT,             "Duplicate attribute \"{0}\"."},
   {ERR_INVALID_SUPPORT,               "Invalid minimum support value. A valid support value must be between 0 and 1."},
   {ERR_INVALID_CONFIDENCE,            "Invalid minimum confidence value. A valid confidence value must be between 0 and 1."},
   {ERR_INVALID_RULELENGTH,            "Invalid rule length value. A valid rule length value must be a positive integer."},
   {ERR_INVALID_ALGO_NAME,             "Invalid algorithm name \"{0}\". Algorithm name must be {1}."},
   {ERR_INVALID_MINING_OBJECT,         "Object \"{0}\" is not an instance of {1}."},
   {ERR_EIS_SERVER_ERROR,              "Mining Server internal server error. Refer to the message log for more detail."},
   {ERR_FAIL_OPEN_CONN,                "Unable to open a conection to the Data Mining Server."},
   {ERR_FAIL_CLOSE_CONN,               "Unable to close the connection to the Data Mining Server."},
   {ERR_INVALID_LDS_ATTR_NAME,         "Attribute \"{0}\" has already been added to LogicalDataSpecification."},
   {ERR_INVALID_DATE_INTERVAL,         "Start date must precede end date."},
   {ERR_INVALID_LENGTH_ARGUMENTS,      "Invalid length for argument \"{0}\". It must contain between {1} and {2} characters."},
   {ERR_INVALID_FORMAT,                "Invalid format for argument \"{0}\". Supply the string in the correct format \"{1}\"."},
   {ERR_INVALID_COLLECTION,            "Collection (list/array) \"{0}\" is invalid. Collection size must be {1}."},
   {ERR_OBJECT_NONEXISTANT,            "Table or view \"{0}.{1}\" does not exist."},
   {ERR_IMMUTABLE_OBJECT,              "Object \"{0}\" is immutable. Method {1} failed."},
   {ERR_INVALID_PDS_OBJECT,            "Invalid PhysicalDataSpecification. LocationAccessData cannot be null in PhysicalDataSpecification."},
   {ERR_INVALID_LCAD_COLNAME,          "Invalid column name. Valid column name must have between 1 and 30 characters."},
   {ERR_INVALID_OBJECT_FOR_OP,         "Model \"{0}\" is not suitable for apply operation."},
   {ERR_MODEL_FAIL_BUILD,              "Unable to build model \"{0}\". {1}"},
   {ERR_WRONG_MFS,                     "Invalid attribute usage \"target\" cannot be used for unsupervised function."},
   {ERR_MODEL_FAIL_TEST,               "Unable to test model \"{0}\". {1}"},
   {ERR_WRONG_MODEL,                   "The model \"{0}\" is not suitable for test operation.."},
   {ERR_WRONG_LENGTH_ARG,              "Argument \"{0}\" is longer than 64 characters."},
   {ERR_MISSING_MA,                    "A mining function settings object or table without attributes is invalid."},
   {ERR_INPUT_MODEL_NOT_EXIST,         "Input mining model \"{0}\" does not exist in the Data Mining server."},
   {ERR_SETTING_INVALID_ALGORITHM,     "Invalid algorithm settings. Algorithm type is required."},
   {ERR_SETTING_NULL_ARGUMENT,         "Settings object \"{0}\" cannot be null."},
   {ERR_SETTING_EMPTY_LDS,             "Invalid mining function settings. Logical data specification cannot be empty."},
   {ERR_SETTING_DUPLICATE_DUE,         "Invalid data usage specification. More than one DataUsageEntry point to the same mining attribute \"{0}\"."},
   {ERR_SETTING_NUMBER_OF_TARGETS,     "Only one target attribute is required for supervised learning function."},
   {ERR_SETTING_NUMBER_OF_ACTIVES,     "There must be at least 1 active/predictor attribute to build a \"{0}\" model."},
   {ERR_INVALID_TYPE_TARGET,           "Invalid target attribute type \"{0}\" specified."},
   {ERR_INVALID_ATTRIBUTE_TYPE,        "Mining attribute \"{0}\" has invalid type \"{1}\"."},
   {ERR_INVALID_NUMBER_ACTIVE,         "Invalid number of target attributes {0}."},
   {ERR_SETTING_INVALID_TYPE,          "Unrecognized mining function settings in task \"{0}\"."},
   {ERR_SETTING_INVALID_DUS,           "MiningAttribute \"{0}\" does not belong to the LogicalDataSpecification in the same MiningFunctionSettings object."},
   {ERR_SETTING_INVALID_CL_KMEANS,     "Array argument \"{0}\" is invalid. Clustering KMeans algorithm supports only numerical attributes."},
   {ERR_DATA_INVALID_SEQUENCEID,       "Invalid data type \"{0}\" for sequence ID. Data type must be int."},
   {ERR_DATA_INVALID_ATTRIBUTEID,      "Invalid data type \"{0}\" for attribute ID. Data type must be string."},
   {ERR_DATA_INVALID_VALUEID,          "Invalid data type \"{0}\" for value ID. Data type must be int."},
   {ERR_DATA_INVALID_PARENT_GROUP,     "Unable to set parent group because of incompatibility with the nested attributes."},
   {ERR_INVALID_ATTRINST_VAL,          "Invalid attribute instance type \"{0}\"."},
   {ERR_LDS_UNSUPPORTED_DATA_TYPE,     "Column \"{0}\" has data type \"{1}\" which is not supported in ODM."},
   {ERR_NULL_ADD_CAT,                  "Invalid input argument \"{0}\". Pass a valid non-null category object."},
   {ERR_NUMBIN_END_GREATER,            "Invalid start {0} and end {1} values specified for the numerical bin. End value must be greater than or equal to start value."},
   {ERR_INVALID_CAT_GROUP_ID,          "Invalid category group ID {0}. Group ID must be greater than zero."},
   {ERR_INVALID_NUMERICAL_BIN_ID,      "Invalid numerical bin ID {0}. Bin ID must be greater than zero."},
   {ERR_INVALID_ACCURACY,              "Invalid accuracy value {0}. A valid accuracy value must be between 0 and 1."},
   {ERR_FAILED_ENQUEUE,                "Failed to enqueue task \"{0}\"."},
   {ERR_FAILED_DEQUEUE,                "Failed to dequeue task \"{0}\"."},
   {ERR_NOT_LESS_THAN_ACITEMS,         "Empty {0} is invalid."},
   {ERR_NOT_MORE_THAN_ACITEMS,         "Invalid number of ApplyContentItems: No more than {0} objects can be specified."},
   {ERR_MINIMUM_SCORE_ITEMS,           "To construct a valid MiningApplyOutput, at least {0} ApplyContentOptionItem with score option need(s) to be specified."},
   {ERR_INVALID_APPLY_MINING_DATA_TABLE, "Invalid mining data table specified for applying model. Table \"{0}\" does not have column \"{1}\"."},
   {ERR_ATLEAST_ONE_ACTIVE,            "Invalid MiningFunctionSettings object. No active/predictor attributes are specified."},
   {ERR_NO_ATTRS_IN_RECORD,            "Invalid record instance object for model \"{0}\". At least one attribute instance must be in a record instance."},
   {ERR_INVALID_TASK_TYPE,             "Invalid task type. Task \"{0}\" is not of type \"{1}\"."},
   {ERR_INVALID_STATE_STRING,          "Invalid task state \"{0}\"."},
   {ERR_TASK_NOT_EXIST,                "Task \"{0}\" does not exist in the Data Mining server."},
   {ERR_TASK_INVALID_STATE_TO_EXECUTE, "Task \"{0}\" is in invalid state to execute. A mining task can be executed when it is in the \"ready\" state. A mining task cannot be executed more than once."},
   {ERR_STORE_TO_EXECUTE,              "This MiningTask object is not stored in the data mining server. A mining task can be executed only if it is stored."},
   {ERR_TASK_INVALID_STATE_TO_REMOVE,  "Task \"{0}\" is in invalid state to remove. A mining task cannot be removed when it is in queued/initiated/executing/terminating state."},
   {ERR_TASK_INVALID_STATE_TO_TERMINATE, "Task \"{0}\" is in invalid state to terminate. A mining task cannot be terminated when it is in ready/terminating/terminated/success/error state."},
   {ERR_CANNOT_WAIT_BEFORE_EXECUTING,  "Task \"{0}\" is in ready state. Execute the task before calling wait."},
   {ERR_DMSTASK_CONSTRUCTION_FAILED,   "DMSTask constructor failed for task {0} because of runtime exception."},
   {ERR_MIXED_USE_OF_FEATURES,         "Invalid MiningApplyOutput object. ApplyContenOptionItem, ApplyTargetProbability, and ApplyMultipleScoringItem objects cannot exist together."},
   {ERR_REDUNDANT_OPTION_ITEM,         "There can be only one ApplyContentOptionItem with option \"{0}\"."},
   {ERR_REDUNDANT_NAMES,               "Duplicate entries of {0} object specified in MiningApplyOutput object."},
   {ERR_MISSING_OPTION_ITEM,           "Option item \"{0}\" is missing."},
   {ERR_TASK_ALREADY_EXIST,            "Task \"{0}\" already stored in the Data Mining server. A mining task can be stored only once in the Data Mining server."},
   {ERR_TASK_DOES_NOT_EXIST,           "Task \"{0}\" does not exist in the Data Mining server."},
   {ERR_TASK_TERMINATE_FAILED,         "Task \"{0}\" failed to terminate due to an error: {1}."},
   {ERR_UNSUPPORTED_SEQUENCE_ID,       "Sequence ID cannot be included in the apply output when the input table is in 2D format."},
   {ERR_LARGER_TARGETS,                "Number of targets {0} to be predicted is greater than the total number of targets {1}."},
   {ERR_TASK_CANNOT_BE_EXECUTED,       "Task \"{0}\" cannot be executed when it is in terminating/terminated/executing/success/error state."},
   {ERR_TASK_INVALID_STATE_TO_GET_EXECUTION_TIME, "Task \"{0}\" is not in executing/success state. Execution time cannot be computed."},
   {ERR_CROSSVALIDATE_SETTINGS_INCOMPATIBLE, "Object \"{0}\" is not of type SupervisedFunctionSettings. Cross-validation can only be performed using SupervisedFunctionSettings."},
   {ERR_SETTINGS_NOT_EXIST,            "Settings object \"{0}\" does not exist in the Data Mining server."},
   {ERR_INTEGER_VALUE_FOR_LIFT,        "Invalid target value or number of quantiles. A positive integer is expected."},
   {ERR_INVALID_MODEL_FOR_LIFT,        "Model \"{0}\" with {1} target values cannot be used for compute lift."},
   {ERR_TARGET_VALUE_FOR_LIFT,         "Invalid target value {0}. Use only 1 or 2."},
   {ERR_NO_RESULTS_FOR_LIFT,           "Apply result table \"{0}\" does not contain any records."},
   {ERR_INCOMPATIBLE_LIFT_MODEL,       "Model \"{0}\" is not suitable for compute lift operation."},
   {ERR_CLASSIFICATION_TEST_RESULT_RESTORE, "Unable to restore classification test result \"{0}\"."},
   {ERR_CLASSIFICATION_TEST_RESULT_REMOVE, "Unable to remove classification test result \"{0}\"."},
   {ERR_INCOMPATIBLE_TEST_MODEL,       "Model \"{0}\" is not suitable for test operation."},
   {ERR_INVALID_SCHEMA_OBJECT_NAME_LENGTH, "Invalid schema object name \"{0}\". Length of schema object name must be between 1 and 30 bytes."},
   {ERR_INVALID_COMBINATION_OPTION,    "Number of elements in singleton and pairwise thresholds must be the same for the parallelPairs Option."},
   {ERR_INVALID_RULE_RANGE,            "Invalid rule range. Range must be within the number of rules and end index must not be less than start index."},
   {ERR_GENERAL_RESULT_SET,            "Error in handling rule result set."},
   {ERR_GENERAL_RULE_SET,              "Error in handling rule set index."},
   {ERR_INVALID_OBJECT_NAME,           "{0} {1} does not exist or is invalid."},
   {ERR_INVALID_RESULT_ID,             "Invalid result ID {0}."},
   {ERR_NUM_CLUSTER_BINS,              "Clustering statistical table \"{0}\" is empty."},
   {ERR_INVALID_CATEGORYMATRIX_PARAM,  "Category parameter cannot be null or empty. Attribute: \"{0}\"."},
   {ERR_INVALID_CATEGORYMATRIX_TYPE,   "All categories must have the same data type."},
   {ERR_INVALID_CATEGORYMATRIX_DUPLICATED_ENTRY,  "Duplicate category matrix entries are not allowed."},
   {ERR_INVALID_CATEGORYMATRIX_NO_ENTRY_FOUND,  "No entry found for given row {0} and column {1}."},
   {ERR_INVALID_CATEGORYMATRIX_NOT_FILLED,  "Invalid cost matrix. Some cells do not have a value."},
   {ERR_INVALID_CATEGORYMATRIX_BAD_DIAGONAL,  "Invalid cost matrix. Diagonal cell does not have a zero value."},
   {ERR_INVALID_PRIOR_TARGET_PARAM,    "Target category of prior probability cannot be null or empty. Attribute: \"{0}\"."},
   {ERR_INVALID_PRIOR_VALUE_PARAM,     "Prior probability value cannot be less than zero. Attribute: \"{0}\"."},
   {ERR_INVALID_PRIOR_TYPE,            "All prior target categories must have the same data type."},
   {ERR_INVALID_PRIOR_DUPLICATED_ENTRY,"Duplicate prior probability entries are not allowed."},
   {ERR_INVALID_PRIOR_TOTAL_VALUE,     "Sum of all prior probabilities cannot be greater than 1."},
   {ERR_INVALID_PRIOR_NO_ENTRY_FOUND,  "No prior probability entry was found for given target category \"{0}\"."},
   {ERR_STRING_TOO_LONG,               "String \"{0}\" too long [{1}]; exceeds maximum {2} {3}s."},
   {ERR_CHARSET_NOT_SUPPORTED,         "Character set \"{0}\" is not supported by Oracle."},
   {ERR_NULL_STRING_CHECK,             "Please login to the data mining server. StringCheck object is null."},
   {ERR_PMML_EXPORT,                   "Model Export failed due to an error: {0}."},
   {ERR_PMML_IMPORT,                   "Model Import failed due to an error: {0}."},
   {ERR_PMML_INVALID_MODEL_TYPE,       "Invalid model type, only Association Rules and Naive-Bayes models are supported."},
   {ERR_PMML_IMPORT_INVALID_OPTYPE,    "ODM does not support the ordinal optype."},
   {ERR_PMML_IMPORT_UNKNOWN_OPTYPE,    "Unknown optype \"{0}\"."},
   {ERR_PMML_IMPORT_UNKNOWN_USAGETYPE, "Unknown usageType \"{0}\"."},
   {ERR_PMML_IMPORT_FAIL_STORE,        "Unable to store model due to an error: {0}."},
   {ERR_PMML_IMPORT_FAIL_BIN_CREATE,   "Failed to create bin boundary tables."},
   {ERR_PMML_EXPORT_FAIL_BIN_NUM,      "Failed to export numeric bin boundaries."},
   {ERR_PMML_EXPORT_FAIL_BIN_CAT,      "Failed to export categorical bin boundaries."},
   {ERR_PMML_EXPORT_NULL_COLUMN_NAME,  "Value in column \"{0}\" cannot be null."},
   {ERR_PMML_IMPORT_DTD_VALIDATION_FAILED,  "PMML import document failed DTD validation."},
   {ERR_PMML_EXPORT_DTD_VALIDATION_FAILED,  "PMML export document failed DTD validation."},
   {MS_ALGORITHM_NOT_SUPPORTED,        "Algorithm \"{0}\" not supported by ModelSeeker."},
   {MS_NO_MODELS_TO_BE_BUILT,          "Number of models to be built by Model Seeker is zero."},
   {MS_PREFIX_EXISTS,                  "Names using the supplied prefix \"{0}\" already exist in one or more result tables."},
   {MS_VALIDATE_FAILED,                "Invalid Model Seeker task parameters \"{0}\"."},
   {MS_MFS_NOT_FOUND,                  "ModelSeeker: MiningFunctionSettings \"{0}\" not found."},
   {MS_RESULT_NAME_EXISTS,             "ModelSeeker result \"{0}\" already exists."},
   {MS_PDS_MISSING,                    "Table/view: \"{0}.{1}\" not found or inaccessable."},
   {MS_RESULT_MISSING,                 "ModelSeeker result \"{0}\" not found."},
   {MS_RESULT_REMOVE_ERROR,            "ModelSeeker result \"{0}\" cannot be removed: {1}."},
   {MS_INVALID_NB_COMBINATION_ARRAYS,  "Number of elements in singleton and pairwise thresholds must be the same for the parallelPairs Option."},
   {MS_INVALID_NB_ARRAY_VALUE,         "Element in position {0} in array \"{1}\" has illegal value. Values must be in the range {2} through {3}."},
   {MS_INVALID_ABN_ARRAY_VALUE,        "Element in position {0} in array \"{1}\" has illegal value. Values must be an integer greater than 0."},
   {MS_INVALID_ALG_ARRAY,              "The user-supplied array to create a \"{0}\" object could not be copied because of the following error: {1}."}};
}
