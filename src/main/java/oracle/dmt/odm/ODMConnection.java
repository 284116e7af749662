package oracle.dmt.odm;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Locale;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.Session;
import javax.jms.TextMessage;

import oracle.dmt.dmutil.base.Enumerations;
import oracle.dmt.dmutil.exceptions.MessageLogException;
import oracle.dmt.dmutil.messagelog.MessageLog;
import oracle.dmt.odm.internal.StringCheck;
import oracle.gss.util.NLSLocale;
import oracle.jms.AQjmsQueueReceiver;
import oracle.jms.AQjmsSession;

/**
* Contains the ODMEngine connection information.
*
*/
public class ODMConnection implements Connection {
  ///////////////////////////////////////////////////////////////////////////
  //                               Fields                                                                              //
  ///////////////////////////////////////////////////////////////////////////

  /**
  * Connection URL
  *
  */
  private String m_url = null;

  /**
  * connection access data
  *
  */
  private AccessData m_ad = null;

  /**
  * locale
  *
  */
  private Locale m_locale = null;


  /**
  * database connection
  *
  */
  private java.sql.Connection m_dbConnection = null;


  ///////////////////////////////////////////////////////////////////////////
  //                         Construction & Initialization                 //
  ///////////////////////////////////////////////////////////////////////////

  /**
   * The constructor.
   *
   * @param url the database url
   * @param ad the access data
   * @param locale the locale
   * @param dbConn the datbase connection
   * @param jmsConn the JMS queue connection
   *
   * @throws SQLException thrown when a database access error occurs
   */
  ODMConnection(String url, AccessData ad, Locale locale,
                java.sql.Connection dbConn,
                QueueConnection jmsConn) throws SQLException {

     // save the URL
     m_url = new String(url);

     // save the Access data
     m_ad = ad;
     // save the dbConnection
     m_dbConnection = dbConn;
     // save the JMS connection
     m_jmsQConn = jmsConn;


     // A null locale leaves m_locale null and skips the database language and territory calls.
     setLocale(locale);

		 // Runs even when setLocale did nothing, so every connection uses '.' as decimal and ','
		 // as group separator.
		 setNumericCharacters();
  }



	/**
	 * The second class constructor.
	 *
	 * @param dbConn the database connection
	 * @throws SQLException
	 * @throws InvalidArgumentException
	 */
	public ODMConnection(java.sql.Connection dbConn) throws SQLException,
			                                                    InvalidArgumentException
	{
		// This form leaves the URL, locale and JMS connection null, so getURL and getLocale return
		// null and setupJMS builds nothing.
		m_dbConnection = dbConn;

		m_ad = new AccessData("ODM", "");
		setNumericCharacters();
	}

	// JMS use
	private QueueConnection m_jmsQConn = null;
	/**
	 * Field initializers run before any constructor body, so these and the m_jmsQConn default
	 * never overwrite what a constructor stored.
	 */
	private AQjmsSession m_jmsQSess   = null;
	private Queue m_jmsQ  = null;
	private QueueSender m_jmsQsender  = null;
	private QueueBrowser m_jmsQBrowser = null;
	private AQjmsQueueReceiver m_jmsQReceiver = null;
	// tasks queue
	private static final String TASK_QUEUE_NAME = "TASK_QUEUE";
	private static final String TASK_ID_PROPERTY = "TASKID";

	/**
	 * Builds the session, queue and sender only when one of them is missing; with no JMS
	 * connection it does nothing and the session stays null.
	 */
	public synchronized void setupJMS() throws JMSException
	{
		if (m_jmsQConn != null)
		{
			if (m_jmsQSess == null || m_jmsQ == null || m_jmsQsender == null)
			{
				m_jmsQConn.start();
				// The session is transacted, so the acknowledge mode is ignored and sends and
				// receives take effect only when the session commits.
				m_jmsQSess =
					 (AQjmsSession)m_jmsQConn.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);
				m_jmsQ = m_jmsQSess.getQueue(m_ad.getUser(), TASK_QUEUE_NAME);
				m_jmsQsender = m_jmsQSess.createSender(m_jmsQ);
			}
		}
	}

	public synchronized String sendMessage(int taskId,
																					String message) throws JMSException
	{
		setupJMS();
		TextMessage textMessage = m_jmsQSess.createTextMessage(message);
		// The task id property lets removeMessage select this message later.
		textMessage.setIntProperty(TASK_ID_PROPERTY, taskId);
		m_jmsQsender.send(textMessage);
		return textMessage.getJMSMessageID();
	}

	public synchronized boolean removeMessage(int taskID) throws JMSException
	{
		setupJMS();
		// For task 42 the selector reads TASKID=42.
		String selector = TASK_ID_PROPERTY + "=" + taskID;
		m_jmsQReceiver = (AQjmsQueueReceiver)m_jmsQSess.createReceiver(m_jmsQ, selector);
		// receiveNoWait returns at once; true means a matching message was taken off the queue.
		return m_jmsQReceiver.receiveNoWait() != null;
	}

	public synchronized void closeJMS() throws JMSException
	{
		// Closed in dependency order: sender, then session, then connection.
		if (m_jmsQsender != null)
			m_jmsQsender.close();
		if (m_jmsQSess != null)
			m_jmsQSess.close();
		if (m_jmsQConn != null)
			m_jmsQConn.close();
	}

  ///////////////////////////////////////////////////////////////////////////
  //                    Accessor Methods                                   //
  ///////////////////////////////////////////////////////////////////////////



  /**
   * Getter method (user).
   *
   * @return String value
   */

