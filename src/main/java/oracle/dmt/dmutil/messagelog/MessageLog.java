/*
 * Records a diagnostic message either as a row in the ODM_MESSAGE_LOG table over JDBC or, when no
 * database connection can be obtained, as a comma-separated line appended to log.txt. The typed
 * recordDiagnosticMessage resolves the host, checks required fields and length limits, and
 * shortens long texts. When a connection exists, it reads LOG_LEVEL from ODM_CONFIGURATION to
 * decide whether this message type is logged at all, then hands off to recordMessageToDB or
 * recordMessageToFile. recordMessageToDB binds values through setCheckParametr and setParameter in
 * the exact column order of Constants.INSERT_SQL and takes the row ID from a sequence. Other
 * static helpers build numeric IDs from the host address and the clock, render stack traces as
 * text, and read per-subcomponent trace levels from ODM_CONFIGURATION; the class holds no mutable
 * state.
 */
package oracle.dmt.dmutil.messagelog;

import java.io.BufferedOutputStream;
import java.io.CharArrayReader;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dmt.dmutil.base.Enumerations.MessageGroup;
import oracle.dmt.dmutil.base.Enumerations.MessageGroupType;
import oracle.dmt.dmutil.base.Enumerations.MessageLevelType;
import oracle.dmt.dmutil.base.Enumerations.MessageSubComponent;
import oracle.dmt.dmutil.base.Enumerations.MessageSubComponentType;
import oracle.dmt.dmutil.base.Enumerations.MessageType;
import oracle.dmt.dmutil.base.Enumerations.MessageTypeType;
import oracle.dmt.dmutil.base.Enumerations.TraceSetting;
import oracle.dmt.dmutil.base.Enumerations.TraceSettingType;
import oracle.dmt.dmutil.base.Resources;
import oracle.dmt.dmutil.exceptions.MessageLogException;
import oracle.dmt.dmutil.exceptions.StringTooLongException;
import oracle.jdbc.driver.OracleDriver;

public class MessageLog {
  /**
   * Both constants are written unchanged into every record, as ORGANIZATION_ID and COMPONENT_ID in
   * the database and as the matching fields of a log.txt line.
   */
  private static final String organizationID = "oracle.com";
  private static final String componentID = "ODM";

  /** record a message to log file */
  private static void recordMessageToFile(
      MessageTypeType messageType, MessageLevelType messageLevel,
      MessageGroupType messageGroup, String hostID, String hostIPAddr,
      String userID, String executableID, String processID,
      long executionContextID, Date timeStamp, int messageID,
      String messageText, String supplementalDetail, String errorTrace,
      MessageSubComponentType upstreamComponent,
      MessageSubComponentType downstreamComponent, long errorInstanceID) {
  
    
    // Each call appends exactly one line. messageType, messageGroup, messageLevel and timeStamp
    // are dereferenced without checks, so each must be non-null when this method is reached.
    final String DELIM = ", ";
    
    DataOutputStream iDOS = null;
    final String UNKNOWN = "Unknown";
    try {
      // The true flag opens log.txt, relative to the working directory, in append mode so earlier
      // lines are kept. Open and write failures are swallowed by the catch blocks, so file logging
      // never raises an IOException to the caller.
      iDOS =
          new DataOutputStream(new BufferedOutputStream(new FileOutputStream(
                  "log.txt", true)));
      String msgDate = timeStamp.toString();
      String msgId = messageID + "";
      String msgType = messageType.getName();
      String msgGroup = messageGroup.getName();
      String msgLevel = messageLevel.getName();
      String upstreamName =
          (upstreamComponent != null) ? upstreamComponent.getName() : UNKNOWN;
      String downstreamName =
          (downstreamComponent != null) ? downstreamComponent.getName()
              : UNKNOWN;
      String execID = executionContextID + "";
      String errInstID = errorInstanceID + "";
      // The line has 20 fields in this order: ID, type, group, level, date, a fixed "Unknown",
      // organization, component, host name, IP, executable, process, user, upstream, downstream,
      // execution context, error instance, text, detail and trace. Null strings become the text
      // "null" through concatenation.
      String msgStr =
          msgId + DELIM + msgType + DELIM + msgGroup + DELIM + msgLevel + DELIM
              + msgDate + DELIM + UNKNOWN + DELIM + organizationID + DELIM
              + componentID + DELIM + hostID + DELIM + hostIPAddr + DELIM
              + executableID + DELIM + processID + DELIM + userID + DELIM
              + upstreamName + DELIM + downstreamName + DELIM + execID + DELIM
              + errInstID + DELIM + messageText + DELIM + supplementalDetail
              + DELIM + errorTrace + "\n";
      // writeBytes keeps only the low eight bits of each char, so characters outside Latin-1 are
      // not written as they were.
      iDOS.writeBytes(msgStr);
    }
    catch (FileNotFoundException e) {
    }
    catch (IOException e) {
    }
    finally {
      // Closing flushes the BufferedOutputStream; without it the buffered line could be lost.
      try {
        if (iDOS != null) {
          iDOS.close();
          iDOS = null;
        }
      }
      catch (IOException e) {
      }
    }
  }

