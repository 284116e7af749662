/*
 * Drains a database-backed JMS task queue and turns each queued task name into work, scheduling it
 * as a DBMS_JOB, or running it in-process in debug mode. It then settles tasks whose clean flag is
 * set. All queries, the queue connection and every commit share the one server-side connection in
 * m_conn, so the constructor must finish before executeMonitor runs. Task metadata comes from
 * ODM_MINING_TASK and the limits from the configuration tables. Each state change is a new
 * timestamped row in ODM_MINING_TASK_STATE rather than an update. Cancelling a running task goes
 * through a separate connection named by the task's INSTANCE column, which is used to mark its job
 * broken, remove it and kill its session.
 */
package oracle.dmt.odm.internal.task;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.TextMessage;

import oracle.AQ.AQQueueTable;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningTaskState;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.jdbc.OracleDriver;
import oracle.jms.AQjmsQueueConnectionFactory;
import oracle.jms.AQjmsSession;

public class DMSMonitor extends MiningObject{


  /**
   * Default server-side connection opened by the constructor; the AQ queue connection is built on
   * it, and every method here queries and commits through it.
   */
  private Connection m_conn = null;
  /**
   * Prefix of the URL used for per-instance connections; getTaskInstanceConnection appends the
   * task's INSTANCE value to it.
   */
  private static String DRIVER_STRING = "jdbc:oracle:kprb:@";
  /**
   * Queue state set once by the constructor; if setup fails these stay null, and the first receive
   * then fails inside readNextEntryFromODMQueue.
   */
  Queue odmQueue = null;
  AQjmsSession qjms_sess = null;
  AQQueueTable q_table = null;
  QueueReceiver q_receiver = null;
  QueueConnection qc_conn = null;
  QueueSession q_sess = null;
  /**
   * Static, so once debug_main sets it every later monitor in the same JVM also runs tasks
   * in-process and prints errors.
   */
  private static boolean DEBUG = false;
  /**
   * The two action values form the suffix of the PL/SQL procedure name built in launchDMSTask, for
   * example BUILD_execute or BUILD_cleanup.
   */
  private final String EXECUTE = "execute";
  private final String CLEANUP = "cleanup";

  /**
   * Shared by killTask and getJobId; a NULL JOB_ID reads as 0 through getInt, which both treat as
   * having no database job.
   */
  private final static String GET_JOB_ID = "SELECT JOB_ID FROM ODM_MINING_TASK WHERE NAME=?";
  /**
   * Removes the job with the id bound to the placeholder; removeDBMS_JOB runs it on the task's
   * instance connection.
   */
  private final static String REMOVE_JOB = "{ call DBMS_JOB.REMOVE ( ? ) }";

  // for test purposes only
  public static void debug_main(){
    // Set before construction so that setup errors are printed too.
    DEBUG = true;
    DMSMonitor.Monitor_Main();
  }

  /**
   * Constructor
   */
  private DMSMonitor(){
    // Any failure here is swallowed, leaving later fields null, so a half-built monitor fails
    // later rather than at construction.
    try {

      oracle.jdbc.driver.OracleDriver driver =  new OracleDriver ();
      // Gets the connection of the session this code is already running in, rather than opening a
      // new login.
      m_conn = driver.defaultConnection();

      qc_conn = AQjmsQueueConnectionFactory.createQueueConnection(m_conn);
      // The connection must be started before the receiver can deliver messages; executeMonitor
      // stops it again once the queue is drained.
      qc_conn.start ();

      // Transacted session; the acknowledge mode argument is ignored for transacted sessions.
      q_sess = qc_conn.createQueueSession(true, 0);
      qjms_sess = (AQjmsSession) q_sess;

      // Both queue objects are looked up in the schema of the connected user, so the monitor has
      // to run as the schema that owns TASK_QUEUE.
      q_table = qjms_sess.getQueueTable(getODMSchema(), "DMS_QUEUE_TABLE");
      odmQueue = qjms_sess.getQueue(getODMSchema(), "TASK_QUEUE");

      q_receiver = qjms_sess.createReceiver(odmQueue);

    }
    catch (Exception e){
      if (DEBUG){
        System.out.println(e.getMessage());
        e.printStackTrace();
      }
    }
  }


