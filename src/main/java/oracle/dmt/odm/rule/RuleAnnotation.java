package oracle.dmt.odm.rule;

import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.RuleAnnotationType;

/**
 * A measure attached to a rule, such as its confidence, given as a type and a value.
 */
public class RuleAnnotation extends MiningObject
{
    /**
     * Changing this value stops objects serialized with the present value from being read back.
     */
    static final long serialVersionUID = -1603398526735232904L;

    /**
     * What the value measures.
     */
    private RuleAnnotationType m_type = null;

    /**
     * The value, as text.
     */
    private String m_value = null;

    /**
     * Creates an annotation.
     * @param type What the value measures.
     * @param value The value, as text.
     */
    public RuleAnnotation(RuleAnnotationType type, String value)
    {
        super();
        m_type = type;
        m_value = value;
    }

    /**
     * Returns the text of the annotation, <code>type = value</code>.
     * @return The text of the annotation.
     */
    public String toString()
    {
        // A null type is written as "null". A null value is also written as "null" by the
        // concatenation, e.g. "confidence = null".
        return ((m_type == null) ? "null" : m_type.getEnum()) + " = " + m_value;
    }
}
