package oracle.dmt.odm.settings.function;

import java.sql.SQLException;
import java.util.Vector;

import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.Category;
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
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;

/**
 * The AssociationRulesFunctionSettings class extends the MiningFunctionSettings class 
 * and adds settings for creating association rules mining models that can discover combinations 
 * of items based on co-occurrence patterns in the build data. 
 * The MiningAlgorithm enumeration for the Apriori algorithm is allowed for this setting object.
 */
public class AssociationRulesFunctionSettings extends MiningFunctionSettings
{

  /**
   * Fixed so serialized instances stay readable; changing it makes previously serialized forms
   * fail to deserialize.
   */
  static final long serialVersionUID = -4261202181174206030L;

  /**
   * The default maximum number of items in an association rule.
   */
  private static final int DEFAULT_MAX_RULE_LENGTH = 100;
  private float m_minimumSupport;
  private float m_minimumConfidence;
  private int m_maximumRuleLength;
   

  private Vector m_excludedCategory = null;

  /**
   * 
   * @param minimumSupport
   *          The minimum support of a rule expressed as a number between 0 and 1.
   * @param minimumConfidence
   *          The minimum confidence of a rule expressed as a number between 0 and 1.
   * @param maximumRuleLength
   *          The maximum number of items allowed in a rule.
   * @param logicalDataSpecification
   *          A logical data specification for build data.
   * @param dataUsageSpecification
   *          Settings that define the role of each mining attribute in logicalDataSpecification.
   * @param miningAlgorithmSettings
   *          The algorithm settings to use.
   * @throws InvalidArgumentException
   *           An exception is thrown for the following conditions: (1) minimumSupport is less than 0 or greater than 1, (2) minimumConfidence is less than 0 or greater than 1, and (3) maximumRuleLength is less than 1.
   */
  public AssociationRulesFunctionSettings( float minimumSupport, float minimumConfidence, int maximumRuleLength, LogicalDataSpecification logicalDataSpecification, 
		  DataUsageSpecification dataUsageSpecification, MiningAlgorithmSettings miningAlgorithmSettings ) 
  									throws InvalidArgumentException {
	  // The caller's algorithm settings go to the base class unchanged. Only the three rule limits
	  // are checked here, after the base has been built.
	  super( logicalDataSpecification, dataUsageSpecification, MiningFunction.associationRules, miningAlgorithmSettings);

	  initMembers( minimumSupport, minimumConfidence, maximumRuleLength );

  } // AssociationRulesFunctionSettings

  /**
   * Initialize the required members.
   * @param minimumSupport
   *          The minimum support of a rule expressed as a number between 0 and 1.
   * @param minimumConfidence
   *          The minimum confidence of a rule expressed as a number between 0 and 1.
   * @param maximumRuleLength
   *          The maximum number of items allowed in a rule.
   * @throws InvalidArgumentException
   *           An exception is thrown for the following conditions: (1) minimumSupport is less than 0 or greater than 1, (2) minimumConfidence is less than 0 or greater than 1, and (3) maximumRuleLength is less than 1.
   */
  private void initMembers(float minimumSupport, float minimumConfidence, int maximumRuleLength) throws InvalidArgumentException  {
	  // The list is allocated before any range check because addExcludedCategory and
	  // getExcludedCategory lock on it. Every public constructor and create reach this line, so
	  // that lock object exists before they return.
	  m_excludedCategory = new Vector();

	  // Both bounds are inclusive: 0.0 and 1.0 are accepted, while 1.01 is rejected with 41006.
	  if( minimumSupport < 0.0 || minimumSupport > 1.0 ) {
		  // 41006=Invalid minimum support setting.
		  throw new InvalidArgumentException( Integer.parseInt("41006") ); 
	  }

	  // Each value is stored right after its own check. A failure on a later check leaves earlier
	  // fields assigned, but the exception still escapes the constructor or create, so the object
	  // is not handed out.
	  m_minimumSupport = minimumSupport;

	  if( minimumConfidence < 0.0 || minimumConfidence > 1.0 ) {
		 // 41007=Invalid minimum confidence setting.
		 throw new InvalidArgumentException( Integer.parseInt("41007") ); 
	  }

	  m_minimumConfidence = minimumConfidence;

	  // There is no upper bound; any length from 1 upward is kept.
	  if( maximumRuleLength < 1) {
		  // 41008=Invalid maximum rule length setting.
		  throw new InvalidArgumentException( Integer.parseInt("41008") ); 
	  }

	  m_maximumRuleLength = maximumRuleLength;    
  } // initMembers
  
