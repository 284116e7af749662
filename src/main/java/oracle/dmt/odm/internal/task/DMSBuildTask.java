/*
 * Builds data-mining models inside the database, either for a stored build task run by name or for
 * a synchronous request that supplies the settings name, input location and serialized data
 * specification directly. The task path loads the task and its function settings in a constructor,
 * and the synchronous path restores the settings itself. Both then run the same static steps in a
 * fixed order: prepareData creates bin tables and the RP_ prepared data, preparePrior and
 * prepareCostMatrix build optional IP_ and CM_ tables, and one builder runs, chosen by the
 * settings class. Each builder calls a database procedure through a JDBC call string, records the
 * resulting table names in a model object, serializes it and stores it. The steps share no Java
 * state: each recomputes the same temporary table names from the task id and a prefix, so all of
 * them must use the same ids to find one another's tables. On failure the builders drop the tables
 * they named, and the callers drop the prepared data.
 */
package oracle.dmt.odm.internal.task;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Hashtable;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.ClusteringStoppingCriterion;
import oracle.dmt.odm.DataFormatType;
import oracle.dmt.odm.DistanceFunction;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.MiningTaskState;
import oracle.dmt.odm.ODMConnection;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.Attribute;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.data.TransactionalDataSpecification;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.internal.model.Data;
import oracle.dmt.odm.internal.model.ODMAdaptiveBayesNetworkModel;
import oracle.dmt.odm.internal.model.ODMAssociationRulesModel;
import oracle.dmt.odm.internal.model.ODMAttributeImportanceModel;
import oracle.dmt.odm.internal.model.ODMClusteringModel;
import oracle.dmt.odm.internal.model.ODMNaiveBayesModel;
import oracle.dmt.odm.internal.util.EISUtils;
import oracle.dmt.odm.result.MiningBuildResult;
import oracle.dmt.odm.settings.algorithm.AdaptiveBayesNetworkSettings;
import oracle.dmt.odm.settings.algorithm.AttributeImportanceAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.KMeansAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.algorithm.OClusterAlgorithmSettings;
import oracle.dmt.odm.settings.function.AssociationRulesFunctionSettings;
import oracle.dmt.odm.settings.function.AttributeImportanceFunctionSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.settings.function.ClusteringFunctionSettings;
import oracle.dmt.odm.settings.function.DataUsageEntry;
import oracle.dmt.odm.settings.function.DataUsageSpecification;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;
import oracle.dmt.odm.task.MiningBuildTask;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.sql.RAW;

/**
 * A DMSTask that wraps one stored MiningBuildTask together with the settings it names. The
 * instance methods only pull the connection, task id, input specification and model name out of
 * that task, then delegate to static methods. The static methods take every value as an argument
 * so that the stored-task path and internalBuildSynchronous run the same code.
 */
public class DMSBuildTask extends DMSTask 
{

    /**
     * Keys of the Hashtable that oclusterBuild and clusterkmBuild fill from the procedure's output
     * parameters and that buildCluster reads back. They are used only as Java map keys and are
     * never sent to the database.
     */
    private static final String ROOT_ID                 = "p_root_id";
    private static final String INPUT_DATA_REC_COUNT    = "p_input_data_rec_count";
    private static final String NUMBER_OF_CLUSTERS      = "p_number_of_clusters";
    private static final String NUMBER_OF_LEAVES        = "p_number_of_leaves";
    private static final String NUMBER_OF_LEVELS        = "p_number_of_levels";

    /**
     * JDBC call-escape strings for the clustering procedures. The number of ? markers in each
     * string must equal the number of parameters its Java caller binds, or the call fails.
     */
    interface ODM_CLUSTERING_MODEL
    {
        /**
         * 14 markers: oclusterBuild binds 8 inputs, registers 5 integer outputs and then binds the
         * task id, for 8 + 5 + 1 = 14.
         */
        String BUILD_OCLUSTER =
            "{ call ODM_OC_CLUSTERING_MODEL.BUILD_OCLUSTER( ?,?,?,?,?,?,?,?,?,?,?,?,?,?) }";


        /**
         * 18 markers: clusterkmBuild binds 12 inputs, registers 5 integer outputs and then binds
         * the task id, for 12 + 5 + 1 = 18.
         */
        String BUILD_KM =
            "{ call ODM_KM_CLUSTERING_MODEL.BUILD_KM( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) }";


        // building probability model stuff
        String GENERATE_RULES =
            "{ call ODM_CLUSTERING_UTIL.GENERATE_RULES( ?,?,?,?,?,?) }";

        /**
         * 7 markers, matched by the 7 values bound in generateProbabalisticModel. GENERATE_RULES
         * above has 6, matched by the 6 that generateRules binds.
         */
        String GENERATE_PROBABILISTIC_MODEL =
            "{ call ODM_CLUSTERING_UTIL.GENERATE_PROBABILISTIC_MODEL( ?,?,?,?,?,?,?) }";

    }


    interface ODM_ATTRIBUTE_IMPORTANCE_MODEL
    {
        /**
         * 7 markers, matched by aiBuild's five column and table names, the output table name and
         * the task id.
         */
        String BUILD = 
            "{ call ODM_ATTRIBUTE_IMPORTANCE_MODEL.BUILD( ?,?,?,?,?,?,?) }";
    }


    interface ODM_ABN_MODEL
    {
        /**
         * 19 markers: abnBuild binds 14 table and column names, 4 integer limits and the task id.
         * The procedure's slot order differs from abnBuild's parameter order, so the binding
         * sequence inside abnBuild decides which value goes where.
         */
        String BUILD =
            "{ call ODM_ABN_MODEL.BUILD( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) }";
    }



    /***********************************************
                  Model building
    ***********************************************/

    interface ODM_ASSOCIATION_RULE_MODEL
    {
        /**
         * 16 markers: parBuild binds 9 values for the data, thresholds and rule tables, then the
         * task id and 6 more table names.
         */
        String BUILD =
            "{ call ODM_ASSOCIATION_RULE_MODEL.BUILD( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) }";
    }


    interface ODM_NAIVE_BAYES_MODEL
    {
        /**
         * 10 markers, matched in order by the 10 values tnbBuild binds.
         */
        String BUILD = 
            "{ call ODM_NAIVE_BAYES_MODEL.BUILD( ?,?,?,?,?,?,?,?,?,?) }";
    }


   // kinds of model the synchronous build dispatches on
   static interface MODEL_TYPE 
   {
      /**
       * Counter starts at -1. Each field initializer below increments it in declaration order, so
       * UN=0, AR=1, NB=2, ABN=3, AI=4 and CL=5. internalBuildSynchronous only compares these
       * values with ==, so only their distinctness matters. Reordering the fields renumbers them
       * without changing behavior.
       */
      static class A { static int start = -1; }

      /**
       * Starting value in internalBuildSynchronous. If it is still set after the settings are
       * examined, no builder runs.
       */
      static int UN   = ++A.start;
      static int AR   = ++A.start;
      static int NB   = ++A.start;
      static int ABN  = ++A.start;
      static int AI   = ++A.start;
      static int CL   = ++A.start;
   }

   /**
    * Module name passed to every MiningObject.logException call in this class, so that logged
    * errors can be attributed to it.
    */
   private static String m_moduleID = "oracle.dmt.odm.internal.task.DMSBuildTask";


   // variables

   protected MiningBuildTask         m_buildTask;              // miningTask cast as a MiningBuildTask object
   protected String                  m_activeAttributeTableName;
   protected String                  m_preparedDataTableName;

   /**
    * Settings restored by name from the task in the constructor. build_execute dispatches on its
    * runtime class, and each instance build method casts it to the concrete settings type that
    * method needs.
    */
   protected MiningFunctionSettings m_mfs;

   // methods
   public DMSBuildTask( String name ) throws DMSTaskExecutionException, SQLException
   {
       // Given a fully qualified name, call the superclass constructor
       // to get the miningObject and set it to this object's miningTask
       super( name );

       // Make 'this' object's build task a direct cast from the miningTask
       try
       {
           // The superclass constructor has already loaded the named task. If that object is some
           // other kind of task, this cast throws ClassCastException, which is handled below.
           m_buildTask = (MiningBuildTask)getMiningTask();

           MiningObject.Trace( getDBConnection(), "DMSTask.DMSTask: Typecasted to MiningBuildTask" );   
         
           // Must follow the cast, because the settings name is read from the build task. The
           // settings then drive every later step, including data preparation.
           m_mfs = MiningFunctionSettings.restore( 
                                 getDBConnection(),
                                 m_buildTask.getSettingsName() );
       }
       catch( ClassCastException ex )
       {
           // A wrong task type becomes message 42209, with the task name and the expected type as
           // tokens. The exception's own text is saved as the task's error status before it is
           // logged and rethrown, so build_execute returns without building anything.
           Object[] tokens = { name, "MiningBuildTask" };
           DMSTaskExecutionException e = new DMSTaskExecutionException( Integer.parseInt("42209"), tokens );

           setErrorStatus(e.getLocalizedMessage());
           MiningObject.logException(getDBConnection(), m_moduleID, "DMSBuildTask", e);
           throw e;
       }
       catch (SQLException sqle)
       {
           // Database errors from loading the settings are recorded on the task and rethrown
           // unchanged.
           setErrorStatus(sqle.getLocalizedMessage());
           MiningObject.logException(getDBConnection(), m_moduleID, "DMSBuildTask", sqle);
           throw sqle;
       }
       catch (Exception ex )
       {        
           // Any other failure is reported with the same 42209 exception. The status, however,
           // keeps the original exception's message, while the log receives the wrapped exception.
           Object[] tokens = { name, "MiningBuildTask" };
           DMSTaskExecutionException e = new DMSTaskExecutionException( Integer.parseInt("42209"), tokens );
           setErrorStatus(ex.getLocalizedMessage());
           MiningObject.logException(getDBConnection(), m_moduleID, "DMSBuildTask", e);
           throw e;
       }

   }   // end constructor

   /**
    * Same steps as the public constructor, but all tracing and logging go through the connection
    * the caller supplies. Used by the build_execute overload that takes a connection.
    */
   protected DMSBuildTask( Connection connection, String name )
                                   throws DMSTaskExecutionException, SQLException
   {
       // Given a fully qualified name, call the superclass constructor
       // to get the miningObject and set it to this object's miningTask
       super( connection, name );

       // Make 'this' object's build task a direct cast from the miningTask
       try
       {
           m_buildTask = (MiningBuildTask)getMiningTask();

           MiningObject.Trace( connection, "DMSTask.DMSTask: Typecasted to MiningBuildTask" );
         
           m_mfs = MiningFunctionSettings.restore( 
                                 connection,
                                 m_buildTask.getSettingsName() );
       }
       catch( ClassCastException ex )
       {
           Object[] tokens = { name, "MiningBuildTask" };
           DMSTaskExecutionException e = new DMSTaskExecutionException( Integer.parseInt("42209"), tokens );

           setErrorStatus(e.getLocalizedMessage());
           MiningObject.logException(connection, m_moduleID, "DMSBuildTask", e);
           throw e;
       }
       catch (SQLException sqle)
       {
           setErrorStatus(sqle.getLocalizedMessage());
           MiningObject.logException(connection, m_moduleID, "DMSBuildTask", sqle);
           throw sqle;
       }
       catch (Exception ex )
       {        
           Object[] tokens = { name, "MiningBuildTask" };
           DMSTaskExecutionException e = new DMSTaskExecutionException( Integer.parseInt("42209"), tokens );
           setErrorStatus(ex.getLocalizedMessage());
           MiningObject.logException(connection, m_moduleID, "DMSBuildTask", e);
           throw e;
       }

   }   // end constructor

    
   /**
    * Runs one stored build task by its qualified name from start to finish: construct, validate,
    * prepare data, priors and cost matrix, build the model chosen by the settings, then set
    * success or error status. Nothing is thrown to the caller; every failure ends as a logged
    * error or as a task status.
    */
   public static void build_execute(String qName)
   {
        // -1 marks that no task id was obtained. The finally block drops prepared tables only when
        // construction succeeded and a real id was read, because the temporary table names are
        // derived from that id.
        int taskID = -1;
        DMSBuildTask buildTask = null;


        // this initialization block must be the first statement in the function
        try
        {
            // The constructor logs its own failures and, where it can, sets the task's error
            // status. This method therefore just returns in the two catch blocks below.
            buildTask = new DMSBuildTask(qName);
            taskID = buildTask.getTaskID();
        }
        catch (DMSTaskExecutionException e)
        {
            // The constructor has logged the error; without a task there is no state to record.
            return;
        }
        catch (SQLException e)
        {
            // Same as the case above: the constructor has already logged the exception and
            // recorded the status.
            return;
        }

        try
        {
            // Order matters. prepareData creates the bin tables and the RP_ data that the later
            // steps read. preparePrior and prepareCostMatrix recompute the bin table names from
            // the same task id, and each builder expects all of these tables to exist.
            buildTask.validate();
            buildTask.prepareData();
            buildTask.preparePrior();
            buildTask.prepareCostMatrix();

            // Within classification, only Naive Bayes and Adaptive Bayes Network algorithm
            // settings lead to a build; for any other algorithm this branch does nothing.
            if (buildTask.m_mfs instanceof ClassificationFunctionSettings)
            {
                MiningAlgorithmSettings mas = ((buildTask.m_mfs).getMiningAlgorithmSettings());
                if (mas instanceof NaiveBayesSettings)
                {           
                    buildTask.buildNB();
                    // Success is recorded only after the builder returns normally; a builder
                    // exception skips it and goes to the catch below.
                    buildTask.setSuccessStatus(null);
                }
                else if (mas instanceof AdaptiveBayesNetworkSettings)
                {
                    buildTask.buildABN();
                    buildTask.setSuccessStatus(null);
                }	
            }
            else if (buildTask.m_mfs instanceof AssociationRulesFunctionSettings)
            {
                buildTask.buildPAR();
                buildTask.setSuccessStatus(null);
            }
            else if (buildTask.m_mfs instanceof AttributeImportanceFunctionSettings)
            {
                buildTask.buildAI();
                buildTask.setSuccessStatus(null);
            }
            else if (buildTask.m_mfs instanceof ClusteringFunctionSettings)
            {
                buildTask.buildCluster();
                buildTask.setSuccessStatus(null);
            }		    			
            else
            {
                // Settings of a function class not listed above produce message 41908 with the
                // task name. The exception is logged and thrown into the catch below, which
                // records it as the task's error status.
                MiningObjectException e = new MiningObjectException(Integer.parseInt("41908"), new String[]{qName});
                MiningObject.logException(buildTask.getDBConnection(), m_moduleID, "build_execute()", e);
                throw e;
            }
        }
        catch (Exception e)
        {  
        	// The task state is read fresh from the database. If it is terminating, build_cleanup
        	// removes the result model and the method returns without writing an error status; the
        	// finally block still drops the prepared data.
        	try
        	{
                // if the task state is "terminating", clean it up and return
                if (((DMSTask.getCurrentStatus(buildTask.getDBConnection(), qName).getTaskState()).isEqual(MiningTaskState.terminating)) == true)
                {
                    build_cleanup(qName);
                    return;
                }
        		
	            // Update the Task status
	            buildTask.setErrorStatus(e.getMessage());
	            MiningObject.logException(buildTask.getDBConnection(), m_moduleID, "build_execute", e);
	            String cachedMatrixTableName      = DMSTask.getUniqueTmpTableName(taskID, 0, "CM_");
	            String cachedPriorTableName       = DMSTask.getUniqueTmpTableName(taskID, 0, "IP_");
	            EISUtils.dropTable(buildTask.getDBConnection(), cachedMatrixTableName);
	            EISUtils.dropTable(buildTask.getDBConnection(), cachedPriorTableName);  
        	}
        	catch (Exception checkException)
        	{
                // If reading the state or dropping the tables fails as well, the original build
                // exception is logged again; the secondary exception is not.
                MiningObject.logException(buildTask.getDBConnection(), m_moduleID, "build_execute", e);
        	}
        }
        finally
        {
            // Cleanup
            if (buildTask != null && taskID != -1)
            {
                String m_preparedDataTableName    = DMSTask.getUniqueTmpTableName(taskID, "AA_");
                String m_preparedDataTableName_RP = DMSTask.getUniqueTmpTableName(taskID, "RP_");

                EISUtils.dropTable(buildTask.getDBConnection(), m_preparedDataTableName);
                EISUtils.dropTable(buildTask.getDBConnection(), m_preparedDataTableName_RP);
                     buildTask.close();
            }
        }
   }

