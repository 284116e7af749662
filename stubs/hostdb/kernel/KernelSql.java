// Part of the stand-in for the host database's mining kernel: the SQL helpers its packages share.
package hostdb.kernel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Statements, queries and argument values of the kernel's procedures.
 */
final class KernelSql {

  private KernelSql() {
  }

  static String str(Object value) {
    return (value == null) ? null : value.toString();
  }

  static int num(Object value) {
    return (value == null) ? 0 : ((Number) value).intValue();
  }

  /** A text as an SQL string literal. */
  static String lit(String text) {
    return "'" + text.replace("'", "''") + "'";
  }

  static void exec(Connection s, String sql) throws SQLException {
    try (Statement stmt = s.createStatement()) {
      stmt.execute(sql);
    }
  }

  static void update(Connection s, String sql, Object... args) throws SQLException {
    try (PreparedStatement stmt = s.prepareStatement(sql)) {
      for (int i = 0; i < args.length; i++)
        stmt.setObject(i + 1, args[i]);
      stmt.executeUpdate();
    }
  }

  static List<Object[]> rows(Connection s, String sql, Object... args) throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    try (PreparedStatement stmt = s.prepareStatement(sql)) {
      for (int i = 0; i < args.length; i++)
        stmt.setObject(i + 1, args[i]);
      try (ResultSet rs = stmt.executeQuery()) {
        int n = rs.getMetaData().getColumnCount();
        while (rs.next()) {
          Object[] row = new Object[n];
          for (int i = 0; i < n; i++)
            row[i] = rs.getObject(i + 1);
          rows.add(row);
        }
      }
    }
    return rows;
  }

  /** The column names of a table, in order. */
  static List<String> columns(Connection s, String table) throws SQLException {
    List<String> columns = new ArrayList<String>();
    try (Statement stmt = s.createStatement();
         ResultSet rs = stmt.executeQuery("SELECT * FROM " + table + " WHERE 1 = 0")) {
      ResultSetMetaData meta = rs.getMetaData();
      for (int i = 1; i <= meta.getColumnCount(); i++)
        columns.add(meta.getColumnName(i));
    }
    return columns;
  }
}
