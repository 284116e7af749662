package oracle.dmt.odm.task;

import oracle.dmt.odm.ODMException;

/**
 * A mining task cannot be stored, restored, executed, waited for, terminated or removed, or its
 * state cannot be read.
 * The message is served by the ODMBundle.
 */
public class MiningTaskException extends ODMException {

  /**
   * @param errCode the error code
   */
  public MiningTaskException(int errCode) {
    // Only the error code is passed on. The message text is looked up by that code.
    super(errCode);
  }

  /**
   * @param errCode the error code
   * @param parameters the parameters for formatting the error message
   */
  public MiningTaskException(int errCode, Object[] parameters) {
    // The parameters are passed on to fill in the message found for the code.
    super(errCode, parameters);
  }
}