   // overloaded method: build_execute      
   public static void build_execute(Connection connection, String qName)
   {
        // Same sequence as the String overload, using the caller's connection. Unlike that
        // overload, it logs constructor failures itself, has no terminating-state check, and its
        // finally block drops only the AA_ and RP_ tables without closing the task.
        int taskID = -1;
        DMSBuildTask buildTask = null;


        // this initialization block must be the first statement in the function
        try
        {
            buildTask = new DMSBuildTask(connection, qName);
            taskID = buildTask.getTaskID();
        }
        catch (DMSTaskExecutionException e)
        {
            // The constructor has already logged the failure through this connection; it is logged
            // again here under this method's name.
            MiningObject.logException(connection, m_moduleID, "build_execute", e);
            return;
        }
        catch (SQLException e)
        {
        	MiningObject.logException(connection, m_moduleID, "build_execute", e);
        	return;
        }

        try
        {
            // Same fixed order as in the String overload, for the same reason: every later step
            // reads tables that prepareData creates.
            buildTask.validate();
            buildTask.prepareData();
            buildTask.preparePrior();
            buildTask.prepareCostMatrix();

            if (buildTask.m_mfs instanceof ClassificationFunctionSettings)
            {
                MiningAlgorithmSettings mas = ((buildTask.m_mfs).getMiningAlgorithmSettings());
                if (mas instanceof NaiveBayesSettings)
                {           
                    buildTask.buildNB();
                    buildTask.setSuccessStatus(null);
                }
                else if (mas instanceof AdaptiveBayesNetworkSettings)
                {
                    buildTask.buildABN();
                    buildTask.setSuccessStatus(null);
                }	
            }
            else if (buildTask.m_mfs instanceof AssociationRulesFunctionSettings)
            {
                buildTask.buildPAR();
                buildTask.setSuccessStatus(null);
            }
            else if (buildTask.m_mfs instanceof AttributeImportanceFunctionSettings)
            {
                buildTask.buildAI();
                buildTask.setSuccessStatus(null);
            }
            else if (buildTask.m_mfs instanceof ClusteringFunctionSettings)
            {
                buildTask.buildCluster();
                buildTask.setSuccessStatus(null);
            }		    			
            else
            {
                MiningObjectException e = new MiningObjectException(Integer.parseInt("41908"), new String[]{qName});
                MiningObject.logException(connection, m_moduleID, "build_execute", e);
                throw e;
            }
        }
        catch (Exception e)
        {
            // Update the Task status
            buildTask.setErrorStatus(e.getMessage());
            MiningObject.logException(buildTask.getDBConnection(), m_moduleID, "build_execute", e);
        }	
        finally
        {
            // Cleanup
            if (buildTask != null && taskID != -1)
            {
                // Same table names that prepareData created for this task id, dropped whether or
                // not the build succeeded.
                String m_preparedDataTableName    = DMSTask.getUniqueTmpTableName(taskID, "AA_");
                String m_preparedDataTableName_RP = DMSTask.getUniqueTmpTableName(taskID, "RP_");

                EISUtils.dropTable(buildTask.getDBConnection(), m_preparedDataTableName);
                EISUtils.dropTable(buildTask.getDBConnection(), m_preparedDataTableName_RP);
            }
        }
    }


    /**
     * Empty. build_execute calls it before any table is created, so an override that throws stops
     * the build early, and its exception becomes the task's error status.
     */
    protected void validate() throws DMSTaskExecutionException
    {
    }


   /***********************************************
            Data Preparation 
   ***********************************************/
    public static void prepareData(
                    Connection                      connection,
                    int                             tid,
                    PhysicalDataSpecification physicalDataSpec,
                    LocationAccessData        lad,
                    MiningFunctionSettings    mfs)
                    
    throws InvalidArgumentException, MiningObjectException, SQLException, ODMException
    {
    // 1. Create the binning tables
    // 2. Create prepared view

        String viewName     = lad.getObjectName();
        // Static data preparation, shared by the task and synchronous paths. It reads the source
        // object and schema from the location data, creates bin tables under names derived from
        // tid, and then calls the EISUtils prepare routine for the data format. That routine
        // writes the AA_ and RP_ tables that the builders read.
        String schemaName   = lad.getSchema();
        
        // These stay null and are passed through unchanged to prepare_tx or prepare_2d, together
        // with colDef and binaryDataTableName below.
        MiningAttribute[] hier  = null;
        Attribute[] cfSet       = null;
        String targetDef        = null;

        // setup the binning table names
        String nmTableName   = DMSTask.getUniqueTmpTableName(tid, "DS_NM_AA");
        // The same DS_NM_AA and DS_CT_AA names are recomputed by preparePrior, prepareCostMatrix
        // and every builder. A change to a prefix here must be mirrored there, or those steps will
        // look for tables that were never created.
        String ctTableName   = DMSTask.getUniqueTmpTableName(tid, "DS_CT_AA");

        // The task schema and the metadata schema are both read from the same ODM_SCHEMA entry of
        // the ODM_CONFIGURATION parameters.
        String taskSchema           = ShareUtils.getStringConfigParam(connection, "ODM_CONFIGURATION", "ODM_SCHEMA");
        String metadataTableSchema  = ShareUtils.getStringConfigParam(connection, "ODM_CONFIGURATION", "ODM_SCHEMA");

        // Partition id chosen by EISUtils from the settings, passed through to the prepare routine
        // along with tid.
        Integer partitionId = EISUtils.getSeqIdPartitionForBuild(connection, mfs);
        
        // Set to true by the binning helper when it created bin tables. The clustering helper also
        // receives the BNUMST_ table name and the task id; createBinsAttrTypeTable reads that
        // table later when binning is not automatic.
        boolean nz = false;
        if (mfs instanceof ClusteringFunctionSettings)
        {
            // Call binning function for clustering models as there is
            // a difference in how bindata is created for non-mining 
            // attribute bits
            nz = EISUtils.createClusterBinTables(connection,
                                  mfs,
                                  viewName, 
                                  schemaName,
                                  nmTableName,
                                  ctTableName,
                                  taskSchema,  
                                  metadataTableSchema,
                                  physicalDataSpec,
                                  DMSTask.getUniqueTmpTableName(tid, "BNUMST_"),
                                  tid);                       
        }
        else
        {
            nz = EISUtils.createBinTables(connection,
                                  mfs,
                                  viewName, 
                                  schemaName,
                                  nmTableName,
                                  ctTableName,
                                  taskSchema,  
                                  metadataTableSchema,
                                  physicalDataSpec);                    
        }
        
        // If nz == false, no bin table was created so set names to null
        if ( nz == false )
        {
            // Only these local names are cleared, for the prepare call below. The builders
            // recompute the DS_ names themselves and use isAutomaticBinningRequired to decide
            // whether to record them in the model.
            nmTableName = null;
            ctTableName = null;
        }

         // prepare the input
        // prepared view, binary view and distibution - three tables.
        String preparedDataTableName = DMSTask.getUniqueTmpTableName(tid, "AA_");
        String binaryDataTableName = null;       // define as viewName
        

        Category[] colDef = null;           
        // Only the transactional and non-transactional formats are handled. For any other format
        // neither branch runs, so no prepared data is written and no error is raised here.
        if (DataFormatType.transactional.isEqual(physicalDataSpec.getFormat()))
        {
            // Transactional data carries its own sequence, attribute and value column names; x, y
            // and z are mapped onto the fixed output columns SEQUENCE_ID, ATTRIBUTE_NAME and VALUE
            // that every builder passes to its procedure.
            TransactionalDataSpecification tds = (TransactionalDataSpecification)physicalDataSpec;
            String x = tds.getSequenceAttribute().getName();
            String y = tds.getAttributeAttribute().getName();
            String z = tds.getValueAttribute().getName();
            
            // RP_ is the prepared table that every builder later reads as its procedure input.
            // build_execute's finally block drops it, and so does buildCluster's.
            String pviewName = DMSTask.getUniqueTmpTableName(tid, "RP_");
            try
            {
                // Writes the AA_ table named by preparedDataTableName and the RP_ table named by
                // pviewName.
                EISUtils.prepare_tx(connection, schemaName, viewName, mfs, hier, cfSet, colDef,
                                    targetDef, preparedDataTableName, null, nmTableName, ctTableName,
                                    pviewName, binaryDataTableName, x, y, z, "SEQUENCE_ID", "ATTRIBUTE_NAME",
                                    "VALUE", partitionId, tid);
            }
            catch (InvalidArgumentException iae)
            {
            	// Logged here with this method's name, then rethrown so that the caller's error
            	// handling records it.
            	MiningObject.logException(connection, m_moduleID, "prepareData", iae);
            	throw iae;
            }                
        }
        else if (DataFormatType.nonTransactional.isEqual(physicalDataSpec.getFormat()))
        {
            String pviewName = DMSTask.getUniqueTmpTableName(tid, "RP_");
            try
            {
                // Non-transactional input passes no source column names; the prepare routine
                // writes the same three fixed output columns as in the transactional case.
                EISUtils.prepare_2d(connection, schemaName, viewName, mfs, hier, cfSet, colDef,
                                    targetDef, preparedDataTableName, null, nmTableName, ctTableName,
                                    pviewName, binaryDataTableName,
                                    "SEQUENCE_ID", "ATTRIBUTE_NAME", "VALUE", partitionId, tid);
            }
            catch (InvalidArgumentException iae)
            {
            	MiningObject.logException(connection, m_moduleID, "prepareData", iae);
            	throw iae;
            }
        }
    }  


    /**
     * Takes the input specification and its location from the stored task, then delegates to the
     * static prepareData with this task's connection and id.
     */
    protected void prepareData() throws InvalidArgumentException, MiningObjectException, SQLException, ODMException
    {
        PhysicalDataSpecification pds = m_buildTask.getTaskInputData();
        LocationAccessData        lad = pds.getLocationAccessData();

        DMSBuildTask.prepareData(getDBConnection(), getTaskID(), pds, lad, m_mfs);
    }
    
    
    /**
     * Builds the IP_ prior table only for classification settings that carry priors, and returns
     * silently otherwise. parentTaskId selects the bin tables, and (parentTaskId, taskId) names
     * the output. That output name is the same IP_ name buildNB and buildABN compute for the same
     * pair of ids.
     */
    public static void preparePrior(Connection connection, int parentTaskId, int taskId, MiningFunctionSettings mfs)
        throws SQLException, ODMException
    {
        // if prior information exists, call prepare prior
        
        if ((mfs instanceof ClassificationFunctionSettings) == false)
        {
            // Only classification settings can carry priors.
            return;
        }
        
        ClassificationFunctionSettings cfs = (ClassificationFunctionSettings)mfs;
        // no prior information
        if (cfs.getPriors() == null)
        {
            return;
        }
        
        
        // Two-id name: the build_execute error path drops the IP_ table with second id 0, the
        // value the instance wrapper passes.
        String cachedPriorTableName       = DMSTask.getUniqueTmpTableName(parentTaskId, taskId, "IP_");

        // determine if binning table exists or not.
        String m_nmBinTableName = null;  
        String m_ctBinTableName = null;
        
        // Bin table names are passed only when binning is automatic; otherwise both stay null for
        // EISUtils.preparePrior.
        if (true == EISUtils.isAutomaticBinningRequired(cfs))
        {
            m_nmBinTableName = DMSTask.getUniqueTmpTableName(parentTaskId, "DS_NM_AA");
            m_ctBinTableName = DMSTask.getUniqueTmpTableName(parentTaskId, "DS_CT_AA");
        }    
        
        EISUtils.preparePrior(connection, cachedPriorTableName, m_nmBinTableName, m_ctBinTableName, cfs);
        
    }
    
    
    /**
     * Passes 0 as the second id, so the table is named for (taskID, 0). The build_execute error
     * path uses the same pair when dropping it.
     */
    protected void preparePrior() throws SQLException, ODMException
    {
        DMSBuildTask.preparePrior(getDBConnection(), getTaskID(), 0, m_mfs);
    }

    
    /**
     * Mirrors preparePrior for the cost matrix: it returns for non-classification settings or when
     * no cost matrix is set, and otherwise writes a CM_ table named for (parentTaskId, taskId).
     * buildNB and buildABN compute that same name when the settings hold a cost matrix.
     */
    public static void prepareCostMatrix(Connection connection, int parentTaskId, int taskId, MiningFunctionSettings mfs)
        throws SQLException, ODMException
    {
        // if cost information exists, call prepare cost matrix
        
        if ((mfs instanceof ClassificationFunctionSettings) == false)
        {
            return;
        }
        
        ClassificationFunctionSettings cfs = (ClassificationFunctionSettings)mfs;
        // no cost matrix
        if (cfs.getCostMatrix() == null)
        {
            return;
        }
        
        
        // Same two-id naming as the IP_ table, so that the builders and the error cleanup in
        // build_execute arrive at the same CM_ name.
        String cachedMatrixTableName      = DMSTask.getUniqueTmpTableName(parentTaskId, taskId, "CM_");


        // determine if binning table exists or not.
        String m_nmBinTableName = null;  
        String m_ctBinTableName = null;
        
        // As in preparePrior, bin names are passed only when binning is automatic.
        if (true == EISUtils.isAutomaticBinningRequired(cfs))
        {
            m_nmBinTableName = DMSTask.getUniqueTmpTableName(parentTaskId, "DS_NM_AA");
            m_ctBinTableName = DMSTask.getUniqueTmpTableName(parentTaskId, "DS_CT_AA");
        }    
        
        EISUtils.prepareCostMatrix(connection, cachedMatrixTableName, m_nmBinTableName, m_ctBinTableName, cfs);
        
    }
    
    
   protected void prepareCostMatrix() throws SQLException, ODMException
   {
        // Second id 0, matching what buildNB and buildABN receive from their instance wrappers.
        DMSBuildTask.prepareCostMatrix(getDBConnection(), getTaskID(), 0, m_mfs);
   }

