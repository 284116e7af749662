package oracle.dmt.odm;

/**
 * The <code>RuleAnnotationType</code> class contains the enumerated values for the kind of an
 * annotation attached to a mining rule.
 * <p>
 * IDs follow the order of the names: confidence=0.
 */
public class RuleAnnotationType extends Enum {
    /**
     * Must stay unchanged for serialized values to be read back.
     */
    static final long serialVersionUID = 1735907405211458224L;

    /**
     * nID must be initialised before values, because the constructors run during values'
     * initialiser.
     */
    private static int nID = 0;
    private static final String[] names = {"confidence"};
    /**
     * Each constructor call takes the next id, so confidence gets 0, its index in names;
     * reordering names changes the ids.
     */
    private static final RuleAnnotationType[] values = {new RuleAnnotationType(names[0])};

    /**
     * The confidence of the rule.
     */
    public static final RuleAnnotationType confidence = values[0];

    private RuleAnnotationType(String s) {
        super(s);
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
