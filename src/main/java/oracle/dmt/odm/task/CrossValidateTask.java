/*
 * Extends the test task with the name of cross-validation settings, running under the
 * "CROSSVALIDATE" task type without an input model name.
 */
package oracle.dmt.odm.task;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.PhysicalDataSpecification;

public class CrossValidateTask extends ClassificationTestTask
{
  static final long serialVersionUID = 7471095403436412226L;
  private static final String TASK_TYPE = "CROSSVALIDATE";
  private String m_crossValidateSettingsName = null;

  public CrossValidateTask(PhysicalDataSpecification inputData, String settingsName, String testResultName)
    throws InvalidArgumentException, ODMException
  {
    super(TASK_TYPE, inputData, testResultName);
    // The settings name is required and may be at most 64 characters: a 64-character name passes,
    // while a 65-character one fails with the name in the error.
    if (settingsName == null) {
      throw new InvalidArgumentException(Integer.parseInt("41001"));
    }

    if (settingsName.length() > 64) {
      throw new InvalidArgumentException(Integer.parseInt("41507"), new String[] { settingsName });
    }

    this.m_crossValidateSettingsName = settingsName;
  }

  public String getSettingsName() {
    return this.m_crossValidateSettingsName;
  }
}
