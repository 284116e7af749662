package oracle.dmt.odm;

import java.io.Serializable;

/**
 * The ancestor of the enumerated types of the API. Each instance has a name and an id;
 * subclasses keep the static lists of their instances and hand out their ids.
 */
public abstract class Enum implements Serializable {

  /**
   * The name of the enumerated value.
   */
  private String m_name = null;

  /**
   * The id of the enumerated value within its class.
   */
  private int m_id = -1;

  /**
   * Called by subclasses with the name of the value.
   *
   * @param name the name of the value
   */
  protected Enum(String name) {
    m_name = name;
  }

  /**
   * Returns the name of the value, as it is stored in the database.
   *
   * @return the name
   */
  public String getEnum() {
    return m_name;
  }

  /**
   * Returns the id of the value.
   *
   * @return the id
   */
  public int getID() {
    return m_id;
  }

  /**
   * Sets the id of the value.
   *
   * @param id the id
   */
  protected void setID(int id) {
    // Subclasses call this once from their constructor, with the next value of their own counter.
    m_id = id;
  }

  /**
   * Compares two values by class and name, so a deserialized copy equals the original.
   *
   * @param other the value to compare with
   * @return true if both are the same value
   */
  public boolean isEqual(Enum other) {
    // The id plays no part, and getClass() rather than instanceof keeps values of two enum classes
    // with the same name apart.
    return other != null && other.getClass() == getClass() && m_name.equals(other.m_name);
  }
}
