package oracle.dmt.odm;

import java.util.Vector;

import oracle.dmt.odm.data.MiningAttribute;

/**
 * The histogram of one attribute within a cluster: the values of the attribute and, at the same
 * index, the count of each value.
 */
public class AttributeHistogram extends MiningObject
{
    //Use serialVersionUID for interoperability.
    final static long serialVersionUID = -4190390615841114932L;

    /**
     * The attribute the histogram describes.
     */
    private MiningAttribute m_attribute = null;

    /**
     * The values of the attribute, as String; a numerical bin is given as "lower-upper".
     */
    private Vector m_values = null;

    /**
     * The count of each value, as Float, at the index of its value.
     */
    private Vector m_counts = null;


    /**
     * Constructor.
     * @param attribute  The attribute the histogram describes.
     * @param values  The values of the attribute (String).
     * @param counts  The count of each value (Float), at the index of its value.
     */
    public AttributeHistogram(MiningAttribute attribute, Vector values, Vector counts)
    {
        // The vectors are kept as passed, so the caller's later changes show here. Their sizes are
        // not checked: values and counts pair only by index, so they must be the same length.
        m_attribute = attribute;
        m_values = values;
        m_counts = counts;
    }

    /**
     * Gets the values of the attribute.
     * @return The values (String), a numerical bin given as "lower-upper"; the histogram's own
     * vector.
     */
    public Vector getValues()
    {
        return m_values;
    }

    /**
     * Gets the count of each value.
     * @return The counts (Float), at the index of their values; the histogram's own vector.
     */
    public Vector getCounts()
    {
        return m_counts;
    }
}
