package oracle.dmt.odm;

/**
 * The <code>ABNModelBuildState</code> class contains the enumerated values for the state in which
 * the build of an Adaptive Bayes Network model ended.
 * <p>
 * IDs follow the order of the names and are the codes the model state procedure returns:
 * completed=0 (the build ran to its end), terminated=1 (the build stopped at its maximum build
 * time).
 */
public class ABNModelBuildState extends Enum {
    /**
     * Serialized instances stay readable only while this value is unchanged.
     */
    static final long serialVersionUID = -3681087843324279433L;

    /**
     * nID must be initialised before values, because the constructors run during values'
     * initialiser.
     */
    private static int nID = 0;
    /**
     * The position of each name is its ID, and the IDs are the codes the model state procedure
     * returns. Reordering would change which state a code maps to.
     */
    private static final String[] names = {"completed", "terminated"};
    private static final ABNModelBuildState[] values = {new ABNModelBuildState(names[0]),
                                                        new ABNModelBuildState(names[1])};

    /**
     * The build ran to its end.
     */
    public static final ABNModelBuildState completed = values[0];

    /**
     * The build stopped at its maximum build time.
     */
    public static final ABNModelBuildState terminated = values[1];

    private ABNModelBuildState(String s) {
        super(s);
        // Gives completed 0 and terminated 1, in the order of values.
        setID(nID++);
    }

    /**
     * Returns the names of all the values of this enumeration.
     *
     * @return An array of names for the enumeration elements.
     */
    public static String[] listNames() {
        // The internal array itself is returned, so a change by one caller is seen by every
        // caller.
        return names;
    }

    /**
     * Returns the value of an ID number.
     *
     * @param i the ID number of a value
     * @return the ABNModelBuildState of that ID, or null if there is no match
     */
    public static ABNModelBuildState getInstance(int i) {
        // Any code other than 0 or 1 gives null.
        for (int j = 0; j < values.length; j++) {
            if (i == values[j].getID())
                return values[j];
        }
        return null;
    }
}
