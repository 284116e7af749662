package oracle.dmt.odm;

/**
 * Entry of a PriorProbabilities object: a target category and its prior probability.
 */
public class PriorProbabilitiesEntry extends MiningObject
{
    //Use serialVersionUID for interoperability.
    final static long serialVersionUID = 4355891558110339758L;

    /**
     * The target category.
     */
    private Category m_targetValue = null;

    /**
     * The prior probability of the target category.
     */
    private float m_priorProbability = (float)0;


    /**
     * Constructor. PriorProbabilities.addEntry checks the arguments before it builds an entry.
     * @param targetValue  The target category.
     * @param priorProbability  The prior probability of the target category.
     */
    protected PriorProbabilitiesEntry(Category targetValue, float priorProbability)
    {
        // Arguments are stored unchecked; being protected, the constructor is reachable only from
        // this package and subclasses.
        m_targetValue = targetValue;
        m_priorProbability = priorProbability;
    }


    /**
     * Gets the target category.
     * @return  The target category.
     */
    protected synchronized Category getTargetValue()
    {
        // The fields are set only in the constructor, so these synchronized getters return the
        // values it stored.
        return m_targetValue;
    }


    /**
     * Gets the prior probability.
     * @return  The prior probability of the target category.
     */
    protected synchronized float getPriorProbability()
    {
        return m_priorProbability;
    }
}
