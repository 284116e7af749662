package oracle.dmt.odm;

/**
 * A category: one value of an attribute, such as a target value, a bin or a cluster id. It holds
 * the value as text, the name it is shown by, and the data type of the value.
 */
public class Category extends MiningObject
{
    //Use serialVersionUID for interoperability.
    final static long serialVersionUID = 8754304306811356110L;

    /**
     * The name the category is shown by.
     */
    private String m_displayName = null;

    /**
     * The value of the category, as text.
     */
    private String m_value = null;

    /**
     * The data type of the value.
     */
    private DataType m_dataType = null;


    /**
     * Creates a category with a display name distinct from its value.
     * @param displayName  The name the category is shown by.
     * @param value  The value, as text.
     * @param dataType  The data type of the value.
     */
    public Category(String displayName, String value, DataType dataType)
    {
        m_displayName = displayName;
        m_value = value;
        m_dataType = dataType;
    }


    /**
     * Creates a category shown by its value.
     * @param value  The value, as text; also the display name.
     * @param dataType  The data type of the value.
     */
    public Category(String value, DataType dataType)
    {
        // The display name defaults to the value.
        this(value, value, dataType);
    }


    /**
     * Creates a string category shown by its value, as restored from its stored text.
     * @param value  The value, as text; also the display name.
     */
    public Category(String value)
    {
        // The data type is always string here. Since equality ignores the type, a category
        // restored from text still equals one made with its true type.
        this(value, value, DataType.stringType);
    }


    /**
     * Gets the display name.
     * @return  The name the category is shown by.
     */
    public String getDisplayName()
    {
        return m_displayName;
    }


    /**
     * Gets the value.
     * @return  The value, as text.
     */
    public String getValue()
    {
        return m_value;
    }


    /**
     * Gets the data type of the value.
     * @return  The data type.
     */
    public DataType getDataType()
    {
        return m_dataType;
    }


    /**
     * Two categories are equal when their values are equal. The display name is only a label,
     * and a category restored from stored text does not know the data type it was made with.
     * @param obj  The object to compare with.
     * @return  <code>true</code> if obj is a category of the same value.
     */
    public boolean equals(Object obj)
    {
        // A null obj fails the instanceof test and gives false.
        if (!(obj instanceof Category))
        {
            return false;
        }
        String other = ((Category)obj).m_value;
        // Only the value text is compared, so "5" and "5.0" differ, while the display name and
        // data type are ignored. For example, Category("Yes", "1", t) equals Category("1").
        return (m_value == null) ? (other == null) : m_value.equals(other);
    }


    /**
     * Hash code consistent with equals.
     * @return  The hash code of the value.
     */
    public int hashCode()
    {
        // Equal values give equal hashes, and a null value hashes to 0.
        return (m_value == null) ? 0 : m_value.hashCode();
    }


    /**
     * Converts to a human-readable form.
     * @return  The display name followed by the value in parentheses.
     */
    public String toString()
    {
        // For example, Category("North", "N", t) gives "North (N)". A null field prints as "null".
        return m_displayName + " (" + m_value + ")";
    }
}
