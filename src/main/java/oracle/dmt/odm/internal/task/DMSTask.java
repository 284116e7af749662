/*
 * Runs a stored mining task inside the database server and keeps its recorded state current. A
 * constructor gets a connection, either a server-side one from getODMConnection or one the caller
 * passes in. It then resolves the task id from the name, records the executing state and restores
 * the MiningTask. Every state change goes through setStatus, and getCurrentStatus reads the newest
 * recorded state back, which setErrorStatus uses to avoid overwriting a termination. m_taskId must
 * be resolved before any status write, because each write and trace is keyed by it.
 */
package oracle.dmt.odm.internal.task;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import oracle.dmt.dmutil.base.Enumerations;
import oracle.dmt.dmutil.messagelog.MessageLog;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningTaskState;
import oracle.dmt.odm.ODMConnection;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.internal.StringCheck;
import oracle.dmt.odm.task.MiningTask;
import oracle.dmt.odm.task.MiningTaskException;
import oracle.dmt.odm.task.MiningTaskStatus;
import oracle.jdbc.OracleDriver;

public class DMSTask extends MiningObject
{
	/**
	 * -1 means the id is not resolved yet: serverTrace then sends an empty parameter, and the
	 * first constructor's SQLException handler skips setErrorStatus.
	 */
	private int               m_taskId       = -1; 
	/**
	 * Either opened by getODMConnection or supplied by the caller; close() here does nothing, so
	 * this class never closes it.
	 */
	private Connection        m_dbConn       = null;
	private MiningTask        m_miningTask   = null;
	/**
	 * Passed as the module argument to every logException call made by instance methods.
	 */
	private String            m_moduleID     = "oracle.dmt.odm.internal.task.DMSTask"; 

    /**
     * Joins each task to its state history, newest entry first; getCurrentStatus reads only the
     * first row, so that row is the current state.
     */
    private static final String GET_TASK_STATE_QRY =
      "SELECT STATE, ENTRY_TIMESTAMP, STATE_TEXT " +
      "FROM ODM_MINING_TASK task, ODM_MINING_TASK_STATE taskState " +
      " WHERE task.id = taskState.id AND NAME = ? "+
      " ORDER BY ENTRY_TIMESTAMP DESC";

    private static final String GET_INSTANCE_NAME_QRY =
      "SELECT VALUE INSTANCE_NAME FROM V$PARAMETER WHERE NAME='instance_name'";

    /**
     * Writes the instance name found by GET_INSTANCE_NAME_QRY into the task row identified by
     * m_taskId.
     */
    private static final String UPDATE_TASK_INSTANCE_NAME_DML = 
      "UPDATE ODM_MINING_TASK set INSTANCE = ? WHERE ID = ?";

    /**
     * 
     * Opens its own ODM connection and restores the named task.
     * 
     * @param taskName
     */

