/*
 * Computes lift results for a supervised classification model stored in the database, either for a
 * saved lift task (lift_execute) or directly from parameters (liftSynchronous). The constructor
 * restores the lift task and its input model, and on failure records an error status and logs
 * before throwing. Data flows from prepareData, which pivots or reverse-pivots the input into
 * temporary tables named from the task ID, to liftNB or liftABN, which bind arguments to a stored
 * procedure call that reads the LT_PR_AT table and saves the result under the lift result name.
 * Both steps derive table names from the same task ID, so they must be given the same ID; the
 * finally blocks drop those tables afterwards. lift_cleanup removes a previously saved result by
 * name.
 */
package oracle.dmt.odm.internal.task;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.DataFormatType;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMConnection;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.data.TransactionalDataSpecification;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.internal.model.ODMMiningModel;
import oracle.dmt.odm.internal.util.EISUtils;
import oracle.dmt.odm.model.AdaptiveBayesNetworkModel;
import oracle.dmt.odm.model.SupervisedModel;
import oracle.dmt.odm.result.MiningLiftResult;
import oracle.dmt.odm.settings.algorithm.AdaptiveBayesNetworkSettings;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;
import oracle.dmt.odm.settings.function.SupervisedFunctionSettings;
import oracle.dmt.odm.task.MiningLiftTask;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.sql.RAW;

/**
 * A task object holds the restored lift task, its supervised model and that model's function
 * settings. The instance methods all read these fields, so they assume the constructor finished
 * without throwing.
 */
public class DMSLiftTask extends DMSTask
{

    /**
     * Constructor
     * 
     * @param   taskName(i) - lift task name
     * 
     * @exception DMSTaskExecutionException
     * @exception java.sql.SQLException
     */
    public DMSLiftTask(String taskName) throws DMSTaskExecutionException, SQLException 
    {
    	// The superclass loads the stored task by name and provides the connection, the task ID
    	// and the status setters used below.
    	super(taskName);
        
        try
        {
            try 
            {
            	// The stored task must be a MiningLiftTask. If it is not, error 42209 is raised
            	// with the task name and the expected class name as parameters.
            	m_liftTask = (MiningLiftTask)super.getMiningTask();
                serverTrace(super.getDBConnection(), "DMSTask.DMSTask: Typecasted to MiningLiftTask");
            }
            catch(ClassCastException e) 
            {
            	Object[] parameters = new Object[] {taskName, "MiningLiftTask"};
                DMSTaskExecutionException taskException = new DMSTaskExecutionException(42209, parameters);
                setErrorStatus(taskException.getLocalizedMessage());
                MiningObject.logException(super.getDBConnection(), m_moduleID, "DMSLiftTask", taskException);
                throw taskException;
            }
            
            // Restores the model the lift task names. A model that is not a SupervisedModel fails
            // this cast, and the outer handler reports it as error 41705.
            m_model = (SupervisedModel)ODMMiningModel.restore(super.getDBConnection(), m_liftTask.getInputModelName());
            // A missing model is reported as error 41510 with the model name, after the task
            // status is set to error.
            if(m_model == null)
            {
                Object[] parameters = new Object[] {m_liftTask.getInputModelName()};
                ODMException e = new DMSTaskExecutionException(41510, parameters);
                setErrorStatus(e.getLocalizedMessage());
                MiningObject.logException(super.getDBConnection(), m_moduleID, "DMSLiftTask", e);
                throw (DMSTaskExecutionException)e;
            }
            serverTrace(super.getDBConnection(), "DMSTask.DMSTask: Restored SupervisedModel");
            m_mfs = m_model.getMiningFunctionSettings();
        }
        catch(ClassCastException e)
        {
            // Only the cast at the restore step reaches here, because the inner handler catches
            // the task cast. m_liftTask is therefore already set and supplies the model name.
            Object[] parameters = new Object[] {m_liftTask.getInputModelName()};
            DMSTaskExecutionException taskException = new DMSTaskExecutionException(41705, parameters);
            setErrorStatus(taskException.getLocalizedMessage());
            MiningObject.logException(super.getDBConnection(), m_moduleID, "DMSLiftTask", taskException);
            throw taskException;
        }
        catch (InvalidArgumentException e)
        {
            setErrorStatus(e.getLocalizedMessage());
            MiningObject.logException(super.getDBConnection(), m_moduleID, "DMSLiftTask", e);
            // Rewraps the exception and keeps its error code and parameters, so the localized
            // message stays the same for the caller.
            throw new DMSTaskExecutionException(e.getErrorCode(), e.getParameters());
        }
        catch (MiningObjectException e)
        {
            setErrorStatus(e.getLocalizedMessage());
            MiningObject.logException(super.getDBConnection(), m_moduleID, "DMSLiftTask", e);
            throw new DMSTaskExecutionException(e.getErrorCode(), e.getParameters());
        }
        catch (SQLException e)
        {
            setErrorStatus(e.getLocalizedMessage());
            MiningObject.logException(super.getDBConnection(), m_moduleID, "DMSLiftTask", e);
            // SQL failures are rethrown unchanged once the error status and log entry are written.
            throw e;
        }
        catch (Exception e)
        {
            setErrorStatus(e.getLocalizedMessage());
            MiningObject.logException(super.getDBConnection(), m_moduleID, "DMSTask", e);
            // Any other failure is reduced to the generic error 42218, and its original message
            // survives only in the status and the log.
            throw new DMSTaskExecutionException(42218);
        }
    }

