package oracle.dmt.odm.settings.function;

import java.sql.SQLException;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.Connection;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.settings.algorithm.AttributeImportanceAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.PredictorVarianceSettings;

/**
 * The AttributeImportanceFunctionSettings class extends the MiningFunctionSettings 
 * class and adds settings for creating attribute importance models. Attribute importance finds predictors in the data that are most 
 * relevant to a target during the discovery phase of data mining. The MiningAlgorithm enumeration for the PredictorVariance algorithm is 
 * allowed for this setting object. You can use the PredictorVarianceSettings class 
 * to change the default algorithm settings.
 */
public class AttributeImportanceFunctionSettings extends MiningFunctionSettings
{

  /**
   * Fixed so serialized instances stay readable; changing it makes previously serialized forms
   * fail to deserialize.
   */
  static final long serialVersionUID = 8711323228273961987L;
  
  /**
   * Constructor
   * @param logicalDataSpecification
   *          A logical data specification for build data.
   * @param dataUsageSpecification
   *          A data usage specification for build data.
   * @param algorithmSettings
   *          The algorithm used by functionSettings.
   * @throws InvalidArgumentException
   *           Possible exceptions are: (1) A MiningAlgorithm type other than PredictorVariance is specified.
   */
  public
  AttributeImportanceFunctionSettings( LogicalDataSpecification logicalDataSpecification,
                                       DataUsageSpecification dataUsageSpecification,
                                       AttributeImportanceAlgorithmSettings algorithmSettings)
    throws InvalidArgumentException
  {
      // The parameter type limits callers to attribute importance algorithm settings at compile
      // time. Null is passed on as well, as the two-argument constructor does.
      super( logicalDataSpecification,
             dataUsageSpecification, 
             MiningFunction.attributeImportance,
             algorithmSettings);
  }

    /**
     * Constructor
     * @param logicalDataSpecification
     *          A logical data specification for build data.
     * @param dataUsageSpecification
     *          A data usage specification for build data.
     * @throws InvalidArgumentException
     *           Possible exceptions are: (1) A MiningAlgorithm type other than PredictorVariance is specified.
     */
    public
    AttributeImportanceFunctionSettings( LogicalDataSpecification logicalDataSpecification,
                                        DataUsageSpecification dataUsageSpecification)
            throws InvalidArgumentException
    {
        // Supplies null algorithm settings to the three-argument constructor.
        this(logicalDataSpecification,
             dataUsageSpecification,
             null);
    }
    
  /**
   * 
   * @return
   *          Gets the currently set predictor attributes.
   */
  public MiningAttribute[] getPredictorAttributes() {
    // Predictors are read through the base class's active-attribute accessor.
    return getActiveAttributesInternal();
  } // getPredictorAttributes

  /**
   * @return
   *          Gets the currently set target attributes.
   */
  public MiningAttribute[] getTargetAttributes() {
    return getTargetAttributesInternal();
  } // getTargetAttributes

  /**
   * 
   * @return
   *          Gets the currently set unprepared predictor attributes.
   */
  public MiningAttribute[] getUnpreparedPredictorAttributes() {
    return getMiningAttributes(AttributeUsage.active, DataPreparationStatus.unprepared);    	
  } // getUnpreparedPredictorAttributes

  /**
   * Checks if the setting object is completely and consistently filled.
   * @exception MiningObjectException 
   */
  synchronized public void validate() throws MiningObjectException {

   // The only valid MiningAlgoritm is PredictorVariance.
     validate( MiningAlgorithm.predictorVariance.getEnum() );

  } // validate
  
  /**
   * Constructs an AttributeImportanceFunctionSettings object.
   * @param dmsCon
   *          A connection to a mining server.
   * @param algorithm
   *          The algorithm used by functionSettings.
   * @param pds
   *          A physical data specification of the input data.
   * @param nameOfTheTargetAttribute
   *          The name of the target attribute.
   * @param attributeTypeOfTheTargetAttribute
   *          The attribute type of the target attribute.
   * @param preparationStatus
   *          It is applied on a transformation definition of the model to advise the transformation steps to perform the preparation process.
   * @exception SQLException 
   * @exception InvalidArgumentException 
   * @exception ODMException 
   * @return The new AttributeImportanceFunctionSettings object.
   */
  public static AttributeImportanceFunctionSettings create( Connection dmsCon,
                                                            AttributeImportanceAlgorithmSettings algorithm,
                                                            PhysicalDataSpecification pds,
                       String nameOfTheTargetAttribute,
                       AttributeType attributeTypeOfTheTargetAttribute,
                       DataPreparationStatus preparationStatus)
    throws SQLException, InvalidArgumentException, MiningObjectException, ODMException {
    
    // The private constructor sets nothing, so prepareMFS receives the object with only the
    // algorithm settings and the function set.
    AttributeImportanceFunctionSettings objMfs = new AttributeImportanceFunctionSettings();

    // The algorithm argument is stored without a null or type check at this point.
    objMfs.setMiningAlgorithmSettings(algorithm);
    objMfs.setMiningFunction(MiningFunction.attributeImportance);
    
    // The target attribute name and type reach the settings only through this call; this factory
    // has no other place to set a target.
    MiningFunctionSettings.prepareMFS(dmsCon, objMfs, pds,
                                      nameOfTheTargetAttribute,
                                      attributeTypeOfTheTargetAttribute,
                                      preparationStatus);
    return objMfs;
    
  } // create

  /**
   * Constructor
   */
  
  private AttributeImportanceFunctionSettings( ) {
    super();
  }
  
  /**
   * @see oracle.dmt.odm.settings.function.MiningFunctionSettings#getDefaultAlgorithmSettings()
   */
  protected MiningAlgorithmSettings getDefaultAlgorithmSettings()
  {
    // A new instance is returned on each call, so a caller changing the returned settings does not
    // alter later defaults.
    return new PredictorVarianceSettings();
  }

} // AttributeImportanceFunctionSettings
