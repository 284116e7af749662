package oracle.dmt.odm.settings.algorithm;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningObjectException;

/**
 * This class holds all Adaptive Bayes Network specific settings.
 */

public class AdaptiveBayesNetworkSettings extends MiningAlgorithmSettings {
    /**
     * Serial Version
     */
    static final long serialVersionUID = 4015072264192500956L;

    /**
     * All four values start at 0, so build time stays 0 when the three-argument constructor is
     * used.
     */
    private int m_depth = 0, m_numOfNetworkFeature = 0;
    private int m_numOfConsecutivePrunedNF = 0, m_buildTime = 0;

    /**
     * Creates an instance of the AdaptiveBayesNetworkSettings class. Initialized with default maximum build time.
     *
     * @param maximumNetworkFeatureDepth a valid int,
     * @param maximumNumberOfNetworkFeatures a valid int,
     * @param maximumConsecutivePrunedNetworkFeatures a valid int
     * @throws InvalidArgumentException if any of the parameters of this operation do not fall within the range specified.
     */
    public AdaptiveBayesNetworkSettings(int maximumNetworkFeatureDepth,
                                        int maximumNumberOfNetworkFeatures,
                                        int maximumConsecutivePrunedNetworkFeatures) throws InvalidArgumentException {
        // The algorithm is fixed here; the model seeker settings accept this object by the name of
        // this algorithm.
        super(MiningAlgorithm.adaptiveBayesNetwork);

        // Zero is accepted for depth and feature count; only negative values are rejected.
        if (maximumNetworkFeatureDepth < 0)
            throw new InvalidArgumentException(Integer.parseInt("41002"),
                    new String[]{"maximumNetworkFeatureDepth", " >= 0"});

        if (maximumNumberOfNetworkFeatures < 0)
            throw new InvalidArgumentException(Integer.parseInt("41002"),
                    new String[]{"maximumNumberOfNetworkFeatures", " >= 0"});

        m_depth = maximumNetworkFeatureDepth;
        m_numOfNetworkFeature = maximumNumberOfNetworkFeatures;
        // The consecutive pruned count is stored as given, with no range check in this
        // constructor.
        m_numOfConsecutivePrunedNF = maximumConsecutivePrunedNetworkFeatures;
    }

    /**
     * Creates an instance of the AdaptiveBayesNetworkSettings class. Initialized with user provided maximum build time.
     *
     * @param maximumNetworkFeatureDepth a valid int
     * @param maximumNumberOfNetworkFeatures a valid int
     * @param maximumConsecutivePrunedNetworkFeatures a valid int
     * @param maximumBuildTime a valid int
     * @throws InvalidArgumentException if any of the parameters of this operation do not fall within the range specified.
     */
    public AdaptiveBayesNetworkSettings(int maximumNetworkFeatureDepth,
                                        int maximumNumberOfNetworkFeatures,
                                        int maximumConsecutivePrunedNetworkFeatures,
                                        int maximumBuildTime) throws InvalidArgumentException {
        // Delegating first means depth and feature count are checked before build time, so a bad
        // depth is reported even when build time is also bad.
        this(maximumNetworkFeatureDepth,
                maximumNumberOfNetworkFeatures,
                maximumConsecutivePrunedNetworkFeatures);

        // A build time of 0 passes this check; only negative values are rejected.
        if (maximumBuildTime < 0)
            throw new InvalidArgumentException(Integer.parseInt("41002"),
                    new String[]{"maximumBuildTime", " > 0"});

        m_buildTime = maximumBuildTime;
    }

    /**
     * Gets the Maximum Network Feature Depth.
     *
     * @return int number of links between features (detect multiple and high-order feature interactions)
     */
    public int getMaximumNetworkFeatureDepth() {
        return m_depth;
    }

    /**
     * Gets Maximum Number of Network Features.
     *
     * @return int (for each attribute, specifies the number of network features per attribute)
     */
    public int getMaximumNumberOfNetworkFeatures() {
        return m_numOfNetworkFeature;
    }

    /**
     * Gets Maximum Consecutive Pruned Network Features.
     *
     * @return int (specifies the number of times a feature can be dropped before the search terminates)
     */
    public int getMaximumConsecutivePrunedNetworkFeatures() {
        return m_numOfConsecutivePrunedNF;
    }

    /**
     * Gets Maximum build time.
     *
     * @return int (maximum build time in seconds)
     */
    public int getMaximumBuildTime() {
        // Returns 0 when the object was built with the three-argument constructor.
        return m_buildTime;
    }

    /**
     * Sets Maximum Network Feature Depth.
     *
     * @param mnfd a valid int (number of links between features (detect multiple and high-order feature interactions))
     */
    public void setMaximumNetworkFeatureDepth(int mnfd) {
        // The setters do no range checks; an out-of-range value surfaces only when validate()
        // runs.
        m_depth = mnfd;
    }

    /**
     * Sets Maximum Number of Network Features.
     *
     * @param num_nf a valid int (for each attribute, specifies the number of network features per attribute)
     */
    public void setMaximumNumberOfNetworkFeatures(int num_nf) {
        m_numOfNetworkFeature = num_nf;
    }

    /**
     * Sets Maximum consecutive number of Pruned Network Features.
     *
     * @param mcp_nf a valid int (specifies the number of times a feature can be dropped before the search terminates)
     */
    public void setMaximumConsecutivePrunedNetworkFeatures(int mcp_nf) {
        m_numOfConsecutivePrunedNF = mcp_nf;
    }

    /**
     * Sets Maximum build time.
     *
     * @param mb a valid int (maximum build time in seconds)
     */
    public void setMaximumBuildTime(int mb) {
        m_buildTime = mb;
    }

    /**
     * General method to validate an AdaptiveBayesNetworksSetting.
     *
     * @throws MiningObjectException if any invariant is violated; i.e. an illegal value.
     */
    public void validate() throws MiningObjectException {
        // Rechecks depth, feature count and build time, which the setters can change; each must be
        // >= 0.
        if (m_depth < 0)
            throw new MiningObjectException(Integer.parseInt("41002"),
                    new String[]{"maximumNetworkFeatureDepth", " >= 0"});

        if (m_numOfNetworkFeature < 0)
            throw new MiningObjectException(Integer.parseInt("41002"),
                    new String[]{"maximumNumberOfNetworkFeatures", " >= 0"});

        if (m_buildTime < 0)
            throw new MiningObjectException(Integer.parseInt("41002"),
                    new String[]{"maximumBuildTime", " >= 0"});
    }
}