  /** record a message to database */
  private static void recordMessageToDB(Connection iConnection,
      Resources resources, MessageTypeType messageType,
      MessageLevelType messageLevel, MessageGroupType messageGroup,
      String userID, String executableID, String hostID, String hostIPAddr,
      String processID, long executionContextID, int messageID,
      String messageText, String supplementalDetail, String errorTrace,
      MessageSubComponentType upstreamComponent,
      MessageSubComponentType downstreamComponent, long errorInstanceID)
      throws SQLException, MessageLogException {
    
    // The JDBC parameter index is 1-based.
    PreparedStatement iPreparedStatement = null;
    // Each setCheckParametr call post-increments i, so the call order below must match the column
    // order in Constants.INSERT_SQL: 21 placeholders with ID last.
    int i = 1;
    try {
      iPreparedStatement =
          iConnection.prepareStatement(Constants.INSERT_SQL);
      // Fields passed with optional=false make setCheckParametr raise a 13006 MessageLogException
      // naming the field when the value is null.
      setCheckParametr(iPreparedStatement, resources, i++,new Integer(messageID), "MESSAGE_ID,",
              false);
      setCheckParametr(iPreparedStatement, resources, i++,messageType.getName(), "MESSAGE_TYPE,",
              false);
      setCheckParametr(iPreparedStatement, resources, i++,messageGroup.getName(),
              "MESSAGE_GROUP,", false);
      // For every type except TRACE the level is mandatory and dereferenced. For TRACE a null
      // level is allowed and is bound as SQL NULL.
      if (messageType != MessageType.TRACE) {
        setCheckParametr(iPreparedStatement, resources, i++,new Integer(messageLevel.getID()),
                "MESSAGE_LEVEL,", false);
      }
      else {
        if (messageLevel != null) {
          setCheckParametr(iPreparedStatement, resources, i++,new Integer(messageLevel.getID()),
                  "MESSAGE_LEVEL,", true);
        }
        else {
          setCheckParametr(iPreparedStatement, resources, i++,null, "MESSAGE_LEVEL,", true);
        }
      }

      // TIMESTAMP_ORIGINATING is the time of the insert, not a time supplied by the caller.
      // setParameter's Date branch binds it as a Timestamp.
      setCheckParametr(iPreparedStatement, resources, i++,new java.util.Date(),
              "TIMESTAMP_ORIGINATING", false);
      setCheckParametr(iPreparedStatement, resources, i++,organizationID, "ORGANIZATION_ID,",
              false);
      setCheckParametr(iPreparedStatement, resources, i++,componentID, "COMPONENT_ID,", false);
      setCheckParametr(iPreparedStatement, resources, i++,hostID, "HOST_ID,", false);
      setCheckParametr(iPreparedStatement, resources, i++,hostIPAddr, "HOST_IP_ADDRESS,",
              false);
      setCheckParametr(iPreparedStatement, resources, i++,executableID, "MODULE_ID,", false);
      // PROCESS_ID is the only identity field that may be null, which matches the caller only
      // length-checking processID.
      setCheckParametr(iPreparedStatement, resources, i++,processID, "PROCESS_ID,", true);
      setCheckParametr(iPreparedStatement, resources, i++,userID, "USER_ID,", false);
      
      // A null component reaches setParameter's fallback branch and is bound with setNull as
      // VARCHAR.
      setCheckParametr(
              iPreparedStatement, resources, i++,(upstreamComponent != null)
                                      ? upstreamComponent.getName() : null,
              "UPSTREAM_COMPONENT,",
              true);

      setCheckParametr(
              iPreparedStatement, resources, i++,(downstreamComponent != null)
                                        ? downstreamComponent.getName() : null,
              "DOWNSTREAM_COMPONENT,",
              true);
      // Long values take setParameter's setLong branch.
      setCheckParametr(iPreparedStatement, resources, i++,new Long(executionContextID),
              "EXECUTION_CONTEXT_ID,", false);
      setCheckParametr(iPreparedStatement, resources, i++,new Long(errorInstanceID),
              "ERROR_INSTANCE_ID,", true);
      setCheckParametr(iPreparedStatement, resources, i++,messageText, "MESSAGE_TEXT,", false);
      setCheckParametr(iPreparedStatement, resources, i++,supplementalDetail,
              "SUPPLEMENTAL_DETAILS,", true);
      // A trace of up to 1300 characters goes wholly into ERROR_MESSAGE_STACK with STACK2 set to
      // NULL; for example, a trace of exactly 1300 takes the else branch. A longer trace is split
      // across both columns. A null trace binds NULL to both, keeping the placeholder count at 21.
      if (errorTrace != null) {
          if (errorTrace.length() > 1300) {
              setCheckParametr(iPreparedStatement, resources, i++,(errorTrace != null)? errorTrace.substring(0, 1299) : null,
                      "ERROR_MESSAGE_STACK,", true);
              setCheckParametr(iPreparedStatement, resources, i++,errorTrace.substring(1300), "ERROR_MESSAGE_STACK2,", true);
          } else {
              setCheckParametr(iPreparedStatement, resources, i++,errorTrace,
                      "ERROR_MESSAGE_STACK,", true);
              setCheckParametr(iPreparedStatement, resources, i++,null, "ERROR_MESSAGE_STACK2,", true);
          }
      } else {
          setCheckParametr(iPreparedStatement, resources, i++,null, "ERROR_MESSAGE_STACK,", true);
          setCheckParametr(iPreparedStatement, resources, i++,null, "ERROR_MESSAGE_STACK2,", true);
      }
      // The row ID is read from sequence SEQ_ODM_MESSAGE_LOG_ID by a separate query on the same
      // connection. The first column of the first row is taken as a Number, so any numeric type
      // the driver returns is accepted.
      Vector iResult = getVectorData(iConnection,"select SEQ_ODM_MESSAGE_LOG_ID.NEXTVAL from DUAL");
      long nextval = ((Number)((Object[])iResult.get(0))[0]).longValue();
      // ID is bound last because it is the last column in INSERT_SQL.
      setCheckParametr(iPreparedStatement, resources, i++,new Long(nextval), "ID,", true);
      iPreparedStatement.execute();
      // commit acts on the whole connection, so any work the caller still has pending on the same
      // connection is committed along with this row.
      iConnection.commit();
    }
    catch (SQLException e) {
      // SQLExceptions propagate unchanged.
      throw e;
    }
    catch (Exception e) {
      // Any other exception is rethrown as a 13007 MessageLogException whose parameters always
      // name messageLevel. This includes a MessageLogException from setCheckParametr and a
      // NullPointerException from a null argument.
      String[] parms = new String[2];

      parms[0] = "messageLevel";
      parms[1] = "MessageLevel Enumeration";
      throw new MessageLogException(resources, "13007", parms);
    }
    finally {
      try {
        // The statement is closed whether or not the insert succeeded; errors from close are
        // ignored.
        if (iPreparedStatement != null) {
          iPreparedStatement.close();
          iPreparedStatement = null;
        }
      }
      catch (SQLException e) {
      }
    }
  }

