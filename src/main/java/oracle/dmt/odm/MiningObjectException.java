package oracle.dmt.odm;

/**
 * A mining object cannot be created, restored, stored or removed.
 * The message is served by the ODMBundle.
 */
public class MiningObjectException extends ODMException {

  /**
   * @param errCode the error code
   */
  public MiningObjectException(int errCode) {
    super(errCode);
  }

  /**
   * @param errCode the error code
   * @param parameters the parameters for formatting the error message
   */
  public MiningObjectException(int errCode, Object[] parameters) {
    // The parameters are filled, in order, into the message of the error code.
    super(errCode, parameters);
  }
}
