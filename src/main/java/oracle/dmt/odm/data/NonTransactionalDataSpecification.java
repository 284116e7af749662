package oracle.dmt.odm.data;

import oracle.dmt.odm.DataFormatType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.ODMException;

/**
 * class NonTransactionalDataSpecification extends class
 * PhysicalDataSpecification.
 * <p>
 * It contains an instance of the LocationAccessData, which have the coordinates
 * and access rights for the data source location.
 * 
 * @see PhysicalDataSpecification
 * @see LocationAccessData
 */
public class NonTransactionalDataSpecification extends PhysicalDataSpecification {
    /**
     * Java serialization version, set explicitly.
     */
    static final long serialVersionUID = 4740086340798487595L;

    // ** Constructor **//

    /**
     * NonTransactionalDataSpecification constructor with no arguments.
     * 
     * @exception InvalidArgumentException
     *            if any exceptions occurs with initialization of location
     *            access data because of invalid arguments
     * @exception ODMException
     *            for any other unhandled exception
     */
    public NonTransactionalDataSpecification() throws InvalidArgumentException, ODMException {
        // Call the parent class constructof
        super(DataFormatType.nonTransactional, null);
    }

    /**
     * NonTransactionalDataSpecification constructor with Location Access Data
     * argument.
     * <p>
     * 
     * @param lad
     *            LocationAccessData
     * @exception InvalidArgumentException
     *            if any exceptions occurs with initialization of location
     *            access data because of invalid arguments
     * @exception ODMException
     *            for any other unhandled exception
     */
    public NonTransactionalDataSpecification(LocationAccessData lad) throws InvalidArgumentException, ODMException {
        // Call the parent class constructof
        super(DataFormatType.nonTransactional, lad);
    }

} // End NonTransactionalDataSpecification Class
