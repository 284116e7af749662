package oracle.dmt.odm.settings.algorithm;

import oracle.dmt.odm.MiningAlgorithm;

/**
 * This class specifies settings of PredictorVariance
 * Algorithm that is used for mining attribute importance.
 */

public class PredictorVarianceSettings
	extends AttributeImportanceAlgorithmSettings {
    /**
     * Serial Version
     */
    static final long serialVersionUID = 354493897346563663L;

    /**
     * Creates an instance of <type>PredictorVarianceSettings</type>
     *
     * <br>
     */
    public PredictorVarianceSettings() {
		// The parent constructor stores predictorVariance whatever is passed here.
		super(MiningAlgorithm.predictorVariance);
    }
}
