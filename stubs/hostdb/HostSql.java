package hostdb;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Part of the host database stand-in: turns the SQL text that the code sends into what H2 takes,
 * leaving the code's own SQL as it is written. Also holds the SQL functions the host adds.
 */
public final class HostSql {

  /** Sets a parameter of the current session, as ALTER SESSION does. */
  static final String SET_SESSION_PARAMETER =
      "MERGE INTO SYS.HOST_NLS (SESSION_ID, PARAMETER, VALUE) KEY(SESSION_ID, PARAMETER) VALUES (SESSION_ID(), ?, ?)";

  private static final Pattern SELECT_USER = Pattern.compile("(?i)\\bselect\\s+user\\s+from\\b");
  private static final Pattern ALTER_SESSION =
      Pattern.compile("(?is)\\s*alter\\s+session\\s+set\\s+(\\w+)\\s*=\\s*('(?:[^']|'')*'|\\S+)\\s*");
  private static final Pattern KILL_SESSION =
      Pattern.compile("(?is)\\s*alter\\s+system\\s+kill\\s+session\\s+'\\s*(\\d+)\\s*,\\s*\\d+\\s*'\\s*");
  /** The ROWID pseudo-column, which H2 calls _ROWID_. */
  private static final Pattern ROWID = Pattern.compile("(?i)(?<![\\w$#.\"])ROWID(?![\\w$#\"])");
  /** column.existsNode(xpath) of an XML column, as the function EXISTSNODE(column, xpath). */
  private static final Pattern EXISTS_NODE =
      Pattern.compile("(?i)((?:\"[^\"]+\"|[\\w$#]+)\\s*\\.\\s*(?:\"[^\"]+\"|[\\w$#]+))\\s*\\.\\s*existsNode\\s*\\(");

  private HostSql() {
  }

  /**
   * @param sql the SQL text as the code sends it
   * @return the SQL text for H2
   */
  static String translate(String sql) {
    sql = OuterJoins.translate(sql);
    sql = Cursors.translate(sql);
    sql = ROWID.matcher(sql).replaceAll("_ROWID_");
    sql = EXISTS_NODE.matcher(sql).replaceAll("EXISTSNODE($1, ");
    Matcher m = ALTER_SESSION.matcher(sql);
    if (m.matches()) {
      String value = m.group(2).startsWith("'") ? m.group(2) : "'" + m.group(2) + "'";
      return "MERGE INTO SYS.HOST_NLS (SESSION_ID, PARAMETER, VALUE) KEY(SESSION_ID, PARAMETER) VALUES (SESSION_ID(), '"
          + m.group(1).toUpperCase() + "', " + value + ")";
    }
    m = KILL_SESSION.matcher(sql);
    if (m.matches())
      return "CALL ABORT_SESSION(" + m.group(1) + ")";
    return SELECT_USER.matcher(sql).replaceAll("select user as \"USER\" from");
  }

  /** EMPTY_BLOB(): a BLOB of no bytes. */
  public static byte[] emptyBlob() {
    return new byte[0];
  }

  /** TO_NUMBER(text): the number that a text writes; a text that writes none is an error. */
  public static BigDecimal toNumber(String text) {
    return (text == null) ? null : new BigDecimal(text.trim());
  }

  /** EXISTSNODE(document, xpath): 1 if the XPath selects a node of the XML document, else 0. */
  public static Integer existsNode(String document, String xpath) throws Exception {
    if (document == null || xpath == null)
      return null;
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new InputSource(new StringReader(document)));
    return (XPathFactory.newInstance().newXPath().evaluate(xpath, doc, XPathConstants.NODE) != null) ? 1 : 0;
  }
}