  /**
   * 
   * @param minimumSupport
   *          The minimum support of a rule expressed as a number between 0 and 1.
   * @param minimumConfidence
   *          The minimum confidence of a rule expressed as a number between 0 and 1.
   * @param maximumRuleLength
   *          The maximum number of items allowed in a rule.
   * @param logicalDataSpecification
   *          A logical data specification for build data.
   * @param dataUsageSpecification
   *          Settings that define the role of each mining attribute in logicalDataSpecification.
   * @throws InvalidArgumentException
   *           An exception is thrown for the following conditions: (1) minimumSupport is less than 0 or greater than 1, (2) minimumConfidence is less than 0 or greater than 1, and (3) maximumRuleLength is less than 1.
   */
  public AssociationRulesFunctionSettings( float minimumSupport, float minimumConfidence, int maximumRuleLength, LogicalDataSpecification logicalDataSpecification, 
		  DataUsageSpecification dataUsageSpecification) throws InvalidArgumentException  {
	  // No algorithm settings are passed here, so the algorithm name and function are set
	  // explicitly below.
	  super( logicalDataSpecification, dataUsageSpecification, MiningFunction.associationRules, null);

      initMembers( minimumSupport, minimumConfidence, maximumRuleLength );      

	  // Fill with default algorithm and function names.
	  this.setMiningAlgorithmName( MiningAlgorithm.aPrioriAssociationRules );
	  this.setMiningFunction( MiningFunction.associationRules );

  } // AssociationRulesFunctionSettings

  /**
   * 
   * @param minimumSupport
   *          The minimum support of a rule expressed as a number between 0 and 1.
   * @param minimumConfidence
   *          The minimum confidence of a rule expressed as a number between 0 and 1.
   * @param logicalDataSpecification
   *          A logical data specification for build data.
   * @param dataUsageSpecification
   *          Settings that define the role of each mining attribute in logicalDataSpecification.
   * @throws InvalidArgumentException
   *           An exception is thrown for the following conditions: (1) minimumSupport is less than 0 or greater than 1, and (2) minimumConfidence is less than 0 or greater than 1.
   */
	public AssociationRulesFunctionSettings( float minimumSupport, float minimumConfidence, LogicalDataSpecification logicalDataSpecification, 
			DataUsageSpecification dataUsageSpecification ) 
	throws InvalidArgumentException  {
		// Uses DEFAULT_MAX_RULE_LENGTH, so rules may hold up to 100 items.
		this(minimumSupport, minimumConfidence, DEFAULT_MAX_RULE_LENGTH , logicalDataSpecification, dataUsageSpecification);

	} // AssociationRulesFunctionSettings

  /**
   * Adds the value of an excluded category.
   * @param category
   *          A category value.
   */
  public void addExcludedCategory(Category category) {
    // Locks the list itself rather than this, so adding categories does not wait on the
    // synchronized getters or validate(). Duplicates and null are stored as given.
    synchronized( m_excludedCategory ) {
      m_excludedCategory.addElement(category);
    } // synchronized
  } // addExcludedCategory

  /**
   * Gets all the added categories for this settings object.
   * @return
   *   A category array that represents all the added categories, or null if there are none.
   */
  public Category[] getExcludedCategory() {
    synchronized( m_excludedCategory ) {
      // Callers get null, not an empty array, when nothing has been added.
      if( m_excludedCategory.size() == 0) {
        return null;
      }

      // size() and toArray() run under the same lock, so the array is sized exactly. For three
      // added categories the result has length 3.
      return (Category[])m_excludedCategory.toArray(new Category[m_excludedCategory.size()]);
    } // synchronized
  } // getExcludedCategory

  /**
   * 
   * @return
   *          The minimum support of a rule expressed as a number between 0 and 1.
   */
  synchronized public float getMinimumSupport() {
    // These getters lock on this, a different monitor from the one guarding the excluded-category
    // list.
    return m_minimumSupport;
  } // getMinimumSupport

