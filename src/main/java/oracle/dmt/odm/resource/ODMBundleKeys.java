/*
 * Declares the message codes that ODMBundle maps to patterns, with one String constant per code.
 * The constant's value, a five-digit numeric string, is the key used in ODMBundle.contents and in
 * any ResourceBundle lookup; the name is only a compile-time handle for it. Interface fields are
 * implicitly public, static and final. Each one is a compile-time constant String, so classes that
 * use it get its value inlined, and changing a value means recompiling those classes, not just
 * this one.
 */
package oracle.dmt.odm.resource;

/**
 * This interface provides a numeric label for each message. This interface defines all
 * programmatic messages to be retrieved through the Resource classes.
 */
public interface ODMBundleKeys {
  /**
   * Codes are Strings rather than ints because ListResourceBundle keys must be Strings. Matching
   * is exact, so "41001" and "41001 " would be different keys.
   */
  public static final String ERR_NULL_ARGUMENTS                           = "41001";

  public static final String ERR_INVALID_NUMBER_ARGUMENTS                 = "41002";
  public static final String ERR_FAIL_RESTORE_OBJECT                      = "41004";

  public static final String ERR_NOT_UNIQUE_OBJECT                        = "41005";
  public static final String ERR_INVALID_SUPPORT                          = "41006";
  public static final String ERR_INVALID_CONFIDENCE                       = "41007";

  public static final String ERR_INVALID_RULELENGTH                       = "41008";

  /**
   * Lookups compare only the string value, so a code from another numeric series can sit in this
   * block. Here "41202" belongs with "41200", "41201" and "41203", which are declared further
   * down. Declaration order has no effect on which message is found.
   */
  public static final String ERR_INVALID_ALGO_NAME                        = "41202";

  public static final String ERR_INVALID_MINING_OBJECT                    = "41009";
  public static final String ERR_EIS_SERVER_ERROR                         = "41010";
  public static final String ERR_FAIL_OPEN_CONN                           = "41011";
  public static final String ERR_FAIL_CLOSE_CONN                          = "41012";
  /**
   * "41107" sits between "41106" and "41108" in value, but it is declared among the connection
   * codes.
   */
  public static final String ERR_INVALID_LDS_ATTR_NAME                    = "41107";

  public static final String ERR_INVALID_DATE_INTERVAL                    = "41013";

  public static final String ERR_INVALID_LENGTH_ARGUMENTS                 = "41014";

  public static final String ERR_INVALID_FORMAT                           = "41015";

  public static final String ERR_INVALID_COLLECTION                       = "41016";

  public static final String ERR_OBJECT_NONEXISTANT                       = "41024";
  public static final String ERR_IMMUTABLE_OBJECT                         = "41025";
  public static final String ERR_INVALID_PDS_OBJECT                       = "41026";

  public static final String ERR_INVALID_LCAD_COLNAME                     = "41030";

  /**
   * The codes 41033 to 41038 cover category-matrix checks and 41040 to 41045 cover prior
   * probabilities. Their ODMBundle patterns carry at most two placeholders, row {0} and column
   * {1}, in the no-entry-found message, and several take none.
   */
  public static final String ERR_INVALID_CATEGORYMATRIX_PARAM             = "41033";
  public static final String ERR_INVALID_CATEGORYMATRIX_TYPE              = "41034";
  public static final String ERR_INVALID_CATEGORYMATRIX_DUPLICATED_ENTRY  = "41035";
  public static final String ERR_INVALID_CATEGORYMATRIX_NO_ENTRY_FOUND    = "41036";
  public static final String ERR_INVALID_CATEGORYMATRIX_NOT_FILLED        = "41037";
  public static final String ERR_INVALID_CATEGORYMATRIX_BAD_DIAGONAL      = "41038";
  public static final String ERR_INVALID_PRIOR_TARGET_PARAM               = "41040";
  public static final String ERR_INVALID_PRIOR_VALUE_PARAM                = "41041";
  public static final String ERR_INVALID_PRIOR_TYPE                       = "41042";
  public static final String ERR_INVALID_PRIOR_DUPLICATED_ENTRY           = "41043";
  public static final String ERR_INVALID_PRIOR_TOTAL_VALUE                = "41044";
  public static final String ERR_INVALID_PRIOR_NO_ENTRY_FOUND             = "41045";