    /**
     * Returns the model restored by the constructor.
     */
    public SupervisedModel getInputModel()
    {
    	return m_model;
    }
    

    /**
     *  Executes the lift asynchronously
     *
     *  @param  taskName(i)   - The name of this specific Lift task.
     */
     public static void lift_execute(String taskName)
     {
        // taskID stays -1 if construction fails, and the finally block uses that to skip dropping
        // tables. Construction errors are swallowed here because the constructor has already
        // recorded them where it could.
        DMSLiftTask liftTask = null;
        int taskID = -1;
        try
        {
            liftTask = new DMSLiftTask(taskName);
            taskID = liftTask.getTaskID();
        }
        catch (Exception e)
        {
        }
        try 
        {
            // Without a task there is no status to update. The finally block still runs, but its
            // guard skips it.
            if (liftTask == null)
                return; // We never even had a valid task to update status of
            
            //  Validate
            serverTrace(liftTask.getDBConnection(), "DMSTask.lift_execute: Before execute",
                            m_moduleID, taskID+"");

            // validate performs no checks in this class.
            liftTask.validate();
            
            //  Prepare Data
            serverTrace(liftTask.getDBConnection(), "DMSTask.lift_execute: Before prepare data",
                            m_moduleID, taskID+"");

            // prepareData must run before the lift, because the lift procedures read the LT_PR_AT
            // table it creates for this task ID.
            liftTask.prepareData();

            //  Now call lift
            serverTrace(liftTask.getDBConnection(), "DMSTask.lift_execute: Before lift NB",
                            m_moduleID, taskID+"");

            // A lift runs only for classification settings whose algorithm is Naive Bayes or
            // Adaptive Bayes Network. With any other settings, execution falls through to the
            // success status and no lift is computed.
            if(liftTask.m_mfs instanceof ClassificationFunctionSettings)
            {
                MiningAlgorithmSettings algSettings = liftTask.m_mfs.getMiningAlgorithmSettings();
                if(algSettings instanceof NaiveBayesSettings)
                {
                    liftTask.liftNB();
                }
                else if (algSettings instanceof AdaptiveBayesNetworkSettings)
                {
                    liftTask.liftABN();
                }
            }
 
            //  Finally, set task status to success
            serverTrace(liftTask.getDBConnection(), "DMSTask.lift_execute: Before setting status to success",
                            m_moduleID, taskID+"");
            // A null message is passed when the task succeeds.
            liftTask.setSuccessStatus(null);
        } 
        catch (Exception e) 
        {
            // Reporting the error can fail in turn, for example on a broken connection. Such a
            // second failure is ignored so that the finally block still drops the tables.
            try 
            {
                liftTask.setErrorStatus(e.getLocalizedMessage());
                MiningObject.logException(liftTask.getDBConnection(), m_moduleID, "lift_execute", e);
                serverTrace(liftTask.getDBConnection(), e.getLocalizedMessage(),
                                     m_moduleID, taskID+"");
            }
            catch(Exception ex2) 
            {
                // Ignore
            }
        } 
        finally 
        {
            // Drop the temporary tables, also after an error.
            //  However, make sure we have a valid task
            if (liftTask != null && taskID != -1) 
            {
                // Builds the four temporary table names with the same task ID and suffixes used by
                // the preparation and lift steps, then drops each one.
                String aTTmpTableName = DMSTask.getUniqueTmpTableName(taskID, "LT_PR_AA"); 
                String sTTmpTableName = DMSTask.getUniqueTmpTableName(taskID, "LT_PR_SA"); 
                String sTmpTableName = DMSTask.getUniqueTmpTableName(taskID, "LT_PR_AT");
                String sTTmpTabName = DMSTask.getUniqueTmpTableName(taskID, "LT_PR_ST");
                EISUtils.dropTable(liftTask.getDBConnection(), aTTmpTableName);
                EISUtils.dropTable(liftTask.getDBConnection(), sTmpTableName);
                EISUtils.dropTable(liftTask.getDBConnection(), sTTmpTableName);
                EISUtils.dropTable(liftTask.getDBConnection(), sTTmpTabName);
                // The task is closed only when the tables were dropped, meaning only when a task
                // ID was obtained.
                liftTask.close();
            }
        }
    }