  /**
   * Rejects a null value with 13006, naming fieldName, unless the field is optional, and then
   * delegates the binding. Optional nulls still reach setParameter, which binds them as NULL.
   */
  private static void setCheckParametr(PreparedStatement iPreparedStatement,
      Resources resources, int i, Object value, String fieldName,
      boolean optional) throws SQLException, MessageLogException {
    if (value == null && !optional) {
      String[] parms = new String[1];
      parms[0] = fieldName;
      throw new MessageLogException(resources, "13006", parms);
    }
    setParameter(iPreparedStatement, resources, i, value);
  }

  private static void setParameter(PreparedStatement iPreparedStatement,
      Resources resources, int i, Object value) throws SQLException,
      MessageLogException {
    // Chooses the JDBC setter from the runtime class of value. Checks run in order and the first
    // match wins.
    if (value instanceof Integer) {
      iPreparedStatement.setInt(i, ((Integer) value).intValue());
    }
    else if (value instanceof Long) {
      iPreparedStatement.setLong(i, ((Long) value).longValue());

    }
    else if (value instanceof Double) {
      iPreparedStatement.setDouble(i, ((Double) value).doubleValue());

    }
    else if (value instanceof Float) {
      iPreparedStatement.setFloat(i, ((Float) value).floatValue());

    }
    else if (value instanceof Short) {
      iPreparedStatement.setShort(i, ((Short) value).shortValue());

    }
    else if (value instanceof Character) {
      char[] cArr = new char[1];
      cArr[0] = ((Character) value).charValue();
      // A Character is bound as a one-character stream with length 1.
      iPreparedStatement.setCharacterStream(i, new CharArrayReader(cArr), 1);

    }
    else if (value instanceof String) {
      iPreparedStatement.setString(i, (String) value);

    }
    else if (value instanceof java.util.Date) {
      // Any java.util.Date is converted to java.sql.Timestamp from its millisecond value, so the
      // time of day is kept.
      iPreparedStatement.setTimestamp(i, new Timestamp(((java.util.Date) value).getTime()));
    }
    else {
      // null and any class not listed above, for example a Boolean, are bound as SQL NULL typed as
      // VARCHAR.
      iPreparedStatement.setNull(i, java.sql.Types.VARCHAR);
    }
  }

