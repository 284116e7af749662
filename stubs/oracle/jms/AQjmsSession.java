/*
 * Keeps each queue's messages as rows of one table reached through the session's JDBC connection,
 * and carries only text messages built as dynamic proxies.
 */
package oracle.jms;

import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.StreamMessage;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

import oracle.AQ.AQQueueTable;

/**
 * Stand-in for the queueing library's JMS session. A queue is kept in its owner's table
 * DMS_QUEUE_TABLE, one row a message (MSGID, Q_NAME, ENQ_TIME, PROPERTIES, USER_DATA), written
 * and read through the session's JDBC connection, so sends and receives belong to that
 * connection's transaction. Text messages with properties are what it carries; a string
 * property is kept quoted.
 */
public class AQjmsSession implements QueueSession {

  static final String QUEUE_TABLE = "DMS_QUEUE_TABLE";

  private final Connection m_conn;
  private final boolean m_transacted;

  AQjmsSession(Connection conn, boolean transacted) {
    m_conn = conn;
    m_transacted = transacted;
  }

  /**
   * @param owner the schema that owns the queue
   * @param name the queue name
   * @return the queue
   */
  public Queue getQueue(String owner, String name) {
    return new AQjmsQueue(owner, name);
  }

  /**
   * @param owner the schema that owns the queue table
   * @param name the table name
   * @return the queue table
   */
  public AQQueueTable getQueueTable(String owner, String name) {
    return new AQQueueTable(owner, name);
  }

  Connection getDBConnection() {
    return m_conn;
  }

  public TextMessage createTextMessage(String text) throws JMSException {
    TextMessage message = createTextMessage();
    message.setText(text);
    return message;
  }

  public TextMessage createTextMessage() {
    return textMessage(null, new HashMap<String, Object>(), null);
  }

  /** A text message held in memory; its properties are kept by name. */
  static TextMessage textMessage(String messageID, final Map<String, Object> properties, String text) {
    final Object[] fields = {messageID, text};
    return (TextMessage) Proxy.newProxyInstance(TextMessage.class.getClassLoader(),
        new Class[] {TextMessage.class}, (proxy, method, args) -> {
          String name = method.getName();
          if (name.equals("getText"))
            return fields[1];
          if (name.equals("setText"))
            fields[1] = args[0];
          else if (name.equals("getJMSMessageID"))
            return fields[0];
          else if (name.equals("setJMSMessageID"))
            fields[0] = args[0];
          else if (name.equals("propertyExists"))
            return properties.containsKey(args[0]);
          else if (name.endsWith("Property") && name.startsWith("set"))
            properties.put((String) args[0], args[1]);
          else if (name.endsWith("Property") && name.startsWith("get")) {
            Object value = properties.get(args[0]);
            // Typed getters return the stored object as is, save the string form for String
            // getters, so the conversions JMS defines between property types are not made.
            return (method.getReturnType() == String.class && value != null) ? value.toString() : value;
          }
          else if (name.equals("getPropertyNames"))
            return java.util.Collections.enumeration(properties.keySet());
          else if (name.equals("toString"))
            return "TextMessage " + fields[0];
          else
            throw new JMSException("Not supported by the queue stand-in: " + name);
          return null;
        });
  }

  public QueueSender createSender(final Queue queue) {
    return (QueueSender) Proxy.newProxyInstance(QueueSender.class.getClassLoader(),
        new Class[] {QueueSender.class}, (proxy, method, args) -> {
          String name = method.getName();
          // Only the one-argument send is served; the other send overloads that JMS defines throw
          // here.
          if (name.equals("send") && args.length == 1) {
            send((AQjmsQueue) queue, (TextMessage) args[0]);
            return null;
          }
          if (name.equals("close"))
            return null;
          if (name.equals("getQueue"))
            return queue;
          throw new JMSException("Not supported by the queue stand-in: " + name);
        });
  }

  private void send(AQjmsQueue queue, TextMessage message) throws JMSException {
    StringBuilder properties = new StringBuilder();
    for (java.util.Enumeration e = message.getPropertyNames(); e.hasMoreElements(); ) {
      String name = (String) e.nextElement();
      Object value = message.getObjectProperty(name);
      properties.append(name).append('=').append(value instanceof String ? "'" + value + "'" : value).append('\n');
    }
    String messageID = "ID:" + UUID.randomUUID().toString().replace("-", "");
    try {
      PreparedStatement stmt = m_conn.prepareStatement("INSERT INTO " + queue.table()
          + " (MSGID, Q_NAME, ENQ_TIME, PROPERTIES, USER_DATA) VALUES (?, ?, ?, ?, ?)");
      stmt.setString(1, messageID);
      stmt.setString(2, queue.getQueueName());
      stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
      stmt.setString(4, properties.toString());
      stmt.setString(5, message.getText());
      stmt.execute();
      stmt.close();
    }
    catch (SQLException e) {
      throw jmsException(e);
    }
    message.setJMSMessageID(messageID);
  }