   /***********************************************
        Build Model 
   ***********************************************/
   public static void buildPAR(Connection connection, 
                            int tid,
                            String distributionViewName,
                            PhysicalDataSpecification pspec,
                            LocationAccessData lad,
                            AssociationRulesFunctionSettings arfs )
    throws DMSTaskExecutionException, SQLException
   {
        // Association-rules build. needCleanup is set only in the catch blocks, so the tables
        // named here are dropped only on failure; after a successful store they belong to the
        // model. The IB_, IS_, ISI_ and ART_ names are computed before the try so that the finally
        // block can always drop them.
        boolean needCleanup = false;
        Timestamp startTimestamp = null;
        String outbinNumericTableName         = null;
        String outbinCategoricalTableName     = null;
        String outBinaryViewName              = null;
        String myAntecedentTableName          = null;
        String myItemTableName                = DMSTask.getUniqueTmpTableName(tid, "IB_");
        String myLargeInputItemsetTableName   = DMSTask.getUniqueTmpTableName(tid, "IS_");
        String myLargeInputItemsetInfoTableName   = DMSTask.getUniqueTmpTableName(tid, "ISI_");
        String myItemsetRuleTableName    = DMSTask.getUniqueTmpTableName(tid, "ART_");

        try
        {
            // RT_ receives the rules and AT_ the antecedents. parBuild passes them as
            // rulesTableName and rulesAntecedentTableName, and the model stores both names.
            outBinaryViewName = DMSTask.getUniqueTmpTableName(tid, "RT_");
            myAntecedentTableName = DMSTask.getUniqueTmpTableName(tid, "AT_");
            // Start and stop times come from the database clock, not the JVM clock, and are stored
            // with the model.
            startTimestamp  = ShareUtils.getCurrentDBTime(connection);

            // instantiate the corresponding model
            ODMAssociationRulesModel model = new ODMAssociationRulesModel();

            // The prepared RP_ data written by prepareData for the same tid is the rule mining
            // input.
            String pviewName     = DMSTask.getUniqueTmpTableName(tid, "RP_");        // association rules prepared data
            // determine if binning table exists or not.
      
            if (true == EISUtils.isAutomaticBinningRequired(arfs))
            {
                outbinNumericTableName = DMSTask.getUniqueTmpTableName(tid, "DS_NM_AA");
                outbinCategoricalTableName = DMSTask.getUniqueTmpTableName(tid, "DS_CT_AA");
            }

            // The thresholds and the maximum rule length come straight from the settings. The four
            // intermediate table names are outputs that the procedure fills and that the model
            // stores.
            DMSBuildTask.parBuild(connection, pviewName,   
                                            "SEQUENCE_ID", 
                                            "ATTRIBUTE_NAME", 
                                            "VALUE", 
                                            arfs.getMinimumSupport(),
                                            arfs.getMinimumConfidence(),
                                            outBinaryViewName,
                                            myAntecedentTableName,
                                            arfs.getMaximumRuleLength(),
                                            tid,
                                            outbinNumericTableName,
                                            outbinCategoricalTableName,
                                            myItemTableName,
                                            myLargeInputItemsetTableName,
                                            myLargeInputItemsetInfoTableName,
                                            myItemsetRuleTableName );              
            Timestamp stopTimestamp  = ShareUtils.getCurrentDBTime(connection);

            // prepare for the needed info for the model
            model.setAntecedentTableName(myAntecedentTableName); 
            model.setRuleTableName(outBinaryViewName);  
            
            // Row count of the IB_ item table. getNumberofItems returns 0 if the query fails, so a
            // count of 0 can also mean an error was logged.
            int itemCount = getNumberofItems(connection, myItemTableName);
            model.setNumberOfItems(itemCount);
            model.setItems(connection, myItemTableName);
            
            // Number of rules = row count of the ART_ itemset rule table, not of the RT_ rules
            // table.
            int ruleCount = MiningObject.getTableRowCount(connection, myItemsetRuleTableName);
            model.setNumberOfRules(ruleCount);
            
            // Transaction statistics over RP_ grouped by SEQUENCE_ID. If the query fails,
            // getARDataItems returns null, the field reads below throw NullPointerException, and
            // the generic catch reports it as a 41502 build failure.
            Data arDataItems = getARDataItems(connection, pviewName, "SEQUENCE_ID");

            model.setNumberOfTransactions(arDataItems.numberOfTransactions);
            model.setMaxNumberOfItemsPerTransaction(arDataItems.maximumNumberOfItemsPerTransaction);
            model.setAverageNumberOfItemsPerTransaction(arDataItems.avgNumberOfItemsPerTransaction);

            model.setMiningFunctionSettings(arfs) ;
            model.setMiningFunction(arfs.getMiningFunction());
            model.setMiningAlgorithm(MiningAlgorithm.aPrioriAssociationRules);
            model.setBinNumericTableName(outbinNumericTableName);
            model.setBinCategoricalTableName(outbinCategoricalTableName);
            // The model's name is the requested result model name, which this method's parameter
            // calls distributionViewName.
            model.setModelName(distributionViewName);
            // serialze the model
            byte[] serializedContent = model.serialize();

            // The source is recorded as schema.object, taken from the location data.
            String taskViewName  = lad.getObjectName();
            String schemaName = lad.getSchema();

            // The array is positional. The fixed head is name, a placeholder text, start, stop,
            // function, algorithm, data table, serialized model, numeric bins and categorical
            // bins; the tail lists this model's own tables in the order the store routine expects
            // for association rules.
            model.store(connection, new Object[] { distributionViewName, "",
                        startTimestamp, stopTimestamp,
                        arfs.getMiningFunction().getEnum(), arfs.getMiningAlgorithmName(),
                        schemaName+"."+taskViewName,   // data table name
                serializedContent,
                outbinNumericTableName,
                outbinCategoricalTableName,
                myItemTableName,
                myLargeInputItemsetInfoTableName,
                myLargeInputItemsetTableName, 
                myItemsetRuleTableName,
                outBinaryViewName,
                myAntecedentTableName,
                        null                     // not applicable
                        } );
        }
        catch (SQLException sqle)
        {       
            // Database errors are logged and rethrown unchanged, after the cleanup flag is set so
            // that the finally block drops the partial tables.
            MiningObject.logException(connection, m_moduleID, "buildPAR", sqle);
            needCleanup = true;
            throw sqle;
        }
        catch (Exception e)
        {         
            // Any other failure is wrapped as message 41502, with the model name and the cause's
            // localized message as tokens.
            DMSTaskExecutionException execException = new DMSTaskExecutionException(
                                                        Integer.parseInt("41502"),  
                                                        new String[]{distributionViewName , e.getLocalizedMessage() });
            MiningObject.logException(connection, m_moduleID, "buildPAR", execException);
            needCleanup = true;
            throw execException;
        }
        finally
        {
            // Drops every table this build named, including the bin tables that prepareData
            // created for the same tid.
            if (needCleanup == true)
            {
                EISUtils.dropTable(connection, outbinNumericTableName);
                EISUtils.dropTable(connection, outbinCategoricalTableName);	
                EISUtils.dropTable(connection, outBinaryViewName);
                EISUtils.dropTable(connection, myAntecedentTableName);
                EISUtils.dropTable(connection, myItemTableName);
                EISUtils.dropTable(connection, myLargeInputItemsetTableName);
                EISUtils.dropTable(connection, myLargeInputItemsetInfoTableName);
                EISUtils.dropTable(connection, myItemsetRuleTableName);	
            }
        }
   }

    /**
     * Uses the task's result model name as the model name and the task's own id for all table
     * names.
     */
    protected void buildPAR()
        throws DMSTaskExecutionException, SQLException
    {

        AssociationRulesFunctionSettings arfs = (AssociationRulesFunctionSettings)m_mfs;
        PhysicalDataSpecification pspec = m_buildTask.getTaskInputData();
        LocationAccessData        lad = pspec.getLocationAccessData();

        DMSBuildTask.buildPAR(getDBConnection(),
                                getTaskID(),
                                m_buildTask.getResultModelName(),
                                pspec,
                                lad,
                                arfs );
    }



   /**
    * Naive Bayes build. parentTaskId is the id under which the prepared data and bins were
    * created. The ART_, IP_ and CM_ tables are named for (parentTaskId, taskId), and both callers
    * pass 0 for taskId. On failure, the bins and the two output tables are dropped.
    */
   public static void buildNB(Connection connection, 
                            int parentTaskId,
                            int taskId,
                            String distributionViewName,
                            PhysicalDataSpecification pspec,
                            LocationAccessData lad,
                            ClassificationFunctionSettings nbs )
    throws DMSTaskExecutionException, SQLException
   {
        boolean needCleanup = false; 
        int tid = parentTaskId;
        // Bin names are set up front so that the cleanup can drop them; they are cleared further
        // down when binning is not automatic.
        String outbinNumericTableName       = DMSTask.getUniqueTmpTableName(tid, "DS_NM_AA");
        String outbinCategoricalTableName   = DMSTask.getUniqueTmpTableName(tid, "DS_CT_AA");
        String myConditionalTableName       = null;
        String myAttributeProbabilityTableName  = null;
        String mycostMatrixtableName       = null;
        
        try
        {
            // The conditional-probability output table, named by the same two ids as the prior and
            // cost-matrix tables.
            myConditionalTableName          = DMSTask.getUniqueTmpTableName(tid, taskId, "ART_");
            
            // The cost-matrix name is set only when the settings hold one; it then matches the CM_
            // table prepareCostMatrix wrote for the same ids.
            if (nbs.getCostMatrix() != null)
            {
                mycostMatrixtableName      = DMSTask.getUniqueTmpTableName(tid, taskId, "CM_");
            }
                   

            MiningAlgorithmSettings mas = nbs.getMiningAlgorithmSettings();

            Timestamp startTimestamp = ShareUtils.getCurrentDBTime(connection);

            if ((mas instanceof NaiveBayesSettings) == false)
            {
            }

            // instantiate the corresponding model
            ODMNaiveBayesModel model = new ODMNaiveBayesModel();

            // Same IP_ name preparePrior uses for these ids. The procedure receives it as the
            // attribute probability table.
            myAttributeProbabilityTableName = DMSTask.getUniqueTmpTableName(tid, taskId, "IP_");

            String pviewName = DMSTask.getUniqueTmpTableName(tid, "RP_");
            
            // If the algorithm settings are not NaiveBayesSettings, this cast throws
            // ClassCastException, and the generic catch reports it as a 41502 failure.
            NaiveBayesSettings nbs2 = (NaiveBayesSettings)mas;
            MiningAttribute mattrib = nbs.getTargetAttribute();

            // The inputs are the RP_ prepared data and the target attribute's name. The singleton
            // and pairwise thresholds come from the algorithm settings.
            DMSBuildTask.tnbBuild(connection, pviewName, 
                                    "SEQUENCE_ID", 
                                    "ATTRIBUTE_NAME", 
                                    "VALUE",
                                    mattrib.getName(),
                                    nbs2.getSingletonThreshold() ,
                                    nbs2.getPairwiseThreshold(), 
                                    myConditionalTableName,
                                    myAttributeProbabilityTableName,
                                    tid
                                  );             

            Timestamp stopTimestamp  = ShareUtils.getCurrentDBTime(connection);
            
  
            // prepare for the needed info for the model
            model.setConditionsTableName(myConditionalTableName); 
            model.setPriorsTableName(myAttributeProbabilityTableName); 
                               
            // Row counts of the two output tables become the model's condition and prior counts.
            int condCount = MiningObject.getTableRowCount(connection, myConditionalTableName);
            model.setNumberOfConditions(condCount);
            
            int probCount = MiningObject.getTableRowCount(connection, myAttributeProbabilityTableName);
            model.setNumberOfPriors(probCount);

            model.setMiningFunctionSettings(nbs) ;
            model.setMiningFunction(nbs.getMiningFunction());
            model.setMiningAlgorithm(MiningAlgorithm.naiveBayes);
            // The target value count is the prior table's row count; for example, 2 prior rows
            // give a target value count of 2.
            model.setTargetValueCount(probCount);
            // When binning is not automatic, null is recorded for both bin tables, so the stored
            // model refers to none.
            if (false == EISUtils.isAutomaticBinningRequired(nbs))
            {
                outbinNumericTableName = null;
                outbinCategoricalTableName = null;
            }
            model.setBinNumericTableName(outbinNumericTableName);
            model.setBinCategoricalTableName(outbinCategoricalTableName);
            model.setCostMatrixTableName(mycostMatrixtableName);
            model.setModelName(distributionViewName);
            // serialze the model
            byte[] serializedContent = model.serialize();

            String taskViewName  = lad.getObjectName();
            String schemaName = lad.getSchema();

            // Positional store array for Naive Bayes: the fixed head, then the conditional and
            // prior tables, four unused slots and the cost matrix last.
            model.store(connection, new Object[] { distributionViewName, " ",
                        startTimestamp, stopTimestamp,
                        nbs.getMiningFunction().getEnum(), nbs.getMiningAlgorithmName(),
                        schemaName+"."+taskViewName, // data table name
                        serializedContent,
                        outbinNumericTableName, 
                        outbinCategoricalTableName,
                        myConditionalTableName,
                        myAttributeProbabilityTableName,
                        null,                    // not applicable
                        null,                    // not applicable
                        null,                    // not applicable
                        null,                    // not applicable
                        mycostMatrixtableName
                        } );

           
        }
        catch (SQLException sqle)
        {           
            // As in buildPAR, database errors are rethrown unchanged after the cleanup flag is
            // set.
            MiningObject.logException(connection, m_moduleID, "buildNB", sqle);
            needCleanup = true;
            throw sqle;
        }
        catch (Exception e)
        {               
            // Other failures become message 41502 with the model name and cause message.
            DMSTaskExecutionException execException = new DMSTaskExecutionException(
                                                        Integer.parseInt("41502"),  
                                                        new String[]{distributionViewName , e.getLocalizedMessage() });
            MiningObject.logException(connection, m_moduleID, "buildNB", execException);
            needCleanup = true;
            throw execException;
        }
        finally
        {       
            if (needCleanup == true)
            {
                EISUtils.dropTable(connection, outbinNumericTableName);
                EISUtils.dropTable(connection, outbinCategoricalTableName);	
                EISUtils.dropTable(connection, myConditionalTableName);
                EISUtils.dropTable(connection, myAttributeProbabilityTableName);
            }
        }

   }

