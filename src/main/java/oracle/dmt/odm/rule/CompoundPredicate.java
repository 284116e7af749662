package oracle.dmt.odm.rule;

import java.util.Vector;

import oracle.dmt.odm.BooleanOperator;

/**
 * A predicate that joins other predicates with a boolean operator, for example
 * <code>AGE &lt;= 30 and COLOR = red</code>.
 */
public class CompoundPredicate extends Predicate
{
    /**
     * Changing this value stops objects serialized with the present value from being read back.
     */
    static final long serialVersionUID = -5930285416471129548L;

    /**
     * The operator that joins the predicates.
     */
    private BooleanOperator m_booleanOperator = null;

    /**
     * The joined predicates, in the order they were added.
     */
    private Vector m_predicates = new Vector();

    /**
     * Creates an empty compound predicate: no operator and no predicates.
     */
    public CompoundPredicate()
    {
        super();
    }

    /**
     * Sets the operator that joins the predicates.
     * @param booleanOperator The boolean operator.
     */
    public void setBooleanOperator(BooleanOperator booleanOperator)
    {
        m_booleanOperator = booleanOperator;
    }

    /**
     * Adds a predicate to be joined.
     * @param predicate The predicate.
     */
    public void addPredicate(Predicate predicate)
    {
        m_predicates.addElement(predicate);
    }

    /**
     * Returns the text of the predicate: the joined predicates separated by the name of the
     * operator. A joined compound predicate is put in parentheses.
     * @return The text of the predicate.
     */
    public String toString()
    {
        StringBuffer text = new StringBuffer();
        // A missing operator is written as "?" so the text still shows where it goes.
        String operator = (m_booleanOperator == null) ? "?" : m_booleanOperator.getEnum();
        for (int i = 0; i < m_predicates.size(); i++)
        {
            // With one predicate no operator is written, and with none the text is empty.
            if (i > 0)
                text.append(" ").append(operator).append(" ");
            Object predicate = m_predicates.elementAt(i);
            // Only a nested compound predicate gets parentheses, e.g. "A = 1 and (B = 2 or C =
            // 3)". This keeps the grouping visible when the operators differ.
            if (predicate instanceof CompoundPredicate)
                text.append("(").append(predicate).append(")");
            else
                text.append(predicate);
        }
        return text.toString();
    }
}
