package oracle.dmt.odm.settings.algorithm;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningObjectException;

/**
 * This class defines specific parameters needed by the Naive Bayes algorithm.
 */

public class NaiveBayesSettings extends MiningAlgorithmSettings
{
	/**
	 * Serial Version
	 */	
	static final long serialVersionUID = -674062239365828127L;
	/**
	 * This variable defines a singleton threshold.
	 */
    private float m_singletonThreshold;
    
    /**
     * This variable defines a pairwise threshold.
     */
    private float m_pairwiseThreshold;

    /**
     * Creates an instance of the NaiveBayesSettings class. Initialized with user provided values for singleton threshold and pairwise threshold.
     *
     * @param singletonThreshold a valid float number in interval [ 0 .1 ]
     * @param pairwiseThreshold a valid float number in interval [ 0 .1 ]
     * @throws InvalidArgumentException if any of the parameters of this operation do not fall within the range specified.
     */
    public NaiveBayesSettings(float singletonThreshold, float pairwiseThreshold) throws InvalidArgumentException
    {
        super(MiningAlgorithm.naiveBayes);

        // Both bounds are inclusive: 0 and 1 are accepted, despite the strict wording of the
        // message.
        if (singletonThreshold <  0 ||  singletonThreshold >  1)
            throw new InvalidArgumentException(Integer.parseInt("41002"), new String[]{"singletonThreshold", "0< singletonThreshold < 1"});

        if (pairwiseThreshold <  0 ||  pairwiseThreshold >  1)
            throw new InvalidArgumentException(Integer.parseInt("41002"), new String[]{"pairwiseThreshold", "0< pairwiseThreshold < 1"});

        m_singletonThreshold = singletonThreshold;
        m_pairwiseThreshold = pairwiseThreshold;
    }

    /**
     * Gets the singleton threshold.
     *
     * @return float the lower threshold to filter out insignificant predictors.
     */
    public float getSingletonThreshold() {
    	return m_singletonThreshold;
    }

    /**
     * Gets the pairwise threshold.
     *
     * @return float the lower threshold to filter out insignificant predictors.
     */
    public float getPairwiseThreshold() {
    	return m_pairwiseThreshold;
    }

    /**
     * Sets the pairwise threshold value.
     *
     * @param pairwiseThreshold a valid float pairwiseThreshold
     */
    public void setPairwiseThreshold(float pairwiseThreshold) {
    	// The setters do no range check; out-of-range values are caught only by validate().
    	m_pairwiseThreshold = pairwiseThreshold;
    }

    /**
     * Sets the singleton threshold value.
     *
     * @param singletonThreshold a valid float singleton threshold.
     */
    public void setSingletonThreshold(float singletonThreshold) {
    	m_singletonThreshold = singletonThreshold;
    }

    /**
     * General method to validate a Naive Bayes Settings.
     *
  	 * @throws MiningObjectException if invalid value
     */
	public void validate() throws MiningObjectException
    {
        // Applies the same [0, 1] checks as the constructor to values the setters may have
        // changed.
        if (m_singletonThreshold <  0 ||  m_singletonThreshold >  1)
        	throw new MiningObjectException(Integer.parseInt("41002"), new String[]{"singletonThreshold", "0< singletonThreshold < 1"});

        if (m_pairwiseThreshold <  0 ||  m_pairwiseThreshold >  1)
        	throw new MiningObjectException(Integer.parseInt("41002"), new String[]{"pairwiseThreshold", "0< pairwiseThreshold < 1"});
    }
}
