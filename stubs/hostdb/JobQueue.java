package hostdb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Part of the host database stand-in: the job queue (DBMS_JOB). A submitted job is a row of
 * SYS.HOST_JOBS written in the submitter's transaction, so the queue sees it only once that
 * commits. Every period the queue starts each due job on a worker in a server session of its
 * own, listed in DBA_JOBS_RUNNING while it runs; a job that ends well is removed, one that
 * fails is marked broken. Before that, each
 * period, it runs the product's task monitor, which the database starts with it.
 */
final class JobQueue {

  private static final long INTERVAL = Long.getLong("hostdb.interval", 500);

  private static final Set<Integer> s_dispatched = ConcurrentHashMap.newKeySet();

  private static final ThreadFactory DAEMONS = new ThreadFactory() {
    public Thread newThread(Runnable r) {
      Thread t = new Thread(r, "hostdb-job");
      t.setDaemon(true);
      return t;
    }
  };

  private static final ExecutorService s_workers = Executors.newCachedThreadPool(DAEMONS);

  private JobQueue() {
  }

  static void register() {
    Procedures.register("DBMS_JOB.SUBMIT", (session, args) -> args[0] = submit(session, args[1], args[2]));
    // Removing a job that is not queued does nothing here, unlike DBMS_JOB, which raises an error.
    Procedures.register("DBMS_JOB.REMOVE", (session, args) ->
        update(session, "DELETE FROM SYS.HOST_JOBS WHERE JOB = ?", args[0]));
    Procedures.register("DBMS_JOB.BROKEN", (session, args) ->
        update(session, "UPDATE SYS.HOST_JOBS SET BROKEN = " + (Boolean.TRUE.equals(args[1]) ? 1 : 0)
            + " WHERE JOB = ?", args[0]));
  }

  static void start() {
    ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(DAEMONS);
    timer.scheduleWithFixedDelay(new Runnable() {
      public void run() {
        try {
          ServerSide.call("oracle.dmt.odm.internal.task.DMSMonitor", "Monitor_Main");
          runDueJobs();
        }
        catch (Throwable e) {
          e.printStackTrace();
        }
      }
    }, INTERVAL, INTERVAL, TimeUnit.MILLISECONDS);
  }

  private static int submit(Connection session, Object what, Object nextDate) throws SQLException {
    Statement stmt = session.createStatement();
    ResultSet rs = stmt.executeQuery("SELECT SYS.HOST_JOB_ID.NEXTVAL FROM DUAL");
    rs.next();
    int job = rs.getInt(1);
    stmt.close();
    PreparedStatement insert = session.prepareStatement(
        "INSERT INTO SYS.HOST_JOBS (JOB, WHAT, NEXT_DATE, BROKEN) VALUES (?, ?, ?, 0)");
    insert.setInt(1, job);
    insert.setObject(2, what);
    insert.setObject(3, nextDate);
    insert.execute();
    insert.close();
    return job;
  }

  private static int update(Connection session, String sql, Object job) throws SQLException {
    PreparedStatement stmt = session.prepareStatement(sql);
    stmt.setObject(1, job);
    int count = stmt.executeUpdate();
    stmt.close();
    return count;
  }

  private static void runDueJobs() throws SQLException {
    Connection session = HostDatabase.defaultConnection();
    Statement stmt = session.createStatement();
    ResultSet rs = stmt.executeQuery("SELECT JOB, WHAT FROM SYS.HOST_JOBS WHERE BROKEN = 0"
        + " AND NEXT_DATE <= CURRENT_TIMESTAMP AND JOB NOT IN (SELECT JOB FROM SYS.HOST_JOBS_RUNNING)"
        + " ORDER BY JOB");
    while (rs.next()) {
      final int job = rs.getInt(1);
      final String what = rs.getString(2);
      if (s_dispatched.add(job))
        s_workers.execute(new Runnable() {
          public void run() {
            runJob(job, what);
          }
        });
    }
    stmt.close();
    session.commit();
  }

  /**
   * Runs a job in a session of its own, listed in SYS.HOST_JOBS_RUNNING meanwhile; the worker's
   * own server session keeps that list and the job's row.
   */
  private static void runJob(int job, String what) {
    try {
      Connection worker = HostDatabase.defaultConnection();
      boolean done = false;
      try (Connection session = HostDatabase.openServerSession()) {
        PreparedStatement running = worker.prepareStatement(
            "INSERT INTO SYS.HOST_JOBS_RUNNING (JOB, SID) VALUES (?, ?)");
        running.setInt(1, job);
        running.setInt(2, sessionId(session));
        running.execute();
        running.close();
        worker.commit();
        session.prepareCall(what).execute();
        session.commit();
        done = true;
      }
      catch (SQLException e) {
        // the job failed, or its session was ended as ALTER SYSTEM KILL SESSION does
      }
      update(worker, "DELETE FROM SYS.HOST_JOBS_RUNNING WHERE JOB = ?", job);
      // A job is removed after one good run and broken after one failure, unlike DBMS_JOB, which
      // reschedules a job that has an interval and breaks it only after 16 failures.
      update(worker, done ? "DELETE FROM SYS.HOST_JOBS WHERE JOB = ?"
          : "UPDATE SYS.HOST_JOBS SET BROKEN = 1 WHERE JOB = ?", job);
      worker.commit();
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
    finally {
      s_dispatched.remove(job);
    }
  }

  private static int sessionId(Connection session) throws SQLException {
    Statement stmt = session.createStatement();
    ResultSet rs = stmt.executeQuery("SELECT SESSION_ID() FROM DUAL");
    rs.next();
    int id = rs.getInt(1);
    stmt.close();
    return id;
  }
}
