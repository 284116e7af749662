/*
 * Parses the call text once, at creation, into one slot per argument, each either a ? parameter
 * index or a literal value. Set calls store values by parameter index. Execute builds the argument
 * array from literals and stored values, runs the registered procedure with the caller's session
 * as the default connection, and keeps the array. Get calls then read back whatever the procedure
 * wrote into a slot, converted to the getter's return type.
 */
package hostdb;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.driver.OracleCallableStatement;
import oracle.sql.BLOB;
import oracle.sql.Datum;

/**
 * Part of the host database stand-in: a call statement. It takes the call forms that the code
 * sends ({ call P.X(?, ...) }, { ? = call P.X(?) }, begin P.X('a'); end;), with ? parameters
 * and literal arguments, runs the procedure registered under that name in {@link Procedures}
 * in the caller's session, and hands back what the procedure puts into its OUT arguments.
 */
final class HostCall implements InvocationHandler {

  /** The code of a call that runs in a session. */
  interface Body {
    void run() throws Exception;
  }

  private static final Pattern CALL = Pattern.compile(
      "(?is)\\s*(?:\\{\\s*(\\?\\s*=\\s*)?call\\s+|begin\\s+|call\\s+)([\\w$#.\"]+)\\s*(?:\\((.*)\\))?"
      + "\\s*;?\\s*(?:end\\s*;)?\\s*\\}?\\s*");

  private final Connection m_conn;
  private final String m_name;
  /** Per argument: the index of its ? parameter, or null for a literal. */
  private final List<Integer> m_parameterOf = new ArrayList<Integer>();
  private final List<Object> m_literals = new ArrayList<Object>();
  private final Map<Integer, Object> m_in = new HashMap<Integer, Object>();
  private Object[] m_args;
  private boolean m_wasNull;

  static boolean isCall(String sql) {
    return CALL.matcher(sql).matches();
  }

  static OracleCallableStatement statement(Connection conn, String sql) throws SQLException {
    return HostJdbc.proxy(OracleCallableStatement.class, new HostCall(conn, sql));
  }

  private HostCall(Connection conn, String sql) throws SQLException {
    Matcher m = CALL.matcher(sql);
    if (!m.matches())
      throw new SQLException("Not a call: " + sql, "42000");
    m_conn = conn;
    m_name = m.group(2);
    int parameter = 1;
    if (m.group(1) != null)
      addArgument(parameter++, null);
    if (m.group(3) != null && m.group(3).trim().length() > 0) {
      for (String arg : splitArguments(m.group(3))) {
        arg = arg.replaceFirst("(?s)^\\s*\\w+\\s*=>", "").trim();
        if (arg.equals("?"))
          addArgument(parameter++, null);
        else
          addArgument(null, literal(arg));
      }
    }
  }

  private void addArgument(Integer parameter, Object literal) {
    m_parameterOf.add(parameter);
    m_literals.add(literal);
  }

  private static List<String> splitArguments(String text) {
    List<String> parts = new ArrayList<String>();
    int depth = 0;
    boolean quoted = false;
    int start = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\'')
        quoted = !quoted;
      else if (!quoted && c == '(')
        depth++;
      else if (!quoted && c == ')')
        depth--;
      else if (!quoted && depth == 0 && c == ',') {
        parts.add(text.substring(start, i));
        start = i + 1;
      }
    }
    parts.add(text.substring(start));
    return parts;
  }

  private static Object literal(String arg) {
    if (arg.startsWith("'") && arg.endsWith("'"))
      return arg.substring(1, arg.length() - 1).replace("''", "'");
    if (arg.equalsIgnoreCase("NULL"))
      return null;
    if (arg.equalsIgnoreCase("TRUE") || arg.equalsIgnoreCase("FALSE"))
      return Boolean.valueOf(arg);
    if (arg.equalsIgnoreCase("SYSDATE"))
      return new Timestamp(System.currentTimeMillis());
    try {
      return new BigDecimal(arg);
    }
    catch (NumberFormatException e) {
      return arg;
    }
  }

  private int position(int parameter) throws SQLException {
    int position = m_parameterOf.indexOf(parameter);
    if (position < 0)
      throw new SQLException("Invalid parameter index " + parameter + " for " + m_name, "07009");
    return position;
  }

  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    String name = method.getName();
    if (name.equals("execute") || name.equals("executeUpdate")) {
      execute();
      return name.equals("execute") ? (Object) false : (Object) 0;
    }
    if (name.equals("getConnection"))
      return m_conn;
    // registerOutParameter and close are ignored here, so any argument can be read after execute
    // whether registered or not, and the statement stays usable after close, whereas JDBC expects
    // OUT parameters registered before execution and rejects calls on a closed statement.
    if (name.equals("close") || name.equals("registerOutParameter") || name.equals("clearWarnings"))
      return null;
    if (name.equals("clearParameters")) {
      m_in.clear();
      return null;
    }
    if (name.equals("wasNull"))
      return m_wasNull;
    if (name.startsWith("set") && args != null && args.length >= 2 && args[0] instanceof Integer) {
      Object value = name.equals("setNull") ? null : args[1];
      if (value instanceof Datum)
        value = ((Datum) value).getBytes();
      else if (value instanceof BLOB)
        value = ((BLOB) value).getBytes();
      position((Integer) args[0]);
      m_in.put((Integer) args[0], value);
      return null;
    }
    if (name.startsWith("get") && args != null && args.length == 1 && args[0] instanceof Integer) {
      if (m_args == null)
        throw new SQLException("The call has not been executed", "24000");
      Object value = m_args[position((Integer) args[0])];
      m_wasNull = (value == null);
      return convert(value, method.getReturnType());
    }
    throw new SQLException("Not supported by the host's call statement: " + name, "0A000");
  }

  private void execute() throws SQLException {
    final Object[] args = new Object[m_parameterOf.size()];
    for (int i = 0; i < args.length; i++) {
      Integer parameter = m_parameterOf.get(i);
      args[i] = (parameter == null) ? m_literals.get(i) : m_in.get(parameter);
    }
    final Procedures.Procedure procedure = Procedures.lookup(m_name);
    try {
      HostDatabase.runInSession(m_conn, new Body() {
        public void run() throws Exception {
          procedure.call(HostJdbc.sameSession(m_conn), args);
        }
      });
    }
    catch (SQLException e) {
      throw e;
    }
    catch (Exception e) {
      throw new SQLException("Uncaught exception in " + m_name + ": " + e, "HY000", e);
    }
    m_args = args;
  }

  private static Object convert(Object value, Class<?> type) throws SQLException {
    if (type == String.class)
      return (value == null) ? null : value.toString();
    if (type == int.class)
      return (value == null) ? 0 : ((Number) value).intValue();
    if (type == long.class)
      return (value == null) ? 0L : ((Number) value).longValue();
    if (type == double.class)
      return (value == null) ? 0.0 : ((Number) value).doubleValue();
    if (type == float.class)
      return (value == null) ? 0.0f : ((Number) value).floatValue();
    if (type == boolean.class)
      return (value != null) && ((value instanceof Boolean) ? (Boolean) value : ((Number) value).intValue() != 0);
    if (type == BigDecimal.class)
      return (value == null || value instanceof BigDecimal) ? value : new BigDecimal(value.toString());
    if (type.isInstance(value) || value == null)
      return value;
    throw new SQLException("Cannot read " + value.getClass().getName() + " as " + type.getName(), "22005");
  }
}
