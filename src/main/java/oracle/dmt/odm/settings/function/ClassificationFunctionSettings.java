package oracle.dmt.odm.settings.function;

import java.sql.SQLException;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.CategoryMatrix;
import oracle.dmt.odm.Connection;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.PriorProbabilities;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.settings.algorithm.AdaptiveBayesNetworkSettings;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.ModelSeekerClassificationAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;

/**
 * The ClassificationFunctionSettings class extends SupervisedFunctionSettings and
 * adds settings for creating classification models. You can use the ClassificationFunctionSettings class 
 * to specify build settings for naive Bayes and adaptive Bayes network models; you can use the 
 * NaiveBayesSettings and AdaptiveBayesNetworkSettings classes to change the 
 * default algorithm settings.
 */
public class ClassificationFunctionSettings extends SupervisedFunctionSettings
{

  /**
   * Fixed so serialized instances stay readable; changing it makes previously serialized forms
   * fail to deserialize.
   */
  static final long serialVersionUID = -7729025263169945765L;

  /**
   * The default value for singleton thresholds.
   */
  final static float m_defaultSingletonThreshold = 0.01F;

  /**
   * The default value for pairwise thresholds.
   */
  final static float m_defaultPairwiseThreshold = 0.01F;
  
  /* prior and costMatrix are optional. */
  private PriorProbabilities m_prior = null;

 /* prior and costMatrix are optional. */
  private CategoryMatrix m_costMatrix = null;

    /**
     * Constructor
     * @param weight
     *          A weight in the interval [0, 1] that ODM uses to calculate counts for the build data.
     * @param logicalDataSpecification
     *          A logical data specification for the build data.
     * @param dataUsageSpecification
     *          A data usage specification for the build data.
     * @param algorithmSettings
     *          The algorithm used by functionSettings.
     * @throws InvalidArgumentException
     *           Possible exception cases: (1) missing DataUsageSpecification, (2) no target attribute, (3) numeric target type, (4) the completeness of the LogicalDataSpecification does not match the attribute types, (5) the VmSetup does not match the data, (6) only numerical target values are allowed for regression mining models, and (7) another MiningAlgorithm than NaiveBayes or AdaptiveBayesNetwork is defined.
     */
    public
    ClassificationFunctionSettings( float weight,
                                    LogicalDataSpecification logicalDataSpecification,
                                    DataUsageSpecification  dataUsageSpecification,
                                    MiningAlgorithmSettings algorithmSettings)
            throws InvalidArgumentException
    {
        // The base class is built first. The check that follows then rejects any non-null settings
        // other than adaptive Bayes network, naive Bayes or model seeker classification. Null
        // passes unchecked.
        super(weight, logicalDataSpecification, dataUsageSpecification, MiningFunction.classification,
              algorithmSettings);

        /* -------------------------------------------------------------------------
         * Perform checks on the parameters to see if they make sense.
         * ------------------------------------------------------------------------- */

        // 1 +-----------------------------
        // + Check the mining algorithm  
        // +-----------------------------
        if(algorithmSettings != null &&
           (algorithmSettings instanceof AdaptiveBayesNetworkSettings) == false &&
           (algorithmSettings instanceof  NaiveBayesSettings) == false &&
           (algorithmSettings instanceof  ModelSeekerClassificationAlgorithmSettings) == false)
        {
            // 41202=Invalid value ({0}) for mining algorithm attribute; must be ({1});
            throw new InvalidArgumentException( Integer.parseInt( "41202" ),
                                                new String[] {new String(algorithmSettings.getMiningAlgorithm().getEnum()),
                                                                  new String(MiningAlgorithm.naiveBayes.getEnum() + '/' +
                                                                         MiningAlgorithm.adaptiveBayesNetwork.getEnum()) });
        }
    }  


    /**
     * Constructor
     * @param logicalDataSpecification
     *          A logical data specification for the build data.
     * @param dataUsageSpecification
     *          A data usage specification for the build data.
     * @param algorithmSettings
     *          The algorithm used by functionSettings.
     * @throws InvalidArgumentException
     *           Possible exception cases: (1) missing DataUsageSpecification, (2) no target attribute, (3) numeric target type, (4) the completeness of the LogicalDataSpecification does not match the attribute types, (5) the VmSetup does not match the data, (6) only numerical target values are allowed for regression mining models, and (7) another MiningAlgorithm than NaiveBayes or AdaptiveBayesNetwork is defined.
     */
    public
    ClassificationFunctionSettings( LogicalDataSpecification logicalDataSpecification,
                                   DataUsageSpecification  dataUsageSpecification,
                                   MiningAlgorithmSettings algorithmSettings)
            throws InvalidArgumentException
    {

        // This overload passes the settings straight through, without the algorithm type check
        // that the weighted constructor makes.
        super(logicalDataSpecification, dataUsageSpecification, MiningFunction.classification,
              algorithmSettings);
        
    }
    