  /**
   * main entry point of the Monitor
   */
  public static void Monitor_Main(){
    // Each call builds a fresh monitor with its own queue session, so it handles one drain pass
    // and then ends.
    DMSMonitor monitor = new DMSMonitor();
    monitor.executeMonitor();
  }

  /**
   * read the task queue for tasks to be processed
   * if the number of running tasks reaches the allowed maximum then return
   * tasks with the clean flag set are marked terminated instead of launched
   * when the queue is empty, clean up flagged tasks
   */
  public void executeMonitor(){

    try
    {

      // Read once per pass; a stored value of 0, or a NULL value that getInt reads as 0, makes the
      // first capacity check return straight away.
      int max_tasks = getMaxConcurrentTasks();
      String task_name = "";
      while (task_name != null){
        // The running count is reread before every dequeue, so jobs that finish during the loop
        // free up slots. Returning here leaves later messages queued and skips cleanUpTasks and
        // the queue stop.
        if(getCurrentTasksRunning() >= max_tasks)
          return;

        // A null here covers an empty queue, a receive failure and a non-text message alike, and
        // all of them end the dequeue loop.
        task_name = readNextEntryFromODMQueue();

        if(task_name == null)
          break;

        // A missing task row gives null. Outside debug mode launchDMSTask rejects that and records
        // the task as terminated; in debug mode equalsIgnoreCase throws, and the outer catch ends
        // the pass.
        String task_type  = getTaskType(task_name);

        // A task flagged before it ever started is never run; it gets a terminated state row and
        // its flag is cleared, so cleanUpTasks will not handle it again.
        if(isTaskCleanFlagSet(task_name)){
          updateTaskStatus(task_name, MiningTaskState.terminated, null);
          updateCleanFlag(task_name, false);
        }
        else
          if (!DEBUG)
            launchDMSTask(EXECUTE, task_name, task_type);
          else{
            // The type is compared without regard to case; an unmatched type is dropped silently
            // after being dequeued.
            if (task_type.equalsIgnoreCase("MODELEXPORT"))
              DMSModelExportTask.modelExport_Execute ( task_name );
            else if (task_type.equalsIgnoreCase("MODELIMPORT"))
              DMSModelImportTask.modelImport_Execute ( task_name );
            else if (task_type.equalsIgnoreCase("BUILD"))
              DMSBuildTask.build_execute(task_name);
            else if (task_type.equalsIgnoreCase("APPLY"))
              DMSApplyTask.apply_execute(task_name);
            else if (task_type.equalsIgnoreCase("TEST"))
              DMSTestTask.test_execute(task_name);
            else if (task_type.equalsIgnoreCase("LIFT"))
              DMSLiftTask.lift_execute(task_name);
            else if (task_type.equalsIgnoreCase("MODELSEEKER"))
              DMSModelSeekerTask.modelSeeker_execute(task_name);
            else if (task_type.equalsIgnoreCase("CROSSVALIDATE"))
              DMSCrossValidateTask.crossvalidate_execute(task_name);
          }
      }
      // Runs only after the queue is found empty, so cancellations are settled only after all
      // waiting tasks are launched.
      cleanUpTasks();   // clean up tasks protected by DBMS_JOB
      qc_conn.stop();
    }

    catch (Exception e){
      System.out.println(e.getMessage());
      e.printStackTrace();
    }
  }

//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------

  private String readNextEntryFromODMQueue(){
    String task_name = null;
    Message m = null;
    try
    {
      TextMessage tmsg;
      // Returns at once with null when no message is waiting, so the monitor never blocks on an
      // empty queue.
      m = q_receiver.receiveNoWait();

      if(m == null)
        return null;

      // The message body is taken as the task name; any other message type throws
      // ClassCastException, which is caught, and the method returns null.
      tmsg = (TextMessage) m;
      task_name = tmsg.getText();
    }catch(Exception e){
      if (DEBUG){
      System.out.println(e.getMessage());
      e.printStackTrace();
      }
    }
    return task_name;
  }
//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------