  /**
   * 
   * @return
   *          The minimum confidence of a rule expressed as a number between 0 and 1.
   */
  synchronized public float getMinimumConfidence() {
    return m_minimumConfidence;
  } // getMinimumConfidence 

  /**
   * 
   * @return
   *          The maximum number of items allowed in a rule.
   */
  synchronized public int getMaximumRuleLength() {
    return m_maximumRuleLength;
  } // getMaximumRuleLength 

  /**
   * 
   * @return
   *          Gets the currently set active attributes.
   */
  public MiningAttribute[] getActiveAttributes() {
    return getActiveAttributesInternal();
  } // getActiveAttributes

  /**
   * 
   * @return
   *          Gets the currently set unprepared active attributes.
   */
  public MiningAttribute[] getUnpreparedActiveAttributes() {
    return getMiningAttributes(AttributeUsage.active, DataPreparationStatus.unprepared);    	
  } // getUnpreparedActiveAttributes

  /**
   * Checks if the setting object is completely and consistently filled.
   * @exception MiningObjectException 
   */
  synchronized public void validate() throws MiningObjectException  {
    String miningAlgorithm = getMiningAlgorithmName();

    // Only the Apriori name passes. compareTo returns 0 only for an exact, case-sensitive match.
    if( MiningAlgorithm.aPrioriAssociationRules.getEnum().compareTo(miningAlgorithm) != 0 )
    {
      String possibleMiningAlgorithm = MiningAlgorithm.aPrioriAssociationRules.getEnum();
        
      // 41202=Invalid value ({0}) for mining algorithm attribute; must be ({1});
      throw new MiningObjectException( Integer.parseInt( "41202" ),
        new String[] {miningAlgorithm, possibleMiningAlgorithm} ); 
    }

    // Check the rest of the members of the MFS.
    validate(miningAlgorithm);

  } // validate 

  /**
   * Creates an association rules function settings object.
   * @param odmCon
   *          A connection to a mining server.
   * @param physicalDataSpecification
   *          A physical data specification of the input data.
   * @param dataPreparationStatus
   *          It is applied on a transformation definition of the model to advise the transformation steps to perform the preparation process.
   * @param minimumSupport
   *          The minimum support of a rule expressed as a number between 0 and 1.
   * @param minimumConfidence
   *          The minimum confidence of a rule expressed as a number between 0 and 1.
   * @param maximumRuleLength
   *          The maximum number of items allowed in a rule.
   * @return
   *          The resulting setting object.
   * @exception SQLException 
   * @exception InvalidArgumentException  
   * @exception ODMException 
   */
  public static AssociationRulesFunctionSettings create(Connection odmCon, PhysicalDataSpecification physicalDataSpecification, 
		  DataPreparationStatus dataPreparationStatus,  float minimumSupport, float minimumConfidence, int maximumRuleLength)
  throws SQLException, InvalidArgumentException, MiningObjectException, ODMException {
	  AssociationRulesFunctionSettings retMfs = new AssociationRulesFunctionSettings();

	  // Runs before prepareMFS, so out-of-range values fail before the connection is used. It also
	  // allocates the excluded-category list, which the private constructor does not do.
	  retMfs.initMembers(minimumSupport, 
			  			 minimumConfidence, 
			  			 maximumRuleLength );
    
	  // The private constructor sets neither algorithm nor function, so both are set here before
	  // prepareMFS sees the object.
	  retMfs.setMiningAlgorithmName( MiningAlgorithm.aPrioriAssociationRules );
	  retMfs.setMiningFunction( MiningFunction.associationRules );
    
	  MiningFunctionSettings.prepareMFS(odmCon, retMfs, physicalDataSpecification, dataPreparationStatus);

	  return retMfs;
  } // create

  /**
   * 
   * @return A MiningAlgorithmSettings object with the default values.
   */
  protected MiningAlgorithmSettings getDefaultAlgorithmSettings() {
	  // No algorithm settings.
	  return null;
  } // getDefaultAlgorithmSettings
  
  /**
   * Constructor
   *
   */
  private AssociationRulesFunctionSettings() {
	  super();
  }

} // AssociationRulesFunctionSettings
