package oracle.dmt.odm.settings.algorithm;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.PairCombinationsOption;

/**
 * This class specifies settings for Combination
 * Naive Bayes algorithm.
 */

public class CombinationNaiveBayesSettings extends MiningAlgorithmSettings
{ 
    /**
     * Serial Version
     */
    static final long serialVersionUID = -1960559472769348963L;
    /**
     * Limits the maximum size of the Naive Bayes specific arrays. 
     */
    private static final int MAXARRAYSIZE=20;
    /**
     * This variable defines an array of singleton thresholds.
     */
    private float[] m_singleThresholdArray;
    
    /**
     * This variable defines an array of pairwise thresholds.
     */
    private float[] m_pairwiseThresholdArray;
    
    /**
     * This variable defines an option of Combination.
     */
    private PairCombinationsOption m_combination_option;

    /**
     * Creates an instance of the CombinationNaiveBayesSettings class. Initialized with user provided array of values for singleton threshold and pairwise threshold.
     *
     * @param combination_option combination option.
     * @param singleThresholdArray an array of single thresholds.
     * 	(Thresholdarray of valid float numbers in interval [ 0 .1 ] )
     * @param pairwiseThresholdArray an array of pairwise thresholds.
     * 	(Thresholdarray of valid float numbers in interval [ 0 .1 ] )
     * @throws InvalidArgumentException
     *  if any of the parameters of this operation do not fall within the range
     *  specified.
     */
    public CombinationNaiveBayesSettings(PairCombinationsOption combination_option, 
    									 float[] singleThresholdArray, 
    									 float[] pairwiseThresholdArray) throws InvalidArgumentException	
    {
    	super(MiningAlgorithm.combinationNaiveBayes);

    	// The option is checked here because validate() calls isEqual on it without a null check.
    	if (combination_option == null)
    		throw new InvalidArgumentException(Integer.parseInt("41001"), new String[]{"pairsOption"});

    	// Validation runs before any assignment, so the fields never hold rejected arrays.
    	validate(combination_option, singleThresholdArray, pairwiseThresholdArray);
    	
    	// The caller's arrays are stored by reference, and the getters return them.
    	m_singleThresholdArray = singleThresholdArray;
    	m_pairwiseThresholdArray = pairwiseThresholdArray;
    	m_combination_option = combination_option;
    }	
    
    /**
     * This method is used to validate the new values of singleton threshold and pairwise threshold.
     *
     * @param combinationOption			this is the new option to validate.
     * @param singleThresholdArray 		this is the new singleton threshold array to validate.
     * @param pairwiseThresholdArray 	this is the new pairwise threshold array to validate.
     * @throws InvalidArgumentException if the new values of singleton threshold and pairwise threshold is not legal.
     */
    protected void validate(PairCombinationsOption combinationOption, 
    						float[] singleThresholdArray, 
    						float[] pairwiseThresholdArray) 
    						throws InvalidArgumentException  
    {
    	// Null checks come first, because the following checks read the array lengths.
    	if (singleThresholdArray == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), new String[]{"singleThresholdArray"});

   	 	if (pairwiseThresholdArray == null)
            throw new InvalidArgumentException(Integer.parseInt("41001"), new String[]{"pairwiseThresholdArray"});

    	if (singleThresholdArray.length == 0)
            throw new InvalidArgumentException(Integer.parseInt("41016"), new String[]{"singleThresholdArray", ">0"});
    	
    	if (pairwiseThresholdArray.length == 0)
            throw new InvalidArgumentException(Integer.parseInt("41016"), new String[]{"pairwiseThresholdArray", ">0"});
 
    	// Each array may hold 1 to 20 entries; the message states the bound as "<21".
    	if (singleThresholdArray.length > MAXARRAYSIZE) {
    		Integer tmp = new Integer(MAXARRAYSIZE+1);
            throw new InvalidArgumentException(Integer.parseInt("41016"), new String[]{"singleThresholdArray", "<"+ tmp.toString()});
    	}
		
    	if (pairwiseThresholdArray.length > MAXARRAYSIZE) {
    		Integer tmp = new Integer(MAXARRAYSIZE+1);
            throw new InvalidArgumentException(Integer.parseInt("41016"), new String[]{"pairwiseThresholdArray", "<"+ tmp.toString()});
    	}
		
    	// Only parallelPairs requires equal lengths, e.g. 3 singleton and 3 pairwise thresholds.
    	// Other options accept 3 and 5.
    	if( combinationOption.isEqual(PairCombinationsOption.parallelPairs) )
    		if( singleThresholdArray.length != pairwiseThresholdArray.length )
    			throw new InvalidArgumentException(Integer.parseInt("41001"), new String[]{"pairwiseThresholdArray"});
    	
    	// Each threshold must lie in [0.0, 1.0], bounds included. The reported position is
    	// 1-based.
    	for(int i=0; i < singleThresholdArray.length; i++)
    	{
    		if( singleThresholdArray[i] > 1.0f || singleThresholdArray[i] < 0.0f ){
        		Integer tmp = new Integer(i+1);
        		throw new InvalidArgumentException(Integer.parseInt("41002"), new String[]{tmp.toString(), "singleThresholdArray", "0.0", "1.0"});
    		}
    	}
    	
    	for(int i=0; i < pairwiseThresholdArray.length; i++)
    	{
    		if( pairwiseThresholdArray[i] > 1.0f || pairwiseThresholdArray[i] < 0.0f ){
        		Integer tmp = new Integer(i+1);
        		throw new InvalidArgumentException(Integer.parseInt("41002"), new String[]{tmp.toString(), "pairwiseThresholdArray", "0.0", "1.0"});
    		}
    	}
    }
    
    /**
     * Gets the Pair Combination Option.
     *
     * @return PairCombinationsOption the pair combinations option.
     */
    public PairCombinationsOption getPairsOption(){
    	return m_combination_option;
    }
    
    /**
     * Gets a array of the single thresholds.
     *
     * @return float[] the single thresholds.
     */
    public float[] getSingletonThresholdArray() {
    	return m_singleThresholdArray;
    }
    
    /**
     * Gets a array of the pairwise thresholds.
     *
     * @return float[] the pairwise thresholds.
     */
    public float[] getPairwiseThresholdArray() {
    	return m_pairwiseThresholdArray;
    }
}