  private static MessageGroupType getMessageGroup(int messageID, Resources resources)
      throws MessageLogException {
    MessageGroupType messageGroup = null;
    
    // IDs outside 10000..51699 raise 13002 with the ID as text.
    if ((messageID < 10000) || (messageID > 51699)) {
        final String[] parms = {Integer.toString(messageID)};
        throw new MessageLogException(resources, "13002", parms);
    } 
    
    // Bands are tested in this order and the first match wins: 13005 gives UTIL, 15500 gives
    // REAPIRT, and 20050 gives ALGS. An ID inside the accepted range but outside every band, such
    // as 40000, returns null.
    if ((messageID >= 11000) && (messageID <= 11999)) {
      messageGroup = MessageGroup.DMAPI;
    }
    else if ((messageID >= 15000) && (messageID <= 15999)) {
      messageGroup = MessageGroup.REAPIRT;
    }
    else if ((messageID >= 15000) && (messageID <= 15999)) {
      messageGroup = MessageGroup.REAPIBATCH;
    }
    else if ((messageID >= 16000) && (messageID <= 16999)) {
      messageGroup = MessageGroup.REAPIDEMO;
    }
    else if ((messageID >= 10000) && (messageID <= 10999)) {
      messageGroup = MessageGroup.WFJAVA;
    }
    else if ((messageID >= 13000) && (messageID <= 13999)) {
      messageGroup = MessageGroup.UTIL;
    }
    else if ((messageID >= 19000) && (messageID <= 19999)) {
      messageGroup = MessageGroup.UI;
    }
    else if ((messageID >= 30000) && (messageID <= 30099)) {
      messageGroup = MessageGroup.ALGS;
    }
    else if ((messageID >= 20000) && (messageID <= 20099)) {
      messageGroup = MessageGroup.ALGS;
    }
    else if ((messageID >= 30400) && (messageID <= 30499)) {
      messageGroup = MessageGroup.PAR;
    }
    else if ((messageID >= 20000) && (messageID <= 20099)) {
      messageGroup = MessageGroup.PAR;
    }
    else if ((messageID >= 30200) && (messageID <= 30299)) {
      messageGroup = MessageGroup.TNB;
    }
    else if ((messageID >= 20000) && (messageID <= 20099)) {
      messageGroup = MessageGroup.TNB;
    }
    else if ((messageID >= 30300) && (messageID <= 30399)) {
      messageGroup = MessageGroup.WFBASE;
    }
    else if ((messageID >= 20300) && (messageID <= 20399)) {
      messageGroup = MessageGroup.WFBASE;
    }
    
     return messageGroup;
  }

  private static void validateStrLen(Resources resources, String str,
      int strLen) throws StringTooLongException {
    // A null string always passes. Otherwise the length must not exceed strLen; with a limit of
    // 32, a 32-character name passes and a 33-character one raises 13005 carrying the string and
    // the limit.
    if ((str != null) && (str.length() > strLen)) {
      String[] parms = new String[2];
      parms[0] = str;
      parms[1] = Integer.toString(strLen);
      throw new StringTooLongException(resources, "13005", parms);
    }
  }

  /**
   * Turns the name strings into typed values and delegates to the typed overload. Components are
   * looked up only when they are non-null, so null components stay null.
   */
  public static void recordDiagnosticMessage(String messageType,
      String messageLevel, String messageGroup, String userID,
      String executableID, String processID, int executionContextID, int messageID,
      String messageText, String supplementalDetail, String errorTrace,
      String upstreamComponent, String downstreamComponent, long errorInstanceID)
      throws SQLException, MessageLogException, StringTooLongException {

    Connection iConnection = null;

    MessageTypeType iMessageType = MessageTypeType.getType(messageType);
    MessageLevelType iMessageLevel =
        MessageLevelType.getType(messageLevel);
    MessageGroupType iMessageGroup =
        MessageGroupType.getType(messageGroup);
    MessageSubComponentType iUpstreamComponent = null;
    MessageSubComponentType iDownstreamComponent = null;
    if (upstreamComponent != null) {
      iUpstreamComponent =
          MessageSubComponentType.getType(upstreamComponent);
    }
    if (downstreamComponent != null) {
      iDownstreamComponent =
          MessageSubComponentType.getType(downstreamComponent);
    }

    // Any failure to get the driver's default connection is swallowed and leaves iConnection null.
    // The typed overload then tries again, and if that also fails the message goes to log.txt.
    try {
      Class.forName("oracle.jdbc.driver.OracleDriver");
      OracleDriver oracledriver = new OracleDriver();
      iConnection = oracledriver.defaultConnection();
    }
    catch (ClassNotFoundException e) {
    }
    catch (SQLException e) {
    }
    catch (Exception e) {
    }
    // The int executionContextID widens to the long parameter.
    recordDiagnosticMessage(iConnection, iMessageType, iMessageLevel,
            iMessageGroup, userID, executableID, processID,
            executionContextID, messageID, messageText, supplementalDetail,
            errorTrace, iUpstreamComponent,
            iDownstreamComponent, errorInstanceID);

  }

