package oracle.dmt.odm.result;

import java.sql.SQLException;
import java.util.Date;

import oracle.dmt.dmutil.base.Enumerations;
import oracle.dmt.dmutil.messagelog.MessageLog;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.MiningObject;

/**
 * Abstract base class for all kinds of test results.  These provide
 * a generic interface to persisting test results.
 *
 * Also see the base class for additional information.
 *
 */
public abstract class MiningTestResult extends MiningResult
{
    /**
     * Only subclasses can create instances, since the constructor is protected and the class is
     * abstract.
     */
    protected MiningTestResult() {}

    //  table row entries: 
    //------------------------
    //- ID                        NUMBER
    //- NAME                      VARCHAR
    //- START_TIMESTAMP           DATE
    //- END_TIMESTAMP             DATE
    //- DATA_LOCATION             VARCHAR
    //- MODEL_NAME                VARCHAR
    //- NULL_COUNT                NUMBER


    protected  String getTableSpec()
    {
       // DDL for ODM_TEST_RESULT: ID is the primary key, and NAME is required, unique and at most
       // 64 characters.
       return tableSpec;
    }

    protected String getTableName()
	{
		// Every subclass shares ODM_TEST_RESULT unless it overrides this method.
		return RESULT_TABLE_NAME;
	}
    /**
     * Setter for property percentageMissingTargets.
     * @param percentageMissingTargets New value of property percentageMissingTargets.
     */
    protected void setPercentageMissingTargets(float percentageMissingTargets) 
    {
        this.m_percentageMissingTargets = percentageMissingTargets;
    }
    
    /**
     * Getter for property percentageMissingTargets.
     * @return Value of property percentageMissingTargets.
     */
    protected float getPercentageMissingTargets() 
    {
        return this.m_percentageMissingTargets;
    }

    /**
     * Setter for property percentageMissingPredictors.
     * @param percentageMissingPredictors New value of property percentageMissingPredictors.
     */
    protected void setPercentageMissingPredictors(float percentageMissingPredictors) 
    {
        this.m_percentageMissingPredictors = percentageMissingPredictors;
    }
    
    /**
     * Getter for property percentageMissingPredictors.
     * @return Value of property percentageMissingPredictors.
     */
    protected float getPercentageMissingPredictors() 
    {
        return this.m_percentageMissingPredictors;
    }
    
    /**
     * List the names of available test results available in the database.
     *
     * @param dmsConn The database connection.
     *
     * @return The names of all test results or an empty array if no entries exist.
     *
     * @exception SQLException An error in the database has occurred.
     */
      public static String[] listContents(oracle.dmt.odm.Connection dmsConn)
	throws SQLException
    {
        return (LocatableObject.listContentsInternal(dmsConn,RESULT_TABLE_NAME));
    }
    
    /**
     * List the names of available test results available in the database.
     *
     * @param dmsConn The database connection.
     * @param start Only results attained after start are returned.
     * @param end   Only results attained before end are returned.
     *
     * @return The names of all test results meeting the given selection 
     *         criteria or an empty array if no entries exist.
     *
     * @exception SQLException An error in the database has occurred.
     */
      public static String[] listContents(oracle.dmt.odm.Connection dmsConn,
					  Date start, Date end)
	throws SQLException
    {
        // Unlike the overload taking a model name, this one checks none of its arguments itself
        // and hands them straight to listContentsInternal.
        return (LocatableObject.listContentsInternal(dmsConn,RESULT_TABLE_NAME,start,end));
    }

    /**
     * List the names of available test results available in the database.
     *
     * @param dmsConn The database connection.
     * @param start Only results attained after start are returned.
     * @param end   Only results attained before end are returned.
     * @param modelName Name of model to restrict the search for test results.
     *
     * @return The names of all test results meeting the given selection 
     *         criteria or an empty array if no entries exist.
     *
     * @exception InvalidArgumentException Invalid values for any parameters given.
     * @exception ODMException An error in querying the result table.
     */
      public static String[] listContents(oracle.dmt.odm.Connection dmsConn,
					  Date start, Date end,
                                          String modelName)
	throws Exception
    {
        // Each null argument fails with 41001, naming the parameter, before any database access.
        // Checks run in the order dmsConn, modelName, start, end, so only the first null one is
        // reported.
        if (null == dmsConn)
            throw new InvalidArgumentException(Integer.parseInt("41001"),
                                               new String[] {"dmsConn"});

        if (null == modelName)
            throw new InvalidArgumentException(Integer.parseInt("41001"),
                                               new String[] {"modelName"});

        if (null == start)
            throw new InvalidArgumentException(Integer.parseInt("41001"),
                                               new String[] {"start"});

        if (null == end)
            throw new InvalidArgumentException(Integer.parseInt("41001"),
                                               new String[] {"end"});
        
        // Equal start and end pass. Only an end strictly before start is rejected, with 41013.
        if (end.compareTo(start) < 0)
            throw new InvalidArgumentException(Integer.parseInt("41013"));

        // The model name reaches checkChar64 only after the null and range checks, so it is never
        // null here.
        MiningObject.getStringCheck().checkChar64(modelName,"modelName");

        return (LocatableObject.listContentsInternal(dmsConn,RESULT_TABLE_NAME,modelName,start,end));
    }

    /////////////////////////////////////////////////////////////////////////// 
    // Private data for this class.
    ///////////////////////////////////////////////////////////////////////////

    //
    // Message and tracing related variables.
    //
    private static final Enumerations.MessageTypeType   ERROR    = Enumerations.MessageType.ERROR;
    private static final Enumerations.MessageLevelType  CRITICAL = Enumerations.MessageLevel.CRITICAL; 
    private static final Enumerations.MessageGroupType  ODM_RESULT = Enumerations.MessageGroup.ODM_RESULT; 
    
    //
    // Constants for tracing and logging.
    //
    private static Enumerations.TraceSettingType m_traceSetting  = Enumerations.TraceSetting.OFF;
    private static String           m_module_id     = MiningTestResult.class.getName();
    private static String           m_method_id     = "MiningTestResult()";
    private static String           m_process_id    = "0";
    private static long         m_context_id    = MessageLog.getExecutionContextID();
    //
    // SQL statements.
    // select for the test results.
    private static final String SELECT_RESULT_SQL =
        "SELECT NAME, START_TIMESTAMP, END_TIMESTAMP, "
        + "DATA_LOCATION, MODEL_NAME, NULL_COUNT "
        + "FROM "        
        + "ODM_TEST_RESULT"
        + " WHERE NAME = '{name}'";
    
    //
    // Result table specifications.
    //
    private final static String RESULT_TABLE_NAME            = "ODM_TEST_RESULT";
    /**
     * DATA_LOCATION is limited to 61 characters and MODEL_NAME to 64. NULL_COUNT is the only count
     * column.
     */
    private final static String tableSpec =
        "CREATE TABLE "
        + RESULT_TABLE_NAME
        + " (ID NUMBER,NAME VARCHAR2(64) NOT NULL "
        + "UNIQUE,START_TIMESTAMP DATE,END_TIMESTAMP DATE,DATA_LOCATION "
        + "VARCHAR2(61),"
        + "MODEL_NAME VARCHAR2(64),"
        + "NULL_COUNT NUMBER,"
        +  "CONSTRAINT TEST_RESULT_PK PRIMARY KEY (ID));";
    
    //
    // Members.
    //
    private int    m_nullCount;
    /**
     * Neither percentage has a column in tableSpec, so both live only in memory.
     */
    private float m_percentageMissingTargets;
    private float m_percentageMissingPredictors;
}
