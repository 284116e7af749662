/*
 * Builds one Adaptive Bayes Network classifier for BUYER over the customers table when the class
 * starts, then checks its figures, its apply output, its test and lift results, a cost-weighted
 * build run as a task, and the tree and rules read back. Results are checked against each other
 * more than against fixed answers. The single-best apply is compared with the all-values apply,
 * one scored record with its table row, test accuracy and confusion matrix with the apply, and
 * rules with tree leaves. The helpers make the shared settings, read two-column queries into maps
 * and describe the apply output tables.
 */
package oracle.dmt.odm.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.dmt.odm.ABNModelBuildState;
import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.Category;
import oracle.dmt.odm.CategoryMatrix;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningTaskState;
import oracle.dmt.odm.OdmTestCase;
import oracle.dmt.odm.data.Attribute;
import oracle.dmt.odm.data.AttributeInstance;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.data.NonTransactionalDataSpecification;
import oracle.dmt.odm.result.ApplyMultipleScoringItem;
import oracle.dmt.odm.result.ApplySourceAttributeItem;
import oracle.dmt.odm.result.ClassificationTestResult;
import oracle.dmt.odm.result.LiftResultElement;
import oracle.dmt.odm.result.MiningApplyOutput;
import oracle.dmt.odm.result.MiningApplyResult;
import oracle.dmt.odm.result.MiningLiftResult;
import oracle.dmt.odm.result.RecordInstance;
import oracle.dmt.odm.rule.MiningRule;
import oracle.dmt.odm.rule.MiningRuleSet;
import oracle.dmt.odm.settings.algorithm.AdaptiveBayesNetworkSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.task.ClassificationTestTask;
import oracle.dmt.odm.task.MiningBuildTask;

import org.junit.BeforeClass;
import org.junit.Test;

public class AdaptiveBayesNetworkTest extends OdmTestCase {

  /**
   * Location and specification of ABN_CUSTOMERS, set in data and used by every test and by
   * settings.
   */
  private static LocationAccessData s_lad;
  private static NonTransactionalDataSpecification s_pds;

  @BeforeClass
  public static void data() throws Exception {
    customers("ABN_CUSTOMERS");
    s_lad = new LocationAccessData("ABN_CUSTOMERS", USER);
    s_pds = new NonTransactionalDataSpecification(s_lad);
    // The settings are stored under a name first because the build refers to them only by that
    // name.
    settings(null).store(s_conn, "ABN_SETTINGS");
    MiningModel.build(s_conn, s_lad, s_pds, "ABN_SETTINGS", "ABN_MODEL");
  }

  /**
   * ID is made inactive so it is not a predictor; a cost matrix is set only when one is passed.
   */
  private static ClassificationFunctionSettings settings(CategoryMatrix costs) throws Exception {
    ClassificationFunctionSettings cfs = ClassificationFunctionSettings.create(s_conn,
        new AdaptiveBayesNetworkSettings(1, 5, 2), s_pds, "BUYER", AttributeType.categorical,
        DataPreparationStatus.unprepared);
    cfs.adjustAttributeUsage(new String[] {"ID"}, AttributeUsage.inactive);
    if (costs != null)
      cfs.setCostMatrix(costs);
    return cfs;
  }

  /**
   * Keys the first column as an int and the second as text; a repeated key keeps the last row
   * read.
   */
  private static Map<Integer, String> column(String sql) throws Exception {
    Map<Integer, String> values = new HashMap<Integer, String>();
    Statement stmt = s_conn.getDBConnection().createStatement();
    ResultSet rs = stmt.executeQuery(sql);
    while (rs.next())
      values.put(rs.getInt(1), rs.getString(2));
    stmt.close();
    return values;
  }

  /**
   * The test passes 1 to get one best prediction per customer and 0 to get a row per target value;
   * ID is copied to CUSTOMER_ID so outputs can be joined back to the data.
   */
  private static MiningApplyOutput output(String prediction, String probability, int pairs) throws Exception {
    MiningApplyOutput output = new MiningApplyOutput();
    output.addItem(new ApplyMultipleScoringItem(new Attribute(prediction, DataType.stringType),
        new Attribute(probability, DataType.floatType), pairs));
    output.addItem(new ApplySourceAttributeItem(new MiningAttribute("ID", DataType.intType, AttributeType.numerical),
        new Attribute("CUSTOMER_ID", DataType.intType)));
    return output;
  }

