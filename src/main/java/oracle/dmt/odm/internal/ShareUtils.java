package oracle.dmt.odm.internal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;

/**
 * This class contains all the common utility functions of DM server
 */
public class ShareUtils
{
	// max length of state_text column of odm_mining_task_state table
	private static int MAX_STATE_TEXT_LENGTH = 1300;

	/**
	 * MessageFormat fills {0} with the config table name, since a table name cannot be bound as a
	 * parameter. Only NAME is bound with "?".
	 */
	private static final String GET_ODMCONFIG_VALUE_QRY = 	"SELECT VALUE FROM {0} WHERE NAME = ?";
	
	/**
	 * Ids come from a database sequence, so concurrent callers never receive the same value.
	 */
	private static final String TASKID_QRY = "SELECT SEQ_ODM_MINING_TASK_ID.NEXTVAL FROM DUAL";
	
	private static final String UNIQUEID_QRY = "SELECT UNIQUE_ID.NEXTVAL FROM DUAL";
	
	private static final String INSERT_TASK_STATE = "INSERT INTO ODM_MINING_TASK_STATE (ID, ENTRY_TIMESTAMP, STATE, STATE_TEXT) VALUES (?, SYSTIMESTAMP, ?, ?)";
	
	private static final String GET_TASKID_QRY = "SELECT ID FROM ODM_MINING_TASK WHERE NAME=?";
	
	/**
	 * Converting to text and back yields a TIMESTAMP that keeps fractional seconds.
	 */
	private static final String SYSDATE_QRY = "select to_timestamp( to_char(systimestamp, 'DD-MON-YYYY HH24:MI:SSxFF') , \t'DD-MON-YYYY HH24:MI:SSxFF' )  as systime from dual";

	/**
	 * Produces a 13-character string: DD(2) + MON(3) + YY(2) + HH24(2) + MI(2) + SS(2), with no
	 * separators.
	 */
	private static final String SYSDATE_QRY2 = "select to_char(systimestamp, 'DDMONYYHH24MISS') as systime from dual";

	private static final String UPDATE_CLEAN_FLAG = "update ODM_MINING_TASK set CLEAN_FLAG = ? where NAME = ?";

	/**
	 * Values written to CLEAN_FLAG. 1 means cleanup is still needed and 0 means it is done.
	 */
	private static final int CLEANUP_TO_BE_DONE = 1;
	private static final int CLEANUP_DONE = 0;

	/**
	 * Create task id. 
	 */
	public static int createTaskId (Connection conn) throws SQLException
	{
		PreparedStatement pstmt = null;
		ResultSet tblRs = null;
		try 
		{
			pstmt = conn.prepareStatement (TASKID_QRY);
			tblRs = pstmt.executeQuery();
			tblRs.next();
			return tblRs.getInt (1);
		} 
		finally
		{
			if (tblRs != null) tblRs.close();
			if (pstmt != null) pstmt.close();
		}
	}
	
	/**
	 * Create a unique id.
	 */
	public static int createUniqueId (Connection conn) throws SQLException
	{
		PreparedStatement pstmt = null;
		ResultSet tblRs = null;
		try
		{
			pstmt = conn.prepareStatement (UNIQUEID_QRY);
			tblRs = pstmt.executeQuery();
			tblRs.next();
			return tblRs.getInt (1);
		}
		finally
		{
			if (tblRs != null)
				tblRs.close();
			if (pstmt != null)
				pstmt.close();
		}
	}

	/**
	 * Persist a state change in ODM_MINING_TASK_STATE table
	 * @param conn Database connection
	 * @param taskId Mining task id
	 * @param state State enum
	 * @param stateText State message (could be NULL)
	 * @throws SQLException
	 */
	public static void insertTaskState (Connection conn, int taskId, String state, String stateText) throws SQLException
	{
		PreparedStatement pstmt = null;
	
		try
		{
			// This method commits, so any uncommitted work already pending on the same connection
			// is committed along with the state row.
			pstmt = conn.prepareStatement (INSERT_TASK_STATE);
			pstmt.setInt (1, taskId);
			pstmt.setString (2, state);
	
			// state_text
			if (stateText == null)
			{
				// if stateText is null
				pstmt.setNull (3, Types.VARCHAR);
			}
			else if (stateText.length() <= MAX_STATE_TEXT_LENGTH)
			{
				// stateText length is less than or equal to MAX_STATE_TEXT_LENGTH
				pstmt.setString (3, stateText);
			}
			else
			{
				// stateText is truncated to fit MAX_STATE_TEXT_LENGTH
				pstmt.setString (3, stateText.substring (0, MAX_STATE_TEXT_LENGTH-1));
			}
	
			// execute the insert
			pstmt.executeUpdate();
			conn.commit();
		}
		finally
		{
			if (pstmt != null)
				pstmt.close();
		}
	}

	/**
	 * to get the Task Id from ODM_MINING_TASK for the task name.
	 */
	public static int getTaskId (Connection conn, String taskName) throws SQLException
	{    	
		PreparedStatement pstmt = null;
		ResultSet tblRs = null;
		try
		{
			pstmt = conn.prepareStatement (GET_TASKID_QRY);
			pstmt.setString (1, taskName);
			tblRs = pstmt.executeQuery();
			tblRs.next();
			return tblRs.getInt (1);
		}
		finally
		{
			if (tblRs != null)
				tblRs.close();
			if (pstmt != null)
				pstmt.close();	
		} 	
	}

