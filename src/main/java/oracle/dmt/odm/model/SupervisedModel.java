package oracle.dmt.odm.model;

import java.io.IOException;
import java.sql.SQLException;

import oracle.dmt.odm.Connection;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.MiningOperationException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.internal.StringCheck;
import oracle.dmt.odm.result.MiningApplyOutput;
import oracle.dmt.odm.result.RecordInstance;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.sql.RAW;

/**
 * This abstract class contains all the methods common to supervised models,
 * such as the Naive Bayes model.
 */
public abstract class SupervisedModel extends MiningModel
{
	static final long serialVersionUID = 1878552082564468028L;
	private static String m_module_id = "oracle.dmt.odm.model.SupervisedModel";
	
	// Result table and column info
	private static final String LIFT_RESULT_TABLE = "ODM_LIFT_RESULT";
	private static final String LIFT_RESULT_ID = "ID";
	private static final String LIFT_RESULT_NAME = "NAME";
	private static final String LIFT_RESULT_START_TIME = "STARTING_TIMESTAMP";
	private static final String LIFT_RESULT_COMPLETE_TIME = "COMPLETION_TIMESTAMP";
	private static final String LIFT_RESULT_DATA_LOC = "DATA_LOCATION";
	private static final String LIFT_RESULT_MODEL = "MODEL_NAME";
	/**
	 * The six column names and the six placeholders must stay in the same order, because values
	 * are bound by position.
	 */
	private static final String LIFT_RESULT_INSERT =
		  "INSERT INTO "
		+ LIFT_RESULT_TABLE
		+ " ("
		+ LIFT_RESULT_ID + ", "
		+ LIFT_RESULT_NAME + ", "
		+ LIFT_RESULT_START_TIME + ", "
		+ LIFT_RESULT_COMPLETE_TIME + ", "
		+ LIFT_RESULT_DATA_LOC + ", "
		+ LIFT_RESULT_MODEL
		+ ") "
		+ "VALUES (?, ?, ?, ?, ?, ?)"
		;

	private static final String LIFT_RESULT_ENTRY_TABLE = "ODM_LIFT_RESULT_ENTRY";
	private static final String LIFT_ENTRY_PERCENTAGE_RECORDS = "PERCENTAGE_RECORDS_CUMULATIVE";
	private static final String LIFT_ENTRY_LIFT = "LIFT";
	private static final String LIFT_ENTRY_LIFT_CUMULATIVE = "LIFT_CUMULATIVE";
	private static final String LIFT_ENTRY_TARGETS_CUMULATIVE = "TARGETS_CUMULATIVE";
	private static final String LIFT_ENTRY_NONTARGETS_CUMULATIVE = "NON_TARGETS_CUMULATIVE";
	private static final String LIFT_ENTRY_TARGET_DENSITY = "TARGET_DENSITY";
	private static final String LIFT_ENTRY_TARGET_DENSITY_CUMULATIVE = "TARGET_DENSITY_CUMULATIVE";
	private static final String LIFT_ENTRY_RESULT_ID = "LIFT_RESULT_ID";
	/**
	 * Eight columns for eight placeholders. LIFT_RESULT_ID is listed last, so it binds to the
	 * eighth placeholder.
	 */
	private static final String LIFT_RESULT_ENTRY_INSERT = 
		  "INSERT INTO "
		+ LIFT_RESULT_ENTRY_TABLE
		+ " ("
		+ LIFT_ENTRY_PERCENTAGE_RECORDS + ", "
		+ LIFT_ENTRY_LIFT + ", "
		+ LIFT_ENTRY_LIFT_CUMULATIVE + ", "
		+ LIFT_ENTRY_TARGETS_CUMULATIVE + ", "
		+ LIFT_ENTRY_NONTARGETS_CUMULATIVE + ", "
		+ LIFT_ENTRY_TARGET_DENSITY + ", "
		+ LIFT_ENTRY_TARGET_DENSITY_CUMULATIVE + ", "
		+ LIFT_ENTRY_RESULT_ID
		+ ") "
		+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?)"
		;
	
	private static final String LIFT_RESULT_SEQUENCE = "SEQ_LIFT_RESULT_ID";
	private static final String DELIMITER = ".";

	/**
	 * Stays 0 until set. computeLift accepts only models whose count is exactly 2.
	 */
	protected int m_targetValueCount = 0;
	protected String m_conditionsTableName;
	protected String m_priorsTableName;
	protected String m_costMatrixTableName;
	protected int m_numberOfConditions;
	protected int m_numberOfPriors;

	/**
	 * Seven placeholders, bound by position in computeLift: schema, object name, serialized pds,
	 * model name, quantile count, target value and lift result name.
	 */
	private static final String COMPUTE_LIFT_QRY = "{ call DMT_ODM.LIFTSYNCHRONOUS( ?,?,?,?,?,?,?) }";
	
	
	public int getTargetValueCount()
	{
		return m_targetValueCount;
	}

	public String getConditionsTableName()
	{
		return m_conditionsTableName;
	}

	public String getPriorsTableName()
	{
		return m_priorsTableName;
	}

	public String getCostMatrixTableName()
	{
		return m_costMatrixTableName;
	}

	public int getNumberOfConditions()
	{
		return m_numberOfConditions;
	}
	
	public int getNumberOfPriors()
	{
		return m_numberOfPriors;
	}

	//******************************************************************************

	/**
	 * Returns a supervised model.
	 */
	protected SupervisedModel()
	{
	}
	