  private int getMaxConcurrentTasks(){
    int max_tasks = getIntConfigParam("ODM_CONFIGURATION", "ODM_MAX_CONCURRENT_TASKS");
    // -1 is the sentinel for a missing row or a failed query, so an unconfigured limit becomes
    // 1000; a stored value of -1 is treated the same way.
    if (max_tasks == -1)
      return 1000;
    return max_tasks;
  }

//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------

  private int getCurrentTasksRunning(){
    int current_task_num = getIntConfigParam("ODM_INTERNAL_CONFIGURATION", "ODM_CURRENT_TASKS_RUNNING");
    // A missing counter counts as 0 running tasks, which lets the loop start.
    if (current_task_num == -1)
      return 0;
    return current_task_num;
   }

//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

  private String getODMSchema(){
    String schema = null;
    try{
    Statement stmt = m_conn.createStatement ();
    // USER is the current session's user name, used as the schema owning the queue and the DMT_ODM
    // package; on failure the method returns null.
    ResultSet rset =  stmt.executeQuery ("select user from dual");
    if (rset.next())
      schema =  rset.getString("USER");
    stmt.close();
    rset.close();
    }

    catch (Exception e){
      if (DEBUG){
        System.out.println(e.getMessage());
        e.printStackTrace();
      }
    }
    return schema;
  }

//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
  private String getStringConfigParam(String table_name, String param){
    // Both arguments are spliced into the SQL text without quoting, so they must be fixed
    // identifiers. Returns null when no row matches or the query fails.
    String ret_string = null;

    try {

      Statement stmt = m_conn.createStatement ();
      String query = "select value from ";
      query += table_name;
      query += " where name= '";
      query += param;
      query += "'";
      ResultSet rset =  stmt.executeQuery (query);
      if (rset.next())
        ret_string =  rset.getString("VALUE");
      stmt.close();
      rset.close();
    }
    catch (Exception e){
      if (DEBUG){
        System.out.println(e.getMessage());
        e.printStackTrace();
      }
    }
    return ret_string;
  }


//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------

private int getIntConfigParam(String table_name, String param){
    // Returns -1 when no row matches or the query fails. Both callers pass literal table and
    // parameter names, since these are spliced into the query text.
    int ret_val = -1;

    try {

      Statement stmt = m_conn.createStatement ();
      String query = "select value from ";
      query += table_name;
      query += " where name= '";
      query += param;
      query += "'";
      ResultSet rset =  stmt.executeQuery (query);
      if (rset.next())
        ret_val =  rset.getInt("VALUE");
      stmt.close();
      rset.close();

    }
    catch (Exception e){
      if (DEBUG){
        System.out.println(e.getMessage());
        e.printStackTrace();
      }
    }
    return ret_val;
  }

//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------

