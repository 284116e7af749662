package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import hostdb.HostDatabase;

/**
 * Stand-in for the JDBC driver. It serves the thin URL (jdbc:oracle:thin:@host:port:sid) and
 * the server-side URL (jdbc:oracle:kprb:) from the in-process host database.
 */
public class OracleDriver implements Driver {

  static {
    try {
      DriverManager.registerDriver(new OracleDriver());
    }
    catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  /**
   * Returns the connection of the database session that the calling code runs in.
   *
   * @return the server-side default connection
   */
  public Connection defaultConnection() throws SQLException {
    return HostDatabase.defaultConnection();
  }

  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url))
      return null;
    return HostDatabase.connect(url, info.getProperty("user"), info.getProperty("password"));
  }

  public boolean acceptsURL(String url) {
    // Only thin and kprb URLs are accepted here; the real driver also accepts oci URLs.
    return url != null && (url.startsWith("jdbc:oracle:thin:") || url.startsWith("jdbc:oracle:kprb:"));
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion() {
    return 1;
  }

  public int getMinorVersion() {
    return 0;
  }

  public boolean jdbcCompliant() {
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }
}
