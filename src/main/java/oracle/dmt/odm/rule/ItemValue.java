package oracle.dmt.odm.rule;

import oracle.dmt.odm.MiningObject;

/**
 * One item of an association rule: an attribute name and the value it takes.
 */
public class ItemValue extends MiningObject
{
    /**
     * Changing this value stops objects serialized with the present value from being read back.
     */
    static final long serialVersionUID = 2292861718651372305L;

    /**
     * The name of the attribute.
     */
    private String m_attributeName = null;

    /**
     * The value of the attribute, as it is displayed.
     */
    private String m_value = null;

    /**
     * Creates an item.
     * @param attributeName The name of the attribute.
     * @param value The value of the attribute.
     */
    public ItemValue(String attributeName, String value)
    {
        super();
        m_attributeName = attributeName;
        m_value = value;
    }

    /**
     * Returns the text of the item, <code>name = value</code>.
     * @return The text of the item.
     */
    public String toString()
    {
        // String concatenation writes a null name or value as "null", e.g. "COLOR = null", and
        // does not throw.
        return m_attributeName + " = " + m_value;
    }
}
