/*
 * Exercises DataMiningServer against a live Oracle database whose SID, user and password come from
 * hostdb.* system properties. The tests cover opening and closing sessions, the error codes for a
 * wrong password, a null session and malformed URLs, and the SQLException from MessageLog when its
 * table is gone. The tests share no state beyond the database. The wrong-password test reads
 * ODM_MESSAGE_LOG, so the log-table test must always rename that table back.
 */
package oracle.dmt.odm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dmt.dmutil.base.Enumerations;
import oracle.dmt.dmutil.messagelog.MessageLog;

import org.junit.Test;

public class DataMiningServerTest {

  /**
   * Thin-driver URL to port 1521 on localhost, where only the SID can be changed; each property
   * has a fallback when it is not set.
   */
  public static final String URL = "jdbc:oracle:thin:@localhost:1521:" + System.getProperty("hostdb.sid", "ODM");
  public static final String USER = System.getProperty("hostdb.user", "ODM");
  public static final String PASSWORD = System.getProperty("hostdb.password", "ODM");

  @Test
  public void loginAndLogout() throws Exception {
    DataMiningServer server = new DataMiningServer(URL, USER, PASSWORD);
    Connection conn = server.login();
    Connection second = server.login();
    assertEquals(USER, conn.getUser());
    assertEquals(URL, conn.getURL());
    java.sql.Connection db = conn.getDBConnection();
    // Logging out the second session must leave the first session's database connection open, and
    // only the logout of the session it came from closes it.
    server.logout(second);
    assertFalse(db.isClosed());
    server.logout(conn);
    assertTrue(db.isClosed());
  }

  @Test
  public void wrongPasswordIsRefusedAndLogged() throws Exception {
    try {
      new DataMiningServer(URL, USER, PASSWORD + "-wrong").login();
      fail("login with a wrong password");
    }
    catch (ODMException e) {
      assertEquals(41011, e.getErrorCode());
    }
    // A separate, valid session reads the log; the count is checked above zero rather than equal
    // to one, so entries from earlier refusals do not fail it.
    Connection conn = new DataMiningServer(URL, USER, PASSWORD).login();
    PreparedStatement stmt = conn.getDBConnection().prepareStatement(
        "SELECT COUNT(*) FROM ODM_MESSAGE_LOG WHERE MESSAGE_ID = 41011 AND MESSAGE_TYPE = 'INTERNAL_ERROR'");
    ResultSet rs = stmt.executeQuery();
    rs.next();
    assertTrue(rs.getInt(1) > 0);
    stmt.close();
  }

  @Test
  public void aMessageThatCannotBeLoggedIsReported() throws Exception {
    Connection conn = new DataMiningServer(URL, USER, PASSWORD).login();
    java.sql.Connection db = conn.getDBConnection();
    // Renaming the log table makes the insert inside recordDiagnosticMessage fail; the finally
    // block renames it back even when the assertion fails, so later tests can still read the log.
    db.createStatement().execute("ALTER TABLE ODM_MESSAGE_LOG RENAME TO ODM_MESSAGE_LOG_AWAY");
    try {
      MessageLog.recordDiagnosticMessage(db, Enumerations.MessageType.ERROR, Enumerations.MessageLevel.CRITICAL,
          Enumerations.MessageGroup.ODM_FOUNDATION, USER, "test", "0", 1, 41011, "text", null, null, null, null, 1);
      fail("logged without a log table");
    }
    catch (SQLException e) {
      // the insert into the missing table is what failed
    }
    finally {
      db.createStatement().execute("ALTER TABLE ODM_MESSAGE_LOG_AWAY RENAME TO ODM_MESSAGE_LOG");
      new DataMiningServer(URL, USER, PASSWORD).logout(conn);
    }
  }

  @Test
  public void logoutOfNullConnection() throws Exception {
    try {
      // A null session is refused with 41001, the same code as a null URL below.
      new DataMiningServer(URL, USER, PASSWORD).logout(null);
      fail("logout of null");
    }
    catch (InvalidArgumentException e) {
      assertEquals(41001, e.getErrorCode());
    }
  }

  @Test
  public void malformedUrlsAreRefused() {
    // Each case pairs a URL with its expected code: null gives 41001, while a wrong subprotocol, a
    // missing SID and a non-numeric port each give 41015.
    String[][] cases = {
      {null, "41001"},
      {"jdbc:odbc:thin:@host:1521:sid", "41015"},
      {"jdbc:oracle:thin:@host:1521", "41015"},
      {"jdbc:oracle:thin:@host:port:sid", "41015"},
    };
    for (String[] c : cases) {
      try {
        new DataMiningServer(c[0], USER, PASSWORD);
        fail("accepted " + c[0]);
      }
      catch (InvalidArgumentException e) {
        // The URL is the assertion message, so a failure names its case.
        assertEquals(c[0], Integer.parseInt(c[1]), e.getErrorCode());
      }
    }
  }
}
