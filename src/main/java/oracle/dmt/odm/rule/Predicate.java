package oracle.dmt.odm.rule;

import oracle.dmt.odm.MiningObject;

/**
 * A condition on the values of mining attributes. It describes the antecedent or consequent of a
 * rule, or the split that leads to a node of a tree or to a cluster.
 *
 * @see SimplePredicate
 * @see CompoundPredicate
 * @see BooleanPredicate
 */
public abstract class Predicate extends MiningObject
{
    /**
     * Changing this value stops objects serialized with the present value from being read back.
     */
    static final long serialVersionUID = 4415305917336261703L;

    /**
     * Creates a predicate.
     */
    protected Predicate()
    {
        // Protected, so only subclasses in this or other packages create predicates.
        super();
    }
}
