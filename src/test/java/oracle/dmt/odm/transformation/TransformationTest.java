/*
 * Checks how Transformation discretizes tables into numeric bins and category groups, using small
 * tables whose bins can be counted by hand. Each test writes its rows, then discretize() makes the
 * two bin tables and the binned copy, and the test compares rows of these tables with rows() from
 * the base class. The cases cover quantile bins, the most frequent categories with an OTHER group,
 * transactional data binned per item, ties at quantile cuts, and bins and groups given explicitly.
 * A last case checks a target table name that is not a plain SQL name.
 */
package oracle.dmt.odm.transformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.SQLException;
import java.util.List;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.OdmTestCase;
import oracle.dmt.odm.data.NonTransactionalDataSpecification;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.data.TransactionalDataSpecification;

import org.junit.Test;

public class TransformationTest extends OdmTestCase {


  /** Makes the bin tables P_NUM and P_CAT for a table and writes its discretized form P_BINNED. */
  private static void discretize(String prefix, PhysicalDataSpecification pds,
      DiscretizationSpecification... specs) throws Exception {
    // createDiscretizationTables writes the _NUM and _CAT tables first, and discretize then reads
    // the bins from those same names.
    LocationAccessData lad = pds.getLocationAccessData();
    Transformation.createDiscretizationTables(s_conn, lad, pds, specs, prefix + "_NUM", prefix + "_CAT", USER);
    Transformation.discretize(s_conn, lad, pds, prefix + "_NUM", prefix + "_CAT", USER,
        new LocationAccessData(prefix + "_BINNED", USER));
  }

  private static NonTransactionalDataSpecification table(String name) throws Exception {
    return new NonTransactionalDataSpecification(new LocationAccessData(name, USER));
  }

  @Test
  public void nonTransactionalDataGetsQuantileBinsAndTopCategories() throws Exception {
    sql("CREATE TABLE TR_VISITS (ID NUMBER(4), AGE NUMBER(3), CITY VARCHAR2(12))");
    String[] rows = {"1,22,'Paris'", "2,25,'Lyon'", "3,27,'Paris'", "4,31,'Nice'", "5,34,'Paris'",
        "6,38,'Lyon'", "7,41,'Lille'", "8,45,'Paris'", "9,48,'Lyon'", "10,53,'Nantes'", "11,57,'Paris'",
        "12,63,'Lyon'"};
    for (String row : rows)
      sql("INSERT INTO TR_VISITS VALUES (" + row + ")");
    // The spec names age in lower case, and the AGE column still gets its bins.
    discretize("TR_VISITS", table("TR_VISITS"),
        new DiscretizationSpecification("age", new NumericalDiscretization(3)),
        new DiscretizationSpecification("CITY", new CategoricalDiscretization(2, "OTHER")));

    // The twelve sorted ages split into three groups of four starting at 22, 34 and 48; each bin
    // runs from its first value to the next bin's first, and the last bin to the maximum, 63.
    assertEquals(List.of("AGE 22 34 1", "AGE 34 48 2", "AGE 48 63 3"),
        rows("SELECT COLUMN_NAME, LOWER_BOUNDARY, UPPER_BOUNDARY, BIN_ID FROM TR_VISITS_NUM ORDER BY BIN_ID"));
    assertEquals(List.of("CITY Paris 1 Paris", "CITY Lyon 2 Lyon", "CITY null 3 OTHER"),
        rows("SELECT COLUMN_NAME, CATEGORY, GROUP_ID, DISPLAY_NAME FROM TR_VISITS_CAT ORDER BY GROUP_ID"));
    // A value on a boundary goes to the bin it starts, so 34 (visit 5) is in bin 2 and 48 (visit
    // 9) in bin 3; Paris (5 visits) and Lyon (4) keep groups 1 and 2, and Nice, Lille and Nantes
    // go to group 3.
    assertEquals(List.of("1 1 1", "2 1 2", "3 1 1", "4 1 3", "5 2 1", "6 2 2", "7 2 3", "8 2 1", "9 3 2",
        "10 3 3", "11 3 1", "12 3 2"), rows("SELECT ID, AGE, CITY FROM TR_VISITS_BINNED ORDER BY ID"));
  }

  @Test
  public void transactionalDataIsBinnedByAttribute() throws Exception {
    sql("CREATE TABLE TR_BASKETS (TID NUMBER(4), ITEM VARCHAR2(10), QTY NUMBER(4))");
    String[] rows = {"1,'price',10", "2,'price',20", "3,'price',30", "4,'price',40", "1,'size',1",
        "2,'size',1", "3,'size',2", "4,'size',3", "1,'color',7", "2,'color',NULL"};
    for (String row : rows)
      sql("INSERT INTO TR_BASKETS VALUES (" + row + ")");
    // Only price and size are binned, and the color rows pass through unchanged.
    discretize("TR_BASKETS",
        new TransactionalDataSpecification("TID", "ITEM", "QTY", new LocationAccessData("TR_BASKETS", USER)),
        new DiscretizationSpecification("price", new NumericalDiscretization(2)),
        new DiscretizationSpecification("size", new CategoricalDiscretization(1, "OTHER")));

    // Prices 10, 20, 30 and 40 in two bins; 30 opens bin 2, so transaction 3 gets price 2.
    assertEquals(List.of("price 10 30 1", "price 30 40 2"),
        rows("SELECT COLUMN_NAME, LOWER_BOUNDARY, UPPER_BOUNDARY, BIN_ID FROM TR_BASKETS_NUM ORDER BY BIN_ID"));
    // For transactional data the kept value 1, seen twice among sizes 1, 1, 2 and 3, is in
    // CATEGORY_VALUE while CATEGORY is empty; sizes 2 and 3 fall into OTHER, group 2.
    assertEquals(List.of("size null 1 1 1", "size null null 2 OTHER"), rows(
        "SELECT COLUMN_NAME, CATEGORY, CATEGORY_VALUE, GROUP_ID, DISPLAY_NAME FROM TR_BASKETS_CAT ORDER BY GROUP_ID"));
    // missing values are kept, as the form without skipMissingRows asks
    assertEquals(List.of("1 color 7", "1 price 1", "1 size 1", "2 color null", "2 price 1", "2 size 1", "3 price 2",
        "3 size 2", "4 price 2", "4 size 2"), rows("SELECT TID, ITEM, QTY FROM TR_BASKETS_BINNED ORDER BY TID, ITEM"));
  }

