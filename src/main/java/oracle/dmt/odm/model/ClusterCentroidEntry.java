package oracle.dmt.odm.model;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.data.MiningAttribute;

/**
 * One coordinate of a cluster centroid: an attribute and its value at the centre of the cluster.
 *
 * @see ClusterCentroid
 */
public class ClusterCentroidEntry extends MiningObject
{
    /**
     * Changing this value stops objects serialized with the present value from being read back.
     */
    static final long serialVersionUID = -1186340468950392751L;

    /**
     * The attribute.
     */
    private MiningAttribute m_attribute = null;

    /**
     * The value of the attribute at the centre of the cluster.
     */
    private Category m_value = null;

    /**
     * Creates an entry.
     * @param attribute The attribute.
     * @param value The value of the attribute at the centre of the cluster.
     */
    public ClusterCentroidEntry(MiningAttribute attribute, Category value)
    {
        super();
        m_attribute = attribute;
        m_value = value;
    }

    /**
     * Returns the text of the entry, <code>name = value</code>, with the display name of the
     * value.
     * @return The text of the entry.
     */
    public String toString()
    {
        // A null attribute or value is written as "null" instead of throwing. Only the display
        // name of the value is used, so a value without one shows "null", e.g. "AGE = null".
        return ((m_attribute == null) ? "null" : m_attribute.getName()) + " = " +
            ((m_value == null) ? "null" : m_value.getDisplayName());
    }
}
