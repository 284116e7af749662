package oracle.dmt.odm;

import java.sql.SQLException;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.jms.JMSException;
import javax.jms.QueueConnection;

import oracle.dmt.dmutil.base.Enumerations;
import oracle.dmt.dmutil.messagelog.MessageLog;
import oracle.jdbc.pool.OracleDataSource;
import oracle.jms.AQjmsQueueConnectionFactory;

/**
 * Represents a data mining server and hands out connections to it.
 */
public class DataMiningServer {
   private        String       m_url = null;
   private        AccessData   m_ad = null;
   private        Locale       m_locale = Locale.getDefault();
   private static String       m_module_id = "oracle.dmt.odm.DataMiningServer";
   private static String       m_process_id = "0";
	
   /**
	* Constructs a data mining server.
	* @param  url  The JDBC url for the data mining server.
	* @param  user  The user name.
	* @param  password  The password.
	* @throws oracle.dmt.odm.InvalidArgumentException  One of the parameters supplied
	*         is invalid.
    */
   public DataMiningServer(String url, String user,
                             String password)
        throws InvalidArgumentException
   {
       // A null locale keeps Locale.getDefault() for later error messages.
       this(url, user, password, null);

   }


	
   /**
	* Constructs a data mining server.
	* @param  url  The JDBC url for the data mining server.
	* @param  user  The user name.
	* @param  password  The password.
	* @param  locale  The locale used for error messages requested later from
	*         {@link oracle.dmt.odm.ODMException#getLocalizedMessage(Locale)}.
	* @throws oracle.dmt.odm.InvalidArgumentException  One of the parameters is invalid.
	*/
   public DataMiningServer(String url, String user,
                             String password, Locale locale)
        throws InvalidArgumentException
   { 
       // The URL is checked before anything is stored, so a bad URL leaves no half-built server.
       validateURL(url);
       m_url = new String(url);
       m_ad = new AccessData(user,password);
       if (null != locale)
           m_locale = (Locale)locale.clone();
   }

   
   /**
	* Logs into the data mining server.
	*
	* @return An active connection to the data mining server.
	* @throws oracle.dmt.odm.ODMException  A connection to the server could not be established with
	*         the supplied credentials.
	*/
   public synchronized Connection login() throws ODMException
   {
	   try
	   {
		   // A separate physical connection is opened on every login, so closing or reusing
		   // one login's connection never affects another. The stored credentials are used each time.
		   OracleDataSource ds = new OracleDataSource();
		   ds.setURL(m_url);
		   ds.setUser(m_ad.getUser());
		   ds.setPassword(m_ad.getPassword());
		   java.sql.Connection dbCon = ds.getConnection();
		   if (null==dbCon) {
			   ODMException e =
				   new ODMException(Integer.parseInt("41011"));
			   logODMException(	  null,
							      ".login()",
							      e,
							      null);
			   throw e;
		   }

	 	   // The queue connection is built over the same JDBC connection, so both share one
	 	   // session.
	 	   QueueConnection qCon = AQjmsQueueConnectionFactory.createQueueConnection(dbCon);

	 	   // Make sure that the connection is always in autocommit mode
	 	   dbCon.setAutoCommit(true);

	 	   // Every login returns a new ODMConnection on its own JDBC connection.
	 	   return new ODMConnection(m_url, m_ad, m_locale, dbCon, qCon);

	   } catch (SQLException e) {
		   // JDBC and JMS failures are both reported as 41011. The original exception text goes
		   // only to the log.
		   ODMException ex = new ODMException(Integer.parseInt("41011"));
		   logODMException(null,
		    			  ".login()",
		   			      ex,
		   			      e);
		   throw ex;

	   } catch (JMSException jmsEx){
		   ODMException ex = new ODMException(Integer.parseInt("41011"));
		   logODMException(null,
			   			  ".login()",
			   			  ex,
			   			  jmsEx);
		   throw ex;
	   }

   }


