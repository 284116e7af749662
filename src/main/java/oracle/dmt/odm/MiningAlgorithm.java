package oracle.dmt.odm;

/**
 * The MiningAlgorithm enumeration is used to identify the algorithms you can
 * use with ODM models. This field must be one of the following:
 * <p><blockquote>
 *  <table>
 * <tr><td>A priori association rule model </td><td> aPrioriAssociationRules </td></tr>
 * <tr><td>Naive bayes classification model</td><td> naiveBayes </td></tr>
 * <tr><td>Adaptive Bayes network classification model</td><td> adaptiveBayesNetwork </td></tr>
 * <tr><td>Predictor variance </td><td> predictorVariance </td></tr>
 * <tr><td>Combination naive bayes classification model </td><td> combinationNaiveBayes </td></tr>
 * <tr><td>Combination adaptive bayes network classification model </td><td> combinationAdaptiveBayesNetwork </td></tr>
 * <tr><td>Model seeker</td><td> modelSeeker </td></tr>
 * <tr><td>K-means clustering model</td><td> kMeans </td></tr>
 * <tr><td>O-cluster clustering model</td><td> oCluster </td></tr>
 * </table></blockquote>
 */
public class MiningAlgorithm extends Enum {
    static final long serialVersionUID = -6343071383221749151L;
    /**
     * Counter used by the constructor to hand out IDs in creation order.
     */
    private static int nID = 0;
    private final static String A_PRIORI_ASSOCIATION = "aPrioriAssociationRules";
    private final static String NAIVE_BAYES = "naiveBayes";
    private final static String ADAPTIVE_BAYES_NETWORK = "adaptiveBayesNetwork";
    private final static String COMBINATION_NAIVE_BAYES =
        "combinationNaiveBayes";
    private final static String COMBINATION_ADAPTIVE_BAYES_NETWORK =
        "combinationAdaptiveBayesNetwork";
    private final static String MODEL_SEEKER = "modelSeeker";
    private final static String PREDICTOR_VARIANCE = "predictorVariance";
    private final static String K_MEANS = "kMeans";
    private final static String O_CLUSTER = "oCluster";

    /**
     * This order fixes the IDs: aPrioriAssociationRules is 0, naiveBayes 1, adaptiveBayesNetwork
     * 2, predictorVariance 3, up to oCluster 8. Inserting a name in the middle shifts every later
     * ID.
     */
    private static final String [] names =    {A_PRIORI_ASSOCIATION, NAIVE_BAYES, ADAPTIVE_BAYES_NETWORK, PREDICTOR_VARIANCE, 
                                               COMBINATION_NAIVE_BAYES, COMBINATION_ADAPTIVE_BAYES_NETWORK, 
                                                MODEL_SEEKER, K_MEANS, O_CLUSTER};
    /**
     * This must be declared after names, because static initializers run in source order and names
     * would still be null here. Entry i gets ID i, and the public constants below rely on the same
     * positions.
     */
    private static final MiningAlgorithm [] values =  { new MiningAlgorithm (names[0]),
                                                       new MiningAlgorithm (names[1]),
                                                       new MiningAlgorithm (names[2]),
                                                       new MiningAlgorithm (names[3]),
                                                       new MiningAlgorithm (names[4]),
                                                       new MiningAlgorithm (names[5]),
                                                       new MiningAlgorithm (names[6]),
                                                       new MiningAlgorithm (names[7]),
                                                       new MiningAlgorithm (names[8])};
 /**
 *  The <code>aPrioriAssociationRules</code> value identifies the A Priori Association rules algorithm.
 */
    public static final MiningAlgorithm aPrioriAssociationRules = values[0];
/**
 *  The <code>naiveBayes</code> value identifies the Naive Bayes algorithm.
 */
    public static final MiningAlgorithm naiveBayes = values[1];
/**
 *  The <code>adaptiveBayesNetwork</code> value identifies the Adaptive Bayesian network algorithm.
 */
    public static final MiningAlgorithm adaptiveBayesNetwork = values[2];
/**
 *  The <code>predictorVariance</code> value identifies the Predictor Variance algorithm.
 */
    public static final MiningAlgorithm predictorVariance = values[3];
/**
 *  The <code>combinationNaiveBayes</code> value identifies the Combination Naive Bayes algorithm.
 */
    public static final MiningAlgorithm combinationNaiveBayes = values[4];
/**
 *  The <code>combinationAdaptiveBayesNetwork</code> value identifies the Combination Adaptive Bayesian Network algorithm.
 */
    public static final MiningAlgorithm combinationAdaptiveBayesNetwork = values[5];
/**
 *  The <code>modelSeeker</code> value identifies the Model Seeker algorithm.
 */
    public static final MiningAlgorithm modelSeeker = values[6];
/**
 *  The <code>kMeans</code> value identifies the K-Means Clustering algorithm.
 */
    public static final MiningAlgorithm kMeans = values[7];
/**
 *  The <code>oCluster</code> value identifies the O-Cluster algorithm.
 */
    public static final MiningAlgorithm oCluster = values[8];


    private MiningAlgorithm(String s) {
        super(s);
        // The ID comes from the order of construction, so the values array alone decides it.
        setID(nID++);
    }
    /**
     * Returns an array of Java Strings that are the names of all the elements contained in this enumeration.
     *
     * @return An array of names for the enumeration elements.
     * @nodb
     */
    public static String[] listNames() {
        // This returns the internal array, not a copy. Writing into it changes what
        // getInstance(String) matches.
        return names;
    }    
    /**
     * Returns an array of references to all of the MiningAlgorithm objects contained in this enumeration,
     * which are values for the MiningAlgorithm enumeration type.
     * @return An array of references to all of the values inside this enumeration.
     * @nodb
     */
    public static MiningAlgorithm [] list () {return values;}
/**
 * Given a valid name of a mining algorithm, returns the mining algorithm object.  
 * 
 * @param  s A string corresponding to the name of a mining algorithm.
 * @return The MiningAlgorithm object that corresponds to the supplied name, null if there is no match.
 * @nodb            
 */
    public static MiningAlgorithm getInstance(String s){
        // The match is exact and case-sensitive, so "NaiveBayes" returns null. A null name throws
        // NullPointerException from compareTo.
        for (int i = 0; i < names.length; i++) {
         if (0 == names[i].compareTo(s))
            return values[i];
        }
        return null;
    }
/**
 * Returns the mining algorithm object corresponding to a mining algorithm ID number.  
 * 
 * @param  i The ID number of a mining algorithm
 * @return The MiningAlgorithm object that corresponds to the supplied ID number algorithm, null if there is no match.
 * @nodb     
 */
    public static MiningAlgorithm getInstance(int i){
        // The lookup is linear over the IDs. For example, 3 gives predictorVariance, while 9 or -1
        // gives null.
        for (int j = 0; j < values.length; j++) {
            if (i == values[j].getID())
                return values[j];
        }
        return null;
    }
}