  private String getTaskType(String task_name){
    // Bound as a parameter, unlike the config lookups, because the task name comes from queue
    // messages.
    String taskType = null;

    try {

      PreparedStatement stmt = m_conn.prepareStatement ("select TYPE from ODM_MINING_TASK where name= ?");
      stmt.setString(1, task_name);
      ResultSet rset =  stmt.executeQuery ();
      if (rset.next())
        taskType =  rset.getString("TYPE");
      stmt.close();
      rset.close();

    }
    catch (Exception e){
      if (DEBUG){
        System.out.println(e.getMessage());
        e.printStackTrace();
      }
    }
    return taskType;
  }

//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
  private void launchDMSTask(String action, String task_name, String task_type){

    try
    {
      CallableStatement cstmt;
      // The job's what argument is a PL/SQL block. With schema ODM, type BUILD, action execute and
      // name a'b it becomes: begin ODM.DMT_ODM.BUILD_execute('a''b');end;
      String callStr = "{call dbms_job.submit(?, ?";
      // quotes doubled so the name stays a single PL/SQL string literal
      String quoted_name = (task_name == null) ? null : task_name.replace("'", "''");
      // the task type forms part of the procedure name and must be a plain identifier
      if (!isSimpleName(task_type))
        throw new SQLException("Invalid task type: " + task_type);
      String pName=
          "begin "+ getODMSchema() + ".DMT_ODM."+task_type+"_"+action+"('"+quoted_name+"');end;";
      // Placeholder 1 receives the new job number and placeholder 2 the block; sysdate as the next
      // date asks for the job to run as soon as the job queue picks it up.
      String prepStr = callStr+",sysdate)}";


      cstmt = m_conn.prepareCall(prepStr);
      cstmt.registerOutParameter(1, java.sql.Types.INTEGER);
      cstmt.setString(2, pName);
      cstmt.execute();
      // DBMS_JOB submissions run only after a commit, so without this the job would never start.
      m_conn.commit();

      // Saved on the task row so that cleanUpTasks can later mark the job broken, remove it or
      // kill its session.
      int job_id = cstmt.getInt(1);
      cstmt.close();

      updateTaskJobId(task_name, job_id);

      // Cleanup launches write no state row; only an execute moves the task to initiated.
      if (action.equals(EXECUTE))
        updateTaskStatus(task_name, MiningTaskState.initiated, null);

    }
    catch (Exception e)
    {
      if (DEBUG){
        System.out.println(e.getMessage());
        e.printStackTrace();
      }
      logException(m_conn, DMSMonitor.class.getName(), "DMSMonitor", e);
      // The task has already left the queue, so record that it did not start.
      if (action.equals(EXECUTE))
        updateTaskStatus(task_name, MiningTaskState.terminated, e.getMessage());
    }
  }

  private static boolean isSimpleName(String name){
    // Requires a leading letter; for example BUILD and MODEL_EXPORT1 pass, while null, the empty
    // string and 1BUILD fail.
    if (name == null || name.length() == 0 || !Character.isLetter(name.charAt(0)))
      return false;
    for (int i = 1; i < name.length(); i++){
      char c = name.charAt(i);
      // Besides letters and digits only _, $ and # are allowed, so BUILD X fails on the space.
      if (!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '#')
        return false;
    }
    return true;
  }

//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------

  private void updateTaskStatus(String task_name, MiningTaskState task_state, String message){
    PreparedStatement pstmt;
    // Stored as an empty string so that the message column never gets a null from this method.
    if (message == null)
      message = "";

    try
    {

      // The insert names no columns, so it relies on the table's column order being task id, time,
      // state and message.
      pstmt = m_conn.prepareStatement("insert into ODM_MINING_TASK_STATE values(?,?,?,?)");
      pstmt.setInt(1, getTaskID(task_name));
      // Database time rather than JVM time, so the state rows order consistently with those
      // written by the jobs; if the lookup fails, the timestamp is bound as null.
      pstmt.setTimestamp(2,getCurrentDBTime(m_conn));
      pstmt.setString(3,task_state.getEnum());
      pstmt.setString(4,message);
      pstmt.execute();
      m_conn.commit();
      pstmt.close();

    }
    catch (Exception e){
          if (DEBUG){
            System.out.println(e.getMessage());
            e.printStackTrace();
          }
    }
  }

//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------

  private void updateTaskJobId(String task_name, int job_id){
    PreparedStatement pstmt;

    try
    {
      pstmt = m_conn.prepareStatement("update ODM_MINING_TASK set JOB_ID = ? where NAME = ?");
      pstmt.setInt(1, job_id);
      pstmt.setString(2,task_name);
      pstmt.execute();
      m_conn.commit();
      pstmt.close();

    }
    catch (Exception e){
          if (DEBUG){
            System.out.println(e.getMessage());
            e.printStackTrace();
          }
    }
  }

//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------

