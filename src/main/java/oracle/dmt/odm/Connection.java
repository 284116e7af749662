package oracle.dmt.odm;

import java.util.Locale;

/**
 * A connection to the data mining server, as returned by
 * {@link DataMiningServer#login()}.
 */
public interface Connection {

  /**
   * Returns the database connection.
   *
   * @return the JDBC connection
   */
  java.sql.Connection getDBConnection();

  /**
   * Returns the locale used for messages.
   *
   * @return the locale
   */
  Locale getLocale();

  /**
   * Returns the user name.
   *
   * @return the user
   */
  String getUser();

  /**
   * Returns the password.
   *
   * @return the password
   */
  String getPassword();

  /**
   * Returns the JDBC url of the server.
   *
   * @return the url
   */
  String getURL();
}
