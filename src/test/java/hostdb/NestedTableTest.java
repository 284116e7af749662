package hostdb;

import static org.junit.Assert.assertEquals;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.dmt.odm.OdmTestCase;

import org.junit.Test;

public class NestedTableTest extends OdmTestCase {

  private static List<String> rows(String query) throws Exception {
    List<String> rows = new ArrayList<String>();
    Statement stmt = s_conn.getDBConnection().createStatement();
    ResultSet rs = stmt.executeQuery(query);
    while (rs.next()) {
      StringBuilder row = new StringBuilder();
      for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
        row.append(i > 1 ? " " : "").append(rs.getString(i));
      rows.add(row.toString());
    }
    stmt.close();
    return rows;
  }

  @Test
  public void nestedRowsAreReadThroughTheirStorageTablesAndDroppedWithTheTable() throws Exception {
    // bags 1 and 2; bag 1 holds an apple of sizes 3 and 4, bag 2 holds nothing
    sql("CREATE TABLE NT_BAGS (ID NUMBER, ITEMS NUMBER)",
        "CREATE TABLE " + HostSql.nestedTable("NT_BAGS", "items") + " (NESTED_TABLE_ID NUMBER, NAME VARCHAR2(10), SIZES NUMBER)",
        "CREATE TABLE " + HostSql.nestedTable("NT_BAGS$ITEMS", "sizes") + " (NESTED_TABLE_ID NUMBER, VALUE NUMBER)",
        "INSERT INTO NT_BAGS VALUES (1, 10), (2, 20)",
        "INSERT INTO NT_BAGS$ITEMS VALUES (10, 'apple', 100)",
        "INSERT INTO NT_BAGS$ITEMS$SIZES VALUES (100, 3), (100, 4)");

    assertEquals(List.of("1 apple 3", "1 apple 4", "2 null null"), rows("SELECT b.id, i.name, s.value"
        + " FROM nt_bags b, TABLE(b.items) (+) i, TABLE(i.sizes) (+) s ORDER BY 1, 3"));
    assertEquals(List.of("1 apple"), rows("SELECT b.id, i.name FROM NT_BAGS b, TABLE(b.items) i"));

    sql("DROP TABLE nt_bags");
    assertEquals(List.of("0"), rows("SELECT COUNT(*) FROM USER_TABLES WHERE TABLE_NAME LIKE 'NT\\_BAGS%'"));
  }
}
