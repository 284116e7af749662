/*
 * Holds an ordered list of DataUsageEntry objects, each pairing a mining attribute with a usage
 * and a data-preparation status, and builds such lists from a target attribute, an attribute array
 * or a LogicalDataSpecification. Entries go in through addUsageEntry, which rejects null. They
 * come out either as a fresh array copy or through a case-insensitive name lookup. The factories
 * that take a LogicalDataSpecification all route through createInternal. It validates the
 * arguments, gives each attribute the default usage and status, and marks any attribute whose name
 * matches the target name as a discretized target.
 */
package oracle.dmt.odm.settings.function;

import java.util.Vector;

import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.MiningAttribute;

public class DataUsageSpecification extends MiningObject
{
  static final long serialVersionUID = -1427525264264462038L;
  /**
   * Insertion-ordered entry list; reads and writes of the list lock on this Vector itself, so a
   * snapshot sees a size and contents that agree.
   */
  private Vector m_usageEntries = new Vector();

  public void addUsageEntry(DataUsageEntry entry)
    throws InvalidArgumentException
  {
    if (entry == null)
    {
      Object[] params = { "DataUsageEntry entry" };
      throw new InvalidArgumentException(Integer.parseInt("41001"), params);
    }

    synchronized (this.m_usageEntries)
    {
      this.m_usageEntries.addElement(entry);
    }
  }

  public DataUsageEntry[] getDataUsageEntries()
  {
    synchronized (this.m_usageEntries)
    {
      // Returns null rather than an empty array when there are no entries, which getDataUsageEntry
      // checks for; adding or removing elements of the returned array does not change the list.
      int size = this.m_usageEntries.size();
      DataUsageEntry[] entries = null;
      if (size > 0)
      {
        Object[] elements = this.m_usageEntries.toArray();

        entries = new DataUsageEntry[size];
        System.arraycopy(elements, 0, entries, 0, size);
      }

      return entries;
    }
  }

  /**
   * Scans a snapshot and returns the first entry whose attribute name equals attributeName
   * ignoring case, so with entries "Age" then "AGE" a lookup of "age" returns "Age"; null when
   * nothing matches or the list is empty.
   */
  public synchronized DataUsageEntry getDataUsageEntry(String attributeName)
  {
    DataUsageEntry[] entries = getDataUsageEntries();
    if (entries == null) {
      return null;
    }
    int count = entries.length;

    for (int i = 0; i < count; i++) {
      if (attributeName.equalsIgnoreCase(entries[i].getMiningAttributeName())) {
        return entries[i];
      }
    }
    return null;
  }

  /**
   * Builds a one-entry specification marking the given attribute as target, using the two-argument
   * DataUsageEntry constructor.
   */
  public static synchronized DataUsageSpecification createTargetDUS(MiningAttribute attribute)
    throws InvalidArgumentException
  {
    DataUsageSpecification spec = new DataUsageSpecification();

    AttributeUsage usage = AttributeUsage.target;
    spec.addUsageEntry(new DataUsageEntry(attribute, usage));

    return spec;
  }

  /**
   * Each attribute, in array order, becomes an entry with the "active" usage; an empty array
   * yields an empty specification.
   */
  public static synchronized DataUsageSpecification create(MiningAttribute[] attributes)
    throws InvalidArgumentException
  {
    DataUsageSpecification spec = new DataUsageSpecification();

    AttributeUsage usage = AttributeUsage.getInstance("active");
    for (int i = 0; i < attributes.length; i++) {
      MiningAttribute attribute = attributes[i];
      spec.addUsageEntry(new DataUsageEntry(attribute, usage));
    }

    return spec;
  }

  /**
   * Shared builder for the LogicalDataSpecification factories; targetAttrName may be null, in
   * which case every attribute gets defaultUsage and defaultStatus.
   */
  private static DataUsageSpecification createInternal(LogicalDataSpecification lds, AttributeUsage defaultUsage, DataPreparationStatus defaultStatus, String targetAttrName)
    throws InvalidArgumentException, MiningObjectException, ODMException
  {
    if ((lds == null) || (defaultUsage == null) || (defaultStatus == null))
    {
      // The error parameter names only the first null argument, checked in the order lds,
      // defaultUsage, defaultStatus.
      Object[] params = new Object[1];
      if (lds == null)
      {
        params[0] = new String("LogicalDataSpecification lds");
      }
      else if (defaultUsage == null)
      {
        params[0] = new String("AttributeUsage defaultAttrUsage");
      }
      else if (defaultStatus == null)
      {
        params[0] = new String("DataPreparationStatus defaultDataPrep");
      }
      throw new InvalidArgumentException(Integer.parseInt("41001"), params);
    }

    if (targetAttrName != null) {
      // The target name is validated as a schema object name before any attribute is examined, so
      // a bad name fails even when no attribute would match it.
      getStringCheck().checkSchemaObjectName(targetAttrName, "targetAttrName");
    }

    MiningAttribute[] attributes = lds.getMiningAttributes();
    // A specification without attributes produces an empty result instead of an error.
    if ((attributes == null) || (attributes.length == 0)) {
      return new DataUsageSpecification();
    }

    DataUsageSpecification spec = new DataUsageSpecification();
    int count = attributes.length;

    DataUsageEntry[] entries = new DataUsageEntry[count];
    for (int i = 0; i < count; i++) {
      // Matching ignores case, so a target name "income" marks an attribute named "INCOME"; every
      // matching attribute becomes a target, the rest keep the defaults, and entries follow the
      // LDS attribute order.
      if ((targetAttrName != null) && (targetAttrName.equalsIgnoreCase(attributes[i].getName())))
      {
        DataPreparationStatus targetStatus = null;
        // a float-typed attribute cannot serve as the target
        if (attributes[i].getDataType().isEqual(DataType.floatType))
        {
          throw new MiningObjectException(Integer.parseInt("41905"));
        }
        // Target entries use the discretized status whatever defaultStatus was passed.
        targetStatus = DataPreparationStatus.discretized;
        entries[i] = new DataUsageEntry(attributes[i], AttributeUsage.target, targetStatus);

        spec.addUsageEntry(entries[i]);
      } else {
        entries[i] = new DataUsageEntry(attributes[i], defaultUsage, defaultStatus);

        spec.addUsageEntry(entries[i]);
      }

    }
    return spec;
  }

  /**
   * Requires a target name, then delegates; a MiningObjectException raised for a float-typed
   * target reaches the caller.
   */
  public static DataUsageSpecification create(LogicalDataSpecification lds, AttributeUsage defaultUsage, DataPreparationStatus defaultStatus, String targetAttrName)
    throws InvalidArgumentException, MiningObjectException, ODMException
  {
    if (targetAttrName == null)
    {
      Object[] params = new Object[1];
      params[0] = new String("String targetAttrName");
      throw new InvalidArgumentException(Integer.parseInt("41001"), params);
    }

    return createInternal(lds, defaultUsage, defaultStatus, targetAttrName);
  }

  /**
   * Builds without a target, so the float-target check never runs; if createInternal throws a
   * MiningObjectException anyway, it is caught and null is returned.
   */
  public static DataUsageSpecification create(LogicalDataSpecification lds, AttributeUsage defaultUsage, DataPreparationStatus defaultStatus)
    throws InvalidArgumentException, ODMException
  {
    DataUsageSpecification spec = null;
    try {
      spec = createInternal(lds, defaultUsage, defaultStatus, null);
    }
    catch (MiningObjectException e)
    {
    }

    return spec;
  }
}
