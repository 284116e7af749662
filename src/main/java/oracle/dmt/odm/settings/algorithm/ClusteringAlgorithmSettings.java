package oracle.dmt.odm.settings.algorithm;

import oracle.dmt.odm.MiningAlgorithm;

/**
 *	This is the base class for all other clustering algorithm settings classes.
 *	<type>ClusteringAlgorithmSettings</type> is never instantiated
 *	directly. Most of the clustering algorithms there is no specific
 *	information needs to be stored apart from the algorithm name. An
 *	object of this class would be used as settings for such clustering
 *	models.
 */
public class ClusteringAlgorithmSettings extends MiningAlgorithmSettings
{
	/**
	 * Serial Version
	 */
	static final long serialVersionUID = -5492241672065798503L;
    
	/**
	 * Called only by subclasses:	Constructs and initializes a
	 *								<type>ClusteringAlgorithmSettings</type>
	 * 								object for the given algorithm
	 *
	 * @param algorithm 			parameter indicates the algorithm
	 */
	protected ClusteringAlgorithmSettings(MiningAlgorithm algorithm)
	{
		// The algorithm is stored as given; each clustering subclass passes its own algorithm
		// value.
		super(algorithm);
	}
}
