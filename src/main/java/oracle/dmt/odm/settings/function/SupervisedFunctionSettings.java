/*
 * Adds a desired-accuracy value to the function settings kept by MiningFunctionSettings, and
 * exposes target, predictor and unprepared predictor attributes through the superclass's attribute
 * lookups. The constructors hand the data specifications, function and algorithm settings to the
 * superclass first. They then set the accuracy either from a range-checked argument or from the
 * 0.5 default.
 */
package oracle.dmt.odm.settings.function;

import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;

public abstract class SupervisedFunctionSettings extends MiningFunctionSettings
{
  static final long serialVersionUID = -1157398770070109128L;
  /**
   * Accuracy used when the caller supplies none.
   */
  private static final float m_defaultDesiredAccuracy = 0.5F;

  protected float m_desiredAccuracy;

  public SupervisedFunctionSettings(float desiredAccuracy, LogicalDataSpecification lds, DataUsageSpecification dus, MiningFunction function, MiningAlgorithmSettings algorithmSettings)
    throws InvalidArgumentException
  {
    super(lds, dus, function, algorithmSettings);
    // Accepts 0.0 to 1.0 inclusive; 1.5 or -0.1 raises an error carrying the value as text, after
    // the superclass constructor has already run.
    if ((desiredAccuracy < 0.0D) || (desiredAccuracy > 1.0D)) {
      throw new InvalidArgumentException(Integer.parseInt("42404"), new String[] { Float.toString(desiredAccuracy) });
    }

    this.m_desiredAccuracy = desiredAccuracy;
  }

  public SupervisedFunctionSettings(LogicalDataSpecification lds, DataUsageSpecification dus, MiningFunction function, MiningAlgorithmSettings algorithmSettings)
    throws InvalidArgumentException
  {
    super(lds, dus, function, algorithmSettings);
    this.m_desiredAccuracy = m_defaultDesiredAccuracy;
  }

  /**
   * Leaves m_desiredAccuracy at 0.0, the Java default for a float field.
   */
  protected SupervisedFunctionSettings()
  {
  }

  public SupervisedFunctionSettings(float desiredAccuracy, LogicalDataSpecification lds, DataUsageSpecification dus, MiningFunction function)
    throws InvalidArgumentException
  {
    // Delegates with null algorithm settings.
    this(desiredAccuracy, lds, dus, function, null);
  }

  public synchronized float getDesiredAccuracy()
  {
    return this.m_desiredAccuracy;
  }

  public synchronized void setDesiredAccuracy(float desiredAccuracy)
  {
    this.m_desiredAccuracy = desiredAccuracy;
  }

  public synchronized MiningAttribute[] getTargetAttributes()
  {
    return getTargetAttributesInternal();
  }

  public MiningAttribute[] getPredictorAttributes()
  {
    return getActiveAttributesInternal();
  }

  public MiningAttribute[] getUnpreparedPredictorAttributes()
  {
    // Selects attributes whose usage is active and whose data-preparation status is unprepared.
    return getMiningAttributes(AttributeUsage.active, DataPreparationStatus.unprepared);
  }
}