  public static void recordDiagnosticMessage(Connection iConnection,
      MessageTypeType messageType, MessageLevelType messageLevel,
      MessageGroupType messageGroup, String userID, String executableID,
      String processID, long executionContextID, int messageID,
      String messageText, String supplementalDetail, String errorTrace,
      MessageSubComponentType upstreamComponent,
      MessageSubComponentType downstreamComponent, long errorInstanceID)
      throws SQLException, MessageLogException, StringTooLongException {
    final String UNKNOWN = "Unknown";
    String hostID = UNKNOWN;
    String hostIPAddr = UNKNOWN;

    // Host name and IP default to "Unknown" when the local host cannot be resolved, and both
    // values appear in the file and database records.
    try {
      InetAddress iInetAddress = InetAddress.getLocalHost();
      hostID = iInetAddress.getHostName();
      hostIPAddr = iInetAddress.getHostAddress();
    }
    catch (UnknownHostException e) {
    }
    // resources are initialised with the connection as passed in, not the default one
    Connection iCallerConnection = iConnection;
    // A null connection from the caller is replaced by the driver's default connection when one is
    // available; the choice between file and database below rests on this result.
    if (iConnection == null) {
      try {
        Class.forName("oracle.jdbc.driver.OracleDriver");
        OracleDriver oracledriver = new OracleDriver();
        iConnection = oracledriver.defaultConnection();
      }
      catch (ClassNotFoundException e) {
      }
      catch (SQLException e) {
      }
      catch (Exception e) {
      }
    }
    
    Resources resources = new Resources();
    resources.init(iCallerConnection);
    
    // Required fields are checked in this order, so only the first missing one is reported with
    // 13004: type, group, moduleID and userID. The length limits are type 32, group 64, module 80,
    // process 64, user 80 and each component 32.
    if (messageType == null) {
        String[] parms = {"message type"};
        throw new MessageLogException(resources, "13004", parms);
    } 
    
    validateStrLen(resources, messageType.getName(), 32);

    if (messageGroup == null) {
        String[] parms = {"message group"};
        throw new MessageLogException(resources, "13004", parms);
    } 

    validateStrLen(resources, messageGroup.getName(), 64);
  
    
    if (executableID == null) {
        String[] parms = {"moduleID"};
        throw new MessageLogException(resources, "13004", parms);
    } 
    
    validateStrLen(resources, executableID, 80);
    // processID is not required, since validateStrLen lets null pass.
    validateStrLen(resources, processID, 64);
    
    if (userID == null) {
        String[] parms = {"userID"};
        throw new MessageLogException(resources, "13004", parms);
    }
    validateStrLen(resources, userID, 80);
    if (upstreamComponent != null) {
        validateStrLen(resources, upstreamComponent.getName(), 32);
    }
    if (downstreamComponent != null) {
        validateStrLen(resources, downstreamComponent.getName(), 32);
    }

    // Texts are cut rather than rejected. A 1500-character messageText keeps its first 1299
    // characters, and an errorTrace over 2600 keeps its first 2599, which recordMessageToDB then
    // splits across two columns.
    if (messageText != null && messageText.length() > 1300) { 
        messageText = messageText.substring(0, 1299);
    }
    if (supplementalDetail!= null && supplementalDetail.length() > 1300) { 
        supplementalDetail = supplementalDetail.substring(0, 1299);
    }
    if (errorTrace != null && errorTrace.length() > 2600) { 
        errorTrace = errorTrace.substring(0, 2599);
    }
    
    // Without a connection every message is recorded to the file. With a connection, recording
    // starts false and is enabled only by LOG_LEVEL.
    boolean recordMessage = true; 
    if (iConnection != null) {
        recordMessage = false;
        try {
            // The LOG_LEVEL rules are: "0" records nothing, "1" everything except NOTIFICATION and
            // TRACE, "2" everything except TRACE, and "3" everything. Any other value, a missing
            // or duplicated row, a null VALUE or a query failure ends in 13011.
            String selStr = "SELECT VALUE FROM ODM_CONFIGURATION  WHERE NAME = 'LOG_LEVEL'";
            Vector iResult = getVectorData(iConnection,selStr);
            if (iResult.size() == 1) {
                // VALUE is cast to String. A column of another type raises ClassCastException,
                // which the catch block turns into 13011.
                String level = (String)((Object[])iResult.get(0))[0];
                if (level.equals("1") && (messageType != MessageType.NOTIFICATION && messageType != MessageType.TRACE)) {
                    recordMessage = true;
                } 
                else if (level.equals("2") && messageType != MessageType.TRACE) {
                    recordMessage = true;
                }
                else if (level.equals("3")) {
                    recordMessage = true; 
                }
                else if (!(level.equals("0") || level.equals("1") || level.equals("2") || level.equals("3"))) {
                    // The plain Exceptions thrown here only route control to the catch block,
                    // which converts every failure into the same 13011 error.
                    throw new Exception();
                }
            }
            else {
                throw new Exception();
            }
        } 
        catch (Exception e) {
            throw new MessageLogException(resources,"13011");
        }
    }
             
    
    if (recordMessage) {
        // A connection that was never obtained sends the message to log.txt, with the current time
        // as its timestamp.
        if (iConnection == null) {
            recordMessageToFile(messageType, messageLevel, messageGroup,
                hostID, hostIPAddr, userID, executableID, processID,
                executionContextID, new Date(), messageID, messageText,
                supplementalDetail, errorTrace, upstreamComponent, downstreamComponent,
                errorInstanceID);
        }
        else {
            recordMessageToDB(iConnection, resources, messageType, messageLevel,
                    messageGroup, userID, executableID, hostID,
                    hostIPAddr, processID, executionContextID, messageID,
                    messageText, supplementalDetail, errorTrace, upstreamComponent,
                    downstreamComponent, errorInstanceID);
        }
    }
  }

  /**
   * The order of INSERT_SQL's columns fixes the order of the setCheckParametr calls in
   * recordMessageToDB; adding or moving a column requires changing both.
   */
  private interface Constants {
    /** The name of the table that is inserted into by this service */
    String TABLE_NAME = "ODM_MESSAGE_LOG";