    /**
     * Passes the task id as parentTaskId and 0 as taskId, matching the ids used by the instance
     * preparePrior and prepareCostMatrix.
     */
    protected void buildNB()
        throws DMSTaskExecutionException, SQLException
    {

        ClassificationFunctionSettings nbs = (ClassificationFunctionSettings)m_mfs;
        PhysicalDataSpecification pspec = m_buildTask.getTaskInputData();
        LocationAccessData        lad = pspec.getLocationAccessData();

        DMSBuildTask.buildNB(getDBConnection(),
                                getTaskID(),
                                0,
                                m_buildTask.getResultModelName(),
                                pspec,
                                lad,
                                nbs );
    }


   /**
    * Attribute-importance build. It requires exactly one target attribute, runs the procedure over
    * the RP_ data into an AI_ table, and stores a model that points to it. On failure, the bins
    * and the AI_ table are dropped.
    */
   public static void buildAI(Connection connection, 
                            int taskId,
                            String distributionViewName,
                            PhysicalDataSpecification pspec,
                            LocationAccessData lad,
                            AttributeImportanceFunctionSettings aifs )
    throws DMSTaskExecutionException, SQLException
   {
        boolean needCleanup = false; 
        int tid = taskId;
        
        // List of tables to be cleaned up
        String outbinNumericTableName       = DMSTask.getUniqueTmpTableName(tid, "DS_NM_AA");   
        // Set before the try so the cleanup can drop them, then cleared further down if binning is
        // not automatic.
        String outbinCategoricalTableName   = DMSTask.getUniqueTmpTableName(tid, "DS_CT_AA");
         
        String myConditionalTableName   = null;

        try
        {
            // The AI_ table named here is where the procedure writes its result and what the model
            // records.
            myConditionalTableName   = DMSTask.getUniqueTmpTableName(tid, "AI_");  

            MiningAlgorithmSettings mas = aifs.getMiningAlgorithmSettings();

            // Set start time
            Timestamp startTimestamp = ShareUtils.getCurrentDBTime(connection);

            if ((mas instanceof AttributeImportanceAlgorithmSettings) == false)
            {
            }

            // instantiate the corresponding model
            ODMAttributeImportanceModel model = new ODMAttributeImportanceModel();

            // A cast failure here is a ClassCastException and is reported through the generic
            // catch as message 41502.
            AttributeImportanceAlgorithmSettings aias = (AttributeImportanceAlgorithmSettings)mas;

            // exactly one target attribute is supported
            MiningAttribute[] myAttribute = aifs.getTargetAttributes();

            // Rejects a null array and any count other than one, for example two targets. Message
            // 41903 carries "1" and the model name as tokens, and the cleanup flag is set before
            // the throw.
            if ((myAttribute == null) || (myAttribute.length != 1))
            {
                DMSTaskExecutionException e = new DMSTaskExecutionException(Integer.parseInt("41903"), 
                                                    new String[]{"1", distributionViewName});
                MiningObject.logException(connection, m_moduleID, "buildAI", e);
                needCleanup = true;
                throw e;
            }

          
            String tableName  = myConditionalTableName;    
            String targetCol  = myAttribute[0].getName();     
                  
            // Input is the RP_ prepared data for this task id; the target column is the single
            // target's name.
            DMSBuildTask.aiBuild(connection, DMSTask.getUniqueTmpTableName(tid, "RP_"), 
                                    "SEQUENCE_ID", 
                                    "ATTRIBUTE_NAME", 
                                    "VALUE",
                                    targetCol, 
                                    tableName, 
                                    tid
                                  );             

            Timestamp stopTimestamp  = ShareUtils.getCurrentDBTime(connection);
  
            // prepare for the needed info for the model
                 
            model.setTableName(tableName);  

            // Records the settings, the function and the predictor-variance algorithm on the model
            // before it is serialized.
            model.setMiningFunctionSettings(aifs) ;
            model.setMiningFunction(aifs.getMiningFunction());
            model.setMiningAlgorithm(MiningAlgorithm.predictorVariance);

            // Without automatic binning the model records no bin tables.
            if (false == EISUtils.isAutomaticBinningRequired(aifs))
            {
                outbinNumericTableName = null;
                outbinCategoricalTableName = null;
            }
            model.setBinNumericTableName(outbinNumericTableName);
            model.setBinCategoricalTableName(outbinCategoricalTableName);
            model.setModelName(distributionViewName);
            // serialze the model
            byte[] serializedContent = model.serialize();
 
            String taskViewName  = lad.getObjectName();
            String schemaName = lad.getSchema();

            // Positional store array: the fixed head, then the AI_ table, with the remaining six
            // slots unused by this model.
            model.store(connection,
                new Object[] { 
                    distributionViewName, " ",
                    startTimestamp,           stopTimestamp,
                    aifs.getMiningFunction().getEnum(),
                    aifs.getMiningAlgorithmName(),
                    schemaName+"."+taskViewName, // data table name
                    serializedContent,
                    outbinNumericTableName, 
                    outbinCategoricalTableName,
                    myConditionalTableName,
                    null,                    // not applicable
                    null,                    // not applicable
                    null,                    // not applicable
                    null,                    // not applicable
                    null,                    // not applicable
                    null                     // not applicable
                    } );

        }
        catch (SQLException sqle)
        {           
        	// Database errors are rethrown unchanged after the cleanup flag is set.
        	MiningObject.logException(connection, m_moduleID, "buildAI", sqle);
            needCleanup = true;
            throw sqle;
        }
        catch (Exception e)
        {   
        	// Other failures, including the target-count check above, reach this catch and are
        	// reported as message 41502 with the model name and the cause's message.
        	DMSTaskExecutionException execException = new DMSTaskExecutionException(
                                                        Integer.parseInt("41502"),  
                                                        new String[]{distributionViewName , e.getLocalizedMessage() });
            MiningObject.logException(connection, m_moduleID, "buildAI", execException);
            needCleanup = true;
            throw execException;
        }
        finally
        {          
            // Drops the two bin tables and the AI_ output.
            if (needCleanup == true)
            {
                EISUtils.dropTable(connection, outbinNumericTableName);
                EISUtils.dropTable(connection, outbinCategoricalTableName);	
                EISUtils.dropTable(connection, myConditionalTableName);
            }
        }

   }


    protected void buildAI()
        throws DMSTaskExecutionException, SQLException
    {

        // Passes the stored task's own id for every table name, and the result model name as the
        // model name.
        AttributeImportanceFunctionSettings aifs = (AttributeImportanceFunctionSettings)m_mfs;
        PhysicalDataSpecification pspec = m_buildTask.getTaskInputData();
        LocationAccessData        lad = pspec.getLocationAccessData();

        DMSBuildTask.buildAI(getDBConnection(), 
                                getTaskID(),
                                m_buildTask.getResultModelName(),
                                pspec,
                                lad,
                                aifs );
    }
    
    /**
     * Adaptive Bayes Network build. The prepared RP_ data and the bins belong to parentTaskId,
     * while the ART_, ABN_PC_, ABN_ND_, ABN_VL_, ABN_TM_, IP_ and CM_ tables are named for
     * (parentTaskId, taskId). Network limits left at 0 are replaced by configured defaults inside
     * abnBuild.
     */
    public static void buildABN(Connection connection,
                                int parentTaskId,
                                int taskId,
                                String taskName,
                                PhysicalDataSpecification pspec,
                                LocationAccessData lad, 
                                ClassificationFunctionSettings nbs)
        throws DMSTaskExecutionException, SQLException
    {
        // Set only in the catch blocks, so the output tables survive a successful build.
        boolean needCleanup = false;

        // Null means no automatic binning. They become the DS_ names only when binning is
        // automatic, and that value is what the procedure and the model receive.
        String myDSNMbinTableName         = null;
        String myDSCTbinTableName         = null;
        String myPrepareDataViewName      = DMSTask.getUniqueTmpTableName(parentTaskId, "RP_");
        // These names start out null and are assigned inside the try. The cleanup checks each one
        // for null, because a failure can occur before it is assigned.
        String myCndsTableName    = null;
        String myPcTableName      = null;
        String myNodeTableName            = null;
        String myVLTableName              = null;
        String myTimingTableName          = null;
        String myPriorTableName           = null;
        String mycostMatrixtableName       = null;
        try
        {
            MiningAlgorithmSettings mas = nbs.getMiningAlgorithmSettings();
        
            Timestamp startTimestamp = ShareUtils.getCurrentDBTime(connection);

            if ((mas instanceof AdaptiveBayesNetworkSettings) == false)
            {
            }

            // Bin names are passed to the procedure only when binning is automatic.
            if (true == EISUtils.isAutomaticBinningRequired(nbs))
            {
                myDSNMbinTableName = DMSTask.getUniqueTmpTableName(parentTaskId, "DS_NM_AA");
                myDSCTbinTableName = DMSTask.getUniqueTmpTableName(parentTaskId, "DS_CT_AA");
            }      
            
            // Cost-matrix name only when the settings hold one, matching the CM_ table from
            // prepareCostMatrix.
            if (nbs.getCostMatrix() != null)
            {
                mycostMatrixtableName      = DMSTask.getUniqueTmpTableName(parentTaskId, taskId, "CM_");
            }
            
            // Always named, whether or not priors were given; it is the same IP_ name preparePrior
            // writes for these ids.
            myPriorTableName               = DMSTask.getUniqueTmpTableName(parentTaskId, taskId, "IP_");

            // instantiate the corresponding model
            ODMAdaptiveBayesNetworkModel model = new ODMAdaptiveBayesNetworkModel();

                       
            // A wrong algorithm settings class fails here with ClassCastException and is reported
            // through the generic catch.
            AdaptiveBayesNetworkSettings abns = (AdaptiveBayesNetworkSettings)mas;
           
            String mattribName = nbs.getTargetAttribute().getName();

            // Output table names for the network, all scoped to the same pair of ids.
            myCndsTableName    = DMSTask.getUniqueTmpTableName(parentTaskId,    taskId, "ART_");

            myPcTableName      = DMSTask.getUniqueTmpTableName(parentTaskId,    taskId, "ABN_PC_");
            myNodeTableName            = DMSTask.getUniqueTmpTableName(parentTaskId,    taskId, "ABN_ND_");
            myVLTableName              = DMSTask.getUniqueTmpTableName(parentTaskId,    taskId, "ABN_VL_");
            myTimingTableName          = DMSTask.getUniqueTmpTableName(parentTaskId,    taskId, "ABN_TM_");
        
            // Passes the bins, the target column, all output names and the four algorithm limits;
            // abnBuild binds them in the procedure's own slot order.
            abnBuild(connection, myPrepareDataViewName, 
                                    myDSNMbinTableName,
                                    myDSCTbinTableName,
                                    "SEQUENCE_ID", 
                                    "ATTRIBUTE_NAME", 
                                    "VALUE",
                                    mattribName,  
                                    myCndsTableName,
                                    myPcTableName,
                                    myNodeTableName,
                                    myVLTableName,
                                    myTimingTableName,
                                    myPriorTableName,
                                    mycostMatrixtableName,
                                    abns.getMaximumNetworkFeatureDepth(), 
                                    abns.getMaximumNumberOfNetworkFeatures(), 
                                    abns.getMaximumConsecutivePrunedNetworkFeatures(), 
                                    abns.getMaximumBuildTime(),
                                    parentTaskId                 
                                  );             

            Timestamp stopTimestamp  = ShareUtils.getCurrentDBTime(connection);

            // Every output table name is recorded on the model so that the stored model can find
            // them.
            model.setConditionsTableName(myCndsTableName);
            model.setParentChildTableName(myPcTableName);
            model.setNodeTableName(myNodeTableName);
            model.setValueTableName(myVLTableName);
            model.setTimingTableName(myTimingTableName);
            model.setPriorsTableName(myPriorTableName);
            model.setCostMatrixTableName(mycostMatrixtableName);
                               
            // Row counts of the conditions table and the prior table become the model's condition
            // and prior counts.
            int condCount = MiningObject.getTableRowCount(connection, myCndsTableName);
            model.setNumberOfConditions(condCount);
            
            int probCount = MiningObject.getTableRowCount(connection, myPriorTableName);
            model.setNumberOfPriors(probCount);

            model.setMiningFunctionSettings(nbs) ;
            model.setMiningFunction(nbs.getMiningFunction());
            model.setMiningAlgorithm(MiningAlgorithm.adaptiveBayesNetwork);
            
            // As in buildNB, the target value count equals the prior table's row count.
            model.setTargetValueCount(probCount);
            model.setBinNumericTableName(myDSNMbinTableName);
            model.setBinCategoricalTableName(myDSCTbinTableName);
            model.setModelName(taskName);
            // serialze the model
            byte[] serializedContent = model.serialize();
 
            String taskViewName  = lad.getObjectName();
            String schemaName = lad.getSchema();

            // Positional store array for this model: the fixed head, then conditions,
            // parent-child, node, value, prior, cost matrix and timing, in that order.
            model.store(connection, new Object[] { taskName, "",
                        startTimestamp, stopTimestamp,
                        nbs.getMiningFunction().getEnum(), nbs.getMiningAlgorithmName(),
                        schemaName+"."+taskViewName, // data table name
                        serializedContent,
                        myDSNMbinTableName,
                        myDSCTbinTableName,
                        myCndsTableName,
                        myPcTableName,
                        myNodeTableName,
                        myVLTableName,
                        myPriorTableName,
                        mycostMatrixtableName,
                        myTimingTableName
                        } );
        }
        catch (SQLException sqle)
        {           
            // Database errors are rethrown unchanged after the cleanup flag is set.
            MiningObject.logException(connection, m_moduleID, "buildABN", sqle);
            needCleanup = true;
            throw sqle;
        }
        catch (Exception e)
        {              
            // Other failures become message 41502 with the model name and cause message.
            DMSTaskExecutionException execException = new DMSTaskExecutionException(
                                                        Integer.parseInt("41502"),  
                                                        new String[]{taskName , e.getLocalizedMessage() });
            MiningObject.logException(connection, m_moduleID, "buildABN", execException);
            needCleanup = true;
            throw execException;
        }
        finally
        {        
            if (needCleanup == true)
            {
                if (myCndsTableName != null) 
                {
                    EISUtils.dropTable(connection, myCndsTableName);
                }
                if (myPcTableName != null)
                {
                    EISUtils.dropTable(connection, myPcTableName);
                }
                if (myNodeTableName != null)
                {
                    EISUtils.dropTable(connection, myNodeTableName);
                }
                if (myVLTableName != null)
                {
                    EISUtils.dropTable(connection, myVLTableName);
                }
                if (myTimingTableName != null)
                {
                    EISUtils.dropTable(connection, myTimingTableName);
                }                
                if (myPriorTableName != null)
                {
                    EISUtils.dropTable(connection, myPriorTableName);
                }
                if (mycostMatrixtableName != null)
                {
                    EISUtils.dropTable(connection, mycostMatrixtableName);
                }

                // The bin names are null when binning is not automatic, and are passed to
                // dropTable without the null checks used above.
                EISUtils.dropTable(connection, myDSNMbinTableName);
                EISUtils.dropTable(connection, myDSCTbinTableName); 
            }
        }
   }

