/*
 * Builds one Naive Bayes classifier from a six-case table and checks it against probabilities
 * worked out by hand. The checks cover single-record scoring, table apply, test accuracy and
 * confusion matrix, lift per third, leave-one-out cross-validation, and the listing and removal of
 * stored models and results. build() runs once before the tests and leaves NBT_SETTINGS, NBT_MODEL
 * and s_pds in place, which the tests only read. Each test otherwise creates its own named
 * objects, either through stored tasks run with run() or through the synchronous static calls of
 * the model classes. Where a test uses both routes, their results must agree.
 */
package oracle.dmt.odm.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import oracle.dmt.odm.ApplyResultContentOption;
import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.Category;
import oracle.dmt.odm.CategoryMatrix;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningTaskState;
import oracle.dmt.odm.OdmTestCase;
import oracle.dmt.odm.data.Attribute;
import oracle.dmt.odm.data.AttributeInstance;
import oracle.dmt.odm.data.NonTransactionalDataSpecification;
import oracle.dmt.odm.result.ApplyContentOptionItem;
import oracle.dmt.odm.result.ClassificationTestResult;
import oracle.dmt.odm.result.LiftResultElement;
import oracle.dmt.odm.result.MiningApplyOutput;
import oracle.dmt.odm.result.MiningApplyResult;
import oracle.dmt.odm.result.MiningBuildResult;
import oracle.dmt.odm.result.MiningLiftResult;
import oracle.dmt.odm.result.MiningTestResult;
import oracle.dmt.odm.result.RecordInstance;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.task.ClassificationTestTask;
import oracle.dmt.odm.task.CrossValidateTask;
import oracle.dmt.odm.task.MiningApplyTask;
import oracle.dmt.odm.task.MiningBuildTask;
import oracle.dmt.odm.task.MiningLiftTask;
import oracle.dmt.odm.task.MiningTask;
import oracle.dmt.odm.task.MiningTaskStatus;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Naive Bayes through the public API on six cases small enough to work out by hand:
 * <pre>
 *   COLOR SIZE  CLASS      priors A 1/2, B 1/2
 *   red   small A          COLOR|A: red 2/3, blue 1/3   COLOR|B: red 1/3, blue 2/3
 *   red   large A          SIZE|A: small 2/3, large 1/3 SIZE|B: large 1 (small never seen: 1e-6)
 *   blue  small A
 *   blue  large B
 *   red   large B
 *   blue  large B
 * </pre>
 */
public class NaiveBayesTest extends OdmTestCase {

  /**
   * Data specification of NBT_CASES, set in build() and passed to every test's tasks and calls.
   */
  private static NonTransactionalDataSpecification s_pds;

  @BeforeClass
  public static void build() throws Exception {
    sql("CREATE TABLE NBT_CASES (COLOR VARCHAR2(8), SIZE_ VARCHAR2(8), CLASS VARCHAR2(2))",
        "INSERT INTO NBT_CASES VALUES ('red', 'small', 'A'), ('red', 'large', 'A'), ('blue', 'small', 'A'),"
        + " ('blue', 'large', 'B'), ('red', 'large', 'B'), ('blue', 'large', 'B')");
    s_pds = new NonTransactionalDataSpecification(new LocationAccessData("NBT_CASES", USER));
    // CLASS is the categorical target, so COLOR and SIZE_ are the only inputs; the stored
    // NBT_SETTINGS also serve the cross-validation and the synchronous builds later.
    ClassificationFunctionSettings.create(s_conn, new NaiveBayesSettings(0f, 0f), s_pds, "CLASS",
        AttributeType.categorical, DataPreparationStatus.unprepared).store(s_conn, "NBT_SETTINGS");
    MiningBuildTask task = new MiningBuildTask(s_pds, "NBT_SETTINGS", "NBT_MODEL");
    task.store(s_conn, "NBT_BUILD");
    task.execute(s_conn);
    // The build task is awaited here, so every test starts with NBT_MODEL in place, and a failed
    // build is reported before any test runs.
    assertEquals(MiningTaskState.success.getEnum(), task.waitForCompletion(s_conn).getTaskState().getEnum());
  }

  /**
   * Stores the task under the given name, starts it and blocks until it ends; a failed task is
   * returned as a status to check, not thrown.
   */
  private static MiningTaskStatus run(MiningTask task, String name) throws Exception {
    task.store(s_conn, name);
    task.execute(s_conn);
    return task.waitForCompletion(s_conn);
  }

