package oracle.sql;

/**
 * Stand-in for the driver's BLOB locator. It holds the column's bytes in memory; what is put
 * into it reaches the table when it is bound to an UPDATE with setBLOB.
 */
public class BLOB {

  private byte[] m_bytes;

  public BLOB(byte[] bytes) {
    m_bytes = (bytes == null) ? new byte[0] : bytes;
  }

  /** @return the length of the value in bytes */
  public long length() {
    return m_bytes.length;
  }

  /**
   * @param pos the position of the first byte, from 1
   * @param length the number of bytes
   * @return the bytes
   */
  public byte[] getBytes(long pos, int length) {
    byte[] part = new byte[length];
    System.arraycopy(m_bytes, (int) pos - 1, part, 0, length);
    return part;
  }

  /**
   * Writes bytes from a position on, growing the value where needed.
   *
   * @param pos the position of the first byte, from 1
   * @param bytes the bytes to write
   * @return the number of bytes written
   */
  public int putBytes(long pos, byte[] bytes) {
    // Only memory changes; the driver's putBytes writes into the database at once.
    int end = (int) pos - 1 + bytes.length;
    if (end > m_bytes.length) {
      byte[] grown = new byte[end];
      System.arraycopy(m_bytes, 0, grown, 0, m_bytes.length);
      m_bytes = grown;
    }
    System.arraycopy(bytes, 0, m_bytes, (int) pos - 1, bytes.length);
    return bytes.length;
  }

  /** @return all the bytes of the value */
  public byte[] getBytes() {
    return m_bytes;
  }
}