    /**
     * Performs no validation, so the execution sequence moves directly to data preparation.
     */
    protected void 	validate() 
    {
    	
    }
    
    
    /**
     *  
     *  Calls the EISUtils prepare data method to pivot or reverse pivot the data
     * based on the format of the mining data set
     *
     *  @param connection
     *  @param dmsTaskID
     *  @param buildTableSet
     *  @param physicalDataSpecInstance
     *  @param liftInputMiningData
     *  @param buildSettings
     * @exception DMSTaskExecutionException
     * @exception java.sql.SQLException
     */
    public static void prepareData(Connection connection, int dmsTaskID, 
            DMSBuildTableSet buildTableSet, PhysicalDataSpecification physicalDataSpecInstance,
            LocationAccessData liftInputMiningData, SupervisedFunctionSettings buildSettings) throws DMSTaskExecutionException, SQLException 
    {
        // Works only from its arguments, with no instance state, so both the task path and
        // liftSynchronous can share it.
        serverTrace(connection, "inside the prepare data", m_moduleID, dmsTaskID+"");
    	String mtInputTabSch = liftInputMiningData.getSchema(); 
    	String mtInputTabName = liftInputMiningData.getObjectName(); 
        serverTrace(connection, "DMSLiftTask:prepareData: " + mtInputTabSch +
                    "." + mtInputTabName, m_moduleID, dmsTaskID+"");
    	String mtSeqColName = null;     
    	String mtAttrColName = null;   
    	String mtValueColName = null;   
    	
    	// Reads the sequence-ID partition from the build settings and passes it to both pivot
    	// routines.
    	Integer sequenceIdPartition = EISUtils.getSeqIdPartition(connection, buildSettings);
    	// The target attribute is read here but not passed on
    	buildSettings.getTargetAttributes()[0].getName(); 
    	
        // Get temporary table names for internal use, based on the task ID.
        String aTTmpTableName = DMSTask.getUniqueTmpTableName(dmsTaskID, "LT_PR_AA");
        // The LT_PR_AT table written here is the same name that liftNB and liftABN later bind as
        // the input table.
        String sTmpTableName = DMSTask.getUniqueTmpTableName(dmsTaskID, "LT_PR_AT");
        
        serverTrace(connection, "Got all temporary table names in the prepare data", m_moduleID, dmsTaskID+"");
          
        // The format decides the preparation. Transactional input is pivoted with prepare_tx and
        // non-transactional input with prepare_2d; any other format prepares nothing and raises no
        // error.
        if (DataFormatType.transactional.isEqual(physicalDataSpecInstance.getFormat()))
        {              
        	// Stays null and is passed as the sequence column argument to prepare_tx.
        	String mtSeqColName2 = null;
        	TransactionalDataSpecification txrPS = (TransactionalDataSpecification)physicalDataSpecInstance;
        	// The source column names come from the transactional specification's sequence,
        	// attribute and value attributes.
        	mtSeqColName = (txrPS.getSequenceAttribute()).getName();
        	mtAttrColName =  (txrPS.getAttributeAttribute()).getName(); 
        	mtValueColName = (txrPS.getValueAttribute()).getName();
        	String mtNumDiscTab = null;
        	String mtCatDiscTab = null;
            // These fixed output column names match the names the lift procedures are given, so
            // changing them here means changing them in both lift methods.
            String mtSeqCol = "SEQUENCE_ID";
            String mtAttrCol= "ATTRIBUTE_NAME";
            String mtValCol= "VALUE";
                   
            // A null table set is tolerated here and leaves both discretization table names null.
            if(buildTableSet != null)
            {
            	mtNumDiscTab = buildTableSet.getNumericalDiscretizationTableName();
            	mtCatDiscTab = buildTableSet.getCategoricalDiscretizationTableName();
            }
            try 
            {
            	EISUtils.prepare_tx(connection, mtInputTabSch, mtInputTabName, buildSettings,
             		   null, null, null, null,
             		   aTTmpTableName, mtSeqColName2, mtNumDiscTab, mtCatDiscTab,
             		   sTmpTableName, null, mtSeqColName, mtAttrColName, 
             		   mtValueColName, mtSeqCol, mtAttrCol, mtValCol, 
                       sequenceIdPartition, dmsTaskID);
             	serverTrace(connection, "After pivoting data", m_moduleID, dmsTaskID+"");
            }
            catch (InvalidArgumentException e)
            {
            	serverTrace(connection, e.getLocalizedMessage(), m_moduleID, dmsTaskID+"");
            	// Rewraps the error and keeps its code and parameters; the message is also traced
            	// first.
            	throw new DMSTaskExecutionException(e.getErrorCode(), e.getParameters());            	
            }
        }
        else if (DataFormatType.nonTransactional.isEqual(physicalDataSpecInstance.getFormat())) 
	    {
        	// Unlike the transactional branch, this one dereferences buildTableSet without a
        	// check, so a non-null table set is required for non-transactional data.
        	String mtNumDiscTab = buildTableSet.getNumericalDiscretizationTableName();
        	String mtCatDiscTab = buildTableSet.getCategoricalDiscretizationTableName();
        	try 
	    	{
        		// Reverse-pivots the 2D input into the same LT_PR_AT layout, with SEQUENCE_ID,
        		// ATTRIBUTE_NAME and VALUE columns.
        		EISUtils.prepare_2d(connection, mtInputTabSch, mtInputTabName, buildSettings,
                 		   null, null, null, null,
                 		   aTTmpTableName, null, mtNumDiscTab, mtCatDiscTab,
                 		   sTmpTableName, null, "SEQUENCE_ID", "ATTRIBUTE_NAME", "VALUE", 
                           sequenceIdPartition, dmsTaskID);
    		    serverTrace(connection, "After reverse pivoting data", m_moduleID, dmsTaskID+"");
	    	}
        	catch (InvalidArgumentException e)
	    	{
        		serverTrace(connection, e.getLocalizedMessage(), m_moduleID, dmsTaskID+"");
        		throw new DMSTaskExecutionException(e.getErrorCode(), e.getParameters());            	
	    	}
	    }
    }

