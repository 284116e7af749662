/*
 * Clusters an 18-row table of three well-separated groups of people and checks the tree of
 * clusters, its leaves, histograms and rules, and the scoring of table rows and new records. Two
 * models are made on demand: kMeans() and oCluster() first try to restore their model by name and
 * build it only when that fails, so whichever test asks first pays for the build and the rest
 * reuse it. The k-means model is built through a stored task that is run and waited on, the
 * O-Cluster model by a single synchronous build call. All builds read the table through the shared
 * s_pds set in the class setup, and the helpers leaves and assertGroups turn a model's leaves into
 * text and check that each holds one whole group.
 */
package oracle.dmt.odm.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import oracle.dmt.odm.AttributeHistogram;
import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.DistanceFunction;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningTaskState;
import oracle.dmt.odm.OdmTestCase;
import oracle.dmt.odm.data.NonTransactionalDataSpecification;
import oracle.dmt.odm.result.MiningApplyOutput;
import oracle.dmt.odm.result.MiningApplyResult;
import oracle.dmt.odm.result.RecordInstance;
import oracle.dmt.odm.rule.MiningRule;
import oracle.dmt.odm.rule.MiningRuleSet;
import oracle.dmt.odm.settings.algorithm.KMeansAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.OClusterAlgorithmSettings;
import oracle.dmt.odm.settings.function.ClusteringFunctionSettings;
import oracle.dmt.odm.task.MiningApplyTask;
import oracle.dmt.odm.task.MiningBuildTask;

import org.junit.BeforeClass;
import org.junit.Test;

public class ClusteringModelTest extends OdmTestCase {

  /**
   * Set once in groups() and used by every build, settings and apply call in this class.
   */
  private static NonTransactionalDataSpecification s_pds;

  /** Three groups of six people: young with bikes, middle-aged with sedans, old with vans. */
  @BeforeClass
  public static void groups() throws Exception {
    sql("CREATE TABLE CL_GROUPS (ID NUMBER(4), AGE NUMBER(3), INCOME NUMBER(8), CAR VARCHAR2(8))");
    String[] rows = {"1,20,13000,'bike'", "2,22,15500,'bike'", "3,23,14000,'bike'", "4,25,17500,'bike'",
        "5,26,19000,'bike'", "6,27,16000,'bike'", "7,40,62000,'sedan'", "8,43,65000,'sedan'",
        "9,44,60000,'sedan'", "10,46,70000,'sedan'", "11,49,72000,'sedan'", "12,50,67000,'sedan'",
        "13,62,32000,'van'", "14,64,30000,'van'", "15,67,35500,'van'", "16,69,37000,'van'",
        "17,71,39000,'van'", "18,74,34000,'van'"};
    for (String row : rows)
      sql("INSERT INTO CL_GROUPS VALUES (" + row + ")");
    s_pds = new NonTransactionalDataSpecification(new LocationAccessData("CL_GROUPS", USER));
  }

  /**
   * Stores clustering settings for the given algorithm and cluster count under a name; ID is made
   * inactive so the row number plays no part in the clusters, and the settings must exist before a
   * build names them.
   */
  private static void settings(String name, MiningAlgorithmSettings algorithm, int clusters) throws Exception {
    ClusteringFunctionSettings cfs = ClusteringFunctionSettings.create(s_conn, algorithm, s_pds,
        DataPreparationStatus.unprepared, clusters, null, null, null);
    cfs.adjustAttributeUsage(new String[] {"ID"}, AttributeUsage.inactive);
    cfs.store(s_conn, name);
  }

  /** The texts of the leaves of a model. */
  private static List<String> leaves(ClusteringModel model) throws Exception {
    List<String> leaves = new ArrayList<String>();
    for (Object leaf : model.getLeaves(s_conn))
      leaves.add(leaf.toString());
    return leaves;
  }

  /** Each leaf holds one group: six records and the group's car. */
  private static void assertGroups(List<String> leaves) {
    assertEquals(3, leaves.size());
    List<String> cars = new ArrayList<String>();
    for (String leaf : leaves) {
      // The comma keeps a count such as 60 from matching as six records.
      assertTrue(leaf, leaf.contains("records 6,"));
      // The pattern keeps only the word after "CAR = " in the leaf's text; if a leaf had no such
      // text, replaceAll would return it whole and the comparison below would fail.
      cars.add(leaf.replaceAll(".*CAR = (\\w+).*", "$1"));
    }
    // Sorting with a null comparator uses natural order, so the check holds whatever order the
    // leaves come in.
    cars.sort(null);
    assertEquals(List.of("bike", "sedan", "van"), cars);
  }

  private static ClusteringModel kMeans() throws Exception {
    try {
      // Any failure to restore is taken as the model not existing yet and leads to a build.
      return ClusteringModel.restore(s_conn, "CL_KM_MODEL");
    }
    catch (Exception e) {
      settings("CL_KM_SETTINGS", new KMeansAlgorithmSettings(20, DistanceFunction.euclidean), 3);
      MiningBuildTask task = new MiningBuildTask(s_pds, "CL_KM_SETTINGS", "CL_KM_MODEL");
      task.store(s_conn, "CL_KM_BUILD");
      task.execute(s_conn);
      // The task state is checked before restoring, so a failed build shows up here and not as a
      // restore error.
      assertTrue(task.waitForCompletion(s_conn).getTaskState().isEqual(MiningTaskState.success));
      return ClusteringModel.restore(s_conn, "CL_KM_MODEL");
    }
  }

