package oracle.dmt.odm.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import oracle.dmt.odm.ApplyResultContentOption;
import oracle.dmt.odm.Connection;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.MiningOperationException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.Attribute;
import oracle.dmt.odm.data.AttributeInstance;
import oracle.dmt.odm.data.NonTransactionalDataSpecification;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.internal.StringCheck;
import oracle.dmt.odm.internal.util.EISUtils;
import oracle.dmt.odm.result.ApplyContentOptionItem;
import oracle.dmt.odm.result.ApplyMultipleScoringItem;
import oracle.dmt.odm.result.ApplySourceAttributeItem;
import oracle.dmt.odm.result.ApplyTargetProbabilityItem;
import oracle.dmt.odm.result.MiningApplyOutput;
import oracle.dmt.odm.result.RecordInstance;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.sql.RAW;

/**
   Base class for all mining model classes.
**/
public abstract class MiningModel extends LocatableObject {
  static final long serialVersionUID = -8423180815538776901L;

  /**
   * Ten placeholders, bound in order by the table-based applyInternal.
   */
  private static final String ODM_APPLY_QRY = "{ call DMT_ODM.APPLYSYNCHRONOUS( ?,?,?,?,?,?,?,?,?,?) }";
  private static final String RECORD_TMP_INTABLE_PREFIX = "APL_REC_IN";
  private static final String RECORD_TMP_OUTTABLE_PREFIX = "APL_REC_OUT";
  private static final String RECORD_SEQID_COL = "SEQUENCE_ID";
  private static final String RECORD_ATTRNAME_COL = "ATTRIBUTE_NAME";
  private static final String RECORD_ATTRVAL_COL = "VALUE";

  private static final String REC_APPLY_RESULTS_QRY = "SELECT * FROM ";
  private static final String CREATE_RECORD_TABLE_QRY = "{ call DMT_ODM.CREATERECORDTABLE( ?,?,?,?,?,?,?,?,? ) }";
  private static String m_module_id =
    "oracle.dmt.odm.model.MiningModel";
  /**
   * Repository table searched by listContents and used by remove.
   */
  protected static String tableName = "ODM_MINING_MODEL";

  protected String getTableName() { return tableName; }

  protected String getTableSpec() { return null; }

  protected MiningModel() { }

  protected MiningFunction function = null;

  
  
  /**
     Returns the mining function implemented by the model.

     @return the mining function.
  **/
  
  public MiningFunction getMiningFunction() {
    return function;
  }

  protected MiningAlgorithm algortihm = null;

  
  
  /**
    Returns the mining algorithm used to build the model.

    @return the mining algorithm. 
  **/ 
  
  public MiningAlgorithm getMiningAlgorithm() {
    return algortihm;
  }

  protected MiningFunctionSettings settings = null;

  
  
  /**
    Returns the list of machine learning settings used to build the model.
    These settings are the same as the ones defined in the settings
    object used to create the model.
    
    @return the list of settings.
  **/
  
  public MiningFunctionSettings getMiningFunctionSettings() {
    return settings;
  }
  
  protected String BinNumericTableName = null;
  
  
  /**
    Returns the name of the MINING BUILD TABLE containing the numeric bins.
  
    @return Name of the bin numeric table. 
  **/
    
  public String getBinNumericTableName() {
    return BinNumericTableName;
  }
  
  protected String BinCategoricalTableName = null;

  
    
  /**
    Returns the name of the MINING BUILD TABLE containing the categoric bins.
  
    @return Name of the bin categoric table.
  **/
  
  public String getBinCategoricalTableName() {
    return BinCategoricalTableName;
  }
  
  protected String modelName = null;
  
  
  
  /**
    Returns model name.

    @return String containing the modelname, uniquely identifying the model. 
  **/
    
  public String getModelName() {
    return modelName;
  }
  

  
  /** 
    This method is called by public apply methods (e.g. score, detect, etc.)
    that apply ML functions (regression, classification, etc.) 
    to a tabular data set. 

    @param dmsConn DMS connection object that defines user connection.
   	@param applyData ApplyData object used to define location access data for
   					 the test data set.
   	@param pds PhysicalDataSpecification object.
	  @param modelName Name of the mining model used with the apply operation.
   	@param applyOutput MiningApplyOutput object used to define apply output.
   	@param outputLoc Location access data for the ouput object.
   	@param applyResultName Name of the table where the scored results will 
						       be written to.
  	@param resultFlag Flag identifying if result will be returned to the 
						      caller as a result set (true) or a table (false).

    @exception InvalidArgumentException One or more of the specified arguments
               are invalid.
    @exception SQLException A database error occurred.
    @exception MiningOperationException An error occurred while accessing 
                                          a mining object.
    @exception ODMException An ODM error occurred while applying the mining model.
  **/
    