    protected void buildABN() throws DMSTaskExecutionException, SQLException
    {
        ClassificationFunctionSettings nbs = (ClassificationFunctionSettings)m_mfs;
        PhysicalDataSpecification pspec = m_buildTask.getTaskInputData();
        LocationAccessData        lad = pspec.getLocationAccessData();

        // Task id as parent and 0 as the second id, as in buildNB.
        DMSBuildTask.buildABN(getDBConnection(),
                                getTaskID(),                              
                                0,                            
                                m_buildTask.getResultModelName(),
                                pspec,
                                lad,
                                nbs );
    }



   public static void buildCluster(Connection connection, 
                            int taskId,
                            String distributionViewName,
                            PhysicalDataSpecification pspec,
                            LocationAccessData lad,
                            ClusteringFunctionSettings cfs )
    throws DMSTaskExecutionException, SQLException
   {
        // Clustering build. It writes an attribute/bin description table, runs either O-Cluster or
        // k-means, then generates rules and a probabilistic model from the cluster table, and
        // stores the model. Working tables are always dropped, while the output tables are dropped
        // only on failure.
        boolean needCleanup = false; 
        int tid = taskId;
        String outbinNumericTableName       = null;
        String outbinCategoricalTableName   = null;
        String myClusterTableName           = null;
        String myRuleTableName    = null;
        String myClusterAttrTableName  = null;
        String myCSPATableName   = null;
        String myCSCPATableName   = null;
        
        // Defaults, overwritten from the procedure's output parameters once a build has run.
        Integer rootNodeId = null;
        int numberOfLeaves = -1;
        int numberOfLevels = -1;
        int numberOfClusters = -1;
        int inputDataRecordCount = -1;
        
        
        // Named before the try so the finally block always drops them. RP_ and BNUMST_ come from
        // prepareData and serve only as build input for this model.
        String myPrepareDataViewName        = DMSTask.getUniqueTmpTableName(tid, "RP_");
        String myTrainNodeTableName         = DMSTask.getUniqueTmpTableName(tid, "BNUMST_");

        try
        {
            outbinNumericTableName       = DMSTask.getUniqueTmpTableName(tid, "DS_NM_AA");
            outbinCategoricalTableName   = DMSTask.getUniqueTmpTableName(tid, "DS_CT_AA");    
            // CBSA_ describes each active attribute and its bin count. CSA_ holds the clusters,
            // ART_ the rules, and CSPA_ and CSCPA_ the probabilistic model. The last four are
            // stored with the model.
            myClusterAttrTableName            = DMSTask.getUniqueTmpTableName(tid, "CBSA_");
            myClusterTableName             = DMSTask.getUniqueTmpTableName(tid, "CSA_");
            myRuleTableName            = DMSTask.getUniqueTmpTableName(tid, "ART_");
            myCSPATableName           = DMSTask.getUniqueTmpTableName(tid, "CSPA_");
            myCSCPATableName           = DMSTask.getUniqueTmpTableName(tid, "CSCPA_");
            
            MiningAlgorithmSettings mas = cfs.getMiningAlgorithmSettings();

            // Set start time
            Timestamp startTimestamp = ShareUtils.getCurrentDBTime(connection);

            // Must run before either clustering procedure, because both read the CBSA_ table that
            // it creates and fills.
            createBinsAttrTypeTable( connection, cfs, myClusterAttrTableName, outbinNumericTableName,
                                     outbinCategoricalTableName, myTrainNodeTableName );

            // instantiate the corresponding model
            ODMClusteringModel model = new ODMClusteringModel();
            Timestamp stopTimestamp = null;
            
            String miningFunction       = cfs.getMiningFunction().getEnum();
            String miningAlgorithm      = null;
            // 0.5 is passed to rule generation for k-means, whose settings supply no sensitivity;
            // O-Cluster overwrites it with its own setting.
            float sensitivity = (float)0.5;
            Hashtable htParams = null;
            
                  
            // O-Cluster: the procedure returns the cluster counts, root node, leaves, levels and
            // input record count, collected into htParams.
            if (mas instanceof OClusterAlgorithmSettings)
            {
                OClusterAlgorithmSettings oas = (OClusterAlgorithmSettings)mas;
                sensitivity = oas.getSensitivity();

                // BUILD CLUSTER MODEL
                htParams = oclusterBuild(connection, myPrepareDataViewName,
                                                  "SEQUENCE_ID",
                                                  "ATTRIBUTE_NAME",
                                                  "VALUE",
                                                  myClusterAttrTableName,
                                                  myClusterTableName,
                                                  sensitivity,
                                                  cfs.getMaxNumberOfClusters(), 
                                                  taskId
                                                  );

                // The model's algorithm and function are taken from the settings, and the
                // algorithm name is kept for the store array.
                model.setMiningAlgorithm(oas.getMiningAlgorithm()); 
                model.setMiningFunction(cfs.getMiningFunction());
                miningAlgorithm = oas.getMiningAlgorithmName();
            }
            else if (mas instanceof KMeansAlgorithmSettings)
            {
                // The k-means options are encoded as integers for the procedure. alg is 1 for
                // kMeans and 2 for any other algorithm, dis is 1 for euclidean and 2 otherwise,
                // and stop is 1 for iterations, 2 for error and 3 otherwise. For example, kMeans,
                // euclidean and error give (1, 1, 2).
                KMeansAlgorithmSettings kmas = (KMeansAlgorithmSettings)mas;

                int alg = 0;
                int dis = 0;
                int stop = 0;
                MiningAlgorithm algorithm = kmas.getMiningAlgorithm();
                oracle.dmt.odm.Enum distance = kmas.getDistanceFunction();
                if (algorithm.isEqual(MiningAlgorithm.kMeans))
                {
                    alg = 1;
                }
                else
                {
                    alg = 2;
                }

                if (distance.isEqual(DistanceFunction.euclidean))
                {
                    dis = 1;
                }
                else
                {
                    dis = 2;
                }

                // Any stop criterion other than iterations or error falls to 3.
                oracle.dmt.odm.Enum stopCriterion = kmas.getStopCriterion();
                if (stopCriterion.isEqual(ClusteringStoppingCriterion.iterations))
                {
                    stop = 1;
                }
                else if (stopCriterion.isEqual(ClusteringStoppingCriterion.error))
                {
                    stop = 2;
                }
                else
                {
                    stop = 3;   // NONE
                }

                // Build KM CLUSTER model
                htParams = clusterkmBuild(connection, myPrepareDataViewName,
                                                       "SEQUENCE_ID",
                                                       "ATTRIBUTE_NAME",
                                                       "VALUE",
                                                       myClusterAttrTableName,
                                                       myClusterTableName,
                                                       alg,
                                                       dis,
                                                       stop,
                                                       kmas.getMaxNumberOfIterations(),
                                                       kmas.getMinimumErrorTolerance(),
                                                       cfs.getMaxNumberOfClusters(), 
                                                       taskId
                                                       );

                // Same bookkeeping as the O-Cluster branch. The three codes are bound
                // positionally, so alg, dis and stop fill clusterkmBuild's first three integer
                // slots in that order, whatever those slots are named.
                model.setMiningAlgorithm(kmas.getMiningAlgorithm()); 
                model.setMiningFunction(cfs.getMiningFunction());            
                miningAlgorithm = kmas.getMiningAlgorithmName();
            }



            // If the algorithm settings are neither O-Cluster nor k-means, htParams is still null
            // here; the lookup throws NullPointerException, which the generic catch reports as a
            // 41502 failure.
            rootNodeId = (Integer)htParams.get(ROOT_ID); 


            // Generate rules based on the cluster model and the mining data
            
            DMSBuildTask.generateRules(connection, 
                                       myRuleTableName,
                                       myClusterTableName,
                                       myClusterAttrTableName, 
                                       sensitivity,
                                       rootNodeId,
                                       taskId
                                      );

            // For k-means the probabilistic model is built with sensitivity 1.0, whereas the rules
            // above used 0.5; O-Cluster uses its own sensitivity for both.
            if (mas instanceof KMeansAlgorithmSettings)
            {
                sensitivity = (float)1.0;
            }

            // Generate the probabilistic model based on the cluster model
            DMSBuildTask.generateProbabalisticModel(connection,
                                                    myClusterTableName,
                                                    myCSPATableName,
                                                    myCSCPATableName,
                                                    myClusterAttrTableName,
                                                    sensitivity,
                                                    rootNodeId,
                                                    taskId
                                                   );
           
            // Without automatic binning, no bin tables are recorded. The cleanup also skips
            // dropping them, because the names are now null.
            if (false == EISUtils.isAutomaticBinningRequired(cfs))
            {
                outbinNumericTableName = null;
                outbinCategoricalTableName = null;
            }

            // Measured after rules and the probabilistic model, so the recorded span covers all
            // three procedure calls.
            stopTimestamp  = ShareUtils.getCurrentDBTime(connection);

            model.setMiningFunctionSettings(cfs) ;
            model.setBinNumericTableName(outbinNumericTableName);
            model.setBinCategoricalTableName(outbinCategoricalTableName);
            model.setModelName(distributionViewName);
            
            // The cluster, rules, conditional-probability and prior tables are the model's
            // persistent parts; the finally block leaves them in place on success.
            model.setClusterTableName(myClusterTableName);    
            model.setRulesTableName(myRuleTableName);
            model.setCondProbTableName(myCSCPATableName);
            model.setPriorTableName(myCSPATableName);

            model.setRoot(rootNodeId);            
                                      
            // Each count falls back to 0 when its key is absent from htParams. For example, a map
            // holding only ROOT_ID would record 0 records, clusters, leaves and levels.
            Integer datarecCount = (Integer)htParams.get(INPUT_DATA_REC_COUNT);
            inputDataRecordCount = (datarecCount != null) ? datarecCount.intValue() : 0;
            model.setInputDataRecordCount(inputDataRecordCount);

            Integer clusterCount = (Integer)htParams.get(NUMBER_OF_CLUSTERS);
            numberOfClusters = (clusterCount != null) ? clusterCount.intValue() : 0;
            model.setNumberOfClusters(numberOfClusters);

            Integer leafCount = (Integer)htParams.get(NUMBER_OF_LEAVES); 
            numberOfLeaves = (leafCount != null) ? leafCount.intValue() : 0;
            model.setNumberOfLeaves(numberOfLeaves);

            Integer levelsCount = (Integer)htParams.get(NUMBER_OF_LEVELS);
            numberOfLevels = (levelsCount != null) ? levelsCount.intValue() : 0;
            model.setNumberOfLevels(numberOfLevels);

            // serialze the model
            byte[] serializedContent = model.serialize();
 
            String taskViewName  = lad.getObjectName();

            String schemaName = lad.getSchema();

            // Positional store array for clustering: the fixed head, then CSCPA_, CSPA_, CSA_ and
            // ART_, with three unused slots. The function and algorithm here are the strings
            // captured earlier, not enums.
            model.store(connection,
                new Object[] { 
                    distributionViewName, " ",
                    startTimestamp,           stopTimestamp,
                    miningFunction,
                    miningAlgorithm,
                    schemaName+"."+taskViewName, // data table name
                    serializedContent,
                    outbinNumericTableName, 
                    outbinCategoricalTableName,
                    myCSCPATableName,
                    myCSPATableName,
                    myClusterTableName,
                    myRuleTableName,
                    null,                    // not applicable
                    null,                    // not applicable
                    null                     // not applicable
                    } );
           
           
        }
        catch (SQLException sqle)
        {               
            // Database errors are rethrown unchanged after the cleanup flag is set.
            MiningObject.logException(connection, m_moduleID, "buildCluster", sqle);
            needCleanup = true;
            throw sqle;
        }
        catch (Exception e)
        {           
            // Other failures, including a missing htParams, become message 41502 with the model
            // name.
            DMSTaskExecutionException execException = new DMSTaskExecutionException(
                                                        Integer.parseInt("41502"),  
                                                        new String[]{distributionViewName , e.getLocalizedMessage() });
            MiningObject.logException(connection, m_moduleID, "buildCluster", execException);
            needCleanup = true;
            throw execException;
        }
        finally
        {
            // On failure, drops the bins and the four model tables.
            if (needCleanup == true)
            {
               EISUtils.dropTable(connection, outbinNumericTableName);
               EISUtils.dropTable(connection, outbinCategoricalTableName);	
               EISUtils.dropTable(connection, myClusterTableName);
               EISUtils.dropTable(connection, myRuleTableName);
               EISUtils.dropTable(connection, myCSPATableName);
               EISUtils.dropTable(connection, myCSCPATableName);
            }
            // Runs on every outcome: the BNUMST_, CBSA_ and RP_ tables are needed only while
            // building.
            EISUtils.dropTable(connection, myTrainNodeTableName);
            EISUtils.dropTable(connection, myClusterAttrTableName);
            EISUtils.dropTable(connection, myPrepareDataViewName);
        }

   }