//******************************************************************************
	
	/**
	 * Static method to apply a supervised model to a set of records.
	 * 
	 * @param inputData 		The table or view with the data to be scored.
	 * @param pds 				The physical data specification for this operation.
	 * @param modelName 		The name of the supervised model to use to apply the data.
	 * @param applyOutput 		Specifies the scoring parameters.
	 * @param outputData 		The output table or view name where the results are written to.
	 * @param outputResultName 	The output results name
	 * @throws SQLException
	 * @throws InvalidArgumentException 
	 * @throws ODMException 
	 * @throws oracle.dmt.odm.MiningOperationException 
	 */
 	public static void apply(	Connection dmsConn,
		  	 					LocationAccessData inputData,
								PhysicalDataSpecification pds,
								String modelName,
								MiningApplyOutput applyOutput,
								LocationAccessData outputData,
								String outputResultName)
		  		throws
		  			oracle.dmt.odm.InvalidArgumentException, 
		  			SQLException,
		  			oracle.dmt.odm.MiningOperationException,
		  			ODMException
	{
		// No argument checks happen here; all arguments go straight to the shared MiningModel
		// routine.
		MiningModel.applyInternal(dmsConn, inputData, pds, modelName, applyOutput,
				outputData, outputResultName, false);
 	}


//******************************************************************************
	
	/**
	 * Applies the model on a single record specified by <code>RecordInstance</code>
	 * with default scoring parameters.
	 * 
	 * @param record 	The single record instance to score.
	 * @param modelName	The name of the model to use for scoring.
	 * @return the scored record
	 * @throws SQLException
	 * @throws InvalidArgumentException 
	 * @throws ODMException 
	 * @throws oracle.dmt.odm.MiningOperationException 
	 * @see RecordInstance
	 */
	public static RecordInstance apply(	Connection  dmsConn,
										RecordInstance record,
										String		modelName)
  		throws
  			oracle.dmt.odm.InvalidArgumentException, 
  			SQLException,
  			oracle.dmt.odm.MiningOperationException,
  			ODMException
  	  {
		return MiningModel.applyInternal(dmsConn, record, modelName);
   	  }


