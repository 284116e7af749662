package oracle.dmt.odm.model;

import oracle.dmt.odm.MiningObject;

/**
 * One entry of an attribute importance model: an attribute name, its importance value and its
 * importance rank.
 *
 * @see AttributeImportanceModel
 */
public class AttributeImportanceEntry extends MiningObject
{
    /**
     * A fixed serialVersionUID keeps serialized entries readable after compatible changes;
     * changing it makes stored entries fail to deserialize.
     */
    static final long serialVersionUID = 3546112953063372590L;

    /**
     * The name of the attribute.
     */
    private String m_attributeName = null;

    /**
     * The importance value of the attribute.
     */
    private float m_importanceValue = 0.0f;

    /**
     * The rank of the attribute by importance; 1 is the most important.
     */
    private int m_rank = 0;

    /**
     * Creates an entry.
     * @param attributeName The name of the attribute.
     * @param importanceValue The importance value of the attribute.
     * @param rank The rank of the attribute by importance.
     */
    public AttributeImportanceEntry(String attributeName, float importanceValue, int rank)
    {
        super();
        // Nothing is checked: a null name or a rank of 0 is kept as given, and toString then
        // prints "null" or "rank 0".
        m_attributeName = attributeName;
        m_importanceValue = importanceValue;
        m_rank = rank;
    }

    /**
     * Gets the name of the attribute.
     * @return The name of the attribute.
     */
    public String getAttributeName()
    {
        return m_attributeName;
    }

    /**
     * Gets the importance value of the attribute.
     * @return The importance value of the attribute.
     */
    public float getImportanceValue()
    {
        return m_importanceValue;
    }

    /**
     * Gets the rank of the attribute by importance.
     * @return The rank of the attribute; 1 is the most important.
     */
    public int getRank()
    {
        return m_rank;
    }

    /**
     * Returns the text of the entry, e.g. <code>AGE: importance 0.35, rank 1</code>.
     * @return The text of the entry.
     */
    public String toString()
    {
        // The value is printed by Float.toString, so 0.35f prints as "0.35" and very small values
        // print in exponent form.
        return m_attributeName + ": importance " + m_importanceValue + ", rank " + m_rank;
    }
}
