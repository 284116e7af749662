package oracle.dmt.dmutil.exceptions;

import oracle.dmt.dmutil.base.Resources;

/**
 * A message could not be recorded by the message log service.
 */
public class MessageLogException extends Exception {

  /**
   * @param resources the resources that give the message
   * @param messageID the message number
   */
  public MessageLogException(Resources resources, String messageID) {
    // With no parameters, the message is the bare number.
    this(resources, messageID, null);
  }

  /**
   * @param resources the resources that give the message
   * @param messageID the message number
   * @param parameters the values that go into the message
   */
  public MessageLogException(Resources resources, String messageID, Object[] parameters) {
    // The text is built before the exception exists, so resources must not be null.
    super(resources.getMessage(messageID, parameters));
  }
}
