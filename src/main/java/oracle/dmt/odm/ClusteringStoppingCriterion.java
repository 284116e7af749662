package oracle.dmt.odm;

/**
 * The <code>ClusteringStoppingCriterion</code> class contains the enumerated values for the
 * criterion that stops a k-means build.
 * <p>
 * IDs follow the order of the names: iterations=0, error=1, errorAndIterations=2.
 */
public class ClusteringStoppingCriterion extends Enum {
    /**
     * Serialized instances stay readable only while this value is unchanged.
     */
    static final long serialVersionUID = -4596025598337730916L;

    /**
     * nID must be initialised before values, because the constructors run during values'
     * initialiser.
     */
    private static int nID = 0;
    /**
     * The position of each name is its ID: iterations 0, error 1, errorAndIterations 2. New
     * criteria belong at the end.
     */
    private static final String[] names = {"iterations", "error", "errorAndIterations"};
    private static final ClusteringStoppingCriterion[] values = {new ClusteringStoppingCriterion(names[0]),
                                                                 new ClusteringStoppingCriterion(names[1]),
                                                                 new ClusteringStoppingCriterion(names[2])};

    /**
     * Stop after the given number of iterations.
     */
    public static final ClusteringStoppingCriterion iterations = values[0];

    /**
     * Stop when the error falls below the minimum error tolerance.
     */
    public static final ClusteringStoppingCriterion error = values[1];

    /**
     * Stop on whichever of the two limits is reached first.
     */
    public static final ClusteringStoppingCriterion errorAndIterations = values[2];

    private ClusteringStoppingCriterion(String s) {
        super(s);
        // IDs are assigned in the order of values.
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
}
