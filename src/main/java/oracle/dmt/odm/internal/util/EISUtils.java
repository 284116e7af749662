package oracle.dmt.odm.internal.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.Category;
import oracle.dmt.odm.CategoryMatrix;
import oracle.dmt.odm.DataFormatType;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMConnection;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.PriorProbabilities;
import oracle.dmt.odm.data.Attribute;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.data.TransactionalDataSpecification;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.settings.algorithm.AdaptiveBayesNetworkSettings;
import oracle.dmt.odm.settings.algorithm.KMeansAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.algorithm.OClusterAlgorithmSettings;
import oracle.dmt.odm.settings.function.AssociationRulesFunctionSettings;
import oracle.dmt.odm.settings.function.AttributeImportanceFunctionSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.settings.function.ClusteringFunctionSettings;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;
import oracle.dmt.odm.settings.function.SupervisedFunctionSettings;
import oracle.dmt.odm.transformation.CategoricalDiscretization;
import oracle.dmt.odm.transformation.DiscretizationSpecification;
import oracle.dmt.odm.transformation.NumericalDiscretization;
import oracle.dmt.odm.transformation.Transformation;
import oracle.gss.util.NLSLocale;
import oracle.jdbc.driver.OracleCallableStatement;

/**
 * A class containing utility methods
 */
public class EISUtils extends MiningObject {
	/**
	 * Monitor used only by formUniqueName.
	 */
	private static Object lockObj = new Object();
	private static String m_moduleID = "oracle.dmt.odm.internal.util.EISUtils";
	/**
	 * MIN, MAX, DEV and CNT index the Object[4] stats arrays built in createClusterBinTables and
	 * read by the bin builders.
	 */
	private static int MIN = 0;
	private static int MAX = 1;
	private static int DEV = 2;
	private static int CNT = 3;
	private static final int MAX_SAMPLE_SIZE = 100000;
	/**
	 * Passed to the statistics procedures as the minimum sample size.
	 */
	private static final int MIN_SAMPLE_SIZE = 30;
	
    /**
     * Call strings for the transformation package. Each one's placeholder count must equal the
     * number of parameters its caller binds, in the same order.
     */
    interface ODM_MINING_TRANSFORMATION {
        final String REVERSE_PIVOT = "{ call ODM_MINING_TRANSFORMATION.REVERSE_PIVOT( ?,?,?,?,?,?,?,?,?) }" ;
        final String PREPARE_2D = "{ call ODM_MINING_TRANSFORMATION.PREPARE_2D( ?,?,?,?,?,?,?,?,?,?,?,?,? ) }" ;
        final String PIVOT = "{ call ODM_MINING_TRANSFORMATION.PIVOT( ?,?,?,?,?,?,?,?,?,?,?,? ) }" ;
        final String PREPARE_TX = "{ call ODM_MINING_TRANSFORMATION.PREPARE_TX( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? ) }" ;
    	final String PREPARE_PRIORS = "{ call ODM_MINING_TRANSFORMATION.PREPARE_PRIORS( ?,?,?,?,?) }" ;
    	final String PREPARE_COST_MATRIX = "{ call ODM_MINING_TRANSFORMATION.PREPARE_COST_MATRIX( ?,?,?,?,?) }" ;
    	final String NUMERICAL_STAT_2D = "{ call ODM_MINING_TRANSFORMATION.NUMERICAL_STAT_2D( ?,?,?,?,?,?,?) }" ;
    	final String NUMERICAL_STAT_TX = "{ call ODM_MINING_TRANSFORMATION.NUMERICAL_STAT_TX( ?,?,?,?,?,?,?,?,?,?,?) }" ;

    }

	/** public static fields (e.g.: constants)  **/
	public static final String SEQUENCE_ID = "SEQUENCE_ID";
	/**
	 * Column name of the single-column active attribute table.
	 */
	public static final String ATTRIBUTE_NAME = "ATTRIBUTE_NAME";
	public static final String ATTRIBUTE_VALUE = "VALUE";


	/**
	 * Calls the reverse pivot procedure on a source table
	 * @param		java.sql.Connection 
	 * @param       String        sTransformedTableName
	 * @param       String        sMiningDataTableName: Source table
	 * @param       MiningFunctionSettings mfsObj
	 * @param       MiningAttribute[]    maSortedMiningAttributes
	 * @param       Attribute[]    aAliasAttributes
	 * @param       Category[]      aTargetValues
	 * @param       String     sTargetListName
	 * @param       String     sActiveAttributeTableName
	 * @param       String     sSourceAttributeTableName
	 * @param       String     sTransactionalDataTableName : Source transactional table
	 * @param       String     sequenceName                : Source sequence/transaction column
	 * @param       String     attributeName               : Source attribute column
	 * @param       String     attributeValue              : Source attribute value
	 * @exception   IvalidArgumentException
	 * @exception   SQLException
	 */
	public static void reversePivot(java.sql.Connection jdbcConn,
									String sTransformedTableName,
									String sMiningDataTableName,
									MiningFunctionSettings mfsObj,
									MiningAttribute[] maSortedMiningAttributes,
									Attribute[] aAliasAttributes,
									Category[] aTargetValues,
									String sTargetListName,
									String sActiveAttributeTableName,
									String sSourceAttributeTableName,
									String sTransactionalDataTableName,
									String sequenceID,
									String sequenceName,
									String attributeName,
									String attributeValue)
									throws InvalidArgumentException, SQLException{

		String[] aExceptionParam = null;
		String[] asInvalidArgument = null;
		boolean bInvalidArgument = false;

        // Only the first null argument found is reported. sTransformedTableName, sequenceID and
        // the alias and target arguments are not checked.
        if (mfsObj == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "MiningFunctionSettings mfsObj";
        }
        else if (sMiningDataTableName == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "String sMiningDataTableName";
        }
        else if (sActiveAttributeTableName == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "String sActiveAttributeTableName";
        }
        else if (sTransactionalDataTableName == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "String sTransactionalDataTableName";
        }
        else if (sequenceName == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "String sequenceName";
        }
        else if (attributeName == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "String attributeName";
        }
        else if (attributeValue == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "String attributeValue";
        }
		// throw invalid argument exception if called with null object references
		if (bInvalidArgument) {
			InvalidArgumentException iaObj = new InvalidArgumentException(
					Integer.parseInt("41001"), asInvalidArgument);
			logODMException(jdbcConn, m_moduleID,
					".reversePivot()", "41001", iaObj, aExceptionParam);
			throw iaObj;
		}

		// Targets are left out of the active attributes. If none remain, the failure is reported
		// as 42206 with the settings name.
		MiningAttribute[] maActiveMiningAttributes = getActiveMiningAttributes(mfsObj, true);

		if (maActiveMiningAttributes== null || maActiveMiningAttributes.length == 0){
			aExceptionParam = new String[1];
			aExceptionParam[0] = mfsObj.getName();
			InvalidArgumentException iaObj = new InvalidArgumentException(
					Integer.parseInt("42206"), aExceptionParam);
			logODMException(jdbcConn, m_moduleID,
					".reversePivot()", "42206", iaObj, null);
			throw iaObj;
		}

		// Populate the source (active) and transformed attribute tables and the target value list in the DB
		createInputTables(jdbcConn,
						 maActiveMiningAttributes,
					     maSortedMiningAttributes,
						 aAliasAttributes,
						 aTargetValues,
						 sTargetListName,
						 sActiveAttributeTableName,
						 sSourceAttributeTableName);

		// call reverse pivot
		OracleCallableStatement oraCall = null;

		try	{
			oraCall = (OracleCallableStatement)
				jdbcConn.prepareCall(ODM_MINING_TRANSFORMATION.REVERSE_PIVOT);
			// Binding order must match the 9 placeholders of REVERSE_PIVOT.
			int iParOrdinal = 1;
			setStringValue(oraCall, iParOrdinal++, sTransformedTableName);
			setStringValue(oraCall, iParOrdinal++, sMiningDataTableName);
			setStringValue(oraCall, iParOrdinal++, sActiveAttributeTableName);
			setStringValue(oraCall, iParOrdinal++, sSourceAttributeTableName);
			setStringValue(oraCall, iParOrdinal++, sTransactionalDataTableName);
			setStringValue(oraCall, iParOrdinal++, sequenceID);
			setStringValue(oraCall, iParOrdinal++, sequenceName);
			setStringValue(oraCall, iParOrdinal++, attributeName);
			setStringValue(oraCall, iParOrdinal++, attributeValue);		
			
            // DEBUG
            Trace(jdbcConn, "About to execute ODM_MINING_TRANSFORMATION.REVERSE_PIVOT.");
			// The timestamp only feeds the elapsed time written to the trace after execute.
			Date timeStamp = EISUtils.clock();
				
			oraCall.execute();
			
			// DEBUG
			StringBuffer sb = new StringBuffer();
			sb.append("Successfully excuted ");
			sb.append("ODM_MINING_TRANSFORMATION.REVERSE_PIVOT. ");
			sb.append(EISUtils.clock(timeStamp));
			Trace(jdbcConn, sb.toString());
			
        }
        catch (SQLException sq) {
			logException(jdbcConn, m_moduleID, ".reversePivot()", sq);
			throw sq;
		}
		catch (Exception oe) {
			// Failures that are not SQLException are logged and rethrown as SQLException carrying
			// only the message.
			logException(jdbcConn, m_moduleID, ".reversePivot()", oe);
			throw new SQLException(oe.getLocalizedMessage());
		}
		finally	{
		    oraCall.close();
		}

	} //reversePivot

	/**
	 * Pivots a source table
	 * 
	 * This method creates 3 tables: 'sActiveAttributeTableName', 'sTargetListName'(when target values are given), and 'sSourceAttributeTableName'(optional)
	 * 
	 * @param		java.sql.Connection 
	 * @param       String        sTransformedTableName
	 * @param       String        sMiningDataTableName: source table
	 * @param       MiningFunctionSettings mfsObj
	 * @param       MiningAttribute[]    maSortedMiningAttributes
	 * @param       Attribute[]    aAliasAttributes
	 * @param       Category[]      aTargetValues
	 * @param       String     sTargetListName
	 * @param       String     sActiveAttributeTableName
	 * @param       String     sSourceAttributeTableName
	 * @param       String     sTransactionalDataTableName : Destination transactional table
	 * @param       String     sequenceName     : Source sequence/transaction column
	 * @param       String     attributeName    : Source attribute column
	 * @param       String     attributeValue   : Source attribute value
	 * @param		String nonAlignedSourceTable    : (optional) table containing attributes not aligned with source data
	 * @param		String nonAlignedSourceAliasCol : (optional) alias column for 'nonAlignedSourceTable'
	 * @param		String nonAlignedAliasTable     : (optional) table containing alias values for the
	 *                                                attributes from 'nonAlignedSourceTable'
	 * @exception   IvalidArgumentException
	 * @exception   SQLException
	 */
	public static void pivot(java.sql.Connection jdbcConn,
							 String sTransformedTableName,
							 String sMiningDataTableName,
							 MiningFunctionSettings mfsObj,
							 MiningAttribute[] maSortedMiningAttributes,
							 Attribute[] aAliasAttributes,
							 Category[] aTargetValues,
							 String sTargetTableName,
							 String sActiveAttributeTableName,
							 String sSourceAttributeTableName,
							 String sTransactionalDataTableName,
							 String sequenceID,
							 String sequenceName,							 
							 String attributeName,
							 String attributeValue,
							 String nonAlignedSourceTable,			// optional
							 String nonAlignedSourceAliasCol,      // optional
							 String nonAlignedAliasTable)			// optional
							 			 			