  protected static void applyInternal(Connection dmsConn,
				      LocationAccessData applyData,
				      PhysicalDataSpecification pds,
				      String modelName,
				      MiningApplyOutput applyOutput,
				      LocationAccessData outputLoc,
				      String applyResultName,
				      boolean resultFlag) throws 
				      InvalidArgumentException,
				      SQLException, 
				      MiningOperationException,
				      ODMException 
  {
    if ((dmsConn == null) || (applyData == null) ||
      (pds == null) || (modelName == null) ||
      (applyOutput == null) || (outputLoc == null)||
      (!resultFlag && applyResultName == null))
      {
	 // Only the first null argument, in the order checked, is named in the 41001 error.
	 Object[] args={null};
	 if (dmsConn == null) args[0]= new String("dmsConn");
	 else if (applyData == null ) args[0] = new String("applyData");
	 else if (pds == null) args[0] = new String("pds");
	 else if (modelName == null) args[0] = new String("modelName");
	 else if (applyOutput == null) args[0] = new String("applyOutput");
	 else if (outputLoc == null) args[0] = new String("outputLoc");
	 else args[0] = new String("applyResultName");
	 InvalidArgumentException ie = new InvalidArgumentException
	   (Integer.parseInt("41001"),args);
	  // Logging needs the database connection, so the error is logged only when dmsConn itself is
	  // not null.
	  if ( dmsConn != null )
	  {
	    logODMException(dmsConn.getDBConnection(), m_module_id,
	      ".applyInternal()", "41001", ie, dmsConn.getLocale());
	  }
	  throw ie;
      }
		
    StringCheck stringCheck = MiningObject.getStringCheck();
    stringCheck.checkChar64(modelName,"modelName");
	 // applyResultName may legitimately be null when resultFlag is true, so it is validated only
	 // when present.
	 if ( applyResultName != null )
	 {
       stringCheck.checkChar64(applyResultName,"applyResultName");
	 }

    java.sql.Connection connection = null;
    OracleCallableStatement ocs = null;
    RAW pdsRAW = null, applyOutputRAW = null, settingRAW = null;
	String applyDataStr = null;
    connection = dmsConn.getDBConnection();
    
    try {
      
      // Get raw data.
      pdsRAW =
	MiningObject.getRaw(pds.serialize());
      applyOutputRAW=
	MiningObject.getRaw(applyOutput.serialize());
	  settingRAW = MiningObject.getRaw(getBytes(dmsConn.getLocale())); 


	  applyDataStr = applyData.toString();	
      // Prepare the statement for the PL/SQL Stored procedure.
      ocs = (OracleCallableStatement)
	connection.prepareCall(ODM_APPLY_QRY);
	
      //Set the parameters for the stored procedure.
      int i=1;
      // Binding order must match the ten placeholders of ODM_APPLY_QRY. Adding or moving a
      // parameter here requires changing that string too.
      ocs.setString(i++, applyData.getSchema());
      ocs.setString(i++, applyData.getObjectName()); 
	  ocs.setString(i++, applyDataStr);
      ocs.setRAW(i++, pdsRAW);
      ocs.setString(i++, modelName);  
      ocs.setRAW(i++, applyOutputRAW);
      ocs.setString(i++,outputLoc.getSchema());
      ocs.setString(i++, outputLoc.getObjectName());
      MiningObject.setStringValue(ocs, i++, applyResultName);
      // 1 asks for the result to be returned to the caller; 0 asks for it to be written to
      // applyResultName.
      if (resultFlag) ocs.setInt(i++, 1); /* return result flag */  
      else ocs.setInt(i++, 0);


      // Launch PL/SQL stored procedure and commit result.
      ocs.execute();
      // The procedure's work is committed here. On an SQL error it is rolled back and the
      // exception is rethrown after logging.
      connection.commit();	

    } catch (SQLException sqle) {
      connection.rollback(); 
      MiningObject.logException(connection, m_module_id, 
          ".applyInternal()", sqle);
      throw (sqle);
    }finally {
      // The statement is closed on every path. The connection belongs to dmsConn and stays open.
      if (ocs != null) {
	ocs.close();
      }
    }

    return;
  }

  
  /**
    Applies Oracle Data Mining model to a single record rather than to an
    entire table of records. Returns a record instance which
    has the target attributes generated by the apply operation along with other appropriate
    values depending on the model.
  
    @param dms  Connection object that defines user connection.
    @param record  Record instance to which the model is applied.
    @param modelName  Name of the model with which apply needs to be done.
  
    @return Record instance containing the decorated target attribute with generated predictions.
 
  
    @exception InvalidArgumentException  One or more of the specified arguments are invalid.
    @exception SQLException  A database error occurred.
    @exception MiningOperationException  An error occurred while accessing a mining object.
    @exception ODMException  An ODM error occurred while applying the mining model.
  **/ 

