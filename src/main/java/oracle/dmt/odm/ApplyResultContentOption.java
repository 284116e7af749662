package oracle.dmt.odm;

/**
 * The <code>ApplyResultContentOption</code> class contains the enumerated values for the standard
 * content an apply can write to its output.
 * <p>
 * IDs follow the order of the names: score=0, probability=1, sequenceId=2.
 */
public class ApplyResultContentOption extends Enum {
    /**
     * Serialized instances stay readable only while this value is unchanged.
     */
    static final long serialVersionUID = -2836193326659239467L;

    /**
     * nID must be initialised before values, because the constructors run during values'
     * initialiser.
     */
    private static int nID = 0;
    /**
     * The position of each name is its ID. A new option added at the end keeps the existing IDs.
     */
    private static final String[] names = {"score", "probability", "sequenceId"};
    private static final ApplyResultContentOption[] values = {new ApplyResultContentOption(names[0]),
                                                              new ApplyResultContentOption(names[1]),
                                                              new ApplyResultContentOption(names[2])};

    /**
     * The predicted value.
     */
    public static final ApplyResultContentOption score = values[0];

    /**
     * The probability of the predicted value.
     */
    public static final ApplyResultContentOption probability = values[1];

    /**
     * The sequence id of the input case.
     */
    public static final ApplyResultContentOption sequenceId = values[2];

    private ApplyResultContentOption(String s) {
        super(s);
        // Gives score 0, probability 1 and sequenceId 2, in the order of values.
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
