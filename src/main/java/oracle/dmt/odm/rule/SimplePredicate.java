package oracle.dmt.odm.rule;

import java.util.Vector;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.ComparisonFunction;
import oracle.dmt.odm.data.MiningAttribute;

/**
 * A predicate that compares one mining attribute with one or more category values, for example
 * <code>AGE &lt;= 30</code> or <code>COLOR in (red, blue)</code>.
 */
public class SimplePredicate extends Predicate
{
    /**
     * Changing this value stops objects serialized with the present value from being read back.
     */
    static final long serialVersionUID = 6017452382591166274L;

    /**
     * The attribute that is compared.
     */
    private MiningAttribute m_item = null;

    /**
     * How the attribute is compared with the values.
     */
    private ComparisonFunction m_compareFunction = null;

    /**
     * The category values compared with, in the order they were added.
     */
    private Vector m_values = new Vector();

    /**
     * Creates an empty predicate: no attribute, no comparison function and no values.
     */
    public SimplePredicate()
    {
        super();
    }

    /**
     * Creates a copy of the given predicate. The copy has its own list of values, so values added
     * to either one later do not show in the other; the attribute and the categories are shared.
     * @param predicate The predicate to copy.
     */
    public SimplePredicate(SimplePredicate predicate)
    {
        super();
        m_item = predicate.m_item;
        m_compareFunction = predicate.m_compareFunction;
        // new Vector(collection) copies the list of references only, so the Category objects stay
        // shared.
        m_values = new Vector(predicate.m_values);
    }

    /**
     * Sets the attribute that is compared.
     * @param item The mining attribute.
     */
    public void setItem(MiningAttribute item)
    {
        m_item = item;
    }

    /**
     * Sets how the attribute is compared with the values.
     * @param compareFunction The comparison function.
     */
    public void setCompareFunction(ComparisonFunction compareFunction)
    {
        m_compareFunction = compareFunction;
    }

    /**
     * Adds a value that the attribute is compared with.
     * @param value The category value.
     */
    public void addValue(Category value)
    {
        m_values.addElement(value);
    }

    /**
     * Returns the text of the predicate: the attribute name, the comparison and the display
     * names of the values, e.g. <code>AGE &lt;= 30</code> or <code>COLOR in (red, blue)</code>.
     * Several values are put in parentheses.
     * @return The text of the predicate.
     */
    public String toString()
    {
        StringBuffer text = new StringBuffer();
        text.append(m_item == null ? "null" : m_item.getName());
        text.append(" ").append(getOperatorText()).append(" ");
        int size = m_values.size();
        // Parentheses are used for zero or several values, and always for "in". Examples: "COLOR
        // in (red)", "COLOR = (red, blue)", "AGE = ()".
        boolean list = size != 1 ||
            (m_compareFunction != null && m_compareFunction.isEqual(ComparisonFunction.in));
        if (list)
            text.append("(");
        for (int i = 0; i < size; i++)
        {
            if (i > 0)
                text.append(", ");
            // The cast holds because addValue accepts only Category values.
            text.append(getValueText((Category)m_values.elementAt(i)));
        }
        if (list)
            text.append(")");
        return text.toString();
    }

    /**
     * The comparison as it is written in the text of the predicate.
     */
    private String getOperatorText()
    {
        if (m_compareFunction == null)
            return "?";
        // Only equal, ge and le get symbols. Every other function is written by its getEnum text,
        // e.g. "in".
        if (m_compareFunction.isEqual(ComparisonFunction.equal))
            return "=";
        if (m_compareFunction.isEqual(ComparisonFunction.ge))
            return ">=";
        if (m_compareFunction.isEqual(ComparisonFunction.le))
            return "<=";
        return m_compareFunction.getEnum();
    }

    /**
     * A value is written by its display name, or by its value when it has no display name.
     */
    private static String getValueText(Category value)
    {
        if (value == null)
            return "null";
        // Falls back to the raw value when there is no display name, so "30" shows rather than
        // "null".
        if (value.getDisplayName() != null)
            return value.getDisplayName();
        return value.getValue();
    }
}
