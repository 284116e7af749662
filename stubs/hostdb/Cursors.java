package hostdb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the host database stand-in: the CURSOR(subquery) columns of a query, which H2 does
 * not take. Each becomes a row value that holds the subquery's text, with its references to the
 * enclosing query's tables (alias.column where the alias is declared outside the cursor and not
 * inside it) turned into parameters, and the values of those references for the current row.
 * Reading such a column ({@link #open}) runs the subquery with those values, so that the column's
 * value is a result set of the rows that belong to the current row, as a cursor column gives.
 */
final class Cursors {

  /** The first field of the row value of a cursor column. */
  private static final String MARK = "CURSOR";

  private static final Pattern CURSOR = Pattern.compile("(?i)\\bCURSOR\\s*\\(");
  private static final Pattern REFERENCE = Pattern.compile("(?<![\\w$#.\"])([A-Za-z][\\w$#]*)\\s*\\.\\s*(\"[^\"]+\"|[A-Za-z][\\w$#]*)");

  private Cursors() {
  }

  /**
   * @param sql SQL text
   * @return the text with its cursor columns turned into row values, or the text itself
   */
  static String translate(String sql) {
    Matcher m = CURSOR.matcher(sql);
    int from = 0;
    while (m.find(from)) {
      if (quoted(sql, m.start())) {
        from = m.end();
        continue;
      }
      int open = m.end() - 1;
      int close = OuterJoins.closing(sql, open);
      String query = sql.substring(open + 1, close);
      String outer = sql.substring(0, m.start()) + " " + sql.substring(close + 1);

      StringBuilder inner = new StringBuilder();
      List<String> references = new ArrayList<String>();
      Matcher ref = REFERENCE.matcher(query);
      int last = 0;
      while (ref.find()) {
        String alias = ref.group(1);
        // Only alias.column forms are bound to the outer row. An unqualified outer column stays in
        // the text and is not correlated, unlike a real cursor expression, where such a name
        // resolves to the enclosing query.
        if (quoted(query, ref.start()) || !declared(outer, alias) || declared(query, alias))
          continue;
        inner.append(query, last, ref.start()).append('?');
        references.add(ref.group());
        last = ref.end();
      }
      inner.append(query.substring(last));

      StringBuilder row = new StringBuilder("ROW('").append(MARK).append("', '")
          .append(inner.toString().trim().replace("'", "''")).append('\'');
      for (String reference : references)
        row.append(", ").append(reference);
      row.append(')');
      sql = sql.substring(0, m.start()) + row + sql.substring(close + 1);
      from = m.start() + row.length();
    }
    return sql;
  }

  /**
   * Opens the rows of a cursor column's value.
   *
   * @param conn the connection of the query that gave the value
   * @param value a row value read from a column
   * @return the subquery's rows for the values held, or null if the value is not a cursor's
   */
  static ResultSet open(Connection conn, ResultSet value) throws SQLException {
    int count = value.getMetaData().getColumnCount();
    if (count < 2 || !value.next() || !MARK.equals(value.getString(1)))
      return null;
    PreparedStatement stmt = conn.prepareStatement(value.getString(2));
    for (int i = 3; i <= count; i++)
      stmt.setObject(i - 2, value.getObject(i));
    stmt.closeOnCompletion();
    return stmt.executeQuery();
  }

  /** Whether a name stands in a text on its own (not as alias.column), as a declared alias does. */
  private static boolean declared(String text, String name) {
    Matcher m = Pattern.compile("(?i)(?<![\\w$#.\"])" + Pattern.quote(name) + "(?![\\w$#\"])(?!\\s*\\.)").matcher(text);
    while (m.find())
      if (!quoted(text, m.start()))
        return true;
    return false;
  }

  /** Whether a position of a text is inside a string literal. */
  private static boolean quoted(String text, int position) {
    boolean quoted = false;
    for (int i = 0; i < position; i++)
      if (text.charAt(i) == '\'')
        quoted = !quoted;
    return quoted;
  }
}
