/*
 * Describes a test task that runs a named input model against input data and records a test result
 * name. The public constructor uses the "TEST" task type and requires an input model name. The
 * protected constructor lets subclasses supply their own task type and leave the model name out.
 * restore reads a stored task back and casts it to this type.
 */
package oracle.dmt.odm.task;

import java.sql.SQLException;

import oracle.dmt.odm.Connection;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.PhysicalDataSpecification;

public class ClassificationTestTask extends MiningDataTask
{
  static final long serialVersionUID = -9128706292693236115L;
  private static final String TASK_TYPE = "TEST";
  private String m_testResultName;

  public ClassificationTestTask(PhysicalDataSpecification inputData, String inputModelName, String testResultName)
    throws InvalidArgumentException, ODMException
  {
    super(TASK_TYPE, inputData, inputModelName);
    // The null check comes before checkChar64, so a missing name fails with an error naming
    // testResultName.
    if (testResultName == null) {
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "testResultName" });
    }

    MiningObject.getStringCheck().checkChar64(testResultName, "testResultName");
    this.m_testResultName = testResultName;
  }

  /**
   * Used by subclasses such as CrossValidateTask; no input model name is set, so getInputModelName
   * returns null for them.
   */
  protected ClassificationTestTask(String taskType, PhysicalDataSpecification inputData, String testResultName)
    throws InvalidArgumentException, ODMException
  {
    super(taskType, inputData);
    if (testResultName == null) {
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "testResultName" });
    }

    MiningObject.getStringCheck().checkChar64(testResultName, "testResultName");
    this.m_testResultName = testResultName;
  }

  public String getTestResultName() {
    return this.m_testResultName;
  }

  public static ClassificationTestTask restore(Connection connection, String taskName) throws InvalidArgumentException, MiningTaskException, SQLException, ODMException
  {
    // The cast throws ClassCastException if the named task was stored as a different task type.
    return (ClassificationTestTask)restoreInternal(connection, taskName);
  }
}
