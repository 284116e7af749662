package hostdb;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Stand-in for the host database server that the API runs against: one in-process database
 * over embedded H2 in its compatibility mode for this SQL dialect. It is reached by the thin URL
 * (jdbc:oracle:thin:@host:port:sid, host and port unused) and, by code that runs inside it, by
 * the server-side URL (jdbc:oracle:kprb:) and the driver's default connection.
 * <p>
 * It is created on the first connection, as one account that owns a schema of its name, and
 * then loads its dictionary views (hostdb/dictionary.sql), the product's schema and
 * configuration rows (oracle/dmt/odm/odm_schema.sql), its call specs and procedures, and
 * starts its job queue.
 * <p>
 * Settings (system properties): hostdb.sid, the database name (default ODM); hostdb.user and
 * hostdb.password, the account (default ODM/ODM); hostdb.interval, the job queue's period in
 * milliseconds (default 500).
 */
public final class HostDatabase {

  /** The database name, as the thin URL's sid names it. */
  public static final String SID = System.getProperty("hostdb.sid", "ODM");

  /** The account that owns the product's schema; server-side code runs as this user. */
  static final String OWNER = System.getProperty("hostdb.user", "ODM").toUpperCase();

  private static final String OWNER_PASSWORD = System.getProperty("hostdb.password", "ODM");

  private static final String URL = "jdbc:h2:mem:" + SID
      + ";MODE=Oracle;DB_CLOSE_DELAY=-1;DB_CLOSE_ON_EXIT=FALSE;DEFAULT_NULL_ORDERING=HIGH;LOCK_TIMEOUT=60000;NON_KEYWORDS=VALUE,KEY";

  private static boolean s_started = false;

  /** The session that a call spec or a job runs in, for the default connection. */
  private static final ThreadLocal<Connection> s_callSession = new ThreadLocal<Connection>();

  /** A server session of its own for a thread that runs outside any call. */
  private static final ThreadLocal<Connection> s_threadSession = new ThreadLocal<Connection>();

  private HostDatabase() {
  }

  /**
   * Creates the database on the first call.
   */
  public static synchronized void start() throws SQLException {
    if (s_started)
      return;
    Properties account = new Properties();
    account.put("user", OWNER);
    account.put("password", OWNER_PASSWORD);
    Connection conn = org.h2.Driver.load().connect(URL, account);
    Statement stmt = conn.createStatement();
    stmt.execute("CREATE SCHEMA " + OWNER + " AUTHORIZATION " + OWNER);
    stmt.execute("CREATE SCHEMA SYS AUTHORIZATION " + OWNER);
    stmt.close();
    conn.close();
    s_started = true;
    Connection session = open(OWNER, OWNER_PASSWORD);
    runScript(session, "hostdb/dictionary.sql");
    runScript(session, "oracle/dmt/odm/odm_schema.sql");
    session.close();
    Procedures.registerHost();
    JobQueue.start();
  }

  /**
   * Opens a connection for a URL of the driver.
   *
   * @param url a thin or server-side URL
   * @param user the user (thin URL)
   * @param password the password (thin URL)
   * @return the connection
   * @throws SQLException the sid is not this database's, or the account is refused
   */
  public static Connection connect(String url, String user, String password) throws SQLException {
    start();
    // Any thread gets the default connection from this URL, whereas the real server-side driver
    // works only for code running inside the database.
    if (url.startsWith("jdbc:oracle:kprb:"))
      return defaultConnection();
    String sid = url.substring(url.lastIndexOf(':') + 1);
    if (!sid.equalsIgnoreCase(SID))
      throw new SQLException("Listener refused the connection: unknown database " + sid, "08001");
    return open(user, password);
  }

  /**
   * Returns the connection of the session that the calling code runs in: the caller's session
   * inside a call spec or a job, else a server session kept for the thread. Closing it does
   * nothing, as for a server-side default connection.
   */
  public static Connection defaultConnection() throws SQLException {
    start();
    Connection session = s_callSession.get();
    if (session == null) {
      session = s_threadSession.get();
      if (session == null || session.isClosed()) {
        session = HostJdbc.sameSession(open(OWNER, OWNER_PASSWORD));
        session.setAutoCommit(false);
        s_threadSession.set(session);
      }
    }
    return session;
  }

  /**
   * Opens a server session as the owner, for a job.
   */
  static Connection openServerSession() throws SQLException {
    Connection session = open(OWNER, OWNER_PASSWORD);
    session.setAutoCommit(false);
    return session;
  }

  /**
   * Runs code in a session, so that the default connection is that session.
   */
  static void runInSession(Connection session, HostCall.Body body) throws Exception {
    Connection outer = s_callSession.get();
    s_callSession.set(HostJdbc.sameSession(session));
    try {
      body.run();
    }
    finally {
      s_callSession.set(outer);
    }
  }

  private static Connection open(String user, String password) throws SQLException {
    Properties account = new Properties();
    account.put("user", (user == null) ? "" : user);
    account.put("password", (password == null) ? "" : password);
    Connection h2 = org.h2.Driver.load().connect(URL + ";IFEXISTS=TRUE", account);
    Statement stmt = h2.createStatement();
    String schema = h2.getMetaData().getUserName();
    stmt.execute("SET SCHEMA " + schema);
    stmt.execute("SET SCHEMA_SEARCH_PATH " + schema + ", SYS");
    stmt.close();
    return HostJdbc.connection(h2);
  }

  private static void runScript(Connection conn, String resource) throws SQLException {
    InputStream in = HostDatabase.class.getClassLoader().getResourceAsStream(resource);
    if (in == null)
      throw new SQLException("Missing script " + resource);
    StringBuilder script = new StringBuilder();
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
      String line;
      while ((line = reader.readLine()) != null)
        if (!line.trim().startsWith("--"))
          script.append(line).append('\n');
    }
    catch (java.io.IOException e) {
      throw new SQLException(e);
    }
    Statement stmt = conn.createStatement();
    for (String sql : script.toString().split(";\\s*\n"))
      if (sql.trim().length() > 0)
        stmt.execute(sql);
    stmt.close();
    conn.commit();
  }
}