    protected void buildCluster() throws DMSTaskExecutionException, SQLException
    {
        // The stored task's id names every table, and its result model name becomes the model
        // name.
        ClusteringFunctionSettings cfs = (ClusteringFunctionSettings)m_mfs;
        PhysicalDataSpecification  pspec = m_buildTask.getTaskInputData();
        LocationAccessData         lad = pspec.getLocationAccessData();

        DMSBuildTask.buildCluster(getDBConnection(), 
                                 getTaskID(), 
                                 m_buildTask.getResultModelName(),
                                 pspec,
                                 lad,
                                 cfs );
    }


    /**
     * Called from build_execute when a failed task is found in the terminating state. It opens its
     * own connection, restores the task by name and removes the result model it named. Failures
     * are only logged, and the connection may still be null when logging if getting it failed.
     */
    public static void build_cleanup(String qName)
    {
        Connection  connection = null;

        try
        {
            connection = DMSTask.getODMConnection();
            MiningBuildTask buildTask = (MiningBuildTask)ODMMiningTask.restoreInternal(connection, qName);

            MiningBuildResult.remove(new ODMConnection(connection), buildTask.getResultModelName());
        }
        catch (Exception e)
        {
            MiningObject.logException(connection, m_moduleID, "build_cleanup", e);
        }
    }


    /**
     * Synchronous build on the caller's connection; see internalBuildSynchronous.
     */
    public static void buildSynchronous
                            (Connection dbconn, String tName, String taskInputDataQName,
                             RAW physicalDataSpecRaw, String settingsName, String modelName)
                             throws DMSTaskExecutionException, SQLException
    {
        internalBuildSynchronous(dbconn, tName, taskInputDataQName, physicalDataSpecRaw, settingsName, modelName);

    } // buildSynchronous

    /**
     * Synchronous build on the connection returned by DMSTask.getODMConnection.
     */
    public static void buildSynchronous 
        (String tName, String taskInputDataQName, RAW physicalDataSpecRaw, String settingsName, String modelName)
        throws DMSTaskExecutionException, SQLException
    {
        internalBuildSynchronous(DMSTask.getODMConnection(), tName, taskInputDataQName, physicalDataSpecRaw, settingsName, modelName);
    }

    /**
     * Builds a model without a stored task. It creates a fresh task id, restores the settings by
     * name, records which builder to use in modelType, checks the data usage specification, then
     * runs prepareData, preparePrior, prepareCostMatrix and the chosen builder with that id. Every
     * failure reaches the caller as a DMSTaskExecutionException.
     */
    private static void internalBuildSynchronous 
        (Connection connection, String tName, String taskInputDataQName,
         RAW physicalDataSpecRaw, String settingsName, String modelName)
        throws DMSTaskExecutionException, SQLException
    {
        int         modelType = MODEL_TYPE.UN;

        try
        {
            // The new id scopes every temporary table of this build, just as the stored task id
            // does in build_execute.
            int tid = ShareUtils.createTaskId(connection);


            MiningFunctionSettings mfs = null;
            ClassificationFunctionSettings nbs = null;
            AssociationRulesFunctionSettings arfs = null; 
            AttributeImportanceFunctionSettings aifs = null;
            ClusteringFunctionSettings cfs = null;

            DataUsageSpecification dus = null;

            DataUsageEntry[] dues = null;

            DMSTaskExecutionException execException = null;

            try
            {
                // Typed references are filled only for the matching settings class, and modelType
                // records the choice, so that the builder call below receives a correctly typed
                // argument.
                mfs = MiningFunctionSettings.restore(connection, settingsName);

                // Missing settings produce message 41004 with the settings name. dus stays null,
                // which forces the check in the finally block below.
                if (mfs != null)
                {
                    // check the discriminator
                    if (mfs instanceof ClassificationFunctionSettings)
                    {
                        MiningAlgorithmSettings mas = mfs.getMiningAlgorithmSettings();
                        nbs = (ClassificationFunctionSettings)mfs;
                        if (mas instanceof NaiveBayesSettings)
                        {           
                            modelType = MODEL_TYPE.NB;
                        }
                        else if (mas instanceof AdaptiveBayesNetworkSettings)
                        {
                            modelType = MODEL_TYPE.ABN;
                        }
                    }	
                    else if (mfs instanceof AssociationRulesFunctionSettings)
                    {
                        arfs = (AssociationRulesFunctionSettings)mfs;
                        modelType = MODEL_TYPE.AR;
                    }
                    else if (mfs instanceof AttributeImportanceFunctionSettings)
                    {
                        aifs = (AttributeImportanceFunctionSettings)mfs;
                        modelType = MODEL_TYPE.AI;
                    }
                    else if (mfs instanceof ClusteringFunctionSettings)
                    {
                        cfs = (ClusteringFunctionSettings)mfs;
                        modelType = MODEL_TYPE.CL;
                    }
                
                    // The data usage specification is read only to check that it and its entries
                    // are present.
                    dus = mfs.getDataUsageSpecification(); 
                }
                else
                {
                    execException = new DMSTaskExecutionException(Integer.parseInt("41004"), 
                                                    new String[]{settingsName});
                }

                // defensive - validate dus
                if (dus != null)
                {
                    // Entries are fetched only to be checked for null in the finally block.
                    dues = dus.getDataUsageEntries();
                }
                else
                {
                    // Also reached when the settings were missing, because dus is then still null;
                    // the prepared message is the same 41004.
                    execException = new DMSTaskExecutionException(Integer.parseInt("41004"), 
                                                    new String[]{settingsName});
                }
                
            }        
            catch (Exception e)
            {
                // Clearing mfs guarantees that the finally block throws the wrapped 41502
                // exception, which carries the model name and the cause's message.
                mfs = null;
                execException = new DMSTaskExecutionException(Integer.parseInt("41502"),  
                                                    new String[]{modelName , e.getLocalizedMessage()});
            }
            finally
            {
                // Throws only when something is null and an exception was prepared. If dues alone
                // is null with no prepared exception, the build continues.
                if ((mfs == null) || (dus == null) || (dues == null))
                {     
                    if (execException != null)
                    {
                        MiningObject.logException(connection, m_moduleID, "buildSynchronous", execException);
                        throw execException;
                    }
                }        
            }

            // The specification arrives as serialized bytes. IOException or ClassNotFoundException
            // from deserializing is caught below and reported as message 41502.
            PhysicalDataSpecification pds = PhysicalDataSpecification.deserialize(physicalDataSpecRaw.getBytes());
            // The location is built from the input's qualified name and tName, in that argument
            // order.
            LocationAccessData lad = new LocationAccessData(taskInputDataQName, tName);
            // Same order as build_execute without validate. Priors and cost matrix use 0 as the
            // second id, which is what the builder calls below pass.
            DMSBuildTask.prepareData(connection, tid, pds, lad, mfs) ;
            DMSBuildTask.preparePrior(connection, tid, 0, mfs);
            DMSBuildTask.prepareCostMatrix(connection, tid, 0, mfs);

            // If modelType is still UN, for example classification with an algorithm other than
            // Naive Bayes or ABN, none of these branches runs and the method returns without
            // building a model or raising an error.
            if (modelType == MODEL_TYPE.NB)
            {                       
                DMSBuildTask.buildNB(connection, tid, 0, modelName, pds, lad, nbs);
            }
            else if (modelType == MODEL_TYPE.ABN)
            {
                DMSBuildTask.buildABN(connection, tid, 0, modelName, pds, lad, nbs);
            }		
            else if (modelType == MODEL_TYPE.AR)
            {
                DMSBuildTask.buildPAR(connection, tid, modelName, pds, lad, arfs);
            }
            else if (modelType == MODEL_TYPE.AI)
            {
                DMSBuildTask.buildAI(connection, tid, modelName, pds, lad, aifs);
            }
            else if (modelType == MODEL_TYPE.CL)
            {
                DMSBuildTask.buildCluster(connection, tid, modelName, pds, lad, cfs);
            }

        }
        catch (IOException x)
        {
            // Set the ERROR status for the build task
            if (connection != null)
            {
            	// Logged only when a connection exists, and then rethrown as message 41502 with
            	// the model name.
            	MiningObject.logException(connection, m_moduleID, "buildSynchronous", x);
            }
            throw new DMSTaskExecutionException(Integer.parseInt("41502"), 
                                            new String[]{modelName , x.getLocalizedMessage()});
        }
        catch (ClassNotFoundException cnfx)
        {
            // Set the ERROR status for the build task
            if (connection != null)
            {
            	// Same handling for a class missing while deserializing the specification.
            	MiningObject.logException(connection, m_moduleID, "buildSynchronous", cnfx);
            }
            throw new DMSTaskExecutionException(Integer.parseInt("41502"), 
                                            new String[]{modelName , cnfx.getLocalizedMessage()});
        }
        catch (Exception e)
        {
            // Set the ERROR status for the build task
            if (connection != null)
            {
            	MiningObject.logException(connection, m_moduleID, "buildSynchronous", e);
            }
            // Every other exception, including a DMSTaskExecutionException thrown by a builder, is
            // logged and re-wrapped as a new 41502 exception with the model name and the message.
            throw new DMSTaskExecutionException(Integer.parseInt("41502"), 
                                            new String[]{modelName , e.getLocalizedMessage()});
        }
    } // internalBuildSynchronous	

