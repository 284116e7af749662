/*
 * Runs the model seeker on a generated classification problem and checks how it builds, tests,
 * scores and keeps candidate models. The class setup splits 60 generated rows between a build
 * table and a test table by a fixed arithmetic rule and counts the test rows. The main test stores
 * seeker settings that expand into three candidates, runs the task, and checks each result entry's
 * names, type, confusion matrix, lift and figure of merit against figure(), then checks that only
 * the best model is kept, that its figures can be reproduced, that a reused prefix fails, and that
 * removing the result removes its objects. The helpers store and run are shared by every build,
 * test and seeker task here.
 */
package oracle.dmt.odm.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.Category;
import oracle.dmt.odm.CategoryMatrix;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningTaskState;
import oracle.dmt.odm.OdmTestCase;
import oracle.dmt.odm.PairCombinationsOption;
import oracle.dmt.odm.data.NonTransactionalDataSpecification;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.result.ClassificationTestResult;
import oracle.dmt.odm.result.MiningLiftResult;
import oracle.dmt.odm.result.ModelSeekerResult;
import oracle.dmt.odm.result.ModelSeekerResultEntry;
import oracle.dmt.odm.settings.algorithm.AdaptiveBayesNetworkSettings;
import oracle.dmt.odm.settings.algorithm.CombinationAdaptiveBayesNetworkSettings;
import oracle.dmt.odm.settings.algorithm.CombinationNaiveBayesSettings;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.ModelSeekerClassificationAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The model seeker: candidates from plain and combination settings are built on one table,
 * tested and lifted on another, and the entry of the highest weighted figure of merit is the
 * best, whose model alone is kept.
 */
public class ModelSeekerTaskTest extends OdmTestCase {

  /**
   * The positive class: the seeker takes it, and figure() reads the matrix cells for it.
   */
  private static final Category YES = new Category("yes", DataType.stringType);
  private static NonTransactionalDataSpecification s_build;
  private static NonTransactionalDataSpecification s_test;
  /**
   * Counts the rows sent to MST_TEST so each confusion matrix can be checked to cover every test
   * case.
   */
  private static int s_testCases;

  /** Build and test tables; two test cases are older than any build case, so they have no age bin. */
  @BeforeClass
  public static void data() throws Exception {
    for (String table : new String[] {"MST_BUILD", "MST_TEST"})
      sql("CREATE TABLE " + table + " (ID NUMBER(4), AGE NUMBER(3), INCOME NUMBER(8), REGION VARCHAR2(8),"
          + " BUYER VARCHAR2(3))");
    for (int i = 1; i <= 60; i++) {
      // Every third row is a non-buyer, so 40 rows buy and 20 do not.
      boolean buys = (i % 3 != 0);
      // Buyers get ages 30 to 59 and incomes from 40000, non-buyers ages 20 to 49 and incomes from
      // 15000; for i = 1, a buyer, age is 30 + 7 = 37 and income 40000 + 1373 = 41373.
      int age = buys ? 30 + (i * 7) % 30 : 20 + (i * 11) % 30;
      int income = buys ? 40000 + (i * 1373) % 45000 : 15000 + (i * 977) % 45000;
      // West is reached only by non-buyers with i % 7 of 5 or 6; for i = 3, a non-buyer, 3 % 7 = 3
      // is not below 2 but is below 5, so the region is east.
      String region = (i % 7 < (buys ? 4 : 2)) ? "north" : (buys || i % 7 < 5) ? "east" : "west";
      // A row goes to the test table when i * 37 % 11 is below 3: for i = 3 that is 111 % 11 = 1,
      // a test row, and for i = 1 it is 37 % 11 = 4, a build row.
      sql("INSERT INTO " + ((i * 37 % 11 < 3) ? "MST_TEST" : "MST_BUILD") + " VALUES (" + i + ", " + age + ", " + income
          + ", '" + region + "', '" + (buys ? "yes" : "no") + "')");
      // The same condition as the insert, so the count matches the rows placed in MST_TEST.
      s_testCases += (i * 37 % 11 < 3) ? 1 : 0;
    }
    s_build = new NonTransactionalDataSpecification(new LocationAccessData("MST_BUILD", USER));
    s_test = new NonTransactionalDataSpecification(new LocationAccessData("MST_TEST", USER));
  }