  @Test
  public void buildApplyTestLift() throws Exception {
    // BUYER holds only yes and no, hence two target values.
    AdaptiveBayesNetworkModel model = (AdaptiveBayesNetworkModel) SupervisedModel.restore(s_conn, "ABN_MODEL");
    assertEquals(2, model.getTargetValueCount());
    assertEquals(ABNModelBuildState.completed, AdaptiveBayesNetworkModel.getModelBuildState(s_conn, "ABN_MODEL"));
    assertTrue(AdaptiveBayesNetworkModel.getEstimateTimeToConstructAFeature(s_conn, "ABN_MODEL") >= 0);
    ModelTimingRecord[] timing = AdaptiveBayesNetworkModel.getModelTimingRecords(s_conn, "ABN_MODEL");
    // Each accepted timing record is expected to give one network feature, and between one and
    // five are expected.
    int accepted = 0;
    for (ModelTimingRecord t : timing)
      accepted += t.isAccepted() ? 1 : 0;
    assertEquals(accepted, AdaptiveBayesNetworkModel.getNetworkFeatures(s_conn, "ABN_MODEL").length);
    assertTrue(accepted >= 1 && accepted <= 5);

    // the best prediction, and both target values with probabilities summing to 1
    SupervisedModel.apply(s_conn, s_lad, s_pds, "ABN_MODEL", output("PREDICTION", "PROBABILITY", 1),
        new LocationAccessData("ABN_SCORES", USER), "ABN_APPLY");
    SupervisedModel.apply(s_conn, s_lad, s_pds, "ABN_MODEL", output("PREDICTION", "PROBABILITY", 0),
        new LocationAccessData("ABN_ALL_SCORES", USER), "ABN_APPLY_ALL");
    assertEquals("ABN_SCORES", MiningApplyResult.restore(s_conn, "ABN_APPLY").getApplyOutputTableName());
    // Eight customers, so eight predictions keyed by id.
    Map<Integer, String> predicted = column("SELECT CUSTOMER_ID, PREDICTION FROM ABN_SCORES");
    assertEquals(8, predicted.size());
    // For each customer, the all-values row with the highest probability must name the same
    // prediction as the single-best output.
    assertEquals(predicted, column("SELECT CUSTOMER_ID, PREDICTION FROM ABN_ALL_SCORES A WHERE PROBABILITY ="
        + " (SELECT MAX(PROBABILITY) FROM ABN_ALL_SCORES B WHERE B.CUSTOMER_ID = A.CUSTOMER_ID)"));
    // Each customer's text is its row count and rounded probability sum, so "2 1" means both
    // target values with probabilities adding to 1.
    Map<Integer, String> sums = column("SELECT CUSTOMER_ID, COUNT(*) || ' ' || ROUND(SUM(PROBABILITY), 6)"
        + " FROM ABN_ALL_SCORES GROUP BY CUSTOMER_ID");
    for (String sum : sums.values())
      assertEquals("2 1", sum);

    // one record scores as its row does
    RecordInstance record = new RecordInstance();
    // These are customer 3's values; ID is left out since it is inactive, so the score must match
    // row 3 of the apply.
    record.addAttributeInstance(new AttributeInstance("AGE", 45));
    record.addAttributeInstance(new AttributeInstance("INCOME", 61000));
    record.addAttributeInstance(new AttributeInstance("REGION", "north"));
    record.addAttributeInstance(new AttributeInstance("GENDER", "M"));
    RecordInstance scored = SupervisedModel.apply(s_conn, record, "ABN_MODEL");
    assertEquals(predicted.get(3), scored.getValue("SCORE").getStringValue());
    // The record's probability must match the table's to within 1e-5.
    assertEquals(Float.parseFloat(column("SELECT CUSTOMER_ID, PROBABILITY FROM ABN_SCORES WHERE CUSTOMER_ID = 3")
        .get(3)), scored.getValue("PROBABILITY").getFloatValue(), 1e-5f);

    // the test agrees with the apply
    ClassificationTestTask test = new ClassificationTestTask(s_pds, "ABN_MODEL", "ABN_TEST");
    // The task is stored under a name before it is executed.
    test.store(s_conn, "ABN_TEST_TASK");
    test.execute(s_conn);
    // waitForCompletion returns once the task ends; it must end in success.
    assertTrue(test.waitForCompletion(s_conn).getTaskState().isEqual(MiningTaskState.success));
    Map<Integer, String> actual = column("SELECT ID, BUYER FROM ABN_CUSTOMERS");
    // Counts the predictions that equal each customer's actual BUYER value.
    int right = 0;
    for (Map.Entry<Integer, String> e : predicted.entrySet())
      right += e.getValue().equals(actual.get(e.getKey())) ? 1 : 0;
    ClassificationTestResult result = ClassificationTestResult.restore(s_conn, "ABN_TEST");
    // Accuracy must be that count over eight cases, for example 7 right gives 0.875.
    assertEquals(right / 8.0f, result.getAccuracy(), 1e-6f);
    CategoryMatrix matrix = result.getConfusionMatrix();
    // All four cells together must count the eight cases, and the diagonal must count the right
    // ones.
    assertEquals(8.0f, matrix.getValue("yes", "yes") + matrix.getValue("yes", "no") + matrix.getValue("no", "yes")
        + matrix.getValue("no", "no"), 0f);
    assertEquals(right, matrix.getValue("yes", "yes") + matrix.getValue("no", "no"), 0f);

    // the lift of the first target value over all cases
    SupervisedModel.computeLift(s_conn, 4, s_lad, s_pds, 1, "ABN_MODEL", "ABN_LIFT");
    // The 4 passed to computeLift gives four quantiles.
    LiftResultElement[] lift = MiningLiftResult.restore(s_conn, "ABN_LIFT").getLiftResultElements();
    assertEquals(4, lift.length);
    // The last quantile covers all records; four of the eight are buyers, so the cumulative
    // targets are 4 and the cumulative lift is (4/8)/(4/8) = 1.
    assertEquals(100f, lift[3].getPercentageOfRecordsCumulative(), 1e-4f);
    assertEquals(4, lift[3].getNumberOfTargetsCumulative());
    assertEquals(1f, lift[3].getLiftCumulative(), 1e-6f);
    // The first quantile, holding the highest scores, must lift at least as much as the last.
    assertTrue(lift[0].getLiftQuantile() >= lift[3].getLiftQuantile());
  }