  protected static RecordInstance applyInternal(Connection dms, 
	    RecordInstance record, 
		String modelName) throws 
				  InvalidArgumentException,
				  SQLException,
				  MiningOperationException, 
				  ODMException {

	// Uses a default apply output with destination columns SCORE and PROBABILITY.
	return applyInternal(dms, record, modelName, MiningApplyOutput.createDefault("SCORE", "PROBABILITY"));
  }

  protected static RecordInstance applyInternal(Connection dms, 
	    RecordInstance record, 
		String modelName,
		MiningApplyOutput output) throws 
				  InvalidArgumentException,
				  SQLException,
				  MiningOperationException, 
				  ODMException {

	if (dms == null || record == null || (modelName == null)) {
	    Object[] args={null};
	    if (dms == null) {
	      args[0]= new String("dmsConn");
	    }
	    else if (record == null ) {
	      args[0] = new String("record");
	    } else {
		args[0] = new String("modelName");
	    }
        InvalidArgumentException ie = new InvalidArgumentException
        (Integer.parseInt("41001"),args);
        if ( dms != null ){
            logODMException(dms.getDBConnection(), m_module_id,
            ".applyInternal()", "41001", ie, dms.getLocale());
        }
	    throw ie;
	}

	StringCheck stringCheck = MiningObject.getStringCheck();
    stringCheck.checkChar64(modelName,"modelName");

	AttributeInstance[] attributes = record.getValues();
	// A record with no attribute values is rejected with 42207 before any table is created.
	if ((null == attributes) || (0 == attributes.length)) {
	  InvalidArgumentException ie = new InvalidArgumentException(
	   Integer.parseInt("42207"));
		MiningObject.logException(dms.getDBConnection(), m_module_id,
			".applyInternal()", ie);
		throw(ie);
	}
	else {
	   // More than 1000 attributes is rejected with 42201, with the limit passed as the message
	   // parameter. This error is not logged.
	   if (attributes.length > 1000) {
	     String[] params = {new String("1000")};
		 throw new InvalidArgumentException(
		    Integer.parseInt("42201"), params);
	   }
	}

	for (int i=0; i<attributes.length; i++) {
	  // Every attribute name becomes a column of the temporary input table, so each one is
	  // validated as an identifier.
	  stringCheck.checkChar64(attributes[i].getName(), "record");
	}
	ApplySourceAttributeItem[] sourceChecks = output.getApplySourceAttributes();
	for (int i=0; (sourceChecks != null) && (i<sourceChecks.length); i++) {
	  stringCheck.checkChar64(sourceChecks[i].getDestinationAttribute().getName(), "output");
	}
	ApplyContentOptionItem[] contentChecks = output.getApplyContentOptionItems();
	ApplyMultipleScoringItem[] multipleChecks = output.getApplyMultipleScoringItems();
	ApplyTargetProbabilityItem[] targetChecks = output.getApplyTargetProbabilityItems();
	// Output names are checked in the same priority the query builder uses below. Content options
	// win over multiple scoring, which wins over target probabilities. For the last two, only
	// element 0 is examined.
	if ( contentChecks != null ) {
	  for ( int i=0; i<contentChecks.length; i++ ) {
	    oracle.dmt.odm.Enum checkEnu = contentChecks[i].getApplyResultContentOption();
	    if ( checkEnu.isEqual(ApplyResultContentOption.probability) ||
	         checkEnu.isEqual(ApplyResultContentOption.score) ) {
	      stringCheck.checkChar64(contentChecks[i].getDestinationAttribute().getName(), "output");
	    }
	  }
	} else if ( multipleChecks != null ) {
	  stringCheck.checkChar64(multipleChecks[0].getPredictionAttribute().getName(), "output");
	  if ( multipleChecks[0].getProbabilityAttribute() != null ) {
	    stringCheck.checkChar64(multipleChecks[0].getProbabilityAttribute().getName(), "output");
	  }
	} else if ( targetChecks != null ) {
	  stringCheck.checkChar64(targetChecks[0].getPredictionAttribute().getName(), "output");
	  if ( targetChecks[0].getProbabilityAttribute() != null ) {
	    stringCheck.checkChar64(targetChecks[0].getProbabilityAttribute().getName(), "output");
	  }
	  if ( targetChecks[0].getRankAttribute() != null ) {
	    stringCheck.checkChar64(targetChecks[0].getRankAttribute().getName(), "output");
	  }
	}
	
    // The generated names keep the temporary input and output tables of different calls apart.
    String recIntName = EISUtils.formUniqueName(RECORD_TMP_INTABLE_PREFIX);
    String recOutName = EISUtils.formUniqueName(RECORD_TMP_OUTTABLE_PREFIX); 

	java.sql.Connection connection = null;
	connection = dms.getDBConnection();
	// createRecordTable commits, so the input table exists before the apply call runs. It is
	// dropped in the finally block below whether or not the apply succeeds.
	createRecordTable(connection, recIntName, record);
	LocationAccessData applyData = new LocationAccessData(recIntName, dms.getUser());
	LocationAccessData outputLoc = new LocationAccessData(recOutName, dms.getUser());
	PhysicalDataSpecification pds = new NonTransactionalDataSpecification(applyData);
	try {
	   // A null result name with resultFlag true makes the apply write to recOutName. That table
	   // is queried next and dropped at the end.
	   applyInternal(dms, applyData, pds, modelName, output, outputLoc, null, true);
	} catch (InvalidArgumentException ie) {
	    throw(ie);
	} catch (SQLException sqle) {
	  throw(sqle);
	} 
	finally {
	   EISUtils.dropTable(dms.getDBConnection(), recIntName);
	}

	// The SELECT list is built in a fixed order: source destination columns, then prediction, then
	// probability, then rank. The result extraction below depends on this order.
	String recApplyQuery = "SELECT ";
    String targetName = null;
    ApplySourceAttributeItem[] sourceItems = output.getApplySourceAttributes();
    int nSourceItems = 0;
    String[] sourceAttrExt = null;
   	String[] targetAttrExt = null;

    // sourceAttrExt and targetAttrExt are parallel arrays. Index j pairs an input attribute name
    // with the output column it was copied to.
    if ( sourceItems != null ) { 
       nSourceItems = sourceItems.length;
	   sourceAttrExt = new String[nSourceItems];
	   targetAttrExt = new String[nSourceItems];
       for ( int i=0; i<nSourceItems; i++ ) { 
          if ( i> 0 ) {
             recApplyQuery = recApplyQuery + ", ";
          }
	      String name = sourceItems[i].getSourceAttribute().getName();
	      sourceAttrExt[i] = name;
	      name = sourceItems[i].getDestinationAttribute().getName();
	      targetAttrExt[i] = name;
          recApplyQuery = recApplyQuery +  name;
       }
    }
	int nRecords = 1;
	String oColName = null, wColName = null, hColName = null;
	 
	ApplyContentOptionItem[] contentOpts = output.getApplyContentOptionItems();
	ApplyMultipleScoringItem[] multipleScore =  output.getApplyMultipleScoringItems();
	ApplyTargetProbabilityItem[] targetPbs = output.getApplyTargetProbabilityItems();
    if ( contentOpts != null ) { 
      for ( int i=0; i<contentOpts.length; i++ ) { 

          // A comma is needed before every content column except the very first item of the list.
          if ( nSourceItems > 0 || i>0) { 
             recApplyQuery = recApplyQuery + ", ";
          }
          targetName = null;
          oracle.dmt.odm.Enum enu = contentOpts[i].getApplyResultContentOption();
          if( enu.isEqual(ApplyResultContentOption.probability) ) { 
             targetName = contentOpts[i].getDestinationAttribute().getName();
             wColName = targetName;
             recApplyQuery = recApplyQuery + targetName;
          }      
	      else if( enu.isEqual(ApplyResultContentOption.score) ) { 
             targetName = contentOpts[i].getDestinationAttribute().getName();
             oColName = targetName;
             recApplyQuery = recApplyQuery + targetName;
          }
       }
    } else if (multipleScore != null ) {
	   oColName = multipleScore[0].getPredictionAttribute().getName();
	   if (nSourceItems > 0 ) {
          recApplyQuery = recApplyQuery + ", ";
       }
	   recApplyQuery = recApplyQuery + oColName;

       if ( multipleScore[0].getProbabilityAttribute() != null ) {
	   	   wColName = multipleScore[0].getProbabilityAttribute().getName(); 
	   	   recApplyQuery = recApplyQuery + ", " + wColName;
	   }
	   // For multiple scoring, one row is read per score/probability pair. Only the first scoring
	   // item is used.
	   nRecords = multipleScore[0].getScoreProbPairs();
	} else if ( targetPbs != null ) {

	   oColName = targetPbs[0].getPredictionAttribute().getName(); 

	   if (nSourceItems > 0 ) {
          recApplyQuery = recApplyQuery + ", ";
       }
	   recApplyQuery = recApplyQuery + oColName;

       if ( targetPbs[0].getProbabilityAttribute() != null ) {
	   	   wColName = targetPbs[0].getProbabilityAttribute().getName(); 
	   	   recApplyQuery = recApplyQuery + ", " + wColName;
	   }
       if (targetPbs[0].getRankAttribute() != null) {
	   	   hColName = targetPbs[0].getRankAttribute().getName(); 
	   	   recApplyQuery = recApplyQuery + ", " + hColName;
	   }
	   	// For target probabilities, one row is read per listed target. Only the first item is
	   	// used.
	   	nRecords = targetPbs[0].getTargets().length;
	}

    // When no probability column was requested, this fixed name still goes into ORDER BY. It also
    // acts as the sentinel compared below to skip adding a probability attribute.
    if ( wColName == null ) { /* Hard default value */
	 wColName = "ODM920_RECORD_APPLY_DEF_PROB";
    }
    // Rows are sorted by probability descending, then by prediction ascending, so row 1 is the
    // most probable prediction. Example: with sources mapped to X and Y, score column S and
    // probability column P, the query is "SELECT X, Y, S, P FROM <out> ORDER BY P DESC, S ASC".
    recApplyQuery = recApplyQuery +	" FROM " + recOutName +
	" ORDER BY " + 	wColName + " DESC" + ", " + oColName + " ASC";

	 Statement statement = null;
     ResultSet result = null;
     RecordInstance rIns = null;
	 try {
		  statement = connection.createStatement();
          result = statement.executeQuery(recApplyQuery);
          rIns = new RecordInstance( );
	  	  ResultSetMetaData metaInfo = result.getMetaData();
	 /* There can be more than one Result Record */
		  for (int i =0; (i<nRecords) && (result.next()); i++)
		{
			/* Extract source info from Result Record */
	        for ( int j=0; (i==0) && j<nSourceItems; j++ ) {
			  AttributeInstance attrInst;
			  Attribute attr = record.getValue(sourceAttrExt[j]);
			  if ( DataType.intType.isEqual(attr.getDataType()) ) {
			     int val = result.getInt(targetAttrExt[j]);
			     attrInst = new AttributeInstance(targetAttrExt[j], val);
			  }
			  else if ( DataType.floatType.isEqual(attr.getDataType()) ) {
			     float fVal = result.getFloat(targetAttrExt[j]);
			     attrInst = new AttributeInstance(targetAttrExt[j], fVal);
			  }
			  else {
			     String sVal = result.getString(targetAttrExt[j]);
			     attrInst = new AttributeInstance(targetAttrExt[j], sVal);
			  }
			  rIns.addAttributeInstance(attrInst);
		    }
			/* Extract prediction info from Result Record following source 
			   records, preserves order non source attributes.
			 */
			 AttributeInstance pred;
			 int intVColType;
			 // The column type is looked up by the prediction column's name, so it does not depend
			 // on where that column sits in the SELECT list.
			 intVColType = metaInfo.getColumnType(result.findColumn(oColName));
			 String pName = oColName;
			// When more than one row is read, output names get a 1-based rank suffix. Example:
			// with nRecords 3 and prediction column SCORE, the attributes are SCORE1, SCORE2 and
			// SCORE3.
			if ( nRecords > 1 ) {
				pName = new StringBuffer().append(oColName).append(Integer.toString(i+1)).toString();
			}
			// A NUMERIC prediction becomes an int attribute when it is whole and a float attribute
			// when it has a fraction. Any other SQL type is read as a string.
			if (intVColType == java.sql.Types.NUMERIC) {
			  double val = result.getDouble(oColName);
			   pred = (val == Math.rint(val)) ? new AttributeInstance(pName, (int) val)
			       : new AttributeInstance(pName, (float) val);
			}
			else {
			  String sVal = result.getString(oColName);
			  pred = new AttributeInstance(pName, sVal);
			}
			rIns.addAttributeInstance(pred);
			/* Extract Probability of occurance */
			if ( wColName.compareTo("ODM920_RECORD_APPLY_DEF_PROB") != 0 ) {         
			   pName = wColName;
			   if ( nRecords > 1 ) 
			   {
			   	pName = new StringBuffer().append(wColName).append(Integer.toString(i+1)).toString();
			   }  
		       float var = result.getFloat(wColName);		   
		       rIns.addAttributeInstance(new AttributeInstance(pName, var));
			}
			/* Extract hierarchy order */
			if (hColName != null ) {
			   pName = hColName;
			   if ( nRecords > 1 ) pName = 
			   	new StringBuffer().append(hColName).append(Integer.toString(i+1)).toString();  
		       rIns.addAttributeInstance(pName, result.getInt(hColName));
			}
		}
	 }catch (SQLException sqle) { 
		throw(sqle);
	 } finally {
         if (result != null) {
	       result.close();
         }
         if (statement != null) {
	       statement.close();
         }
	 	 // The output table is dropped after the result set and statement are closed, including
	 	 // when reading fails.
	 	 EISUtils.dropTable(connection, recOutName);
     }
	 return(rIns);
   }