    /** The SQL statement used to insert a new row, with parameters instead of
        actual values being inlined */
    String INSERT_SQL =
        "INSERT INTO " + TABLE_NAME + " (MESSAGE_ID, " + "MESSAGE_TYPE, "
            + "MESSAGE_GROUP, " + "MESSAGE_LEVEL, "
            + "TIMESTAMP_ORIGINATING, " + "ORGANIZATION_ID, "
            + "COMPONENT_ID, " + "HOST_ID, " + "HOST_IP_ADDRESS, "
            + "MODULE_ID, " + "PROCESS_ID, " + "USER_ID, "
            + "UPSTREAM_COMPONENT, " + "DOWNSTREAM_COMPONENT, "
            + "EXECUTION_CONTEXT_ID, " + "ERROR_INSTANCE_ID, "
            + "MESSAGE_TEXT, " + "SUPPLEMENTAL_DETAILS, "
            + "ERROR_MESSAGE_STACK, " + "ERROR_MESSAGE_STACK2" + ", ID) "
            + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * This method returns a long format of ErrorInstanceID value
   * This ErrorInstanceID is based on the local host address and current time.
   * 
   * @return Long format of ErrorInstanceID
   */
  public static long getErrorInstanceID() {

    // Builds a number from the local host address with every non-digit removed, followed by the
    // current time in milliseconds. If the host cannot be resolved, only the milliseconds are used.
    // Calls on the same host within the same millisecond return the same value.
    String myPrefix=null;
    try {
      InetAddress iInetAddress;
      iInetAddress = InetAddress.getLocalHost();
      myPrefix=iInetAddress.getHostAddress();
    } catch (UnknownHostException e) {
    }    
    
    // 20 is only the starting capacity; the buffer grows as needed.
    final int DefaultBuffSize = 20;
    StringBuffer myStringBuffer = new StringBuffer(DefaultBuffSize);
    if (myPrefix != null) {
      StringTokenizer myStringTokenizer = new StringTokenizer(myPrefix, ".");
      while (myStringTokenizer.hasMoreTokens()) {
        myStringBuffer.append(myStringTokenizer.nextToken());
      }
    }
    myStringBuffer.append(new Date().getTime());
    String myNumericString = myStringBuffer.toString().replaceAll("[^0-9]", "");
    // Only the last 19 digits are kept, or 18 when 19 would exceed a long. A 9-digit address
    // prefix plus 13 digits of milliseconds gives 22 digits, so the first 3 are dropped.
    final int myLenMax = 19;
    int myLen = myNumericString.length();
    if (myLen>myLenMax) {
      myNumericString = myNumericString.substring(myLen-myLenMax);
    }
    // At 19 digits, string comparison with Long.MAX_VALUE matches numeric order because the
    // lengths are equal. For example, "9300000000000000000" is larger, so its first digit is
    // dropped, leaving "300000000000000000".
    if (myNumericString.length() == myLenMax
        && myNumericString.compareTo(Long.toString(Long.MAX_VALUE)) > 0) {
      myNumericString = myNumericString.substring(1);
    }
    // The string is never empty, because the millisecond count is always appended; leading zeros
    // are accepted by parseLong.
    return Long.parseLong(myNumericString);        
  }
  
  /**
   * This method returns a long format of ExecutionContextID value
   * This ExecutionContextID is based on the local host address and current time.
   *  
   * @return Long format of ExecutionContextID
   */
  public static long getExecutionContextID(){
    // Uses the same generator, so an execution context ID and an error instance ID taken on one
    // host within the same millisecond are equal.
    return getErrorInstanceID();
  }

