package oracle.dmt.odm.model;

import oracle.dmt.odm.MiningObject;

/**
 * Timing information recorded for one feature while building a model.
 */
public class ModelTimingRecord extends MiningObject 
{

	/**
	 * All fields are set only by the constructor and no setters exist, so a record never changes
	 * once built. The zero and false initialisers are always overwritten.
	 */
	private int m_featureNum = 0;
	private int m_depth = 0;
	private int m_segmentBuildTime = 0;
	private int m_featureScoringTime = 0;
	private int m_estFeatureScoringTime = 0;
	private boolean m_isTerminated = false;
	private boolean m_isAccepted = false;


	/**
	 * Stores each argument as given, without range checks. Negative times, depths or feature
	 * numbers are kept as they are.
	 */
	protected ModelTimingRecord(	int featureNum,
								int depth,
								int segmentBuildTime,
								int featureScoringTime,
								int estFeatureScoringTime,
								boolean isTerminated,
								boolean isAccepted)
	{
		m_featureNum = featureNum;
		m_depth = depth;
		m_segmentBuildTime = segmentBuildTime;
		m_featureScoringTime = featureScoringTime;
		m_estFeatureScoringTime = estFeatureScoringTime;
		m_isTerminated = isTerminated;
		m_isAccepted = isAccepted;
	}


	/**
	 * Returns the number of the feature at the current branch.
	 * @return the number of the feature at the current branch
	 */
	public int getFeatureNumber()
	{
		return m_featureNum;
	}


	/**
	 * Returns the depth of the current branch relative to the root of the model.
	 * @return the depth of the current branch relative to the root of the model
	 */
	public int getDepth()
	{
		return m_depth;
	}


	/**
	 * Returns the time required to build the segments for the current branch.
	 * @return the time required to build the segments for the current branch
	 */
	public int getSegmentBuildTime()
	{
		return m_segmentBuildTime;
	}


	/**
	 * Returns the time required to score this feature.
	 * @return the time required to score this feature
	 */
	public int getFeatureScoringTime()
	{
		return m_featureScoringTime;
	}


	/**
	 * Returns the estimated time to score this feature.
	 * @return the estimated time to score this feature
	 */
	public int getEstimatedFeatureScoringTime()
	{
		return m_estFeatureScoringTime;
	}


	/**
	 * Returns whether or not this feature was terminated.
	 * @return whether or not this feature was terminated
	 */
	public boolean isTerminated()
	{
		return m_isTerminated;
	}


	/**
	 * Returns whether or not this feature was accepted.
	 * @return whether or not this feature was accepted
	 */
	public boolean isAccepted()
	{
		return m_isAccepted;
	}


}