  /**
   * Only COLOR and SIZE_ are set, and the result carries the default SCORE and PROBABILITY values.
   */
  private static RecordInstance score(String model, String color, String size) throws Exception {
    RecordInstance record = new RecordInstance();
    record.addAttributeInstance(new AttributeInstance("COLOR", color));
    record.addAttributeInstance(new AttributeInstance("SIZE_", size));
    return NaiveBayesModel.apply(s_conn, record, model);
  }

  /** red, large: A 1/2 * 2/3 * 1/3 = 1/9, B 1/2 * 1/3 * 1 = 1/6, so B with 0.6. */
  @Test
  public void scoresByPriorsAndConditionalProbabilities() throws Exception {
    RecordInstance scored = score("NBT_MODEL", "red", "large");
    assertEquals("B", scored.getValue("SCORE").getStringValue());
    assertEquals(0.6, scored.getValue("PROBABILITY").getFloatValue(), 1e-5);
    // blue, small: B has never been small, so A with 1/9 over 1/9 + 1/3 * 1e-6
    scored = score("NBT_MODEL", "blue", "small");
    assertEquals("A", scored.getValue("SCORE").getStringValue());
    // 1/9 over 1/9 + 1e-6/3 reduces to 1/(1 + 3e-6), just under 1.
    assertEquals(1 / (1 + 3e-6), scored.getValue("PROBABILITY").getFloatValue(), 1e-5);
    // the probability asked for before the score
    MiningApplyOutput output = new MiningApplyOutput();
    output.addItem(new ApplyContentOptionItem(new Attribute("P", DataType.floatType), ApplyResultContentOption.probability));
    output.addItem(new ApplyContentOptionItem(new Attribute("S", DataType.stringType), ApplyResultContentOption.score));
    RecordInstance record = new RecordInstance();
    record.addAttributeInstance(new AttributeInstance("COLOR", "red"));
    record.addAttributeInstance(new AttributeInstance("SIZE_", "large"));
    // Values are read back by the names P and S, so this checks that listing probability before
    // score does not swap the two columns.
    scored = NaiveBayesModel.apply(s_conn, record, "NBT_MODEL", output);
    assertEquals("B", scored.getValue("S").getStringValue());
    assertEquals(0.6, scored.getValue("P").getFloatValue(), 1e-5);
  }

  /** A numeric target keeps the fraction of its predicted value. */
  @Test
  public void scoresAFractionalNumericTarget() throws Exception {
    // RATE is declared categorical below, so 1.5 and 0.5 are classes; red is seen only with 1.5,
    // and the exact comparison checks that the score comes back as 1.5 and not as a whole number.
    sql("CREATE TABLE NBT_RATES (COLOR VARCHAR2(8), RATE NUMBER(3,1))",
        "INSERT INTO NBT_RATES VALUES ('red', 1.5), ('red', 1.5), ('blue', 0.5)");
    NonTransactionalDataSpecification pds = new NonTransactionalDataSpecification(new LocationAccessData("NBT_RATES", USER));
    ClassificationFunctionSettings.create(s_conn, new NaiveBayesSettings(0f, 0f), pds, "RATE",
        AttributeType.categorical, DataPreparationStatus.unprepared).store(s_conn, "NBT_RATE_SETTINGS");
    MiningModel.build(s_conn, new LocationAccessData("NBT_RATES", USER), pds, "NBT_RATE_SETTINGS", "NBT_RATE");
    RecordInstance record = new RecordInstance();
    record.addAttributeInstance(new AttributeInstance("COLOR", "red"));
    assertEquals(1.5f, NaiveBayesModel.apply(s_conn, record, "NBT_RATE").getValue("SCORE").getFloatValue(), 0);
  }