public synchronized String getUser() {

     return m_ad.getUser();
  }

  /**
   * Getter method (password).
   *
   * @return String value
   */
public synchronized String getPassword() {

     return m_ad.getPassword();
  }

  /**
   * Getter method (m_dbConnection).
   *
   * @return Connection value
   */
 public synchronized java.sql.Connection getDBConnection() {

     return m_dbConnection;
  }


  /**
   * Getter method (URL).
   *
   * @return URL value
   */
public synchronized String getURL() {

     return m_url;
  }

  /**
   * Setting the locale.
   *
   * @param locale the user wants to use for I18N
   */
 public void setLocale(Locale locale) throws SQLException {

		   if (locale != null)   {
			           // Language and territory go first so the '.,' setting from setNumericCharacters is
			           // applied after them.
			           setDBLocale(locale);
			           setNumericCharacters();

			     m_locale = (Locale)locale.clone();
			           StringCheck sc = StringCheck.newInstance(m_dbConnection);
                     // When no StringCheck can be made for this connection, MiningObject keeps its
                     // current check.
                     if (sc != null) {
                        StringCheck.setMinLength(1);
						MiningObject.setStringCheck(sc);
                     }
                  }
 }

  /**
   * Getting the locale.
   *
   * @return Locale the user wants to use for I18N
   */
synchronized public Locale getLocale() {

   return m_locale;
  }

	/**
	 * Getting the domain's trace level.
	 *
	 * @param domain MessageSubComponentType
   * @return TraceSettingType
	 * @throws MessageLogException
	*/
public Enumerations.TraceSettingType getTraceLevel(Enumerations.MessageSubComponentType domain) throws MessageLogException {
	  return MessageLog.getTraceSetting(m_dbConnection, domain);
  }


  /**
   * Setting the database locale
   *
   * @param loc Location
	  * @throws SQLException
   */
synchronized private void setDBLocale(Locale loc) throws SQLException {

   NLSLocale nlsLoc = NLSLocale.getInstance();

   String lang = nlsLoc.getNLSLanguage(loc);

   String terr = nlsLoc.getNLSTerritory(loc);

   // Each part is sent only when NLSLocale maps it; language goes before territory.
   if (lang != null)
       setDBLanguage(lang);

   if (terr != null)
     setDBTerritory(terr);
  }



  /**
   * Alter the database language
   *
   * @param language Language
   * @throws SQLException
   */
synchronized private void setDBLanguage(String language) throws SQLException {

      final String st = "{ call DMT_ODM.ALTERLANGUAGE(?) }";
      PreparedStatement s = m_dbConnection.prepareStatement(st);
      s.setString(1, language);
      s.execute();
      s.close();
		// Commits the shared connection, so any other uncommitted work on it is committed too.
		m_dbConnection.commit();
  }

  /**
   * Alters the database territory
   *
   * @param territory Territory
   * @throws SQLException
	 * */
synchronized private void setDBTerritory(String territory) throws SQLException {

      final String st = "{ call DMT_ODM.ALTERTERRITORY(?) }";
      PreparedStatement s = m_dbConnection.prepareStatement(st);
      s.setString(1, territory);
      s.execute();
      s.close();
	   m_dbConnection.commit();
 }

 /**
	* Sets the session's NLS_NUMERIC_CHARACTERS to '.,'
	*/
 synchronized private void setNumericCharacters() throws SQLException {

	// The first character is the decimal separator and the second the group separator.
	final String s = "ALTER SESSION SET NLS_NUMERIC_CHARACTERS='.,'";
        PreparedStatement stmt = m_dbConnection.prepareStatement(s);
	stmt.execute();
	stmt.close();
	m_dbConnection.commit();
 }

}
