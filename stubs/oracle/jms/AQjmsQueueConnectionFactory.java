package oracle.jms;

import java.lang.reflect.Proxy;
import java.sql.Connection;

import javax.jms.JMSException;
import javax.jms.QueueConnection;

/**
 * Stand-in for the queueing library's JMS connection factory: a queue connection over a JDBC
 * connection, whose queues are rows of a table in the database (see {@link AQjmsSession}).
 */
public class AQjmsQueueConnectionFactory {

  /**
   * @param conn the JDBC connection that sessions of the queue connection work through
   * @return the queue connection
   */
  public static QueueConnection createQueueConnection(final Connection conn) throws JMSException {
    return (QueueConnection) Proxy.newProxyInstance(QueueConnection.class.getClassLoader(),
        new Class[] {QueueConnection.class}, (proxy, method, args) -> {
          String name = method.getName();
          if (name.equals("createQueueSession"))
            return new AQjmsSession(conn, (Boolean) args[0]);
          if (name.equals("start") || name.equals("stop") || name.equals("close"))
            return null;
          // Start and stop do nothing here, and other connection methods, such as getMetaData,
          // throw.
          throw new JMSException("Not supported by the queue stand-in: " + name);
        });
  }
}