    /**
     *  
     *  Sets up the discretization table names of the model and calls the prepareData static method
     *
     *  @exception DMSTaskExecutionException
     *  @exception java.sql.SQLException
     */
    protected void prepareData( ) throws DMSTaskExecutionException, SQLException 
    {
        serverTrace(super.getDBConnection(), "inside the prepare data instance method");
        // The build settings come from the restored model, so the lift data is prepared with the
        // settings the model was built with.
        SupervisedFunctionSettings buildSettings = (SupervisedFunctionSettings)m_model.getMiningFunctionSettings();
        serverTrace(super.getDBConnection(), "After restoring the SFS");
        PhysicalDataSpecification physicalDataSpecInstance = m_liftTask.getTaskInputData();
        LocationAccessData liftInputMiningData = physicalDataSpecInstance.getLocationAccessData();
        serverTrace(super.getDBConnection(), "After getting the task input data");
        // The table set carries the model's numeric and categorical bin table names, so the input
        // is discretized with the model's own bins.
        DMSBuildTableSet buildTableSet = new DMSBuildTableSet();
        buildTableSet.setNumericalDiscretizationTableName(m_model.getBinNumericTableName());
        buildTableSet.setCategoricalDiscretizationTableName(m_model.getBinCategoricalTableName());
        
    	DMSLiftTask.prepareData(super.getDBConnection(), super.getTaskID(),
    			                buildTableSet, physicalDataSpecInstance, 
    			                liftInputMiningData, 
    			                (SupervisedFunctionSettings)m_model.getMiningFunctionSettings());
    }
    
