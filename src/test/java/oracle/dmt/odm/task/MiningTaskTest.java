/*
 * Drives build tasks through their states against the database: storing, running, waiting,
 * history, removal, termination and the limit on concurrent tasks. The class setup stores one set
 * of naive Bayes settings, MT_SETTINGS, that every build here uses. To hold a build in progress,
 * lockSettings opens a second session that locks the stored settings row, and setMaxTasks rewrites
 * the configured task limit; the second test changes that shared row and restores it in its
 * finally block. state reads the current status by task name, and awaitState polls it.
 */
package oracle.dmt.odm.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.DataMiningServer;
import oracle.dmt.odm.DataMiningServerTest;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningTaskState;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.OdmTestCase;
import oracle.dmt.odm.data.NonTransactionalDataSpecification;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;

import org.junit.BeforeClass;
import org.junit.Test;

public class MiningTaskTest extends OdmTestCase {

  private static NonTransactionalDataSpecification s_pds;

  @BeforeClass
  public static void data() throws Exception {
    customers("MT_CUSTOMERS");
    s_pds = new NonTransactionalDataSpecification(new LocationAccessData("MT_CUSTOMERS", USER));
    ClassificationFunctionSettings.create(s_conn, new NaiveBayesSettings(0.01f, 0.01f), s_pds, "BUYER",
        AttributeType.categorical, DataPreparationStatus.unprepared).store(s_conn, "MT_SETTINGS");
  }

  private static MiningBuildTask storedTask(String name) throws Exception {
    MiningBuildTask task = new MiningBuildTask(s_pds, "MT_SETTINGS", name + "_MODEL");
    task.store(s_conn, name);
    return task;
  }

  private static String state(String task) throws Exception {
    return MiningTask.getCurrentStatus(s_conn, task).getTaskState().getEnum();
  }

  private static void awaitState(String task, String state) throws Exception {
    // Polls up to 200 times at 50 ms, about ten seconds, then asserts so a timeout reports the
    // last state seen.
    for (int i = 0; i < 200 && !state(task).equals(state); i++)
      Thread.sleep(50);
    assertEquals(task, state, state(task));
  }

  /** A second session that holds the stored settings row, so that a build waits on it. */
  private static Connection lockSettings() throws Exception {
    Connection other = new DataMiningServer(URL, USER, DataMiningServerTest.PASSWORD).login().getDBConnection();
    // With auto-commit off, the lock taken by FOR UPDATE stays until the rollback in the finally
    // block that releases it.
    other.setAutoCommit(false);
    PreparedStatement lock = other.prepareStatement(
        "SELECT NAME FROM ODM_MINING_FUNCTION_SETTINGS WHERE NAME = 'MT_SETTINGS' FOR UPDATE");
    // Fetching the row is what takes the lock on it.
    lock.executeQuery().next();
    return other;
  }

  private static void setMaxTasks(int max) throws Exception {
    // The limit is kept as text in the configuration table.
    sql("UPDATE ODM_CONFIGURATION SET VALUE = '" + max + "' WHERE NAME = 'ODM_MAX_CONCURRENT_TASKS'");
  }