  public static String getStackTraceAsString(Throwable throwable) {
    // A null throwable yields null, which recordMessageToDB then binds as NULL in both stack
    // columns.
    if (throwable == null) {
      return null;
    }
    StringWriter sw = new StringWriter();
    // The writer is created with autoflush on. The override makes print(null) write nothing
    // instead of "null".
    PrintWriter pw = new PrintWriter(sw, true) {
      /* override PrintWriter.write() because it writes "null" for null-strings */
      public void write(String str) {
        if (str != null) {
          super.write(str);
        }
      }
    };
    throwable.printStackTrace(pw);
    // Returns everything printStackTrace wrote, including the causes it prints.
    return new String(sw.getBuffer());
  }
  /**
   * Maps a subcomponent name to its enum by comparing it with each constant's toString form; an
   * unmatched name leaves messageSubComponent null.
   */
  public static String getTraceSetting(String subComponent){
    try {
        Class.forName("oracle.jdbc.driver.OracleDriver");
        OracleDriver oracledriver = new OracleDriver();
        Connection iConnection = oracledriver.defaultConnection();
        MessageSubComponentType messageSubComponent = null;
        TraceSettingType traceSetting = null;
        // val stays empty when the stored setting is not one of the four known levels.
        String val="";
        if (subComponent.equals(MessageSubComponentType.toString(MessageSubComponent.ALGS.getID()))) {
            messageSubComponent =  MessageSubComponent.ALGS;
        }
        else if (subComponent.equals(MessageSubComponentType.toString(MessageSubComponent.DMAPI.getID()))) {
            messageSubComponent =  MessageSubComponent.DMAPI;
        }
        else if (subComponent.equals(MessageSubComponentType.toString(MessageSubComponent.PAR.getID()))) {
            messageSubComponent =  MessageSubComponent.PAR;
        }
        else if (subComponent.equals(MessageSubComponentType.toString(MessageSubComponent.TNB.getID()))) {
            messageSubComponent =  MessageSubComponent.TNB;
        }
        else if (subComponent.equals(MessageSubComponentType.toString(MessageSubComponent.UI.getID()))) {
            messageSubComponent =  MessageSubComponent.UI;
        }
        else if (subComponent.equals(MessageSubComponentType.toString(MessageSubComponent.UTIL.getID()))) {
            messageSubComponent =  MessageSubComponent.UTIL;
        }
        else if (subComponent.equals(MessageSubComponentType.toString(MessageSubComponent.RE.getID()))) {
            messageSubComponent =  MessageSubComponent.RE;
        }
        else if (subComponent.equals(MessageSubComponentType.toString(MessageSubComponent.REAPIRT.getID()))) {
            messageSubComponent =  MessageSubComponent.REAPIRT;
        }
        else if (subComponent.equals(MessageSubComponentType.toString(MessageSubComponent.REAPIBATCH.getID()))) {
            messageSubComponent =  MessageSubComponent.REAPIBATCH;
        }
        else if (subComponent.equals(MessageSubComponentType.toString(MessageSubComponent.REAPIDEMO.getID()))) {
            messageSubComponent =  MessageSubComponent.REAPIDEMO;
        }
        else if (subComponent.equals(MessageSubComponentType.toString(MessageSubComponent.WFJAVA.getID()))) {
            messageSubComponent =  MessageSubComponent.WFJAVA;
        }
        else if (subComponent.equals(MessageSubComponentType.toString(MessageSubComponent.WFBASE.getID()))) {
            messageSubComponent =  MessageSubComponent.WFBASE;
        }
        else if (subComponent.equals(MessageSubComponentType.toString(MessageSubComponent.ODM_CLIENT.getID()))) {
            messageSubComponent =  MessageSubComponent.ODM_CLIENT;
        }
        else if (subComponent.equals(MessageSubComponentType.toString(MessageSubComponent.ODM_SERVER_JAVA.getID()))) {
            messageSubComponent =  MessageSubComponent.ODM_SERVER_JAVA;
        }
        else if (subComponent.equals(MessageSubComponentType.toString(MessageSubComponent.ODM_SERVER_SQL.getID()))) {
            messageSubComponent =  MessageSubComponent.ODM_SERVER_SQL;
        }
        // Delegates the database lookup to the typed overload with the default connection obtained
        // above.
        traceSetting = getTraceSetting(iConnection,messageSubComponent);
        if (traceSetting == TraceSetting.OFF) {
            val=TraceSettingType.toString(TraceSetting.OFF.getID());
        }
        else if (traceSetting == TraceSetting.LOW_DETAIL) {
            val=TraceSettingType.toString(TraceSetting.LOW_DETAIL.getID());
        }
        else if (traceSetting == TraceSetting.MODERATE_DETAIL) {
            val=TraceSettingType.toString(TraceSetting.MODERATE_DETAIL.getID());
        }
        else if (traceSetting == TraceSetting.HIGH_DETAIL) {
            val=TraceSettingType.toString(TraceSetting.HIGH_DETAIL.getID());
        }

        return val;
    }
    catch (Exception e) {
        // Any exception is caught and its localized message is returned in place of a setting.
        // This includes a NullPointerException from a null subComponent and a 13010 from the
        // lookup, so callers get a string in either case.
        return e.getLocalizedMessage();
    }
    
  }
  
