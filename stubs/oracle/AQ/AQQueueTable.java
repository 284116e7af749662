package oracle.AQ;

/**
 * Stand-in for the queueing library's queue table handle: names the table that holds a
 * schema's queues.
 */
public class AQQueueTable {

  private final String m_owner;
  private final String m_name;

  public AQQueueTable(String owner, String name) {
    m_owner = owner;
    m_name = name;
  }
}
