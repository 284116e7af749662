package oracle.dmt.odm.settings.function;

import java.sql.SQLException;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.Connection;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.DistanceFunction;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.settings.algorithm.ClusteringAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.OClusterAlgorithmSettings;

/**
 * The ClusteringFunctionSettings class extends the MiningFunctionSettings 
 * class and adds settings for creating clustering models. Clustering finds groupings within data that have a high 
 * intra-group similarity and a low inter-group similarity. The MiningAlgorithm enumerations for the O-Cluster and 
 * k-Means algorithms are allowed for this setting object. You can use the OClusterAlgorithmSettings 
 * and KMeansAlgorithmSettings classes to change default algorithm settings.
 */
public class ClusteringFunctionSettings extends MiningFunctionSettings {

   /**
    * Fixed so serialized instances stay readable; changing it makes previously serialized forms
    * fail to deserialize.
    */
   static final long serialVersionUID = 5862750867621484953L;

   /**
    * Kept within 1 to 1000000 by the public constructor, the setter and create. The private
    * constructor leaves it at 0 until create assigns it.
    */
   private int m_maxNumberOfClusters;
   
   /**
    * Defines the default number of k-means convergence iterations.
    */
   private final static int m_defaultIterations = 10;
   
   /**
    * Defines the default k-means convergence tolerance.
    */
   private final static float m_defaultError = 0.1F;
   
   /**
    * Defines the default distance function for k-means.
    */
   private final static DistanceFunction m_defaultDistanceFunction = DistanceFunction.euclidean;
   
   /**
    * Constructor
    * @param maxNumberOfClusters
    *          The number of the clusters to find.
    * @param logicalDataSpecification
    *          A logical data specification for the build data.
    * @param dataUsageSpecification
    *          A data usage specification for the build data.
    * @param clusteringAlgorithmSettings
    *          The algorithm used by functionSettings.
    * @throws InvalidArgumentException
    *           Possible exception cases: (1) maxNumberOfClusters is outside the legal range, (2) non-clustering algorithm specified, (3) no active attribute is defined, and (4) missing active attribute values.
    */
   public ClusteringFunctionSettings(int maxNumberOfClusters,
                                     LogicalDataSpecification logicalDataSpecification,
                                     DataUsageSpecification dataUsageSpecification,
                                     ClusteringAlgorithmSettings clusteringAlgorithmSettings)
      throws InvalidArgumentException {

      // The base class stores the algorithm settings before the cluster count is checked. A bad
      // count still stops construction with 41002.
      super(logicalDataSpecification, dataUsageSpecification, MiningFunction.clustering, clusteringAlgorithmSettings);

      /* -------------------------------------------------------------------------
       * Perform checks on the parameters to see if they make sense.
       * ------------------------------------------------------------------------- */

      // 1 +-----------------------------
      // + Check the mining algorithm  
      // +-----------------------------
      if(clusteringAlgorithmSettings != null && clusteringAlgorithmSettings instanceof ClusteringAlgorithmSettings == false)
      {
         // 41202=Invalid value ({0}) for mining algorithm attribute; must be ({1});
         throw new InvalidArgumentException( Integer.parseInt( "41202" ),
                                             new String[] {new String(clusteringAlgorithmSettings.getMiningAlgorithm().getEnum()),
                                                           new String(MiningAlgorithm.kMeans.getEnum() + '/' + MiningAlgorithm.oCluster.getEnum()) });
      }

      // 2 +-----------------------------
      // + Check maxNumberOfClusters 
      // +-----------------------------
      if(maxNumberOfClusters < 1 || maxNumberOfClusters > 1000000) {
         // The message arguments give the field name and the inclusive bounds, so both 1 and
         // 1000000 are accepted.
         throw new InvalidArgumentException( Integer.parseInt("41002"),
                                             new String[] {"maxNumberOfClusters", " >= 1 and <= 1000000 "});
      }
      m_maxNumberOfClusters = maxNumberOfClusters;
   }

