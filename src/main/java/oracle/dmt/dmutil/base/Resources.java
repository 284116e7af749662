package oracle.dmt.dmutil.base;

import java.sql.Connection;

/**
 * The messages of the message log service (13xxx). They have no text in the resource bundles,
 * so a message is its number followed by its parameters.
 */
public class Resources {

  /**
   * Prepares the resources for the given connection. The messages carry no localized text, so
   * nothing is read from the connection.
   *
   * @param connection the database connection, may be null
   */
  public void init(Connection connection) {
  }

  /**
   * Returns the message for a message number.
   *
   * @param messageID the message number
   * @param parameters the values that go into the message, may be null
   * @return the message
   */
  public String getMessage(String messageID, Object[] parameters) {
    // For example, ("13001", {"a", 5}) gives "13001: a, 5". A null or empty array gives the number
    // alone, and a null parameter prints as "null".
    StringBuffer message = new StringBuffer(messageID);
    if (parameters != null) {
      for (int i = 0; i < parameters.length; i++)
        message.append(i == 0 ? ": " : ", ").append(parameters[i]);
    }
    return message.toString();
  }
}
