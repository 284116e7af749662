package oracle.sql;

import java.nio.charset.Charset;

import oracle.gss.util.JNLS;

/**
 * Stand-in for the driver's database character set: converts text into the bytes that the
 * database stores, through the Java charset that the id names.
 */
public class CharacterSet {

  private final Charset m_charset;

  private CharacterSet(Charset charset) {
    m_charset = charset;
  }

  /**
   * @param id a character set id from {@link JNLS#getCharsetID(String)}
   * @return the character set
   */
  public static CharacterSet make(int id) {
    return new CharacterSet(JNLS.getJavaCharset(id));
  }

  /**
   * @param text the text
   * @return its bytes in this character set
   */
  public byte[] convert(String text) {
    return text.getBytes(m_charset);
  }
}