    /**
     * Constructor
     * @param maxNumberOfClusters
     *          The number of the clusters to find.
     * @param logicalDataSpecification
     *          A logical data specification for the build data.
     * @param dataUsageSpecification
     *          A data usage specification for the build data.
     * @throws InvalidArgumentException
     *           Possible exception cases: (1) maxNumberOfClusters is outside the legal range, (2) no active attribute is defined, and (3) missing active attribute values.
     */
    public ClusteringFunctionSettings(int maxNumberOfClusters,
                                     LogicalDataSpecification logicalDataSpecification,
                                     DataUsageSpecification dataUsageSpecification)
            throws InvalidArgumentException {

        // Passes null algorithm settings on to the base class.
        this(maxNumberOfClusters, logicalDataSpecification, dataUsageSpecification, null);
    }
    
   /**
    * 
    * @return
    *          The number of the clusters to find.
    */
   public int getMaxNumberOfClusters() {

      // Not synchronized, unlike validate().
      return m_maxNumberOfClusters;
  
   } // getMaxNumberOfClusters

   /**
    * 
    * @param maxNumberOfClusters
    *          The new maximum number of clusters that clustering returns.
    * @throws InvalidArgumentException
    */
   public void setMaxNumberOfClusters( int maxNumberOfClusters )
    throws InvalidArgumentException {
    
      // Same bounds as the constructor and create; the three checks must change together.
      if(maxNumberOfClusters < 1 || maxNumberOfClusters > 1000000) {
        throw new InvalidArgumentException( Integer.parseInt("41002"),
                                             new String[] {"maxNumberOfClusters", " >= 1 and <= 1000000 "});
      }
      m_maxNumberOfClusters = maxNumberOfClusters;
   }
   
    /**
    * 
    * @return
    *          Gets the currently set unprepared active attributes.
    */
     public MiningAttribute[] getUnpreparedActiveAttributes() {
       return getMiningAttributes(AttributeUsage.active, DataPreparationStatus.unprepared);    	
     } // getUnpreparedActiveAttributes
     
     /**
     * 
     * @return
     *          Gets the currently set unprepared numeric active attributes.
     */
      public MiningAttribute[] getUnpreparedActiveNumericAttributes() {
        // Narrows the unprepared active attributes to numerical ones.
        return getMiningAttributes(AttributeUsage.active, DataPreparationStatus.unprepared, AttributeType.numerical);    	
      } // getUnpreparedActiveNumericAttributes

      /**
      * 
      * @return
      *          Gets the currently set active attributes.
      */
   public MiningAttribute[] getActiveAttributes() {
     return getActiveAttributesInternal();
   } // getActiveAttributes
   