    public DMSTask(String taskName) throws DMSTaskExecutionException, SQLException {

        // Set only when the task is refused because of its current state, so that the ODMException
        // handler below does not overwrite that state with error.
        boolean refused = false;
        try {

            m_dbConn = getODMConnection();

            serverTrace(m_dbConn, "DMSTask.DMSTask: Got the db connection");
            
            // get taskid from taskName
            m_taskId = ShareUtils.getTaskId(m_dbConn, taskName);
            
            serverTrace(m_dbConn, "DMSTask.DMSTask: Got the taskid "+m_taskId);
           
            // fetch the state of the task before trying to execute it            
                        
            ODMConnection              odmConn =   new ODMConnection(m_dbConn) ;  
            MiningTaskStatus status    =   MiningTask.getCurrentStatus(odmConn, taskName);
            oracle.dmt.odm.Enum                             state     =   status.getTaskState();

            // A task that is terminating, terminated, already executing, or finished with success
            // or error is refused; any other state goes on to be executed.
            if (state.isEqual(MiningTaskState.terminating)  ||
                state.isEqual(MiningTaskState.terminated)   ||
                state.isEqual(MiningTaskState.executing)    ||
                state.isEqual(MiningTaskState.success)      ||
                state.isEqual(MiningTaskState.error)){
                
                // Error 42229 is built first so that its localized text can be recorded as a
                // caution message in the repository before it is thrown.
                ODMException oe 
                    = (ODMException) new DMSTaskExecutionException(Integer.parseInt("42229"), 
                                             new String[]{taskName});
                // record message in repository
                recordJavaServerMessage(m_dbConn,
                                        Enumerations.MessageType.TRACE, 
                                        Enumerations.MessageLevel.CAUTION,  
                                        Enumerations.MessageGroup.ODM_TASK, 
                                        "oracle.dmt.odm.internal.DMSTask",
                                        MessageLog.getExecutionContextID(), 
                                        Integer.parseInt("42229"),
                                        oe.getLocalizedMessage(),
                                        "",
                                        "");              
                
                refused = true;
                // The cast back only succeeds because the object is also an ODMException, so the
                // ODMException handler below catches it, logs it and rethrows a fresh exception
                // with the same code and parameters.
                throw (DMSTaskExecutionException) oe ;         
            }


            // The executing row is written before the restore, so a failed restore is recorded as
            // error after executing, not left in the earlier state.
            setExecutingStatus(null);
            
            // update the instance name in ODM_MINING_TASK
            updateInstanceName();

            m_miningTask = ODMMiningTask.restoreInternal(m_dbConn, taskName);
            serverTrace
                (m_dbConn, "DMSTask.DMSTask: Restored the task "+taskName);

            // A restore that yields no task is reported as error 41004, with the task name in the
            // message parameter.
            if(m_miningTask == null)
            {
                throw new DMSTaskExecutionException(Integer.parseInt("41004"), 
                                         new String[]{"MiningTask-"+taskName+" = null"});
            }           
        }
        catch(SQLException e)
        {
            // Logging and status writes need a connection, so if getODMConnection itself failed
            // the exception is rethrown untouched; otherwise it is logged and rethrown as the same
            // SQLException.
            if (m_dbConn != null)
            {
                logException(m_dbConn, m_moduleID, "DMSTask", e);
                if(m_taskId != -1)
                {
                    setErrorStatus(e.getLocalizedMessage());
                }
                
                throw e;
            }
            else
            {
                throw e;
            }
        }
        catch(ODMException e)
        {
            if (!refused)
            {
                setErrorStatus(e.getLocalizedMessage());
            }
            logException(m_dbConn, m_moduleID, "DMSTask", e);
            // Rewrapping keeps the original error code and parameters, so callers see one
            // exception type whatever ODMException subtype was raised.
            throw new DMSTaskExecutionException(e.getErrorCode(),e.getParameters());                
        }
        catch(Exception e)
        {
            // Any other failure becomes the generic 42218; its own message survives only in the
            // error status and the log.
            setErrorStatus(e.getLocalizedMessage());            
            logException(m_dbConn, m_moduleID, "DMSTask", e);
            throw new DMSTaskExecutionException(Integer.parseInt("42218"));                
        }
    }
    
    /**
     * 
     * Restores the named task using the given connection.
     * 
     * @param conn
     * @param taskName
     * @throws DMSTaskExecutionException
     * @throws SQLException
     */
    public DMSTask(Connection conn, String taskName) throws DMSTaskExecutionException, SQLException
    {
        // Unlike the first constructor, this one neither checks the current state nor records the
        // instance name before marking the task executing.
        try
        {
            m_dbConn = conn;

            serverTrace(m_dbConn, "DMSTask.DMSTask: Got the db connection");
            
            // get taskid from taskName
            m_taskId = ShareUtils.getTaskId(m_dbConn, taskName);
            
            serverTrace(m_dbConn, "DMSTask.DMSTask: Got the taskid "+m_taskId);
            
            setExecutingStatus(null);
            m_miningTask = ODMMiningTask.restoreInternal(m_dbConn, taskName);

            serverTrace
                (m_dbConn, "DMSTask.DMSTask: Restored the task "+taskName); 
            
            if(m_miningTask == null)
            {
                throw new DMSTaskExecutionException(Integer.parseInt("41004"), 
                                         new String[]{"MiningTask-"+taskName+" = null"});
            }
        }
        catch(SQLException e)
        {
            if (m_dbConn != null)
            {
                // The error status is written even when the task id was never resolved, in which
                // case setStatus writes with id -1.
                setErrorStatus(e.getLocalizedMessage());
                logException(m_dbConn, m_moduleID, "DMSTask", e);            
                throw e;
            }
            else
            {
                throw e;
            }
        }
        catch(ODMException e)
        {
            setErrorStatus(e.getLocalizedMessage());
            logException(m_dbConn, m_moduleID, "DMSTask", e);            
            throw new DMSTaskExecutionException(e.getErrorCode(),e.getParameters());                
        }
        catch(Exception e)
        {
            setErrorStatus(e.getLocalizedMessage());
            logException(m_dbConn, m_moduleID, "DMSTask", e);            
            throw new DMSTaskExecutionException(Integer.parseInt("42218"));                
        }            
    }


