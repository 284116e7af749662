package oracle.dmt.odm.settings.algorithm;

import oracle.dmt.odm.MiningAlgorithm;

/**
 * This is the base class for all attribute importance algorithm settings
 * classes.
 *
 */
public abstract class AttributeImportanceAlgorithmSettings
    extends MiningAlgorithmSettings {
    /**
     * Serial Version
     */
    static final long serialVersionUID = 4716332599120719493L;

    /**
     * Not to be called: for subclass use only.
     *
     * Constructs and initializes <type>AttributeImportanceAlgorithmSettings</type>
     * for the predictor variance algorithm.
     */
    protected AttributeImportanceAlgorithmSettings (MiningAlgorithm algorithm) {
        // The algorithm argument is not used; every subclass is stored as predictorVariance.
        super(MiningAlgorithm.predictorVariance);
    }

    /**
     * Called by subclasses	: Constructs and initializes an
     * 							  <type>AttributeImportanceAlgorithmSettings</type>
     *							  object with default values.
     *
     */
    public AttributeImportanceAlgorithmSettings() {
        // The public constructor goes through the protected one, so both paths store the same
        // algorithm.
        this(MiningAlgorithm.predictorVariance);
    }
}