  /**
   * The ERR_STRING_TOO_LONG pattern has four placeholders, {0} through {3}, and so does
   * MS_INVALID_NB_ARRAY_VALUE. If either is formatted by java.text.MessageFormat with fewer
   * arguments, each missing position stays in the output as literal text such as {3}.
   */
  public static final String ERR_STRING_TOO_LONG                          = "41046";
  public static final String ERR_CHARSET_NOT_SUPPORTED                    = "41047";
  public static final String ERR_NULL_STRING_CHECK                        = "41048";

  public static final String ERR_DATA_INVALID_SEQUENCEID                  = "41100";
  public static final String ERR_DATA_INVALID_ATTRIBUTEID                 = "41101";
  public static final String ERR_DATA_INVALID_VALUEID                     = "41102";
  public static final String ERR_DATA_INVALID_PARENT_GROUP                = "41104";
  public static final String ERR_INVALID_NESTED_ATTR                      = "41105";

  public static final String ERR_INVALID_NESTED_ATTR_NAME                 = "41106";
  public static final String ERR_INVALID_ATTRINST_VAL                     = "41108";

  public static final String ERR_LDS_UNSUPPORTED_DATA_TYPE                = "41111";

  /**
   * These three codes, 41021 to 41023, are declared after the 411xx block, while their rows sit
   * near the top of ODMBundle.contents. The two orders do not depend on each other.
   */
  public static final String ERR_FAIL_CREATE_OBJECT                       = "41021";
  public static final String ERR_FAIL_REMOVE_OBJECT                       = "41022";
  public static final String ERR_INVALID_ARGUMENT_TYPE                    = "41023";
  public static final String ERR_INVALID_OBJECT_FOR_OP                    = "41017";
  /**
   * In ODMBundle, ERR_MODEL_FAIL_BUILD and ERR_MODEL_FAIL_TEST end their patterns with a bare {1}
   * after the quoted model name in {0}. The second argument is therefore appended as a
   * free-standing sentence.
   */
  public static final String ERR_MODEL_FAIL_BUILD                         = "41502";
  public static final String ERR_WRONG_MFS                                = "41504";
  public static final String ERR_MODEL_FAIL_TEST                          = "41505";
  public static final String ERR_WRONG_MODEL                              = "41506";
  public static final String ERR_WRONG_LENGTH_ARG                         = "41507";
  public static final String ERR_MISSING_MA                               = "41509";
  public static final String ERR_INPUT_MODEL_NOT_EXIST                    = "41510";

  /**
   * ERR_TARGET_VALUE_FOR_LIFT's message allows only 1 or 2 as the target value.
   * ERR_INVALID_OBJECT_NAME's pattern begins with {0} {1}, so the whole subject of that sentence
   * comes from its two arguments.
   */
  public static final String ERR_INTEGER_VALUE_FOR_LIFT                   = "41701";
  public static final String ERR_INVALID_MODEL_FOR_LIFT                   = "41702";
  public static final String ERR_TARGET_VALUE_FOR_LIFT                    = "41703";
  public static final String ERR_NO_RESULTS_FOR_LIFT                      = "41704";
  public static final String ERR_INCOMPATIBLE_LIFT_MODEL                  = "41705";
  public static final String ERR_INVALID_RULE_RANGE                       = "41706";
  public static final String ERR_GENERAL_RESULT_SET                       = "41707";
  public static final String ERR_GENERAL_RULE_SET                         = "41708";
  public static final String ERR_INVALID_OBJECT_NAME                      = "41709";
  /**
   * "41713" is declared before "41710" to "41712". This order matters nowhere, because each
   * constant is read by name and matched by value.
   */
  public static final String ERR_INVALID_RESULT_ID                        = "41713";
  public static final String ERR_CLASSIFICATION_TEST_RESULT_RESTORE       = "41710";
  public static final String ERR_CLASSIFICATION_TEST_RESULT_REMOVE        = "41711";
  public static final String ERR_INCOMPATIBLE_TEST_MODEL                  = "41712";