    /**
     * 
     * Returns the task id of this task.
     * 
     * @return taskID taskID of this task instance.
     */

    protected int getTaskID()
    {
        return m_taskId;
    }

    /**
     * 
     * returns MiningTask.
     * 
     * @return
     */

    protected MiningTask getMiningTask()
    {
        return m_miningTask;
    }

    /**
     * 
     * returns the db connection.
     * 
     * @return m_dbConn
     */
    protected Connection getDBConnection()
    {
        return m_dbConn;
    }

    /**
     * Stores the database instance running this task in its ODM_MINING_TASK row; if V$PARAMETER
     * returns no row, nothing is updated or committed.
     */
    private void updateInstanceName() throws SQLException
    {
      Statement           stmt1      = null;
      ResultSet           rslt1      = null;
      PreparedStatement   pstmt2      = null;

      String  instance_name = null;

      try
      {
        stmt1 = m_dbConn.createStatement();
        rslt1 = stmt1.executeQuery(GET_INSTANCE_NAME_QRY);
  
        // retrive instance_name and update ODM_MINING_TASK table with instance. 
        if (rslt1.next())
        {
          instance_name  = rslt1.getString("INSTANCE_NAME"); 
          pstmt2 = m_dbConn.prepareStatement(UPDATE_TASK_INSTANCE_NAME_DML);
          pstmt2.setString(1,instance_name);
          pstmt2.setInt(2,m_taskId);
          pstmt2.execute();
          // The commit makes the instance name visible to other sessions, and it also commits any
          // other work pending on this connection.
          m_dbConn.commit();
        }
      }
      finally
      {
        // Each handle is closed only if it was opened, so a failure partway through still releases
        // whatever was created.
        if(rslt1 != null)
          {
            rslt1.close();
          }
        if(stmt1 != null)
          {
            stmt1.close();
          }
        if(pstmt2 != null)
          {
            pstmt2.close();
          }
      }
      return;
    }

    protected void setSuccessStatus(String state_text)
    {
        setStatus(MiningTaskState.success, state_text);
    }

    /**
     * A failed state write is only logged, never thrown, so callers cannot tell whether the state
     * was stored.
     */
    protected void setStatus(MiningTaskState state, String state_text)
    {
        try
        {
            serverTrace(m_dbConn, "In the setStatus"+m_taskId+state.getEnum()+state_text);
            ShareUtils.insertTaskState(m_dbConn, m_taskId, state.getEnum(), state_text);
        }
        catch(SQLException e)
        {
            logException(m_dbConn, m_moduleID, "set"+state.getEnum()+"Status", e);            
        }
    }

    /**
     * Reads the latest recorded state first, because a terminating or terminated task must keep
     * that state rather than be marked error.
     */
    protected void setErrorStatus(String state_text)
    {
        try
        {
            MiningTaskStatus
                status =  getCurrentStatus(m_dbConn, m_miningTask.getName());

            oracle.dmt.odm.Enum
                state =   status.getTaskState();

           /*
            *  No one else should set the status to error if the task is 
            *  already terminating or terminated.
            */


            if(!(state.isEqual(MiningTaskState.terminating)||
                 state.isEqual(MiningTaskState.terminated   )))
            {
                setStatus(MiningTaskState.error, state_text);
            }                     
        }
        catch(Exception e)
        {
            // Reached when reading the state fails, including when m_miningTask is still null
            // during construction; the error state is then written unconditionally with this
            // exception's message.
            logException(m_dbConn, m_moduleID, "DMSTask", e);            
            setStatus(MiningTaskState.error, e.getLocalizedMessage());
        }
    }
    
    private void setExecutingStatus(String state_text)
    {
        setStatus(MiningTaskState.executing, state_text);
    }


    /**
    * Does nothing here.
    * 
    */

    public void close()
    {
    }

