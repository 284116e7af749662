package oracle.dmt.odm.task;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import javax.jms.JMSException;

import oracle.dmt.odm.Connection;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningTaskState;
import oracle.dmt.odm.ODMConnection;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.ShareUtils;

/**
 * Base for tasks kept in ODM_MINING_TASK. Each task's lifecycle is a log of timestamped rows in
 * ODM_MINING_TASK_STATE, and the newest row is the current state. A task must be stored before it
 * can be executed, and execute only moves a task out of ready.
 */
public abstract class MiningTask extends LocatableObject
{
	// id of the queued AQ message
	private String m_aqMsgID=null; 
	///////////////////////////////////////////////////////////////
	//
	// Class Constants
	//
	///////////////////////////////////////////////////////////////	  
	static final long serialVersionUID = -8713302513420869721L;

	private String  m_taskName; 
	private String  m_taskType;
	private int     m_taskId;

	/**
	 * Rows come newest first, so the first row is the current state and the rest are the history
	 * in reverse order.
	 */
	private static final String GET_TASK_STATE_QRY = 
		"SELECT STATE, ENTRY_TIMESTAMP, " +
		"STATE_TEXT FROM ODM_MINING_TASK task, " +
		"ODM_MINING_TASK_STATE taskState "       +
		" WHERE task.id = taskState.id AND "     +
		"NAME = ? "                              +
		" ORDER BY ENTRY_TIMESTAMP DESC";

	private static final String DELETE_TASK_DML = 
		"DELETE FROM ODM_MINING_TASK WHERE NAME = ?";

	private static final String GET_SESSION_ID =
		"select SESSION_ID from ODM_MINING_TASK where NAME = ?";

	/**
	 * The inner select tags every state row with its task's latest state, and the outer filter
	 * keeps tasks whose latest state matches parameter 1. Date clauses appended after this compare
	 * the timestamp of any state row of the task, not only the latest one. DISTINCT collapses the
	 * several rows per task to one name.
	 */
	private static final String LIST_TASKS_BY_CURRENT_STATE=
		"SELECT DISTINCT NAME FROM ( SELECT DISTINCT ID state_taskid, "     +
		"ENTRY_TIMESTAMP, FIRST_VALUE(STATE) OVER ( PARTITION BY ID "       +
		"ORDER BY ENTRY_TIMESTAMP DESC ) AS LATEST_STATE FROM "             +
		"ODM_MINING_TASK_STATE ), ODM_MINING_TASK task WHERE "              +
		"state_taskid=task.ID AND LATEST_STATE=? ";

	private static final String LIST_TASK_BY_STATE_BEFORE_DATE_EXTN = 
		" AND ENTRY_TIMESTAMP < ? ";

	private static final String LIST_TASK_BY_STATE_AFTER_DATE_EXTN = 
		" AND ENTRY_TIMESTAMP > ? ";

	private static final String LIST_TASK_BY_STATE_BETWEEN_DATE_EXTN = 
		" AND ENTRY_TIMESTAMP > ? AND ENTRY_TIMESTAMP < ?";

	private static final String GET_JOB_ID =
		"SELECT JOB_ID FROM ODM_MINING_TASK WHERE NAME=?";

	private static final String REMOVE_JOB =
		"{ call DBMS_JOB.REMOVE ( ? ) }";

