package oracle.dmt.odm;

/**
 * The <code>LocationEqualityLevel</code> class contains the enumerated values for how closely two
 * data locations must match to count as equal.
 * <p>
 * IDs follow the order of the names: exactMatch=0, schemaLevel=1.
 */
public class LocationEqualityLevel extends Enum {
    /**
     * Must stay unchanged for serialized values to be read back.
     */
    static final long serialVersionUID = 6620144420437534518L;

    /**
     * nID must be initialised before values, because the constructors run during values'
     * initialiser.
     */
    private static int nID = 0;
    private static final String[] names = {"exactMatch", "schemaLevel"};
    /**
     * Built in order, each constructor taking the next id: exactMatch gets 0 and schemaLevel 1.
     * The id is the index in names and values, so reordering either array changes the ids.
     */
    private static final LocationEqualityLevel[] values = {new LocationEqualityLevel(names[0]),
                                                           new LocationEqualityLevel(names[1])};

    /**
     * Schema and object name must both match.
     */
    public static final LocationEqualityLevel exactMatch = values[0];

    /**
     * The schema alone must match.
     */
    public static final LocationEqualityLevel schemaLevel = values[1];

    private LocationEqualityLevel(String s) {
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
