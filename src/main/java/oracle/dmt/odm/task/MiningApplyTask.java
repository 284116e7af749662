/*
 * Describes an apply task of type "APPLY" that takes input data, a model name, an apply output
 * definition, the location for that output and a result name. The constructor checks the arguments
 * in order and then validates the output definition. Only after that does it store the three
 * values, which the getters return unchanged.
 */
package oracle.dmt.odm.task;

import java.sql.SQLException;

import oracle.dmt.odm.Connection;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.result.MiningApplyOutput;

public class MiningApplyTask extends MiningDataTask
{
  static final long serialVersionUID = 1752681445197304533L;
  private static final String TASK_TYPE = "APPLY";
  private MiningApplyOutput m_applyOutput;
  private LocationAccessData m_applyOutputLoc;
  private String m_applyResultName;

  public MiningApplyTask(PhysicalDataSpecification inputData, String inputModelName, MiningApplyOutput applyOutput, LocationAccessData applyOutputLoc, String applyResultName)
    throws InvalidArgumentException, ODMException
  {
    super(TASK_TYPE, inputData, inputModelName);
    // Null checks run in the order applyOutput, applyOutputLoc, applyResultName, so the first
    // missing one is the one named in the error.
    if (applyOutput == null) {
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "applyOutput" });
    }

    if (applyOutputLoc == null) {
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "applyOutputLoc" });
    }

    if (applyResultName == null) {
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "applyResultName" });
    }

    MiningObject.getStringCheck().checkChar64(applyResultName, "applyResultName");
    try
    {
      applyOutput.validate();
    }
    catch (ODMException e)
    {
      throw new InvalidArgumentException(e.getErrorCode(), e.getParameters());
    }

    this.m_applyOutput = applyOutput;
    this.m_applyOutputLoc = applyOutputLoc;
    this.m_applyResultName = applyResultName;
  }

  public MiningApplyOutput getApplyOutput()
  {
    return this.m_applyOutput; }

  public String getApplyResultName() {
    return this.m_applyResultName; }

  public LocationAccessData getOutputDataLocation() {
    return this.m_applyOutputLoc;
  }

  public static MiningApplyTask restore(Connection connection, String taskName) throws InvalidArgumentException, MiningTaskException, SQLException, ODMException
  {
    // The cast throws ClassCastException if the named task was stored as a different task type.
    return (MiningApplyTask)restoreInternal(connection, taskName);
  }
}
