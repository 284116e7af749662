package oracle.dmt.odm.settings.algorithm;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.ODMException;

/**
 * This class is used to set or get the parameters for model seeker
 * classification mining algorithm.
 */

public class ModelSeekerClassificationAlgorithmSettings extends
        MiningAlgorithmSettings
{
	/**
	 * Serial Version
	 */
	static final long serialVersionUID = -1156333026526847608L;
    
	// Constants
	/**
	* Limits the maximum size of the Mining Algorithm Settings array.
	*/
	private static final int MAXMASARRAY = 100;
	
	/**
	 * Constant defining the Naive Bayes algorithm name.
	 */
	private static final String sNB = "NaiveBayes";
	
	/**
	 * Constant defining Adaptive Bayes Network algorithm name.
	 */
	private static final String sABN = "AdaptiveBayesNetwork";

	/**
	 * Constant defining the Combination Naive Bayes algorithm name.
	 */
	private static final String sCNB = "CombinationNaiveBayes";
	
	/**
	 * Constant defining the Combination Adaptive Bayes Network algorithm name.
	 */
	private static final String sCABN = "CombinationAdaptiveBayesNetwork";

	/**
	 * The class name of this object, used in error messages.
	 */
	private static String CLASSNAME=
		"ModelSeekerClassificationAlgorithmSettings";

    /** Array of mining algorithm settings */
    private MiningAlgorithmSettings[] m_masArray;

	//Constructor
	/**
	 * Creates an instance of the ModelSeekerClassificationAlgorithmSettings
	 * class. Initialized with user provided array of mining algorithm
	 * settings objects.
	 *
	 *@param masArray a valid MiningAlgorithmSettings array
	 *	(Array of mining algorithm settings objects)
	 *@throws InvalidArgumentException if any of the parameters of this
	 * operation do not fall within the range specified.
	 *@throws ODMException
	 */
	public ModelSeekerClassificationAlgorithmSettings(MiningAlgorithmSettings[] masArray)
		throws InvalidArgumentException, ODMException
	{
		super(MiningAlgorithm.modelSeeker);

		// Null is rejected before the length is read.
		if (masArray == null) {
			throw new InvalidArgumentException(Integer.parseInt("41001"),
					new String[] { "algorithmSettingsArray" });
		}

		int iNumberOfMAS = masArray.length;
		// The array must hold 1 to 100 entries; the message states the upper bound as "<101".
		if (iNumberOfMAS < 1) {
			throw new InvalidArgumentException(Integer.parseInt("41002"),
					new String[] { "algorithmSettingsArray", ">0" });
		}
		if (iNumberOfMAS > MAXMASARRAY) {
			Integer tmp = new Integer(MAXMASARRAY + 1);
			throw new InvalidArgumentException(Integer.parseInt("41002"),
					new String[] { "max MiningAlgorithmSettings array size",
							"<" + tmp.toString() });
		}

		// Every element is checked before anything is stored, so a rejected array leaves no
		// settings behind.
		for (int i = 0; i < iNumberOfMAS; i++) {
			// Check if the object reference is set
			MiningAlgorithmSettings mas = masArray[i];
			// A null element is reported with "NULL" in place of an algorithm name.
			if (mas == null) {
				String[] args = new String[1];
				args[0] = "NULL";
				throw new InvalidArgumentException(Integer.parseInt("50500"),
						args);
			}

			// Check if the algorithm is supported by Model Seeker
			boolean bBad = true;
			// Only four algorithm names are accepted, compared ignoring case, so "naivebayes"
			// passes. Nested model seeker settings are rejected.
			String sName = mas.getMiningAlgorithmName();

			if (sName.compareToIgnoreCase(sNB) == 0)
				bBad = false;

			if (sName.compareToIgnoreCase(sABN) == 0)
				bBad = false;

			if (sName.compareToIgnoreCase(sCNB) == 0)
				bBad = false;

			if (sName.compareToIgnoreCase(sCABN) == 0)
				bBad = false;

			if (bBad) {
				String[] args = new String[1];
				args[0] = sName;
				throw new InvalidArgumentException(Integer.parseInt("50500"),
						args);
			}
		}

		// Finally as everything has been checked OK, set mas array
		try {
			// The array is copied so that later changes to the caller's array do not reach this
			// object. The settings objects themselves are shared.
			m_masArray = new MiningAlgorithmSettings[masArray.length];
			System.arraycopy(masArray, 0, m_masArray, 0, m_masArray.length);
		} catch (Exception e) {
			// Any failure while copying is rethrown as InvalidArgumentException, tagged with the
			// class name.
			String[] args = {CLASSNAME, e.getLocalizedMessage()};
			throw new InvalidArgumentException(Integer.parseInt("50512"),
					args);
		}
	}

    /**
     * Gets mining algorithm settings.
     *
     * @return an array of mining algorithm settings objects.
     */
    public MiningAlgorithmSettings[] getMiningAlgorithmSettingsArray() {
    	// Returns the internal copy itself, not a new array.
    	return m_masArray;
    }
}