    /**
     *  Executes the NB lift synchronously
     *
     *  @param  connection 			- database connection
     *  @param  sTaskID             - task id
     *  @param  liftResultEnd       - The total number of quantiles in the lift results
     *  @param  postiveTargetValue  - The positive target value
     *  @param  liftInputMiningData - The location of the lift input data
     *  @param  inputModelName      - The name of the Naive Bayes model to use
     *  @param  model               - instance of SupervisedModel
     *  @param  liftResultName      - The name under which the lift result object will be saved
     *  
     *  @exception DMSTaskExecutionException
     *  @exception java.sql.SQLException
     */
    public static void liftNB(Connection connection, int sTaskID, 
    			int liftResultEnd, Category postiveTargetValue, LocationAccessData liftInputMiningData,
     			String inputModelName, SupervisedModel model, String liftResultName) throws DMSTaskExecutionException, SQLException 
    {
      	// Binds the arguments in a fixed order to the Naive Bayes LIFT procedure, executes it and
      	// closes the statement.
      	String aTmpTableName = null;
      	String mtTargetColName = null;
       	// npi is the 1-based JDBC parameter index and goes up by one at each bind, so the bind
       	// order must match the procedure's parameter order.
       	int npi = 1;
    	int intPositiveTargetVal;
    	String liftResultTabCols = null;
    	
    	serverTrace(connection, "DMSLiftTask.liftNB:In the liftNB static method", m_moduleID, sTaskID+"");
    	// Set Table Name
    	aTmpTableName = DMSTask.getUniqueTmpTableName(sTaskID, "LT_PR_AT");
    	
    	// Only the first target attribute is used, as the target column name.
    	mtTargetColName = ((SupervisedFunctionSettings)model.getMiningFunctionSettings()).getTargetAttributes()[0].getName();
    	serverTrace(connection, "DMSLiftTask.liftNB:mtTargetColName="+mtTargetColName, m_moduleID, sTaskID+"");
    	    	
        OracleCallableStatement liftCS = 
        	(OracleCallableStatement)connection.prepareCall(NB_COMPUTE_LIFT_CALL);
        	// The string form of the input location is passed to the procedure as the lift result
        	// table columns argument.
        	liftResultTabCols = liftInputMiningData.toString();
        	
        MiningObject.setStringValue(liftCS, npi++, inputModelName);
        MiningObject.setStringValue(liftCS, npi++, mtTargetColName);
        

        oracle.dmt.odm.Enum dataType = postiveTargetValue.getDataType();        
        // An integer positive target is parsed from its string value (for example "1" becomes 1)
        // and bound as an int. A non-numeric value makes parseInt throw NumberFormatException.
        if (dataType.isEqual(DataType.intType))
        {
        	Integer intPositiveTargetVal1 =  null;
            intPositiveTargetVal=Integer.parseInt(postiveTargetValue.getValue());
            intPositiveTargetVal1 = new Integer(intPositiveTargetVal);
            MiningObject.setIntValue(liftCS, npi++, intPositiveTargetVal1);
            serverTrace(connection, "DMSLiftTask.liftNB:intPositiveTargetVal="+intPositiveTargetVal1, m_moduleID, sTaskID+"");
        }
        else if (dataType.isEqual(DataType.stringType))
        {
        	// A string positive target is bound as it is. For any other data type nothing is bound
        	// at this position, so each later value moves up one index.
        	MiningObject.setStringValue(liftCS, npi++, postiveTargetValue.getValue()); 
        } 
          
        // liftResultEnd is the number of quantiles, bound as an int.
        MiningObject.setIntValue(liftCS, npi++, new Integer (liftResultEnd));
        
        MiningObject.setStringValue(liftCS, npi++, aTmpTableName);
        
        MiningObject.setStringValue(liftCS, npi++, "SEQUENCE_ID");
        MiningObject.setStringValue(liftCS, npi++, "ATTRIBUTE_NAME");
        MiningObject.setStringValue(liftCS, npi++, "VALUE");
        // A null is bound at the position where the ABN call receives its cost matrix table name.
        MiningObject.setStringValue(liftCS, npi++, null);

        MiningObject.setStringValue(liftCS, npi++, liftResultName); 
        MiningObject.setStringValue(liftCS, npi++, liftResultTabCols);
        // The task ID is passed as a string, for example 42 becomes "42".
        MiningObject.setStringValue(liftCS, npi++, sTaskID + "");
        
        liftCS.execute();  
        liftCS.close();
    }
    
