/*
 * Describes a build task of type "BUILD" that reads input data and names both the function
 * settings to use and the model to create. The public constructor requires both names and checks
 * each with checkChar64. The protected constructor takes only a settings name, leaves the result
 * model name null and does not run checkChar64.
 */
package oracle.dmt.odm.task;

import java.sql.SQLException;

import oracle.dmt.odm.Connection;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.internal.StringCheck;

public class MiningBuildTask extends MiningDataTask
{
  static final long serialVersionUID = -3069361005522621484L;
  private static final String TASK_TYPE = "BUILD";
  private String m_settingsName;
  private String m_resultModelName;

  public MiningBuildTask(PhysicalDataSpecification inputData, String settingsName, String resultModelName)
    throws InvalidArgumentException, ODMException
  {
    super(TASK_TYPE, inputData);
    if (settingsName == null) {
      // The error parameter is "funcSettingName", matching the name used in the checkChar64 call
      // rather than the Java parameter name.
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "funcSettingName" });
    }

    if (resultModelName == null) {
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "resultModelName" });
    }

    // The settings name is checked before the result model name, so when both are invalid the
    // settings-name error is the one reported.
    StringCheck stringCheck = MiningObject.getStringCheck();
    stringCheck.checkChar64(settingsName, "funcSettingName");

    stringCheck.checkChar64(resultModelName, "resultModelName");

    this.m_settingsName = settingsName;
    this.m_resultModelName = resultModelName;
  }

  /**
   * For subclasses that build without naming a result model; getResultModelName returns null for
   * them.
   */
  protected MiningBuildTask(PhysicalDataSpecification inputData, String settingsName)
    throws InvalidArgumentException
  {
    super(TASK_TYPE, inputData);
    if (settingsName == null) {
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "funcSettingName" });
    }

    this.m_settingsName = settingsName;
    this.m_resultModelName = null;
  }

  public String getSettingsName() {
    return this.m_settingsName;
  }

  public String getResultModelName() {
    return this.m_resultModelName;
  }

  public static MiningBuildTask restore(Connection connection, String taskName) throws InvalidArgumentException, MiningTaskException, SQLException, ODMException
  {
    // The cast throws ClassCastException if the named task was stored as a different task type.
    return (MiningBuildTask)restoreInternal(connection, taskName);
  }
}