  public static final String ERR_SETTING_INVALID_ALGORITHM                = "41201";
  public static final String ERR_SETTING_NULL_ARGUMENT                    = "41900";
  public static final String ERR_SETTING_EMPTY_LDS                        = "41901";
  public static final String ERR_SETTING_DUPLICATE_DUE                    = "41902";
  public static final String ERR_SETTING_NUMBER_OF_TARGETS                = "41903";
  public static final String ERR_SETTING_NUMBER_OF_ACTIVES                = "41904";
  public static final String ERR_INVALID_TYPE_TARGET                      = "41905";
  public static final String ERR_INVALID_NUMBER_ACTIVE                    = "41906";
  public static final String ERR_SETTING_INVALID_TYPE                     = "41908";
  public static final String ERR_INVALID_ATTRIBUTE_TYPE                   = "41909";
  public static final String ERR_SETTING_INVALID_DUS                      = "41910";
  public static final String ERR_SETTING_INVALID_CL_KMEANS                = "41911";

  /**
   * The 424xx codes are split between two blocks: 42401 to 42403 are here, and 42400, 42404 and
   * 42405 are declared after ERR_INVALID_SCHEMA_OBJECT_NAME_LENGTH.
   */
  public static final String ERR_NUMBIN_END_GREATER                       = "42401";
  public static final String ERR_INVALID_CAT_GROUP_ID                     = "42402";
  public static final String ERR_INVALID_NUMERICAL_BIN_ID                 = "42403";
  public static final String ERR_FAILED_ENQUEUE                           = "42210";
  public static final String ERR_FAILED_DEQUEUE                           = "42211";
  /**
   * Both codes put a single value in {0}. For the upper bound, formatting with 3 gives "Invalid
   * number of ApplyContentItems: No more than 3 objects can be specified."
   */
  public static final String ERR_NOT_LESS_THAN_ACITEMS                    = "42200";
  public static final String ERR_NOT_MORE_THAN_ACITEMS                    = "42201";
  public static final String ERR_MINIMUM_SCORE_ITEMS                      = "42202";
  public static final String ERR_INVALID_APPLY_MINING_DATA_TABLE          = "42205";
  public static final String ERR_ATLEAST_ONE_ACTIVE                       = "42206";
  public static final String ERR_NO_ATTRS_IN_RECORD                       = "42207";
  public static final String ERR_INVALID_TASK_TYPE                        = "42209";
  public static final String ERR_INVALID_STATE_STRING                     = "42212";
  public static final String ERR_TASK_NOT_EXIST                           = "42213";
  /**
   * The codes 42214, 42216, 42217, 42229 and 42230 each take a task name in {0}, while 42215 takes
   * no argument. Their messages list which states allow or block the operation; for example,
   * execution needs the "ready" state.
   */
  public static final String ERR_TASK_INVALID_STATE_TO_EXECUTE            = "42214";
  public static final String ERR_STORE_TO_EXECUTE                         = "42215";
  public static final String ERR_TASK_INVALID_STATE_TO_REMOVE             = "42216";
  public static final String ERR_TASK_INVALID_STATE_TO_TERMINATE          = "42217";

