/*
 * Abstract serializable base that gives ODM objects shared helpers: a static StringCheck that must
 * be installed before it is requested, null-aware JDBC parameter binders, table existence checks,
 * table creation and row counting, diagnostic logging through MessageLog, and a reentrant
 * per-instance lock. Static database work synchronizes on the single obTableLock monitor, which
 * readObject recreates if it is null. Trace and clock are gated by private static flags that start
 * false, so by default Trace returns at once and clock yields null or an empty string. Failures in
 * the table and logging helpers are caught and traced or printed instead of being thrown to the
 * caller.
 */
package oracle.dmt.odm;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import oracle.dmt.dmutil.base.Enumerations;
import oracle.dmt.dmutil.messagelog.MessageLog;
import oracle.dmt.odm.internal.StringCheck;
import oracle.sql.RAW;

/**
 * This class is the ancestor of all ODM entities.
 * It defines some quick utility functions.
 */

public abstract class MiningObject implements Serializable {

    static final long serialVersionUID = -3597367321939306653L;

    /**
     * One static monitor shared by every MiningObject subclass; checkExist, createTable,
     * getTableRowCount, Trace and the validate methods of subclasses synchronize on it, so their
     * statements do not interleave across threads. Being static, it is not written to the
     * serialization stream.
     */
    protected static LockObject obTableLock = new LockObject();

    protected Class className = null;

    protected MiningObject() {
        super();
    }

    /**
     * Shared string checker; it must be set before it is requested.
     */
    private static StringCheck s_StringCheck = null;
    /**
     * Throws ODMException 41048 while no checker has been installed, so setStringCheck must run
     * first; isStringCheckNull lets a caller test for this without catching the exception.
     */
    protected static StringCheck getStringCheck() throws ODMException {
        if (s_StringCheck == null)
            throw new ODMException(Integer.parseInt("41048"));
        return s_StringCheck;
    }

    protected static void setStringCheck(StringCheck sc) {
        s_StringCheck = sc;
    }

    protected static boolean isStringCheckNull() {
        return (s_StringCheck == null);
    }

    /**
     * Binds SQL NULL typed as INTEGER for a null Integer and the unboxed value otherwise; the
     * Float, String and PreparedStatement overloads below follow the same null-or-value pattern
     * with their own SQL type.
     */
    protected static void setIntValue(CallableStatement cstmt, int nIndex,
                                      Integer i) throws SQLException {
        if (i == null) {
            cstmt.setNull(nIndex, Types.INTEGER);
        }
        else {
            cstmt.setInt(nIndex, i.intValue());
        }
    }

    protected static void setIntValue(PreparedStatement prepstmt,int nIndex,
                                      Integer i) throws SQLException {
        if (i == null) {
            prepstmt.setNull(nIndex, Types.INTEGER);
        }
        else {
            prepstmt.setInt(nIndex, i.intValue());
        }
    }

    protected static void setStringValue(CallableStatement cstmt,
                                  int nIndex, String s) throws SQLException {
        if (s == null) {
            cstmt.setNull(nIndex, Types.VARCHAR);
        }
        else {
            cstmt.setString(nIndex, s);
        }
    }

    protected static void setFloatValue(CallableStatement cstmt, int nIndex,
                                      Float f) throws SQLException {
        if (f == null) {
            cstmt.setNull(nIndex, Types.FLOAT);
        }
        else {
            cstmt.setFloat(nIndex, f.floatValue());
        }
    }

    protected static void setFloatValue(PreparedStatement prepstmt, int nIndex,
                                      Float f) throws SQLException {
        if (f == null) {
            prepstmt.setNull(nIndex, Types.FLOAT);
        }
        else {
            prepstmt.setFloat(nIndex, f.floatValue());
        }
    }

    protected static void setStringValue(PreparedStatement ps,
                                  int nIndex, String s) throws SQLException {
        if (s == null) {
            ps.setNull(nIndex, Types.VARCHAR);
        }
        else {
            ps.setString(nIndex, s);
        }
    }

    /**
     * Converts a java.util.Date to java.sql.Date through its epoch milliseconds; the nIndex++
     * changes only the local parameter, so the caller still advances its own index.
     */
    protected static void setDate(CallableStatement cstmt, int nIndex,
                                  Date date) throws SQLException {
        if (date == null) {
            cstmt.setNull(nIndex, Types.DATE);
        }
        else {
            cstmt.setDate(nIndex++, new java.sql.Date(date.getTime()));
        }
    }

    /**
     * The table name is bound exactly as given, with no case conversion, so it must match the name
     * as USER_TABLES stores it.
     */
    static String EXSIST = "SELECT COUNT(*) FROM USER_TABLES WHERE TABLE_NAME =?";