  @Test
  public void buildsSynchronouslyAndAppliesTableLikeRecord() throws Exception {
    MiningModel.build(s_conn, new LocationAccessData("NBT_CASES", USER), s_pds, "NBT_SETTINGS", "NBT_SYNC");
    SupervisedModel model = NaiveBayesModel.restore(s_conn, "NBT_SYNC");
    assertEquals(2, model.getTargetValueCount());
    // The seven conditions are the value pairs seen in training: red and blue under both classes,
    // small and large under A, and only large under B.
    assertEquals(7, model.getNumberOfConditions());
    MiningApplyTask apply = new MiningApplyTask(s_pds, "NBT_SYNC",
        MiningApplyOutput.createDefault("PRED", "PROB"), new LocationAccessData("NBT_SCORED", USER), "NBT_APPLY");
    assertEquals(MiningTaskState.success.getEnum(), run(apply, "NBT_APPLY_TASK").getTaskState().getEnum());
    Statement stmt = s_conn.getDBConnection().createStatement();
    // Cases 1 and 3 (red small, blue small) predict A and the other four B; the highest B
    // probability is blue, large, with B 1/2 * 2/3 * 1 = 1/3 against A 1/2 * 1/3 * 1/3 = 1/18, so
    // 6/7.
    ResultSet rs = stmt.executeQuery("SELECT PRED, COUNT(*), MAX(PROB) FROM NBT_SCORED GROUP BY PRED ORDER BY 1");
    rs.next();
    assertEquals("A", rs.getString(1));
    assertEquals(2, rs.getInt(2));
    rs.next();
    assertEquals("B", rs.getString(1));
    assertEquals(4, rs.getInt(2));
    assertEquals(6.0 / 7, rs.getDouble(3), 1e-6);
    stmt.close();
    // The synchronously built model gives the same 6/7 for one record as the table apply did.
    assertEquals(6.0 / 7, score("NBT_SYNC", "blue", "large").getValue("PROBABILITY").getFloatValue(), 1e-5);
  }

  /** Predictions A, B, A, B, B, B against A, A, A, B, B, B. */
  @Test
  public void testsAccuracyAndWholeMatrix() throws Exception {
    // The result is read back by name after the task ends; only red, large under A is missed,
    // scored B with 0.6, so accuracy is 5/6.
    run(new ClassificationTestTask(s_pds, "NBT_MODEL", "NBT_TEST"), "NBT_TEST_TASK");
    ClassificationTestResult result = ClassificationTestResult.restore(s_conn, "NBT_TEST");
    assertEquals(5.0 / 6, result.getAccuracy(), 1e-6);
    CategoryMatrix matrix = result.getConfusionMatrix();
    // Two categories give a 2 by 2 matrix.
    assertEquals(4, matrix.listCategories().length * matrix.listCategories().length);
    // getValue takes the actual category first and the predicted one second, as the single miss
    // (actual A, predicted B) shows in the count of 1 at (A, B).
    assertEquals(2, matrix.getValue(new Category("A"), new Category("A")), 0);
    assertEquals(1, matrix.getValue(new Category("A"), new Category("B")), 0);
    assertEquals(0, matrix.getValue(new Category("B"), new Category("A")), 0);
    assertEquals(3, matrix.getValue(new Category("B"), new Category("B")), 0);

    // The synchronous test over the same table must give the same accuracy as the task.
    SupervisedModel.test(s_conn, new LocationAccessData("NBT_CASES", USER), s_pds, "NBT_MODEL", "NBT_TEST_SYNC");
    assertEquals(5.0 / 6, ClassificationTestResult.restore(s_conn, "NBT_TEST_SYNC").getAccuracy(), 1e-6);

    // A test of a model that does not exist ends in the error state instead of throwing, and the
    // state text names the missing model.
    MiningTaskStatus missing = run(new ClassificationTestTask(s_pds, "NBT_NO_MODEL", "NBT_TEST_2"), "NBT_TEST_MISSING");
    assertEquals(MiningTaskState.error.getEnum(), missing.getTaskState().getEnum());
    assertTrue(missing.getStateText(), missing.getStateText().contains("NBT_NO_MODEL"));
  }

  /** P(B): cases 4 and 6 6/7, 2 and 5 0.6, 1 and 3 near 0; B in 2, 1 and 0 of the thirds. */
  @Test
  public void liftsPerQuantile() throws Exception {
    // The task and the synchronous call store their results under two names, and the loop below
    // holds both to the same numbers.
    run(new MiningLiftTask(s_pds, 3, new Category("B", DataType.stringType), "NBT_MODEL", "NBT_LIFT"), "NBT_LIFT_TASK");
    SupervisedModel.computeLift(s_conn, 3, new LocationAccessData("NBT_CASES", USER), s_pds, 2, "NBT_MODEL",
        "NBT_LIFT_SYNC");
    for (String name : new String[] {"NBT_LIFT", "NBT_LIFT_SYNC"}) {
      LiftResultElement[] lift = MiningLiftResult.restore(s_conn, name).getLiftResultElements();
      assertEquals(3, lift.length);
      // The lift of a third is its targets over the one target expected in two cases at a B rate
      // of 1/2: 2/1, 1/1 and 0/1.
      float[] quantile = {2, 1, 0};
      int[] targets = {2, 3, 3};
      for (int i = 0; i < 3; i++) {
        // Each third holds two of the six cases, so the cumulative share of records is 33.3, 66.7
        // and 100 percent.
        assertEquals(100f * (i + 1) / 3, lift[i].getPercentageOfRecordsCumulative(), 1e-3);
        assertEquals(quantile[i], lift[i].getLiftQuantile(), 1e-6);
        assertEquals(targets[i], lift[i].getNumberOfTargetsCumulative());
        // Non-targets so far are the cases so far, two per third, minus the targets so far: 0, 1
        // and 3.
        assertEquals(2 * (i + 1) - targets[i], lift[i].getNumberOfNonTargetsCumulative());
      }
    }
  }

