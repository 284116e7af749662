/*
 * Runs the server-side preparation steps directly and inspects the tables they write. One test
 * pivots a small numeric table into rows of case, attribute and value, then reverses the pivot and
 * expects the original rows back. The other two call prepareData for a classification and a
 * clustering build with the fixed ids 99001 and 99002, and query the tables whose names end in
 * those ids. The customers table and its specification are made once for the class and shared by
 * those two tests.
 */
package oracle.dmt.odm.internal.util;

import static org.junit.Assert.assertEquals;

import java.util.List;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.DistanceFunction;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.OdmTestCase;
import oracle.dmt.odm.data.NonTransactionalDataSpecification;
import oracle.dmt.odm.internal.task.DMSBuildTask;
import oracle.dmt.odm.settings.algorithm.KMeansAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.settings.function.ClusteringFunctionSettings;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The data preparation that the server side runs before a kernel call.
 */
public class DataPreparationTest extends OdmTestCase {

  /**
   * Set once in data before any test, and read by both prepareData tests.
   */
  private static NonTransactionalDataSpecification s_customers;

  @BeforeClass
  public static void data() throws Exception {
    customers("DP_CUSTOMERS");
    s_customers = new NonTransactionalDataSpecification(new LocationAccessData("DP_CUSTOMERS", USER));
  }


  @Test
  public void pivotThenReversePivotGivesBackTheData() throws Exception {
    sql("CREATE TABLE DP_NUMBERS (ID NUMBER(4), AGE NUMBER(3), INCOME NUMBER(8,2), KIDS NUMBER(2), CLASS NUMBER(1))");
    // Row 3 holds a NULL income, so one predictor value is absent from the pivot.
    String[] rows = {"1,25,21000.50,0,0", "2,34,48000,2,1", "3,45,NULL,1,1", "4,23,18000,0,0", "5,52,72000,3,1"};
    for (String row : rows)
      sql("INSERT INTO DP_NUMBERS VALUES (" + row + ")");
    ClassificationFunctionSettings mfs = ClassificationFunctionSettings.create(s_conn,
        new NaiveBayesSettings(0.01f, 0.01f),
        new NonTransactionalDataSpecification(new LocationAccessData("DP_NUMBERS", USER)), "CLASS",
        AttributeType.categorical, DataPreparationStatus.unprepared);
    java.sql.Connection conn = s_conn.getDBConnection();
    // CLASS is the target, so five rows times the four predictors ID, AGE, INCOME and KIDS give 20
    // values; dropping the NULL income leaves the 19 counted below.
    EISUtils.pivot(conn, USER, "DP_NUMBERS", mfs, null, null, null, null, "DP_PIVOT_AA", null, "DP_PIVOTED",
        null, "SEQUENCE_ID", "ATTRIBUTE_NAME", "VALUE", null, null, null);
    // one row per present value of each predictor
    assertEquals(List.of("19"), rows("SELECT COUNT(*) FROM DP_PIVOTED"));
    // Reads DP_PIVOTED back into the wide table DP_BACK, using the same settings so the same
    // attributes are rebuilt.
    EISUtils.reversePivot(conn, USER, "DP_BACK", mfs, null, null, null, null, "DP_BACK_AA", null, "DP_PIVOTED",
        null, "SEQUENCE_ID", "ATTRIBUTE_NAME", "VALUE");
    String columns = "SELECT ID, AGE, INCOME, KIDS FROM ";
    assertEquals(List.of("5"), rows("SELECT COUNT(*) FROM DP_BACK"));
    // MINUS both ways proves the two row sets equal; since MINUS treats NULLs as equal, row 3 must
    // come back with its income still NULL.
    assertEquals(List.of(), rows(columns + "DP_NUMBERS MINUS " + columns + "DP_BACK"));
    assertEquals(List.of(), rows(columns + "DP_BACK MINUS " + columns + "DP_NUMBERS"));
  }

  @Test
  public void aBuildBinsEachActiveAttributeAndPivotsTheCases() throws Exception {
    ClassificationFunctionSettings mfs = ClassificationFunctionSettings.create(s_conn,
        new NaiveBayesSettings(0.01f, 0.01f), s_customers, "BUYER", AttributeType.categorical,
        DataPreparationStatus.unprepared);
    // ID made inactive, so it is expected to be missing from the pivoted cases below.
    mfs.adjustAttributeUsage(new String[] {"ID"}, AttributeUsage.inactive);
    // The id 99001 becomes the suffix of the tables the preparation writes, such as RP__99001 and
    // DS_CT_AA_99001, which the queries below read.
    DMSBuildTask.prepareData(s_conn.getDBConnection(), 99001, s_customers,
        s_customers.getLocationAccessData(), mfs);

    // eight cases, five attributes (ID inactive), each value in a bin
    assertEquals(List.of("AGE 8", "BUYER 8", "GENDER 8", "INCOME 8", "REGION 8"),
        rows("SELECT ATTRIBUTE_NAME, COUNT(*) FROM RP__99001 GROUP BY ATTRIBUTE_NAME ORDER BY 1"));
    // ten quantile bins asked for over eight distinct ages: one age per bin
    assertEquals(List.of("8 8"), rows("SELECT COUNT(*), COUNT(DISTINCT VALUE) FROM RP__99001 WHERE ATTRIBUTE_NAME = 'AGE'"));
    // the target keeps every class, with no other group
    assertEquals(List.of("no 1", "yes 2"),
        rows("SELECT CATEGORY, GROUP_ID FROM DS_CT_AA_99001 WHERE COLUMN_NAME = 'BUYER' ORDER BY GROUP_ID"));
    // Pivoted target values are the group ids from the category table: rows 2, 3, 5 and 7 are
    // buyers, so group 2 (yes) and group 1 (no) each hold four cases.
    assertEquals(List.of("1 4", "2 4"), rows("SELECT VALUE, COUNT(*) FROM RP__99001 WHERE ATTRIBUTE_NAME = 'BUYER'"
        + " GROUP BY VALUE ORDER BY VALUE"));
  }

  @Test
  public void clusteringPreparationComputesStatistics() throws Exception {
    // No attribute is made inactive here, so every column of the customers table takes part.
    ClusteringFunctionSettings mfs = ClusteringFunctionSettings.create(s_conn,
        new KMeansAlgorithmSettings(10, DistanceFunction.euclidean), s_customers,
        DataPreparationStatus.unprepared, 3, null, null, null);
    DMSBuildTask.prepareData(s_conn.getDBConnection(), 99002, s_customers,
        s_customers.getLocationAccessData(), mfs);

    // ages 25 34 45 23 52 31 60 28: mean 37.25, sample deviation 13.54
    assertEquals(List.of("AGE 23 60 13.54 8"), rows("SELECT ATTRIBUTE_NAME, MIN, MAX, ROUND(DEV, 2), CNT"
        + " FROM BNUMST__99002 WHERE ATTRIBUTE_NAME = 'AGE'"));
    // The table has three numeric columns, ID, AGE and INCOME, and one statistics row is expected
    // for each.
    assertEquals(List.of("3"), rows("SELECT COUNT(*) FROM BNUMST__99002"));
    // Eight cases times all six columns, ID included, give 48 pivoted rows.
    assertEquals(List.of("48"), rows("SELECT COUNT(*) FROM RP__99002"));
  }
}