//******************************************************************************

	/**
	 * Applies the model on a single record specified by <code>RecordInstance</code>
	 * with the specified scoring parameters.
	 * 
	 * @param record 	The single record instance to score.
	 * @param modelName	The name of the model to use for scoring.
	 * @param applyOutput 		Specifies the scoring parameters.
	 * @return the scored record
	 * @throws SQLException
	 * @throws InvalidArgumentException 
	 * @throws ODMException 
	 * @throws oracle.dmt.odm.MiningOperationException 
	 * @see RecordInstance
	 */
    public static RecordInstance apply(	Connection	  dmsConn,
										RecordInstance record,
										String		  modelName,
										MiningApplyOutput applyOutput)
  		throws
  			oracle.dmt.odm.InvalidArgumentException, 
  			SQLException,
  			oracle.dmt.odm.MiningOperationException,
  			ODMException
  	  {
		  return MiningModel.applyInternal(dmsConn, record, modelName, applyOutput);
  	  }

//******************************************************************************

	/**
	 * Tests the supervised model specified by <i>modelName</i> over the specified
	 * <i>inputData</i> and stores the results under <i>outputResultName</i>.
     * @param inputData The table or view with the data to be applied
     * @param pds The physical data specification
     * @param modelName The name of the model to be tested
     * @param outputResultName The (partially) qualified name of the test results
     * @throws SQLException
     * @throws InvalidArgumentException
     * @throws ODMException
     */
    public static void test(	Connection dmsConn,
    							LocationAccessData inputData,
								PhysicalDataSpecification pds,
								String modelName,
								String outputResultName)
    	  throws	oracle.dmt.odm.InvalidArgumentException, 
    	  			SQLException, 
    	  			IOException,
    	  			ODMException
      	  {

    	  // All five arguments are required. Only the first null one, in the order below, is
    	  // named, so one call reports at most one missing argument.
    	  if (dmsConn == null || inputData == null || modelName == null || pds == null || 
    			  outputResultName == null)
    	  {
    		  // error code:41001
			  Object[] args = new Object[1];
			  if( dmsConn == null )
			  {
				args[0] = new String("dmsConn");
			  }
			  else if( inputData == null )
			  {
				args[0] = new String("inputData");
			  }
			  else if( modelName == null )
			  {
				args[0] = new String("modelName");
			  }
			  else if( pds == null )
			  {
				args[0] = new String("pds");
			  }
			  else if ( outputResultName == null)
			  {
				  args[0] = new String("outputResultName");	  
			  }
			  
			  // args carries the name of the null argument into the message for code 41001.
			  InvalidArgumentException aie = new InvalidArgumentException(Integer.parseInt("41001"), args);
			  MiningObject.logODMException( dmsConn.getDBConnection(),
			                                m_module_id,
			                                ".test()",
			                                "41001",
			                                aie,
			                                null
			                              );
			  throw aie;
    	  }
	
			  			StringCheck strChk = MiningObject.getStringCheck();  	  
			  			// Both names are checked before any database work, so a rejected name
			  			// leaves the database untouched.
			  			strChk.checkChar64(modelName, "modelName");			
			  			strChk.checkChar64(outputResultName, "outputResultName");
	
			  			try 
			  			{
			  				
			  				// The specification is serialized into a RAW so that it binds as a
			  				// single binary parameter.
			  				RAW raw = MiningObject.getRaw(pds.serialize());
			  				java.sql.Connection conn = dmsConn.getDBConnection(); 
			  				OracleCallableStatement pstmt = (OracleCallableStatement) conn.prepareCall("{ call DMT_ODM.TESTSYNCHRONOUS( ?,?,?,?,?) }");
			  				// ix advances after each bind. The five binds must follow the
			  				// placeholder order: schema, object name, pds, model name, result
			  				// name.
			  				int ix = 1;
			  				pstmt.setString(ix++, inputData.getSchema());
			  				pstmt.setString(ix++, inputData.getObjectName());
			  				pstmt.setRAW(ix++, raw);
			  				pstmt.setString(ix++, modelName);
			  				pstmt.setString(ix++, outputResultName);
			  					  					  				
			  				pstmt.execute();
			  				pstmt.close(); 			  				
			  				// The commit runs only after execute returns, so a failing call never
			  				// commits its work.
			  				conn.commit();
			  				System.out.println("SupervisedModel test completed successfully.");
			  			} 
			  			catch (SQLException sqle) 
			  			{
			  				String sqlErrMsgStr = sqle.getMessage();
			  				System.out.println("SupervisedModel test failed."+"Exception:"+sqlErrMsgStr);			  				
			  				// Rethrown unchanged after the message is printed, so callers see the
			  				// original SQL error.
			  				throw sqle;
			  			} 
      	  	}