							 throws InvalidArgumentException, SQLException{

		String[] aExceptionParam = null;
		String[] asInvalidArgument = null;
		boolean bInvalidArgument = false;

        if (mfsObj == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "MiningFunctionSettings mfsObj";
        }
        else if (sMiningDataTableName == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "String sMiningDataTableName";
        }
        else if (sActiveAttributeTableName == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "String sActiveAttributeTableName";
        }
        else if (sTransactionalDataTableName == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "String sTransactionalDataTableName";
        }
        else if (sequenceName == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "String sequenceName";
        }
        else if (attributeName == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "String attributeName";
        }
        else if (attributeValue == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "String attributeValue";
        }
		// throw invalid argument exception if called with null object references
		if (bInvalidArgument) {
			InvalidArgumentException iaObj = new InvalidArgumentException(
					Integer.parseInt("41001"), asInvalidArgument);
			logODMException(jdbcConn, m_moduleID,
					".pivot()", "41001", iaObj, aExceptionParam);
			throw iaObj;
		}

		MiningAttribute[] maActiveMiningAttributes = getActiveMiningAttributes(mfsObj, true);

		if (maActiveMiningAttributes== null || maActiveMiningAttributes.length == 0){
			aExceptionParam = new String[1];
			aExceptionParam[0] = mfsObj.getName();
			InvalidArgumentException iaObj = new InvalidArgumentException(
					Integer.parseInt("42206"), aExceptionParam);
			logODMException(jdbcConn, m_moduleID,
					".reversePivot()", "42206", iaObj, null);
			throw iaObj;
		}

		// Populate the source (active) and transformed attribute tables and the target value list in the DB
		createInputTables(jdbcConn,
						 maActiveMiningAttributes,
					     maSortedMiningAttributes,
						 aAliasAttributes,
						 aTargetValues,
						 sTargetTableName,
						 sActiveAttributeTableName,
						 sSourceAttributeTableName);

		// createInputTables builds the source attribute table only when sorted attributes exist.
		// Without them, the table name and sequence id are sent to the procedure as null.
		if (maSortedMiningAttributes == null || maSortedMiningAttributes.length == 0) {
			sSourceAttributeTableName = null;
			sequenceID = null;
		}
		// call pivot procedure
		OracleCallableStatement oraCall = null;

		try	{
			oraCall = (OracleCallableStatement)
				jdbcConn.prepareCall(ODM_MINING_TRANSFORMATION.PIVOT);

			// Binding order must match the 12 placeholders of PIVOT. The three non-aligned
			// arguments come last and may be null.
			int iParOrdinal = 1;
			setStringValue(oraCall, iParOrdinal++, sTransformedTableName);
			setStringValue(oraCall, iParOrdinal++, sMiningDataTableName);
			setStringValue(oraCall, iParOrdinal++, sActiveAttributeTableName);
			setStringValue(oraCall, iParOrdinal++, sSourceAttributeTableName);
			setStringValue(oraCall, iParOrdinal++, sTransactionalDataTableName);
			setStringValue(oraCall, iParOrdinal++, sequenceID);
			setStringValue(oraCall, iParOrdinal++, sequenceName);
			setStringValue(oraCall, iParOrdinal++, attributeName);
			setStringValue(oraCall, iParOrdinal++, attributeValue);		
			setStringValue(oraCall, iParOrdinal++, nonAlignedSourceTable);
			setStringValue(oraCall, iParOrdinal++, nonAlignedSourceAliasCol);
			setStringValue(oraCall, iParOrdinal++, nonAlignedAliasTable);
			
			// DEBUG
            Trace(jdbcConn, "About to execute ODM_MINING_TRANSFORMATION.PIVOT.");
			Date timeStamp = EISUtils.clock();
			
			oraCall.execute();
			
			// DEBUG
			StringBuffer sb = new StringBuffer();
			sb.append("Successfully excuted ");
			sb.append("ODM_MINING_TRANSFORMATION.PIVOT.");
			sb.append(EISUtils.clock(timeStamp));
			Trace(jdbcConn, sb.toString());
				
				
        }
        catch (SQLException sq) {
			Trace(jdbcConn,"Exception in EISUtil.pivot():"+sq.getMessage());
			throw sq;
		}
		catch (Exception oe) {
			Trace(jdbcConn,"Exception in EISUtil.pivot():"+oe.getMessage());
			throw new SQLException(oe.getLocalizedMessage());
		}
		finally	{
		    oraCall.close();
		}

	} //pivot

	/**
	 * Creates the active attribute table, the target value list, and the sorted source attribute table
	 * 
	 * @param 		java.sql.Connection jdbcConn,
	 * @param       MiningAttribute[]    maActiveMiningAttributes: interested active attributes
	 * @param       Category[]      aTargetValues
	 * @param       String     sTargetListName
	 * @param       String     sActiveAttributeTableName
	 * @param       String     sSourceAttributeTableName
	 * @exception   SQLException
	 */
	private static void createInputTables(java.sql.Connection jdbcConn,
										 MiningAttribute[] maActiveMiningAttributes,
										 MiningAttribute[] maSortedMiningAttributes,
										 Attribute[] aAliasAttributes,
										 Category[] aTargetValues,
										 String sTargetListName,
										 String sActiveAttributeTableName,
										 String sSourceAttributeTableName) throws SQLException {

		// populate the active attribute table with list of active attributes
		createTable(jdbcConn,
					sActiveAttributeTableName,
					maActiveMiningAttributes);

		// populate the target list name table
		if (aTargetValues != null &&
			sTargetListName != null	)	{
				// The target list table is created only when both the values and the name are
				// given. An empty value array still creates no table.
				createTable(jdbcConn,
							sTargetListName,
							aTargetValues);
		}
		// populate the sorted attribute column table
		if (maSortedMiningAttributes != null &&
			maSortedMiningAttributes.length > 0) {
				// Without sorted attributes, no source attribute table is created.
				createSourceAttrTable(jdbcConn,
									  sSourceAttributeTableName,
									  maSortedMiningAttributes,
									  aAliasAttributes);
		}
	}
	
	/**
	 * Creates the a table for the given List of MiningAttribute 
	 * Create the table sTableName, which contains the list of active attributes
	 * @param 		java.sql.Connection jdbcConn,
	 * @param       MiningAttribute[]    aActiveMiningAttributes
	 * @exception   SQLException
	 */
	private static void createTable(java.sql.Connection jdbcConn,
									String sTableName,
									MiningAttribute[] aActiveMiningAttributes) throws SQLException {

		// A null list creates no table.
		if (aActiveMiningAttributes == null) {
			return;
		}

		int size = aActiveMiningAttributes.length;
		String[] as = new String[size];

		for (int i = 0; i < size; ++i) {
			// Only attribute names are stored, in a VARCHAR2(64) ATTRIBUTE_NAME column.
			as[i] = aActiveMiningAttributes[i].getName();
		}
		createTable(jdbcConn,
					sTableName,
					as,
					EISUtils.ATTRIBUTE_NAME,
					"VARCHAR2(64)") ;
	}

	/**
	 * Creates a table for a given list of Category (used as the target values)

	 *	@param	java.sql.Connection jdbcConn,
     * @param   String      sTargetValueListName
	 * @param   Category[]	aTargetValues
	 * @exception   SQLException
	 */
	private static void createTable(java.sql.Connection jdbcConn,
									String sTargetValueListName,
									Category[] aTargetValues) throws SQLException {
		// An empty array creates no table; a null array is not accepted here.
		int size = aTargetValues.length;

		if (size > 0) {
			String[] as = null;
			String sColumnName = new String("TARGET_VALUE");
			String sColumnDefinition = null;	
			// The column type is chosen from the first target value only: NUMBER for int,
			// VARCHAR2(64) otherwise. All values are still bound as strings.
			if (DataType.intType.isEqual( aTargetValues[0].getDataType())){
				sColumnDefinition = new String("NUMBER");
			}
			else{
				sColumnDefinition = new String("VARCHAR2(64)");
			}
			as = new String[size];
			for (int i = 0; i < size; ++i) {
				as[i] = aTargetValues[i].getValue();
			}
			createTable(jdbcConn,
						sTargetValueListName,
						as,
						sColumnName,
						sColumnDefinition) ;
		}
		else {
			return;
		}
	}

	/**
	 * Create the table sTableName with a single column and insert the given values
	 *
	 * @param	java.sql.Connection jdbcConn,
	 * @param   String     sTableName
     * @param   String      sColumnName
	 * @param   String[]	as
	 * @exception   SQLException
	 */
	private static void createTable( java.sql.Connection jdbcConn,
									 String sTableName,
									 String[] as,
									 String sColumnName,
									 String sColumnDefinition) throws SQLException{

		// Single-column table. Values are inserted one row each, in array order, with duplicates
		// kept.
		String sCreateTableSQL = new StringBuffer()
			.append("CREATE TABLE ")
			.append(sTableName)
			.append(" (\n")
			.append(sColumnName)
			.append(" ")
			.append(sColumnDefinition)
			.append(")")
			.toString();

		String sInsertTableSQL = new StringBuffer()
			.append("INSERT INTO ")
			.append(sTableName)
			.append(" VALUES (?)")
			.toString();

		Statement stmt    = null;
		PreparedStatement pstmt = null;

		try{
			stmt = jdbcConn.createStatement();
			stmt.execute(sCreateTableSQL);
			// commit before inserting
			jdbcConn.commit();

			int size = as.length;
			for (int i = 0; i < size; i++) {
				// A new statement is prepared and closed for every row.
				pstmt = jdbcConn.prepareStatement(sInsertTableSQL);
				pstmt.setString(1, as[i]);
				pstmt.executeUpdate();
				pstmt.close();
			}
			// Commits the inserted rows before the caller goes on to run the transformation
			// procedures.
			jdbcConn.commit();
		}
		catch (SQLException sq) {
			throw sq;
		}
		finally{
			if (stmt != null) stmt.close();
			if (pstmt != null) pstmt.close();
		}
	}
	/**
	 * Create the table sTableName, which contains two columns:
     * The first one is 'ATTRIBUTE_NAME', the second one is ALIAS_NAME,
     * which is the attribute name to be used in the alias column in the
     * user's view
	 * @param	java.sql.Connection jdbcConn,
	 * @param   String       sTableName
	 * @param   Attribute[]  maSortedMiningAttributes: attributes from the source table
	 * @param   Attribute[]	 aAliasAttributes: attributes to be used in the alias column
	 * @exception   SQLException
	 */
	private static void createSourceAttrTable( java.sql.Connection jdbcConn,
						 					   String sTableName,
						 					   MiningAttribute[] maSortedMiningAttributes,
						 					   Attribute[] aAliasAttributes
						 					   ) throws SQLException
	{

		// Both name columns here are VARCHAR2(30), narrower than the 64 used for the active
		// attribute table.
		String sCreateTableSQL = new StringBuffer()
			.append("CREATE TABLE ")
			.append(sTableName)
			.append(" (\n")
			.append("ATTRIBUTE_NAME VARCHAR2(30), ALIAS_NAME VARCHAR2(30) )")
			.toString();

		String sInsertTableSQL = new StringBuffer()
			.append("INSERT INTO ")
			.append(sTableName)
			.append(" VALUES (?, ?)")
			.toString();

		Statement stmt    = null;
		PreparedStatement pstmt = null;

		try{
			stmt = jdbcConn.createStatement();
			stmt.execute(sCreateTableSQL);
			// commit before inserting
			jdbcConn.commit();

			// DEBUG
            EISUtils.clock();

            int size = maSortedMiningAttributes.length;
			for (int i = 0; i < size; i++) {
				pstmt = jdbcConn.prepareStatement(sInsertTableSQL);
				// Row i pairs sorted attribute i with alias attribute i, so the alias array must
				// be at least as long as the sorted one. A null alias list or a null alias name
				// falls back to the source attribute name.
				pstmt.setString(1, maSortedMiningAttributes[i].getName());
				// take care of the case where there is no alias attribute list passed in
				if (aAliasAttributes == null ||
					aAliasAttributes[i].getName() == null) {
					pstmt.setString(2, maSortedMiningAttributes[i].getName());
				}
				else		{
					pstmt.setString(2, aAliasAttributes[i].getName());
				}
				pstmt.executeUpdate();
				pstmt.close();

				// DEBUG
            	if (i % 500 == 0) {
            		// Traces at rows 0, 500, 1000 and so on.
            		Trace(jdbcConn,"Inserted " + i +" attributes.");
            	}
			}
			jdbcConn.commit();
		}
		catch (SQLException sq) {
			Trace(jdbcConn,"Exception in EISUtil.createSourceAttrTable():"+sq.getMessage());
			throw sq;
		}
		finally{
			if (stmt != null) stmt.close();
			if (pstmt != null) pstmt.close();
		}
	}
	