  public static final String ERR_DMSTASK_CONSTRUCTION_FAILED              = "42218";
  public static final String ERR_MIXED_USE_OF_FEATURES                    = "42219";
  public static final String ERR_REDUNDANT_OPTION_ITEM                    = "42220";
  public static final String ERR_REDUNDANT_NAMES                          = "42221";
  public static final String ERR_MISSING_OPTION_ITEM                      = "42222";
  public static final String ERR_TASK_ALREADY_EXIST                       = "42223";
  /**
   * ERR_TASK_NOT_EXIST (42213) and ERR_TASK_DOES_NOT_EXIST (42224) have identical message text in
   * ODMBundle. The text alone therefore cannot tell which of the two codes produced it.
   */
  public static final String ERR_TASK_DOES_NOT_EXIST                      = "42224";
  public static final String ERR_TASK_TERMINATE_FAILED                    = "42225";
  public static final String ERR_CANNOT_WAIT_BEFORE_EXECUTING             = "42226";
  public static final String ERR_UNSUPPORTED_SEQUENCE_ID                  = "42227";
  public static final String ERR_LARGER_TARGETS                           = "42228";
  public static final String ERR_TASK_CANNOT_BE_EXECUTED                  = "42229";
  public static final String ERR_TASK_INVALID_STATE_TO_GET_EXECUTION_TIME = "42230";

  public static final String ERR_CROSSVALIDATE_SETTINGS_INCOMPATIBLE      = "42300";
  public static final String ERR_SETTINGS_NOT_EXIST                       = "42301";

  public static final String ERR_INVALID_SCHEMA_OBJECT_NAME_LENGTH        = "41200";
  public static final String ERR_INVALID_COMBINATION_OPTION               = "41203";
  public static final String ERR_NULL_ADD_CAT                             = "42400";
  public static final String ERR_INVALID_ACCURACY                         = "42404";
  public static final String ERR_NUM_CLUSTER_BINS                         = "42405";

  /**
   * PMML codes run from 50700 to 50712. In the DTD-validation pair below, export is 50711 and
   * import is 50712, the reverse of their declaration order.
   */
  public static final String ERR_PMML_EXPORT                              = "50700";
  public static final String ERR_PMML_IMPORT                              = "50701";
  public static final String ERR_PMML_INVALID_MODEL_TYPE                  = "50702";
  public static final String ERR_PMML_IMPORT_INVALID_OPTYPE               = "50703";
  public static final String ERR_PMML_IMPORT_UNKNOWN_OPTYPE               = "50704";
  public static final String ERR_PMML_IMPORT_UNKNOWN_USAGETYPE            = "50705";
  public static final String ERR_PMML_IMPORT_FAIL_STORE                   = "50706";
  public static final String ERR_PMML_IMPORT_FAIL_BIN_CREATE              = "50707";
  public static final String ERR_PMML_EXPORT_FAIL_BIN_NUM                 = "50708";
  public static final String ERR_PMML_EXPORT_FAIL_BIN_CAT                 = "50709";
  public static final String ERR_PMML_EXPORT_NULL_COLUMN_NAME             = "50710";
  public static final String ERR_PMML_IMPORT_DTD_VALIDATION_FAILED        = "50712";
  public static final String ERR_PMML_EXPORT_DTD_VALIDATION_FAILED        = "50711";

  /**
   * MS_ codes use the 505xx series. MS_INVALID_NB_COMBINATION_ARRAYS has the same text as
   * ERR_INVALID_COMBINATION_OPTION (41203), but the two are separate keys.
   */
  public static final String MS_ALGORITHM_NOT_SUPPORTED                   = "50500";
  public static final String MS_NO_MODELS_TO_BE_BUILT                     = "50501";
  public static final String MS_PREFIX_EXISTS                             = "50502";
  public static final String MS_VALIDATE_FAILED                           = "50503";
  public static final String MS_MFS_NOT_FOUND                             = "50504";
  public static final String MS_RESULT_NAME_EXISTS                        = "50505";
  public static final String MS_PDS_MISSING                               = "50506";
  public static final String MS_RESULT_MISSING                            = "50507";
  public static final String MS_RESULT_REMOVE_ERROR                       = "50508";
  public static final String MS_INVALID_NB_COMBINATION_ARRAYS             = "50509";
  public static final String MS_INVALID_NB_ARRAY_VALUE                    = "50510";
  public static final String MS_INVALID_ABN_ARRAY_VALUE                   = "50511";
  /**
   * This is the last code and matches the last row of ODMBundle.contents. Its pattern puts the
   * kind of object being created in {0} and the error text in {1}.
   */
  public static final String MS_INVALID_ALG_ARRAY                         = "50512";
}