	/**
	 * Polls until the task reaches one of taskStates or timeout_secs elapses, then returns the
	 * last status read. A timeout also returns normally, so callers must check the returned state.
	 * A timeout_secs of zero or less means no limit.
	 */
	private MiningTaskStatus waitForTaskStates(
		Connection           dmsConn, 
		String               taskName, 
		MiningTaskState[]    taskStates, 
		long                 timeout_secs ) 
		throws InvalidArgumentException, 
		MiningTaskException, SQLException
	{

		if ( dmsConn == null )
		{
			throw new 
			InvalidArgumentException(
				Integer. parseInt( "41001" ),
				new String[] { "dmsConn" } );
		}

		long last_check = 0;
		long time_of_last_check = 0;
		long poll_interval_secs;
		boolean timedinterval_done = false;

		// Poll for asyncronous task to complete.
		// 1) determine what polling intervat
		// if the value of  poll interval > timeout
		//
		// Then check the states of given by the timeout.
		poll_interval_secs = 30000 ;
		try
		{
			// get the polling interval from the DB.
			poll_interval_secs = getTaskWaitInterval(dmsConn.getDBConnection())   ;
			// A timeout shorter than the configured interval shortens the poll: an interval of 10
			// with a timeout of 4 sleeps 4000 ms per round.
			if ( ( timeout_secs > 0 ) && ( timeout_secs < poll_interval_secs) )
			{
				poll_interval_secs = timeout_secs;
			}
			// poll interval is in miliiseconds.
			poll_interval_secs = poll_interval_secs * 1000;
		}
		catch (SQLException ex)
		{
		}


		if ( timeout_secs > 0 )
		{
			// Start time in seconds; elapsed time is always measured from here, not from the
			// previous poll.
			time_of_last_check = System.currentTimeMillis() / 1000 ;
			timedinterval_done = true;;
		}

		for ( ; ; )
		{
			// get the current state of the task.
			MiningTaskStatus status = getCurrentStatus(dmsConn, taskName);
			oracle.dmt.odm.Enum   taskState = status.getTaskState();
			for (int i = 0; i < taskStates.length; i++ )
			{
				if ( taskStates[i].isEqual( taskState ) )
				{
					// got the task in state of interest.
					return status;
				}
			}

			if ( timedinterval_done == true )
			{
				last_check = System.currentTimeMillis() / 1000;	
				if ( last_check - time_of_last_check >= timeout_secs)
				{
					// state of interest did not occur.
					return status;
				}
			}

			// An interrupt does not end the wait; polling resumes on the next round.
			try
			{
				// attempt to sleep for interval.
				Thread.sleep(poll_interval_secs);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	private static MiningTask [] restoreTasks(
		Connection  dmsConn, 
		Vector      taskNames) 
		throws InvalidArgumentException, 
		MiningTaskException, SQLException, ODMException
	{
		// No names yields null rather than an empty array, so listTasks returns null when nothing
		// matches.
		int count = taskNames.size();
		if ( count > 0 )  
		{
			MiningTask[] tasks = new MiningTask[count];
			for ( int i = 0; i < count; i++)
			{
				tasks[i] = restoreInternal(dmsConn, (String) taskNames.elementAt(i));
			}
			return(tasks);
		}
		else 
		{
			return(null);
		}

	}



	private static int getTaskWaitInterval ( java.sql.Connection conn ) 
		throws SQLException
	{
		return ShareUtils. getIntConfigParam( conn,
			"ODM_INTERNAL_CONFIGURATION",
			"TASK_WAIT_INTERVAL" ) ;
	}



	////////////////////////////////////////////////////
	//
	//	Constructors for subclasses
	//
	////////////////////////////////////////////////////

	protected MiningTask()
	{
		// Set the attributes to null;
		m_taskName = null;
		m_taskType = null;
		m_taskId   = -1;
	}

	protected MiningTask(String         taskType)
	{
		// Set the attributes to null;
		this();
		m_taskType = taskType;
	}

	protected void setTaskType(String taskType)
	{
		m_taskType = taskType;
	}


	/**
	 * A task counts as stored once it has a name, and only store assigns one.
	 */
	protected boolean isStored()
	{
		if ( m_taskName == null )
		{
			return(false);
		}
		else
		{
			return(true);
		}
	}

	protected static MiningTask restoreInternal(Connection   dmsConn, 
		String   taskName )
		throws InvalidArgumentException, MiningTaskException, SQLException, ODMException 
	{
		// checking parameters.
		if ( dmsConn == null  )
		{
			throw new 
			InvalidArgumentException(
				Integer. parseInt( "41001" ),
				new String[] { "dmsConn" } );
		}
		if( taskName == null )
		{
			throw new
			InvalidArgumentException(
				Integer.parseInt( "41001" ),
				new String[] { "taskName" } );
		}
		else
		{
			MiningObject.getStringCheck().checkChar64(
				taskName, 
			"taskName" );
		}

		// restore the task
		MiningTask task = ( MiningTask ) 
			LocatableObject.restoreInternal(dmsConn,
			"ODM_MINING_TASK",
			taskName);	
		// A missing task row is reported as 42224 rather than returned as null.
		if ( task == null )
		{
			throw new MiningTaskException(Integer.parseInt ( "42224" ),
				new String[] { taskName } );
		}
		return(task);
	}

	protected void validate() throws MiningTaskException 
	{
	}

	protected String getTableName()
	{
		return("ODM_MINING_TASK");
	}
	protected String getTableSpec()
	{
		return(null);
	}

	public synchronized void store( 
		Connection dmsConn, String taskName ) throws InvalidArgumentException,
		MiningTaskException, SQLException, ODMException {
		if ( dmsConn == null )
		{
			throw new 
			InvalidArgumentException(
				Integer. parseInt( "41001" ),
				new String[] { "dmsConn" } );
		}
		if ( taskName == null )
		{
			throw new
			InvalidArgumentException(
				Integer.parseInt( "41001" ),
				new String[] { "taskName" } );
		}
		else
			MiningObject.getStringCheck().checkChar64( taskName, "taskName" );

		// Verify that this task has not been stored before.

		if (isStored())
		{
			throw new 
			MiningTaskException(Integer.parseInt( "42223" ),	
				new String[] { taskName } );
		}

		// Set the name.
		m_taskName = taskName;
		boolean stored = false;
		try
		{

		// All is well, so validate the task...

		validate();

		// Generate and assign a task id.
		m_taskId = ShareUtils.createTaskId(dmsConn
			.getDBConnection());

		// Values are positional for storeInternal, and the trailing three are stored as null.
		Object[] values = { new Integer(m_taskId), taskName, m_taskType, 
			serialize(), null, null, null };
		try
		{
			storeInternal(dmsConn, values);
		} 
		catch (ODMException wex)
		{
			// Store failures keep their error code and parameters but surface as
			// MiningTaskException.
			throw new MiningTaskException(wex.getErrorCode() , wex.getParameters());
		}
		// Record the task as ready.
		ShareUtils.insertTaskState(dmsConn.getDBConnection(), 
			m_taskId, MiningTaskState.ready.getEnum(), null);
		stored = true;
		}
		finally
		{
			// A failed store leaves the task unnamed, so it can be stored again.
			if ( !stored )
			{
				m_taskName = null;
			}
		}

	}



	public String getName()
	{
		return(m_taskName);
	}

	public synchronized void execute( 
		Connection dmsConn) throws InvalidArgumentException, MiningTaskException,
		SQLException 
	{
		if ( dmsConn == null )
		{
			throw new 
			InvalidArgumentException(
				Integer. parseInt( "41001" ),
				new String[] { "Connection" } );
		}

		if ( m_taskName == null )  // Task was not stored
		{
			throw new 
			MiningTaskException(Integer.parseInt( "42215" ) ); 
		}

		MiningTaskStatus status = getCurrentStatus( dmsConn, m_taskName );
		// Only a task whose latest state is ready may be queued. Any other state, including one
		// queued earlier, is rejected with 42214.
		if ( status.getTaskState().isEqual( MiningTaskState.ready) )
		{
			try
			{
				// Queue the task.
				m_aqMsgID= ((ODMConnection) dmsConn).sendMessage( m_taskId, m_taskName );

				// The queued state is recorded only after the message is sent. If sending fails,
				// the state stays ready.
				ShareUtils.insertTaskState( dmsConn.getDBConnection(),
					m_taskId, 
					MiningTaskState.queued.getEnum(),
					null );
			}
			catch (JMSException ex)
			{
				throw new MiningTaskException ( Integer.parseInt( "42210" ), 
					new String[] { m_taskName } );
			}
		}
		else
		{
			throw new MiningTaskException( Integer.parseInt( "42214" ),
				new String[] { m_taskName } );
		}

	}

	public MiningTaskStatus waitForCompletion(Connection dmsConn)
		throws InvalidArgumentException, MiningTaskException, SQLException
	{
		MiningTaskState[] taskStates = 
		{
				MiningTaskState.error, MiningTaskState.success, 
				MiningTaskState.terminated 
		}; 
		// -1 disables the timeout. Unlike the timed overload, this one does not reject a task
		// still in ready, so it keeps polling until the task leaves that state.
		return waitForTaskStates( dmsConn, m_taskName, taskStates, -1  );
	}

	public MiningTaskStatus waitForCompletion(Connection dmsConn, long timeout_secs)
		throws InvalidArgumentException, MiningTaskException, SQLException
	{
		// Check if the task was ever started.
		MiningTaskStatus status = getCurrentStatus(dmsConn, m_taskName );
		if ( status.getTaskState().isEqual( MiningTaskState.ready  ) )
		{
			//
			//  An error is return if the task has never been executed, thus 
			//  failing the call rather than never returning.
			throw new MiningTaskException( Integer.parseInt( "42226" ), 
				new String[] { m_taskName } );
		}
		MiningTaskState[] taskStates = 
		{
				MiningTaskState.error, MiningTaskState.success, 
				MiningTaskState.terminated 
		}; 
		return waitForTaskStates( dmsConn, m_taskName, taskStates, timeout_secs  );
	}


	public static MiningTaskStatus getCurrentStatus(
		Connection dmsConn, String taskName ) 
		throws InvalidArgumentException, MiningTaskException, SQLException 
	{
		// check arguments.

		if ( dmsConn == null )
		{
			throw new 
			InvalidArgumentException(
				Integer. parseInt( "41001" ),
				new String[] { "dmsConn" } );
		}
		if ( taskName == null )
		{
			throw new
			InvalidArgumentException(
				Integer.parseInt( "41001" ),
				new String[] { "taskName" } );
		}

		MiningTaskStatus taskStatus = null;
		java.sql.Connection jdbcConn = dmsConn.getDBConnection();

		PreparedStatement statement = null ;
		ResultSet         resultSet = null;
		try {
			statement = 
				jdbcConn.prepareStatement(GET_TASK_STATE_QRY);
			statement.setString( 1, taskName );

			resultSet = statement.executeQuery();
			// Only the newest row is read. A task with no state rows at all raises 42213.
			if ( resultSet.next()  )
			{
				String taskState = resultSet.getString( 1 );
				Timestamp timestamp = resultSet.getTimestamp( 2 );
				String description  = resultSet.getString( 3 );
				if ( MiningTaskState.getInstance ( taskState ) == null )
				{
					// Internal error: the stored task state is unknown.
					// include the state in the error.
					throw new MiningTaskException(Integer.parseInt( "42212" ),
						new String[] { taskState }
					);
				}
				taskStatus = new MiningTaskStatus( MiningTaskState.getInstance ( taskState ),
					timestamp, description );
			} 
			else
			{
				// No status to report
				throw new MiningTaskException( Integer.parseInt( "42213" ),
					new String[] { taskName } );
			}
		}
		finally
		{
			if ( resultSet != null ) 
			{
				resultSet.close();
			}
			if ( statement != null )
			{
				statement.close();
			}
		}
		return(taskStatus);
	}


	/**
	 * Returns every recorded state, newest first. The result is never empty, since no rows raise
	 * 42213.
	 */
	public static MiningTaskStatus[]  getStatusHistory (Connection dmsConn, 
		String taskName ) 
		throws InvalidArgumentException, MiningTaskException, SQLException, ODMException
	{
		// check arguments.

		if ( dmsConn == null )
		{
			throw new 
			InvalidArgumentException(
				Integer. parseInt( "41001" ),
				new String[] { "dmsConn" } );
		}
		if ( taskName == null )
		{
			throw new
			InvalidArgumentException(
				Integer.parseInt( "41001" ),
				new String[] { "taskName" } );
		}
		else
		{
			MiningObject.getStringCheck().checkChar64( taskName, "taskName" );
		}

		java.sql.Connection jdbcConn = dmsConn.getDBConnection();

		PreparedStatement statement = null ;
		ResultSet         resultSet = null;
		try {
			statement = 
				jdbcConn.prepareStatement(GET_TASK_STATE_QRY);
			statement.setString( 1, taskName );

			resultSet = statement.executeQuery();
			Vector history = new Vector(); 
			if ( resultSet.next()  )
			{
				do
				{
					String taskState = resultSet.getString( 1 );
					Timestamp timestamp = resultSet.getTimestamp( 2 );
					String description  = resultSet.getString( 3 );
					if ( MiningTaskState.getInstance ( taskState ) == null )
					{
						// Internal error: the stored task state is unknown.
						// include the state in the error.
						throw new MiningTaskException(Integer.parseInt( "42212" ),
							new String[] { taskState }
						);
					}
					history.addElement ( new MiningTaskStatus( MiningTaskState.getInstance ( taskState ),
						timestamp, description ) );
				} while ( resultSet.next() );

				int  size = history.size();
				Object [] elements = history.toArray();
				MiningTaskStatus[] statuses = new MiningTaskStatus[size];
				System.arraycopy( elements, 0, statuses, 0, size );
				return( statuses );
			} 
			else
			{
				// No status to report
				throw new MiningTaskException( Integer.parseInt( "42213" ),
					new String[] { taskName } );
			}
		}
		finally
		{
			if ( resultSet != null ) 
			{
				resultSet.close();
			}
			if ( statement != null )
			{
				statement.close();
			}
		}
	}

	public static void terminate(Connection  dmsConn, 
		String    taskName )
		throws InvalidArgumentException, MiningTaskException, SQLException,
		ODMException, ODMException
	{

		// Validate the arguments.
		if ( dmsConn == null )
		{
			throw new 
			InvalidArgumentException(
				Integer. parseInt( "41001" ),
				new String[] { "dmsConn" } );
		}
		if ( taskName == null )
		{
			throw new
			InvalidArgumentException(
				Integer.parseInt( "41001" ),
				new String[] { "taskName" } );
		}
		else
		{
			MiningObject.getStringCheck().checkChar64( taskName, "taskName" );
		}


		// 1) determine the state of the task.
		// 2) if not past the state of ready job has not been queued 
		//    yet, then do processing.
		// 3) change the state of the task to 'terminated'
		// cleanup resources.
		// 4) return - indicating that state has been set to terminated.
		//
		oracle.dmt.odm.Enum taskState = getCurrentStatus(dmsConn, taskName).getTaskState();

		// try to restore.	
		MiningTask task = restoreInternal(dmsConn, taskName);
		java.sql.Connection jdbcConn = dmsConn.getDBConnection();

		// Tasks that are ready, terminating, terminated, success or error cannot be terminated and
		// raise 42217. Every other state falls through to the branches below.
		if (taskState.isEqual(MiningTaskState.ready) ||
			taskState.isEqual(MiningTaskState.terminating) ||
			taskState.isEqual(MiningTaskState.terminated) ||
			taskState.isEqual(MiningTaskState.success) ||
			taskState.isEqual(MiningTaskState.error) )
		{
			throw new MiningTaskException(Integer.parseInt( "42217" ),
				new String[] { taskName } );
		}

		if ( taskState.isEqual(MiningTaskState.queued ) )
		{
			// terminating is recorded first; terminated follows only if the queued message is
			// actually removed.
			ShareUtils.insertTaskState( jdbcConn,
				task.m_taskId, 
				MiningTaskState.terminating.getEnum(),
				null );
			try
			{	// check if the message can be removed. 
				if ( (( ODMConnection ) dmsConn).removeMessage( task.m_taskId) )
				{
					ShareUtils.insertTaskState( jdbcConn,
						task.m_taskId, 
						MiningTaskState.terminated.getEnum(),
						null );
				}
				else
				{
					// The message could not be removed, so the state stays terminating and only
					// the cleanup flag is set.
					ShareUtils.setTaskCleanupToBeDone( jdbcConn, taskName );
					// message could have been deque.
					// assume that the model builder has terminated the task.
				} 
			}
			catch (JMSException ex)
			{
				throw new MiningTaskException( Integer.parseInt( "42225" ),
					new String[] { taskName, ex.getLocalizedMessage() } );
			}

		}
		else
		{
			// The state at which the job can be teminated,
			// Thus all tracings of the model has to be cleanep.
			// i.e. the temporary tables.
			// Thus we call the cleanuptask, only the procedure
			// may not delete the job or task entry
			ShareUtils.setTaskCleanupToBeDone( jdbcConn, taskName );
		}

	}


	public static void remove(Connection  dmsConn, 
		String    taskName )
		throws InvalidArgumentException, MiningTaskException, SQLException,
		ODMException
	{

		// Validate the arguments.
		if ( dmsConn == null )
		{
			throw new 
			InvalidArgumentException(
				Integer. parseInt( "41001" ),
				new String[] { "dmsConn" } );
		}

		if ( taskName == null )
		{
			throw new
			InvalidArgumentException(
				Integer.parseInt( "41001" ),
				new String[] { "taskName" } );
		}
		else
		{
			MiningObject.getStringCheck().checkChar64( taskName, "taskName" );
		}

		// check the state of the task.
		oracle.dmt.odm.Enum taskState = getCurrentStatus(dmsConn, taskName).getTaskState();
		// Queued, initiated, executing and terminating tasks cannot be deleted; ready, success,
		// error and terminated ones can.
		if ( taskState.isEqual (MiningTaskState.queued   )       ||
			taskState.isEqual (MiningTaskState.executing  )     ||
			taskState.isEqual (MiningTaskState.terminating  )   ||
			taskState.isEqual (MiningTaskState.initiated  ) )
		{
			throw new
			MiningTaskException( Integer.parseInt( "42216" ),
				new String[] { taskName } );
		}

		//
		//  The task is only removed from the ODM_MINING_TASK table.
		//

		java.sql.Connection jdbcConn = dmsConn.getDBConnection();
		PreparedStatement statement = null;
		try 
		{
			statement = jdbcConn.prepareStatement(DELETE_TASK_DML);
			statement.setString(1, taskName);

			// Execute the update statement.
			statement.executeUpdate();
		} 
		finally 
		{
			if (statement != null) 
			{
				statement.close();
				statement = null;
			}
		}     
	}

	public static MiningTask[]  listTasks(Connection        dmsConn,
		MiningTaskState   currentState, 
		java.util.Date    fromDate, 
		java.util.Date    toDate 
		) throws InvalidArgumentException, MiningTaskException, SQLException,
		ODMException
	{
		// Validate the arguments.
		if ( dmsConn == null )
		{
			throw new 
			InvalidArgumentException(
				Integer. parseInt( "41001" ),
				new String[] { "dmsConn" } );
		}

		if ( currentState == null  )
		{
			throw new 
			InvalidArgumentException(
				Integer. parseInt( "41001" ),
				new String[] { "currentState" } );
		}

		ResultSet        rs = null;
		PreparedStatement  s = null;

		// Select the task ids with the specified criteria.
		java.sql.Connection jdbcConn = dmsConn.getDBConnection();
		MiningTask taskList[] = null;
		try 
		{ 
			// Parameter 1 is always the state, and dates follow in the order of the appended
			// clause. With both dates null, tasks are listed by state alone.
			if ( fromDate == null && toDate == null  )
			{

				s = jdbcConn.prepareStatement( LIST_TASKS_BY_CURRENT_STATE );
				s.setString(1, currentState.getEnum());
			} 
			else if ( fromDate == null )
			{
				// state of process is past 'toDate'.
				String query = LIST_TASKS_BY_CURRENT_STATE + LIST_TASK_BY_STATE_AFTER_DATE_EXTN;
				// A lone toDate selects tasks with a state entry later than it.
				s = jdbcConn.prepareStatement( query );
				s.setString(1, currentState.getEnum());
				s.setTimestamp(2, new Timestamp( toDate.getTime()  ) );
			
			}
			else if ( toDate == null )
			{
				// state of process is before 'fromDate'
				String query = LIST_TASKS_BY_CURRENT_STATE + LIST_TASK_BY_STATE_BEFORE_DATE_EXTN;
				// A lone fromDate selects tasks with a state entry earlier than it.
				s = jdbcConn.prepareStatement( query );
				s.setString(1, currentState.getEnum());
				s.setTimestamp(2, new Timestamp( fromDate.getTime()  ));
			}
			else 
			{
				String query = LIST_TASKS_BY_CURRENT_STATE + LIST_TASK_BY_STATE_BETWEEN_DATE_EXTN;
				// Both dates give an exclusive range: entries strictly after fromDate and strictly
				// before toDate.
				s = jdbcConn.prepareStatement( query );
				s.setString(1, currentState.getEnum());
				s.setTimestamp(2, new Timestamp( fromDate.getTime()  ));
				s.setTimestamp(3, new Timestamp( toDate.getTime()  ));
			}
			
			// Execute the query and obtain the result set.
			rs = s.executeQuery();
			Vector taskNames = new Vector();

			// Retrieve the names by traversing the result set.
			while ( rs.next() )
			{ 
				taskNames.addElement(rs.getString("NAME"));
			}

			// Restore the task objects.
			taskList = restoreTasks(dmsConn, taskNames);


		} 
		finally 
		{
			// Cleaning up
			if (s != null) 
			{
				s.close();
				s = null;
			}

			if (rs != null) 
			{
				rs.close();
				rs = null;
			}
		}
		return(taskList);
	}



	/** 
	 * Returns the duration of a task in milliseconds. 
	 */
	public static long getExecutionDuration(Connection dmsConn, String taskName)
		throws InvalidArgumentException, MiningTaskException, SQLException, 
		ODMException
	{
		if ( dmsConn  == null )
		{
			throw new InvalidArgumentException(
				Integer. parseInt( "41001" ),
				new String[] { "dmsConn" } );
		}

		if ( taskName == null )
		{
			throw new InvalidArgumentException(
				Integer. parseInt( "41001" ),
				new String[] { "taskName" } );
		} 
		else
		{
			MiningObject.getStringCheck().checkChar64( taskName, "taskName" );
		}

		// Obtain status history.

		MiningTaskStatus[] history = getStatusHistory(dmsConn, taskName);
		if ( history == null )
		{
			throw new MiningTaskException( Integer.parseInt( "42230" ), new String[] { taskName } );
		}

		// history[0] is the current state, since rows come newest first.
		oracle.dmt.odm.Enum currentState = history[0].getTaskState();

		// Need to handle the case where the task is just starting up or terminating
		// ready, queued, initiated, terminating or terminated
		if ( currentState.isEqual(MiningTaskState.ready) ||
				currentState.isEqual(MiningTaskState.queued) ||
				currentState.isEqual(MiningTaskState.initiated) ||
				currentState.isEqual( MiningTaskState.terminating ) ||
				currentState.isEqual( MiningTaskState.terminated ) )
		{
			throw new MiningTaskException( Integer.parseInt( "42230" ), new String[] { taskName });
		}



		// If the task is currently executing then the date of the
		// current status is compared against the current server time.

		if ( currentState.isEqual(MiningTaskState.success) || 
				currentState.isEqual(MiningTaskState.error)  )
		{

			// The calculated duration is the current status date
			// minus the last status date.

			java.util.Date previousStatusDate = 
				history[1].getTimestamp();
			// history[1] is the entry recorded just before the final one. For example, executing
			// at 10:00:00 and success at 10:05:00 give 300000 ms.
			java.util.Date currentStatusDate = 
				history[0].getTimestamp();
			return( currentStatusDate.getTime() - 
				previousStatusDate.getTime()  );
		} 
		else if ( currentState.isEqual( MiningTaskState.executing ) )
		{
			// The task is still running, so this is the elapsed time so far, measured against the
			// database's current time rather than the local clock.
			java.util.Date currentStatusDate =
				history[0].getTimestamp();
			// get the current date of the server.
			return( ShareUtils.getCurrentDBTime(  dmsConn.getDBConnection() ).getTime() - 
				currentStatusDate.getTime() );  
		} // End if state is executing
		// Unknown state

		return(-1);
	} // End method getExecutionDuration

}
