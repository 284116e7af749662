/*
 * Builds one attribute importance model over a ten-row churn table before any test runs, then
 * checks how the model ranks its attributes and picks them out by rank, importance and share. The
 * class setup creates and fills the table, stores predictor variance settings with churn as the
 * target, then stores a build task, runs it and waits for it. Each test only reads the finished
 * model by its name "AI_MODEL", so every test depends on that build having succeeded.
 */
package oracle.dmt.odm.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.OdmTestCase;
import oracle.dmt.odm.data.NonTransactionalDataSpecification;
import oracle.dmt.odm.settings.algorithm.PredictorVarianceSettings;
import oracle.dmt.odm.settings.function.AttributeImportanceFunctionSettings;
import oracle.dmt.odm.task.MiningBuildTask;

import org.junit.BeforeClass;
import org.junit.Test;

public class AttributeImportanceModelTest extends OdmTestCase {

  /**
   * Ten people: the plan decides churn; the city tells some of it (every Oslo one churns); the
   * colour tells nothing (each colour has as many who churn as who stay).
   */
  @BeforeClass
  public static void data() throws Exception {
    sql("CREATE TABLE AI_PEOPLE (ID NUMBER(4), PLAN VARCHAR2(6), CITY VARCHAR2(8), COLOUR VARCHAR2(6),"
        + " CHURN VARCHAR2(3))");
    String[] rows = {"1,'basic','Oslo','red','yes'", "2,'basic','Oslo','blue','yes'",
        "3,'basic','Oslo','red','yes'", "4,'gold','Bergen','blue','no'", "5,'gold','Bergen','red','no'",
        "6,'basic','Bergen','blue','yes'", "7,'gold','Bergen','red','no'", "8,'gold','Bergen','blue','no'",
        "9,'basic','Bergen','blue','yes'", "10,'gold','Bergen','blue','no'"};
    for (String row : rows)
      sql("INSERT INTO AI_PEOPLE VALUES (" + row + ")");
    NonTransactionalDataSpecification pds =
        new NonTransactionalDataSpecification(new LocationAccessData("AI_PEOPLE", USER));
    AttributeImportanceFunctionSettings ai = AttributeImportanceFunctionSettings.create(s_conn,
        new PredictorVarianceSettings(), pds, "CHURN", AttributeType.categorical, DataPreparationStatus.unprepared);
    // With ID inactive only PLAN, CITY and COLOUR are ranked, which is why the tests expect
    // exactly three entries.
    ai.adjustAttributeUsage(new String[] {"ID"}, AttributeUsage.inactive);
    // The settings must be stored under a name before the build task can refer to them by that
    // name.
    ai.store(s_conn, "AI_SETTINGS");
    MiningBuildTask task = new MiningBuildTask(pds, "AI_SETTINGS", "AI_MODEL");
    task.store(s_conn, "AI_BUILD");
    task.execute(s_conn);
    // waitForCompletion blocks until the task ends, so a failed build stops the whole class here
    // rather than in each test.
    assertEquals("SUCCESS", task.waitForCompletion(s_conn).getTaskState().getEnum());
  }

  @Test
  public void ranksThePlanFirst() throws Exception {
    AttributeImportanceModel model = AttributeImportanceModel.restore(s_conn, "AI_MODEL");
    assertEquals(3, model.getAttributeImportanceEntries().length);
    // Rank 1 with false returns rank 1 and every rank after it, so all three entries come back in
    // rank order.
    AttributeImportanceEntry[] ranked = AttributeImportanceModel.getAttributeSetByRank(s_conn, "AI_MODEL", 1, false);
    assertEquals(3, ranked.length);
    String[] names = {"PLAN", "CITY", "COLOUR"};
    for (int i = 0; i < ranked.length; i++) {
      assertEquals(names[i], ranked[i].getAttributeName());
      assertEquals(i + 1, ranked[i].getRank());
    }
    // The attribute that decides churn alone scores 1.0, and COLOUR, whose red and blue rows split
    // evenly between yes and no, scores 0.
    assertEquals(1.0f, ranked[0].getImportanceValue(), 1e-6);
    assertTrue(ranked[1].getImportanceValue() > 0 && ranked[1].getImportanceValue() < 1);
    assertEquals(0.0f, ranked[2].getImportanceValue(), 1e-6);
  }

  @Test
  public void selectByImportance() throws Exception {
    // With true the call keeps importances at or above the threshold and with false those below
    // it, so 0.99 puts PLAN on one side and CITY and COLOUR on the other.
    assertArrayEquals(new String[] {"PLAN"},
        AttributeImportanceModel.getAttributesByImportance(s_conn, "AI_MODEL", 0.99f, true));
    assertArrayEquals(new String[] {"CITY", "COLOUR"},
        AttributeImportanceModel.getAttributesByImportance(s_conn, "AI_MODEL", 0.99f, false));
    // The two-bound form keeps only values between them: PLAN at 1.0 lies above 0.99 and COLOUR at
    // 0 below 0.01.
    assertArrayEquals(new String[] {"CITY"},
        AttributeImportanceModel.getAttributesByImportance(s_conn, "AI_MODEL", 0.01f, 0.99f));
    assertEquals(3, AttributeImportanceModel.getAttributeSetByImportance(s_conn, "AI_MODEL", 0f, true).length);
  }

  @Test
  public void selectByRank() throws Exception {
    // true keeps ranks up to the given one and false keeps it and those after it, so rank 4 with
    // false finds nothing and returns null rather than an empty array.
    assertArrayEquals(new String[] {"PLAN", "CITY"},
        AttributeImportanceModel.getAttributesByRank(s_conn, "AI_MODEL", 2, true));
    assertArrayEquals(new String[] {"CITY", "COLOUR"},
        AttributeImportanceModel.getAttributesByRank(s_conn, "AI_MODEL", 2, 3));
    assertNull(AttributeImportanceModel.getAttributesByRank(s_conn, "AI_MODEL", 4, false));
    try {
      // Ranks start at 1, so rank 0 is rejected with code 41002.
      AttributeImportanceModel.getAttributesByRank(s_conn, "AI_MODEL", 0, true);
      fail();
    }
    catch (InvalidArgumentException e) {
      assertEquals(41002, e.getErrorCode());
    }
  }

  @Test
  public void selectByPercentage() throws Exception {
    // The share is taken of the three attributes: 0.34 of three is 1.02 and brings back one name,
    // 0.67 is 2.01 and brings back two, with true taking them from the top of the ranking and
    // false from the bottom.
    assertArrayEquals(new String[] {"PLAN"},
        AttributeImportanceModel.getAttributesByPercentage(s_conn, "AI_MODEL", 0.34f, true));
    assertArrayEquals(new String[] {"CITY", "COLOUR"},
        AttributeImportanceModel.getAttributesByPercentage(s_conn, "AI_MODEL", 0.67f, false));
    assertEquals(3, AttributeImportanceModel.getAttributeSetByPercentage(s_conn, "AI_MODEL", 1f, true).length);
    try {
      // A share of 0 selects nothing and is rejected with 41002 rather than giving an empty
      // result.
      AttributeImportanceModel.getAttributesByPercentage(s_conn, "AI_MODEL", 0f, true);
      fail();
    }
    catch (InvalidArgumentException e) {
      assertEquals(41002, e.getErrorCode());
    }
  }
}
