package oracle.dmt.odm.settings.algorithm;

import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;

/**
 * This class is holder for the algorithm specific parameters.
 */
public abstract class MiningAlgorithmSettings extends MiningObject
{
	/**
	 * Serial Version
	 */
	static final long serialVersionUID = -4428001820533231858L;
    
	/**
	 * The mining algorithm of these settings.
	 */
    private MiningAlgorithm m_algorithm;

    /**
     * Not to be called; For use by subclasses only. Constructs a MiningAlgorithmSettings for the given algorithm.
     *
     * @param algorithm the mining algorithm of these settings
     */
    protected MiningAlgorithmSettings(MiningAlgorithm algorithm)
    {
        // The algorithm may be null here; validate() reports it.
        m_algorithm = algorithm;
    }

    /**
     * Obtain the mining algorithm represented by this mining algorithm settings.
     *
     * @return the mining algorithm represented by this mining algorithm settings
     */
    public MiningAlgorithm getMiningAlgorithm()
    {
        return m_algorithm;
    }

    /**
     * Obtain the name of the mining algorithm represented by this mining algorithm settings.
     *
     * @return the name of the mining algorithm
     */
    public String getMiningAlgorithmName()
    {
        // This reads m_algorithm directly, so a null algorithm throws NullPointerException here.
        // The model seeker settings match on this name.
        return m_algorithm.getEnum();
    }
    
    /**
	* Called by subclasses	: overridden protected method to check values of
	* 						  this object.
	*						  <br><type>MiningObject</type> is a base class
	*						  for this.
    */
	protected void validate() throws MiningObjectException
	{
		// The only invariant of the base class is that an algorithm is set.
		if ( m_algorithm == null )
			throw new MiningObjectException(Integer.parseInt("41201"));
	}
}
