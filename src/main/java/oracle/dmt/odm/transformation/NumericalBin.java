package oracle.dmt.odm.transformation;

import oracle.dmt.odm.InvalidArgumentException;

/**
 * One explicitly defined bin of a numerical attribute: the values from start to end fall into
 * the bin with the given id, shown under the display name.
 */
public class NumericalBin
{
  /**
   * Constructs a numerical bin.
   *
   * @param binID the id of the bin, greater than zero
   * @param displayName the name shown for the bin
   * @param start the lower boundary of the bin
   * @param end the upper boundary of the bin, not less than start
   * @throws InvalidArgumentException 42403 if binID is not greater than zero, 42401 if end is
   *         less than start
   */
  public NumericalBin(int binID, String displayName, float start, float end)
    throws InvalidArgumentException
  {
    // Zero is refused along with negatives, so the smallest accepted id is 1.
    if (binID <= 0)
    {
      throw new InvalidArgumentException(Integer.parseInt("42403"),
        new Object[] {new Integer(binID)});
    }
    // A bin with end equal to start holds a single value and is accepted; only a reversed range is
    // refused. A NaN boundary passes, because every comparison with NaN is false.
    if (end < start)
    {
      throw new InvalidArgumentException(Integer.parseInt("42401"),
        new Object[] {new Float(start), new Float(end)});
    }
    this.m_binId = binID;
    // The display name is not checked and may be null.
    this.m_displayName = displayName;
    this.m_start = start;
    this.m_end = end;
  }

  /**
   * Returns the id of the bin.
   *
   * @return the bin id
   */
  public int getBinId()
  {
    return this.m_binId;
  }

  /**
   * Returns the name shown for the bin.
   *
   * @return the display name
   */
  public String getDisplayName()
  {
    return this.m_displayName;
  }

  /**
   * Returns the lower boundary of the bin.
   *
   * @return the start value
   */
  public float getStart()
  {
    return this.m_start;
  }

  /**
   * Returns the upper boundary of the bin.
   *
   * @return the end value
   */
  public float getEnd()
  {
    return this.m_end;
  }

  //Attributes
  private int m_binId;

  private String m_displayName;

  private float m_start;

  private float m_end;
}