  /**
   * Creates a one-row table with one column per record attribute, in attribute order. Example:
   * attributes AGE (int) and NAME (string) give "CREATE TABLE t ( AGE NUMBER, NAME VARCHAR2(100))"
   * and "INSERT INTO t VALUES ( ?,  ?)".
   */
  private static void createRecordTable(java.sql.Connection connection, String tabName, RecordInstance record) throws SQLException {

	  PreparedStatement preparedStatement = null;
         AttributeInstance[] attributes = record.getValues();
	     Statement statement = connection.createStatement();
	  try {
	     String recCreateQuery = "CREATE TABLE " + tabName + " ( ";
	     String recInsertQuery = "INSERT INTO " + tabName + " VALUES ( ";
		for (int i=0; i<attributes.length; i++) {
		    recCreateQuery += attributes[i].getName();
			// Int and float attributes both map to NUMBER. Everything else is stored as
			// VARCHAR2(100).
			if ( DataType.intType.isEqual(attributes[i].getDataType()) || DataType.floatType.isEqual(attributes[i].getDataType()) ) {
			  recCreateQuery += " NUMBER";
			}
			else {
			  recCreateQuery += " VARCHAR2(100)";
			}
			recInsertQuery += " ?";
			if ( i + 1 < attributes.length ) {
				recCreateQuery += ", ";
				recInsertQuery += ", ";
			}
		}
		recCreateQuery += ")";
		recInsertQuery += ")";
	    statement.execute(recCreateQuery);
	 	// The table creation is committed before the insert is prepared.
	 	connection.commit();
		MiningObject.Trace(connection, "Created the table for inserting the record attributes");
	 	preparedStatement = connection.prepareStatement(recInsertQuery);
		// Parameters are bound by 1-based position, so their order follows the column order of the
		// CREATE statement.
		for (int i=0; i<attributes.length; i++) {
 		  if (DataType.intType.isEqual(attributes[i].getDataType()) ) {
		    preparedStatement.setInt(i+1, attributes[i].getIntValue() );
		  }
 		  else if ( DataType.floatType.isEqual(attributes[i].getDataType()) ) {	
		    preparedStatement.setFloat(i+1, attributes[i].getFloatValue() );
		  }
	      else {
		    preparedStatement.setString(i+1, attributes[i].getStringValue());
		  }
		}
		preparedStatement.execute();
		preparedStatement.close();
	    // The inserted row is committed so the apply procedure can read it.
	    connection.commit();
		MiningObject.Trace(connection, "Inserted all the records into the table");
	  } finally {
	    statement.close();
	    if (preparedStatement != null) {
	      preparedStatement.close();
	    }
	  }
  }	