	/**
	 * Creates the cost matrix table.
	 * 
	 * @param	Connection java.sql.Connection.
	 * @param   String       sTableName
	 */
	private static void createCostMatrixTable( java.sql.Connection jdbcConn,
						 					   String sTableName,
						 					   CategoryMatrix costMatrix) throws SQLException, ODMException
	{

		String sCreateTableSQL = new StringBuffer()
			.append("CREATE TABLE ")
			.append(sTableName)
			.append(" (\n")
			.append("PREDICTED_TARGET_VALUE VARCHAR2(30), ")
			.append("ACTUAL_TARGET_VALUE VARCHAR2(30), ")
			.append("COST NUMBER")
			.append(" )")
			.toString();

		String sInsertTableSQL = new StringBuffer()
			.append("INSERT INTO ")
			.append(sTableName)
			.append(" VALUES (?, ?, ?)")
			.toString();

		Statement stmt    = null;
		PreparedStatement pstmt = null;

		try{
			stmt = jdbcConn.createStatement();
			stmt.execute(sCreateTableSQL);
			// commit before inserting
			jdbcConn.commit();

			// DEBUG
            EISUtils.clock();
			
			// One row per matrix cell, so a 3 by 3 matrix yields 9 rows. Row values go to
			// PREDICTED_TARGET_VALUE and column values to ACTUAL_TARGET_VALUE. Costs are bound as
			// float.
			Category[] rowValues = costMatrix.listRowValues();
			Category[] colValues = costMatrix.listColumnValues();

			for (int i = 0; i < rowValues.length; i++) {
				for (int j = 0; j < colValues.length; j++) {
					pstmt = jdbcConn.prepareStatement(sInsertTableSQL);
					pstmt.setString(1, rowValues[i].getValue());
					pstmt.setString(2, colValues[j].getValue());
					pstmt.setFloat(3, costMatrix.getValue(rowValues[i], colValues[j]));
					pstmt.executeUpdate();
					pstmt.close();
	
					// DEBUG
	            	if (i % 500 == 0) {
	            		Trace(jdbcConn,"Inserted " + i +" attributes.");
	            	}
				}
			}
			
			jdbcConn.commit();
		}
		catch (SQLException sq) {
			Trace(jdbcConn,"Exception in EISUtil.createCostMatrixTable():"+sq.getMessage());
			throw sq;
		}
		finally{
			if (stmt != null) stmt.close();
			if (pstmt != null) pstmt.close();
		}
	}
	
	/**
	 * Creates the prior probabilties table.
	 * 
	 * @param	Connection java.sql.Connection.
	 * @param   String       sTableName
	 */
	private static void createPriorProbabilitiesTable( java.sql.Connection jdbcConn,
						 					   String sTableName,
						 					   PriorProbabilities priors) throws SQLException, ODMException
	{

		String sCreateTableSQL = new StringBuffer()
			.append("CREATE TABLE ")
			.append(sTableName)
			.append(" (\n")
			.append("TARGET_VALUE VARCHAR2(30), ")
			.append("P NUMBER")
			.append(" )")
			.toString();

		String sInsertTableSQL = new StringBuffer()
			.append("INSERT INTO ")
			.append(sTableName)
			.append(" VALUES (?, ?)")
			.toString();

		Statement stmt    = null;
		PreparedStatement pstmt = null;

		try{
			stmt = jdbcConn.createStatement();
			stmt.execute(sCreateTableSQL);
			// commit before inserting
			jdbcConn.commit();

			// DEBUG
            EISUtils.clock();

			// One row per target value, with its prior bound as float in P.
			Category[] values = priors.listTargetValues();
		
			for (int i = 0; i < values.length; i++) {
				pstmt = jdbcConn.prepareStatement(sInsertTableSQL);
				pstmt.setString(1, values[i].getValue());
				pstmt.setFloat(2, priors.getValue(values[i]));
				pstmt.executeUpdate();
				pstmt.close();

				// DEBUG
            	if (i % 500 == 0) {
            		Trace(jdbcConn,"Inserted " + i +" attributes.");
            	}
			}
			
			jdbcConn.commit();
		}
		catch (SQLException sq) {
			Trace(jdbcConn,"Exception in EISUtil.createPriorProbabilitiesTable():"+sq.getMessage());
			throw sq;
		}
		finally{
			if (stmt != null) stmt.close();
			if (pstmt != null) pstmt.close();
		}
	}
		
	/**
	 * Never throws: failures, such as a missing table, are only traced, which lets cleanup code
	 * call it unconditionally. Null or empty names are ignored. Being static synchronized, it
	 * shares the class monitor with dropView.
	 */
	public static synchronized void dropTable(java.sql.Connection jdbcConn, String tabName){
		if (tabName == null || 0 == tabName.length())
			return;
		try {
			Statement stmt = jdbcConn.createStatement();
			stmt.executeUpdate("DROP TABLE " + tabName);
			stmt.close();
		    jdbcConn.commit();
		} catch (Exception e) {
			Trace(jdbcConn, "Exception in EISUtil.dropTable():"+e.getMessage());
	    }
	}
	
	/**
	 * Never throws: failures are only traced. Null or empty names are ignored.
	 */
	public static synchronized void dropView(java.sql.Connection jdbcConn, String tabName){
		if (tabName == null || 0 == tabName.length())
			return;
		try {
			Statement stmt = jdbcConn.createStatement();
			stmt.executeUpdate("DROP VIEW " + tabName);
			stmt.close();
		    jdbcConn.commit();
		} catch (Exception e) {
			Trace(jdbcConn, "Exception in EISUtil.dropView():"+e.getMessage());
	    }
	}

	/**
	 * The name is baseName followed by the 15-character timestamp MMddyyHHmmssSSS. Each call first
	 * waits about 1 ms on lockObj, so a following call from the same thread reads a later
	 * millisecond.
	 */
	public static String formUniqueName(String baseName){
		synchronized(lockObj) {
	    // create a unique & non-conflicting name
	    try {
		lockObj.wait(1L);
	    }
	    catch (Exception ex) {
		//ignore
	    }
	    SimpleDateFormat formatter = new SimpleDateFormat ("MMddyyHHmmssSSS");
	    String strDate = formatter.format (new Date ());
	    String newName = new String(baseName + strDate);
	    // Over 30 characters, the base is cut so that base plus timestamp is exactly 30. A
	    // 20-character base keeps its first 15 characters.
	    if (newName.length() > 30) {
		// Name got too long, must truncate
		int mlen = 30 - strDate.length();
		newName = baseName.substring(0,mlen) + strDate;
	    }
	    return newName;
	    }
	}
	
	/**
	 * Form a unique, non conflicting name with the following components in this order:
	 *    @param	base: The given name the user 
	 * @return String: The table or view name
	 * It is a string composed of the following fields:
	 * 1. The base name
	 * 2. The current database date
	 * 3. A unique id, which is used to guard against name conflicts
	 */
	public static String formDBUniqueName(java.sql.Connection jdbcConn, String base)throws SQLException{
		// The name is base, then the database date, then "_" and an id from
		// ShareUtils.createUniqueId.
		String strDate = ShareUtils.getCurrentDBDate(jdbcConn);
		// append string format to base to create name for new object
		String newName = new String(base + strDate);

		int iLen = 0;

		try{
			iLen = ShareUtils.createUniqueId( jdbcConn );
			
		}
		catch (Exception ex) {
			Trace(jdbcConn, "Exception:" + ex.getLocalizedMessage());
			// If no id can be obtained, 0 is used as the suffix.
			iLen = 0;
		}

		// DEBUG
		Trace(jdbcConn, "UNIQUIE NAME 1:"+newName);
		newName = newName+"_"+Integer.toString(iLen);
		
	    if (newName.length() > 30) {
	    	// Name got too long, must truncate
		    String suffix = strDate + "_" + Integer.toString(iLen);
		    int mlen = 30 - suffix.length();
		    newName = base.substring(0,mlen) + suffix;
	    }
	    // DEBUG
	    Trace(jdbcConn, "UNIQUIE NAME:"+newName);
	    return newName;
	}
	
	/**
	 * Gets the list of active mining attributes based on the type of model 
	 * 
	 * @param	MiningFunctionSettings mfsObj
	 * @param boolean after : When true, the target attributes are left out;
	 *                        when false, they are appended to the predictors.
	 * @return MiningAttribute[] array of attributes
	 */
	private static MiningAttribute[] getActiveMiningAttributes(MiningFunctionSettings mfsObj,
																boolean after) {
		// Passing after = true drops the targets. For example, 3 predictors and 1 target give 3
		// attributes with after = true, and 4 with the target last when after = false. Both arrays
		// null, both empty, or settings of any other type give null.
		MiningAttribute[] aResultList = null;
		MiningAttribute[] aPredictors = null;
		MiningAttribute[] aTargets = null;

		if (mfsObj instanceof ClassificationFunctionSettings) {
            ClassificationFunctionSettings fs = (ClassificationFunctionSettings)mfsObj;
            aPredictors = fs.getPredictorAttributes();
            aTargets = fs.getTargetAttributes();

			if (aPredictors== null && aTargets== null){
				aResultList = null;
			}
			else if (aPredictors.length == 0 && aTargets.length == 0){
				aResultList = null;
			}
			else {
				//concatenate the lists
				int iLength = aPredictors.length;
				if (!after)
					iLength = iLength + aTargets.length;
				aResultList = new MiningAttribute[iLength];
				System.arraycopy(aPredictors, 0, aResultList, 0, aPredictors.length);
				if (!after) {
					System.arraycopy(aTargets, 0, aResultList,
									aPredictors.length, aTargets.length);
				}
			}
		}
		else if (mfsObj instanceof AttributeImportanceFunctionSettings) {
            AttributeImportanceFunctionSettings fs = (AttributeImportanceFunctionSettings)mfsObj;
            aPredictors = fs.getPredictorAttributes();
            aTargets = fs.getTargetAttributes();

			if (aPredictors== null && aTargets== null){
				aResultList = null;
			}
			else if (aPredictors.length == 0 && aTargets.length == 0){
				aResultList = null;
			}
			else {
				//concatenate the lists
				int iLength = aPredictors.length;
				if (!after)
					iLength = iLength + aTargets.length;
				aResultList = new MiningAttribute[iLength];
				System.arraycopy(aPredictors, 0, aResultList, 0, aPredictors.length);
				if (!after) {
					System.arraycopy(aTargets, 0, aResultList,
									aPredictors.length, aTargets.length);
				}
			}
		}
		else if (mfsObj instanceof AssociationRulesFunctionSettings) {
			AssociationRulesFunctionSettings fs = (AssociationRulesFunctionSettings)mfsObj;
			aResultList = fs.getActiveAttributes();
		}
		else if (mfsObj instanceof ClusteringFunctionSettings) {
            ClusteringFunctionSettings fs = (ClusteringFunctionSettings)mfsObj;
			aResultList = fs.getActiveAttributes();
		}
		else {
			aResultList = null;
		}

		return aResultList;

	}
	
	
	/**
	 * Query a table using a SELECT SQL query and return the results in a vector
	 * where each element is an array holding the column values of one row.
	 * @param	conn: Database connection handle
	 * @param	query: SQL query
	 * @return Vector vector of records from a table
	 * @exception	Exception
	 */
	public static Vector getVectorData(java.sql.Connection conn, String query) throws Exception{
		// Each row is an Object[] holding result set column i+1 at index i. An empty result gives
		// an empty Vector.
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);
			ResultSetMetaData metaData = rs.getMetaData();
			int numberOfColumns = metaData.getColumnCount();

