package hostdb;

import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Part of the host database stand-in: turns the SQL text that the code sends into what H2 takes,
 * leaving the code's own SQL as it is written. Also holds the SQL functions the host adds.
 * <p>
 * Nested tables: a column that holds a nested table holds a set id, and the nested rows are kept
 * in a storage table named by {@link #nestedTable} (the table's name, $, the column's name) with
 * the column NESTED_TABLE_ID, the set id of their row, and the columns of the element type.
 * A nested column of a nested table is kept in the same way. A read of the nested rows of a row,
 * <code>t alias, TABLE(alias.column) (+) n</code>, becomes a left join of the storage table on the
 * set id (a join without (+)), and a table is dropped with its storage tables.
 */
public final class HostSql {

  /** Sets a parameter of the current session, as ALTER SESSION does. */
  static final String SET_SESSION_PARAMETER =
      "MERGE INTO SYS.HOST_NLS (SESSION_ID, PARAMETER, VALUE) KEY(SESSION_ID, PARAMETER) VALUES (SESSION_ID(), ?, ?)";

  private static final Pattern SELECT_USER = Pattern.compile("(?i)\\bselect\\s+user\\s+from\\b");
  private static final Pattern ALTER_SESSION =
      Pattern.compile("(?is)\\s*alter\\s+session\\s+set\\s+(\\w+)\\s*=\\s*('(?:[^']|'')*'|\\S+)\\s*");
  private static final Pattern KILL_SESSION =
      Pattern.compile("(?is)\\s*alter\\s+system\\s+kill\\s+session\\s+'\\s*(\\d+)\\s*,\\s*\\d+\\s*'\\s*");
  /** The ROWID pseudo-column, which H2 calls _ROWID_. */
  private static final Pattern ROWID = Pattern.compile("(?i)(?<![\\w$#.\"])ROWID(?![\\w$#\"])");
  /** column.existsNode(xpath) of an XML column, as the function EXISTSNODE(column, xpath). */
  private static final Pattern EXISTS_NODE =
      Pattern.compile("(?i)((?:\"[^\"]+\"|[\\w$#]+)\\s*\\.\\s*(?:\"[^\"]+\"|[\\w$#]+))\\s*\\.\\s*existsNode\\s*\\(");

  /** A table with its alias, followed by the nested-table reads of its rows and theirs. */
  private static final Pattern NESTED_READS = Pattern.compile(
      "(?i)([A-Za-z][\\w$#]*(?:\\.[A-Za-z][\\w$#]*)?)\\s+(\\w+)((?:\\s*,\\s*TABLE\\s*\\(\\s*\\w+\\s*\\.\\s*\\w+\\s*\\)"
      + "\\s*(?:\\(\\+\\))?\\s*\\w+)+)");
  private static final Pattern NESTED_READ = Pattern.compile(
      "(?i)\\s*,\\s*TABLE\\s*\\(\\s*(\\w+)\\s*\\.\\s*(\\w+)\\s*\\)\\s*(\\(\\+\\))?\\s*(\\w+)");
  private static final Pattern DROP_TABLE =
      Pattern.compile("(?i)\\s*drop\\s+table\\s+([A-Za-z][\\w$#]*(?:\\.[A-Za-z][\\w$#]*)?)\\s*");

  private HostSql() {
  }

  /**
   * The storage table of a nested-table column.
   *
   * @param table the table (or storage table) that has the column, as the SQL names it
   * @param column the nested-table column
   * @return the name of the table that keeps the column's nested rows
   */
  public static String nestedTable(String table, String column) {
    return table + "$" + column.toUpperCase();
  }

  /**
   * @param sql the SQL text as the code sends it
   * @return the SQL text for H2
   */
  static String translate(String sql) {
    sql = OuterJoins.translate(sql);
    sql = Cursors.translate(sql);
    sql = ROWID.matcher(sql).replaceAll("_ROWID_");
    sql = EXISTS_NODE.matcher(sql).replaceAll("EXISTSNODE($1, ");
    // Any parameter name is stored, unlike the database, which rejects a parameter it does not
    // know.
    Matcher m = ALTER_SESSION.matcher(sql);
    if (m.matches()) {
      String value = m.group(2).startsWith("'") ? m.group(2) : "'" + m.group(2) + "'";
      return "MERGE INTO SYS.HOST_NLS (SESSION_ID, PARAMETER, VALUE) KEY(SESSION_ID, PARAMETER) VALUES (SESSION_ID(), '"
          + m.group(1).toUpperCase() + "', " + value + ")";
    }
    // The serial number is not checked, unlike the database, which kills only the session with
    // that serial number.
    m = KILL_SESSION.matcher(sql);
    if (m.matches())
      return "CALL ABORT_SESSION(" + m.group(1) + ")";
    m = DROP_TABLE.matcher(sql);
    if (m.matches())
      return "CALL SYS.HOST_DROP_TABLE('" + m.group(1) + "')";
    sql = nestedReads(sql);
    return SELECT_USER.matcher(sql).replaceAll("select user as \"USER\" from");
  }

  /** Turns each nested-table read into a join of the storage table on the set id. */
  private static String nestedReads(String sql) {
    Matcher m = NESTED_READS.matcher(sql);
    StringBuffer out = new StringBuffer();
    while (m.find()) {
      Map<String, String> tables = new HashMap<String, String>();
      tables.put(m.group(2).toUpperCase(), m.group(1));
      StringBuilder joins = new StringBuilder(m.group(1)).append(' ').append(m.group(2));
      Matcher read = NESTED_READ.matcher(m.group(3));
      boolean known = true;
      while (read.find()) {
        String parent = tables.get(read.group(1).toUpperCase());
        if (parent == null) {
          known = false;
          break;
        }
        String storage = nestedTable(parent, read.group(2));
        tables.put(read.group(4).toUpperCase(), storage);
        joins.append(read.group(3) == null ? " JOIN " : " LEFT JOIN ").append(storage).append(' ')
            .append(read.group(4)).append(" ON ").append(read.group(4)).append(".NESTED_TABLE_ID = ")
            .append(read.group(1)).append('.').append(read.group(2));
      }
      m.appendReplacement(out, Matcher.quoteReplacement(known ? joins.toString() : m.group()));
    }
    m.appendTail(out);
    return out.toString();
  }

  /**
   * SYS.HOST_DROP_TABLE: drops a table and the storage tables of its nested-table columns.
   */
  public static void dropTable(Connection conn, String table) throws SQLException {
    String schema = null;
    String name = table.toUpperCase();
    if (name.indexOf('.') >= 0) {
      schema = name.substring(0, name.indexOf('.'));
      name = name.substring(name.indexOf('.') + 1);
    }
    try (Statement stmt = conn.createStatement()) {
      stmt.execute("DROP TABLE " + table);
      List<String> storage = new ArrayList<String>();
      try (ResultSet rs = conn.getMetaData().getTables(null, (schema == null) ? conn.getSchema() : schema,
          name.replace("_", "\\_") + "$%", new String[] {"BASE TABLE", "TABLE"})) {
        while (rs.next())
          storage.add(rs.getString("TABLE_SCHEM") + ".\"" + rs.getString("TABLE_NAME") + "\"");
      }
      for (String nested : storage)
        stmt.execute("DROP TABLE " + nested);
    }
  }

  /** EMPTY_BLOB(): a BLOB of no bytes. */
  public static byte[] emptyBlob() {
    return new byte[0];
  }

  /** TO_NUMBER(text): the number that a text writes; a text that writes none is an error. */
  public static BigDecimal toNumber(String text) {
    return (text == null) ? null : new BigDecimal(text.trim());
  }

  /** EXISTSNODE(document, xpath): 1 if the XPath selects a node of the XML document, else 0. */
  public static Integer existsNode(String document, String xpath) throws Exception {
    if (document == null || xpath == null)
      return null;
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new InputSource(new StringReader(document)));
    return (XPathFactory.newInstance().newXPath().evaluate(xpath, doc, XPathConstants.NODE) != null) ? 1 : 0;
  }
}
