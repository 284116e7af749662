package oracle.dmt.odm.rule;

/**
 * The predicate that always holds. It stands at the root of a tree, where no condition has been
 * applied yet.
 */
public class BooleanPredicate extends Predicate
{
    static final long serialVersionUID = -2783519474060387521L;

    /**
     * Creates the predicate that always holds.
     */
    public BooleanPredicate()
    {
        // Holds for every case, so there is no attribute, operator or value to keep.
        super();
    }

    /**
     * Returns the text of the predicate.
     * @return "TRUE".
     */
    public String toString()
    {
        return "TRUE";
    }
}