  private static void store(MiningAlgorithmSettings settings, String name) throws Exception {
    ClassificationFunctionSettings cfs = ClassificationFunctionSettings.create(s_conn, settings, s_build, "BUYER",
        AttributeType.categorical, DataPreparationStatus.unprepared);
    cfs.adjustAttributeUsage(new String[] {"ID"}, AttributeUsage.inactive);
    cfs.store(s_conn, name);
  }

  private static MiningTaskStatus run(MiningTask task, String name) throws Exception {
    task.store(s_conn, name);
    task.execute(s_conn);
    return task.waitForCompletion(s_conn);
  }

  /** The figure of merit of a confusion matrix as the seeker weighs it. */
  private static double figure(CategoryMatrix m, float weight) throws Exception {
    // Rows are taken as actual classes and columns as predicted, so p counts actual yes cases, fp
    // predicted yes among actual no, and n the actual no cases.
    double tp = m.getValue(YES, YES);
    double p = m.sumForRow(YES);
    double fp = m.sumForColumn(YES) - tp;
    double n = m.sumAllCells() - p;
    // The weight favours catching positives: with weight 2, a true positive rate of 0.8 and a
    // false positive rate of 0.25 give (1.6 + 0.75) / 3 = 0.7833.
    return (weight * tp / p + 1.0 - fp / n) / (weight + 1.0);
  }

