package oracle.dmt.odm.rule;

import java.util.Vector;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;

/**
 * A rule of a model: if the antecedent holds, then the consequent holds. A rule has an id, a
 * support, and annotations such as its confidence.
 */
public class MiningRule extends MiningObject
{
    /**
     * Changing this value stops objects serialized with the present value from being read back.
     */
    static final long serialVersionUID = -7765417630946066818L;

    /**
     * The id of the rule.
     */
    private int m_id = 0;

    /**
     * The support of the rule.
     */
    private float m_support = 0.0f;

    /**
     * The condition of the rule.
     */
    private RuleComponent m_antecedent = null;

    /**
     * The conclusion of the rule.
     */
    private RuleComponent m_consequent = null;

    /**
     * The annotations of the rule, in the order they were added.
     */
    private Vector m_annotations = new Vector();

    /**
     * Creates a rule.
     * @param id The id of the rule.
     * @param support The support of the rule.
     * @param antecedent The condition of the rule.
     * @param consequent The conclusion of the rule.
     * @throws InvalidArgumentException if the antecedent or the consequent is null.
     */
    public MiningRule(int id, float support, RuleComponent antecedent, RuleComponent consequent)
        throws InvalidArgumentException
    {
        super();
        // The antecedent is checked first, so when both are null the error names only the
        // antecedent. These checks let toString read both supports without a null test.
        if (antecedent == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] {"antecedent"});
        if (consequent == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] {"consequent"});
        m_id = id;
        m_support = support;
        m_antecedent = antecedent;
        m_consequent = consequent;
    }

    /**
     * Adds an annotation to the rule.
     * @param annotation The annotation.
     */
    public void addRuleAnnotation(RuleAnnotation annotation)
    {
        m_annotations.addElement(annotation);
    }

    /**
     * Returns the text of the rule with its measures, e.g.
     * <code>Rule 7: IF A = 1 and B = 2 THEN C = 3 [support = 0.25, confidence = 0.8,
     * antecedent support = 0.3, consequent support = 0.5]</code>.
     * @return The text of the rule.
     */
    public String toString()
    {
        StringBuffer text = new StringBuffer();
        text.append("Rule ").append(m_id).append(": IF ").append(m_antecedent)
            .append(" THEN ").append(m_consequent)
            .append(" [support = ").append(m_support);
        // Annotations come between the support and the antecedent support, in the order they were
        // added.
        for (int i = 0; i < m_annotations.size(); i++)
            text.append(", ").append(m_annotations.elementAt(i));
        // m_support is protected in RuleComponent and read directly from this package. It is never
        // null-checked, because the constructor has rejected null components.
        text.append(", antecedent support = ").append(m_antecedent.m_support)
            .append(", consequent support = ").append(m_consequent.m_support).append("]");
        return text.toString();
    }
}