    /**
     *  Executes the NB lift synchronously
     *
     *
     * @exception DMSTaskExecutionException
     * @exception java.sql.SQLException
     */
    protected void liftNB() throws DMSTaskExecutionException, SQLException 
    {
    	// Reads the input location and the quantile count, positive target, model name and result
    	// name from the restored lift task, then delegates to the static version.
    	LocationAccessData liftInputMiningData = 
    		m_liftTask.getTaskInputData().getLocationAccessData();

    	DMSLiftTask.liftNB(super.getDBConnection(), super.getTaskID(), m_liftTask.getNumberOfQuantiles(), m_liftTask.getPostiveTargetValue(),
                liftInputMiningData, m_liftTask.getInputModelName(), m_model, m_liftTask.getLiftResultName());
    }
    
    /**
     *  Executes the ABN lift synchronously
     *
     *  @param  connection          - database connection
     *  @param  sTaskID             - task ID
     *  @param  liftResultEnd       - The total number of quantiles in the lift results
     *  @param  postiveTargetValue  - The positive target value
     *  @param  liftInputMiningData - The location of the lift input data
     *  @param  inputModelName      - The name of the Adaptive Bayes Network model to use
     *  @param  model               - instance of SupervisedModel
     *  @param  liftResultName      - The name under which the lift result object will be saved
     *
     *  @exception DMSTaskExecutionException
     *  @exception java.sql.SQLException
     */
    public static void liftABN(Connection connection, int sTaskID, int liftResultEnd, Category postiveTargetValue,
    		LocationAccessData liftInputMiningData, String inputModelName, SupervisedModel model, String liftResultName) throws DMSTaskExecutionException, SQLException 
    {

    	// Matches liftNB in its bind order, except that the model's cost matrix table name takes
    	// the slot where liftNB binds null.
    	String aTmpTableName = null;
       	int npi = 1;
    	String mtTargetColName = null;
    	String mtCostMatTabName = null;
    	String liftResultTabCols = null;
    	int intPositiveTargetVal;
    	
	    
    	serverTrace(connection, "DMSLiftTask.liftABN:In the liftABN static method", m_moduleID, sTaskID+"");
    	
    	// Set Table Name
    	aTmpTableName = DMSTask.getUniqueTmpTableName(sTaskID, "LT_PR_AT");
    	
    	mtTargetColName = ((SupervisedFunctionSettings)model.getMiningFunctionSettings()).getTargetAttributes()[0].getName();
    	serverTrace(connection, "DMSLiftTask.liftABN:mtTargetColName="+mtTargetColName, m_moduleID, sTaskID+"");
    	    	
    	// The model must be an AdaptiveBayesNetworkModel for this cast to succeed.
    	mtCostMatTabName = ((AdaptiveBayesNetworkModel)model).getCostMatrixTableName();
    	serverTrace(connection, "DMSLiftTask.liftABN:costMatrix="+mtCostMatTabName, m_moduleID, sTaskID+"");

    	OracleCallableStatement liftCS = 
        	(OracleCallableStatement)connection.prepareCall(ABN_COMPUTE_LIFT_CALL);
                	
        	liftResultTabCols = liftInputMiningData.toString();
        	
        	MiningObject.setStringValue(liftCS, npi++, inputModelName);
        	MiningObject.setStringValue(liftCS, npi++, mtTargetColName);
        
        	oracle.dmt.odm.Enum dataType = postiveTargetValue.getDataType();
            // Binds the positive target as in liftNB: as a parsed int for the integer type or as a
            // string for the string type, and nothing for any other type.
            if (dataType.isEqual(DataType.intType))
            {
            	Integer intPositiveTargetVal1 = null;
                intPositiveTargetVal=Integer.parseInt(postiveTargetValue.getValue());
                intPositiveTargetVal1 = new Integer(intPositiveTargetVal);
                MiningObject.setIntValue(liftCS, npi++, intPositiveTargetVal1);
                serverTrace(connection, "DMSLiftTask.liftABN:intPositiveTargetVal="+intPositiveTargetVal1, m_moduleID, sTaskID+"");
            }
            else if (dataType.isEqual(DataType.stringType))
            {
            	MiningObject.setStringValue(liftCS, npi++, postiveTargetValue.getValue()); 
            }
        
        	MiningObject.setIntValue(liftCS, npi++, new Integer (liftResultEnd));

            MiningObject.setStringValue(liftCS, npi++, aTmpTableName);
        	MiningObject.setStringValue(liftCS, npi++, "SEQUENCE_ID");
        	MiningObject.setStringValue(liftCS, npi++, "ATTRIBUTE_NAME");
        	MiningObject.setStringValue(liftCS, npi++, "VALUE");
        
        	// The cost matrix table name is bound right after the three fixed column names.
        	MiningObject.setStringValue(liftCS, npi++, mtCostMatTabName);
        	MiningObject.setStringValue(liftCS, npi++, liftResultName); 
        	MiningObject.setStringValue(liftCS, npi++, liftResultTabCols);
        	MiningObject.setStringValue(liftCS, npi++, sTaskID + "");
            
            liftCS.execute();  
            liftCS.close();
    }
    