   /**
    * Constructs a clustering function settings object.
    * @param odmCon
    *          A connection to a mining server.
    * @param algorithmSettings
    *          The algorithm used by functionSettings.
    * @param physicalDataSpecification
    *          A physical data specification of the input data.
    * @param dataPreparationStatus
    *          It is applied on a transformation definition of the model to advise the transformation steps to perform the preparation process.
    * @param maxNumberOfClusters
    *          The number of the clusters to find.
    * @param attributeNames
    *          The names of the attributes to use.
    * @param attributeUsagesOfTheGivenAttributes
    *          Usages of the elements of attributeNames.
    * @param dataPreparationStati
    *          Data preparation stati of the elements of attributeNames.
    * @return
    *          The resulting setting object.
    * @exception SQLException 
    * @exception InvalidArgumentException 
    * @exception ODMException 
    */
   public static ClusteringFunctionSettings create(Connection odmCon, MiningAlgorithmSettings algorithmSettings,
                                                   PhysicalDataSpecification physicalDataSpecification,
                                                   DataPreparationStatus dataPreparationStatus,
                                                   int maxNumberOfClusters,
                                                   String[] attributeNames,
                                                   String[] attributeUsagesOfTheGivenAttributes,
                                                   String[] dataPreparationStati)
      throws SQLException, InvalidArgumentException, MiningObjectException, ODMException {
   
      // All arguments are checked before any object is built or the connection is used.
      if(odmCon == null) {
         // 41001=Invalid argument value; {0} is not allowed to be null for validate().
         throw new InvalidArgumentException( Integer.parseInt( "41001" ),
                                              new String[] {"dmsCon"} );
      }

      if(algorithmSettings == null) {
         // 41001=Invalid argument value; {0} is not allowed to be null for validate().
         throw new InvalidArgumentException( Integer.parseInt( "41001" ),
                                              new String[] {"algorithm"} );
      }

      if(physicalDataSpecification == null) {
         // 41001=Invalid argument value; {0} is not allowed to be null for validate().
         throw new InvalidArgumentException( Integer.parseInt( "41001" ),
                                              new String[] {"pds"} );
      }

      if(dataPreparationStatus == null) {
         // 41001=Invalid argument value; {0} is not allowed to be null for validate().
         throw new InvalidArgumentException( Integer.parseInt( "41001" ),
                                              new String[] {"dpStatus"} );
      }

      // Checked here as well, because the private constructor below makes no range check.
      if(maxNumberOfClusters < 1 || maxNumberOfClusters > 1000000) {
         throw new InvalidArgumentException( Integer.parseInt("41002"),
                                             new String[] {"maxNumberOfClusters", " >= 1 and <= 1000000 "});
      }
    
      // Check for kmeans that atts are null.
      if(true == algorithmSettings.getMiningAlgorithm().isEqual(MiningAlgorithm.kMeans)) {
         // k-Means does not accept an explicit set of attributes.
         if(attributeNames!= null) {
            // 41911=Setting a set of attributes is impossible for the mining algorithm ({0});
           
             throw new InvalidArgumentException(Integer.parseInt("41911"), 
                                                new String[] {algorithmSettings.getMiningAlgorithmName()});
         }
      }
    
      // The private constructor does no range or algorithm checks; all of them ran above.
      ClusteringFunctionSettings retMfs = new ClusteringFunctionSettings();
      // Written directly instead of through the setter because the range was already checked
      // above.
      retMfs.m_maxNumberOfClusters = maxNumberOfClusters;
    
      // The algorithm settings are known to be non-null here, as checked above.
      retMfs.setMiningAlgorithmSettings(algorithmSettings);
      retMfs.setMiningFunction(MiningFunction.clustering);

      // Names, usages and preparation statuses are passed as parallel arrays. For k-means,
      // attributeNames is always null at this point.
      MiningFunctionSettings.prepareMFS(odmCon, retMfs, physicalDataSpecification, dataPreparationStatus,
                                        attributeNames, attributeUsagesOfTheGivenAttributes, dataPreparationStati);

      return retMfs;
   } // create

    /**
     * Checks if the setting object is completely and consistently filled.
     * @exception MiningObjectException 
     */
    synchronized public void validate() throws MiningObjectException {
        // The name is read from the algorithm settings object. Only the k-means and O-Cluster
        // names pass the check below.
        String miningAlgorithm = getMiningAlgorithmSettings().getMiningAlgorithmName();

        if(MiningAlgorithm.kMeans.getEnum().compareTo(miningAlgorithm) != 0 && MiningAlgorithm.oCluster.getEnum().compareTo(miningAlgorithm) != 0) {
           String possibleMiningAlgorithm = new String(MiningAlgorithm.kMeans.getEnum() + '/' + MiningAlgorithm.oCluster.getEnum());
      
           // 41202=Invalid value ({0}) for mining algorithm attribute; must be ({1});
           throw new MiningObjectException(Integer.parseInt("41202"),
                                           new String[] {miningAlgorithm, possibleMiningAlgorithm});
        }
    
        // Check the rest of the members of the MFS.
        validate(miningAlgorithm);
    } // validate

    /**
     * Constructor
     */
    private ClusteringFunctionSettings()     
    {
      super();
    }

    /**
     * 
     * @return A MiningAlgorithmSettings object with the default values.
     */
   protected MiningAlgorithmSettings getDefaultAlgorithmSettings() {
      // O-Cluster is the default algorithm, and a new instance is returned on each call.
      return new OClusterAlgorithmSettings();
   } // getDefaultAlgorithmSettings
} // ClusteringFunctionSettings
