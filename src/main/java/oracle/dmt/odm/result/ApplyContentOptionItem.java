package oracle.dmt.odm.result;

import oracle.dmt.odm.ApplyResultContentOption;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.data.Attribute;

/**
 * Class that indicates content items of apply process, added to output of apply.
 * Java class: oracle.dmt.odm.result.ApplyContentOptionItem.
 * Extends: oracle.dmt.odm.result.ApplyContentItem.
 */
public class ApplyContentOptionItem extends ApplyContentItem {

    private ApplyResultContentOption m_contentOption;

    /**
     * Constructor.
     *
     * @param destAttr - the destination where the scores and/or probabilities
     *                   will be written.
     * @param option   - choice from among all `standard' columns that occur in output.
     * @throws InvalidArgumentException on NULL option name
     */
    public ApplyContentOptionItem(Attribute destAttr,
                                  ApplyResultContentOption option)
            throws InvalidArgumentException {
        // The base constructor rejects a null or badly named destination first, so that error
        // takes precedence over a null option.
        super(destAttr);
        // Same error code as a null destination; the message argument names which parameter was
        // missing.
        if (option == null) {
            Object[] args = {new String("option")};
            throw new InvalidArgumentException(
                    Integer.parseInt("41001"), args);
        }
        m_contentOption = option;
    }

    /**
     * Gets defined option name.
     *
     * @return option name, one of {@link ApplyResultContentOption}
     */
    public ApplyResultContentOption getApplyResultContentOption() {
        return m_contentOption;
    }
}
