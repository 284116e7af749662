package oracle.dmt.odm.result;

import java.io.UnsupportedEncodingException;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.data.Attribute;
import oracle.dmt.odm.internal.DBUtils;
import oracle.dmt.odm.internal.ODMInternalException;

/**
    Class that indicates attribute to include in apply output.
    Java class: oracle.dmt.odm.result.ApplyContentItem.
 */
public abstract class ApplyContentItem extends MiningObject {
    /**
     * Destination of the result of scoring in output table/view.
     */
    private Attribute m_destinationAttribute;

    /**
     * Constructor.
     * @param destAttr
     * @throws InvalidArgumentException
     */
    protected ApplyContentItem(Attribute destAttr)
            throws InvalidArgumentException {
        super();

        // Rejected before the name check below, which calls destAttr.getName() and so needs a
        // non-null attribute.
        if (destAttr == null) {
            Object[] messageArgs = {new String("Attribute destAttr")};
            throw new InvalidArgumentException(Integer.parseInt("41001"),
                    messageArgs);
        }

        try {
            // A name that fails validation is reported as an InvalidArgumentException carrying the
            // same error code.
            DBUtils.validateSchemaObjectName(destAttr.getName());
        } catch (ODMInternalException x) {
            throw new InvalidArgumentException(x.getErrorCode());
        } catch (UnsupportedEncodingException x) {
        }

        // Stored only after both checks pass, so a constructed item always has a destination.
        this.m_destinationAttribute = destAttr;
    }

    /**
     * Get scoring destination.
     * @return Attribute - destination.
     */
    public Attribute getDestinationAttribute() {
        return m_destinationAttribute;
    }
}
