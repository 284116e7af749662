package oracle.dmt.odm.result;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.data.Attribute;
import oracle.dmt.odm.data.MiningAttribute;

/**
 * Class that explicitly indicates attribute from input data
 * to copy to apply output.
 * Java class: oracle.dmt.odm.result.ApplySourceAttributeItem.
 */
public class ApplySourceAttributeItem extends ApplyContentItem {

    /**
     * Input data attribute to copy to result.
     */
    private MiningAttribute m_sourceAttribute;

    /**
     * Constructor.
     * Exceptions are thrown if sourceAttr is null, or if destAttr is null or invalid.
     *
     * @param sourceAttr Attribute of scoring source data.
     * @param destAttr   scoring destination attribute name.
     * @throws InvalidArgumentException on null or invalid argument.
     */
    public ApplySourceAttributeItem(MiningAttribute sourceAttr,
                                    Attribute destAttr)
            throws InvalidArgumentException {
        // The destination is checked first, so when both arguments are null the error names
        // destAttr.
        super(destAttr);

        // Only null is rejected here; the source name does not go through the schema-name
        // validation that the destination name gets.
        if (sourceAttr == null) {
            Object[] messageArgs = {new String("sourceAttr")};
            throw new InvalidArgumentException(Integer.parseInt("41001"),
                    messageArgs);
        }

        this.m_sourceAttribute = sourceAttr;
    }

    /**
     * Gets source attribute.
     *
     * @return the input attribute to copy to the scoring results.
     */
    public MiningAttribute getSourceAttribute() {
        return this.m_sourceAttribute;
    }
}
