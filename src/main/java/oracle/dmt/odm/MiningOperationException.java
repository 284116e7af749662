package oracle.dmt.odm;

/**
 * A mining operation cannot be carried out.
 * The message is served by the ODMBundle.
 */
public class MiningOperationException extends ODMException {

  /**
   * @param errCode the error code
   */
  public MiningOperationException(int errCode) {
    super(errCode);
  }

  /**
   * @param errCode the error code
   * @param parameters the parameters for formatting the error message
   */
  public MiningOperationException(int errCode, Object[] parameters) {
    // The parameters are filled into the message of the error code.
    super(errCode, parameters);
  }
}
