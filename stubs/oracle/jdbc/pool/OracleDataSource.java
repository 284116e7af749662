package oracle.jdbc.pool;

import java.sql.Connection;
import java.sql.SQLException;

import hostdb.HostDatabase;

/**
 * Stand-in for the driver's data source: each connection it gives is a new session of the host
 * database.
 */
public class OracleDataSource {

  private String m_url;
  private String m_user;
  private String m_password;

  public void setURL(String url) {
    m_url = url;
  }

  public void setUser(String user) {
    m_user = user;
  }

  public void setPassword(String password) {
    m_password = password;
  }

  /**
   * Opens a connection.
   *
   * @return the connection
   * @throws SQLException the database refuses the url, user or password
   */
  public Connection getConnection() throws SQLException {
    return HostDatabase.connect(m_url, m_user, m_password);
  }
}
