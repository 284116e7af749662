import java.sql.PreparedStatement;
import java.sql.ResultSet;

import oracle.dmt.dmutil.base.Enumerations;
import oracle.dmt.odm.Connection;
import oracle.dmt.odm.DataMiningServer;
import oracle.dmt.odm.ODMConnection;
import oracle.dmt.odm.ODMException;

/**
 * A caller program of the data mining API: it logs in to the data mining server, runs the
 * jobs through the public API, and logs out.
 * The server is named by the settings hostdb.sid, hostdb.user and hostdb.password.
 */
public class Example {

  public static void main(String[] args) throws Exception {
    String url = "jdbc:oracle:thin:@localhost:1521:" + System.getProperty("hostdb.sid", "ODM");
    String user = System.getProperty("hostdb.user", "ODM");
    String password = System.getProperty("hostdb.password", "ODM");
    DataMiningServer server = new DataMiningServer(url, user, password);

    // J1: log in; a wrong password and a null connection give the API's errors
    Connection conn = server.login();
    System.out.println("Logged in as " + conn.getUser() + " to " + conn.getURL());
    try {
      new DataMiningServer(url, user, password + "x").login();
    }
    catch (ODMException e) {
      System.out.println("Wrong password: " + e.getErrorCode() + " " + e.getMessage());
    }
    try {
      server.logout(null);
    }
    catch (ODMException e) {
      System.out.println("Null connection: " + e.getErrorCode() + " " + e.getMessage());
    }

    // J20: the message log and its trace settings
    System.out.println("Client trace level: "
        + ((ODMConnection) conn).getTraceLevel(Enumerations.MessageSubComponent.ODM_CLIENT).getName());
    PreparedStatement log = conn.getDBConnection().prepareStatement(
        "SELECT MESSAGE_ID, MESSAGE_TYPE, MODULE_ID, MESSAGE_TEXT FROM ODM_MESSAGE_LOG ORDER BY ID");
    ResultSet rs = log.executeQuery();
    while (rs.next())
      System.out.println("Logged: " + rs.getInt(1) + " " + rs.getString(2) + " " + rs.getString(3)
          + " " + rs.getString(4));
    log.close();

    server.logout(conn);
    System.out.println("Logged out");
  }
}