  /**
   * Serializes obj with Java object serialization. On any exception it prints the stack trace and
   * returns null instead of throwing, so callers receive null rather than an error.
   */
  protected static final byte[] getBytes(Object obj) {
   byte[] result;

   try {
    ByteArrayOutputStream sos= new ByteArrayOutputStream();
    // Instantiating an ObjectOutputStream with the
    // ByteArrayOutputStream enables us to use the
    // writeObject() method of the ObjectOutputStream
    // class to serialize the object into a byte array.
    ObjectOutputStream oos=new ObjectOutputStream(sos);
    oos.writeObject(obj);
    // Closing the object stream flushes it, so toByteArray afterwards holds the complete
    // serialized form.
    oos.close();
    result = sos.toByteArray();
   } catch (IOException ie) {
    ie.printStackTrace();
    result = null;
   } catch ( Exception e) {
    e.printStackTrace();
    result = null;
   }
   return(result);
  }


  /**
    Builds a mining model.

    The model is persisted within the repository specified by the connection
    object.
   
    @param dmsConnection DMS connection object that defines user connection.
    @param buildData LocationAccessData object used to define location access
                     data for the build data set.
    @param pds Defines columns to read from tabular data object.
    @param buildSettingsName Name assigned to the build settings.
    @param modelName Name for the model to build.
    	
    @exception InvalidArgumentException One or more of the specified arguments
               are invalid.
    @exception SQLException A database error occurred.
    @exception IOException An I/O error occurred.
    @exception ODMException An ODM error occurred while building mining model.
  **/
    public static void build(Connection dmsConnection,
	      LocationAccessData buildData,
	      PhysicalDataSpecification pds,
	      String buildSettingsName,
	      String modelName
	     ) throws InvalidArgumentException, SQLException,
                  IOException, ODMException {
           // Returns only after the build procedure has finished and been committed.
           buildSynchronous(dmsConnection, buildData, pds, buildSettingsName,
	       modelName); 
  }