  @Test
  public void buildByTaskWithCosts() throws Exception {
    CategoryMatrix costs = new CategoryMatrix();
    Category yes = new Category("yes", DataType.stringType);
    Category no = new Category("no", DataType.stringType);
    // Right predictions cost nothing; only the two wrong cells carry a cost.
    costs.addEntry(yes, yes, 0);
    costs.addEntry(no, no, 0);
    costs.addEntry(yes, no, 1);
    costs.addEntry(no, yes, 100);
    settings(costs).store(s_conn, "ABN_COST_SETTINGS");
    // Built through a stored task rather than MiningModel.build, from the settings stored just
    // above.
    MiningBuildTask build = new MiningBuildTask(s_pds, "ABN_COST_SETTINGS", "ABN_COST_MODEL");
    build.store(s_conn, "ABN_COST_BUILD");
    build.execute(s_conn);
    assertTrue(build.waitForCompletion(s_conn).getTaskState().isEqual(MiningTaskState.success));
    SupervisedModel.apply(s_conn, s_lad, s_pds, "ABN_COST_MODEL", output("PREDICTION", "PROBABILITY", 1),
        new LocationAccessData("ABN_COST_SCORES", USER), "ABN_COST_APPLY");
    // missing a buyer costs 100 times a wrong yes: every case is predicted yes
    assertEquals("8", column("SELECT 0, COUNT(*) FROM ABN_COST_SCORES WHERE PREDICTION = 'yes'").get(0));
  }

  @Test
  public void rules() throws Exception {
    TreeNode[] tree = AdaptiveBayesNetworkModel.getDecisionTree(s_conn, "ABN_MODEL");
    Map<String, String> leaves = new HashMap<String, String>();
    Set<Integer> trees = new HashSet<Integer>();
    // Nodes with no children are leaves; they are keyed by predicate text, so leaves with the same
    // text count once.
    for (TreeNode node : tree) {
      trees.add(node.getTreeNum());
      if (node.getChildren() == null)
        leaves.put(node.getPredicate().toString(), node.getPredictedTargetValue().getValue());
    }
    // One tree number is expected per network feature.
    assertEquals(AdaptiveBayesNetworkModel.getNetworkFeatures(s_conn, "ABN_MODEL").length, trees.size());

    MiningRuleSet rules = AdaptiveBayesNetworkModel.getRules(s_conn, "ABN_MODEL");
    // One rule is expected per distinct leaf.
    assertEquals(leaves.size(), rules.getNumberOfRules());
    MiningRule first = rules.getNextRule();
    assertNotNull(first);
    try {
      // Asking for zero rules must be refused with 41706.
      rules.getNextRules(0);
      fail("asked for no rules");
    }
    catch (InvalidArgumentException e) {
      assertEquals(41706, e.getErrorCode());
    }
    // After the first rule, asking for up to 100 returns the rest; a null array means none
    // remained.
    MiningRule[] rest = rules.getNextRules(100);
    assertEquals(leaves.size() - 1, (rest == null) ? 0 : rest.length);
    // Once the cursor is used up, getNextRule returns null.
    assertNull(rules.getNextRule());
    // getRules still returns every rule after the cursor is exhausted.
    assertEquals(leaves.size(), rules.getRules().length);
    // Each rule's text must hold some leaf's predicate as its IF part and that leaf's value as
    // BUYER.
    for (MiningRule rule : rules.getRules()) {
      String text = rule.toString();
      boolean matched = false;
      for (Map.Entry<String, String> leaf : leaves.entrySet())
        matched |= text.contains("IF " + leaf.getKey() + " THEN BUYER = " + leaf.getValue());
      assertTrue(text, matched);
    }
    rules.close();
  }
}
