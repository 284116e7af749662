package oracle.dmt.odm.internal.task;

import oracle.dmt.odm.ODMException;

/**
 * A server-side task failed while it was being constructed or run.
 * The message is served by the ODMBundle.
 */
public class DMSTaskExecutionException extends ODMException {

  /**
   * @param errCode the error code
   */
  public DMSTaskExecutionException(int errCode) {
    // Both constructors only pass on to ODMException; this class adds a type callers can catch and
    // no state of its own.
    super(errCode);
  }

  /**
   * @param errCode the error code
   * @param parameters the parameters for formatting the error message
   */
  public DMSTaskExecutionException(int errCode, Object[] parameters) {
    super(errCode, parameters);
  }
}
