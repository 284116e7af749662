/*
 * Base for tasks that read input data, optionally against a named model. The two-argument
 * constructor requires input data that carries location access data. The three-argument
 * constructor chains to it, so those checks run before the model name is checked for null and by
 * checkChar64. Subclasses pick the constructor according to whether they need an input model.
 */
package oracle.dmt.odm.task;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.PhysicalDataSpecification;

public abstract class MiningDataTask extends MiningTask
{
  static final long serialVersionUID = 6653994761754110857L;
  private PhysicalDataSpecification m_taskInputData;
  /**
   * Null when the task was built with the two-argument constructor.
   */
  private String m_inputModelName;

  protected MiningDataTask(String taskType, PhysicalDataSpecification taskInputData)
    throws InvalidArgumentException
  {
    super(taskType);
    if (taskInputData == null) {
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "taskInputData" });
    }

    // Input data without location access data is rejected with an error that carries no
    // parameters.
    if (taskInputData.getLocationAccessData() == null) {
      throw new InvalidArgumentException(Integer.parseInt("41026"));
    }

    this.m_taskInputData = taskInputData;
  }

  protected MiningDataTask(String taskType, PhysicalDataSpecification taskInputData, String inputModelName)
    throws InvalidArgumentException, ODMException
  {
    this(taskType, taskInputData);
    if (inputModelName == null) {
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "inputModelName" });
    }

    MiningObject.getStringCheck().checkChar64(inputModelName, "inputModelName");

    this.m_inputModelName = inputModelName;
  }

  public PhysicalDataSpecification getTaskInputData() {
    return this.m_taskInputData;
  }

  public String getInputModelName() {
    return this.m_inputModelName;
  }
}
