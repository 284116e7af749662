package oracle.dmt.odm;

/**
 * An argument supplied to a method is invalid.
 * The message is served by the ODMBundle.
 */
public class InvalidArgumentException extends ODMException {

  /**
   * @param errCode the error code
   */
  public InvalidArgumentException(int errCode) {
    super(errCode);
  }

  /**
   * @param errCode the error code
   * @param parameters the parameters for formatting the error message
   */
  public InvalidArgumentException(int errCode, Object[] parameters) {
    // The parameters are filled into the message of the error code.
    super(errCode, parameters);
  }
}