  private static ClusteringModel oCluster() throws Exception {
    try {
      return ClusteringModel.restore(s_conn, "CL_OC_MODEL");
    }
    catch (Exception e) {
      // Up to ten clusters are allowed, yet the tests expect three leaves, one per group in the
      // data.
      settings("CL_OC_SETTINGS", new OClusterAlgorithmSettings(0.5f), 10);
      // Returns once the model exists, so no task is stored or waited on here.
      MiningModel.build(s_conn, s_pds.getLocationAccessData(), s_pds, "CL_OC_SETTINGS", "CL_OC_MODEL");
      return ClusteringModel.restore(s_conn, "CL_OC_MODEL");
    }
  }

  @Test
  public void kMeansBuildsThreeLeavesByTaskAndShowsThem() throws Exception {
    ClusteringModel model = kMeans();
    // Five clusters with three of them leaves: the root, cluster 1, and one other inner cluster
    // sit above the leaves across three levels.
    assertEquals(5, model.getNumberOfClusters());
    assertEquals(3, model.getNumberOfLeaves());
    assertEquals(3, model.getNumberOfLevels());
    assertEquals(1, model.getRootID());
    // All 18 rows went into the build.
    assertEquals(18, model.getInputDataRecordCount());
    assertEquals(5, model.getClusters(s_conn).size());
    assertGroups(leaves(model));
    int[] ids = model.getLeafClusterIDs(s_conn);
    assertEquals(3, ids.length);

    // the histogram of the car in a leaf: its group's car six times, the others not
    AttributeHistogram histogram = model.getAttributeHistogram(s_conn, ids[0], "CAR");
    Vector values = histogram.getValues();
    assertEquals(List.of("bike", "sedan", "van"), new ArrayList<Object>(values));
    float[] counts = new float[3];
    for (int i = 0; i < 3; i++)
      counts[i] = (Float) histogram.getCounts().elementAt(i);
    Arrays.sort(counts);
    assertArrayEquals(new float[] {0, 0, 6}, counts, 0);
    // a numerical attribute's values are its bins' ranges
    histogram = model.getAttributeHistogram(s_conn, model.getRootID(), "AGE");
    // The root covers every row, so its first age bin starts at 20, the youngest age in the table.
    assertTrue(histogram.getValues().elementAt(0).toString().startsWith("20.0-"));

    try {
      // The root is cluster 1, so 0 names no cluster and is rejected with 41002.
      model.getAttributeHistogram(s_conn, 0, "CAR");
      fail("histogram of cluster 0");
    }
    catch (InvalidArgumentException e) {
      assertEquals(41002, e.getErrorCode());
    }
  }

  @Test
  public void oClusterFindsTheThreeGroupsSynchronously() throws Exception {
    ClusteringModel model = oCluster();
    assertEquals(3, model.getNumberOfLeaves());
    assertEquals(5, model.getNumberOfClusters());
    assertGroups(leaves(model));
    // each cluster but the root was split from its parent on a range of the age or the income
    for (Object cluster : model.getClusters(s_conn)) {
      String text = cluster.toString();
      // The root has no parent and so no split in its text; every other cluster must name the
      // attribute and the bound it was split on.
      if (text.startsWith("Cluster 1:"))
        assertTrue(text, !text.contains("split"));
      else
        assertTrue(text, text.matches(".*split (AGE|INCOME) (<=|>=) .*"));
    }
  }

  @Test
  public void rulesDescribeEachCluster() throws Exception {
    ClusteringModel model = oCluster();
    MiningRuleSet rules = model.getClusterRules(s_conn);
    assertEquals(5, rules.getNumberOfRules());
    // The rule set works as a cursor: two rules are taken, a request for ten then gets only the
    // three left, and once it is exhausted getNextRule returns null.
    MiningRule[] first = rules.getNextRules(2);
    assertEquals(2, first.length);
    MiningRule[] rest = rules.getNextRules(10);
    assertEquals(3, rest.length);
    assertNull(rules.getNextRule());
    int carRules = 0;
    // getRules returns every rule whatever the cursor has read.
    for (MiningRule rule : rules.getRules()) {
      String text = rule.toString();
      // a leaf's rule names its group's car alone, with the leaf's share of the records
      if (text.matches(".*CAR in \\((bike|sedan|van)\\).*")) {
        carRules++;
        // Each group is six of the 18 rows, so a leaf rule's antecedent support is 6/18, which
        // prints as 0.33333334 in float.
        assertTrue(text, text.contains("support = 1.0") && text.contains("antecedent support = 0.33333334"));
      }
      assertTrue(text, text.contains("AGE >= ") && text.contains("INCOME <= "));
    }
    assertEquals(3, carRules);

    // a second cursor reads its own rules from the start
    MiningRuleSet limited = model.getClusterRules(s_conn, 1);
    assertEquals(5, limited.getNumberOfRules());
    assertEquals(rules.getRules()[0].toString(), limited.getNextRule().toString());
    try {
      // The second argument caps the attributes per rule, and 0 is rejected with 41002.
      model.getClusterRules(s_conn, 0);
      fail("rules of at most 0 attributes");
    }
    catch (InvalidArgumentException e) {
      assertEquals(41002, e.getErrorCode());
    }
  }