    /**
     * Counts the distinct values of column among the rows where retColumn equals criteriaValue.
     * The table and column names are concatenated into the SQL text, and only the compared value
     * is bound. Returns 0 when no row comes back or the query fails, after logging the failure.
     */
    private static int getTargetValueCount(Connection conn, String tableName, String column, String retColumn, String criteriaValue)
    {
        int count = 0;

        PreparedStatement stmt    = null;
        ResultSet result = null;

        try
        {
            // For example, with column T, table X, retColumn R and value "yes", the statement
            // counts distinct T in X where R = 'yes'.
            String query = "SELECT COUNT(DISTINCT " + column + ") FROM "+tableName
                  +" WHERE "+retColumn +" = ?";
                  
            stmt   = conn.prepareStatement(query);
            stmt.setString(1, criteriaValue);
            result = stmt.executeQuery();

            if (result.next())
            {
                count = result.getInt(1);
            }
        }
        catch (Exception e)
        {         
        	MiningObject.logException(conn, m_moduleID, "getTargetValueCount", e);
            count = 0;
        }
        finally
        {
            // Closing errors are logged but do not change the returned count.
            try
            {
                if (result != null)
                {
                    result.close();
                }
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (Exception e2)
            {
            	MiningObject.logException(conn, m_moduleID, "getTargetValueCount", e2);
            }
        }

        return count;
    }
    
    
    /**
     * Binds the Naive Bayes procedure's 10 parameters in slot order: the input table, three column
     * names, the target, two thresholds, two output tables and the task id as a string. SQL errors
     * are logged and rethrown.
     */
    private static void tnbBuild( Connection connection, 
                                 String inputTableName,
                                 String caseIdColumn,
                                 String attributeNameColumn,
                                 String attributeValueColumn,
                                 String targetColumn,
                                 float singletonThreshold,
                                 float pairwiseThreshold,
                                 String conditionalProbTableName,
                                 String attributeProbTableName,
                                 int taskid)
    throws SQLException
    {
        OracleCallableStatement callStatement = null;
        try
        {
            int i = 1;
            // Cast to the Oracle driver's callable statement type, which the MiningObject setters
            // are called with.
            callStatement = (OracleCallableStatement)(connection.prepareCall(ODM_NAIVE_BAYES_MODEL.BUILD));
            MiningObject.setStringValue(callStatement, i++, inputTableName);
            MiningObject.setStringValue(callStatement, i++, caseIdColumn);
            MiningObject.setStringValue(callStatement, i++, attributeNameColumn);
            MiningObject.setStringValue(callStatement, i++, attributeValueColumn);
            MiningObject.setStringValue(callStatement, i++, targetColumn);
            MiningObject.setFloatValue(callStatement, i++, new Float(singletonThreshold));
            MiningObject.setFloatValue(callStatement, i++, new Float(pairwiseThreshold));
            MiningObject.setStringValue(callStatement, i++, conditionalProbTableName);
            MiningObject.setStringValue(callStatement, i++, attributeProbTableName);
            // The task id is sent as its decimal string, for example 57 becomes "57".
            MiningObject.setStringValue(callStatement, i++, taskid+"");
            callStatement.execute();
        }
        catch (SQLException sqle)
        {
            MiningObject.logException(connection, m_moduleID, ".tnbBuild()", sqle) ;
            throw sqle;
        }
        finally
        {
            // Any close error is swallowed, including the NullPointerException raised when
            // prepareCall itself failed and callStatement is still null.
            try
            {  
                callStatement.close();
            }
            catch (Exception e) {}   // ignore
        }
    }

        /**
         * Runs the O-Cluster procedure and returns its five integer outputs in a Hashtable keyed
         * by the constants at the top of the class. The procedure writes the cluster table named
         * by aatName.
         */
        private static Hashtable oclusterBuild(Connection connection,
                                               String inputTableName,
                                               String caseIdColumn, 
                                               String attributeNameColumn,
                                               String attributeValueColumn,
                                               String bytTablesName,
                                               String aatName,
                                               float sensitivity,
                                               int maxNumTerm,
                                               int taskid)
        throws SQLException
        {
            // Filled only after a successful execute; an exception leaves the caller without a
            // map.
            Hashtable htParams = new Hashtable();
            OracleCallableStatement callStatement = null;
            try
            {
                int i = 1;
                callStatement = (OracleCallableStatement)(connection.prepareCall(ODM_CLUSTERING_MODEL.BUILD_OCLUSTER));
                MiningObject.setStringValue(callStatement, i++, inputTableName);
                MiningObject.setStringValue(callStatement, i++, caseIdColumn);
                MiningObject.setStringValue(callStatement, i++, attributeNameColumn);
                MiningObject.setStringValue(callStatement, i++, attributeValueColumn);
                MiningObject.setStringValue(callStatement, i++, bytTablesName);
                MiningObject.setStringValue(callStatement, i++, aatName);
                MiningObject.setFloatValue(callStatement, i++, new Float(sensitivity));
                // The first 8 slots are inputs. i is now 9, and j saves it as the index of the
                // first output.
                MiningObject.setIntValue(callStatement, i++, new Integer(maxNumTerm));
                
                // Need register out parameters so we can access otuput from stored proc
                int j = i;
                // Outputs occupy slots 9 to 13, all registered as INTEGER. The task id follows in
                // slot 14, the last marker of BUILD_OCLUSTER.
                callStatement.registerOutParameter(i++, Types.INTEGER);
                callStatement.registerOutParameter(i++, Types.INTEGER);
                callStatement.registerOutParameter(i++, Types.INTEGER);
                callStatement.registerOutParameter(i++, Types.INTEGER);
                callStatement.registerOutParameter(i++, Types.INTEGER);
                               
                MiningObject.setStringValue(callStatement, i++, taskid+"");
                
                callStatement.execute();
    
               // Get output values for the above output parameters from the proc
               int numberOfClusters = callStatement.getInt(j++);
               // Outputs are read back in registration order: clusters at 9, root node at 10,
               // leaves at 11, levels at 12 and input record count at 13.
               htParams.put(NUMBER_OF_CLUSTERS, new Integer(numberOfClusters));
    
               int rootNodeId = callStatement.getInt(j++);
               htParams.put(ROOT_ID, new Integer(rootNodeId));
    
               int numberOfLeaves = callStatement.getInt(j++);
               htParams.put(NUMBER_OF_LEAVES, new Integer(numberOfLeaves));
    
               int numberOfLevels = callStatement.getInt(j++);
               htParams.put(NUMBER_OF_LEVELS, new Integer(numberOfLevels));          
    
               int inputDataRecordCount = callStatement.getInt(j++);
               htParams.put(INPUT_DATA_REC_COUNT, new Integer(inputDataRecordCount));           
               
               // buildCluster reads the root id for rule generation and the counts for the model.
               return (htParams);
            }
            catch (SQLException e)
            {           
                MiningObject.logException(connection, m_moduleID, ".oclusterBiuld()", e);
                throw e;
            }
            finally
            {
                try
                {  
                    callStatement.close();
                }
                catch (Exception e) {}   // ignore
            }
    }

        /**
         * Runs the k-means procedure with the integer codes computed in buildCluster and returns
         * the same five outputs as oclusterBuild, under the same keys.
         */
        private static Hashtable clusterkmBuild(Connection connection, 
                                                String inputTableName,
                                                String caseIdColumn,
                                                String attributeNameColumn,
                                                String attributeValueColumn,
                                                String bytTablesName,
                                                String aatName,
                                                int distance,
                                                int splitCriterion,
                                                int stopCriterion,
                                                int maxNumIterations,
                                                float splitCriterionThreshold,
                                                int maxNumTerm,
                                                int taskid)
        throws SQLException
        {
            // Built and returned exactly as in oclusterBuild, only with different slot numbers.
            Hashtable htParams = new Hashtable();
            OracleCallableStatement callStatement = null;
    
            try
            {
                int i = 1;
                callStatement = (OracleCallableStatement)(connection.prepareCall(ODM_CLUSTERING_MODEL.BUILD_KM));
                MiningObject.setStringValue(callStatement, i++, inputTableName);
                MiningObject.setStringValue(callStatement, i++, caseIdColumn);
                MiningObject.setStringValue(callStatement, i++, attributeNameColumn);
                MiningObject.setStringValue(callStatement, i++, attributeValueColumn);
                MiningObject.setStringValue(callStatement, i++, bytTablesName);
                MiningObject.setStringValue(callStatement, i++, aatName); 
                MiningObject.setIntValue(callStatement, i++, new Integer(distance));  
                MiningObject.setIntValue(callStatement, i++, new Integer(splitCriterion));  
                MiningObject.setIntValue(callStatement, i++, new Integer(stopCriterion));  
                MiningObject.setIntValue(callStatement, i++, new Integer(maxNumIterations));  
                MiningObject.setFloatValue(callStatement, i++, new Float(splitCriterionThreshold));  
                // Twelve inputs occupy slots 1 to 12: six names, four integers, a float threshold
                // and the cluster limit. i is now 13.
                MiningObject.setIntValue(callStatement, i++, new Integer(maxNumTerm));               
    
                // Need register out parameters so we can access otuput from stored proc
                int j = i;
                // Outputs occupy slots 13 to 17. The task id goes into slot 18, the last marker of
                // BUILD_KM.
                callStatement.registerOutParameter(i++, Types.INTEGER);
                callStatement.registerOutParameter(i++, Types.INTEGER);
                callStatement.registerOutParameter(i++, Types.INTEGER);               
                callStatement.registerOutParameter(i++, Types.INTEGER);
                callStatement.registerOutParameter(i++, Types.INTEGER);
                                       
                MiningObject.setStringValue(callStatement, i++, taskid+"");
                
                callStatement.execute();
    
                // Get output values for the above output parameters from the proc
                int numberOfClusters = callStatement.getInt(j++);
                // Read back in the same order as oclusterBuild: clusters, root node, leaves,
                // levels and input record count.
                htParams.put(NUMBER_OF_CLUSTERS, new Integer(numberOfClusters));
    
                int rootNodeId = callStatement.getInt(j++);
                htParams.put(ROOT_ID, new Integer(rootNodeId));
    
                int numberOfLeaves = callStatement.getInt(j++);
                htParams.put(NUMBER_OF_LEAVES, new Integer(numberOfLeaves));
    
                int numberOfLevels = callStatement.getInt(j++);
                htParams.put(NUMBER_OF_LEVELS, new Integer(numberOfLevels));          
    
                int inputDataRecordCount = callStatement.getInt(j++);
                htParams.put(INPUT_DATA_REC_COUNT, new Integer(inputDataRecordCount));           
               
                return (htParams);
        }
        catch (SQLException e)
        {           
            MiningObject.logException(connection, m_moduleID, ".oclusterBiuld()", e);
            throw e;
        }
        finally
        {
            try
            {  
                callStatement.close();
            }
            catch (Exception e) {}   // ignore
        }
    }
    
    
   /**
    * Binds the attribute-importance procedure's 7 parameters: the input table, three column names,
    * the target, the output table and the task id as a string. SQL errors are logged and rethrown.
    */
   private static void aiBuild(Connection connection, 
                                 String inputTableName,
                                 String caseIdColumn,
                                 String attributeNameColumn,
                                 String attributeValueColumn,
                                 String targetColumn,
                                 String targetCondProbTableName,
                                 int taskid)
    throws SQLException
    {
        OracleCallableStatement callStatement = null;
        try
        {
            int i = 1;
            // Same Oracle statement cast and close handling as tnbBuild.
            callStatement = (OracleCallableStatement)(connection.prepareCall(ODM_ATTRIBUTE_IMPORTANCE_MODEL.BUILD));
            MiningObject.setStringValue(callStatement, i++, inputTableName);
            MiningObject.setStringValue(callStatement, i++, caseIdColumn);
            MiningObject.setStringValue(callStatement, i++, attributeNameColumn);
            MiningObject.setStringValue(callStatement, i++, attributeValueColumn);
            MiningObject.setStringValue(callStatement, i++, targetColumn);
            MiningObject.setStringValue(callStatement, i++, targetCondProbTableName);
            MiningObject.setStringValue(callStatement, i++, taskid+"");
            callStatement.execute();
    
        }
        catch (SQLException sqle)
        {            
            MiningObject.logException(connection, m_moduleID, ".aiBuild()", sqle) ;
            throw sqle;
        }
        finally
        {
            try
            {  
                callStatement.close();
            }
            catch (Exception e) {}   // ignore
        }
    
    }


/**
 * Runs the ABN procedure. Network depth, feature count and pruned-feature count of 0 are first
 * replaced by ODM_CONFIGURATION defaults, while maxBuildTime is passed as given. Logs the elapsed
 * time of the call.
 */
private static void abnBuild(Connection connection,
                             String inputTableName,
                             String distNMTableName,
                             String distCTTableName,
                             String caseIdColumn,
                             String attributeNameColumn,
                             String attributeValueColumn,
                             String targetName,
                             String featureTableName,
                             String featureParentChildTableName,
                             String featureNodeTableName,
                             String featureValueTableName,
                             String featureTimingTableName,
                             String attributeProbTableName,
                             String costMatrixTableName,
                             int nfDepth,
                             int numNF,
                             int numNFD,
                             int maxBuildTime,
                             int taskid)
    throws SQLException
    {
        OracleCallableStatement callStatement = null;
        try
        {    
            // Zero means use the configured setting. A caller that really wants a zero limit
            // cannot express it through this method.
            if (nfDepth == 0)
            {
                nfDepth = ShareUtils.getIntConfigParam(connection, "ODM_CONFIGURATION", "ABN_ALG_SETTING_NF_DEPTH");
            }
    
            if (numNF == 0)
            {
                numNF = ShareUtils.getIntConfigParam(connection, "ODM_CONFIGURATION", "ABN_ALG_SETTING_NUM_NF");
            }
    
            if (numNFD == 0)
            {
                numNFD = ShareUtils.getIntConfigParam(connection, "ODM_CONFIGURATION", "ABN_ALG_SETTING_NUM_PRUNED_NF");
            }
    
            int i = 1;
            // Table and column names fill slots 1 to 14, in the procedure's own order rather than
            // this method's parameter order.
            callStatement = (OracleCallableStatement)(connection.prepareCall(ODM_ABN_MODEL.BUILD));
            MiningObject.setStringValue(callStatement, i++, inputTableName);
            MiningObject.setStringValue(callStatement, i++, distNMTableName);
            MiningObject.setStringValue(callStatement, i++, distCTTableName);
            MiningObject.setStringValue(callStatement, i++, caseIdColumn);
            MiningObject.setStringValue(callStatement, i++, attributeNameColumn);
            MiningObject.setStringValue(callStatement, i++, attributeValueColumn);
            MiningObject.setStringValue(callStatement, i++, targetName);
            MiningObject.setStringValue(callStatement, i++, featureTableName);
            // The cost matrix goes into slot 9 and the attribute probability table into slot 10,
            // the reverse of their order in the parameter list. May be null when the settings hold
            // no cost matrix.
            MiningObject.setStringValue(callStatement, i++, costMatrixTableName);
            MiningObject.setStringValue(callStatement, i++, attributeProbTableName);
            MiningObject.setStringValue(callStatement, i++, featureParentChildTableName);
            MiningObject.setStringValue(callStatement, i++, featureNodeTableName);
            MiningObject.setStringValue(callStatement, i++, featureValueTableName);
            MiningObject.setStringValue(callStatement, i++, featureTimingTableName);
            
            // Integer slots 15 to 18: maxBuildTime first, then depth, feature count and
            // pruned-feature count, with the task id last in slot 19.
            MiningObject.setIntValue(callStatement, i++, new Integer(maxBuildTime));
            MiningObject.setIntValue(callStatement, i++, new Integer(nfDepth));
            MiningObject.setIntValue(callStatement, i++, new Integer(numNF));
            MiningObject.setIntValue(callStatement, i++, new Integer(numNFD));
        
            MiningObject.setStringValue(callStatement, i++, taskid+"");
            
            // The trace line below carries the elapsed time, computed by MiningObject.clock from
            // the start time.
            MiningObject.Trace(connection, "About to execute ODM_ABN_MODEL.BUILD.");
            
            // Set start time
            Date startTime = MiningObject.clock();
            
            callStatement.execute();
            
            MiningObject.Trace(connection, "Successfully excuted ODM_ABN_MODEL.BUILD. " + MiningObject.clock(startTime));
    
        }
        catch (SQLException sqle)
        {           
            MiningObject.logException(connection, m_moduleID, ".abnBuild()", sqle) ;
            throw sqle;
        }
        finally
        {
            try
            {  
                callStatement.close();
            }
            catch (Exception e) {}   // ignore
        }
    }



   /**
    * Binds the association-rules procedure's 16 parameters. Data and thresholds fill slots 1 to 9,
    * and the task id and six table names fill slots 10 to 16. The bin names may be null when
    * binning is not automatic.
    */
   private static void parBuild( Connection connection, 
                            String multiRecordTableName,
                            String caseIdColName,  
                            String attrNameColName,
                            String attrValColName, 
                            float  rulesSup,
                            float  rulesConf,
                            String rulesTableName,
                            String rulesAntecedentTableName,
                            int    maxAntecedentLength,
                            int    tid,
                            String binTableNameNumerical,
                            String binTableNameCategorical,
                            String myItemTableName,            
                            String myLargeInputItemsetTableName,
                            String myLargeInputItemsetInfoTableName,
                            String myItemsetRuleTableName)
    throws SQLException
   {
      OracleCallableStatement callStatement = null;
      try 
      {
        int i = 1;
        callStatement = (OracleCallableStatement)(connection.prepareCall(ODM_ASSOCIATION_RULE_MODEL.BUILD));
        
        MiningObject.setStringValue(callStatement, i++, multiRecordTableName);
        MiningObject.setStringValue(callStatement, i++, caseIdColName);
        MiningObject.setStringValue(callStatement, i++, attrNameColName);
        MiningObject.setStringValue(callStatement, i++, attrValColName);
        // Support and confidence are sent as floats taken directly from the settings.
        MiningObject.setFloatValue( callStatement, i++, new Float(rulesSup));
        MiningObject.setFloatValue( callStatement, i++, new Float(rulesConf));
        MiningObject.setStringValue(callStatement, i++, rulesTableName);
        MiningObject.setStringValue(callStatement, i++, rulesAntecedentTableName);
        // Bound with the statement's own setInt rather than a MiningObject helper.
        callStatement.setInt(i++, maxAntecedentLength);
        
        // Slot 10 is the task id, sent as a string, ahead of the bin and itemset table names.
        MiningObject.setStringValue(callStatement, i++, tid+"");
        MiningObject.setStringValue(callStatement, i++, binTableNameNumerical);
        MiningObject.setStringValue(callStatement, i++, binTableNameCategorical);  
        MiningObject.setStringValue(callStatement, i++, myItemTableName);
        MiningObject.setStringValue(callStatement, i++, myLargeInputItemsetTableName);
        MiningObject.setStringValue(callStatement, i++, myLargeInputItemsetInfoTableName);  
        MiningObject.setStringValue(callStatement, i++, myItemsetRuleTableName);
        callStatement.execute();

      }
      catch (SQLException sqle)
      {
          MiningObject.logException(connection, m_moduleID, "parBuild", sqle);
        throw sqle;
      }
      finally
      {
        try
        {
          callStatement.close();
        }
        catch (Exception e) {}  // ignore
      }
   }

   /**
    * Summarises the prepared transactional data. For each value of sqColumn it counts the rows,
    * then returns the number of groups, the largest group and the average group size in a Data
    * object. Returns null if the query fails or yields no row.
    */
   static Data getARDataItems(Connection conn, String tableName, String sqColumn)
   {
        Data retData = null;

        Statement statement = null;
        ResultSet result = null;

        try
        {
            // For example, sequence ids with 3, 1 and 2 rows give num_trans 3, max_items 3 and
            // avg_items 2.0. An empty table gives COUNT 0 with null MAX and AVG, which getInt and
            // getFloat read as 0.
            String query = "SELECT COUNT(*) num_trans, MAX(pcnt) max_items, AVG(pcnt) avg_items FROM (SELECT COUNT(*) pcnt FROM "
                         + tableName + " GROUP BY " + sqColumn + ")";
            statement = conn.createStatement();
            result = statement.executeQuery(query);
            // An aggregate query without GROUP BY returns one row, so the object is normally
            // created.
            if (result.next())
            {
                retData = new Data();
                retData.numberOfTransactions = result.getInt("num_trans");
                retData.maximumNumberOfItemsPerTransaction = result.getInt("max_items");
                retData.avgNumberOfItemsPerTransaction = result.getFloat("avg_items");
            }
        }
        catch (Exception e)
        {         
        	MiningObject.logException(conn, m_moduleID, "getARDataItems", e);
            retData = null;
        }
        finally
        {
            // Close errors are logged; the already computed result is still returned.
            try
            {
                if (result != null)
                {
                    result.close();
                }
                if (statement != null)
                {
                    statement.close();
                }
            }
            catch (Exception e2)
            {
             	MiningObject.logException(conn, m_moduleID, "getARDataItems", e2);
            }
        }

        return retData;
    }

    
    /**
     * Returns the row count of tableName, or 0 if the query fails after logging. The table name is
     * concatenated into the SQL.
     */
    private static int getNumberofItems(Connection conn, String tableName)
    {
        int numberofItems = 0;

        Statement statement = null;
        ResultSet result = null;

        try
        {
            String query = "SELECT COUNT(*) FROM " + tableName;
            statement = conn.createStatement();
            result = statement.executeQuery(query);
            if (result.next())
            {
                numberofItems = result.getInt(1);
            }
        }
        catch (Exception e)
        {        
        	MiningObject.logException(conn, m_moduleID, "getNumberofItems", e);
            numberofItems = 0;
        }
        finally
        {
            try
            {
                if (result != null)
                {
                    result.close();
                }
                if (statement != null)
                {
                    statement.close();
                }
            }
            catch (Exception e2)
            {
                MiningObject.logException(conn, m_moduleID, "getNumberofItems", e2);
            }
        }

        return numberofItems;
    }

    /**
     * Calls GENERATE_RULES with the rules output table, the cluster table, the attribute/bin
     * table, the sensitivity, the root node id and the task id. buildCluster passes ART_, CSA_ and
     * CBSA_ as the three tables.
     */
    private static void generateRules(Connection connection, 
                                       String rulesTable, 
                                       String aie_stats,
                                       String def_stats, 
                                       float ic,
                                       Integer root_node_id,
                                       int tid)
    throws SQLException
    {
        PreparedStatement callStatement = null;

        try
        {
            int i = 1;
            String clNodeCSATable = aie_stats;
            String clNodeCBSATable = def_stats;
            
            // The call-escape string is run through prepareStatement and execute; the procedure
            // has no output parameters.
            callStatement = connection.prepareStatement( ODM_CLUSTERING_MODEL.GENERATE_RULES);
            
            MiningObject.setStringValue(callStatement, i++, rulesTable);
            MiningObject.setStringValue(callStatement, i++, clNodeCSATable);
            MiningObject.setStringValue(callStatement, i++, clNodeCBSATable);
            MiningObject.setFloatValue(callStatement,  i++, new Float(ic));
            // root_node_id is the boxed root id from the clustering procedure's output, passed
            // through setIntValue.
            MiningObject.setIntValue(callStatement,    i++, root_node_id);
            MiningObject.setStringValue(callStatement, i++, tid+"");

            callStatement.execute();

        }
        catch (SQLException sqle)
        {           
        	MiningObject.logException(connection, m_moduleID, "parBuild", sqle);
            throw sqle;
        }
        finally
        {
            try
            {
                callStatement.close();
            }
            catch (Exception e) {}  // ignore
        }
    }

  /**
   * Calls GENERATE_PROBABILISTIC_MODEL. buildCluster passes CSA_ as clnode, CSPA_ as clcsa, CSCPA_
   * as clcsca and CBSA_ as def_stats, so the procedure writes the prior and
   * conditional-probability tables from the clusters.
   */
  private static void generateProbabalisticModel(Connection connection, 
                                   String clnode, 
                                   String clcsa,
                                   String clcsca,
                                   String def_stats, 
                                   float ic,
                                   Integer root_node_id,
                                   int tid)
  throws SQLException
    {
        PreparedStatement callStatement = null;

        try
        {
            int i = 1;
            callStatement = connection.prepareStatement( ODM_CLUSTERING_MODEL.GENERATE_PROBABILISTIC_MODEL);

            // Seven bindings in the order of the call string's markers; the task id comes last, as
            // a string.
            MiningObject.setStringValue(callStatement, i++, clnode);
            MiningObject.setStringValue(callStatement, i++, clcsa);
            MiningObject.setStringValue(callStatement, i++, clcsca);  
            MiningObject.setStringValue(callStatement, i++, def_stats);
            MiningObject.setFloatValue(callStatement,  i++, new Float(ic));
            MiningObject.setIntValue(callStatement,    i++, root_node_id); // root_node_id
            MiningObject.setStringValue(callStatement, i++, tid+"");

            callStatement.execute();

        }
        catch (SQLException sqle)
        {           
        	MiningObject.logException(connection, m_moduleID, "parBuild", sqle);
            throw sqle;
        }
        finally
        {
            try
            {
                callStatement.close();
            }
            catch (Exception e) {}  // ignore
        }

    }   


    /**
     * Creates and fills the CBSA_ table, which both clustering procedures read: one row per active
     * attribute with a 1-based id, its name, a type id and its bin count. Bin counts come from the
     * DS_ bin tables when binning is automatic, or from the BNUMST_ table otherwise.
     */
    private static void createBinsAttrTypeTable(Connection connection, 
                                               ClusteringFunctionSettings cfs, 
                                               String binsAttrTableName,
                                               String outbinNumericTableName,
                                               String outbinCategoricalTableName,
                                               String myTrainingBinnedTableName)
    throws SQLException, DMSTaskExecutionException, MiningObjectException
    {
        // Defensive - make sure there is atlease one active attribute. Otherwise throw exception
        MiningAttribute[] myActiveAttributes = cfs.getActiveAttributes();
        
        // Clustering needs at least one active attribute. A null or empty list gives message 41509
        // before any query runs.
        if (myActiveAttributes == null || myActiveAttributes.length == 0)
        {
            DMSTaskExecutionException e = new DMSTaskExecutionException(Integer.parseInt("41509"));
            MiningObject.logException(connection, m_moduleID, "createBinsAttrTypeTable", e);
            throw e;
        }
        
        // Find out how many bins were created for each attribute and keep
        // the count per attribute name in a hash table.
        Hashtable binCount = new Hashtable();
        

        // Counts the rows per column_name in each bin table; for example, 5 numeric bin rows for
        // AGE give AGE → 5. If a name occurs in both tables, the later row read replaces the
        // earlier entry in the map.
        if (true == EISUtils.isAutomaticBinningRequired(cfs))
        {
            // Get the count for each attribute in the numeric and categorical bin tables
            String query = "select column_name, count(column_name) from " + outbinNumericTableName +
                          " group by column_name " +
                          "union all select column_name, count (column_name) from " + outbinCategoricalTableName +
                          " group by column_name";
    
            Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery(query);

            while (resultSet.next())
            {
                // A UNION takes its column labels from the first branch, so the count is read
                // under that branch's expression label.
                int columnCount = resultSet.getInt("count(column_name)");
                binCount.put(resultSet.getString("column_name"), new Integer(columnCount));
            }

            resultSet.close();
            resultSet = null;

           statement.close();
           statement = null;
       }
       else
       {
           // Take the maximum bin value per attribute from the training bin statistics table
           
           Statement statement = connection.createStatement();
           // Without automatic binning, each row of the BNUMST_ table gives an attribute name and
           // its max value. For example, a max of 7.9 becomes a bin count of 7.
           String aiQuery = "SELECT * FROM " + myTrainingBinnedTableName;
           
           ResultSet resultSet = statement.executeQuery(aiQuery);  
           
           while(resultSet.next())
           {
               String attributeName = resultSet.getString("attribute_name");
               // the max column is read as float and truncated to int
               float count = resultSet.getFloat("max");
               binCount.put(attributeName, new Integer((int)count));
           }

           resultSet.close();
           resultSet = null;

           statement.close();
           statement = null;
       }


        // No bin information found
        if (binCount.isEmpty())
        {
            // Neither source produced any entry, so no attribute has a bin count; this is reported
            // as message 41509.
            DMSTaskExecutionException e = new DMSTaskExecutionException(Integer.parseInt("41509"));
            MiningObject.logException(connection, m_moduleID, "createBinsAttrTypeTable", e);
            throw e;
        }

        // need to create a new emtpy table based on the number of attributes and bins - this table
        // will be used by the cluster algorithm
        String COLNAME      = "ATTRIBUTE_NAME";
        String COLID        = "ATTRIBUTE_ID";
        String TYPE         = "TYPE";
        String NUMBINS      = "NUMBINS";
        String newline = "\n";
        String space = " ";
        // The DDL creates ATTRIBUTE_NAME VARCHAR2(30), ATTRIBUTE_ID, TYPE and NUMBINS integer
        // columns. The statement fails if the table already exists; buildCluster always drops it
        // in its finally block.
        String createBinsAttrTable = "create table " + binsAttrTableName + " (" + space + COLNAME + space
            + "VARCHAR2(30)," + newline + space + COLID + space + "INTEGER," + newline + space + TYPE + space
            + "INTEGER," + newline + space + NUMBINS + space + "INTEGER" + newline + ")";

        // Executed immediately, before the rows are inserted through the prepared statement below.
        Statement statement = connection.createStatement();
        statement.execute(createBinsAttrTable);
        statement.close();
        statement = null;
        
        // now insert data into this table for transmission to cluster algorithm. The data is the active attributes
        // their user supplied order, the type of the attribut, and the count of each attribute's bins
        String insertIntoBinsAttrTable = "INSERT INTO " + binsAttrTableName + " ( " + COLID + "," + COLNAME 
                                                    + "," + TYPE + "," + NUMBINS + ") VALUES (?,?,?,?)" ;
        
        // The column list puts ATTRIBUTE_ID first, which is why the id is bound to the first
        // marker and the name to the second.
        PreparedStatement preparedStatement = connection.prepareStatement(insertIntoBinsAttrTable);
        
        // Ids follow the order of getActiveAttributes. For example, AGE with 5 bins and INCOME
        // absent from the map give rows (1, AGE, type, 5) and (2, INCOME, type, 0).
        for (int i = 0; i < myActiveAttributes.length; i++)
        {
            String name = myActiveAttributes[i].getName();
            // The attribute type is stored as its numeric id, read with
            // getAttributeType().getID().
            int type = myActiveAttributes[i].getAttributeType().getID();
            
            // Get the bin count for this column using the name as a key into the hash table
            Integer storedBinCount = (Integer)binCount.get(name);
            
            // if there is no count, put in 0
            int count = storedBinCount != null ? storedBinCount.intValue() : 0;
            
            // Execute the insert statement
            int j = 1;
            // insert the id - column oriented
            preparedStatement.setInt(j++, (i+1));
            
            // insert the name of the attribute
            preparedStatement.setString(j++, name);
            
            // now insert the integer value of the type
            preparedStatement.setInt(j++, type);
            
            // insert the number of bins for this attribute
            preparedStatement.setInt(j++, count);
            
            // Now execute
            preparedStatement.executeUpdate();              
        }

        // Each row was executed on its own inside the loop, so nothing is batched and nothing
        // remains pending when the statement is closed.
        preparedStatement.close();               
    }    
}
