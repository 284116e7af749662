package hostdb;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

  private HostSql() {
  }

  /**
   * @param sql the SQL text as the code sends it
   * @return the SQL text for H2
   */
  static String translate(String sql) {
    sql = OuterJoins.translate(sql);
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
}