  /** The cluster of a new person by a model, and its probability. */
  private static RecordInstance apply(String model, int age, int income, String car) throws Exception {
    // Scores one record against a model by name; the SCORE value is the cluster ID and PROBABILITY
    // must exceed 0.5, so every record this helper scores is also checked to fit its cluster
    // clearly.
    RecordInstance record = new RecordInstance();
    record.addAttributeInstance("AGE", age);
    record.addAttributeInstance("INCOME", income);
    record.addAttributeInstance("CAR", car);
    RecordInstance result = ClusteringModel.apply(s_conn, record, model);
    assertTrue(result.getValue("PROBABILITY").getFloatValue() > 0.5f);
    return result;
  }

  private static int clusterOf(String model, int age, int income, String car) throws Exception {
    return apply(model, age, income, car).getValue("SCORE").getIntValue();
  }

  @Test
  public void applyGivesEachRowAndNewRecordTheClusterOfItsGroup() throws Exception {
    ClusteringModel model = kMeans();
    // The default output carries the ID attribute as MAO_SOURCE, which the query below joins back
    // to the source rows.
    MiningApplyOutput output = MiningApplyOutput.createDefault(
        model.getMiningFunctionSettings().getLogicalDataSpecification().getMiningAttribute("ID"));
    MiningApplyTask apply = new MiningApplyTask(s_pds, "CL_KM_MODEL", output,
        new LocationAccessData("CL_GROUPS_APPLIED", USER), "CL_KM_APPLIED");
    apply.store(s_conn, "CL_KM_APPLY");
    apply.execute(s_conn);
    assertTrue(apply.waitForCompletion(s_conn).getTaskState().isEqual(MiningTaskState.success));
    MiningApplyResult result = MiningApplyResult.restore(s_conn, "CL_KM_APPLIED");
    assertEquals("CL_KM_MODEL", result.getMiningModel());
    assertEquals("CL_GROUPS_APPLIED", result.getApplyOutputTableName());

    // one cluster per group, a leaf's, for all its six rows
    Statement stmt = s_conn.getDBConnection().createStatement();
    // Grouping the scored rows by car gives six rows per group, and equal MIN and MAX predictions
    // show that all six landed in one cluster.
    ResultSet rs = stmt.executeQuery("SELECT G.CAR, COUNT(*), MIN(A.MAO_PREDICTION), MAX(A.MAO_PREDICTION)"
        + " FROM CL_GROUPS_APPLIED A, CL_GROUPS G WHERE A.MAO_SOURCE = G.ID GROUP BY G.CAR ORDER BY G.CAR");
    List<Integer> leaves = new ArrayList<Integer>();
    for (int leaf : model.getLeafClusterIDs(s_conn))
      leaves.add(leaf);
    List<Integer> found = new ArrayList<Integer>();
    while (rs.next()) {
      assertEquals(6, rs.getInt(2));
      assertEquals(rs.getInt(3), rs.getInt(4));
      // Rows are always placed in leaf clusters, never in the root or an inner cluster.
      assertTrue(leaves.contains(rs.getInt(3)));
      found.add(rs.getInt(3));
    }
    // Three distinct clusters means no two groups share a leaf.
    assertEquals(3, new java.util.HashSet<Integer>(found).size());
    // a record as the table's first row is scored as that row
    rs = stmt.executeQuery("SELECT MAO_PREDICTION, MAO_PROBABILITY FROM CL_GROUPS_APPLIED WHERE MAO_SOURCE = 1");
    rs.next();
    RecordInstance first = apply("CL_KM_MODEL", 20, 13000, "bike");
    assertEquals(rs.getInt(1), first.getValue("SCORE").getIntValue());
    assertEquals(rs.getFloat(2), first.getValue("PROBABILITY").getFloatValue(), 1e-6);
    stmt.close();

    // a new young cyclist and a new old van driver go with their groups, by either model
    assertEquals((int) found.get(0), clusterOf("CL_KM_MODEL", 24, 16000, "bike"));
    assertEquals((int) found.get(2), clusterOf("CL_KM_MODEL", 68, 33000, "van"));
    // Makes sure the O-Cluster model exists, since this test may run before the tests that build
    // it.
    oCluster();
    int young = clusterOf("CL_OC_MODEL", 24, 16000, "bike");
    int old = clusterOf("CL_OC_MODEL", 68, 33000, "van");
    // The O-Cluster cluster IDs are not tied to the applied table, so the check is only that two
    // groups differ and a second young cyclist joins the first.
    assertTrue(young != old);
    assertEquals(young, clusterOf("CL_OC_MODEL", 21, 14000, "bike"));
  }
}