  private void cleanUpTasks(){
    Statement stmt;
    ResultSet rset;
    try
    {
      stmt = m_conn.createStatement ();
      // Two passes over the same query. The first finishes tasks that have already reached
      // terminated; the second stops the flagged tasks that are still pending or running.
      String query = "select NAME, TYPE, CLEAN_FLAG from ODM_MINING_TASK";
      rset =  stmt.executeQuery (query);
      while(rset.next()){
        String task_name = rset.getString("NAME");
        String task_type = rset.getString("TYPE");
        // Any nonzero flag counts as set, matching isTaskCleanFlagSet.
        if (rset.getInt("CLEAN_FLAG") != 0){
          try{
            oracle.dmt.odm.Enum task_state = DMSTask.getCurrentStatus(m_conn,task_name).getTaskState();

            // Only terminated tasks get the cleanup job. Clearing the flag afterwards, even in
            // debug mode, keeps the task from being cleaned again.
            if (task_state.isEqual(MiningTaskState.terminated)){
              if (!DEBUG)
                launchDMSTask(CLEANUP, task_name, task_type);
              try {
              updateCleanFlag(task_name, false);
              }
              catch (Exception e1){}
            }
          }
          catch (Exception e2){
            logException(m_conn, DMSMonitor.class.getName(), "DMSMonitor", e2);
          }
         }
      }
      // Rerunning the query sees the flags cleared by the first pass, since updateCleanFlag
      // commits; only tasks not yet terminated are still flagged.
      rset =  stmt.executeQuery (query);
      while(rset.next()){
        String task_name = rset.getString("NAME");
        String task_type = rset.getString("TYPE");
        // The flag stays set through this pass. Once a task here is marked terminated, the next
        // monitor run's first pass launches its cleanup job and clears the flag.
        if (rset.getInt("CLEAN_FLAG") == 0)
          continue;

        oracle.dmt.odm.Enum taskState;
        try {
          taskState = DMSTask.getCurrentStatus(m_conn,task_name).getTaskState();
          // An initiated task has a job that has not started yet, so removing the job is enough,
          // with a terminating row written before and a terminated row after.
          if (taskState.isEqual(MiningTaskState.initiated)){
            ShareUtils.insertTaskState(m_conn, getTaskID(task_name),
                                       MiningTaskState.terminating.getEnum(),
                                       null);
            // The result is not checked; the terminated row is written whether or not a job was
            // found and removed.
            removeDBMS_JOB(task_name);
            ShareUtils.insertTaskState(m_conn, getTaskID(task_name),
                                       MiningTaskState.terminated.getEnum(),
                                       null);
          }
          else if (taskState.isEqual(MiningTaskState.executing)) {
            // Update to terminating
            ShareUtils.insertTaskState(m_conn, getTaskID(task_name),
                           MiningTaskState.terminating.getEnum(), null);

            // Each step below has its own handler, so a failure to break or remove the job still
            // lets the kill and the terminated row go ahead.
            Connection task_inst_conn = null;
            CallableStatement broken_stmt = null;
            // Call "DBMS_JOB.BROKEN(job, TRUE)" to sets the broken flag
            try {
              task_inst_conn = getTaskInstanceConnection(task_name);
              int job_id = getJobId(task_name);
              // The broken flag stops the job queue from starting the job again before it is
              // removed.
              String break_stmt = "{ call DBMS_JOB.BROKEN(? , TRUE) }";
              broken_stmt = task_inst_conn.prepareCall(break_stmt);
              broken_stmt.setInt(1, job_id);
              broken_stmt.execute();
              task_inst_conn.commit();

              // Removes the job on its own instance connection, after the broken flag has been
              // committed.
              removeDBMS_JOB(task_name);
            }
            catch (Exception e){
              logException(m_conn, DMSMonitor.class.getName(), "DMSMonitor", e);
            }
            finally {
              // Close the statement to prevent resource leak
              if (broken_stmt != null) {
                broken_stmt.close();
              }
            }

            // Kill the session running the job
            try{
              // Ends the session still running the job; killTask returns without action when the
              // task has no job id.
              killTask(task_name, task_type);
            }
            catch (Exception e){
              logException(m_conn, DMSMonitor.class.getName(), "DMSMonitor", e);
            }

            // Update to terminated
            ShareUtils.insertTaskState(m_conn, getTaskID(task_name),
                       MiningTaskState.terminated.getEnum(), null);
          }
        }
        catch (Exception e4){
          logException(m_conn, DMSMonitor.class.getName(), "DMSMonitor", e4);
        }

      }
      stmt.close();
      rset.close();
    }
    catch (Exception e){
          if (DEBUG){
            System.out.println(e.getMessage());
            e.printStackTrace();
          }
    }
 }

//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------

