package oracle.dmt.odm.internal;

import java.util.HashMap;

/**
 * A set of work tables that a task creates and drops, each registered under a key such as
 * "DS_NM_AA". Subclasses name the keys of their tables.
 */
public abstract class DMSTableSet
{
  /**
   * The table names by key. A name may be null, when the task has no table of that kind.
   */
  private HashMap m_tables = new HashMap();

  /**
   * Registers a table name under a key, replacing any name registered under it before.
   *
   * @param key the key of the table
   * @param tableName the name of the table, or null
   */
  protected void registerTable(String key, String tableName)
  {
    // HashMap keeps a null name, so a key registered with null and a key never registered both
    // look up as null.
    m_tables.put(key, tableName);
  }

  /**
   * Returns the table name registered under a key.
   *
   * @param key the key of the table
   * @return the table name, or null if none is registered
   */
  protected String lookupTable(String key)
  {
    return (String) m_tables.get(key);
  }
}
