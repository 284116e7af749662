/*
 * Takes off the queue table, through the session's connection, the oldest message of its queue
 * that a selector naming one property accepts.
 */
package oracle.jms;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueReceiver;

/**
 * Stand-in for the queueing library's queue receiver: takes the oldest message of its queue
 * that its selector accepts off the queue table. A selector is a property compared with a value:
 * TASKID=42 matches a number property and TASKID='42' a string one, as the queue's rows keep
 * string values quoted.
 */
public class AQjmsQueueReceiver implements QueueReceiver {

  /**
   * Only one property compared for equality is accepted here, while JMS selectors allow full
   * conditions with AND, OR and comparisons.
   */
  private static final Pattern SELECTOR = Pattern.compile("\\s*(\\w+)\\s*=\\s*('[^']*'|[^'\\s]+)\\s*");

  private final AQjmsSession m_session;
  private final AQjmsSession.AQjmsQueue m_queue;
  private final String m_selector;

  AQjmsQueueReceiver(AQjmsSession session, AQjmsSession.AQjmsQueue queue, String selector) {
    m_session = session;
    m_queue = queue;
    m_selector = selector;
  }

  public Message receiveNoWait() throws JMSException {
    try {
      PreparedStatement select = m_session.getDBConnection().prepareStatement(
          "SELECT MSGID, PROPERTIES, USER_DATA FROM " + m_queue.table()
          + " WHERE Q_NAME = ? ORDER BY ENQ_TIME, MSGID");
      select.setString(1, m_queue.getQueueName());
      ResultSet rs = select.executeQuery();
      Message found = null;
      while (found == null && rs.next()) {
        Map<String, Object> properties = new HashMap<String, Object>();
        for (String line : rs.getString(2).split("\n"))
          if (line.indexOf('=') > 0)
            properties.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
        if (accepts(properties) && dequeue(rs.getString(1)))
          found = AQjmsSession.textMessage(rs.getString(1), properties, rs.getString(3));
      }
      select.close();
      return found;
    }
    catch (SQLException e) {
      throw AQjmsSession.jmsException(e);
    }
  }

  private boolean accepts(Map<String, Object> properties) throws JMSException {
    if (m_selector == null)
      return true;
    Matcher m = SELECTOR.matcher(m_selector);
    if (!m.matches())
      throw new JMSException("Selector not supported by the queue stand-in: " + m_selector);
    Object value = properties.get(m.group(1));
    return value != null && value.toString().equals(m.group(2));
  }

  private boolean dequeue(String messageID) throws SQLException {
    PreparedStatement delete = m_session.getDBConnection().prepareStatement(
        "DELETE FROM " + m_queue.table() + " WHERE MSGID = ?");
    delete.setString(1, messageID);
    boolean taken = delete.executeUpdate() == 1;
    delete.close();
    return taken;
  }

  public Queue getQueue() {
    return m_queue;
  }

  public String getMessageSelector() {
    return m_selector;
  }

  /**
   * Does nothing here, whereas a JMS consumer's close releases it.
   */
  public void close() {
  }

  /**
   * Throws here instead of blocking until a message arrives, as JMS receive does.
   */
  public Message receive() throws JMSException {
    throw new JMSException("Not supported by the queue stand-in");
  }

  public Message receive(long timeout) throws JMSException {
    throw new JMSException("Not supported by the queue stand-in");
  }

  public MessageListener getMessageListener() throws JMSException {
    throw new JMSException("Not supported by the queue stand-in");
  }

  public void setMessageListener(MessageListener listener) throws JMSException {
    throw new JMSException("Not supported by the queue stand-in");
  }
}