	/**
	 * Get the current date and time from the database.
	 */
	public static Timestamp getCurrentDBTime (Connection conn) throws SQLException
	{
		PreparedStatement pstmt = null;
		ResultSet tblRs = null;
		try
		{
			pstmt = conn.prepareStatement (SYSDATE_QRY); 
			tblRs = pstmt.executeQuery ();
			tblRs.next();
			Timestamp dateTime = tblRs.getTimestamp (1);
			// Closed here and again in the finally block. Closing an already closed JDBC statement
			// or result set has no effect.
			pstmt.close();
			tblRs.close();
			return dateTime;
		}
		finally
		{
			if (tblRs != null)	tblRs.close();
			if (pstmt != null)	pstmt.close();	
		} 	
	}

	/**
	 * Get the integer configuration parameter from the corresponding config table
	 */
	public static int getIntConfigParam( Connection conn, String ODMConfig, String configName) 
	{   
		// The result is -1 both when no row has that name and when any exception occurs. A stored
		// value of -1 cannot be told apart from these cases.
		int configValue = -1;
		try{
			PreparedStatement pstmt = null;
			ResultSet tblRs = null;

			String sql = MessageFormat.format (GET_ODMCONFIG_VALUE_QRY, new Object [] {ODMConfig});

			pstmt = conn.prepareStatement (sql);		
			try {
				pstmt.setString(1, configName);
				tblRs = pstmt.executeQuery();
				if(tblRs.next()) {
					configValue = tblRs.getInt("VALUE");
				}
			} finally {
				if (tblRs != null) tblRs.close();
				pstmt.close();
			}
		} catch (Exception ex) {
		    configValue = -1;
		}       
		return configValue;
	}

	/**
	 * Get the float configuration parameter from the corresponding config table
	 */
	public static float getFloatConfigParam( Connection conn, String ODMConfig, String configName) 
	{   
		// The result is -1.0 both when no row exists and when any exception occurs.
		float configValue = -1.0F;
		try{
			PreparedStatement pstmt = null;
			ResultSet tblRs = null;

			String sql = MessageFormat.format (GET_ODMCONFIG_VALUE_QRY, new Object [] {ODMConfig}); 
			pstmt = conn.prepareStatement (sql);
			try {
				pstmt.setString(1, configName);
				tblRs = pstmt.executeQuery();
				if(tblRs.next()) {
					configValue = tblRs.getFloat("VALUE");
				}
			} finally {
				if (tblRs != null) tblRs.close();
				pstmt.close();
			}
		} catch (Exception ex) {
			configValue = -1.0F;
		}       
		return configValue;
	}

	/**
	 * Get the string configuration parameter from the corresponding config table
	 */
	public static String getStringConfigParam( Connection conn, String ODMConfig, String configName) 
	{   
		// The result is null when no row exists, when the stored value is null, or when any
		// exception occurs.
		String configValue = null;
		try{
			PreparedStatement pstmt = null;
			ResultSet tblRs = null;

			String sql = MessageFormat.format (GET_ODMCONFIG_VALUE_QRY, new Object [] {ODMConfig}); 

			pstmt = conn.prepareStatement (sql);
			try {
				pstmt.setString(1, configName);
				tblRs = pstmt.executeQuery();
				if(tblRs.next()) {
					configValue = tblRs.getString("VALUE");
				}
			} finally {
				if (tblRs != null) tblRs.close();
				pstmt.close();
			}
		} catch (Exception ex) {
			configValue = null;
		}       
		return configValue;
	}

	/**
	 * Set the clean task flag when the mining task cleanup is done
	 */
	public static void setTaskCleanupDone( Connection conn, String taskName) throws SQLException{
		setTaskCleanup(conn, taskName, CLEANUP_DONE);
	}

	/**
	 * Set the clean task flag when the mining task still needs cleanup
	 */
	public static void setTaskCleanupToBeDone( Connection conn, String taskName) throws SQLException{
		setTaskCleanup(conn, taskName, CLEANUP_TO_BE_DONE);
	}

	/**
	 * Update the clean flag for the task.
	 */
	private static void setTaskCleanup(Connection conn, String taskName, int cleanFlag) throws SQLException {
		// If no task has that name, zero rows are updated and no error is raised. The commit still
		// runs.
		PreparedStatement ps = conn.prepareStatement(UPDATE_CLEAN_FLAG);
		ps.setInt(1, cleanFlag);
		ps.setString(2, taskName);
		ps.executeUpdate();
		ps.close();
		conn.commit();
	}

	 /**
     * Get the current date and time from the database as a string,
     * or null if the query fails.
     */
	
    public static String getCurrentDBDate (Connection conn) throws SQLException
    {
            // Failures inside the try block give a null result. A failure while closing in the
            // finally block still propagates as SQLException.
            PreparedStatement pstmt = null;
            ResultSet tblRs = null;
            String dateTime = null;
            try
            {
                    pstmt = conn.prepareStatement (SYSDATE_QRY2); 
                    tblRs = pstmt.executeQuery ();
                    tblRs.next();
                    dateTime = tblRs.getString (1);
                    pstmt.close();
                    tblRs.close();
            } catch ( Exception ex)  {
            	//ignore
            	dateTime = null;
            }
            finally
            {
                    if (tblRs != null)      tblRs.close();
                    if (pstmt != null)      pstmt.close();  
            }       
            return dateTime;
    }
    
}
