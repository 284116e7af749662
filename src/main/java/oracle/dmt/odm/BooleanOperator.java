package oracle.dmt.odm;

/**
 * The <code>BooleanOperator</code> class contains the enumerated values for the operator that
 * joins the predicates of a compound predicate.
 * <p>
 * IDs follow the order of the names: and=0.
 */
public class BooleanOperator extends Enum {
    /**
     * Serialized instances stay readable only while this value is unchanged.
     */
    static final long serialVersionUID = -6838341126609378633L;

    /**
     * nID must be initialised before values, because the constructors run during values'
     * initialiser.
     */
    private static int nID = 0;
    /**
     * "and" is the only operator, with ID 0. A new operator added after it keeps that ID.
     */
    private static final String[] names = {"and"};
    private static final BooleanOperator[] values = {new BooleanOperator(names[0])};

    /**
     * All joined predicates must hold.
     */
    public static final BooleanOperator and = values[0];

    private BooleanOperator(String s) {
        super(s);
        // Gives and the ID 0.
        setID(nID++);
    }

    /**
     * Returns the names of all the values of this enumeration.
     *
     * @return An array of names for the enumeration elements.
     */
    public static String[] listNames() {
        return names;
    }
}
