package oracle.dmt.odm;

/**
 * The <code>MiningFunction</code> class contains a collection of enumerated
 * values used to specify a mining function for a model.
 *
 * <p>
 * This class defines the following public fields:
 * <p><blockquote>
 * <table>
 * <tr><td>Association Rules</td><td>associationRules</td></tr>
 * <tr><td>Classification</td><td>classification</td></tr>
 * <tr><td>Attribute Importance</td><td>attributeImportance</td></tr>
 * <tr><td>Clustering</td><td>clustering</td></tr>
 * </table></blockquote>
 */
public class MiningFunction extends Enum {
    static final long serialVersionUID = 124404826049795109L;
    /**
     * Counter used by the constructor to hand out IDs in creation order.
     */
    private static int nID = 0;
    private final static String ASSOCIATION_RULES = "associationRules";
    private final static String CLASSIFICATION = "classification";
    private final static String ATTRIBUTE_IMPORTANCE = "attributeImportance";
    private final static String CLUSTERING = "clustering";
  
    /**
     * This order fixes the IDs: associationRules 0, classification 1, attributeImportance 2,
     * clustering 3. Inserting a name shifts later IDs.
     */
    private static final String [] names =    {ASSOCIATION_RULES, CLASSIFICATION, ATTRIBUTE_IMPORTANCE, CLUSTERING };
    /**
     * This must come after names, because static initializers run in source order. Entry i gets ID
     * i, matching the public constants below.
     */
    private static final MiningFunction [] values =  { new MiningFunction (names[0]),
                                                       new MiningFunction (names[1]),
                                                       new MiningFunction (names[2]),
                                                       new MiningFunction (names[3])};
/**
 * The <code>associationRules</code> mining function.
 */                                                        
    public static final MiningFunction associationRules = values[0];
/**
 * The <code>classification</code> mining function.
 */ 
    public static final MiningFunction classification = values[1];
/**
 * The <code>attributeImportance</code> mining function.
 */
    public static final MiningFunction attributeImportance = values[2];
/**
 * The <code>clustering</code> mining function.
 */
    public static final MiningFunction clustering = values[3];

    private MiningFunction(String s) {
        super(s);
        setID(nID++);
    }
    /**
     * Returns an array of Java Strings that are the names of all the elements contained in this enumeration.
     *
     * @return An array of names for the enumeration elements.
     * @nodb
     */
    public static String[] listNames() {
        // This returns the internal array, not a copy. Writing into it changes name lookups.
        return names;
    }    
    /**
     * Returns an array of references to all of the MiningFunction objects contained in this enumeration,
     * which are values for the MiningFunction enumeration type.
     * @return An array of references to all of the values inside this enumeration.
     * @nodb
     */
    public static MiningFunction [] list () {return values;}
/**
 * Given a valid name of a mining function, returns the mining function object.  
 * 
 * @param  s A string corresponding to the name of a mining function.
 * @return The MiningFunction object that corresponds to the supplied name,
 *             or null if there is no match.
 * @nodb            
 */
    public static MiningFunction getInstance(String s){
        // The match is exact and case-sensitive. A null name throws NullPointerException from
        // compareTo.
        for (int i = 0; i < names.length; i++) {
         if (0 == names[i].compareTo(s))
            return values[i];
        }
        return null;
    }
/**
 * Returns the mining function object corresponding to a mining function ID number.  
 * 
 * @param  i The ID number of a mining function.
 * @return The MiningFunction object that corresponds to the supplied ID number, or null if there is no match.
 * @nodb     
 */
    public static MiningFunction getInstance(int i){
        // For example, 2 gives attributeImportance, while 4 or -1 gives null.
        for (int j = 0; j < values.length; j++) {
            if (i == values[j].getID())
                return values[j];
        }
        return null;
    }
}