  /* The intermediate layer takes care of the building synchronously. */
 private static void buildSynchronous(Connection dmsConnection,
	       LocationAccessData buildData,
	       PhysicalDataSpecification pds,
	       String buildSettingsName,
	       String modelName
	 ) throws InvalidArgumentException, SQLException,
                  IOException, ODMException {
    if ((dmsConnection == null) || (buildData == null) ||
      (pds == null) || (buildSettingsName == null) || (modelName== null)) {

	 Object[] args={null};
	 if (dmsConnection == null) {
	   args[0]= new String("dmsConn");
	 } else if (buildData == null ) {
	   args[0] = new String("buildData");
	 } else if (pds == null) {
	   args[0] = new String("pds");
	 }
	 else if (buildSettingsName == null) {
	   // A null buildSettingsName is reported as "settings", the same label used when validating
	   // it.
	   args[0] = new String("settings");
	 } else {
	   args[0] = new String("modelName");
	 }
	 InvalidArgumentException ie = new InvalidArgumentException
	   (Integer.parseInt("41001"),args);
	  if ( dmsConnection != null )
	  {
	    logODMException(dmsConnection.getDBConnection(), m_module_id,
	      ".build()", "41001", ie, dmsConnection.getLocale());
	  }
	 	  throw ie;
      }
        StringCheck stringCheck = MiningObject.getStringCheck();

        stringCheck.checkChar64(buildSettingsName,"settings");

	    stringCheck.checkChar64(modelName,"modelName");

        RAW pdsraw = null;
        java.sql.Connection connection = null;
        OracleCallableStatement ocs = null;

        try {
		// Get raw data.
	        connection = dmsConnection.getDBConnection();
	        pdsraw = MiningObject.getRaw(pds.serialize());

		// Prepare the statement for the PL/SQL Stored procedure.
		ocs = (OracleCallableStatement)
	       connection.prepareCall(DMT_ODM.BUILDSYNCHRONOUS);
		//Set the parameters for the stored procedure.
		int i=1;
		ocs.setString(i++, buildData.getSchema());
		ocs.setString(i++, buildData.getObjectName());
		ocs.setRAW(i++,pdsraw);

		ocs.setString(i++, buildSettingsName);
		ocs.setString(i++, modelName);

		// Call the stored Procedure.
		ocs.execute();

		ocs.close();
		connection.commit();

	} catch (SQLException sqle) {
	    String s = sqle.getMessage();
	    System.out.println("Exc:"+ s);
	    sqle.printStackTrace();
	    MiningObject.logException(dmsConnection.getDBConnection(), m_module_id,
	        ".build()", sqle);
	    throw (sqle);
	}
}