  /**
   * Turns the subcomponent into its string form and reads ODM_CONFIGURATION for the row named by
   * that string plus "_TRACE".
   */
  public static TraceSettingType getTraceSetting(Connection iConnection,MessageSubComponentType subComponentType)  throws MessageLogException {
    
    TraceSettingType traceSetting = null;
    // A null or unlisted subComponentType leaves this empty, so the query looks for the name
    // "_TRACE".
    String subComponent ="";
    if (subComponentType == MessageSubComponent.ALGS) {
        subComponent =  MessageSubComponentType.toString(MessageSubComponent.ALGS.getID());
    }
    else if (subComponentType == MessageSubComponent.DMAPI) {
        subComponent =  MessageSubComponentType.toString(MessageSubComponent.DMAPI.getID());
    }
    else if (subComponentType == MessageSubComponent.PAR) {
        subComponent =  MessageSubComponentType.toString(MessageSubComponent.PAR.getID());
    }
    else if (subComponentType == MessageSubComponent.TNB) {
        subComponent =  MessageSubComponentType.toString(MessageSubComponent.TNB.getID());
    }
    else if (subComponentType == MessageSubComponent.UI) {
        subComponent =  MessageSubComponentType.toString(MessageSubComponent.UI.getID());
    }
    else if (subComponentType == MessageSubComponent.UTIL) {
        subComponent =  MessageSubComponentType.toString(MessageSubComponent.UTIL.getID());
    }
    else if (subComponentType == MessageSubComponent.RE) {
        subComponent =  MessageSubComponentType.toString(MessageSubComponent.RE.getID());
    }
    else if (subComponentType == MessageSubComponent.REAPIRT) {
        subComponent =  MessageSubComponentType.toString(MessageSubComponent.REAPIRT.getID());
    }
    else if (subComponentType == MessageSubComponent.REAPIBATCH) {
    subComponent =  MessageSubComponentType.toString(MessageSubComponent.REAPIBATCH.getID());
    }
    else if (subComponentType == MessageSubComponent.REAPIDEMO) {
        subComponent =  MessageSubComponentType.toString(MessageSubComponent.REAPIDEMO.getID());
    }
    else if (subComponentType == MessageSubComponent.WFJAVA) {
        subComponent =  MessageSubComponentType.toString(MessageSubComponent.WFJAVA.getID());
    }
    else if (subComponentType == MessageSubComponent.WFBASE) {
        subComponent =  MessageSubComponentType.toString(MessageSubComponent.WFBASE.getID());
    }
    else if (subComponentType == MessageSubComponent.ODM_CLIENT) {
        subComponent =  MessageSubComponentType.toString(MessageSubComponent.ODM_CLIENT.getID());
    }
    else if (subComponentType == MessageSubComponent.ODM_SERVER_JAVA) {
        subComponent =  MessageSubComponentType.toString(MessageSubComponent.ODM_SERVER_JAVA.getID());
    }
    else if (subComponentType == MessageSubComponent.ODM_SERVER_SQL) {
        subComponent =  MessageSubComponentType.toString(MessageSubComponent.ODM_SERVER_SQL.getID());
    }
    Resources resources = new Resources();
    resources.init(iConnection);
    try {
        String selStr = "SELECT VALUE FROM ODM_CONFIGURATION  WHERE NAME = '{component}_TRACE'";
        // The component string is placed into the SQL text directly rather than bound as a
        // parameter; a form N gives NAME = 'N_TRACE'.
        selStr = getReplacedString(selStr, "{component}", subComponent + "");
        Vector iResult = getVectorData(iConnection,selStr);
        // Exactly one row is required. Values "0" to "3" map to OFF through HIGH_DETAIL, and any
        // other value returns null. A missing or duplicated row, a null VALUE or a query failure
        // raises 13010 naming the component.
        if (iResult.size() == 1) {
            String level = (String)((Object[])iResult.get(0))[0];
            if (level.equals("0")) {
                traceSetting = TraceSetting.OFF;
            }
            else if (level.equals("1")) {
                traceSetting = TraceSetting.LOW_DETAIL;
            }
            else if (level.equals("2")) {
                traceSetting = TraceSetting.MODERATE_DETAIL;
            }
            else if (level.equals("3")) {
                traceSetting = TraceSetting.HIGH_DETAIL;
            }
        }
        else {
            throw new Exception();
        }
    } 
    catch (Exception e) {
        String[] parms = {subComponent};
        throw new MessageLogException(resources,"13010",parms);
    }
    
    return traceSetting;
    
  }

  /* replaces every occurrence of token in str with value */
  static String getReplacedString(String str, String token, String value) throws Exception {
    int start = 0;
    StringBuffer result = new StringBuffer();
    int pos;
    // start moves past each match, so inserted text is never scanned again. For example,
    // "a{c}b{c}" with token "{c}" and value "X" gives "aXbX".
    while ((pos = str.indexOf(token, start)) >= 0) {
        result.append(str.substring(start, pos));
        result.append(value);
        start = pos + token.length();
    }
    // Appends the tail after the last match, or the whole string when the token never occurs.
    result.append(str.substring(start));
    return result.toString();
  }

    /**
     * Runs sql on a new Statement and returns every row as an Object[] in a Vector. Values are
     * read with 1-based getObject, and the column count comes from the result metadata.
     */
    static Vector getVectorData(Connection conn,String sql) throws Exception {
        int columns = 0;
        try {
            Object[] row;
            Statement stmt = conn.createStatement();
            ResultSet rslt = stmt.executeQuery(sql);
            columns = rslt.getMetaData().getColumnCount();
            Vector results = new Vector();
            while (rslt.next()) {
                row = new Object[columns];
                for (int col = 0; col < columns; ++col) {
                    // Columns are copied by position, so callers index row[0] for the first
                    // selected column, as the LOG_LEVEL and trace lookups do.
                    row[col] = rslt.getObject(col + 1);
                }
                results.addElement(row);
            }
            rslt.close();
            rslt = null;
            stmt.close();
            stmt = null;
            return results;
        }
        catch (SQLException e) {
            // The failing SQL text and the error are printed to standard error before the
            // exception is rethrown unchanged.
            System.err.println("SQL Exception running query: " + sql);
            System.err.println(e);
            throw e;
        } catch (Exception e) {
            System.err.println("Exception in getGridRow");
            System.err.println(e);
            throw e;
        }
    }
  protected static MessageGroupType getMessageGroup(int messageID, String messageGroup, Resources resources)
            throws MessageLogException {
    MessageGroupType iMessageGroupType = null;
    // Uses the same 10000..51699 bound and 13002 error as the other getMessageGroup.
    if ((messageID < 10000) || (messageID > 51699)) {
        final String[] parms = {Integer.toString(messageID)};
        throw new MessageLogException(resources, "13002", parms);
    } 
    else if ((messageID >= 15000) && (messageID <= 15999)) {
        // Only IDs from 15000 to 15999 are resolved, by the suffix of messageGroup: 15010 with
        // "...Batch" gives REAPIBATCH and "...RT" gives REAPIRT. Any other suffix or ID returns
        // null. messageGroup must be non-null for IDs in this band.
        if (messageGroup.endsWith("Batch"))
            iMessageGroupType = MessageGroup.REAPIBATCH;
        else if (messageGroup.endsWith("RT"))
            iMessageGroupType = MessageGroup.REAPIRT;
    }
    return iMessageGroupType;
  }

}
