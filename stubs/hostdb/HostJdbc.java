/*
 * Wraps H2 connections, statements and result sets in dynamic proxies that forward each method by
 * reflection and rethrow the target's own exception. They step in only for a few methods: SQL text
 * is translated or run as a host call, driver-specific setters become byte or string binds, and
 * CURSOR and NUMBER columns read differently. Only the handle made by connection closes its H2
 * session.
 */
package hostdb;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.jdbc.driver.OracleResultSet;
import oracle.sql.BLOB;
import oracle.sql.Datum;

/**
 * Part of the host database stand-in: the connections, statements and result sets that the
 * driver hands out. They wrap H2's own, translate the SQL text on its way in
 * ({@link HostSql}), send calls to the host's procedures ({@link HostCall}), and take the
 * driver's own value types (RAW, BLOB, ROWID).
 */
final class HostJdbc {

  private HostJdbc() {
  }

  /** A connection that closes its H2 session when it is closed. */
  static Connection connection(Connection h2) {
    return proxy(Connection.class, new ConnectionHandler(h2, true));
  }

  /** A second handle on the session of a connection of this class; closing it does nothing. */
  static Connection sameSession(Connection conn) {
    ConnectionHandler handler = (ConnectionHandler) Proxy.getInvocationHandler(conn);
    return proxy(Connection.class, new ConnectionHandler(handler.m_h2, false));
  }

  /** The H2 session of a connection of this class. */
  static Connection h2(Connection conn) {
    return ((ConnectionHandler) Proxy.getInvocationHandler(conn)).m_h2;
  }

  @SuppressWarnings("unchecked")
  static <T> T proxy(Class<T> type, InvocationHandler handler) {
    return (T) Proxy.newProxyInstance(HostJdbc.class.getClassLoader(), new Class[] {type}, handler);
  }

  static Object forward(Object target, Method method, Object[] args) throws Throwable {
    try {
      return method.invoke(target, args);
    }
    catch (InvocationTargetException e) {
      throw e.getCause();
    }
  }

  private static final class ConnectionHandler implements InvocationHandler {
    private final Connection m_h2;
    private final boolean m_closes;

    ConnectionHandler(Connection h2, boolean closes) {
      m_h2 = h2;
      m_closes = closes;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      String name = method.getName();
      // A handle from sameSession leaves the H2 session open on close, and its isClosed still asks
      // H2 and gives false, unlike JDBC, where a closed connection reports true.
      if (name.equals("close")) {
        if (m_closes)
          m_h2.close();
        return null;
      }
      if ((name.equals("prepareCall") || name.equals("prepareStatement"))
          && HostCall.isCall((String) args[0]))
        return HostCall.statement((Connection) proxy, (String) args[0]);
      if (name.equals("prepareStatement") || name.equals("prepareCall")) {
        args[0] = HostSql.translate((String) args[0]);
        return statement((Connection) proxy, (Statement) forward(m_h2, method, args));
      }
      if (name.equals("createStatement"))
        return statement((Connection) proxy, (Statement) forward(m_h2, method, args));
      return forward(m_h2, method, args);
    }
  }

  private static Statement statement(Connection conn, Statement h2) {
    StatementHandler handler = new StatementHandler(conn, h2);
    if (h2 instanceof CallableStatement)
      return proxy(OracleCallableStatement.class, handler);
    if (h2 instanceof PreparedStatement)
      return proxy(OraclePreparedStatement.class, handler);
    return proxy(Statement.class, handler);
  }

  private static final class StatementHandler implements InvocationHandler {
    private final Connection m_conn;
    private final Statement m_h2;

    StatementHandler(Connection conn, Statement h2) {
      m_conn = conn;
      m_h2 = h2;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      String name = method.getName();
      if (name.equals("getConnection"))
        return m_conn;
      if (args != null && args.length > 0 && args[0] instanceof String
          && (name.startsWith("execute") || name.equals("addBatch"))) {
        String sql = (String) args[0];
        if (HostCall.isCall(sql)) {
          OracleCallableStatement call = HostCall.statement(m_conn, sql);
          call.execute();
          return name.equals("executeUpdate") ? (Object) 0 : (Object) false;
        }
        args[0] = HostSql.translate(sql);
      }
      if (name.equals("setRAW") || name.equals("setROWID") || name.equals("setBLOB")) {
        Object value = args[1];
        byte[] bytes = (value instanceof Datum) ? ((Datum) value).getBytes()
            : (value instanceof BLOB) ? ((BLOB) value).getBytes() : null;
        if (name.equals("setROWID"))
          ((PreparedStatement) m_h2).setString((Integer) args[0], (bytes == null) ? null : new String(bytes));
        else
          ((PreparedStatement) m_h2).setBytes((Integer) args[0], bytes);
        return null;
      }
      Object result = forward(m_h2, method, args);
      if (result instanceof ResultSet)
        return proxy(OracleResultSet.class, new ResultSetHandler((Statement) proxy, (ResultSet) result));
      return result;
    }
  }

  private static final class ResultSetHandler implements InvocationHandler {
    private final Statement m_stmt;
    private final ResultSet m_h2;

    ResultSetHandler(Statement stmt, ResultSet h2) {
      m_stmt = stmt;
      m_h2 = h2;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      String name = method.getName();
      if (name.equals("getStatement"))
        return m_stmt;
      if (name.equals("getBLOB"))
        return new BLOB(m_h2.getBytes((Integer) args[0]));
      if (name.equals("getObject") && args.length == 1) {
        // a CURSOR(...) column reads as the result set of its rows for the current row
        Object value = forward(m_h2, method, args);
        ResultSet cursor = (value instanceof ResultSet) ? Cursors.open(m_stmt.getConnection(), (ResultSet) value) : null;
        return (cursor != null) ? cursor : value;
      }
      if (name.equals("getString")) {
        // a NUMBER reads as its plain digits, as the database gives it
        Object value = forward(m_h2, ResultSet.class.getMethod("getObject", method.getParameterTypes()), args);
        if (value instanceof BigDecimal)
          return ((BigDecimal) value).stripTrailingZeros().toPlainString();
      }
      return forward(m_h2, method, args);
    }
  }
}
