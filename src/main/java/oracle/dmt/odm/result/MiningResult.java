package oracle.dmt.odm.result;

import java.util.Date;

import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.Location;
import oracle.dmt.odm.internal.util.EISUtils;

/**
 * The supertype for all mining results.
 */
public abstract class MiningResult extends LocatableObject
{
    /**
     * Fields shared by all results. Only subclasses can set them, through the protected setters;
     * callers get read-only access.
     */
    private String    m_name;
    private Date      m_startingTimestamp;
    private Date      m_completionTimestamp;
    private Location  m_inputMiningData;
    private String    m_miningModel;
    
    /**
     * no-arg c'tor for use as the base class for all
     * MiningXXXResult objects
     */
    
    protected MiningResult()
    {
        super();
    }

    /**
     * Set mining result name
     */
    protected void setName(String name)
    { 
        m_name = name; 
    }
    
    /**
     * Returns the name of the mining result.
     *
     * @return the name of the mining result
     */

    public String getName()
    { 
        return m_name; 
    }
    
    /**
     * Set mining result starting timestamp
     */
    protected void setStartingTimestamp(Date startingTimestamp)
    {
        m_startingTimestamp = startingTimestamp;
    }
    
    /**
     * Returns the timestamp for when processing of the mining operation 
     * started.
     */
    
    public Date getStartingTimestamp()
    {
        return m_startingTimestamp;
    }
    
    /**
     * Set mining result completion timestamp
     */
    
    protected void setCompletionTimestamp(Date completionTimestamp)
    {
        m_completionTimestamp = completionTimestamp;
    }
    
    /**
     * Returns the timestamp for when processing of the mining operation 
     * completed.
     */
  
    public Date getCompletionTimestamp()
    {
    	return m_completionTimestamp;
    }
    
    /**
     * Get the duration between the starting and completion time,
     * counted in whole days.
     *
	 * @return Duration in milliseconds between starting and completion time.
	 *
	 * @exception Exception
     */
    public long getDurationTime() throws Exception
    {
		  // EISUtils counts whole days, and the result is scaled to milliseconds: 2 days gives 2 *
		  // 24 * 60 * 60 * 1000 = 172,800,000. The 24L keeps the product in long arithmetic.
		  long duration = EISUtils.getDaysDifference(
				getCompletionTimestamp(),
			    getStartingTimestamp()
			  ) * 24L * 60 * 60 * 1000;
    	
    	  return duration;
    }


    /**
     * Returns the duration, in milliseconds, for the mining operation, taking 
     * the difference of the completion timestamp and the starting timestamp.
     *
     * @return  getCompletionTimestamp().getTime()-getStartingTimestamp().getTime()
     * 
     */

    public long getExecutionDuration()
    {
        Date completionTs = getCompletionTimestamp();
        Date startingTs   = getStartingTimestamp();
        // This is the exact millisecond difference, not rounded to days. Both timestamps must be
        // set, and a start later than completion gives a negative value.
        return completionTs.getTime() - startingTs.getTime();
    }

    /**
     * Set mining result input mining data (location)
     */
    protected void setInputMiningData(Location inputMiningData)
    {
        m_inputMiningData = inputMiningData;
    }
    
    /**
     * Returns the location of the mining data.
     *
     * @return the location of the input mining data
     *
     */
    
    public Location getInputMiningData() 
    {	
        return m_inputMiningData;
    }
    
 
    /**
     * Set mining model name
     * @param miningModel mining model name
     */
    protected void setMiningModel(String miningModel)
    {
        m_miningModel = miningModel;
    }
    
    /**
     * Returns the name of the mining model that was
     * the target of this result.
     *
     * @return a mining model name
     *
     */

    public String getMiningModel()
    {
        return m_miningModel;
    }
}