//******************************************************************************

	/**
	 * Computes a cumulative lift result using the test data specified and stores
	 * it under <i>liftResultName</i>.
     * <p>
     * <b>Notes:</b>
     * <ul><li>This method can be called only for binary classification models where 
     * the target has two possible values.
     * </ul>
     *
	 * @param numQuantiles 	The number of quantiles into which to divide the records
	 * @param inputData 	The table or view with the data for computing lift
	 * @param pds 			The physical data specification
	 * @param targetValue 	The target value of interest
	 * @param modelName 	The name of the model that needs to be tested
	 * @param liftResultName The name of the object to store the requested results
	 * @throws InvalidArgumentException
	 * @throws SQLException
	 * @throws MiningObjectException
	 * @throws ODMException 
	 */
	public static void computeLift(	Connection dmsConn,
		  		   					int numQuantiles,
									LocationAccessData inputData,
									PhysicalDataSpecification pds,
									int targetValue,
									String modelName,
									String liftResultName)
	throws
		oracle.dmt.odm.InvalidArgumentException,
		SQLException,
		oracle.dmt.odm.MiningObjectException,
		ODMException
	{
		  // Same rule as test(): every argument except the two ints must be non-null, and only the
		  // first null one is named.
		  if(dmsConn == null || inputData == null || pds == null || 
				  modelName == null || liftResultName == null)
		  {
			  // error code:41001
			  Object[] args = new Object[1];
			  if( dmsConn == null )
			  {
				args[0] = new String("dmsConn");
			  }
			  else if( inputData == null )
			  {
				args[0] = new String("inputData");
			  }
			  else if( modelName == null )
			  {
				args[0] = new String("modelName");
			  }
			  else if( pds == null )
			  {
				args[0] = new String("pds");
			  }
			  else if ( liftResultName == null)
			  {
				  args[0] = new String("liftResultName");	  
			  }
			  
			  InvalidArgumentException aie = new InvalidArgumentException(Integer.parseInt("41001"), args);
			  MiningObject.logODMException( dmsConn.getDBConnection(),
			                                m_module_id,
			                                ".computeLift()",
			                                "41001",
			                                aie,
			                                null
			                              );
			  throw aie;
		  } 
		  
			StringCheck strChk = MiningObject.getStringCheck();  	  
			strChk.checkChar64(modelName, "modelName");			
			strChk.checkChar64(liftResultName, "liftResultName");

  			// Both ints must be at least 1. Zero or negative values are rejected before the model
  			// is restored.
  			if (targetValue < 1 || numQuantiles < 1)
  			{
  				throw new InvalidArgumentException(Integer.parseInt("41701"));
  			}
  			
			// The model is restored only to read its target count. A name that does not resolve to
			// a SupervisedModel fails inside restore.
			int targetValueCount = restore(dmsConn, modelName).
			getTargetValueCount();
			// Lift is computed only for binary targets. Any other count, including the default 0,
			// fails with the model name and the count as message arguments.
			if (targetValueCount !=2)
			{
				Object[] args={modelName,Integer.toString(targetValueCount)};
				throw new InvalidArgumentException(Integer.parseInt("41702"),args);
			}
			// With the count fixed at 2 and the earlier lower bound, targetValue is limited to 1
			// or 2. For example, targetValue 3 fails here.
			if (targetValueCount < targetValue)
			{
				throw new InvalidArgumentException(Integer.parseInt("41703"));
			}
  			
  			// The connection is obtained outside the try so that the catch block can roll back on
  			// it.
  			java.sql.Connection conn = dmsConn.getDBConnection(); 
  			OracleCallableStatement lquery = null;
  			try 
  			{
  				RAW raw = MiningObject.getRaw(pds.serialize());
				MiningObject.getRaw(MiningModel.getBytes(dmsConn.getLocale()));
  				// Binds follow the placeholder order given for the query constant; numQuantiles
  				// and targetValue are bound as ints.
  				lquery = (OracleCallableStatement)conn.prepareCall(COMPUTE_LIFT_QRY);
  				int i = 1;
  				lquery.setString(i++, inputData.getSchema());
  				lquery.setString(i++, inputData.getObjectName());
  				lquery.setRAW(i++, raw);
  				lquery.setString(i++, modelName);
  				lquery.setInt(i++, numQuantiles);
  				lquery.setInt(i++, targetValue);
  				lquery.setString(i++, liftResultName);
  				lquery.execute();		  					  				
  				// The commit happens only after execute returns. Any SQLException in the block
  				// rolls back the uncommitted work and is rethrown unchanged.
  				conn.commit();
  			} 
  			catch (SQLException sqlexcp) 
  			{
  				conn.rollback();		
  				throw sqlexcp;
  			} 
  			finally 
  			{
  				// The statement is closed on every path. It is still null when the failure came
  				// before or during prepareCall.
  				if (lquery!=null) 
  				{
  					lquery.close();
  				}
  			}
	}

	/**
	 * Returns the persistent supervised model object specified by <i>modelName</i>.
	 * @param modelName The name of the supervised model to be returned.
	 * @return the supervised model
	 * @throws SQLException
	 * @throws MiningObjectException
	 * @throws ODMException 
	 */
    public static SupervisedModel restore(	Connection dmsConn, String modelName)
    throws SQLException, 
    	   oracle.dmt.odm.MiningObjectException, 
      	   oracle.dmt.odm.InvalidArgumentException,
      	   ODMException
      	  {
    	// dmsConn must not be null, because it is dereferenced here before modelName is checked.
    	return restore(dmsConn.getDBConnection(), modelName);
      	  }

	/**
	 * Returns the persistent supervised model object specified by <i>modelName</i>.
	 * @param modelName The name of the supervised model to be returned.
	 * @return the supervised model
	 * @throws java.sql.SQLException
	 * @throws MiningObjectException
	 * @throws ODMException 
	 */
    public static SupervisedModel restore(java.sql.Connection dmsConnObj, String modelName)
    	throws java.sql.SQLException, oracle.dmt.odm.MiningObjectException,
      	   oracle.dmt.odm.InvalidArgumentException, ODMException
      	  {
    	
    	// Only modelName is checked; the connection is passed on as given.
    	if (modelName == null)	/* Validate input arguments */
    	{
		    // error code:41001
		    Object[] args = {new String("modelName")};
    	    InvalidArgumentException aie = new InvalidArgumentException(Integer.parseInt("41001"), args);
			MiningObject.logODMException( dmsConnObj,
			                              m_module_id,
			                              ".restore()",
			                              "41001",
			                              aie,
			                              null
			                            );
    	    throw aie;
	     }
			
    	/* Check for invalid characters */
      	StringCheck strChk = MiningObject.getStringCheck();  	  
      	strChk.checkChar64(modelName, "modelName");


    	// This restores whatever mining model is stored under the name, which need not be a
    	// supervised one.
    	LocatableObject locatableObj = LocatableObject.restoreInternal(dmsConnObj, 
    			                       MiningModel.tableName, modelName);
    	// A stored model of any other type is not returned but reported as code 41009, with the
    	// name and the expected type as message arguments.
    	if (locatableObj instanceof SupervisedModel)
    		return (SupervisedModel) locatableObj;
    	else
    	{
			  Object[] args = {modelName, "SupervisedModel"};
			  throw new MiningObjectException(Integer.parseInt("41009"), args);
    	}
      	  }


  
}