  /**
   * JDBC call escapes for the model procedures. Each placeholder count must equal the number of
   * parameters bound by the caller.
   */
  interface DMT_ODM {
    public static final String BUILD =
     "{ call DMT_ODM.BUILD( ?,?,?,?,?,?,?,?) }";
    public static final String BUILDSYNCHRONOUS =
     "{ call DMT_ODM.BUILDSYNCHRONOUS( ?,?,?,?,?) }";
    public static final String TEST =
     "{ call DMT_ODM.TEST( ?,?,?,?,?,?,?,?) }";
    public static final String TESTSYNCHRONOUS =
     "{ call DMT_ODM.TESTSYNCHRONOUS( ?,?,?,?,?) }";
  }

  private static final int NUMBER_TYPE = 2;

  /**
    Returns the list of mining models available in the 
    repository.

    @param dmsConn the DMS Connection object
    @return a list of model names.

    @exception SQLException a database error occurred.
  **/
  public static String[] listContents(Connection dmsConn)
    throws SQLException {
    return LocatableObject.listContentsInternal(dmsConn, tableName);
  }
  
  
  
  /**
    Returns a list of model names that are created between the
    specified timeframe.

    @param dmsConn the DMS Connection object.
    @param beginDate specified from date.
    @param endDate specified to date.
    @return a list containing model names.
    @exception SQLException a database error occured.
  **/
  