    /**
     * nCount starts at -1, so a result set with no row counts as absent just like a count of 0; a
     * missing table is created from strSQL only when bCreated is true, otherwise the method only
     * queries. Query failures are caught and traced, so the declared SQLException does not reach
     * the caller.
     */
    protected static void checkExist( java.sql.Connection conn,
                                     String strTable, String strSQL, boolean bCreated)
            throws SQLException
    {
      PreparedStatement ps=null;
      ResultSet rs=null;
      int nCount = -1;
      try
      {
        // The lookup and the creation run under one hold of obTableLock, so two threads cannot
        // both see the table missing and both create it; createTable takes the same lock again,
        // which does not block because Java monitors are reentrant.
        synchronized( obTableLock) {
          ps = conn.prepareStatement( EXSIST);
          ps.setString( 1, strTable);
          rs = ps.executeQuery();
          if( rs.next())
            nCount = rs.getInt(1);
          if(nCount<1 && bCreated)
          {
            createTable( conn, strTable, strSQL);
          } // end if
        } // end synchronized()
      } // end try
      catch(Exception excp)
      {
                Trace( conn,"Exception in checkExist: " +excp.getLocalizedMessage() );
      }
      finally
      {
        try
        {
          if( rs != null) rs.close();
          if( ps !=null) ps.close();
        } // end try
        catch( Exception excp)
        {
                              Trace( conn,"Exception in checkExist: " + excp.getLocalizedMessage() );
        } // end catch
  		} // end finally
    } // end checkExist(

    /**
     * Runs strSQL as a single update statement and commits the connection; a failure is traced and
     * swallowed, so callers learn nothing about whether the table now exists.
     */
    protected static void createTable( java.sql.Connection conn,
                                      String strTable, String strSQL)
            throws SQLException
	{
    Statement stmt=null;
    try
    {
      synchronized( obTableLock) {
        stmt = conn.createStatement();
        stmt.executeUpdate( strSQL);
        conn.commit();
    	} // end synchronized
  	} // end try
    catch( Exception excp)
    {
            Trace( conn,"Exception in createTable: " + excp.getLocalizedMessage()  );
    }
		finally
    {
    	try
      {
        if( stmt != null) stmt.close();
      } // end try
      catch( Exception excp)
      {
                      Trace( conn,"Exception in createTable: " + excp.getLocalizedMessage()  );
      } // end catch
    } // end finally
  } // end createTable( )

	/**
	 * strTable is concatenated into the SQL text rather than bound, so it must be a valid table
	 * name; the method returns 0 both for an empty table and for any failure, so a caller cannot
	 * tell the two apart.
	 */
	protected static int getTableRowCount( java.sql.Connection conn,
                                        String strTable)
  {
  	Statement stmt=null;
    ResultSet rs=null;
		int nReturn=0;
    try
    {
      synchronized( obTableLock)
      {
        stmt = conn.createStatement();
        rs = stmt.executeQuery( "SELECT COUNT(*) FROM " + strTable);
        if( rs.next())
          nReturn = rs.getInt(1);
      }
    } // end try
    catch( Exception excp)
    {
            Trace( conn,"Exception in getTableRowCount: " +excp.getLocalizedMessage() );
			nReturn = 0;
    } // end catch
		finally
    {
    	try
      {
        if( rs != null) rs.close();
        if( stmt != null) stmt.close();
      } // end try
      catch( Exception excp2) {}
    }
  	return nReturn;
  } // end getTableRowCount

  /**
   * Any exception from the RAW constructor is swallowed and null is returned, so callers must
   * handle a null result.
   */
  protected static RAW getRaw( byte[] bytes) {
		RAW raw = null;
		try
		{
      raw = new RAW( bytes);
		}
		catch( Exception exp)
		{
		}
		return raw;
  }