  @Test
  public void choosesTheEntryOfTheHighestFigureOfMerit() throws Exception {
    // The cross product of one value and two values gives two naive Bayes candidates and the one
    // ABN value a third, hence three entries.
    store(new ModelSeekerClassificationAlgorithmSettings(new MiningAlgorithmSettings[] {
        new CombinationNaiveBayesSettings(PairCombinationsOption.crossProduct, new float[] {0.01f},
            new float[] {0.01f, 0.2f}),
        new CombinationAdaptiveBayesNetworkSettings(new int[] {1})}), "MST_SETTINGS");
    // MST is the prefix of every object the seeker creates, 4 turns up as the element count of
    // each entry's lift result, and the weight 2.0 matches the one passed to figure().
    MiningTaskStatus status = run(new ModelSeekerTask("MST_RESULT", "MST", s_build, s_test, "MST_SETTINGS", 4, YES,
        2.0f), "MST_TASK");
    // The state text is the failure message, so a failed run shows why.
    assertEquals(status.getStateText(), MiningTaskState.success.getEnum(), status.getTaskState().getEnum());

    ModelSeekerResult result = (ModelSeekerResult) ModelSeekerResult.restore(s_conn, "MST_RESULT");
    ModelSeekerResultEntry[] entries = result.getModelSeekerEntryArray();
    assertEquals(3, entries.length);
    // Generated names join the prefix, a double underscore, the kind and the candidate's index
    // counted from 1 across all candidates.
    String[] models = {"MST__NBModel_1", "MST__NBModel_2", "MST__ABNModel_3"};
    String[] settings = {"MST__NB_MFS_1", "MST__NB_MFS_2", "MST__ABN_MFS_3"};
    int best = 0;
    List<Float> figures = new ArrayList<Float>();
    for (int i = 0; i < 3; i++) {
      ModelSeekerResultEntry entry = entries[i];
      assertEquals(models[i], entry.getModelName());
      assertEquals(settings[i], entry.getClassificationFunctionSettingsName());
      assertEquals((i < 2) ? MiningAlgorithm.naiveBayes : MiningAlgorithm.adaptiveBayesNetwork, entry.getModelType());
      CategoryMatrix matrix = ClassificationTestResult.restore(s_conn, entry.getTestResultName()).getConfusionMatrix();
      assertEquals(s_testCases, matrix.sumAllCells(), 0);
      assertEquals(figure(matrix, 2.0f), entry.getFigureOfMerit(), 1e-5);
      assertEquals(4, MiningLiftResult.restore(s_conn, entry.getComputeLiftResultName()).getLiftResultElements().length);
      figures.add(entry.getFigureOfMerit());
      // The strict comparison keeps the earlier entry when figures tie.
      if (entry.getFigureOfMerit() > entries[best].getFigureOfMerit())
        best = i;
    }
    // the second entry is no better than the first, the third better than both
    assertTrue(figures.toString(), figures.get(1) < figures.get(0) && figures.get(2) > figures.get(0));
    assertEquals(2, best);
    assertEquals(best, result.getBestModelIndex());

    // only the best model is kept; the settings of every entry are
    List<String> kept = Arrays.asList(MiningModel.listContents(s_conn));
    for (int i = 0; i < 3; i++)
      assertEquals(models[i], i == best, kept.contains(models[i]));
    assertTrue(Arrays.asList(MiningFunctionSettings.listContents(s_conn)).containsAll(Arrays.asList(settings)));

    // the kept model tests as its entry did
    assertEquals(MiningTaskState.success.getEnum(), run(new ClassificationTestTask(s_test, models[best],
        "MST_BEST_TEST"), "MST_BEST_TASK").getTaskState().getEnum());
    assertEquals(ClassificationTestResult.restore(s_conn, entries[best].getTestResultName()).getAccuracy(),
        ClassificationTestResult.restore(s_conn, "MST_BEST_TEST").getAccuracy(), 1e-9);

    // the same thresholds built and tested on their own give the entry's figures
    store(new NaiveBayesSettings(0.01f, 0.01f), "MST_NB_ALONE");
    assertEquals(MiningTaskState.success.getEnum(), run(new MiningBuildTask(s_build, "MST_NB_ALONE",
        "MST_NB_ALONE_MODEL"), "MST_NB_ALONE_BUILD").getTaskState().getEnum());
    assertEquals(MiningTaskState.success.getEnum(), run(new ClassificationTestTask(s_test, "MST_NB_ALONE_MODEL",
        "MST_NB_ALONE_TEST"), "MST_NB_ALONE_TASK").getTaskState().getEnum());
    assertEquals(ClassificationTestResult.restore(s_conn, entries[0].getTestResultName()).getAccuracy(),
        ClassificationTestResult.restore(s_conn, "MST_NB_ALONE_TEST").getAccuracy(), 1e-9);

    // a prefix is used once
    status = run(new ModelSeekerTask("MST_RESULT_2", "MST", s_build, s_test, "MST_SETTINGS", 4, YES, 2.0f),
        "MST_TASK_2");
    assertEquals(MiningTaskState.error.getEnum(), status.getTaskState().getEnum());
    assertTrue(status.getStateText(), status.getStateText().contains("\"MST\" already exist"));
    assertEquals(3, ((ModelSeekerResult) ModelSeekerResult.restore(s_conn, "MST_RESULT")).getModelSeekerEntryArray()
        .length);

    // removing the result removes its objects
    ModelSeekerResult.remove(s_conn, "MST_RESULT");
    assertFalse(Arrays.asList(MiningModel.listContents(s_conn)).contains(models[best]));
    assertFalse(Arrays.asList(MiningFunctionSettings.listContents(s_conn)).contains(settings[0]));
  }

  @Test
  public void resultNameIsRequired() throws Exception {
    try {
      // The constructor checks its arguments itself, so no task is stored; the error names the
      // missing resultName with code 41001.
      new ModelSeekerTask(null, "MSTX", s_build, s_test, "MST_SETTINGS", 4, YES, 1.0f);
      fail("a model seeker task without a result name");
    }
    catch (InvalidArgumentException e) {
      assertEquals(41001, e.getErrorCode());
      assertTrue(e.getMessage(), e.getMessage().contains("resultName"));
    }
  }
}
