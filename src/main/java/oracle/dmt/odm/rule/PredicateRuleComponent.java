package oracle.dmt.odm.rule;

/**
 * The antecedent or the consequent of a rule given as a predicate, together with its support.
 */
public class PredicateRuleComponent extends RuleComponent
{
    static final long serialVersionUID = 3389617048237216958L;

    /**
     * The predicate of the component.
     */
    private Predicate m_predicate = null;

    /**
     * Creates a component with no predicate and support 0.
     */
    public PredicateRuleComponent()
    {
        // No item array is passed, so the inherited item list starts empty.
        super(0.0f, null);
    }

    /**
     * Creates a component.
     * @param predicate The predicate of the component.
     * @param support The support of the component.
     */
    public PredicateRuleComponent(Predicate predicate, float support)
    {
        super(support, null);
        m_predicate = predicate;
    }

    /**
     * Sets the predicate of the component.
     * @param predicate The predicate.
     */
    public void setPredicate(Predicate predicate)
    {
        m_predicate = predicate;
    }

    /**
     * Returns the text of the predicate of the component.
     * @return The text of the component.
     */
    public String toString()
    {
        // Only the predicate is written, never the inherited items. String.valueOf writes a
        // missing predicate as "null".
        return String.valueOf(m_predicate);
    }
}