    /**
     * Constructor
     * @param weight
     *          A weight in the interval [0, 1] that ODM uses to calculate counts for the build data.
     * @param logicalDataSpecification
     *          A logical data specification for the build data.
     * @param dataUsageSpecification
     *          A data usage specification for the build data.
     * @throws InvalidArgumentException
     *           Possible exception cases: (1) missing DataUsageSpecification, (2) no target attribute, (3) numeric target type, (4) the completeness of the LogicalDataSpecification does not match the attribute types, (5) the VmSetup does not match the data, (6) only numerical target values are allowed for regression mining models, and (7) another MiningAlgorithm than NaiveBayes or AdaptiveBayesNetwork is defined.
    */
   public ClassificationFunctionSettings(float weight,
                                          LogicalDataSpecification logicalDataSpecification,
                                          DataUsageSpecification dataUsageSpecification)
      throws InvalidArgumentException {
      // The cast pins null to the MiningAlgorithmSettings parameter.
      this(weight, logicalDataSpecification, dataUsageSpecification, (MiningAlgorithmSettings)null);
   }

    /**
     * Constructor
     * @param logicalDataSpecification
     *          A logical data specification for the build data.
     * @param dataUsageSpecification
     *          A data usage specification for the build data.
     * @throws InvalidArgumentException
     *           Possible exception cases: (1) missing DataUsageSpecification, (2) no target attribute, (3) numeric target type, (4) the completeness of the LogicalDataSpecification does not match the attribute types, (5) the VmSetup does not match the data, (6) only numerical target values are allowed for regression mining models, and (7) another MiningAlgorithm than NaiveBayes or AdaptiveBayesNetwork is defined.
    */
   public ClassificationFunctionSettings(LogicalDataSpecification logicalDataSpecification,
                                          DataUsageSpecification dataUsageSpecification)
      throws InvalidArgumentException {
      // The cast pins null to the MiningAlgorithmSettings parameter of the three-argument
      // constructor.
      this(logicalDataSpecification, dataUsageSpecification, (MiningAlgorithmSettings)null);
   }
    
    /**
     * @return
     *          The single target attribute.
     * @exception MiningObjectException 
     *          If not exactly one target attribute is set.
     */
    synchronized public MiningAttribute getTargetAttribute() throws MiningObjectException
    {

        // Anything other than exactly one target, including null or an empty array, ends in 41903.
        MiningAttribute aretAttributes[] = getTargetAttributes();

        // only one target attribute is allowed 

        if (aretAttributes != null && aretAttributes.length == 1)
            return aretAttributes[0];

        // 41903=Invalid number of target attributes.
        throw new MiningObjectException( Integer.parseInt("41903") );

    }


    /**
     * Checks if the setting object is completely and consistently filled.
     * @exception MiningObjectException 
     */
    synchronized public void validate()
            throws MiningObjectException
    {
        // The name is read from the algorithm settings object, not from a separately stored
        // algorithm name.
        String sMiningAlgorithm =
          getMiningAlgorithmSettings().getMiningAlgorithmName();

        // Only the naive Bayes and adaptive Bayes network names pass. The message lists both,
        // joined by '/'.
        if( MiningAlgorithm.naiveBayes.getEnum().compareTo(sMiningAlgorithm) != 0 &&
            MiningAlgorithm.adaptiveBayesNetwork.getEnum().compareTo(sMiningAlgorithm) != 0)
        {
          String sPossibleMiningAlgorithms = new String(MiningAlgorithm.naiveBayes.getEnum() + '/' +
                                                        MiningAlgorithm.adaptiveBayesNetwork.getEnum());
          
          // 41202=Invalid value ({0}) for mining algorithm attribute; must be ({1});
          throw new MiningObjectException( Integer.parseInt( "41202" ),
            new String[] {sMiningAlgorithm, sPossibleMiningAlgorithms} );

        }

        /* -------------------------------------------------------------------------
         * Check the rest of the members of the MFS.
         * ------------------------------------------------------------------------- */
        validate(sMiningAlgorithm);
    }


