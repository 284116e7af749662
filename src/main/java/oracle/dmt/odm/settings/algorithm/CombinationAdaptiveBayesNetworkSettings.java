package oracle.dmt.odm.settings.algorithm;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;

/**
 * This class specifies settings for Combination
 * Adaptive Bayes Network algorithm.
 */

public class CombinationAdaptiveBayesNetworkSettings extends
		MiningAlgorithmSettings {
	/**
	 * Serial Version
	 */
	static final long serialVersionUID = 3964557671060611080L;

	/**
	 * Limits the maximum size of the maximum network feature depth array.
	 */
	private static final int MAXARRAYSIZE = 20;

	/**
	 * Defines an array of max feature depths.
	 */
	private int[] m_maximumNetworkFeatureDepthArray;

	private boolean m_bBad = false;
	private String m_sParams;

	/**
	 * 
	 * Construct an instance of the
	 * CombinationAdaptiveBayesNetworkSettings class. Initialized with user
	 * provided array of values for maximum depth of network feature depth
	 * array.
	 * 
	 * @param maximumNetworkFeatureDepthArray
	 *            a valid int array
	 * @throws InvalidArgumentException
	 *             if any of the parameters of this operation do not fall within
	 *             the range specified.
	 */
	public CombinationAdaptiveBayesNetworkSettings(
			int[] maximumNetworkFeatureDepthArray)
			throws InvalidArgumentException {
		super(MiningAlgorithm.combinationAdaptiveBayesNetwork);

		// Null is rejected before the length is read.
		if (maximumNetworkFeatureDepthArray == null)
			throw new InvalidArgumentException(Integer.parseInt("41001"),
					new String[] { "maximumNetworkFeatureDepthArray" });

		if (maximumNetworkFeatureDepthArray.length == 0)
			throw new InvalidArgumentException(Integer.parseInt("41016"),
					new String[] { "maximumNetworkFeatureDepthArray", ">0" });

		// At most 20 entries are allowed; the message states the bound as "<21".
		if (maximumNetworkFeatureDepthArray.length > MAXARRAYSIZE) {
			Integer tmp = new Integer(MAXARRAYSIZE + 1);
			throw new InvalidArgumentException(Integer.parseInt("41016"),
					new String[] { "maximumNetworkFeatureDepthArray",
							"<" + tmp.toString() });
		}

		// Every depth must be at least 1. The reported position is 1-based, so a bad value at
		// index 0 is reported as "1".
		for (int i = 0; i < maximumNetworkFeatureDepthArray.length; i++) {
			if (maximumNetworkFeatureDepthArray[i] < 1) {
				Integer tmp = new Integer(i + 1);
				throw new InvalidArgumentException(Integer.parseInt("50511"),
						new String[] { tmp.toString(),
								"maximumNetworkFeatureDepthArray", null, null });
			}
		}

		// The array reference is kept as is, and the getter returns that same array.
		m_maximumNetworkFeatureDepthArray = maximumNetworkFeatureDepthArray;
	}

	/**
	 * Gets the maximum Network Feature depth.
	 * 
	 * @return array of int
	 */
	public int[] getMaximumDepthArray() {
		return m_maximumNetworkFeatureDepthArray;
	}
}