    /**
     * Returns the newest state row for the named task, throwing 42213 if the task has no rows and
     * 42212 if the stored state string maps to no MiningTaskState.
     */
    public static MiningTaskStatus getCurrentStatus(Connection conn, String taskName)
    throws MiningTaskException, SQLException
	{
		PreparedStatement 
			stmt	= null;

		ResultSet 
			rset	= null;

		try	{
			// Get Task Status.

			stmt = conn.prepareStatement
				(GET_TASK_STATE_QRY);
			stmt.setString(1,taskName);	
			rset = stmt.executeQuery();

			// Task Name does not exist
			if(!rset.next())
			{
				throw new MiningTaskException
                    (Integer.parseInt("42213"), 
		             new String[]{taskName});
			}
			
            String status 
                = rset.getString(1);
            Timestamp
                timeStamp 
                = rset.getTimestamp(2);
            String stateText 
                = rset.getString(3);

            // getInstance is called twice, once to validate the stored text and once to build the
            // result, so a value it does not recognize is rejected before construction.
            if(MiningTaskState.getInstance(status) == null)
            {
                throw new MiningTaskException
                    (Integer.parseInt("42212"), 
		             new String[]{status});
            }          
            MiningTaskStatus ret_val
                = new MiningTaskStatus
                    (MiningTaskState.getInstance(status), timeStamp, stateText);        
            return (MiningTaskStatus) ret_val;
        }
        finally {
			if(rset != null)
			{
				rset.close();
			}
			if(stmt != null)
			{
				stmt.close();
			}
        }
    }

    /**
     * Creates a unique name for a temp table. This name will have 
     * the name of the form <prefix>_<taskid> and is unique per task id
     * @param prefix    prefix of table name
     * @return          name of table
     */
    protected String getUniqueTmpTableName(String prefix) 
        throws InvalidArgumentException
    {
        // Delegates to the static form with this task's id, so names differ between tasks running
        // at the same time.
        return (getUniqueTmpTableName(m_taskId, prefix));
    }
    
    /**
     * Creates a unique name for a temp table. This name will have 
     * the name of the form <prefix>_<index>_<taskid> and is unique per task id
     * @param prefix    prefix of table name
     * @param index     index of bin
     * @return          name of table
     */
    protected String getUniqueTmpTableName(String prefix, int index) 
        throws InvalidArgumentException
    {
        // Same as the single-prefix form, but the bin index keeps per-bin tables of one task
        // apart.
        return (getUniqueTmpTableName(m_taskId, index, prefix)); 
    }
    
    /**
     * Creates a unique name for a temp table. This name will have 
     * the name of the form <prefix>_<taskid> and is unique per task id
     * @param taskId    taskid of task caller is executing
     * @param prefix    prefix of table name
     * @return          name of table
     */
    public static String getUniqueTmpTableName (int taskId, String prefix)
    {
        // Example: prefix "TMP" and task id 17 give "TMP_17"; a null prefix is appended by
        // StringBuffer as the text "null".
        StringBuffer name = new StringBuffer()
                                .append(prefix)
                                .append("_")
                                .append(taskId);
        return name.toString();
    }

    /**
     * Creates a unique name for a temp table. This name will have 
     * the name of the form <prefix>_<index>_<taskid> and is unique per task id
     * @param taskId    taskid of task caller is executing
     * @param index     index of bin
     * @param prefix    prefix of table name
     * @return          name of table
     */
    public static String getUniqueTmpTableName (int taskId, int index, String prefix)
    {
        // Example: prefix "TMP", index 3 and task id 17 give "TMP_3_17", with the index placed
        // before the task id.
        StringBuffer name = new StringBuffer()
                                .append(prefix)
                                .append("_")
                                .append(index)
                                .append("_")
                                .append(taskId);
        return name.toString();
    }

