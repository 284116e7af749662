/*
 * Builds two association rules models over five small baskets and checks their figures and the
 * rules they return. The first uses support 0.4 and confidence 0.7 and is built by a stored task;
 * the second uses 0.2 and 0.5 and is built directly. Rules are compared through their printed
 * text: one helper reads support and confidence with a pattern, and another sorts antecedent items
 * so the server's item order does not matter. Both helpers close the rule set they read, so each
 * set is read only once.
 */
package oracle.dmt.odm.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.OdmTestCase;
import oracle.dmt.odm.RuleSortCriteria;
import oracle.dmt.odm.data.TransactionalDataSpecification;
import oracle.dmt.odm.rule.MiningRule;
import oracle.dmt.odm.rule.MiningRuleSet;
import oracle.dmt.odm.settings.function.AssociationRulesFunctionSettings;
import oracle.dmt.odm.task.MiningBuildTask;

import org.junit.BeforeClass;
import org.junit.Test;

public class AssociationRulesModelTest extends OdmTestCase {

  /**
   * Captures the first two numbers after "[support = ", for example 0.6 and 1.0 from "[support =
   * 0.6, confidence = 1.0, ...".
   */
  private static final Pattern MEASURES = Pattern.compile("\\[support = ([^,]+), confidence = ([^,]+),");

  private static TransactionalDataSpecification s_pds;

  /**
   * Five baskets: bread, butter and milk are each in three, jam in two; only bread and butter
   * are ever together more than once.
   */
  @BeforeClass
  public static void data() throws Exception {
    // One row per item, with TID the basket's position plus one and quantity 1: 3+2+3+2+1 = 11
    // rows over five baskets.
    sql("CREATE TABLE AR_BASKETS (TID NUMBER(4), ITEM VARCHAR2(12), QTY NUMBER(2))");
    String[][] baskets = {{"bread", "butter", "milk"}, {"bread", "butter"}, {"bread", "butter", "jam"},
        {"milk", "jam"}, {"milk"}};
    for (int i = 0; i < baskets.length; i++)
      for (String item : baskets[i])
        sql("INSERT INTO AR_BASKETS VALUES (" + (i + 1) + ", '" + item + "', 1)");
    s_pds = new TransactionalDataSpecification("TID", "ITEM", "QTY", new LocationAccessData("AR_BASKETS", USER));
    // Support 0.4 needs two of five baskets; only bread and butter share three baskets, so it
    // yields two rules, each with confidence 3/3 = 1.0.
    AssociationRulesFunctionSettings.create(s_conn, s_pds, DataPreparationStatus.discretized, 0.4f, 0.7f, 3)
        .store(s_conn, "AR_SETTINGS");
    MiningBuildTask task = new MiningBuildTask(s_pds, "AR_SETTINGS", "AR_MODEL");
    task.store(s_conn, "AR_BUILD");
    task.execute(s_conn);
    // The build must end with state SUCCESS before the tests read AR_MODEL.
    assertEquals("SUCCESS", task.waitForCompletion(s_conn).getTaskState().getEnum());
    // Lower thresholds over the same data, built directly as AR_MODEL_LOW.
    AssociationRulesFunctionSettings.create(s_conn, s_pds, DataPreparationStatus.discretized, 0.2f, 0.5f, 3)
        .store(s_conn, "AR_SETTINGS_LOW");
    MiningModel.build(s_conn, new LocationAccessData("AR_BASKETS", USER), s_pds, "AR_SETTINGS_LOW", "AR_MODEL_LOW");
  }

  /** The texts of the rules from "IF" on, each antecedent's items in order, sorted. */
  private static List<String> texts(MiningRuleSet rules) throws Exception {
    List<String> texts = new ArrayList<String>();
    for (MiningRule rule : rules.getRules()) {
      // The lazy first group stops at the first " THEN ", and the second keeps the consequent
      // together with the measures.
      Matcher m = Pattern.compile("IF (.*?) THEN (.*)").matcher(rule.toString());
      assertTrue(rule.toString(), m.find());
      // Sorting turns, for example, "milk = 1 and bread = 1" into "bread = 1 and milk = 1".
      String[] items = m.group(1).split(" and ");
      Arrays.sort(items);
      texts.add("IF " + String.join(" and ", items) + " THEN " + m.group(2));
    }
    rules.close();
    Collections.sort(texts);
    return texts;
  }