    /**
     * Stores the given priors into the settings object.
     * 
     * @param prior
     *          Priors.
     * @exception InvalidArgumentException
     */
    synchronized public void setPriors(PriorProbabilities prior) throws InvalidArgumentException 
    {
        // Null is rejected, so once priors are set they cannot be cleared back to null through
        // this method.
        if (prior == null)
        {
            // 41001=Invalid argument value; {0} is not allowed to be null for validate().
           throw new InvalidArgumentException( Integer.parseInt( "41001" ),
                       new String[] {new String("prior")} );
        }

        m_prior = prior;
    } // setPriors
    

    /**
     * Gets the stored priors from the settings object.
     * 
     * @return
     *          The stored priors (may be null).
     */
    synchronized public PriorProbabilities getPriors()
    {
        // Null until setPriors has been called.
        return m_prior;
    } // getPriors


    /**
     * Stores the given costMatrix into the settings object.
     * 
     * @param costMatrix
     *          CostMatrix.
     * @exception InvalidArgumentException 
     */
    synchronized public void setCostMatrix(CategoryMatrix costMatrix) throws InvalidArgumentException 
    {
        // Same rule as setPriors: a null matrix is rejected, and a stored one cannot be cleared.
        if (costMatrix == null)
        {
            // 41001=Invalid argument value; {0} is not allowed to be null for validate().
           throw new InvalidArgumentException( Integer.parseInt( "41001" ),
                       new String[] {new String("costMatrix")} );
        }

        m_costMatrix = costMatrix;
    } // setCostMatrix
    

    /**
     * Gets the stored costMatrix from the settings object.
     * 
     * @return
     *          The stored costMatrix (may be null).
     */
    synchronized public CategoryMatrix getCostMatrix()
    {
        // Null until setCostMatrix has been called.
        return m_costMatrix;
    } // getCostMatrix




    /**
     * Creates a new classification function settings object.
     * @param odmCon
     *          A connection to a mining server.
     * @param algorithmSettings
     *          The algorithm used by functionSettings.
     * @param physicalDataSpecification
     *          A physical data specification of the input data.
     * @param nameOfTheTargetAttribute
     *          The name of the target attribute.
     * @param attributeTypeOfTheTargetAttribute
     *          The attribute type of the target attribute.
     * @param dataPreparationStatus
     *          It is applied on a transformation definition of the model to advise the transformation steps to perform the preparation process.
     * @return
     *          The resulting setting object.
     * @exception SQLException 
     * @exception InvalidArgumentException 
     * @exception ODMException 
     */
    public static ClassificationFunctionSettings create(Connection odmCon, MiningAlgorithmSettings algorithmSettings,
                                                        PhysicalDataSpecification physicalDataSpecification,
                                                        String nameOfTheTargetAttribute,
                                                        AttributeType attributeTypeOfTheTargetAttribute,
                                                        DataPreparationStatus dataPreparationStatus)
            throws SQLException, InvalidArgumentException, MiningObjectException, ODMException
    {
        ClassificationFunctionSettings retMfs = new ClassificationFunctionSettings();

        // The settings are stored without the type check the weighted constructor makes.
        // validate() is where an algorithm other than naive Bayes or adaptive Bayes network is
        // reported.
        retMfs.setMiningAlgorithmSettings(algorithmSettings);
        retMfs.setMiningFunction(MiningFunction.classification);

        // Algorithm and function are set before prepareMFS, which also receives the target name
        // and type.
        MiningFunctionSettings.prepareMFS(odmCon, retMfs, physicalDataSpecification, nameOfTheTargetAttribute,
                                          attributeTypeOfTheTargetAttribute, dataPreparationStatus);
        return retMfs;
    } // create

    /**
     * Constructor
     */
    private ClassificationFunctionSettings()
      {
        super();
      }
    
    /**
     * 
     * @return A MiningAlgorithmSettings object with the default values.
     */
   protected MiningAlgorithmSettings getDefaultAlgorithmSettings() {

      NaiveBayesSettings naiveBayesSettings = null;

      // If NaiveBayesSettings rejects the thresholds, the exception is swallowed and callers
      // receive null instead of default settings.
      try {
         // Both the singleton and the pairwise threshold default to 0.01.
         naiveBayesSettings = new NaiveBayesSettings(m_defaultSingletonThreshold, m_defaultPairwiseThreshold);
      } catch (InvalidArgumentException e) {
       // Left null on failure.
      }
      
      return naiveBayesSettings;
   } // getDefaultAlgorithmSettings
    
}  // ClassificationFunctionSettings
