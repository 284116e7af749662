package oracle.jdbc.pool;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

import hostdb.HostDatabase;

/**
 * Stand-in for the driver's pooled data source: one physical connection to the host database,
 * handed out as logical connections. As JDBC says, a new logical connection closes the one
 * handed out before it, and closing a logical connection leaves the physical one open.
 */
public class OracleConnectionPoolDataSource {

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
   * Opens the physical connection.
   *
   * @return the pooled connection
   * @throws SQLException the database refuses the url, user or password
   */
  public PooledConnection getPooledConnection() throws SQLException {
    return new Pooled(HostDatabase.connect(m_url, m_user, m_password));
  }

  private static final class Pooled implements PooledConnection {
    private final Connection m_physical;
    private boolean[] m_logicalClosed;

    Pooled(Connection physical) {
      m_physical = physical;
    }

    public synchronized Connection getConnection() throws SQLException {
      if (m_logicalClosed != null)
        m_logicalClosed[0] = true;
      final boolean[] closed = {false};
      m_logicalClosed = closed;
      return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
          new Class[] {Connection.class}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("close")) {
              closed[0] = true;
              return null;
            }
            if (name.equals("isClosed"))
              return closed[0] || m_physical.isClosed();
            if (closed[0])
              throw new SQLException("Logical connection is closed");
            try {
              return method.invoke(m_physical, args);
            }
            catch (InvocationTargetException e) {
              throw e.getCause();
            }
          });
    }

    public void close() throws SQLException {
      m_physical.close();
    }

    public void addConnectionEventListener(ConnectionEventListener listener) {
    }

    public void removeConnectionEventListener(ConnectionEventListener listener) {
    }

    public void addStatementEventListener(StatementEventListener listener) {
    }

    public void removeStatementEventListener(StatementEventListener listener) {
    }
  }
}
