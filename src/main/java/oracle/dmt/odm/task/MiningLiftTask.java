/*
 * Describes a lift task of type "LIFT" that scores input data with a named model, splits it into a
 * number of quantiles, treats one target category as positive and names the lift result. The
 * superclass first checks the input data and model name. This constructor then checks its own
 * arguments in order before storing them.
 */
package oracle.dmt.odm.task;

import java.sql.SQLException;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.Connection;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.PhysicalDataSpecification;

public class MiningLiftTask extends MiningDataTask
{
  static final long serialVersionUID = 5000148691039113993L;
  private static final String TASK_TYPE = "LIFT";
  private int m_numberOfQuantiles;
  private Category m_positiveTargetValue;
  private String m_liftResultName;

  public MiningLiftTask(PhysicalDataSpecification inputData, int numberOfQuantiles, Category positiveTargetValue, String inputModelName, String liftResultName)
    throws InvalidArgumentException, ODMException
  {
    super(TASK_TYPE, inputData, inputModelName);
    // Any count of 1 or more is accepted; 0 or a negative count fails.
    if (numberOfQuantiles < 1) {
      throw new InvalidArgumentException(Integer.parseInt("41002"), new String[] { "iNumberOfQuantilesForLift", ">1" });
    }

    this.m_numberOfQuantiles = numberOfQuantiles;

    if (positiveTargetValue == null) {
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "positiveTargetValue" });
    }

    if (liftResultName == null) {
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "liftResultName" });
    }

    // The result name is checked only after the quantile count and the positive value have passed.
    MiningObject.getStringCheck().checkChar64(liftResultName, "liftResultName");
    this.m_positiveTargetValue = positiveTargetValue;
    this.m_liftResultName = liftResultName;
  }

  public int getNumberOfQuantiles() {
    return this.m_numberOfQuantiles; }

  public Category getPostiveTargetValue() {
    return this.m_positiveTargetValue; }

  public String getLiftResultName() {
    return this.m_liftResultName;
  }

  public static MiningLiftTask restore(Connection connection, String taskName) throws InvalidArgumentException, MiningTaskException, SQLException, ODMException
  {
    return (MiningLiftTask)restoreInternal(connection, taskName);
  }
}
