package oracle.dmt.odm.task;

import java.util.Date;

import oracle.dmt.odm.MiningTaskState;

/**
 * One entry of a task's state log in ODM_MINING_TASK_STATE: the state the task entered, when it
 * entered it, and the text recorded with it.
 */
public class MiningTaskStatus
{
  /**
   * The state the task entered.
   */
  private MiningTaskState m_taskState;

  /**
   * When the state was entered, in database time.
   */
  private Date m_timestamp;

  /**
   * The text recorded with the state, for example an error message; may be null.
   */
  private String m_stateText;

  /**
   * @param taskState the state the task entered
   * @param timestamp when the state was entered
   * @param stateText the text recorded with the state, or null
   */
  public MiningTaskStatus(MiningTaskState taskState, Date timestamp, String stateText)
  {
    // No setters exist, so an entry keeps these values from construction on.
    m_taskState = taskState;
    // The Date is stored as passed. Later changes to that Date object by the caller show in this
    // entry.
    m_timestamp = timestamp;
    m_stateText = stateText;
  }

  /**
   * Returns the state the task entered.
   *
   * @return the task state
   */
  public MiningTaskState getTaskState()
  {
    return m_taskState;
  }

  /**
   * Returns when the state was entered.
   *
   * @return the time of the entry
   */
  public Date getTimestamp()
  {
    return m_timestamp;
  }

  /**
   * Returns the text recorded with the state.
   *
   * @return the text, or null if none was recorded
   */
  public String getStateText()
  {
    return m_stateText;
  }
}
