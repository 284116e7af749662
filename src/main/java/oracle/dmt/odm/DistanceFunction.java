package oracle.dmt.odm;

/**
 * The <code>DistanceFunction</code> class contains the enumerated values for the distance
 * function of a clustering algorithm.
 * <p>
 * IDs follow the order of the names: euclidean=0.
 */
public class DistanceFunction extends Enum {
    /**
     * Must stay unchanged for serialized values to be read back.
     */
    static final long serialVersionUID = 6127930295107140206L;

    /**
     * nID must be initialised before values, because the constructors run during values'
     * initialiser.
     */
    private static int nID = 0;
    private static final String[] names = {"euclidean"};
    /**
     * Each constructor call takes the next id, so a value's id is its index in names: euclidean
     * gets 0. Reordering names changes the ids.
     */
    private static final DistanceFunction[] values = {new DistanceFunction(names[0])};

    /**
     * The Euclidean distance.
     */
    public static final DistanceFunction euclidean = values[0];

    private DistanceFunction(String s) {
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