  private Connection getTaskInstanceConnection(String task_name) throws SQLException {
    // A NULL or missing INSTANCE leaves the URL as DRIVER_STRING alone.
    String instName = getInstanceName(task_name);
    if (instName == null)
      instName = "";

    // Create the instance connection
    String strInstConn = DRIVER_STRING + instName;
    // The driver is registered on every call, before DriverManager resolves the URL.
    DriverManager.registerDriver(new OracleDriver());
    return DriverManager.getConnection(strInstConn);
  }

  // Find a running database job and kill the session that is running the job
  private void killTask(String task_name, String task_type) throws SQLException {
    Connection task_inst_conn = getTaskInstanceConnection(task_name);
    Statement stmt = null;
    ResultSet rset = null;

    // Lookup the job ID
    PreparedStatement pstmt = m_conn.prepareStatement(GET_JOB_ID);
    pstmt.setString(1, task_name);
    rset = pstmt.executeQuery();
    // The result of next() is not checked; if the task row is missing, getInt throws SQLException,
    // which the caller logs.
    rset.next();
    int jobid = rset.getInt("JOB_ID");

    // Close the statement and result set
    if(pstmt != null) pstmt.close();
    if(rset != null) rset.close();

    // The job does not belong to a database job
    if(jobid == 0) return;

    // Get the sid for this job from dba_jobs_running
    StringBuffer query = new StringBuffer();
    // The job id is an int, so only digits enter this SQL text. The join against V$SESSION
    // supplies the serial number that ALTER SYSTEM needs along with the SID.
    query.append("select a.SID SID, b.SERIAL# SERIAL ");
    query.append("from DBA_JOBS_RUNNING a, V$SESSION b ");
    query.append("where a.JOB=");
    query.append(jobid);
    query.append(" and b.SID=a.SID");

    // Query the runnning jobs
    stmt = task_inst_conn.createStatement();
    rset = stmt.executeQuery(query.toString());
    // If the job is not currently running no row comes back, getInt throws, and the caller logs
    // the SQLException.
    rset.next();
    int sid = rset.getInt("SID");
    int serial = rset.getInt("SERIAL");

    // Kill the job's session
    String stmtText = "ALTER SYSTEM KILL SESSION '" + sid + ", " + serial + "'";
    // The session is named as 'SID, SERIAL#'; for example SID 42 and serial 7 give KILL SESSION
    // '42, 7'.
    stmt = task_inst_conn.createStatement();
    stmt.execute(stmtText);

    // Commit the statement
    stmt.close();
    task_inst_conn.commit();
  }

//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------

  private boolean isTaskCleanFlagSet(String task_name){
    boolean ret_val = false;
    int clean_flag_val = 0;

    try {

      PreparedStatement stmt = m_conn.prepareStatement ("select CLEAN_FLAG from ODM_MINING_TASK where NAME=?");
      stmt.setString(1, task_name);
      ResultSet rset =  stmt.executeQuery ();
      if (rset.next())
        clean_flag_val =  rset.getInt("CLEAN_FLAG");

      // Any nonzero value means set; a missing row or a failed query reads as not set.
      if(clean_flag_val == 0)
        ret_val = false;
      else
        ret_val = true;

      stmt.close();
      rset.close();

    }
    catch (Exception e){
      if (DEBUG){
        System.out.println(e.getMessage());
        e.printStackTrace();
      }
    }
    return ret_val;
  }
//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------