    /**
     *  Executes the ABN lift synchronously
     *
     *
     * @exception DMSTaskExecutionException
     * @exception java.sql.SQLException
     */
    protected void liftABN() throws DMSTaskExecutionException, SQLException 
    {
        // Gathers the lift parameters from the task and the restored model, then delegates to the
        // static ABN lift.
        LocationAccessData liftInputMiningData = 
        m_liftTask.getTaskInputData().getLocationAccessData();
        
    	DMSLiftTask.liftABN(super.getDBConnection(), super.getTaskID(), 
    			    m_liftTask.getNumberOfQuantiles(), m_liftTask.getPostiveTargetValue(),
                    liftInputMiningData, m_liftTask.getInputModelName(), 
                    m_model, m_liftTask.getLiftResultName());
    }
    

    /**
     *  Cleans up lift, such as deleting lift results
     *
     *  @param  taskName(i) - The name of this specific lift task.
     */
    public static void lift_cleanup(String taskName) 
    {
    	// Stays null if getting a connection fails, and the log call below then receives null.
    	Connection connection = null;
        try 
        {
        	connection = DMSTask.getODMConnection();
            
        	//  Get Task Details, such as name of result, etc
            MiningLiftTask liftTask = (MiningLiftTask)ODMMiningTask.restoreInternal(connection, 
                    taskName);
            
            //  Delete Existing Results
            MiningLiftResult.remove(new ODMConnection(connection), liftTask.getLiftResultName());
        }
        catch (Exception e) 
        {
            // Every failure is only logged here, so cleanup never reports an error to its caller.
            MiningObject.logException(connection, m_moduleID, "lift_cleanup", e);
        } 
        
    }
    
    
    /**
     *  Computes lift and stores it in a table.
     *
     *  @param  schemaName              - schema of the lift input data
     *  @param  tableName               - table of the lift input data
     *  @param  physicalDataSpec        - serialized physical data specification
     *  @param  modelName               - name of the model to use for lift computation
     *  @param  numberOfQuantiles(unit) - number of classes to split values into
     *  @param  positiveTarget          - the positive or event target value
     *  @param  liftResultName          - name under which the lift result is saved
     *  
     *  @exception java.sql.SQLException
     *  @exception DMSTaskExecutionException
     */
    public static void liftSynchronous(String schemaName, String tableName, RAW physicalDataSpec, 
            String modelName, int numberOfQuantiles, int positiveTarget, String liftResultName) 
    throws DMSTaskExecutionException, SQLException
    {
        // Runs the same prepare-then-lift sequence as lift_execute without a stored task, using a
        // freshly created task ID only for naming temporary tables.
        Connection connection = null;
        int taskID = -1;
        
        try
        {
            connection = DMSTask.getODMConnection();
            // The new task ID keeps this call's temporary tables apart from those of other tasks.
            taskID = ShareUtils.createTaskId(connection);
            // The specification arrives as serialized bytes. A failure to read them or an unknown
            // class becomes error 41004 with "PhysicalDataSpecification" as its parameter.
            byte bytes[] = physicalDataSpec.getBytes();
            PhysicalDataSpecification pds = PhysicalDataSpecification.deserialize(bytes);
            LocationAccessData liftInputMiningData = new LocationAccessData(tableName, schemaName);
            SupervisedModel buildModel = (SupervisedModel)ODMMiningModel.restore(connection, modelName);
            // The int positive target is turned into an intType Category. For example, 1 becomes
            // "1", which liftNB or liftABN parses back to 1 when binding.
            String posTargetStringRepn = Integer.toString(positiveTarget);

                Category positiveTargetValue = 
            	new Category(posTargetStringRepn, posTargetStringRepn, DataType.intType);
            
            // Like the instance prepareData, this uses the model's bin tables, so the
            // non-transactional branch always gets a non-null table set.
            DMSBuildTableSet buildTableSet = new DMSBuildTableSet();
            buildTableSet.setNumericalDiscretizationTableName(buildModel.getBinNumericTableName());
            buildTableSet.setCategoricalDiscretizationTableName(buildModel.getBinCategoricalTableName());
        	DMSLiftTask.prepareData(connection, taskID, buildTableSet, pds, 
        			        		liftInputMiningData, (SupervisedFunctionSettings)buildModel.getMiningFunctionSettings());
        	SupervisedModel svmod = (SupervisedModel)buildModel;
        	MiningFunctionSettings mfs = svmod.getMiningFunctionSettings();
        	// Uses the same dispatch as lift_execute: only Naive Bayes or ABN classification
        	// models produce a lift.
        	if(mfs instanceof ClassificationFunctionSettings)
        	{
        		MiningAlgorithmSettings miningAlgoSettings = mfs.getMiningAlgorithmSettings();
        		if(miningAlgoSettings instanceof NaiveBayesSettings)
        		{
	        		DMSLiftTask.liftNB(connection, taskID,  numberOfQuantiles, positiveTargetValue, liftInputMiningData, 
	        							modelName, svmod, liftResultName);
        		}
        		else if (miningAlgoSettings instanceof AdaptiveBayesNetworkSettings)
        		{
        		    DMSLiftTask.liftABN(connection, taskID,  numberOfQuantiles, positiveTargetValue, 
        		            liftInputMiningData, modelName, svmod, liftResultName);
        		}
        	}
        }
        catch(IOException e)
        {
            throw new DMSTaskExecutionException(41004, new String[] {"PhysicalDataSpecification"});

        }
        catch(ClassNotFoundException e)
        {
            throw new DMSTaskExecutionException(41004, new String[] {"PhysicalDataSpecification"});

        }
        catch (ODMException e)
        {
        	// ODM errors are rewrapped with their error code only, so their parameters are not
        	// carried over.
        	throw new DMSTaskExecutionException(e.getErrorCode());
        }
        finally 
        {
            // Drop the temporary tables, also after an error.
            //  However, make sure we have a valid connection
            if (connection != null && taskID != -1) 
            {
                String aTTmpTableName = DMSTask.getUniqueTmpTableName(taskID, "LT_PR_AA"); 
                String sTTmpTableName = DMSTask.getUniqueTmpTableName(taskID, "LT_PR_SA"); 
                String sTmpTableName = DMSTask.getUniqueTmpTableName(taskID, "LT_PR_AT");
                String sTTmpTabName = DMSTask.getUniqueTmpTableName(taskID, "LT_PR_ST");
                EISUtils.dropTable(connection, aTTmpTableName);
                EISUtils.dropTable(connection, sTmpTableName);
                EISUtils.dropTable(connection, sTTmpTableName);
                EISUtils.dropTable(connection, sTTmpTabName);
            }
        }
    }

    /**
     * Model restored by the constructor, which supplies the target attribute, bin tables, settings
     * and, for ABN, the cost matrix table.
     */
    protected SupervisedModel m_model;
    /**
     * Stored lift task, which supplies the input data, model name, quantile count, positive target
     * and result name.
     */
    protected MiningLiftTask  m_liftTask;
    /**
     * Function settings of m_model, read by lift_execute to choose between the NB and ABN lift.
     */
    protected MiningFunctionSettings m_mfs;
    /**
     * Module identifier passed to every trace and log call in this class.
     */
    private static String m_moduleID = "oracle.dmt.odm.internal.task.DMSLiftTask";

    /** Statement for computing lift results for naive bayes data */
    private final static String NB_COMPUTE_LIFT_CALL =
        "{ call ODM_NAIVE_BAYES_MODEL.LIFT( ?,?,?,?,?,?,?,?,?,?,?,? ) }";
    /** Statement for computing lift results for adaptive bayes network data */
    private final static String ABN_COMPUTE_LIFT_CALL =
        "{ call ODM_ABN_MODEL.LIFT( ?,?,?,?,?,?,?,?,?,?,?,? ) }";
    
}
