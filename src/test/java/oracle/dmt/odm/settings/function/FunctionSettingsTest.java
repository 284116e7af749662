/*
 * Checks function settings: that each kind can be stored, listed, restored as its own class and
 * removed, how attribute usage and preparation status are adjusted, and which error codes bad
 * names give. All settings are made over a customers table set up by the base class, with BUYER as
 * the target for the classification and importance kinds. The helper classification casts its
 * argument to algorithm settings so one call can take any of the classification algorithms; a
 * value of another type fails that cast.
 */
package oracle.dmt.odm.settings.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.DistanceFunction;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.OdmTestCase;
import oracle.dmt.odm.PairCombinationsOption;
import oracle.dmt.odm.UsageAdjustment;
import oracle.dmt.odm.data.NonTransactionalDataSpecification;
import oracle.dmt.odm.data.TransactionalDataSpecification;
import oracle.dmt.odm.settings.algorithm.AdaptiveBayesNetworkSettings;
import oracle.dmt.odm.settings.algorithm.PredictorVarianceSettings;
import oracle.dmt.odm.settings.algorithm.CombinationAdaptiveBayesNetworkSettings;
import oracle.dmt.odm.settings.algorithm.CombinationNaiveBayesSettings;
import oracle.dmt.odm.settings.algorithm.KMeansAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.algorithm.OClusterAlgorithmSettings;

import org.junit.BeforeClass;
import org.junit.Test;

public class FunctionSettingsTest extends OdmTestCase {

  private static NonTransactionalDataSpecification s_pds;

  @BeforeClass
  public static void data() throws Exception {
    customers("FS_CUSTOMERS");
    s_pds = new NonTransactionalDataSpecification(new LocationAccessData("FS_CUSTOMERS", USER));
  }

  private static ClassificationFunctionSettings classification(Object algorithm) throws Exception {
    return ClassificationFunctionSettings.create(s_conn,
        (oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings) algorithm, s_pds, "BUYER",
        AttributeType.categorical, DataPreparationStatus.unprepared);
  }

  @Test
  public void storeRestoreListAndRemoveEachKind() throws Exception {
    // The association rules settings need transactional data, so this table gives them an ID, item
    // and quantity column.
    sql("CREATE TABLE FS_BASKETS (TID NUMBER(6), ITEM VARCHAR2(20), QTY NUMBER(3))");
    MiningFunctionSettings[] all = {
      classification(new NaiveBayesSettings(0.01f, 0.01f)),
      classification(new AdaptiveBayesNetworkSettings(3, 5, 2)),
      classification(new CombinationNaiveBayesSettings(PairCombinationsOption.crossProduct,
          new float[] {0.01f, 0.1f}, new float[] {0.01f})),
      classification(new CombinationAdaptiveBayesNetworkSettings(new int[] {2, 4})),
      ClusteringFunctionSettings.create(s_conn, new KMeansAlgorithmSettings(10, DistanceFunction.euclidean),
          s_pds, DataPreparationStatus.unprepared, 3, null, null, null),
      ClusteringFunctionSettings.create(s_conn, new OClusterAlgorithmSettings(0.5f), s_pds,
          DataPreparationStatus.unprepared, 3, null, null, null),
      AssociationRulesFunctionSettings.create(s_conn, new TransactionalDataSpecification("TID", "ITEM",
          "QTY", new LocationAccessData("FS_BASKETS", USER)), DataPreparationStatus.unprepared, 0.1f, 0.5f, 3),
      AttributeImportanceFunctionSettings.create(s_conn, new PredictorVarianceSettings(), s_pds,
          "BUYER", AttributeType.categorical, DataPreparationStatus.unprepared),
    };
    // Each settings object is stored under its index, giving names FS_SETTINGS_0 to FS_SETTINGS_7.
    for (int i = 0; i < all.length; i++)
      all[i].store(s_conn, "FS_SETTINGS_" + i);
    List<String> names = Arrays.asList(MiningFunctionSettings.listContents(s_conn));
    for (int i = 0; i < all.length; i++) {
      assertTrue(names.contains("FS_SETTINGS_" + i));
      MiningFunctionSettings restored = MiningFunctionSettings.restore(s_conn, "FS_SETTINGS_" + i);
      // Restoring by name must give back the stored subclass and not just the base settings type.
      assertEquals(all[i].getClass(), restored.getClass());
      assertEquals(all[i].getMiningAlgorithmName(), restored.getMiningAlgorithmName());
      // Removing each one in turn leaves no settings behind for other tests.
      MiningFunctionSettings.remove(s_conn, "FS_SETTINGS_" + i);
    }
    assertFalse(Arrays.asList(MiningFunctionSettings.listContents(s_conn)).contains("FS_SETTINGS_0"));
    // Restoring a name that no longer exists returns null rather than throwing.
    assertNull(MiningFunctionSettings.restore(s_conn, "FS_SETTINGS_0"));
  }