   /**
    * Logs off of the data mining server.
    * After being called, the submitted connection is put into an
    * invalid state and the close method is called.
    *
    * @param  conn The connection to log off.
    * @throws InvalidArgumentException  The connection object is invalid.
    * @throws ODMException  The connection to the data mining server cannot be closed.
    */
   public synchronized void logout(Connection conn)
        throws InvalidArgumentException, ODMException
   {

       if (conn == null) {
           throw new InvalidArgumentException(Integer.parseInt("41001"),
           		                        new String[]{"connection"});
       }

       // The queue connection is closed before the JDBC connection it was created on. If closeJMS
       // throws, the JDBC connection is not closed. conn must be an ODMConnection or the cast
       // fails.
       try {
    	   ((ODMConnection)conn).closeJMS();
           conn.getDBConnection().close();
       }
       catch (SQLException e) {
           ODMException ex = new ODMException(Integer.parseInt("41012"));
           logODMException(null,
			  			   ".logout()",
			  			   ex,
			  			   e);
           throw ex;
       } catch (JMSException jmsEx){
           ODMException ex = new ODMException(Integer.parseInt("41012"));
           logODMException(null,
			  			  ".logout()",
			  			  ex,
			  			  jmsEx);
           throw ex;
       }
   }


   /*
    * Validates the URL string is correct format.
    * The valid format of the URL is:
    * jdbc:oracle:thin:@{machineName}:{portNumber}:{sid}
    * @param  url  A URL specifying the DataMiningServer.
    */
    private synchronized void validateURL(String url)
        throws InvalidArgumentException
    {

        // The expected form is jdbc:oracle:thin:@host:port:sid. For example,
        // "jdbc:oracle:thin:@dbhost:1521:sid1" leaves "dbhost:1521:sid1", which is exactly 3
        // tokens.
        StringTokenizer stok = null;
        String connectURL = null;

        if (null != url) {
            // The prefix test ignores case. The substring only uses the prefix length, so a
            // mixed-case prefix is still stripped correctly.
            if (url.toLowerCase().startsWith("jdbc:oracle:thin:@")) {
                connectURL = url.substring("jdbc:oracle:thin:@".length());
                stok = new StringTokenizer(connectURL, ":");
                // StringTokenizer merges consecutive colons, so an empty part reduces the count
                // rather than producing an empty token.
                if (3 != stok.countTokens())
                    throw new InvalidArgumentException(Integer.parseInt("41015"),
                    					new String[]{"url","jdbc:oracle:thin:@{machineName}:{portNumber}:{sid}"});
                
                // check if the portnumber is an integer
                stok.nextToken();
                try {
                	// The port only has to parse as an int. Its range is not checked and the value
                	// is not used afterwards.
                	Integer.parseInt(stok.nextToken());
                } catch (NumberFormatException nfe) {
                    throw new InvalidArgumentException(Integer.parseInt("41015"),
							new String[]{"url","jdbc:oracle:thin:@{machineName}:{portNumber}:{sid}"});
                }
                
                stok.nextToken();
            }
            else {
                throw new InvalidArgumentException(Integer.parseInt("41015"),
				                new String[]{"url","jdbc:oracle:thin:@{machineName}:{portNumber}:{sid}"});
            }
        }
        else {
            throw new InvalidArgumentException(Integer.parseInt("41001"),
                new String[]{"url"});
        }
	}
   
    /*
     * Log Exception.
     */
   private synchronized void logODMException(java.sql.Connection dbConnection,
	                                         String method,
	                                         ODMException ex,
	                                         Exception otherEx) {
	   // All exceptions from logging are swallowed, so a logging failure never replaces the
	   // exception the caller is about to throw.
	   try {
		   Enumerations.MessageTypeType type;
		   
		   // The message is INTERNAL_ERROR when an underlying exception caused it, and ERROR
		   // otherwise. Only in the first case is the cause text recorded.
		   if (null!=otherEx) {
			   type = Enumerations.MessageType.INTERNAL_ERROR;
		   }
		   else {
			   type = Enumerations.MessageType.ERROR;  
		   }
		   
		   String excep = null;
		   
		   if (null!=otherEx) {
			   excep = otherEx.getLocalizedMessage();
		   }
		   
		   MessageLog.recordDiagnosticMessage(dbConnection,
				                              type,
				                              Enumerations.MessageLevel.CRITICAL,
				                              Enumerations.MessageGroup.ODM_FOUNDATION,
				                              m_ad.getUser(),
				                              m_module_id+method,
				                              m_process_id,
				                              MessageLog.getExecutionContextID(),
				                              ex.getErrorCode(),
				                              ex.getLocalizedMessage(m_locale),
				                              excep,
				                              MessageLog.getStackTraceAsString(ex),
				                              Enumerations.MessageSubComponent.ODM_CLIENT,
				                              Enumerations.MessageSubComponent.ODM_SERVER_JAVA,
				                              MessageLog.getErrorInstanceID());	   	
	   }
       catch (Exception logException)
	   {
           // The logging wrapper should not throw an exception
	   }	   
   }
}
