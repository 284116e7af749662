package oracle.gss.util;

import java.nio.charset.Charset;

/**
 * Stand-in for the globalization library: the database character set names that the host
 * stand-in reports, and the Java charsets they stand for.
 */
public class JNLS {

  private static final String[][] CHARSETS = {
    {"AL32UTF8", "UTF-8"}, {"UTF8", "UTF-8"}, {"US7ASCII", "US-ASCII"},
    {"WE8ISO8859P1", "ISO-8859-1"}, {"WE8MSWIN1252", "windows-1252"}
  };

  /**
   * @param name a database character set name
   * @return its id, or -1 for a name that is not known
   */
  public static int getCharsetID(String name) {
    for (int i = 0; i < CHARSETS.length; i++)
      if (CHARSETS[i][0].equalsIgnoreCase(name))
        return i;
    return -1;
  }

  /**
   * @param id an id from getCharsetID
   * @return the Java charset
   */
  public static Charset getJavaCharset(int id) {
    return Charset.forName(CHARSETS[id][1]);
  }
}