  /** The support and confidence of each rule, read from its text. */
  private static List<float[]> measures(MiningRuleSet rules) throws Exception {
    List<float[]> measures = new ArrayList<float[]>();
    // The rules are taken before close; a null array leaves the list empty.
    MiningRule[] all = rules.getRules();
    rules.close();
    for (int i = 0; all != null && i < all.length; i++) {
      Matcher m = MEASURES.matcher(all[i].toString());
      assertTrue(all[i].toString(), m.find());
      measures.add(new float[] {Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2))});
    }
    return measures;
  }

  @Test
  public void modelFigures() throws Exception {
    AssociationRulesModel model = AssociationRulesModel.restore(s_conn, "AR_MODEL");
    // 11 item rows over 5 baskets give an average of 2.2, and the largest basket holds 3 items.
    assertEquals(5, model.getNumberOfTransactions());
    assertEquals(4, model.getNumberOfItems());
    assertEquals(2, model.getNumberOfRules());
    assertEquals(3, model.getMaxNumberOfItemsPerTransaction());
    assertEquals(2.2f, model.getAverageNumberOfItemsPerTransaction(), 1e-6);
    Category[] items = model.getItems();
    assertEquals(4, items.length);
    // The four items are expected in name order: bread, butter, jam, milk.
    assertEquals("bread = 1", items[0].getDisplayName());
    assertEquals("milk = 1", items[3].getDisplayName());
  }

  @Test
  public void rulesOfTheFrequentPair() throws Exception {
    MiningRuleSet rules = AssociationRulesModel.getRules(s_conn, "AR_MODEL", 10, RuleSortCriteria.support);
    assertEquals(2, rules.getNumberOfRules());
    MiningRule first = rules.getNextRule();
    assertTrue(first.toString(), first.toString().matches(
        "Rule \\d+: IF (bread|butter) = 1 THEN (bread|butter) = 1 \\[support = 0.6, confidence = 1.0, .*"));
    for (float[] m : measures(rules))
      assertEquals(1.0f, m[1], 1e-6);
    // A limit of 1 returns one rule.
    assertEquals(1, AssociationRulesModel.getRules(s_conn, "AR_MODEL", 1, RuleSortCriteria.confidence)
        .getNumberOfRules());
    // Both rules have support 0.6, so a 0.6 threshold keeps both, 0.7 keeps none, and confidence
    // 0.9 keeps both.
    assertEquals(2, measures(AssociationRulesModel.getRulesBySupport(s_conn, "AR_MODEL", 0.6f, 10)).size());
    assertEquals(0, measures(AssociationRulesModel.getRulesBySupport(s_conn, "AR_MODEL", 0.7f, 10)).size());
    assertEquals(2, measures(AssociationRulesModel.getRulesByConfidence(s_conn, "AR_MODEL", 0.9f, 10)).size());
    // Filtered on the consequent alone, so only bread to butter remains.
    MiningRuleSet butter = AssociationRulesModel.getRulesByContents(s_conn, "AR_MODEL", null,
        new String[] {"butter"}, 10);
    MiningRule[] concluded = butter.getRules();
    assertEquals(1, concluded.length);
    assertTrue(concluded[0].toString(), concluded[0].toString().contains("IF bread = 1 THEN butter = 1"));
    // No rule of this model has jam in its antecedent, and getRules then returns null.
    assertNull(AssociationRulesModel.getRulesByContents(s_conn, "AR_MODEL", new String[] {"jam"}, null, 10)
        .getRules());
  }

  @Test
  public void lowerThresholdsGiveMoreRulesSorted() throws Exception {
    AssociationRulesModel model = AssociationRulesModel.restore(s_conn, "AR_MODEL_LOW");
    // every pair and the triples bread-butter-milk and bread-butter-jam are frequent now; the
    // rules of confidence 0.5 or more: bread-butter both ways, jam to each of bread, butter and
    // milk, and from two of each triple to the third but for bread and butter to milk or jam
    List<float[]> byConfidence =
        measures(AssociationRulesModel.getRules(s_conn, "AR_MODEL_LOW", 100, RuleSortCriteria.confidence));
    // Asking for up to 100 rules is expected to return all the model's rules.
    assertEquals(model.getNumberOfRules(), byConfidence.size());
    assertEquals(9, byConfidence.size());
    // Sorted by confidence, each rule's confidence must not exceed the one before.
    for (int i = 1; i < byConfidence.size(); i++)
      assertTrue(byConfidence.get(i - 1)[1] >= byConfidence.get(i)[1]);
    for (float[] m : byConfidence)
      assertTrue(m[0] >= 0.2f - 1e-6 && m[1] >= 0.5f - 1e-6);
  }

  /** A rule chosen by an item of its antecedent comes back whole; both lists take the rules that meet both. */
  @Test
  public void rulesChosenByTheirAntecedent() throws Exception {
    // Milk alone gives bread only 1/3 confidence, below 0.5; with bread or butter added it is one
    // basket of one, confidence 1.0.
    assertEquals(Arrays.asList(
        "IF bread = 1 and milk = 1 THEN butter = 1 [support = 0.2, confidence = 1.0, antecedent support = 0.2, consequent support = 0.6]",
        "IF butter = 1 and milk = 1 THEN bread = 1 [support = 0.2, confidence = 1.0, antecedent support = 0.2, consequent support = 0.6]"),
        texts(AssociationRulesModel.getRulesByContents(s_conn, "AR_MODEL_LOW", new String[] {"milk"}, null, 10)));
    // Jam with butter gives bread in one basket of one; jam alone gives bread in one of two,
    // exactly 0.5, and both are returned whole.
    assertEquals(Arrays.asList(
        "IF butter = 1 and jam = 1 THEN bread = 1 [support = 0.2, confidence = 1.0, antecedent support = 0.2, consequent support = 0.6]",
        "IF jam = 1 THEN bread = 1 [support = 0.2, confidence = 0.5, antecedent support = 0.4, consequent support = 0.6]"),
        texts(AssociationRulesModel.getRulesByContents(s_conn, "AR_MODEL_LOW", new String[] {"jam"},
            new String[] {"bread"}, 10)));
  }

  @Test
  public void minimumSupportAboveOneIsRefused() throws Exception {
    try {
      // Support 1.5 is above 1 and must be refused with 41006.
      AssociationRulesFunctionSettings.create(s_conn, s_pds, DataPreparationStatus.discretized, 1.5f, 0.5f, 3);
      fail();
    }
    catch (InvalidArgumentException e) {
      assertEquals(41006, e.getErrorCode());
    }
  }
}