			int rowCount = 0;
			Vector vTable = new Vector();
			while (rs.next()) {
				rowCount++;
				Object[] objectArray = new Object[numberOfColumns];
				for (int i=0; i<numberOfColumns; i++) {
				    objectArray[i] = rs.getObject(i+1);
				}
				vTable.addElement(objectArray);
			}
			rs.close();
			rs = null;
			stmt.close();
			stmt = null;
			return vTable;
		}
		catch (SQLException sq) {
			Trace(conn,"Exception in EISUtil.getVectorData():"+sq.getMessage());
			throw sq;
		}
		catch (Exception e) {
			Trace( conn, "Exception in EISUtil.getVectorData():"+e.getMessage());
			throw e;
		}		
	}

	/**
	 * Replace a substring with anther string
	 * @param	source: Source string
	 * @param	target: the substring to replace
	 * @param	replace: the actual string to use
	 * @return String String after replacing the "target" subsstring by the "replace" string
	 * @exception	Exception
	 */
	public static String getReplacedString(String source, String target, String replace)throws Exception{
		// Replace all occurrences of target by the replace string in the source
		StringBuffer sb = new StringBuffer();
		int idx = 0;
		int lastMatch = 0;
		// Matches do not overlap because the search resumes after each one. "aaa" with target "aa"
		// and replacement "b" gives "ba".
		while ((idx = source.indexOf(target, idx)) >=0) {
			sb.append(source.substring(lastMatch, idx));
			sb.append(replace);
			lastMatch = idx + target.length();
			idx += target.length();
		}
		sb.append(source.substring(lastMatch));
		return sb.toString();
	}

    /**
     * Whole days, truncated toward zero. An expiration 36 hours ahead gives 1, and 36 hours behind
     * gives -1.
     */
    public static long getDaysDifference(Date expirationDate, Date today) throws Exception{
    	// getTime returns time value in milliseconds: 60*60*24*1000 = 86400000 milliseconds in 1 day
		return (expirationDate.getTime() - today.getTime()) / 86400000;
	}

	/**
	 * Get the language and the territory of the given database and 
	 * convert them into a Locale Object.
	 * @param jdbcConn: DB connection
	 * @return Locale the locale corresponding to the given database, or null on failure
	 */
	public static Locale getDBLocale( java.sql.Connection jdbcConn )
    {
        NLSLocale nlsloc = null;
        String sLanguage = null;
        String sTerritory = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Locale nlslocale = null;
        try
        {
            // Reads the session's NLS_LANGUAGE and NLS_TERRITORY. A missing row leaves that part
            // null when it is passed to getJavaLocale.
            String query = "SELECT value FROM nls_session_parameters WHERE parameter = ?";
            String paramName = "NLS_LANGUAGE";
            ps = jdbcConn.prepareStatement(query);
            ps.setString(1, paramName);
            rs = ps.executeQuery();
            if(rs.next())
                sLanguage = rs.getString("value");
            rs.close();
            // Handles are nulled after closing, so the finally block closes only what is still
            // open after a failure.
            rs = null;
            ps.close();
            ps = null;
            paramName = "NLS_TERRITORY";
            ps = jdbcConn.prepareStatement(query);
            ps.setString(1, paramName);
            rs = ps.executeQuery();
            if(rs.next())
                sTerritory = rs.getString("value");
            rs.close();
            rs = null;
            ps.close();
            ps = null;
            nlsloc = NLSLocale.getInstance();
            nlslocale = nlsloc.getJavaLocale(sLanguage, sTerritory);
 
         }
         catch(Exception e)
         {
	         // Any failure returns null rather than throwing.
	         Trace(jdbcConn,"Exception in EISUtil.getDBLocale():"+e.getMessage());
             nlslocale = null;
         }finally{
	         try{
	         	if (rs != null)
	         		rs.close();
	         	if (ps != null)
	         		ps.close();
	         }catch (Exception e){
	         }
         }
         return nlslocale;
        
    }

	
	/**
	 * Creates the binning tables required by the model if an automatic bin is required. If no
	 * binning is required the function returns false and the other parameters are not used.
	 * @param mfsObj the model-specific mining function settings
	 * @param location the location of the data
	 * @param access the access name of the data
	 * @param discTableName the name of the table containing the discretization specification
	 * @param discViewName the view on the given data which applies the discretization
	 * @param maxPivotColumnNumber passed on to the discretization table creation
	 * @param discSourceName not used
	 * @param dp known columns for a data specification
	 * @return boolean True if binning objects were created as a result of the automatic binning operation, False otherwise
	 * @exception InvalidArgumentException Thrown when an invalid argument is given
	 * @exception MiningObjectException Thrown when automatic binning is requested for attributes not currently supported
	 * @exception SQLException Thrown for SQL error
	 */
	public static boolean createBinTables(Connection jdbcConn,
						   MiningFunctionSettings mfsObj,
						   String location,
						   String access,
						   String discTableName,
						   String discViewName,
						   String maxPivotColumnNumber,
						   String discSourceName,
						   PhysicalDataSpecification dp)
		throws InvalidArgumentException, MiningObjectException, SQLException, ODMException {
		
		Object[] aExceptionParam = null;
		String[] asInvalidArgument = null;
		boolean bInvalidArgument = false;
		boolean binCreated = false;
		
		if (mfsObj == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "MiningFunctionSettings mfsObj";
		}
		if (bInvalidArgument) {
			InvalidArgumentException iaObj = new InvalidArgumentException(
					Integer.parseInt("41001"), asInvalidArgument);
			logODMException(jdbcConn, m_moduleID,
					".createBinTables()", "41001", iaObj, aExceptionParam);
			throw iaObj;
		}
		
		LocationAccessData data = new LocationAccessData(location, access);

		// Only unprepared active attributes are binned. A null or empty list means nothing to do,
		// and the method returns false without creating any objects.
		MiningAttribute[] aMiningAttr = getUnbinnedActiveMiningAttributes(mfsObj);
		if (aMiningAttr!= null && aMiningAttr.length != 0) {
			// we need to bin the attributes in this list
			DiscretizationSpecification[] discSpec = DiscretizationSpecification.create(
					aMiningAttr,
					ShareUtils.getIntConfigParam(jdbcConn, "ODM_CONFIGURATION","AUTO_BIN_NUMERICAL_NUM"),
					ShareUtils.getIntConfigParam(jdbcConn, "ODM_CONFIGURATION","AUTO_BIN_CATEGORICAL_NUM"),
					ShareUtils.getStringConfigParam(jdbcConn, "ODM_CONFIGURATION","AUTO_BIN_CATEGORICAL_OTHER"));
			// Watch for the special case of a supervised model - need to lift the bin limit on a categorical target
			if (mfsObj instanceof SupervisedFunctionSettings) {
				// For supervised settings only the first target is compared against the
				// specifications. If it is categorical, its specification is replaced so its bin
				// limit becomes Integer.MAX_VALUE, keeping the configured other-category name. All
				// other attributes keep the AUTO_BIN_CATEGORICAL_NUM limit.
				aMiningAttr = ((SupervisedFunctionSettings)mfsObj).getTargetAttributes();
				if (aMiningAttr != null && aMiningAttr.length != 0) {
					for (int i = 0; i<discSpec.length; i++) {
						String name = discSpec[i].getName();
						if (0 == name.compareTo(aMiningAttr[0].getName())) {
							if (aMiningAttr[0].getAttributeType().isEqual(AttributeType.categorical)) {
								CategoricalDiscretization cd = (CategoricalDiscretization) discSpec[i].getBinningDetails();
								// lift the restriction on the number of bins that the target can have
								CategoricalDiscretization modifiedTargetDiscretization = new CategoricalDiscretization(
							        Integer.MAX_VALUE,
							        cd.getOtherCategoryName());
								discSpec[i] = new DiscretizationSpecification(name, modifiedTargetDiscretization);
								// Only the first specification matching the target name is
								// replaced.
								break;
							}
						}
					}
				}
			}
			// support discretization -- create the transformation objects
			Transformation.createDiscretizationTables(
				new ODMConnection(jdbcConn),
				data,
				dp,
				discSpec,
				discTableName,
				discViewName,
				maxPivotColumnNumber);
				binCreated = true;
		}
		return binCreated;
	}
	
	/**
	 * Gets the list of unbinned mining attributes based on the type of model
	 * In case of classification the target is included only if it is having 
	 * a discrete type.
	 * @param mfsObj the model-specific mining function settings
	 * @return MiningAttribute[] array of attributes
	 * @exception MiningObjectException Thrown when automatic binning is requested for attributes not currently supported
	 */
	public static MiningAttribute[] getUnbinnedActiveMiningAttributes(MiningFunctionSettings mfsObj)
	throws MiningObjectException {
	
		MiningAttribute[] aResultList = null;
		MiningAttribute[] aPredictors = null;
		MiningAttribute[] aTargets = null;
		Vector vStringMiningAttr = null;
		int iDiscAttrNumber = 0;
	
		if (mfsObj instanceof ClassificationFunctionSettings) {
			ClassificationFunctionSettings fs = (ClassificationFunctionSettings)mfsObj;
			aTargets = fs.getTargetAttributes();
			aPredictors = fs.getUnpreparedPredictorAttributes();
			
			// Without a target array, null is returned even if predictors exist.
			if (aTargets == null)
				return null;
			// collect the targets having a discrete type
			vStringMiningAttr = new Vector();
			// Float targets are rejected with 41905, and string and char targets are collected for
			// binning. Targets of other types, such as int, are left out.
			if (aTargets != null && aTargets.length != 0) {
				for (int i = 0; i < aTargets.length; i++) {
					oracle.dmt.odm.Enum attrDT = aTargets[i].getDataType();
					// throw an exception if the target is a Float
					if (attrDT.isEqual(DataType.floatType)) {
						throw new MiningObjectException(Integer.parseInt("41905"));
					} else if (attrDT.isEqual(DataType.stringType) ||
						    	attrDT.isEqual(DataType.charType)) {
						vStringMiningAttr.addElement(aTargets[i]);
					} 
				}
				iDiscAttrNumber = vStringMiningAttr.size();
			}
			// aggregate the list of attributes to be discretized
			iDiscAttrNumber = iDiscAttrNumber + (aPredictors != null ? aPredictors.length : 0);
			// Result order is the discrete targets first, then the unprepared predictors. Example:
			// one string target and three predictors give an array of 4 with the target at index
			// 0.
			aResultList = new MiningAttribute[iDiscAttrNumber];
			int  iIdx = 0;
			// Add the list of available attributes
			if (vStringMiningAttr.size() != 0) {
				for (int i = 0; i < vStringMiningAttr.size(); i++) {
					aResultList[iIdx++] = (MiningAttribute) vStringMiningAttr.elementAt(i);
				}
			}
			if (aPredictors != null) {
				System.arraycopy(aPredictors, 0, aResultList, iIdx, aPredictors.length);
			}
		}
		else if (mfsObj instanceof AttributeImportanceFunctionSettings) {
			AttributeImportanceFunctionSettings fs = (AttributeImportanceFunctionSettings)mfsObj;
			aTargets = fs.getTargetAttributes();
			aPredictors = fs.getUnpreparedPredictorAttributes();
			
			if (aTargets == null)
				return null;
			// collect the targets having a discrete type
			vStringMiningAttr = new Vector();
			if (aTargets != null && aTargets.length != 0) {
				for (int i = 0; i < aTargets.length; i++) {
					oracle.dmt.odm.Enum attrDT = aTargets[i].getDataType();
					// throw an exception if the target is a Float
					if (attrDT.isEqual(DataType.floatType)) {
						throw new MiningObjectException(Integer.parseInt("41905"));
					} else if (attrDT.isEqual(DataType.stringType) ||
						attrDT.isEqual(DataType.charType)) {
						vStringMiningAttr.addElement(aTargets[i]);
					} 
				}
				iDiscAttrNumber = vStringMiningAttr.size();
			}
			// aggregate the list of attributes to be discretized
			iDiscAttrNumber = iDiscAttrNumber + (aPredictors != null ? aPredictors.length : 0);
			aResultList = new MiningAttribute[iDiscAttrNumber];
			int  iIdx = 0;
			// Add the list of available attributes
			if (vStringMiningAttr.size() != 0) {
				for (int i = 0; i < vStringMiningAttr.size(); i++) {
					aResultList[iIdx++] =
						(MiningAttribute) vStringMiningAttr.elementAt(i);
				}
			}
			if (aPredictors != null) {
				System.arraycopy(aPredictors, 0, aResultList, iIdx, aPredictors.length);
			}
		}
		else if (mfsObj instanceof AssociationRulesFunctionSettings) {
			AssociationRulesFunctionSettings fs = (AssociationRulesFunctionSettings)mfsObj;
			// Association and clustering settings return their unprepared active attributes as
			// they are. Any other settings type leaves the result null.
			aResultList = fs.getUnpreparedActiveAttributes();
		}
		else if (mfsObj instanceof ClusteringFunctionSettings) {
			ClusteringFunctionSettings fs = (ClusteringFunctionSettings)mfsObj;
			aResultList = fs.getUnpreparedActiveAttributes();
		}
			
		// A zero-length result is returned as null, so callers can treat null as nothing to bin.
		if (aResultList != null && 
			aResultList.length == 0) {
			aResultList = null;
		}
			
		return aResultList;
	}

	/**
	 * Prepares two-dimensional data for apply; the target attributes are left
	 * out of the active attributes.
	 * @exception InvalidArgumentException
	 * @exception SQLException
	 */
   public static void prepare_2d_apply(Connection jdbcConn,
                                       String sOutputTableName,
                                       String sMiningDataTableName,
                                       MiningFunctionSettings mfsObj,
                                       MiningAttribute[] aSortedMiningAttributes,
                                       Attribute[] aAliasAttributes,
                                       Category[] aTargetValues,
                                       String sTargetTableName,
                                       String sActiveAttributeTableName,
                                       String sSourceAttributeTableName,
                                       String sTransformedTableName,
                                       String sTransformedColumnName,
                                       String sTransactionalDataTableName,
                                       String sequenceID,
                                       String sequenceName,
                                       String attributeName,
                                       String attributeValue,
                                       Integer iSeqIdPerPartition,
                                       int iSampSize)
        throws InvalidArgumentException, SQLException {

        // Apply passes true, so targets are not part of the active attribute table.
        prepare_2d_internal(jdbcConn, sOutputTableName, sMiningDataTableName, mfsObj, aSortedMiningAttributes,
                            aAliasAttributes, aTargetValues, sTargetTableName, sActiveAttributeTableName,
                            sSourceAttributeTableName, sTransformedTableName, sTransformedColumnName,
                            sTransactionalDataTableName, sequenceID, sequenceName, attributeName,
                            attributeValue, iSeqIdPerPartition, iSampSize, true);
    }

    public static void prepare_2d(Connection jdbcConn,
                                  String sOutputTableName,
                                  String sMiningDataTableName,
                                  MiningFunctionSettings mfsObj,
                                  MiningAttribute[] aSortedMiningAttributes,
                                  Attribute[] aAliasAttributes,
                                  Category[] aTargetValues,
                                  String sTargetTableName,
                                  String sActiveAttributeTableName,
                                  String sSourceAttributeTableName,
                                  String sTransformedTableName,
                                  String sTransformedColumnName,
                                  String sTransactionalDataTableName,
                                  String sequenceID,
                                  String sequenceName,
                                  String attributeName,
                                  String attributeValue,
                                  Integer iSeqIdPerPartition,
                                  int iSampSize)
	    throws InvalidArgumentException, SQLException {

        // Build passes false, so targets follow the predictors in the active attribute table.
        prepare_2d_internal(jdbcConn, sOutputTableName, sMiningDataTableName, mfsObj, aSortedMiningAttributes,
                            aAliasAttributes, aTargetValues, sTargetTableName, sActiveAttributeTableName,
                            sSourceAttributeTableName, sTransformedTableName, sTransformedColumnName,
                            sTransactionalDataTableName, sequenceID, sequenceName, attributeName,
                            attributeValue, iSeqIdPerPartition, iSampSize, false);
    }

    private static void prepare_2d_internal(Connection jdbcConn,
                                            String sOutputTableName,
                                            String sMiningDataTableName,
                                            MiningFunctionSettings mfsObj,
                                            MiningAttribute[] aSortedMiningAttributes,
                                            Attribute[] aAliasAttributes,
                                            Category[] aTargetValues,
                                            String sTargetTableName,
                                            String sActiveAttributeTableName,
                                            String sSourceAttributeTableName,
                                            String sTransformedTableName,
                                            String sTransformedColumnName,
                                            String sTransactionalDataTableName,
                                            String sequenceID,
                                            String sequenceName,
                                            String attributeName,
                                            String attributeValue,
                                            Integer iSeqIdsPerPartition,
                                            int iSampSize,
                                            boolean bForPeerMining)
	    throws InvalidArgumentException, SQLException {

		String[] aExceptionParam = null;
		String[] asInvalidArgument = null;
		boolean bInvalidArgument = false;

        if (mfsObj == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "MiningFunctionSettings mfsObj";
        }
        else if (sMiningDataTableName == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "String sMiningDataTableName";
        }
        else if (sActiveAttributeTableName == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "String sActiveAttributeTableName";
        }
        else if (sTransactionalDataTableName == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "String sTransactionalDataTableName";
        }
        else if (sequenceName == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "String sequenceName";
        }
        else if (attributeName == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "String attributeName";
        }
        else if (attributeValue == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "String attributeValue";
        }
		// throw invalid argument exception if called with null object references
		if (bInvalidArgument) {
			InvalidArgumentException iaObj = new InvalidArgumentException(
					Integer.parseInt("41001"), asInvalidArgument);
			logODMException(jdbcConn, m_moduleID,
					".prepare_2d()", "41001", iaObj, aExceptionParam);
			throw iaObj;
		}

		// bForPeerMining is passed as the after flag: true leaves the targets out, false appends
		// them after the predictors.
		MiningAttribute[] maActiveMiningAttributes = getActiveMiningAttributes(mfsObj, bForPeerMining);

		if (maActiveMiningAttributes== null || maActiveMiningAttributes.length == 0){
			aExceptionParam = new String[1];
			aExceptionParam[0] = mfsObj.getName();
			InvalidArgumentException iaObj = new InvalidArgumentException(
					Integer.parseInt("42206"), aExceptionParam);
			logODMException(jdbcConn, m_moduleID,
					".prepare_2d()", "42206", iaObj, null);
			throw iaObj;
		}
		// Populate the source (active) and transformed attribute tables and the target value list in the DB
		createInputTables(jdbcConn,
                          maActiveMiningAttributes,
                          aSortedMiningAttributes,
                          aAliasAttributes,
                          aTargetValues,
                          sTargetTableName,
                          sActiveAttributeTableName,
                          sSourceAttributeTableName);

        // Without sorted attributes no source attribute table exists, so its name and the sequence
        // id are sent as null.
        if (aSortedMiningAttributes == null || aSortedMiningAttributes.length == 0) {
            sSourceAttributeTableName = null;
            sequenceID = null;
        }
		// call prepare_2d procedure 
		OracleCallableStatement oraCall = null;

		try	{
			oraCall = (OracleCallableStatement)
				jdbcConn.prepareCall(ODM_MINING_TRANSFORMATION.PREPARE_2D);
			// Binding order must match the 13 placeholders of PREPARE_2D. The last two are
			// integers, and the partition size may be null when it is unset.
			int iParOrdinal = 1;
			setStringValue(oraCall, iParOrdinal++, sOutputTableName);
			setStringValue(oraCall, iParOrdinal++, sMiningDataTableName);
			setStringValue(oraCall, iParOrdinal++, sActiveAttributeTableName);
			setStringValue(oraCall, iParOrdinal++, sSourceAttributeTableName);
			setStringValue(oraCall, iParOrdinal++, sTransformedTableName);
			setStringValue(oraCall, iParOrdinal++, sTransformedColumnName);
			setStringValue(oraCall, iParOrdinal++, sTransactionalDataTableName);
			setStringValue(oraCall, iParOrdinal++, sequenceID);
			setStringValue(oraCall, iParOrdinal++, sequenceName);
			setStringValue(oraCall, iParOrdinal++, attributeName);
			setStringValue(oraCall, iParOrdinal++, attributeValue);
			setIntValue(oraCall, iParOrdinal++, iSeqIdsPerPartition);
			setIntValue(oraCall, iParOrdinal++, new Integer(iSampSize));

			oraCall.execute();
        }
        catch (SQLException sq) {
			Trace(jdbcConn,"Exception in EISUtil.reversePivot():"+sq.getMessage());
			throw sq;
		}
		catch (Exception oe) {
			Trace(jdbcConn,"Exception in EISUtil.reversePivot():"+oe.getMessage());
			throw new SQLException(oe.getLocalizedMessage());
		}
		finally	{
		    oraCall.close();
		}

	} // prepare_2d

	/**
	 * Prepares transactional data for apply; the target attributes are left
	 * out of the active attributes.
	 * @exception InvalidArgumentException
	 * @exception SQLException
	 */
    public static void prepare_tx_apply(Connection jdbcConn,
                                        String sOutputTableName,
                                        String sMiningDataTableName,
                                        MiningFunctionSettings mfsObj,
                                        MiningAttribute[] aSortedMiningAttributes,
                                        Attribute[] aAliasAttributes,
                                        Category[] aTargetValues,
                                        String sTargetTableName,
                                        String sActiveAttributeTableName,
                                        String sSourceAttributeTableName,
                                        String sTransformedTableName,
                                        String sTransformedColumnName,
                                        String sTransactionalDataTableName,
                                        String sequenceID,
                                        String sequenceName,							 
                                        String attributeName,
                                        String attributeValue,
                                        String sTransformedValueTableName,
                                        String sTransformedValueName,
                                        String sWeightTableName,
                                        Integer iSeqIdsPerPartition,
                                        int iSampSize) 
        throws InvalidArgumentException, SQLException {

        // Apply passes true, so targets are not part of the active attribute table.
        prepare_tx_internal( jdbcConn,
            sOutputTableName,
            sMiningDataTableName,
            mfsObj,
            aSortedMiningAttributes,
            aAliasAttributes,
            aTargetValues,
            sTargetTableName,
            sActiveAttributeTableName,
            sSourceAttributeTableName,
            sTransformedTableName,
            sTransformedColumnName,
            sTransactionalDataTableName,
            sequenceID,
            sequenceName,
            attributeName,
            attributeValue,
            sTransformedValueTableName,
            sTransformedValueName,
            sWeightTableName,
            iSeqIdsPerPartition,
            iSampSize,
            true);
    }

    public static void prepare_tx(Connection jdbcConn,
                                  String sOutputTableName,
                                  String sMiningDataTableName,
                                  MiningFunctionSettings mfsObj,
                                  MiningAttribute[] aSortedMiningAttributes,
                                  Attribute[] aAliasAttributes,
                                  Category[] aTargetValues,
                                  String sTargetTableName,
                                  String sActiveAttributeTableName,
                                  String sSourceAttributeTableName,
                                  String sTransformedTableName,
                                  String sTransformedColumnName,
                                  String sTransactionalDataTableName,
                                  String sequenceID,
                                  String sequenceName,
                                  String attributeName,
                                  String attributeValue,
                                  String sTransformedValueTableName,
                                  String sTransformedValueName,
                                  String sWeightTableName,
                                  Integer iSeqIdsPerPartition,
                                  int iSampSize)
	    throws InvalidArgumentException, SQLException {

        // Build passes false, so targets follow the predictors in the active attribute table.
        prepare_tx_internal( jdbcConn,
            sOutputTableName,
            sMiningDataTableName,
            mfsObj,
            aSortedMiningAttributes,
            aAliasAttributes,
            aTargetValues,
            sTargetTableName,
            sActiveAttributeTableName,
            sSourceAttributeTableName,
            sTransformedTableName,
            sTransformedColumnName,
            sTransactionalDataTableName,
            sequenceID,
            sequenceName,
            attributeName,
            attributeValue,
            sTransformedValueTableName,
            sTransformedValueName,
            sWeightTableName,
            iSeqIdsPerPartition,
            iSampSize,
            false);
    }

    private static void prepare_tx_internal(Connection jdbcConn,
                                            String sOutputTableName,
                                            String sMiningDataTableName,
                                            MiningFunctionSettings mfsObj,
                                            MiningAttribute[] aSortedMiningAttributes,
                                            Attribute[] aAliasAttributes,
                                            Category[] aTargetValues,
                                            String sTargetTableName,
                                            String sActiveAttributeTableName,
                                            String sSourceAttributeTableName,
                                            String sTransformedTableName,
                                            String sTransformedColumnName,
                                            String sTransactionalDataTableName,
                                            String sequenceID,
                                            String sequenceName,
                                            String attributeName,
                                            String attributeValue,
                                            String sTransformedValueTableName,
                                            String sTransformedValueName,
                                            String sWeightTableName,
                                            Integer iSeqIdsPerPartition,
                                            int iSampSize,
                                            boolean bForPeerMining) 
	    throws InvalidArgumentException, SQLException {

		String[] aExceptionParam = null;
		String[] asInvalidArgument = null;
		boolean bInvalidArgument = false;

        if (mfsObj == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "MiningFunctionSettings mfsObj";
        }
        else if (sMiningDataTableName == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "String sMiningDataTableName";
        }
        else if (sActiveAttributeTableName == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "String sActiveAttributeTableName";
        }
        else if (sTransactionalDataTableName == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "String sTransactionalDataTableName";
        }
        else if (sequenceName == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "String sequenceName";
        }
        else if (attributeName == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "String attributeName";
        }
        else if (attributeValue == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "String attributeValue";
        }
		// throw invalid argument exception if called with null object references
		if (bInvalidArgument) {
			InvalidArgumentException iaObj = new InvalidArgumentException(
					Integer.parseInt("41001"), asInvalidArgument);
			logODMException(jdbcConn, m_moduleID,
					".prepare_tx()", "41001", iaObj, aExceptionParam);
			throw iaObj;
		}

		MiningAttribute[] maActiveMiningAttributes = getActiveMiningAttributes(mfsObj, bForPeerMining);

		if (maActiveMiningAttributes== null || maActiveMiningAttributes.length == 0){
			aExceptionParam = new String[1];
			aExceptionParam[0] = mfsObj.getName();
			InvalidArgumentException iaObj = new InvalidArgumentException(
					Integer.parseInt("42206"), aExceptionParam);
			logODMException(jdbcConn, m_moduleID,
					".prepare_tx()", "42206", iaObj, null);
			throw iaObj;
		}
		// Populate the source (active) and transformed attribute tables and the target value list in the DB
		createInputTables(jdbcConn,
                          maActiveMiningAttributes,
                          aSortedMiningAttributes,
                          aAliasAttributes,
                          aTargetValues,
                          sTargetTableName,
                          sActiveAttributeTableName,
                          sSourceAttributeTableName);

        // Without sorted attributes no source attribute table exists, so its name and the sequence
        // id are sent as null.
        if (aSortedMiningAttributes == null || aSortedMiningAttributes.length == 0) {
            sSourceAttributeTableName = null;
            sequenceID = null;
        }
		// call prepare_tx procedure 
		OracleCallableStatement oraCall = null;

		try	{
			oraCall = (OracleCallableStatement)
				jdbcConn.prepareCall(ODM_MINING_TRANSFORMATION.PREPARE_TX);
			// Binding order must match the 16 placeholders of PREPARE_TX. Three extra strings sit
			// between the attribute value column and the two integers.
			int iParOrdinal = 1;
			setStringValue(oraCall, iParOrdinal++, sOutputTableName);
			setStringValue(oraCall, iParOrdinal++, sMiningDataTableName);
			setStringValue(oraCall, iParOrdinal++, sActiveAttributeTableName);
			setStringValue(oraCall, iParOrdinal++, sSourceAttributeTableName);
			setStringValue(oraCall, iParOrdinal++, sTransformedTableName);
			setStringValue(oraCall, iParOrdinal++, sTransformedColumnName);
			setStringValue(oraCall, iParOrdinal++, sTransactionalDataTableName);
			setStringValue(oraCall, iParOrdinal++, sequenceID);
			setStringValue(oraCall, iParOrdinal++, sequenceName);
			setStringValue(oraCall, iParOrdinal++, attributeName);
			setStringValue(oraCall, iParOrdinal++, attributeValue);
			setStringValue(oraCall, iParOrdinal++, sTransformedValueTableName);
			setStringValue(oraCall, iParOrdinal++, sTransformedValueName);
			setStringValue(oraCall, iParOrdinal++, sWeightTableName);
			setIntValue(oraCall, iParOrdinal++, iSeqIdsPerPartition);
			setIntValue(oraCall, iParOrdinal++, new Integer(iSampSize));

			oraCall.execute();
        }
        catch (SQLException sq) {
			Trace(jdbcConn,"Exception in EISUtil.pivot():"+sq.getMessage());
			throw sq;
		}
		catch (Exception oe) {
			Trace(jdbcConn,"Exception in EISUtil.pivot():"+oe.getMessage());
			throw new SQLException(oe.getLocalizedMessage());
		}
		finally	{
		    oraCall.close();
		}

	} // prepare_tx

	/**
	 * Prepare priors.
	 * @param jdbcConnection DB connection handle
	 * @param priorsTable name of the resultant priors table
	 * @param sTransformedTableName the resultant transformed joined table
	 * @param sActiveAttributeTableName this list of active attributes
	 * @param csObj the model settings
	 * @exception SQLException Thrown for SQL error
	 */
	public static void preparePrior(Connection jdbcConnection,
                                    String priorsTable,
                                    String sTransformedTableName,
                                    String sActiveAttributeTableName,
                                    ClassificationFunctionSettings csObj)
	    throws SQLException {

        OracleCallableStatement oraCall = null;
        boolean bError = false;  // Flag to check if an exception happened (for cleanup)
        // The temporary input table is named priorsTable plus "Tmp", three characters longer than
        // priorsTable.
        String tempTableName = priorsTable + "Tmp";

        try {
                // Priors are written to the temporary table first. PREPARE_PRIORS then receives it
                // with the transformed table, the active attribute table, priorsTable and the
                // target name.
                createPriorProbabilitiesTable( jdbcConnection, tempTableName, csObj.getPriors());

                oraCall = (OracleCallableStatement)
                    jdbcConnection.prepareCall(ODM_MINING_TRANSFORMATION.PREPARE_PRIORS);
                int iParOrdinal = 1;
                setStringValue(oraCall, iParOrdinal++, tempTableName);
                setStringValue(oraCall, iParOrdinal++, sTransformedTableName);
                setStringValue(oraCall, iParOrdinal++, sActiveAttributeTableName);
                setStringValue(oraCall, iParOrdinal++, priorsTable);
                setStringValue(oraCall, iParOrdinal++, csObj.getTargetAttribute().getName());
			
                // DEBUG
                Trace(jdbcConnection, "About to execute ODM_MINING_TRANSFORMATION.PREPARE_PRIORS");
                Date timeStamp = clock();

                oraCall.execute();

		// DEBUG
		StringBuffer sb = new StringBuffer();
		sb.append("Successfully excuted ");
		sb.append("ODM_MINING_TRANSFORMATION.PREPARE_PRIORS ");
		sb.append(clock(timeStamp));
		Trace(jdbcConnection, sb.toString());
        }
        catch (SQLException sq) {
			Trace(jdbcConnection,"Exception in EISUtil.preparePrior():"+sq.getMessage());
			// bError makes the finally block also drop priorsTable, so a failed call removes it as
			// well.
			bError = true;
			throw sq;
		}
		catch (ODMException ae) {
			// An ODMException from reading the priors is rethrown as SQLException with its
			// message.
			Trace(jdbcConnection,"Exception in EISUtil.preparePrior():"+ae.getMessage());
			bError = true;
			throw new SQLException(ae.getLocalizedMessage());
        }
		catch (Exception oe) {
			Trace(jdbcConnection,"Exception in EISUtil.preparePrior():"+oe.getMessage());
			bError = true;
			throw new SQLException(oe.getLocalizedMessage());
		}
		finally	{
		// Always clean up the temporary table in the database
		if (oraCall != null) oraCall.close();
		// The temporary table is dropped on success and on failure alike.
		dropTable(jdbcConnection, tempTableName);
		// Drop the priors table if an exception occurred
		if (bError) dropTable(jdbcConnection, priorsTable);
        }

    } // preparePrior

    /**
     * Prepare cost matrix.
     * @param jdbcConnection DB connection handle
     * @param costMatrixTable name of resultant cost matrix data
     * @param sTransformedTableName the table containing the transformed mixed record
     * @param sActiveAttributeTableName this list of active attributes
     * @param csObj the model settings
     * @exception SQLException Thrown for SQL error
     */
    public static void prepareCostMatrix( Connection jdbcConnection,
                                          String costMatrixTable,
                                          String sTransformedTableName,
                                          String sActiveAttributeTableName,
                                          ClassificationFunctionSettings csObj)
        throws SQLException {

        OracleCallableStatement oraCall = null;
        boolean bError = false;  // Flag to check if an exception happened (for cleanup)
        // The temporary input table is named costMatrixTable plus "Tmp".
        String tempTableName = costMatrixTable + "Tmp";

        try {
                // The cost matrix is written to the temporary table first. PREPARE_COST_MATRIX
                // then receives it with the transformed table, the active attribute table,
                // costMatrixTable and the target name.
                createCostMatrixTable( jdbcConnection, tempTableName, csObj.getCostMatrix());

                oraCall = (OracleCallableStatement)
                    jdbcConnection.prepareCall(ODM_MINING_TRANSFORMATION.PREPARE_COST_MATRIX);
                int iParOrdinal = 1;
                setStringValue(oraCall, iParOrdinal++, tempTableName);
                setStringValue(oraCall, iParOrdinal++, sTransformedTableName);
                setStringValue(oraCall, iParOrdinal++, sActiveAttributeTableName);
                setStringValue(oraCall, iParOrdinal++, costMatrixTable);
                setStringValue(oraCall, iParOrdinal++, csObj.getTargetAttribute().getName());
			
                // DEBUG
                Trace(jdbcConnection, "About to execute ODM_MINING_TRANSFORMATION.PREPARE_COST_MATRIX");
                Date timeStamp = clock();

                oraCall.execute();

		// DEBUG
		StringBuffer sb = new StringBuffer();
		sb.append("Successfully excuted ");
		sb.append("ODM_MINING_TRANSFORMATION.PREPARE_COST_MATRIX ");
		sb.append(clock(timeStamp));
		Trace(jdbcConnection, sb.toString());
        }
        catch (SQLException sq) {
			Trace(jdbcConnection,"Exception in EISUtil.prepareCostMatrix():"+sq.getMessage());
			// bError makes the finally block also drop costMatrixTable, so a failed call removes
			// it as well.
			bError = true;
			throw sq;
		}
		catch (ODMException ae) {
			Trace(jdbcConnection,"Exception in EISUtil.prepareCostMatrix():"+ae.getMessage());
			bError = true;
			throw new SQLException(ae.getLocalizedMessage());
        }
		catch (Exception oe) {
			Trace(jdbcConnection,"Exception in EISUtil.prepareCostMatrix():"+oe.getMessage());
			bError = true;
			throw new SQLException(oe.getLocalizedMessage());
		}
		finally	{
		// Always clean up the temporary table in the database
		if (oraCall != null) oraCall.close();
		// The temporary table is dropped on success and on failure alike.
		dropTable(jdbcConnection, tempTableName);
		// Drop the cost matrix table if an exception occurred
		if (bError) dropTable(jdbcConnection, costMatrixTable);
        }

    } // prepareCostMatrix

	/**
	 * Determines whether or not automatic binning is required. This is done by examining the properties of the
	 * function settings with respect to the type and its collection of attributes.
	 * @param mfsObj the model description and settings
	 * @return boolean True if binning is required as determined from the settings, False otherwise
	 * @exception MiningObjectException Thrown when automatic binning is requested for unsupported attributes
	 */
	public static boolean isAutomaticBinningRequired(MiningFunctionSettings mfsObj)
	throws MiningObjectException {
		// True exactly when there is at least one unbinned active attribute. A float
		// classification or attribute importance target throws 41905 from here.
		boolean bAutomaticBinning = false;

		// get the list of unbinned attributes
		MiningAttribute[] aMiningAttr = getUnbinnedActiveMiningAttributes(mfsObj);

		if (!(aMiningAttr == null || 
			  aMiningAttr.length == 0)) {
			bAutomaticBinning = true;
		}
		
		return bAutomaticBinning;
	}

	/**
	 * Creates the binning tables required by a clustering model if an automatic bin is required. If no
	 * binning is required the function returns false.
	 * @param jdbcConn connection to the database
	 * @param mfsObj the clustering function settings
	 * @param location the location of the data
	 * @param access the access name of the data
	 * @param discTableName the name of the table containing the discretization specification
	 * @param discViewName the view on the given data which applies the discretization
	 * @param maxPivotColumnNumber passed on to the discretization table creation
	 * @param dataPrepTableName not used
	 * @param dp known columns for a data specification
	 * @param statsTableName the name of the stats table
	 * @param sampSize sample size passed to the statistics procedure
	 * @return boolean true if binning objects were created as a result of the automatic binning operation, False otherwise
	 * @exception InvalidArgumentException Thrown when an invalid argument is given
	 * @exception MiningObjectException Thrown when automatic binning is requested for attributes not currently supported
	 * @exception SQLException Thrown for SQL error
	 */
	public static boolean createClusterBinTables(Connection jdbcConn,
						   MiningFunctionSettings mfsObj,
						   String location,
						   String access,
						   String discTableName,
						   String discViewName,
						   String maxPivotColumnNumber,
						   String dataPrepTableName,
						   PhysicalDataSpecification dp,
						   String statsTableName,
						   int sampSize)
		throws InvalidArgumentException, MiningObjectException, SQLException, ODMException {
		
		Object[] aExceptionParam = null;
		String[] asInvalidArgument = null;
		boolean bInvalidArgument = false;
		boolean binCreated = false;
		
		if (mfsObj == null) {
			bInvalidArgument = true;
			asInvalidArgument = new String[1];
			asInvalidArgument[0] = "MiningFunctionSettings mfsObj";
		}
		if (bInvalidArgument) {
			InvalidArgumentException iaObj = new InvalidArgumentException(
					Integer.parseInt("41001"), asInvalidArgument);
			logODMException(jdbcConn, m_moduleID, ".createClusterBinTables()", "41001", iaObj, aExceptionParam);
			throw iaObj;
		}
		
		// The cast requires clustering settings; any other settings type raises ClassCastException
		// here.
		ClusteringFunctionSettings cObj = (ClusteringFunctionSettings) mfsObj;

		LocationAccessData data = new LocationAccessData(location, access);

		// create a unique and non conflicting name for the database
		String tempTabName = null;
		// The temporary attribute table gets a new name on every call. It is dropped in the
		// finally block below whether or not binning succeeds.
		tempTabName = formDBUniqueName(jdbcConn, "BCLUST_");

		MiningAttribute[] aUnpreparedAttr = cObj.getUnpreparedActiveAttributes();
		// Stats-based binning runs only when some active attributes are still unprepared.
		boolean doStats = (aUnpreparedAttr == null || aUnpreparedAttr.length == 0) ? false : true;
		
		MiningAttribute[] aMiningAttr = null;
		MiningAttribute[] baseAttr = cObj.getActiveAttributes();
		// With doStats, only numerical active attributes are sent to the statistics procedure.
		// Otherwise every active attribute is sent.
		if (baseAttr != null) {
			// we are interested in the numerical attributes only at this point
			if (doStats) {
				Vector noPrepNumStats = new Vector();
				for (int i = 0; i<baseAttr.length; i++ ) {
					if (true == baseAttr[i].getAttributeType().isEqual(AttributeType.numerical)) noPrepNumStats.add(baseAttr[i]);
				}
				
				if (!noPrepNumStats.isEmpty()) {
					Object[] objarr = noPrepNumStats.toArray();
					aMiningAttr  = new MiningAttribute[noPrepNumStats.size()];
					System.arraycopy(objarr, 0, aMiningAttr, 0, objarr.length);
				}
			} else aMiningAttr = baseAttr;
		}
			
		try {
			// buffer size, also used as the sample size for computing the number of bins
			int bufferSize = 1;
			// hStats stays null when there are no attributes to compute statistics for, e.g.
			// doStats with no numerical active attributes.
			Hashtable hStats = null;
			// Create the table with the numeric attributes
			if (aMiningAttr != null && 
				aMiningAttr.length != 0) {
				createTable(jdbcConn,
						    tempTabName,
						    aMiningAttr);
				String seqName = null;
				String attrName = null;
				String attrValue = null;
				int sampleSize;
				if (doStats) {
					// bufferSize is the configured O-Cluster buffer. It is also handed to the bin
					// builders as their sample size.
					bufferSize = ShareUtils.getIntConfigParam(jdbcConn, "ODM_CONFIGURATION","CL_ALG_SETTING_OC_BUFFER");
					// Example: a buffer of 80000 gives 160000, and any buffer up to 50000 gives
					// 100000. Without doStats, Integer.MAX_VALUE is sent instead.
					sampleSize = Math.max(2 * bufferSize, MAX_SAMPLE_SIZE);
				} else sampleSize = Integer.MAX_VALUE;
				
				// Call 2D or TX procedures for stats; the stats are written to a stats table.
				OracleCallableStatement os = null;
				// Transactional data also needs its sequence, attribute and value column names,
				// read from the specification. 2D data needs none of them.
				if (DataFormatType.transactional.isEqual(dp.getFormat())) {
					// TX case
					os = (OracleCallableStatement)
						jdbcConn.prepareCall(ODM_MINING_TRANSFORMATION.NUMERICAL_STAT_TX);
					TransactionalDataSpecification txObj = (TransactionalDataSpecification) dp;  
					seqName = txObj.getSequenceAttribute().getName();
					attrName = txObj.getAttributeAttribute().getName();
					attrValue = txObj.getValueAttribute().getName();
				} else {
					// standard 2D case
					os = (OracleCallableStatement)
						jdbcConn.prepareCall(ODM_MINING_TRANSFORMATION.NUMERICAL_STAT_2D);
				}
				
				// Binding order must follow the placeholders. NUMERICAL_STAT_2D takes 7: access,
				// location, attribute table, stats table, sample size, minimum sample size and
				// sampSize. NUMERICAL_STAT_TX takes 11: it adds the three column names after
				// location and the mining attribute count before the sample size.
				int iParOrdinal = 1;
				setStringValue(os, iParOrdinal++, access);
				setStringValue(os, iParOrdinal++, location);
				if (DataFormatType.transactional.isEqual(dp.getFormat())) {
					setStringValue(os, iParOrdinal++, seqName);
					setStringValue(os, iParOrdinal++, attrName);
					setStringValue(os, iParOrdinal++, attrValue);
				}
				setStringValue(os, iParOrdinal++, tempTabName);
				setStringValue(os, iParOrdinal++, statsTableName);
				// If a TX build send in the number of mining attributes
				if (DataFormatType.transactional.isEqual( dp.getFormat())) {
					int miningAttrNumber = mfsObj.getLogicalDataSpecification().getMiningAttributesCount(); 
					setIntValue(os, iParOrdinal++, new Integer(miningAttrNumber));
				} 
				setIntValue(os, iParOrdinal++, new Integer(sampleSize));
				setIntValue(os, iParOrdinal++, new Integer(MIN_SAMPLE_SIZE));
				setIntValue(os, iParOrdinal++, new Integer(sampSize));

				os.execute();
				os.close();

				hStats = new Hashtable();	
				// get the statistics for auto binning
				Statement stmt = jdbcConn.createStatement();
				String query = new String("SELECT * FROM " + statsTableName);
				ResultSet rs =  stmt.executeQuery(query);

				// Each stats row becomes an Object[4] indexed by MIN, MAX, DEV and CNT and keyed
				// by attribute name. A repeated name keeps its last row.
				while (rs.next()) {
					// Read the next row from the stats table
					String statAttrName = rs.getString("attribute_name");
					float min = rs.getFloat("min");
					float max = rs.getFloat("max");
					float dev = rs.getFloat("dev");
					int cnt = rs.getInt("cnt");
					Object[] aStats = new Object[4];
					aStats[MIN] = new Float(min);
					aStats[MAX] = new Float(max);
					aStats[DEV] = new Float(dev);
					aStats[CNT] = new Integer(cnt);
					hStats.put(statAttrName, aStats);	
				}
				rs.close();
				rs = null;
				stmt.close();
				stmt = null;
				// A stats table with no rows is raised as 42405 rather than treated as nothing to
				// bin.
				if (hStats.isEmpty()) {
					InvalidArgumentException iaObj = new InvalidArgumentException(
											Integer.parseInt("42405"));
					logException( jdbcConn, m_moduleID, "EISUtils", iaObj );
					throw iaObj;
				}
			}
			
			// now check if we need to create binning dimensions for any of the attributes
			if (doStats) {
			   // we need to bin the attributes in this list
			   int iMaxCategoricalBins = -1;
			   int iMaxNumericalBins = -1;
			   iMaxNumericalBins =  ShareUtils.getIntConfigParam(jdbcConn, "ODM_CONFIGURATION","AUTO_BIN_CL_NUMERICAL_NUM");
			   iMaxCategoricalBins =  ShareUtils.getIntConfigParam(jdbcConn, "ODM_CONFIGURATION","AUTO_BIN_CATEGORICAL_NUM");
			   String strOtherCateg = ShareUtils.getStringConfigParam(jdbcConn, "ODM_CONFIGURATION","AUTO_BIN_CATEGORICAL_OTHER");
			   float fKmFactor = ShareUtils.getFloatConfigParam(jdbcConn, "ODM_CONFIGURATION","CL_ALG_SETTING_KM_BIN_FACTOR");
			   float fOcFactor = ShareUtils.getFloatConfigParam(jdbcConn, "ODM_CONFIGURATION","CL_ALG_SETTING_OC_BIN_FACTOR");
			   DiscretizationSpecification[] discSpec = null;
			   MiningAlgorithmSettings algSet = cObj.getMiningAlgorithmSettings();
				if (aUnpreparedAttr == null || aUnpreparedAttr.length == 0) {
					InvalidArgumentException iaObj = new InvalidArgumentException(
					Integer.parseInt("42206"), new String[] {cObj.getName()});
					logException( jdbcConn, m_moduleID, "EISUtils", iaObj );
					throw iaObj;
				}
				if (algSet instanceof OClusterAlgorithmSettings) 
					discSpec = createDSOcluster(aUnpreparedAttr, hStats, bufferSize, 
							iMaxNumericalBins, iMaxCategoricalBins, strOtherCateg, doStats, fOcFactor);
				else if (algSet instanceof KMeansAlgorithmSettings) 
					discSpec = createDSKMeans(aUnpreparedAttr, hStats, bufferSize, 
							iMaxNumericalBins, iMaxCategoricalBins, strOtherCateg, doStats, fKmFactor);
				// support discretization -- create the transformation table
				Transformation.createDiscretizationTables(
				    new ODMConnection( jdbcConn ),
					data,
					dp,
					discSpec,
					discTableName,
					discViewName,
					maxPivotColumnNumber);
				// binCreated is set only when stats-based binning ran. A call with no unprepared
				// attributes computes stats and still returns false.
				binCreated = true;	
			}
		} 
		finally {
			// dropTable never throws, so this cleanup cannot replace an exception from the try
			// block. A table that was never created only produces a trace.
			dropTable(jdbcConn, tempTabName);
		}
		return binCreated;
	}
	
	/**
	 * Creates the binning objects for an O-Cluster model.
	 * @param mas the array of active mining attributes
	 * @param stats stats based on sampling
	 * @param sampSize sample size for retrieving stats
	 * @param iMaxNumericalBins maximum allowed numerical bins
	 * @param iMaxCategoricalBins maximum allowed categoricalbins
	 * @param strOtherCateg name for the <i>OTHER</i> discretization bin 
	 * @param doStats if true do statistics based binning
	 * @param fOcFactor bin factor
	 * @return DiscretizationSpecification[] an array of Discretization specification objects
	 * @exception InvalidArgumentException Thrown when an invalid argument is given
	 */
	protected static DiscretizationSpecification[] createDSOcluster(MiningAttribute[] mas,
                                                                    Hashtable stats,
                                                                    int sampSize,
                                                                    int iMaxNumericalBins,
                                                                    int iMaxCategoricalBins,
                                                                    String strOtherCateg,
                                                                    boolean doStats,
                                                                    float fOcFactor
                                                                    )
                                                                    throws InvalidArgumentException{
		// One specification per input attribute, in the same order. When doStats is false, an
		// attribute that is neither numerical nor categorical leaves a null entry.
		DiscretizationSpecification[] discReturn = new DiscretizationSpecification[mas.length];
		for (int i = 0; i < mas.length; i++ ) {
			MiningAttribute attr = mas[i];
			DiscretizationSpecification dspec = null;
			oracle.dmt.odm.Enum attrT = attr.getAttributeType();
			String name = attr.getName();
			Float min = null;
			Float max = null;
			Float dev = null;
			Integer cnt = null;
			Object[] aStats = null;
			if (stats != null) {
				// Stats are keyed by attribute name as read from the stats table. An attribute
				// without a row keeps null min, max, dev and cnt.
				aStats = (Object[]) stats.get(name);
				if (aStats != null) {
					// get statistics for the attribute from the Hashtable
					min = (Float) aStats[MIN];
					max = (Float) aStats[MAX];
					// get the std. dev. and the row count
					dev = (Float) aStats[DEV];
					cnt = (Integer) aStats[CNT];
				}
			}
			int sampleSize = sampSize;
			int bins = 0;

			if (doStats) {
				if (attrT.isEqual(AttributeType.numerical)) {
					// Numerical attributes start at 3 bins. When cnt is not positive, that
					// starting value is kept.
					bins = 3;
					// looks at the number of rows
					if (cnt.intValue() > 0) {
						if (cnt.intValue() < sampleSize) {
							// A table with fewer counted rows than the sample size uses its row
							// count as n. For example, 400 rows with a sample size of 2000 gives n
							// = 400.
							sampleSize = cnt;
						}

						int newBins;
						// Bins follow a width of 3.49 * dev / n^(1/3), scaled by fOcFactor, so
						// bins = n^(1/3) * factor * (max - min) / (3.49 * dev), capped at
						// iMaxNumericalBins. Example: n = 1000 gives a cube root of about 10. With
						// factor 1, range 349 and dev 10 the estimate is about 100, and a cap of
						// 50 yields 50.
						newBins = (int) (Math.min((Math.pow(sampleSize, (double)1/3) * fOcFactor * (max.floatValue() - min.floatValue())/(3.49 * dev.floatValue())),
							  (float)iMaxNumericalBins));

						// Estimates below 3 are raised to 3. A zero dev with a zero range gives
						// NaN, which casts to 0 and so also ends up as 3. A zero dev with a
						// non-zero range gives infinity, which the cap reduces to
						// iMaxNumericalBins.
						if (newBins < 3) newBins = 3;
						bins = newBins;
					}

					// Integer attributes get no more bins than there are integers in [min, max].
					// Min 0 and max 1 allow 2 bins, which can fall below the floor of 3. An
					// integer attribute without min and max gets a single bin.
					if (true == attr.getDataType().isEqual(DataType.intType)) {
						if ( max != null && min != null ) {
							bins = (int)(Math.min((float) bins, 
									(max.floatValue() - min.floatValue() + 1.0))); 
						}
						else bins = 1;
					}
					dspec = new DiscretizationSpecification(name, new NumericalDiscretization(bins));
				}
				else { //if categorical
					// Categorical attributes take the configured maximum bin count and
					// other-category name. Their statistics are not consulted.
					dspec = new DiscretizationSpecification(name, 
								new CategoricalDiscretization(iMaxCategoricalBins, strOtherCateg));
				}
			}
			else {
				// use the max statistic of the attribute as the number of bins
				int iMaxDistinctValues = max.intValue();
				if (attrT.isEqual(AttributeType.numerical)) {
					dspec = new DiscretizationSpecification(name, 
								new NumericalDiscretization(iMaxDistinctValues));
				}
				else {
				    if (attrT.isEqual(AttributeType.categorical)) {
						dspec = new DiscretizationSpecification(name,
							    new CategoricalDiscretization(iMaxDistinctValues, strOtherCateg));
					}
				}
			}
		discReturn[i] = dspec;
		}
		return discReturn;
	}
	
	/**
	 * Creates the binning objects for a Kmeans model.
	 * @param mas the array of active mining attributes
	 * @param stats stats based on sampling
	 * @param sampSize sample size for retrieving stats
	 * @param iMaxNumericalBins maximum allowed numerical bins
	 * @param iMaxCategoricalBins maximum allowed categoricalbins
	 * @param strOtherCateg name for the <i>OTHER</i> discretization bin 
	 * @param doStats if true do statistics based binning
	 * @param fKmFactor bin factor
	 * @return DiscretizationSpecification[] an array of Discretization specification objects
	 * @exception InvalidArgumentException Thrown when an invalid argument is given
	 */
	protected static DiscretizationSpecification[] createDSKMeans(MiningAttribute[] mas,
                                                                  Hashtable stats,
                                                                  int sampSize,
                                                                  int iMaxNumericalBins,
                                                                  int iMaxCategoricalBins,
                                                                  String strOtherCateg,
                                                                  boolean doStats,
                                                                  float fKmFactor
                                                                  )
		                                                          throws InvalidArgumentException {
		// first get the max number of bins to be used across all numerical attributes
		int iMaxBins = 0;
                // First pass takes each numerical attribute's estimate, already capped at
                // iMaxNumericalBins, and keeps the largest. There is no floor of 3 here. An
                // attribute with no counted rows contributes 0.
                for (int k = 0; k < mas.length; k++ ) {
                        MiningAttribute attr = mas[k];
			oracle.dmt.odm.Enum attrT = attr.getAttributeType();
			String name = attr.getName();
			if (attrT.isEqual(AttributeType.numerical)) {
                            Float min = null;
                            Float max = null;
                            Float dev = null;
			    Integer cnt = null;
			    // stats is read here without a null check, so it must not be null whenever mas
			    // holds a numerical attribute.
			    Object[] aStats = (Object[]) stats.get(name);
			    if (aStats != null) {
		        // get statistics for the attribute from the Hashtable
                                min = (Float) aStats[MIN];
                                max = (Float) aStats[MAX];
		        // get the std. dev. and the row count
                                dev = (Float) aStats[DEV];
                                cnt = (Integer) aStats[CNT];
			    }
			    int bins = 0;
			// looks at the number of rows
                            if (cnt.intValue() > 0) {
			    	// Same estimate as for O-Cluster but with fKmFactor. sampSize is used as n for
			    	// every attribute and is not reduced to the row count.
			    	bins = (int)Math.min(((Math.pow(sampSize, (double)1/3) * fKmFactor * (max.floatValue() - min.floatValue()))/(3.49 * dev.floatValue())),
			    			 iMaxNumericalBins);
                            }
                                iMaxBins = Math.max(bins, iMaxBins);

			}
		}

		int iCategoricalBins = iMaxCategoricalBins;			
		// All numerical attributes share this single count. Example: capped estimates of 4, 10 and
		// 7 with a cap of 10 give 10 bins for each of them.
		int iNumericalBins = Math.min(iMaxBins, iMaxNumericalBins);

		DiscretizationSpecification[] discReturn = new DiscretizationSpecification[mas.length];
		for (int i = 0; i < mas.length; i++ ) {

			MiningAttribute attr = mas[i];
			DiscretizationSpecification dspec = null;
			oracle.dmt.odm.Enum attrT = attr.getAttributeType();
			String name = attr.getName();

			// without stats based binning the max statistic of each attribute gives its number of bins
			int iNumericalBinsKmeans = 0;
			int iCategoricalBinsKmeans = 0;
			// With stats, all categorical attributes get iMaxCategoricalBins and all numerical
			// ones the shared count. Without stats, each attribute uses its own max statistic for
			// either type. An attribute with no stats row then gets 0 bins.
			if (doStats) {
				iCategoricalBinsKmeans = iCategoricalBins;
				iNumericalBinsKmeans = iNumericalBins;
			} else {
				Float max = null;
				Object[] aStats = (Object[]) stats.get(name);
				if (aStats != null) {
					// get statistics for the attribute from the Hashtable
					max = (Float) aStats[MAX];
                                        iNumericalBinsKmeans = max.intValue();
					iCategoricalBinsKmeans = max.intValue();
				}
			}
	            
			// Attributes of any other type leave a null entry in the result.
			if (attrT.isEqual(AttributeType.numerical)) {
			    	dspec = new DiscretizationSpecification(name,
								new NumericalDiscretization(iNumericalBinsKmeans));
				}
				else {
				    if (attrT.isEqual(AttributeType.categorical)) {
							dspec = new DiscretizationSpecification(name, 
								new CategoricalDiscretization(iCategoricalBinsKmeans, strOtherCateg));
					}
				}
			discReturn[i] = dspec;
		}
		return discReturn;
	}

	/**
	 * Build partition size from ODM_CONFIGURATION. It applies to classification only with Naive
	 * Bayes or Adaptive Bayes Network settings, to attribute importance, and to clustering, which
	 * reuses the O-Cluster buffer setting. A configured -1, any other settings type, a null mfsObj
	 * or any exception gives null.
	 */
	public static Integer getSeqIdPartitionForBuild(Connection jdbcConn, MiningFunctionSettings mfsObj){
		Integer iSeqIdBuild = null;
		try{
			if (mfsObj == null)
				return null;
			if ( mfsObj instanceof ClassificationFunctionSettings){
				MiningAlgorithmSettings algSet = mfsObj.getMiningAlgorithmSettings();
				if (algSet instanceof NaiveBayesSettings
					|| algSet instanceof AdaptiveBayesNetworkSettings){			
					int iSeqIdPB = ShareUtils.getIntConfigParam(jdbcConn, "ODM_CONFIGURATION","CLASSIFICATION_BUILD_SEQ_PER_PARTITION");
					if (iSeqIdPB != -1){
						iSeqIdBuild = new Integer(iSeqIdPB);
					}
				}
			} 
			else if ( mfsObj instanceof AttributeImportanceFunctionSettings ){
				int iSeqIdPB = ShareUtils.getIntConfigParam(jdbcConn, "ODM_CONFIGURATION","AI_BUILD_SEQ_PER_PARTITION");
				if (iSeqIdPB != -1){
					iSeqIdBuild = new Integer(iSeqIdPB);
				}
			} 
			else if ( mfsObj instanceof ClusteringFunctionSettings ){
				int iSeqIdPB = ShareUtils.getIntConfigParam(jdbcConn, "ODM_CONFIGURATION","CL_ALG_SETTING_OC_BUFFER");
				// -1 leaves the partition size unset
				if (iSeqIdPB != -1){
					iSeqIdBuild = new Integer(iSeqIdPB);
				}
			}
			return iSeqIdBuild;
		}catch (Exception e){
			return null;
		}
	}

	/**
	 * Apply partition size from ODM_CONFIGURATION, for Naive Bayes or Adaptive Bayes Network
	 * classification and for clustering. A configured -1, any other settings type, a null mfsObj
	 * or any exception gives null.
	 */
	public static Integer getSeqIdPartition(Connection jdbcConn, MiningFunctionSettings mfsObj){
		Integer iSeqId = null;
		try{
			if (mfsObj == null)
				return null;
			if (mfsObj instanceof ClassificationFunctionSettings){
				MiningAlgorithmSettings algSet = mfsObj.getMiningAlgorithmSettings();
				if (algSet instanceof NaiveBayesSettings
					|| algSet instanceof AdaptiveBayesNetworkSettings){			
					int iSeqIdPB = ShareUtils.getIntConfigParam(jdbcConn, "ODM_CONFIGURATION","CLASSIFICATION_APPLY_SEQ_PER_PARTITION");
					if (iSeqIdPB != -1)
						iSeqId = new Integer(iSeqIdPB);
				}
			}
			else if (mfsObj instanceof ClusteringFunctionSettings){
				int iSeqIdPB = ShareUtils.getIntConfigParam(jdbcConn, "ODM_CONFIGURATION","CLUSTERING_APPLY_SEQ_PER_PARTITION");
				if (iSeqIdPB != -1)
					iSeqId = new Integer(iSeqIdPB);
			}
			return iSeqId;
		}catch(Exception e){
			return null;
		}
	}
}
