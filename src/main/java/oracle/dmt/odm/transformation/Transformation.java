package oracle.dmt.odm.transformation;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Vector;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.Connection;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.data.TransactionalDataSpecification;
import oracle.dmt.odm.internal.util.EISUtils;

/**
 * Builds discretization (binning) tables for a data location and applies them to produce
 * discretized output. The actual boundary computation and discretization are done by the
 * odm_mining_transformation stored procedures.
 */
public class Transformation
    extends MiningObject
{
    /**
     * Prefixes passed to EISUtils.formDBUniqueName when naming the temporary tables that hold
     * quantile and top-N requests.
     */
    private static interface Constants
    {
        String TempNumPrefix = "NUM_";
        String TempCatPrefix = "CAT_";
    }

    /**
     * The {n} placeholders are filled by MessageFormat only with names checked by sqlName or with
     * generated temporary table names. All data values go through "?" bind parameters.
     * MessageFormat treats a single quote as an escape, so these patterns must not contain
     * apostrophes.
     */
    private static interface SqlStatements
    {
        String createNumDisTable =
            "CREATE TABLE {0}.{1}"
            + " ( COLUMN_NAME VARCHAR2(30), "
            + " LOWER_BOUNDARY NUMBER, "
            + " UPPER_BOUNDARY NUMBER, "
            + " BIN_ID NUMBER, "
            + " IS_ATTRIBUTE CHAR(1), "
            + " DISPLAY_NAME VARCHAR2(64))";

        String createCatDisTable =
            "CREATE TABLE {0}.{1}"
            + " ( COLUMN_NAME VARCHAR2(30), "
            + " CATEGORY VARCHAR2(64), "
            + " CATEGORY_VALUE NUMBER, "
            + " GROUP_ID NUMBER, "
            + " DISPLAY_NAME VARCHAR2(64), "
            + " IS_ATTRIBUTE CHAR(1))";

        String dropDiscTable = "DROP TABLE {0}.{1}";

        /**
         * Both inserts are positional, so the binding order in populateBinBoundaries must follow
         * the column order of the matching CREATE TABLE. For the numeric table that order is name,
         * lower bound, upper bound, bin id, attribute flag, display name.
         */
        String insertNumeric =
            "INSERT INTO {0}.{1} VALUES ( ?,?,?,?,?,?)";

        /**
         * For the categorical table the positional order is name, category text, category value,
         * group id, display name, attribute flag. Note that the last two are in the opposite order
         * to the numeric table.
         */
        String insertCategorical =
            "INSERT INTO {0}.{1} VALUES ( ?,?,?,?,?, ? )";

        /**
         * The temporary tables are created without a schema qualifier, so they live in the
         * connection's current schema.
         */
        String createTempNumTable =
            "CREATE TABLE {0} ( "
            + "COLUMN_NAME VARCHAR2(30), " + "NUM_BINS NUMBER)";

        String insertTempNumTable =
            "INSERT INTO {0} VALUES ( ?,?)";

        String createTempCatTable =
            "CREATE TABLE {0} ( "
            + "COLUMN_NAME VARCHAR2(30), " + "TOPN NUMBER, "
            + "OTHER_NAME VARCHAR2(30))";

        String insertTempCatTable =
            "INSERT INTO {0} VALUES ( ?,?,?)";

        String dropTempTable = "DROP TABLE {0}";

        /**
         * Each "?" is bound in turn by populateBinBoundaries. The number and order of placeholders
         * must match the procedure's parameter list.
         */
        String populateTx =
            "{ call odm_mining_transformation"
            + ".find_and_insert_tx_boundaries( ?,?,?,?,?,?,?,?,? )}";

        /* ARGS {0} schemaName {1} tablename {2} inputTempNumTable {3} inputTempCatTable {4} outputNumTable {5} outputCatTable
         * {6} binTableSchema */
        String populate2D =
            "{ call odm_mining_transformation"
            + ".find_and_insert_2d_boundaries( ?,?,?,?,?,?,? )}";

        // ========================================================================
        // inputTableName
        // inputSchema
        // inputNumericalBinTableName
        // inputCategoricalBinTableName
        // binTableSchema
        // outputTable
        // outputTableSchema
        // caseIdColumn
        // skipMissingRows (0 = false, 1 = true)
        String discretize_2d =
            "{ call odm_mining_transformation"
            + ".discretize_2d ( ?,?,?,?,?,?,?,?,? )}";

        /* ======================================================================
         * inputTableName
         * inputSchema
         * sequenceColumn
         * itemColumn
         * valueColumn
         * inputNumericalBinTableName
         * inputCategoricalBinTableName
         * binTableSchema
         * outputTable
         * outputTableSchema
         * caseIdColumn (null)
         * skipMissingRows (0 = false, 1 = true) */
        String discretize_transactional =
            "{ call odm_mining_transformation"
            + ".discretize_transactional( ?,?,?,?,?,?,?,?,?,?,?,? )}";
    }

    public Transformation()
    {
    }

    /**
     * Runs the name through SYS.DBMS_ASSERT.SIMPLE_SQL_NAME, which raises an error for anything
     * that is not a simple SQL name. That error surfaces here as SQLException before the name is
     * ever formatted into statement text. The method returns the argument exactly as passed, not
     * the function's result, so the caller's case and quoting are kept.
     */
    private static String sqlName(java.sql.Connection conn, String name)
        throws SQLException
    {
        CallableStatement cs =
            conn.prepareCall("{ ? = call SYS.DBMS_ASSERT.SIMPLE_SQL_NAME(?) }");
        try
        {
            cs.registerOutParameter(1, Types.VARCHAR);
            cs.setString(2, name);
            cs.execute();
        }
        finally
        {
            cs.close();
        }
        return name;
    }

    /**
     * Creates the empty numeric table first and then the categorical one, each as schema.table.
     * Names are checked with sqlName before they are formatted into the DDL. A SQLException is
     * printed together with the statement text and rethrown.
     */
    static public void createPhysicalTables(
        Connection inputConn, //input: connection for accessing database
        String numericDiscretizationTableName, //input: the name of the table that need to be created to store numerical discretization
                                               //information
        String categoricalDiscretizationTableName,//input: the name of the table that need to be created to store categorical discretization information
        String binTableSchema) //input: the schema for bin tables
        throws SQLException
    {
        java.sql.Connection conn = inputConn.getDBConnection();
        CallableStatement st = null;
        String finalString = null;

        try
        {
            // The statement text is kept in finalString so the catch block can print the exact DDL
            // that failed.
            finalString =
                SqlStatements.createNumDisTable; // build it using the table
            // name
            String[] parameters = new String[2];
            parameters[0] = sqlName(conn, binTableSchema);
            parameters[1] = sqlName(conn, numericDiscretizationTableName);
            finalString =
                MessageFormat.format(finalString, (Object[]) parameters);
            // prepare the call

            st = conn.prepareCall(finalString);
            st.execute();
            st.close();
        }
        catch (SQLException ex)
        {
            System.out.println(
                "Exception in createPhysicalTables: " + "finalString: "
                + finalString + " " + ex.getMessage());
            throw (ex);
        }

        try
        {
            String[] parameters = new String[2];
            parameters[0] = sqlName(conn, binTableSchema);
            parameters[1] = sqlName(conn, categoricalDiscretizationTableName);

            finalString = SqlStatements.createCatDisTable; // build it using the table name
            // ARGS {0} schemaname {1} tableName
            finalString =
                MessageFormat.format(finalString, (Object[]) parameters);
            // prepare the call

            st = conn.prepareCall(finalString);
            st.execute();
            st.close();
        }
        catch (SQLException ex)
        {
            System.out.println(
                "Exception in createPhysicalTables: " + "finalString: "
                + finalString + " " + ex.getMessage());
            try
            {
                if (st != null)
                {
                    st.close();
                }
                st = conn.prepareCall(
                        MessageFormat.format(
                            SqlStatements.dropDiscTable,
                            new String[]{sqlName(conn, binTableSchema), sqlName(conn, numericDiscretizationTableName)}));
                st.execute();
            }
            catch (SQLException dropEx)
            { // failures while dropping the numeric table are ignored
            }
            throw ex;
        }
        finally
        {
            if (st != null)
            {
                st.close();
            }
        }

    }

    /*
     * Populates the numeric and categorical discretization tables. Explicitly
     * defined bins and category groups are inserted directly; quantile and top N
     * specifications are collected into temporary tables and the boundaries are
     * computed by a stored procedure. The temporary tables are dropped afterwards.
     */
    private static synchronized void populateBinBoundaries(
        Connection inputConn, //input: connection that is used to access database
        LocationAccessData inputDataLocation, //input: location of input data
        DiscretizationSpecification[] binningDetails, //input: Array of discretization details that specifies how input attributes will be binned
        String numericDiscretizationTableName, //input: the name of the table that need to be created to store numerical discretization information
        String categoricalDiscretizationTableName, //input: the name of the table that need to be created to store categorical discretization information
        String binTableSchema, //input: the schema for bin tables
        PhysicalDataSpecification physicalData)
        throws SQLException,
        InvalidArgumentException
    {
        String otherName = null; // name of non top N categories

        // initialize the vectors that we will store received information in
        Vector tempNumDisTableCurrentNames = new Vector();
        Vector tempNumDisTableNumBinsValues = new Vector();
        // The three categorical vectors are filled in step, so index i in each refers to the same
        // attribute.
        Vector tempCatDisTableCurrentNames = new Vector();
        Vector tempCatDisTableTopN = new Vector();
        Vector tempCatDisTableOtherValues = new Vector();

        int transactional = 0;
        // attribute names of transactional data keep their case
        if (physicalData instanceof TransactionalDataSpecification)
        {
            transactional = 1;
        }
        // Every name is validated before any statement is prepared. A bad schema or table name
        // therefore fails before a single row is inserted.
        java.sql.Connection conn = inputConn.getDBConnection();
        String finalNumericalTableInsert =
            MessageFormat.format(
                SqlStatements.insertNumeric,
                new String[]{
                    sqlName(conn, binTableSchema),
                    sqlName(conn, numericDiscretizationTableName)});
        String finalCategoricalTableInsert =
            MessageFormat.format(
                SqlStatements.insertCategorical,
                new String[]{
                    sqlName(conn, binTableSchema),
                    sqlName(conn, categoricalDiscretizationTableName)});

        CallableStatement stNum = conn.prepareCall(finalNumericalTableInsert);

        CallableStatement stCat =
            conn.prepareCall(finalCategoricalTableInsert);
        for (int i = 0; i < binningDetails.length; i++)
        {
            String displayName = binningDetails[i].getName();

            // For non-transactional input, attribute names are uppercased to match how unquoted
            // column names are stored, for example "age" becomes "AGE". Transactional names are
            // stored exactly as given, because they are attribute values rather than column names.
            if (transactional == 0)
            {
                // uppercase the name if it is not a transactional format
                displayName = displayName.toUpperCase();
            }
            AttributeDiscretization currentDetail =
                binningDetails[i].getBinningDetails();

            // Any detail that is not a NumericalDiscretization is cast to
            // CategoricalDiscretization. Another subtype would throw ClassCastException.
            if (currentDetail instanceof NumericalDiscretization)
            {
                // discretize each column
                NumericalDiscretization numericalDetail =
                    (NumericalDiscretization) currentDetail;

                // A non-null bin array means the bins are fully defined by the caller, so no
                // boundaries are computed for this attribute. An empty array inserts no rows and
                // still skips the quantile request.
                if (numericalDetail.getNumericalBin() != null)
                {// explicitly defined bins
                	 NumericalBin[] numericalBins = numericalDetail.getNumericalBin();

                     for(int j=0; j< numericalBins.length;j++)
                     {
                        // The parameter index restarts at 1 for every row, because the same
                        // prepared statement is reused and each execute overwrites all six values.
                        int k=1;
                        NumericalBin bin = numericalBins[j];

   	              	    float lowerBound = bin.getStart();
   	              	    float upperBound = bin.getEnd();
   	              	    int binId = bin.getBinId();
   	              	    String isAttribute = "T";
   	              	    String binName= bin.getDisplayName();
                        stNum.setString(k++, displayName);
                        stNum.setFloat(k++, lowerBound);
                        stNum.setFloat(k++, upperBound);
                        stNum.setInt(k++, binId);
                        stNum.setString(k++,isAttribute);
                        stNum.setString(k++,binName);
                        try
                          {
                              stNum.execute();
                          }
                          catch (SQLException e)
                          {
                            System.out.println(" +++ Exception 1 (" + Thread.currentThread().getName() + "):" + e.getMessage());
                              throw e;
                          }

                    }
                }
                else
                {
                // Only the quantile count is queued. The stored procedure computes the boundaries
                // from the data later.
                int numQuantiles = numericalDetail.getNumberOfQuantiles();

                Integer integerQuantilesObject = new Integer(numQuantiles);

                tempNumDisTableCurrentNames.add(displayName);
                tempNumDisTableNumBinsValues.add(integerQuantilesObject);
	    }
	    }
            else // its categorical
            {
                CategoricalDiscretization categoricalDetail =
                    (CategoricalDiscretization) currentDetail;
                if(categoricalDetail.getCategoryGroups() != null) // explicitly defined bins
                {
                	
                	    CategoryGroup[] categoryGroups = categoricalDetail.getCategoryGroups();
                	    
                	    // Handle each category group
                	    for (int j=0; j < categoryGroups.length; j++)
                	    {
	                	    CategoryGroup categoryGroup = categoryGroups[j];
	                	    
	                	    int groupId = categoryGroup.getGroupID();
	                	    String groupName = categoryGroup.getDisplayName();
	                	    String isAttribute = "T";
	                	    Category[] categories = categoryGroup.getCategories();
	                	    
	                	    // Check if the categories array already in the group is empty or null.
	                	    if(categories == null || categories.length == 0)
	                	    {
	        		            throw new InvalidArgumentException(Integer
	        		            		.parseInt("41016"),
	        		            		new Object[] {"categories" + displayName, " >= 1" });
	                	    }
	                	    
	                	    // Handle each related category in the group
	                    	for(int k=0; k< categories.length;k++)
	                    	{
	                    	    // The index restarts at 1 per category. The same statement is
	                    	    // reused for every row of every group.
	                    	    int l=1;
	                    	    Category categoryObject = categories[k];
	                    	    
	                    	    String categoryName = categoryObject.getDisplayName();
	    	              	    
	                            stCat.setString(l++, displayName);
	    	              	    // For transactional input the category is written to
	    	              	    // CATEGORY_VALUE as a number and CATEGORY is left null. Otherwise
	    	              	    // the text goes to CATEGORY and CATEGORY_VALUE is null. A display
	    	              	    // name that does not parse as a number, for example "abc", throws
	    	              	    // NumberFormatException. That is neither SQLException nor
	    	              	    // InvalidArgumentException.
	    	              	    if (transactional != 0)
	    	              	    {
	    	              	    	Float categoryValueObject = new Float(categoryName);  
	                                stCat.setNull(l++,Types.VARCHAR);
	    	              		    stCat.setFloat(l++, categoryValueObject
	        	              			.floatValue());
	    	              	    }
	    	              	    else
	    	              	    {
	    	              	    	stCat.setString(l++, categoryName);
	    	              	        stCat.setNull(l++,Types.NUMERIC);
	    	              	    }
	    	              	    
	    	              	    stCat.setInt(l++,groupId );
	    	              	    stCat.setString(l++,groupName); 
	    	              	    stCat.setString(l++,isAttribute);
	    	              	    
	                            try
	                            {
		                            stCat.execute();		                                 
	                            }catch(SQLException e)
	                            {
	                            	System.out.println(" +++ Exception 2 (" + Thread.currentThread().getName() + "):" + e.getMessage());
	                            	throw e;
	                            }
	                    	    
		              	  }
                      }// for loop end
                }
                else//top N
                {
                    int numOfTopN = categoricalDetail.getTopNFrequencies();
                    Integer integerTopNObject = new Integer(numOfTopN);

                    // The name given to categories outside the top N is queued alongside the count
                    // for the procedure to use.
                    otherName = categoricalDetail.getOtherCategoryName();

                    tempCatDisTableCurrentNames.add(displayName);
                    tempCatDisTableTopN.add(integerTopNObject);
                    tempCatDisTableOtherValues.add(otherName);
                }
            }
        }
        stNum.close();
        stCat.close();
        String tempNumDisTableName = null;
        String tempCatDisTableName = null;
        CallableStatement st = null;

        try
        {
        // A temporary table is created only if at least one request of its kind was queued. When
        // none was, its name stays null and the procedure receives SQL NULL for that argument
        // instead.
        if (tempNumDisTableCurrentNames.size() != 0)
        {
            // The name is assigned before the table is created, so the finally block will try to
            // drop it even if the CREATE fails. The error from that drop is swallowed.
            tempNumDisTableName =
                    EISUtils.formDBUniqueName(
                        conn, Constants.TempNumPrefix);

            String createTempNumDisTable =
                    MessageFormat.format(
                    SqlStatements.createTempNumTable,
                    new String[]{tempNumDisTableName});
            st = conn.prepareCall(createTempNumDisTable);
            st.execute();
            st.close();

            String finalString =
                    MessageFormat.format(
                    SqlStatements.insertTempNumTable,
                    new String[]{tempNumDisTableName});
            st = conn.prepareCall(finalString);

            for (int i = 0; i < tempNumDisTableCurrentNames.size(); i++)
            {
                int j = 1;

                int numOfQuantiles = ((Integer) tempNumDisTableNumBinsValues
                    .get(i)).intValue();
                String column = (String) tempNumDisTableCurrentNames.get(i);

                st.setString(j++, column);
                // The count is bound as a float into a NUMBER column. Whole numbers up to 2^24
                // (16,777,216) are exact in float.
                st.setFloat(j++, numOfQuantiles);
                try
                {
                    st.execute();
                }
                catch (SQLException e)
                {
                    System.out.println(" +++ Exception 3 (" + Thread.currentThread().getName() + "):" + e.getMessage()
                            + " final string:"
                            + finalString
                            + " currentName="
                            + column);
                    throw e;
                }
            }

            st.close();

        }
        if (tempCatDisTableTopN.size() != 0)
        {
            tempCatDisTableName =
                    EISUtils.formDBUniqueName(
                        conn, Constants.TempCatPrefix);

            String createTempCatDisTable =
                    MessageFormat.format(
                    SqlStatements.createTempCatTable,
                    new String[]{tempCatDisTableName});

            st = conn.prepareCall(createTempCatDisTable);
            try
            {
                st.execute();
            }
            catch (SQLException e)
            {
                System.out.println(" +++ Exception 4 (" + Thread.currentThread().getName() + "):" + e.getMessage());
                throw e;
            }
            st.close();
            String finalString =
                    MessageFormat.format(
                    SqlStatements.insertTempCatTable,
                    new String[]{tempCatDisTableName});
            st = conn.prepareCall(finalString);

            for (int i = 0; i < tempCatDisTableCurrentNames.size(); i++)
            {
                int j = 1;

                // This holds the top-N count queued for this attribute.
                int topN = ((Integer) tempCatDisTableTopN.get(i))
                    .intValue();
                String column = (String) tempCatDisTableCurrentNames.get(i);
                String otherNameValue = (String) tempCatDisTableOtherValues
                    .get(i);

                st.setString(j++, column);
                st.setFloat(j++, topN);
                st.setString(j++, otherNameValue);
                try
                {
                    st.execute();
                }
                catch (SQLException e)
                {
                    System.out.println(" +++ Exception 5 (" + Thread.currentThread().getName() + "):" + e.getMessage());
                    throw e;
                }
            }
            st.close();
        }
        // The transactional procedure also needs the attribute and value column names, because the
        // input holds one row per attribute value rather than one column per attribute.
        if (transactional != 0)
        {
            int i = 1;

            TransactionalDataSpecification transInputSpec =
                (TransactionalDataSpecification) physicalData;

            String attributeColumn =
                transInputSpec.getAttributeAttribute().getName();
            String valueColumn =
                transInputSpec.getValueAttribute().getName();
            st = conn.prepareCall(SqlStatements.populateTx);
            // {0} schemaName {1} tableName {2} attributeColumn {3} valueColumn
            // {4} inputTempNumTable {5} inputTempCatTable {6} outputNumTable
            // {7} outputCatTable {8} binTableSchema

            st.setString(i++, inputDataLocation.getSchema());
            st.setString(i++, inputDataLocation.getObjectName());
            st.setString(i++, attributeColumn);
            st.setString(i++, valueColumn);
            if (tempNumDisTableName != null)
            {
                st.setString(i++, tempNumDisTableName);
            }
            else
            {
                st.setNull(i++, Types.VARCHAR);
            }
            if (tempCatDisTableName != null)
            {
                st.setString(i++, tempCatDisTableName);
            }
            else
            {
                st.setNull(i++, Types.VARCHAR);
            }
            st.setString(i++, numericDiscretizationTableName);
            st.setString(i++, categoricalDiscretizationTableName);
            st.setString(i++, binTableSchema);
            try
            {
                st.execute();
            }
            catch (SQLException e)
            {
                System.out.println(" +++ Exception 6 (" + Thread.currentThread().getName() + "):" + e.getMessage());
                throw e;
            }
            st.close();
        }
        else
        {
            int i = 1;
            st = conn.prepareCall(SqlStatements.populate2D);
            // {0} schemaName,{1} tableName,{2} inputTempNumTable,{3} inputTempCatTable,{4} outputNumTable,{5} outputCatTable,
            // {6} binTableSchema

            st.setString(i++, inputDataLocation.getSchema());
            st.setString(i++, inputDataLocation.getObjectName());
            if (tempNumDisTableName != null)
            {
                st.setString(i++, tempNumDisTableName);
            }
            else
            {
                st.setNull(i++, Types.VARCHAR);
            }
            if (tempCatDisTableName != null)
            {
                st.setString(i++, tempCatDisTableName);
            }
            else
            {
                st.setNull(i++, Types.VARCHAR);
            }
            st.setString(i++, numericDiscretizationTableName);
            st.setString(i++, categoricalDiscretizationTableName);
            st.setString(i++, binTableSchema);
            try
            {
                st.execute();
            }
            catch (SQLException e)
            {
                System.out.println(" +++ Exception 7 (" + Thread.currentThread().getName() + "):" + e.getMessage());
                throw e;
            }
            st.close();
        }
}
        finally
        {
            // The temporary tables are dropped whether the population succeeded or threw. Drop
            // errors are swallowed, so the exception from the main block is the one that
            // propagates.
            try
            {
                if (tempNumDisTableName != null)
                {
                    st = conn.prepareCall(
                                MessageFormat.format(
                                    SqlStatements.dropTempTable,
                                    new String[]{tempNumDisTableName}));
                    st.execute();
                    st.close();
                }

                if (tempCatDisTableName != null)
                {
                    st = conn.prepareCall(
                                MessageFormat.format(
                                    SqlStatements.dropTempTable,
                                    new String[]{tempCatDisTableName}));
                    st.execute();
                    st.close();
                }

            }
            catch (SQLException ex)
            { // failures while dropping the temporary tables are ignored
            }
        }

    }

    /**
     * Drops both discretization tables, validating the names first. All exceptions are ignored,
     * because this runs only as cleanup after another failure.
     */
    private static void dropDiscretizationTables(
        Connection inputConn, //input: connection that is used to access database
        String numericDiscretizationTableName, //input: the name of the table that need to be created to store numerical discretization information
        String categoricalDiscretizationTableName, //input: the name of the table that need to be created to store categorical discretization information
        String binTableSchema) //input: the schema for bin tables
    {
        try
        {
            java.sql.Connection conn = inputConn.getDBConnection();
            CallableStatement st;

            st = conn.prepareCall(
                    MessageFormat.format(
                        SqlStatements.dropDiscTable,
                        new String[]{sqlName(conn, binTableSchema), sqlName(conn, numericDiscretizationTableName)}
                ));
            st.execute();
            st.close();

            st = conn.prepareCall(
                    MessageFormat.format(
                        SqlStatements.dropDiscTable,
                        new String[]{sqlName(conn, binTableSchema), sqlName(conn, categoricalDiscretizationTableName)}
                ));
            st.execute();
            st.close();
        }
        catch (Exception ex)
        {
            // failures are ignored
        }

    }

    // --------------------------------------------------------------------------------------------
    public static void createDiscretizationTables(
        Connection inputConn, //input: connection for accessing database
        LocationAccessData inputDataLocation, //input: location of input data
        PhysicalDataSpecification physicalDataSpecification,
        DiscretizationSpecification[] binningDetails, //input: Array of discretization details that specifies how input attributes will be
                                                      //binned
        String numericDiscretizationTableName, //input: the name of the table that need to be created to store numerical discretization
                                               //information
        String categoricalDiscretizationTableName,//input: the name of the table that need to be created to store categorical discretization
                                                  //information
        String binTableSchema) //input: the schema for bin tables
        throws SQLException,
        InvalidArgumentException
    {

        // sanity checks for mandatory arguments
        if (binningDetails == null)
        {
            throw new InvalidArgumentException(
                Integer.parseInt("41001"),
                new String[]{"binningDetails"});
        }
        if (inputDataLocation == null)
        {
            throw new InvalidArgumentException(
                Integer.parseInt("41001"),
                new String[]{"inputDataLocation"});
        }
        if (numericDiscretizationTableName == null)
        {
            throw new InvalidArgumentException(
                Integer.parseInt("41001"),
                new String[]{"numericDiscretizationTableName"});
        }
        if (categoricalDiscretizationTableName == null)
        {
            throw new InvalidArgumentException(
                Integer.parseInt("41001"),
                new String[]{"categoricalDiscretizationTableName"});
        }

        // The two tables are created before population. If population fails with SQLException or
        // InvalidArgumentException, both are dropped and the original exception is rethrown, so
        // the caller never sees half-filled tables from that failure.
        createPhysicalTables(
            inputConn,
            numericDiscretizationTableName,
            categoricalDiscretizationTableName,
            binTableSchema);

        try
        {
            populateBinBoundaries(
                inputConn,
                inputDataLocation,
                binningDetails,
                numericDiscretizationTableName,
                categoricalDiscretizationTableName,
                binTableSchema,
                physicalDataSpecification);
        }
        catch (SQLException ne)
        {
            System.out.println(
                " Exception:" + ne.getMessage()
                + " About to dropDiscretizationTables");
            // dropDiscretizationTables swallows its own errors, so the exception rethrown below is
            // always the population failure and not a cleanup failure.
            dropDiscretizationTables(
                inputConn,
                numericDiscretizationTableName,
                categoricalDiscretizationTableName,
                binTableSchema);
            throw (ne);
        }
        catch (InvalidArgumentException iae)
        {
            System.out.println(
                " Exception:" + iae.getMessage()
                + " About to dropDiscretizationTables");
            dropDiscretizationTables(
                inputConn,
                numericDiscretizationTableName,
                categoricalDiscretizationTableName,
                binTableSchema);
            throw (iae);
        }

    }

    /**
     * Overloads without skipMissingRows pass false.
     */
    public static synchronized void discretize(
        java.sql.Connection conn, //input: connection for accessing database
        LocationAccessData inputDataLocation, //input:table or view to be discretized
        PhysicalDataSpecification physicalDataSpecification,
        String numericDiscretizationTableName, //input: the name of the table that stores numerical discretization information
        String categoricalDiscretizationTableName, //input: the name of the table that stores categorical discretization information
        String binTableSchema, //input: bin table schema
        LocationAccessData resultViewLocation) //output: location of result table or view of discretized data
        throws SQLException, InvalidArgumentException
    {
        discretize(
            conn,
            inputDataLocation,
            physicalDataSpecification,
            numericDiscretizationTableName,
            categoricalDiscretizationTableName,
            binTableSchema,
            resultViewLocation,
            false);
    }

    public static synchronized void discretize(
        Connection inputConn, //input: connection for accessing database
        LocationAccessData inputDataLocation, //input:table or view to be discretized
        PhysicalDataSpecification physicalDataSpecification,
        String numericDiscretizationTableName, //input: the name of the table that stores numerical discretization information
        String categoricalDiscretizationTableName, //input: the name of the table that stores categorical discretization information
        String binTableSchema, //input: bin table schema
        LocationAccessData resultViewLocation) //output: location of result table or view of discretized data
        throws SQLException, InvalidArgumentException
    {
        discretize(
            inputConn.getDBConnection(),
            inputDataLocation,
            physicalDataSpecification,
            numericDiscretizationTableName,
            categoricalDiscretizationTableName,
            binTableSchema,
            resultViewLocation,
            false);
    }

    public static synchronized void discretize(
        Connection inputConn, //input: connection for accessing database
        LocationAccessData inputDataLocation, //input:table or view to be discretized
        PhysicalDataSpecification physicalData, //input: physical data specification
        String numericDiscretizationTableName, //input: the name of the table that stores numerical discretization information
        String categoricalDiscretizationTableName, //input: the name of the table that stores categorical discretization information
        String binTableSchema, //input: bin table schema
        LocationAccessData resultViewLocation,//output: location of result table or view of discretized data
        boolean skipMissingRows) //input: Skip missing rows (option)
        throws SQLException, InvalidArgumentException
    {
        discretize(
            inputConn.getDBConnection(),
            inputDataLocation,
            physicalData,
            numericDiscretizationTableName,
            categoricalDiscretizationTableName,
            binTableSchema,
            resultViewLocation,
            skipMissingRows);
    } // end of discretize

    /**
     * All public discretize overloads end here. The schema, table and column names are passed as
     * bind values to a stored procedure, never formatted into SQL text. The skipMissingRows
     * argument reaches the procedure as 1 or 0.
     */
    protected static synchronized void discretize(
        java.sql.Connection conn, //input: connection for accessing database
        LocationAccessData inputDataLocation, //input: table or view to be discretized
        PhysicalDataSpecification physicalDataSpecification,
        String numericDiscretizationTableName, //input: the name of the table that stores numerical discretization information
        String categoricalDiscretizationTableName, //input: the name of the table that stores categorical discretization information
        String binTableSchema, //input: bin table schema
        LocationAccessData resultViewLocation, //output: schema of result table or view of discretized data
        boolean skipMissingRows) //input: Skip missing rows (option)
        throws SQLException, InvalidArgumentException
    {
            // check for mandatory parameter first (exception here)
        if (inputDataLocation == null)
        {
            throw new InvalidArgumentException(
                Integer.parseInt("41001"),
                new String[]{"inputDataLocation"});
        }
        if (numericDiscretizationTableName == null)
        {
            throw new InvalidArgumentException(
                Integer.parseInt("41001"),
                new String[]{"numericDiscretizationTableName"});
        }
        if (categoricalDiscretizationTableName == null)
        {
            throw new InvalidArgumentException(
                Integer.parseInt("41001"),
                new String[]{"categoricalDiscretizationTableName"});
        }
        if (resultViewLocation == null)
        {
            throw new InvalidArgumentException(
                Integer.parseInt("41001"),
                new String[]{"resultViewLocation"});
        }
        CallableStatement st = null;

            try
            {

                // the skip missing rows flag passed to the procedures
                int skipMissingValue = 0;
                int i = 1;
                if (skipMissingRows)
                {
                    skipMissingValue = 1;
                }

                if (physicalDataSpecification instanceof TransactionalDataSpecification)
                {// For transactional Input
                    i = 1;

                    TransactionalDataSpecification transactionalSpecs =
                            (TransactionalDataSpecification) physicalDataSpecification;

                    String sequenceName =
                        transactionalSpecs.getSequenceAttribute().getName();

                    String attributeName =
                        transactionalSpecs.getAttributeAttribute().getName();

                    String valueName =
                        transactionalSpecs.getValueAttribute().getName();
                    st = conn.prepareCall(SqlStatements.discretize_transactional);

                    // The discretize procedures take the object name before the schema. The
                    // boundary procedures called from populateBinBoundaries take the schema first,
                    // so the two argument orders must not be copied between calls.
                    st.setString(i++, inputDataLocation.getObjectName());
                    st.setString(i++, inputDataLocation.getSchema());
                    st.setString(i++, sequenceName);
                    st.setString(i++, attributeName);
                    st.setString(i++, valueName);
                    st.setString(i++, numericDiscretizationTableName);
                    st.setString(i++, categoricalDiscretizationTableName);
                    st.setString(i++, binTableSchema);
                    st.setString(i++, resultViewLocation.getObjectName());
                    st.setString(i++, resultViewLocation.getSchema());
                    // No case id column is passed for transactional input. The same holds for the
                    // 2D call below.
                    st.setNull(i++, Types.VARCHAR);// caseIdColumn
                    st.setInt(i++, skipMissingValue);
                    st.execute();
                    st.close();

                }
                else
                {
                    i = 1;
                    st = conn.prepareCall(SqlStatements.discretize_2d);

                    st.setString(i++, inputDataLocation.getObjectName());
                    st.setString(i++, inputDataLocation.getSchema());
                    st.setString(i++, numericDiscretizationTableName);
                    st.setString(i++, categoricalDiscretizationTableName);
                    st.setString(i++, binTableSchema);
                    st.setString(i++, resultViewLocation.getObjectName());
                    st.setString(i++, resultViewLocation.getSchema());
                    // caseTable,
                    st.setNull(i++, Types.VARCHAR);
                    st.setInt(i++, skipMissingValue);
                    st.execute();
                    st.close();

                }// end of else

            }
            catch (SQLException ex)
            {
                System.out.println(
                    "Exception in Transformation.discretize:"
                    + ex.getMessage());
                throw (ex);
            }
    }// end of discretize method

}