  private Timestamp getCurrentDBTime(Connection conn){
    PreparedStatement pstmt;
    ResultSet rs;

    try{
        // SYSTIMESTAMP is read from the database clock; any failure returns null.
        pstmt = conn.prepareStatement("select systimestamp from dual");
        rs = pstmt.executeQuery();
        rs.next();
        Timestamp sysdate = rs.getTimestamp("SYSTIMESTAMP");
        pstmt.close();
        rs.close();
        return sysdate;

    }catch (Exception e){
          if (DEBUG){
            System.out.println(e.getMessage());
            e.printStackTrace();
          }
    }

    return null;
  }
//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------

  private void updateCleanFlag(String task_name, boolean val){
    PreparedStatement pstmt;

    try
    {
      pstmt = m_conn.prepareStatement("update ODM_MINING_TASK set CLEAN_FLAG = ? where NAME = ?");

      // The flag is stored as the number 0 or 1, and readers test it only for zero against
      // nonzero.
      if (val == false)
        pstmt.setInt(1,0);
      else
        pstmt.setInt(1,1);

      pstmt.setString(2,task_name);
      pstmt.execute();
      pstmt.close();
      m_conn.commit();
    }
    catch (Exception e){
          if (DEBUG){
            System.out.println(e.getMessage());
            e.printStackTrace();
          }
    }
  }

//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
  private int getTaskID(String task_name){
    // -1 means no such task or a failed lookup. updateTaskStatus still inserts a state row with
    // that id.
    int ret_val = -1;

    try {

      PreparedStatement stmt = m_conn.prepareStatement ("select ID from ODM_MINING_TASK where NAME=?");
      stmt.setString(1, task_name);
      ResultSet rset =  stmt.executeQuery ();
      if (rset.next())
        ret_val =  rset.getInt("ID");
      stmt.close();
      rset.close();
    }
    catch (Exception e){
      if (DEBUG){
        System.out.println(e.getMessage());
        e.printStackTrace();
      }
    }
    return ret_val;
  }

//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------

  private String getInstanceName(String task_name) throws SQLException {
    // Open a prepared statement
    PreparedStatement pstmt = m_conn.prepareStatement("SELECT INSTANCE FROM ODM_MINING_TASK WHERE NAME = ?");
    pstmt.setString(1, task_name);

    ResultSet rset = pstmt.executeQuery();
    String instName = null;
    // Returns null when the task row is missing or INSTANCE is NULL; getTaskInstanceConnection
    // treats both the same way.
    if (rset.next()) {
      instName = rset.getString("INSTANCE");
    }

    pstmt.close();
    rset.close();

    return instName;
  }

//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------

  private int getJobId(String task_name) throws SQLException {
    // Open a prepared statement
    PreparedStatement pstmt = m_conn.prepareStatement(GET_JOB_ID);
    pstmt.setString(1, task_name);

    ResultSet rset = pstmt.executeQuery();
    // 0 covers both a missing row and a NULL JOB_ID, which callers read as having no database job.
    int job_id = 0;
    if (rset.next()) {
      job_id = rset.getInt("JOB_ID");
    }

    pstmt.close();
    rset.close();

    return job_id;
  }

//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------

  private boolean removeDBMS_JOB(String task_name) throws SQLException {
    boolean ret_val;
    CallableStatement cstmt = null;
    // Opened before the job id check, so a task with no job still opens an instance connection;
    // failures of either lookup propagate to the caller.
    Connection task_inst_conn = getTaskInstanceConnection(task_name);
    int job_id = getJobId(task_name);

    // No job to remove, reported as false.
    if(job_id == 0)
      return false;

    try {

    String stmtText = REMOVE_JOB;
    cstmt = task_inst_conn.prepareCall(stmtText);
    cstmt.setInt(1, job_id);
    cstmt.execute();
    task_inst_conn.commit();

    ret_val = true;
    } catch (Exception e) {
      // A failed REMOVE is turned into false instead of being thrown, and the statement is still
      // closed.
      ret_val = false;
    } finally {
      // Close the statement to prevent resource leak
      if (cstmt != null) {
        cstmt.close();
      }
    }

    return  ret_val;
  }
}
//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
