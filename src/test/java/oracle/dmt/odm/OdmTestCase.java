package oracle.dmt.odm;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Logs in to the data mining server once for the tests of a class.
 */
public abstract class OdmTestCase {

  protected static final String URL = DataMiningServerTest.URL;
  protected static final String USER = DataMiningServerTest.USER;
  /**
   * Static, so every test of a subclass shares one server and one connection between the class's
   * login and logout.
   */
  protected static DataMiningServer s_server;
  protected static Connection s_conn;

  @BeforeClass
  public static void login() throws Exception {
    s_server = new DataMiningServer(URL, USER, DataMiningServerTest.PASSWORD);
    // Tables made by a test stay in the schema, so each test class uses its own table-name prefix.
    s_conn = s_server.login();
  }

  @AfterClass
  public static void logout() throws Exception {
    s_server.logout(s_conn);
  }

  /** Runs statements on the test's connection. */
  protected static void sql(String... statements) throws Exception {
    Statement stmt = s_conn.getDBConnection().createStatement();
    for (String s : statements)
      stmt.execute(s);
    stmt.close();
  }

  /** The rows of a query, each as its columns' texts joined by spaces. */
  protected static List<String> rows(String query) throws Exception {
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

  /** Makes a table of people who buy or not, with rows "id, age, income, region, gender, buyer". */
  protected static void customers(String table) throws Exception {
    // There is no drop first, so each table name can be created only once in the schema.
    sql("CREATE TABLE " + table + " (ID NUMBER(6), AGE NUMBER(3), INCOME NUMBER(8,2),"
        + " REGION VARCHAR2(10), GENDER CHAR(1), BUYER VARCHAR2(3))");
    // Eight distinct ages, four buyers and four non-buyers; later tests count on these figures.
    String[] rows = {"1,25,21000,'north','F','no'", "2,34,48000,'south','M','yes'",
        "3,45,61000,'north','M','yes'", "4,23,18000,'east','F','no'", "5,52,72000,'west','F','yes'",
        "6,31,30000,'east','M','no'", "7,60,80000,'south','F','yes'", "8,28,26000,'west','M','no'"};
    for (String row : rows)
      sql("INSERT INTO " + table + " VALUES (" + row + ")");
  }
}