  static JMSException jmsException(SQLException e) {
    JMSException jms = new JMSException(e.getMessage());
    jms.setLinkedException(e);
    return jms;
  }

  public QueueReceiver createReceiver(Queue queue) {
    return new AQjmsQueueReceiver(this, (AQjmsQueue) queue, null);
  }

  public QueueReceiver createReceiver(Queue queue, String selector) {
    return new AQjmsQueueReceiver(this, (AQjmsQueue) queue, selector);
  }

  public boolean getTransacted() {
    return m_transacted;
  }

  /**
   * Commits the connection even when the session is not transacted, where JMS throws an
   * IllegalStateException.
   */
  public void commit() throws JMSException {
    try {
      m_conn.commit();
    }
    catch (SQLException e) {
      throw jmsException(e);
    }
  }

  /**
   * As with commit, there is no check that the session is transacted, unlike JMS.
   */
  public void rollback() throws JMSException {
    try {
      m_conn.rollback();
    }
    catch (SQLException e) {
      throw jmsException(e);
    }
  }

  /**
   * Does nothing here, whereas JMS close ends the session with its consumers and producers.
   */
  public void close() {
  }

  /**
   * The other message types and the consumers, browsers and topics that JMS sessions offer fail
   * through this here.
   */
  private static JMSException unsupported() {
    return new JMSException("Not supported by the queue stand-in");
  }

  public BytesMessage createBytesMessage() throws JMSException { throw unsupported(); }
  public MapMessage createMapMessage() throws JMSException { throw unsupported(); }
  public Message createMessage() throws JMSException { throw unsupported(); }
  public ObjectMessage createObjectMessage() throws JMSException { throw unsupported(); }
  public ObjectMessage createObjectMessage(Serializable object) throws JMSException { throw unsupported(); }
  public StreamMessage createStreamMessage() throws JMSException { throw unsupported(); }
  public int getAcknowledgeMode() throws JMSException { throw unsupported(); }
  public void recover() throws JMSException { throw unsupported(); }
  public MessageListener getMessageListener() throws JMSException { throw unsupported(); }
  public void setMessageListener(MessageListener listener) throws JMSException { throw unsupported(); }
  public void run() { throw new UnsupportedOperationException(); }
  public MessageProducer createProducer(Destination destination) throws JMSException { throw unsupported(); }
  public MessageConsumer createConsumer(Destination destination) throws JMSException { throw unsupported(); }
  public MessageConsumer createConsumer(Destination destination, String selector) throws JMSException { throw unsupported(); }
  public MessageConsumer createConsumer(Destination destination, String selector, boolean noLocal) throws JMSException { throw unsupported(); }
  public MessageConsumer createSharedConsumer(Topic topic, String name) throws JMSException { throw unsupported(); }
  public MessageConsumer createSharedConsumer(Topic topic, String name, String selector) throws JMSException { throw unsupported(); }
  public Queue createQueue(String name) throws JMSException { throw unsupported(); }
  public Topic createTopic(String name) throws JMSException { throw unsupported(); }
  public TopicSubscriber createDurableSubscriber(Topic topic, String name) throws JMSException { throw unsupported(); }
  public TopicSubscriber createDurableSubscriber(Topic topic, String name, String selector, boolean noLocal) throws JMSException { throw unsupported(); }
  public MessageConsumer createDurableConsumer(Topic topic, String name) throws JMSException { throw unsupported(); }
  public MessageConsumer createDurableConsumer(Topic topic, String name, String selector, boolean noLocal) throws JMSException { throw unsupported(); }
  public MessageConsumer createSharedDurableConsumer(Topic topic, String name) throws JMSException { throw unsupported(); }
  public MessageConsumer createSharedDurableConsumer(Topic topic, String name, String selector) throws JMSException { throw unsupported(); }
  public QueueBrowser createBrowser(Queue queue) throws JMSException { throw unsupported(); }
  public QueueBrowser createBrowser(Queue queue, String selector) throws JMSException { throw unsupported(); }
  public TemporaryQueue createTemporaryQueue() throws JMSException { throw unsupported(); }
  public TemporaryTopic createTemporaryTopic() throws JMSException { throw unsupported(); }
  public void unsubscribe(String name) throws JMSException { throw unsupported(); }

  /** A queue: its owner and name. */
  static final class AQjmsQueue implements Queue {
    private final String m_owner;
    private final String m_name;

    AQjmsQueue(String owner, String name) {
      m_owner = owner;
      m_name = name;
    }

    public String getQueueName() {
      return m_name;
    }

    String table() {
      return (m_owner == null) ? QUEUE_TABLE : m_owner + "." + QUEUE_TABLE;
    }

    public String toString() {
      return m_owner + "." + m_name;
    }
  }
}