  @Test
  public void tiesStayInOneBinAndFewCategoriesNeedNoOther() throws Exception {
    sql("CREATE TABLE TR_TIES (N NUMBER(3), C VARCHAR2(3))");
    String[] rows = {"1,'a'", "1,'a'", "1,'b'", "5,'b'", "5,'a'"};
    for (String row : rows)
      sql("INSERT INTO TR_TIES VALUES (" + row + ")");
    discretize("TR_TIES", table("TR_TIES"),
        new DiscretizationSpecification("N", new NumericalDiscretization(4)),
        new DiscretizationSpecification("C", new CategoricalDiscretization(5, "OTHER")));

    // the cuts at 0, 1/4, 2/4 and 3/4 of the way fall on 1, 1, 1 and 5: two bins, the last one
    // the largest value alone
    assertEquals(List.of("1 5 1", "5 5 2"),
        rows("SELECT LOWER_BOUNDARY, UPPER_BOUNDARY, BIN_ID FROM TR_TIES_NUM ORDER BY BIN_ID"));
    // 5 starts bin 2, so the three rows of 1 go to bin 1 and the two rows of 5 go to bin 2.
    assertEquals(List.of("1 3", "2 2"), rows("SELECT N, COUNT(*) FROM TR_TIES_BINNED GROUP BY N ORDER BY N"));
    // the most frequent first, ties by value; no other group when all categories are kept
    assertEquals(List.of("a 1", "b 2"), rows("SELECT CATEGORY, GROUP_ID FROM TR_TIES_CAT ORDER BY GROUP_ID"));
  }

  @Test
  public void givenBinsAndCategoryGroupsAreUsedAsGiven() throws Exception {
    sql("CREATE TABLE TR_GIVEN (ID NUMBER(2), AGE NUMBER(3), CITY VARCHAR2(12))");
    String[] rows = {"1,18,'Paris'", "2,30,'Lyon'", "3,45,'Nice'", "4,70,'Lille'", "5,NULL,'Nice'"};
    for (String row : rows)
      sql("INSERT INTO TR_GIVEN VALUES (" + row + ")");
    // Bin and group ids 1, 2, 7 and 8 are used as given and are not renumbered.
    discretize("TR_GIVEN", table("TR_GIVEN"),
        new DiscretizationSpecification("AGE", new NumericalDiscretization(new NumericalBin[] {
            new NumericalBin(1, "young", 0, 30), new NumericalBin(2, "older", 30, 60)})),
        new DiscretizationSpecification("CITY", new CategoricalDiscretization(new CategoryGroup[] {
            new CategoryGroup(7, "south", new Category[] {new Category("Nice"), new Category("Lyon")}),
            new CategoryGroup(8, "north", new Category[] {new Category("Paris")})})));

    // 30 is in the bin it starts; 70 and a missing age are in none; Lille is in no group
    assertEquals(List.of("1 1 8", "2 2 7", "3 2 7", "4 null null", "5 null 7"),
        rows("SELECT ID, AGE, CITY FROM TR_GIVEN_BINNED ORDER BY ID"));
  }

  @Test
  public void aTableNameThatIsNotASimpleSqlNameIsRefused() throws Exception {
    sql("CREATE TABLE TR_NAMES (N NUMBER(3))", "INSERT INTO TR_NAMES VALUES (1)");
    try {
      // The first target name holds a column list and a second statement; the call must throw
      // before creating either table, even the valid TR_NAMES_Y.
      Transformation.createDiscretizationTables(s_conn, new LocationAccessData("TR_NAMES", USER),
          table("TR_NAMES"), new DiscretizationSpecification[] {
              new DiscretizationSpecification("N", new NumericalDiscretization(2))},
          "TR_NAMES_X (N NUMBER); DROP TABLE TR_NAMES", "TR_NAMES_Y", USER);
      fail("refused");
    }
    catch (SQLException e) {
      // The refusal comes as a SQLException with state 44003.
      assertEquals("44003", e.getSQLState());
    }
    // The source table still has its one row.
    assertEquals(List.of("1"), rows("SELECT COUNT(*) FROM TR_NAMES"));
    // The underscore in the LIKE pattern matches any character, but the pattern still needs at
    // least one character after TR_NAMES, so the source table itself is not counted.
    assertEquals(List.of("0"), rows("SELECT COUNT(*) FROM USER_TABLES WHERE TABLE_NAME LIKE 'TR_NAMES_%'"));
  }
}