  public static String[] listContents(Connection dmsConn, Date beginDate,
    Date endDate) throws SQLException {
    return LocatableObject.listContentsInternal(dmsConn, tableName,
      beginDate, endDate);
  }

  
  
  /**
    Returns a list of machine learning model names based on the given
    mining function, algorithm, and the timeframe selection.

    @param dmsConn the DMS Connection object.
    @param function specified mining function.
    @param algorithm specified mining algorithm.
    @param beginDate specified from date.
    @param endDate specified to date.
    @return a list containing ML names.
    @exception SQLException a database error occured.
  **/
  
  public static String[] listContents(Connection dmsConn,
    MiningFunction function, MiningAlgorithm algorithm, Date beginDate,
    Date endDate) throws SQLException {
    // function and algorithm are dereferenced, so passing null throws NullPointerException.
    return LocatableObject.listContentsInternal(dmsConn, tableName,
      function.getEnum(), algorithm.getEnum(), beginDate,
      endDate);
  }

  
  
  /**
    Returns the list of machine learning model names
    based on the given mining function and algorithm.

    @param dmsConn the DMS Connection object.
    @param function specified model function.
    @param algorithm specified model algorithm.
    @return a list containing model names.
    @exception SQLException a database error occured.
  **/
  
  public static String[] listContents(Connection dmsConn,
    MiningFunction function, MiningAlgorithm algorithm)
	throws SQLException {
    // function and algorithm must not be null here either.
    return LocatableObject.listContentsInternal(dmsConn, tableName,
	  function.getEnum(), algorithm.getEnum());

  }

  
  
  /**
    Removes the ML model specified by the model name from the
    repository.

    @param dms the DMS Connection object.
    @param modelname the model name.

    @exception SQLException a database error occured.
    @exception MiningObjectException an error occurred while accessing a mining object.
    @exception InvalidArgumentException one or more of the specified arguments are invalid.
    @exception ODMException an ODM error occurred.
  **/
  
  public static void remove(Connection dms, String modelname)
    throws SQLException, MiningObjectException,
	   InvalidArgumentException, ODMException {

    if ((dms == null) || (modelname == null)) {
    	  Object[] args={null};
	  if (dms == null) 
	     args[0]= new String("dmsConn");
	  else 
	     args[0] = new String("modelName");
	  InvalidArgumentException ie = new InvalidArgumentException
	    (Integer.parseInt("41001"),args);
	   if ( dms != null )
	   {
	     logODMException(dms.getDBConnection(), m_module_id,
	       ".remove()", "41001", ie, dms.getLocale());
	   }
	   	   throw ie;
     }
 
    StringCheck stringCheck = MiningObject.getStringCheck();
    stringCheck.checkChar64(modelname,"modelName");

    // Runs only after both arguments are non-null and the name has passed checkChar64.
    LocatableObject.removeInternal(dms, tableName, modelname);
  }

  
  /**
   * Sets the name directly, without the null and checkChar64 validation applied elsewhere.
   */
  public void setModelNameForMig(String name) {
          modelName = name;
  }

}
