package oracle.dmt.odm.settings.function;

import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.data.MiningAttribute;

/**
 * Tells how a mining function uses one mining attribute: its usage and whether its data is
 * already prepared (discretized).
 */
public class DataUsageEntry extends MiningObject
{
  /**
   * Changing this value stops objects serialized with the present value from being read back.
   */
  static final long serialVersionUID = 6593107889366560741L;

  /**
   * The attribute this entry is for.
   */
  private MiningAttribute m_attribute = null;

  /**
   * How the mining function uses the attribute.
   */
  private AttributeUsage m_usage = null;

  /**
   * Whether the data of the attribute is prepared.
   */
  private DataPreparationStatus m_preparationStatus = null;

  /**
   * Creates an entry for unprepared data.
   *
   * @param attribute the mining attribute
   * @param usage how the mining function uses the attribute
   * @throws InvalidArgumentException if attribute or usage is null
   */
  public DataUsageEntry(MiningAttribute attribute, AttributeUsage usage)
    throws InvalidArgumentException
  {
    // The two-argument form always records the data as unprepared.
    this(attribute, usage, DataPreparationStatus.unprepared);
  }

  /**
   * Creates an entry.
   *
   * @param attribute the mining attribute
   * @param usage how the mining function uses the attribute
   * @param preparationStatus whether the data of the attribute is prepared
   * @throws InvalidArgumentException if an argument is null
   */
  public DataUsageEntry(MiningAttribute attribute, AttributeUsage usage, DataPreparationStatus preparationStatus)
    throws InvalidArgumentException
  {
    // Only the first null argument is named in the error, in the order attribute, usage, status.
    String nullArgument = null;
    // The checks run before any field is set, so a rejected call leaves no half-built entry.
    if (attribute == null) {
      nullArgument = "MiningAttribute attribute";
    }
    else if (usage == null) {
      nullArgument = "AttributeUsage usage";
    }
    else if (preparationStatus == null) {
      nullArgument = "DataPreparationStatus preparationStatus";
    }
    if (nullArgument != null)
    {
      Object[] params = { nullArgument };
      // The error carries the name of the null argument as its only parameter.
      throw new InvalidArgumentException(Integer.parseInt("41001"), params);
    }
    m_attribute = attribute;
    m_usage = usage;
    m_preparationStatus = preparationStatus;
  }

  /**
   * Gets the mining attribute.
   *
   * @return the mining attribute of this entry
   */
  public synchronized MiningAttribute getAttribute()
  {
    // All getters and setters lock the entry, so a read never sees a value while another thread is
    // setting it.
    return m_attribute;
  }

  /**
   * Gets the name of the mining attribute.
   *
   * @return the name of the mining attribute of this entry
   */
  public synchronized String getMiningAttributeName()
  {
    // The constructor rejects a null attribute and no setter replaces it, so this call never meets
    // a null attribute.
    return m_attribute.getName();
  }

  /**
   * Gets the usage.
   *
   * @return how the mining function uses the attribute
   */
  public synchronized AttributeUsage getUsage()
  {
    return m_usage;
  }

  /**
   * Sets the usage.
   *
   * @param usage how the mining function uses the attribute
   */
  public synchronized void setUsage(AttributeUsage usage)
  {
    // Unlike the constructor, the setters accept null.
    m_usage = usage;
  }

  /**
   * Gets the data preparation status.
   *
   * @return whether the data of the attribute is prepared
   */
  public synchronized DataPreparationStatus getDataPreparationStatus()
  {
    return m_preparationStatus;
  }

  /**
   * Sets the data preparation status.
   *
   * @param preparationStatus whether the data of the attribute is prepared
   */
  public synchronized void setPreparationStatus(DataPreparationStatus preparationStatus)
  {
    m_preparationStatus = preparationStatus;
  }
}