  /** Leaving each case out in turn predicts A, B, B, B, A, B. */
  @Test
  public void crossValidatesByFolds() throws Exception {
    // For example, leaving out case 5 (red, large, B) leaves B with blue, large twice, so red
    // under B falls to the 1e-6 floor and A wins with 3/5 * 2/3 * 1/3 = 2/15; cases 2, 3 and 5 are
    // missed, so accuracy is 3/6.
    run(new CrossValidateTask(s_pds, "NBT_SETTINGS", "NBT_CROSS"), "NBT_CROSS_TASK");
    ClassificationTestResult result = ClassificationTestResult.restore(s_conn, "NBT_CROSS");
    assertEquals(0.5, result.getAccuracy(), 1e-6);
    CategoryMatrix matrix = result.getConfusionMatrix();
    // The misses are actual A predicted B twice (cases 2 and 3) and actual B predicted A once
    // (case 5).
    assertEquals(1, matrix.getValue(new Category("A"), new Category("A")), 0);
    assertEquals(2, matrix.getValue(new Category("A"), new Category("B")), 0);
    assertEquals(1, matrix.getValue(new Category("B"), new Category("A")), 0);
    assertEquals(2, matrix.getValue(new Category("B"), new Category("B")), 0);
  }

  @Test
  public void listsRestoresAndRemovesModelsAndResults() throws Exception {
    // NBT_GONE is built only to be removed, so NBT_MODEL stays for the other tests.
    MiningModel.build(s_conn, new LocationAccessData("NBT_CASES", USER), s_pds, "NBT_SETTINGS", "NBT_GONE");
    MiningBuildResult built = MiningBuildResult.restore(s_conn, "NBT_GONE");
    // Completion may equal the start but must not come before it.
    assertFalse(built.getCompletionTimestamp().before(built.getStartingTimestamp()));
    assertTrue(Arrays.asList(MiningModel.listContents(s_conn)).contains("NBT_GONE"));
    MiningModel.remove(s_conn, "NBT_GONE");
    assertFalse(Arrays.asList(MiningModel.listContents(s_conn)).contains("NBT_GONE"));

    // Apply, test and lift results are each created, found and removed in turn, so a listing that
    // still shows a removed name fails in its own block.
    SupervisedModel.apply(s_conn, new LocationAccessData("NBT_CASES", USER), s_pds, "NBT_MODEL",
        MiningApplyOutput.createDefault(), new LocationAccessData("NBT_OUT", USER), "NBT_APPLIED");
    MiningApplyResult applied = MiningApplyResult.restore(s_conn, "NBT_APPLIED");
    // The apply result records the output table and the model it used.
    assertEquals("NBT_OUT", applied.getApplyOutputTableName());
    assertEquals("NBT_MODEL", applied.getMiningModel());
    MiningApplyResult.remove(s_conn, "NBT_APPLIED", true);
    assertFalse(Arrays.asList(MiningApplyResult.listContents(s_conn)).contains("NBT_APPLIED"));

    SupervisedModel.test(s_conn, new LocationAccessData("NBT_CASES", USER), s_pds, "NBT_MODEL", "NBT_TESTED");
    assertTrue(Arrays.asList(MiningTestResult.listContents(s_conn)).contains("NBT_TESTED"));
    // The test result is removed through ClassificationTestResult but listed through
    // MiningTestResult, so the two must see the same stored results.
    ClassificationTestResult.remove(s_conn, "NBT_TESTED");
    assertFalse(Arrays.asList(MiningTestResult.listContents(s_conn)).contains("NBT_TESTED"));

    SupervisedModel.computeLift(s_conn, 2, new LocationAccessData("NBT_CASES", USER), s_pds, 1, "NBT_MODEL",
        "NBT_LIFTED");
    assertNotNull(MiningLiftResult.restore(s_conn, "NBT_LIFTED"));
    MiningLiftResult.remove(s_conn, "NBT_LIFTED");
    assertFalse(Arrays.asList(MiningLiftResult.listContents(s_conn)).contains("NBT_LIFTED"));
  }
}
