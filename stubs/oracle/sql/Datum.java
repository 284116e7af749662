package oracle.sql;

/**
 * Stand-in for the driver's SQL value class: a value held as its bytes.
 */
public abstract class Datum {

  private final byte[] m_bytes;

  protected Datum(byte[] bytes) {
    m_bytes = bytes;
  }

  /** @return the bytes of the value */
  public byte[] getBytes() {
    return m_bytes;
  }
}
