package oracle.dmt.odm.internal;

import oracle.dmt.odm.ODMException;

/**
 * An internal check failed; callers turn it into the public exception of their operation.
 * The message is served by the ODMBundle.
 */
public class ODMInternalException extends ODMException {

  /**
   * @param errCode the error code
   * @param parameters the parameters for formatting the error message
   */
  public ODMInternalException(int errCode, Object[] parameters) {
    // The parameters are filled into the message of the error code.
    super(errCode, parameters);
  }
}