    /**
     * Forwards to MessageLog with the user name taken from the connection metadata and version
     * "0"; recordJavaServerMessage below differs only in its sub-component pair (ODM_SERVER_JAVA
     * and ODM_SERVER_SQL instead of ODM_CLIENT and ODM_SERVER_JAVA). Exceptions are printed to
     * standard error, not thrown.
     */
    protected static void recordJavaClientMessage(java.sql.Connection conn,
                                  Enumerations.MessageTypeType messageType,
                                  Enumerations.MessageLevelType messageLevel,
                                  Enumerations.MessageGroupType
                                  messageGroup, String strClassName,
                                  long lExecutionContextID, int nMessageCode,
                                  String strMessageText,
                                  String strMethodIdentifier,
                                  String strMessageTrace) {
		try
		{
			MessageLog.recordDiagnosticMessage(conn, messageType,
				messageLevel, messageGroup, conn.getMetaData().getUserName(), strClassName,
				"0", lExecutionContextID, nMessageCode, strMessageText,
				strMethodIdentifier, strMessageTrace,
				Enumerations.MessageSubComponent.ODM_CLIENT,
				Enumerations.MessageSubComponent.ODM_SERVER_JAVA,
				MessageLog.getErrorInstanceID());
		}
		catch( Exception exp)
		{
			exp.printStackTrace();
                }
  }
    protected static void recordJavaServerMessage(java.sql.Connection conn,
	    Enumerations.MessageTypeType messageType,
	    Enumerations.MessageLevelType messageLevel,
	    Enumerations.MessageGroupType
	    messageGroup, String strClassName,
	    long lExecutionContextID, int nMessageCode,
	    String strMessageText,
	    String strMethodIdentifier,
	    String strMessageTrace) {
		try
		{
			MessageLog.recordDiagnosticMessage(conn, messageType,
				messageLevel, messageGroup, conn.getMetaData().getUserName(), strClassName,
				"0", lExecutionContextID, nMessageCode, strMessageText,
				strMethodIdentifier, strMessageTrace,
				Enumerations.MessageSubComponent.ODM_SERVER_JAVA,
				Enumerations.MessageSubComponent.ODM_SERVER_SQL,
				MessageLog.getErrorInstanceID());
		}
		catch( Exception exp)
		{
			exp.printStackTrace();
                }
	}

	/**
	 * Records the exception as a CRITICAL error in the ODM_FOUNDATION group, using strErrorCode
	 * parsed as the message code and strClassName + "." + strMethodIdentifier as the method
	 * identifier. The text is localized with loc when one is given; a non-numeric strErrorCode
	 * throws inside the try, so nothing is logged and the trace is printed.
	 */
	protected static void logODMException( java.sql.Connection conn, String strClassName,
                                         String strMethodIdentifier, String strErrorCode,
                                         ODMException odme, Locale loc)
    {
		try
		{
               		DatabaseMetaData dbmd=conn.getMetaData();

                        MessageLog.recordDiagnosticMessage(conn,
                            Enumerations.MessageType.ERROR,
                            Enumerations.MessageLevel.CRITICAL,
   			    Enumerations.MessageGroup.ODM_FOUNDATION,
                            dbmd.getUserName(),
                            strClassName,
			    "0",  // version number
                            MessageLog.getExecutionContextID(),
                            Integer.parseInt( strErrorCode),
                            (loc==null)? odme.getLocalizedMessage(): odme.getLocalizedMessage(loc),
                            strClassName + "." + strMethodIdentifier,
                            MessageLog.getStackTraceAsString(odme),
                            Enumerations.MessageSubComponent.ODM_CLIENT,
                            Enumerations.MessageSubComponent.ODM_SERVER_JAVA,
                            MessageLog.getErrorInstanceID());
		}
		catch( Exception exp)
		{
			exp.printStackTrace();
                }
	} // end logODMException

	/**
	 * The form for callers that hold the exception's message parameters instead of a locale; odme
	 * already carries them, so the message is logged in the default locale. Typed Object so that
	 * a bare null still picks the Locale form.
	 */
	protected static void logODMException( java.sql.Connection conn, String strClassName,
                                         String strMethodIdentifier, String strErrorCode,
                                         ODMException odme, Object exceptionParams)
	{
		// The explicit cast selects the Locale overload, so the message is localized in the
		// default locale and exceptionParams is not read.
		logODMException(conn, strClassName, strMethodIdentifier, strErrorCode, odme, (Locale) null);
	}

    /**
     * Same record as logODMException, except that the message code is 0 and the text comes from
     * the exception's own localized message.
     */
    protected static void logException( java.sql.Connection conn, String strClassName,
                                         String strMethodIdentifier,
                                         Exception exception)
    {
		try
		{
               		DatabaseMetaData dbmd=conn.getMetaData();

                        MessageLog.recordDiagnosticMessage(conn,
                            Enumerations.MessageType.ERROR,
                            Enumerations.MessageLevel.CRITICAL,
   			    Enumerations.MessageGroup.ODM_FOUNDATION,
                            dbmd.getUserName(),
                            strClassName,
			    "0",  // version number
                            MessageLog.getExecutionContextID(),
                            0,
                            exception.getLocalizedMessage(),
                            strClassName + "." + strMethodIdentifier,
                            MessageLog.getStackTraceAsString( exception),
                            Enumerations.MessageSubComponent.ODM_CLIENT,
                            Enumerations.MessageSubComponent.ODM_SERVER_JAVA,
                            MessageLog.getErrorInstanceID());
		}
		catch( Exception exp)
		{
			exp.printStackTrace();
                }
	} // end logException
    /**
    *   Controls changing object's state methods
    *   require locking by getLock/releaseLock
    */
    private Thread m_tImmutazingThread; //The thread that holds this object locked.