  @Test
  public void usageAdjustments() throws Exception {
    ClassificationFunctionSettings nb = classification(new NaiveBayesSettings(0.01f, 0.01f));
    // The usage specification is fetched once and checked after each adjustment, so the test
    // relies on it reflecting later changes to the settings.
    DataUsageSpecification dus = nb.getDataUsageSpecification();
    assertUsage("target", dus, "BUYER");
    assertUsage("active", dus, "AGE");
    // activateOnly leaves AGE active and turns every other non-target attribute inactive, while
    // the target BUYER keeps its usage.
    nb.adjustAttributeUsage(new String[] {"AGE"}, UsageAdjustment.activateOnly);
    assertUsage("active", dus, "AGE");
    assertUsage("inactive", dus, "INCOME");
    assertUsage("target", dus, "BUYER");
    nb.adjustAttributeUsage(new String[] {"INCOME"}, AttributeUsage.active);
    assertUsage("active", dus, "INCOME");
    nb.adjustDataPreparationStatus(new String[] {"AGE"}, DataPreparationStatus.discretized);
    assertEquals(DataPreparationStatus.discretized, dus.getDataUsageEntry("AGE").getDataPreparationStatus());
    try {
      // An attribute the data does not have is rejected; only a positive code is required, not a
      // particular one.
      nb.adjustAttributeUsage(new String[] {"NO_SUCH"}, AttributeUsage.active);
      fail("unknown attribute");
    }
    catch (InvalidArgumentException e) {
      assertTrue(e.getErrorCode() > 0);
    }
  }

  private static void assertUsage(String usage, DataUsageSpecification dus, String name) {
    // The attribute name is the failure message, so a failed check says which attribute was wrong.
    assertEquals(name, usage, dus.getDataUsageEntry(name).getUsage().getEnum());
  }

  @Test
  public void namesAreChecked() throws Exception {
    ClassificationFunctionSettings nb = classification(new NaiveBayesSettings(0.01f, 0.01f));
    // A null name gives 41001, a second store under a name in use 41021, and removing a name never
    // stored 41022.
    assertError(41001, () -> nb.store(s_conn, null));
    nb.store(s_conn, "FS_TWICE");
    assertError(41021, () -> nb.store(s_conn, "FS_TWICE"));
    assertError(41022, () -> MiningFunctionSettings.remove(s_conn, "FS_NO_SUCH"));
  }

  /**
   * Runnable cannot throw checked exceptions, so this interface lets the lambdas above call
   * methods that do.
   */
  interface Call {
    void run() throws Exception;
  }

  static void assertError(int code, Call call) throws Exception {
    try {
      call.run();
      // fail throws an AssertionError, which the ODMException handler below does not catch, so a
      // call that succeeds fails the test; exceptions of other types pass out of the method.
      fail("no error " + code);
    }
    catch (ODMException e) {
      assertEquals(code, e.getErrorCode());
    }
  }
}