  @Test
  public void lifeCycle() throws Exception {
    MiningBuildTask task = new MiningBuildTask(s_pds, "MT_SETTINGS", "MT_LIFE_MODEL");
    try {
      // A task must be stored before it can run; running it unstored gives 42215.
      task.execute(s_conn);
      fail("executed a task that was never stored");
    }
    catch (MiningTaskException e) {
      assertEquals(42215, e.getErrorCode());
    }
    task.store(s_conn, "MT_LIFE");
    // a store under a name in use fails, and the task can then be stored under another
    MiningBuildTask other = new MiningBuildTask(s_pds, "MT_SETTINGS", "MT_OTHER_MODEL");
    try {
      other.store(s_conn, "MT_LIFE");
      fail("stored under a name in use");
    }
    catch (ODMException e) {
      // The failed store leaves the task free to be stored under another name.
      other.store(s_conn, "MT_OTHER");
    }
    task.execute(s_conn);
    MiningTaskStatus end = task.waitForCompletion(s_conn);
    // Only that the task finished is checked, so either end state is accepted.
    assertTrue(end.getTaskState().isEqual(MiningTaskState.error)
        || end.getTaskState().isEqual(MiningTaskState.success));
    MiningTaskStatus[] history = MiningTask.getStatusHistory(s_conn, "MT_LIFE");
    // The history lists the newest state first, so its last four entries read backwards give the
    // first four states in order.
    String[] expected = {"READY", "QUEUED", "INITIATED", "EXECUTING"};
    for (int i = 0; i < expected.length; i++)
      assertEquals(expected[i], history[history.length - 1 - i].getTaskState().getEnum());
    try {
      // A finished task cannot run again and gives 42214.
      task.execute(s_conn);
      fail("executed a finished task");
    }
    catch (MiningTaskException e) {
      assertEquals(42214, e.getErrorCode());
    }
    assertTrue(MiningTask.getExecutionDuration(s_conn, "MT_LIFE") >= 0);
    // the host's entry refuses to run the finished task again and leaves its state
    CallableStatement rerun = s_conn.getDBConnection().prepareCall("{ call DMT_ODM.BUILD_EXECUTE(?) }");
    rerun.setString(1, "MT_LIFE");
    rerun.execute();
    rerun.close();
    assertEquals(end.getTaskState().getEnum(), state("MT_LIFE"));
    MiningTask.remove(s_conn, "MT_LIFE");
    try {
      MiningTask.getCurrentStatus(s_conn, "MT_LIFE");
      fail("status of a removed task");
    }
    catch (MiningTaskException e) {
      // Once removed, the task is unknown and asking for its status gives 42213.
      assertEquals(42213, e.getErrorCode());
    }
  }

  @Test
  public void theLimitHoldsTasksQueuedAndTerminationEndsThem() throws Exception {
    // the build of MT_RUNNING waits on the settings row until it is terminated
    Connection other = lockSettings();
    setMaxTasks(1);
    try {
      // The build blocks on the locked settings row, so it stays executing and holds the one
      // running slot.
      storedTask("MT_RUNNING").execute(s_conn);
      awaitState("MT_RUNNING", "EXECUTING");
      storedTask("MT_WAITING").execute(s_conn);
      // The pause gives the queue time to start the second task if the limit did not hold.
      Thread.sleep(1500);
      assertEquals("the limit of one running task holds the second", "QUEUED", state("MT_WAITING"));
      MiningTask.terminate(s_conn, "MT_WAITING");
      // A queued task is terminated at once, so its state is read without waiting.
      assertEquals("TERMINATED", state("MT_WAITING"));
      // the monitor does its cleanup only while it is under the limit
      setMaxTasks(10);
      MiningTask.terminate(s_conn, "MT_RUNNING");
      awaitState("MT_RUNNING", "TERMINATED");
      try {
        // Terminating an already terminated task gives 42217.
        MiningTask.terminate(s_conn, "MT_RUNNING");
        fail("terminated twice");
      }
      catch (ODMException e) {
        assertEquals(42217, e.getErrorCode());
      }
    }
    finally {
      other.rollback();
      other.close();
      // Restored even on failure, since other tests share this configuration row.
      setMaxTasks(10);
    }
    PreparedStatement flag = s_conn.getDBConnection().prepareStatement(
        "SELECT CLEAN_FLAG FROM ODM_MINING_TASK WHERE NAME = 'MT_RUNNING'");
    // Starting at 1 makes the loop read the flag at least once; it polls up to 100 times at 50 ms.
    int clean = 1;
    for (int i = 0; i < 100 && clean != 0; i++) {
      Thread.sleep(50);
      ResultSet rs = flag.executeQuery();
      rs.next();
      clean = rs.getInt(1);
    }
    assertEquals("the monitor launched the cleanup of the terminated task", 0, clean);
  }
}
