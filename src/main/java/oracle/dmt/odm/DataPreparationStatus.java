package oracle.dmt.odm;

/**
 * Enum class for enumerated constants defining data preparation status.
 */
public class DataPreparationStatus extends Enum 
{

    // Use serialVersionUID for interoperability.
    final static long serialVersionUID = 4246506578706901340L;
    
    /**
     * enumID must be declared before values, because the constructors run during values'
     * initialiser. This gives unprepared=0 and discretized=1.
     */
    private static int enumID = 0;
    private static final String[] names = {"unprepared", "discretized"};
    private static final DataPreparationStatus[] values = { new DataPreparationStatus(names[0]), 
                                                            new DataPreparationStatus(names[1])};

    /**
     * The emnum DataPreparationStatus for unprepared.
     */
    public static final DataPreparationStatus unprepared = values[0];

    /**
     * The enum DataPreparationStatus for discretized.
     */
    public static final DataPreparationStatus discretized = values[1];

    private DataPreparationStatus (String name)
    {
        super(name);
        setID(enumID++);
    }


    /**
     * Gets the names of the enumeration values.
     *
     * @return  An array of values (names) in the enumeration.
     */
    public static String[] listNames()
    {
        return names;
    }


    /**
     * Lists the enumeration values.
     *
     * @return  An list of the enumeration values.
     */
    public static DataPreparationStatus[] list()
    {
        return values;
    }

    /**
     * Get the DataPreparationStatus associated with the given name.
     * 
     * @param name The name of DataPreparationStatus
     */    
    public static DataPreparationStatus getInstance(String name)
    {
        for(int i = 0; i < names.length; i++) {
            // Names match exactly and case-sensitively. An unknown name returns null, and a null
            // name throws NullPointerException.
            if( 0 == names[i].compareTo(name) ) {
                return( values[i] );
            }
        }
        return null;
    } 
    
    /**
     * Get the DataPreparationStatus associated with the given identifier.
     * 
     * @param id The 'id' assoiated with this DataPreparationStatus
     */    
    public static DataPreparationStatus getInstance(int id)
    {
        // IDs follow the order of names, starting at 0.
        for(int i = 0; i < values.length; i++) {
            if( id == values[i].getID() ) {
                return( values[i] );
            }
        }
        return null;
    } 
}