    /**
     * Reentrancy depth of m_tImmutazingThread's hold; the lock is free again only when this count
     * returns to 0.
     */
    private int m_nBusyCount=0;
    /**
     * wait() releases this object's monitor, so the owning thread can enter releaseLock and
     * notify; interruptions are swallowed and the loop simply retries tryGetLock.
     */
    private synchronized void getLock() {

        while(false==tryGetLock()) {
            try {
                wait();
            }
            catch(Exception exp) {
            }
        }
    }

    /**
     * A free lock is taken with depth 1; a repeat call from the owner only raises the depth; any
     * other thread gets false. For example, an owner that calls getLock twice reaches depth 2 and
     * must call releaseLock twice before a waiting thread can proceed.
     */
    private synchronized boolean tryGetLock() {
        if( m_tImmutazingThread==null) {
            m_tImmutazingThread=Thread.currentThread();
            m_nBusyCount=1;
            return true;
        }
        if( m_tImmutazingThread==Thread.currentThread()) {
            m_nBusyCount++;
            return true;
        }
        return false;

    }

    /**
     * A call from a thread that does not own the lock changes nothing; notify wakes one waiter,
     * which then re-checks through the getLock loop.
     */
    private synchronized void releaseLock() {
        // only the owning thread may release the lock
        if(Thread.currentThread()==m_tImmutazingThread) {

            m_nBusyCount--;
            if(m_nBusyCount==0) {
                m_tImmutazingThread=null;
                notify();
            }
        }

    }

    /**
     * Returns null while the lock is free.
     */
    private synchronized Thread getLockOwner() {
        return m_tImmutazingThread;
    }
    /**
    trace utills
    **/
    static int maincount = 0;
    /**
     * With bDebug false, Trace returns before touching the connection or the DEBUG_ODM table.
     */
    private static boolean bDebug = false;
    /**
     * With bComputeTime false, clock() returns null and clock(Date) returns an empty string.
     */
    private static boolean bComputeTime = false;
    /**
     * When enabled, ensures DEBUG_ODM exists, creating it if it is missing, then inserts
     * strCodeLine with the next maincount value, so rows can be ordered by COUNT.
     */
    protected static void Trace ( java.sql.Connection conn, String strCodeLine)
    {
        if( bDebug == false) return;
        boolean bCreated = true;
            final String strDebugTable = "DEBUG_ODM";
            final String strDebugSQL =
                    "CREATE TABLE " + strDebugTable + " ( CODELINE VARCHAR2(200), COUNT INT )";
            try{
                checkExist( conn, strDebugTable, strDebugSQL, true);
            }
            catch( Exception exp)
            {
                exp.printStackTrace();
                bCreated = false;
            }
            // Skips the insert only when the existence check itself threw.
            if( bCreated == false) return;

            maincount++;
            PreparedStatement prepstmt=null;

            final String sql =
                    "INSERT INTO DEBUG_ODM(CODELINE,  COUNT ) VALUES(?,?)";

            try
            {
                synchronized( obTableLock)
                {

                    prepstmt = conn.prepareStatement( sql);
                    prepstmt.setString( 1, strCodeLine);
                    prepstmt.setInt( 2, maincount);
                    prepstmt.execute();
                    // The statement is closed and nulled inside the lock so that the finally block
                    // does not close it a second time; text longer than the 200-character CODELINE
                    // column makes the insert fail, and that failure is printed.
                    prepstmt.close();
                    prepstmt = null;
                    // Commits the whole connection transaction, including any work the caller has
                    // not yet committed.
                    conn.commit();
                }
            }
            catch( Exception exp)
            {
                exp.printStackTrace();
            }
            finally
            {
                try
                {
                    if( prepstmt != null) prepstmt.close();
                }
                catch(Exception excp) {}
            }
        }

        /**
         * The returned start time is meant to be passed to clock(Date).
         */
        protected static Date clock()
        {
            if( bComputeTime == false) return null;
            return new Date();
        }

        /**
         * The difference in milliseconds is formatted as a Date with "mm:ss", so hours are
         * dropped. For example, a start at 10:00:05 and an end at 10:01:35 give 90000 ms and "
         * Elapsed time:01:30", while 61 minutes shows as 01:00.
         */
        protected static String clock( Date startTime)
        {
            if(( bComputeTime == false) || ( startTime == null)) return "";
            Date endTime = new Date();
            Date diffTime = new Date( endTime.getTime() - startTime.getTime());
            DateFormat formatter = new SimpleDateFormat( "mm:ss");
            return new String( " Elapsed time:" + formatter.format( diffTime));
        }

    /**
     * defaultReadObject restores the instance fields; the static obTableLock is not in the stream,
     * so the null check only recreates it if it has been cleared.
     */
    private void readObject( ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        if( obTableLock == null)
            obTableLock = new LockObject();
     }
}
