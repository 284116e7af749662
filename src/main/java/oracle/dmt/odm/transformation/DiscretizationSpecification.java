package oracle.dmt.odm.transformation;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.data.MiningAttribute;

/**

 * This class is used to provide discretization specification for the input attributes
 * used within decision trees.
 *
 * @see MiningAttribute
 * @see NumericalBin

 */

public class DiscretizationSpecification extends MiningObject {
    /**
     * Constructs a DiscretizationSpecification object.
     *
     * @param attributeName the name of an attribute in a PhysicalAttribute
     * @param  discretizationMethod the method used to bin the attribute values 
     * @throws InvalidArgumentException if either argument is null
     */
    public DiscretizationSpecification(String attributeName, AttributeDiscretization discretizationMethod) throws InvalidArgumentException {
        // Both arguments are required, and either one being null raises the same exception.
        if (attributeName == null || discretizationMethod == null) {
            throw new InvalidArgumentException(Integer.parseInt("41001"));
        }

        this.mName = attributeName;
        this.mBinningDetails = discretizationMethod;
    }

    /**
     * Returns the Attribute name
     * <p>
     * 
     * 
     * @return the attribute name
     */
    public String getName() {
        return this.mName;
    }

    /**
     * Returns the method
     * <p>
     * 
     * 
     * @return the discretization method
     */
    public AttributeDiscretization getBinningDetails() {
        return this.mBinningDetails;
    }

    /** 
     * Create a custom array of discretization specifications for each of the categorical 
     * and numerical attributes of a passed-in user attribute array.  The DiscretizationSpecification
     * array may then be edited and modified prior to be passed to the creator of a new DecisionTreeTransformation
     * 
     * @param physicalAttributes the array of attributes whose types that are used to determine the 
     *                           types of discretization methods member of the discretization specifications
     * @param numberofNumericalBins the number of quantiles for the numerical bins
     * @param numberofCategoricalBins the number of bins for the categorical attributes
     * @param otherCategoryName  the label for the "other" category of the categorical bins
     *
     * @return an array of discretization specifications based on their types in the MiningAttribute array
     * @throws InvalidArgumentException on invalid arguments 
     */
    public static DiscretizationSpecification[] create(final MiningAttribute[] physicalAttributes, 
                                                       final int numberofNumericalBins, 
                                                       final int numberofCategoricalBins,
                                                       final String otherCategoryName) throws InvalidArgumentException {

        // the user  passes in an array of mining attributes, by reflecting on these we can create a default array of discretization specifications
        DiscretizationSpecification[] specs = new DiscretizationSpecification[physicalAttributes.length];
        // The result has the same length and order as physicalAttributes, so specs[i] always
        // describes physicalAttributes[i].
        for (int i = 0; i < physicalAttributes.length; i++) {
            final MiningAttribute physicalAttribute = physicalAttributes[i];
            DiscretizationSpecification discretizationSpec = null;
            
            final oracle.dmt.odm.Enum attrType = physicalAttribute.getAttributeType();
            
            // Each attribute gets its own discretization object, so editing one spec never changes
            // another. numberofNumericalBins is checked only when a numerical attribute exists.
            // For example, a bin count of 0 with only categorical attributes returns without
            // error.
            if (attrType.isEqual(AttributeType.numerical)) {
                final NumericalDiscretization numDiscretMethod = 
                        new NumericalDiscretization(numberofNumericalBins); // numQuantiles specified
                discretizationSpec = new DiscretizationSpecification(physicalAttribute.getName(), numDiscretMethod);
            }
            else if (attrType.isEqual(AttributeType.categorical)) { 
            
                final CategoricalDiscretization categDiscretMethod = 
                        new CategoricalDiscretization(numberofCategoricalBins, otherCategoryName);
                // Attributes that are neither numerical nor categorical fall through and leave
                // null in their slot, so callers must skip null entries.
                discretizationSpec = new DiscretizationSpecification(physicalAttribute.getName(), categDiscretMethod);
            }
            // other attribute types leave a null entry
            specs[i] = discretizationSpec;
        }

        return specs;
    }
    
    // attributes
    private String    mName;
    private AttributeDiscretization mBinningDetails;
}
