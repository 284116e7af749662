package oracle.dmt.odm;

/**
 * The <code>AttributeUsage</code> class contains the enumerated values for the way a mining
 * function uses a mining attribute.
 * <p>
 * IDs follow the order of the names: active=0, inactive=1, supplementary=2, predictor=3,
 * target=4.
 */
public class AttributeUsage extends Enum {
    /**
     * Serialized instances stay readable only while this value is unchanged.
     */
    static final long serialVersionUID = -2281094427285837910L;

    /**
     * nID must be initialised before values, because the constructors run during values'
     * initialiser.
     */
    private static int nID = 0;
    /**
     * The position of each name is its ID, from active 0 to target 4. A new usage added at the end
     * keeps the existing IDs.
     */
    private static final String[] names = {"active", "inactive", "supplementary", "predictor", "target"};
    private static final AttributeUsage[] values = {new AttributeUsage(names[0]),
                                                    new AttributeUsage(names[1]),
                                                    new AttributeUsage(names[2]),
                                                    new AttributeUsage(names[3]),
                                                    new AttributeUsage(names[4])};

    /**
     * The attribute is used by the mining function.
     */
    public static final AttributeUsage active = values[0];

    /**
     * The attribute is not used by the mining function.
     */
    public static final AttributeUsage inactive = values[1];

    /**
     * The attribute is carried along but not used to build the model.
     */
    public static final AttributeUsage supplementary = values[2];

    /**
     * The attribute is used to predict the target.
     */
    public static final AttributeUsage predictor = values[3];

    /**
     * The attribute is the one the model predicts.
     */
    public static final AttributeUsage target = values[4];

    private AttributeUsage(String s) {
        super(s);
        // IDs follow the order of values, which matches names, so getInstance can index values by
        // the position found in names.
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

    /**
     * Given a valid name, returns the value of that name. The match is exact and case-sensitive.
     *
     * @param s the name of a value
     * @return the AttributeUsage of that name, or null if there is no match
     */
    public static AttributeUsage getInstance(String s) {
        // A null name throws NullPointerException from compareTo rather than returning null.
        // "Active" gives null, because the match is case-sensitive.
        for (int i = 0; i < names.length; i++) {
            if (0 == names[i].compareTo(s))
                return values[i];
        }
        return null;
    }
}