    /**
     * Uses the server's default connection only to read cluster parameters, then opens a kprb
     * connection whose target depends on them and prepares that session for mining use.
     */
    protected static Connection getODMConnection() throws SQLException
    {

       Connection               defConn       = (new OracleDriver()).defaultConnection(); 
       Statement                stmt          = null;
       ResultSet                rslt          = null;
       ResultSet                rslt2          = null;
       ResultSet                rslt3         = null;
       String                   rac           = null;
       String                   inst_id         = null; 
       String							  dbn						= null;


       try
       {
         stmt = defConn.createStatement();

         // Is instance part of RAC cluster  ?
         rslt = stmt.executeQuery("select value from v$parameter where name='cluster_database'");
         // The result of next() is ignored; with no row, getString throws, the handler below
         // swallows it and rac stays null, which counts as not clustered.
         rslt.next();

         try {
           rac = rslt.getString("VALUE");
         } catch (Exception e) {
           // value not available, treated as no RAC
         }
        
         // In a cluster the connection targets the service name, falling back to db_name when the
         // service name is missing or empty.
         if (rac != null && rac.equalsIgnoreCase("TRUE")) {
           rslt2 = stmt.executeQuery("select value from v$parameter where name='service_name'");
           
           // Exists local service for RAC DB, return 
           rslt2.next();
           boolean serviceNameMissing  = false;
           try {
            inst_id = rslt2.getString("VALUE");
           } catch (Exception e) {
            //resultset cursor is empty
            serviceNameMissing = true;
           } 
            
           if(serviceNameMissing || inst_id == null || inst_id.equals("") )
           {
        	   rslt3 = stmt.executeQuery("select value from v$parameter where name='db_name'");
        	   rslt3.next();
        	   try {
        		   dbn = rslt3.getString("VALUE");
        	   } catch (Exception e) {
        		   //resultset cursor is empty
        	   } 
        	   inst_id = dbn;
           }

           // keep only the part before the first dot
           if (inst_id != null) {
        	   // Only the text before the first dot is kept, so "svc.dom" becomes "svc"; pos > 0
        	   // means a value that starts with a dot is left whole.
        	   int pos = inst_id.indexOf(".");
        	   if (pos>0)
        		   inst_id = inst_id.substring(0, pos);
           }
         } else
         {
           inst_id = null;
         }
       }
       catch ( Exception e)
       {
           // Any failure while probing is logged and not rethrown, so the connection is still
           // opened with whatever inst_id had been set by then.
           logException(defConn, "oracle.dmt.odm.internal.task.DMSTask", "DMSTask", e);           
       }
       finally
       {
         if(rslt != null) 
         {  
           rslt.close();
         }
         if(rslt2 != null)
         {
        	 rslt2.close();
         }  
         
         if(rslt3 != null)
         {
        	 rslt3.close();
         }
         if(stmt != null)
         {
           stmt.close();
         }  
       }      
       
       // When the instance is not clustered the URL becomes "jdbc:oracle:kprb:@" with nothing
       // after the @.
       if (inst_id == null)
         inst_id = ""; 

       String url = "jdbc:oracle:kprb:@"+inst_id;

       // The driver is registered on every call before the URL is resolved through DriverManager.
       DriverManager.registerDriver (new oracle.jdbc.OracleDriver ());
       Connection conn = DriverManager.getConnection (url);

       Statement  st    =   conn.createStatement();
       // Fixes '.' as the decimal separator and ',' as the grouping separator for this session, so
       // numbers converted to and from strings do not depend on the session's locale settings.
       st.execute("ALTER SESSION SET NLS_NUMERIC_CHARACTERS = \".,\"");
       st.close();
       
       // The shared StringCheck is installed only the first time; later connections reuse it, and
       // if newInstance returns null it stays unset and the next call tries again.
       if (MiningObject.isStringCheckNull())
       {
           StringCheck
               tmpStringCheck = StringCheck.newInstance(conn);
           if (tmpStringCheck != null)
           {
             // Minimum length is 1.
             StringCheck.setMinLength(1);
             MiningObject.setStringCheck(tmpStringCheck);
           }
       }
       return conn;
    }
/**
     * Records a trace message for this task.
     */
    protected void serverTrace(Connection     conn,
                           String         message)
    {

        // The parameter carries the task id as text, or stays empty while the id is still -1.
        String       param = "";
        if (m_taskId != -1)
            param += m_taskId + "";

        recordJavaServerMessage(conn,
                                Enumerations.MessageType.TRACE, 
                                Enumerations.MessageLevel.HIGH_DETAIL, 
                                Enumerations.MessageGroup.ODM_TASK, 
                                this.getClass().getName(),
                                MessageLog.getExecutionContextID(), 
                                0, 
                                message,
                                param,
                                "");
    }
        
                                                
    /**
     * Records a trace message for the given method.
     */
    protected static void serverTrace(Connection     conn,
                           String         message,
                           String         methodname, 
                           String         error)
    {

        // Unlike the instance form, the caller supplies the source name and the parameter text, so
        // it can trace from static code that has no task id.
        recordJavaServerMessage(conn,
                                Enumerations.MessageType.TRACE, 
                                Enumerations.MessageLevel.HIGH_DETAIL, 
                                Enumerations.MessageGroup.ODM_TASK, 
                                methodname,
                                MessageLog.getExecutionContextID(), 
                                0, 
                                message,
                                error,
                                "");
    }
        
    
}
