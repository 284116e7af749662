package oracle.dmt.odm;

/**
 * The <code>AttributeType</code> class contains the enumerated values for the type of a mining
 * attribute.
 * <p>
 * IDs follow the order of the names: categorical=0, numerical=1, notApplicable=2. The clustering
 * code reads the id as an int (0 takes the display name of a value, 1 its bin range "lower-upper")
 * and sends it in the TYPE column of the attribute table it writes for the clustering procedure.
 */
public class AttributeType extends Enum {
    /**
     * Serialized instances stay readable only while this value is unchanged.
     */
    static final long serialVersionUID = -5694959872935892351L;

    /**
     * nID must be initialised before values, because the constructors run during values'
     * initialiser.
     */
    private static int nID = 0;
    /**
     * Moving categorical or numerical would change the ints the clustering code tests and writes
     * to the TYPE column. New names belong at the end.
     */
    private static final String[] names = {"categorical", "numerical", "notApplicable"};
    private static final AttributeType[] values = {new AttributeType(names[0]),
                                                   new AttributeType(names[1]),
                                                   new AttributeType(names[2])};

    /**
     * A categorical attribute: its values are categories.
     */
    public static final AttributeType categorical = values[0];

    /**
     * A numerical attribute: its values are numbers, binned into ranges.
     */
    public static final AttributeType numerical = values[1];

    /**
     * No attribute type applies, as for the cluster id of a clustering rule.
     */
    public static final AttributeType notApplicable = values[2];

    private AttributeType(String s) {
        super(s);
        // Gives categorical 0, numerical 1 and notApplicable 2, in the order of values.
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
