package oracle.dmt.dmutil.exceptions;

import oracle.dmt.dmutil.base.Resources;

/**
 * A value is longer than its column in the message log.
 */
public class StringTooLongException extends MessageLogException {

  /**
   * @param resources the resources that give the message
   * @param messageID the message number
   * @param parameters the value and its maximum length
   */
  public StringTooLongException(Resources resources, String messageID, Object[] parameters) {
    // The parameters come in the order value, then maximum length, so the message reads the
    // number, the value, then the limit.
    super(resources, messageID, parameters);
  }
}
