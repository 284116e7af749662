package oracle.dmt.odm.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import oracle.dmt.odm.DataFormatType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;

/**
 * <p>
 * The PhysicalDataSpecification class supports the definition of location of
 * the database table that contain the data, location and access data for the
 * data source, the schema which owns the table, the user of the data source
 * location, and format (transactional or non-transactional) of the data source
 * data. Non-transactional data is represented in a two dimensional table with
 * one case per row, and one attribute per column. Transactional data is
 * represented in a three-column table with each row of the table representing
 * an attribute value of a single case: case-id column identifies a single case
 * of data, i.e. a single point in the shape; attribute column identifies the
 * name of the attribute; and value column contains the value for the specified
 * attribute.
 * Physical data specification abstraction.
 * <p>
 * oracle.dmt.odm.data.PhysicalDataSpecification contains the information from
 * the source of data. Specifically:
 * <ul>
 * <li>The format of the data
 * <li>The location of the data
 * <li>The means to access the data
 * </ul>
 */
public abstract class PhysicalDataSpecification extends MiningObject {
    /**
     * Java serialization version, set explicitly.
     */
    static final long serialVersionUID = 8048536937403234458L;

    /**
     * The format of the data source.
     */
    private DataFormatType format = null;
    /**
     * The coordinates and access rights are summarized by this class.
     * Refer LocationAccessData class for details.
     */
    private LocationAccessData ladLocAccessData = null;

    // ** Constructor **/

    /**
     * Description: The protected Constructor creates the
     * PhysicalDataSpecification object with the data specific
     * parameters bound to sourceName and Access rights for coordinates.
     * <p>
     * 
     * @param format
     *            data format as transactional or non-transactional
     * @param lad
     *            LocationAccessData
     * @exception InvalidArgumentException
     *            if any exceptions occurs with initialization of location
     *            access data because of invalid arguments
     * @exception ODMException
     *            for any other unhandled exception
     */
    protected PhysicalDataSpecification(DataFormatType format,
        LocationAccessData lad) throws InvalidArgumentException, ODMException {
        // The format is stored unchecked. Both create methods in LogicalDataSpecification call
        // equals on it, so it must be non-null for them.
        this.format = format;

        if (lad != null) {
            // A new LocationAccessData is built from the object name and schema. Later changes to
            // the caller's object do not reach this specification.
            ladLocAccessData = new LocationAccessData(lad.getObjectName(),
                lad.getSchema());
        }
        else {
            ladLocAccessData = null;
        }
    }

    /**
     * Method to get the data format type of the data source (transactional or
     * non-transactional).
     * <p>
     * 
     * @return the data format type
     * @see oracle.dmt.odm.DataFormatType
     */
    public DataFormatType getFormat() {
        return format;
    }

    /**
     * This method is used to get the LocationAccessData for the data source
     * with all the coordinated for the source of the data.
     * <p>
     * 
     * @return LocationAccessData the object with all the data source
     * coordinates.
     */
    public LocationAccessData getLocationAccessData() {
        // This returns the held object itself, not a copy.
        return (ladLocAccessData);
    }

    /**
     * Reads the PhysicalDataSpecification from serialized byte[].
     * <p>
     *
     * @param pdsBytes
     * byte[] a byte array
     * @return PhysicalDataSpecification object
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static PhysicalDataSpecification deserialize(byte[] pdsBytes) throws
        IOException, ClassNotFoundException {
        ByteArrayInputStream bais = new ByteArrayInputStream(pdsBytes);

        // The constructor reads the stream header, so bytes that are not Java serialization data
        // fail here with an IOException.
        ObjectInputStream ois = new ObjectInputStream(bais);

        // This throws ClassCastException if the stream holds some other type.
        PhysicalDataSpecification pds = (PhysicalDataSpecification) ois.
            readObject();

        return pds;
    }

    /**
     * Converts a PhysicalDataSpecification to a byte array.
     * 
     * @return byte[] a byte array, null if serialization failed
     */
    public byte[] serialize() {
        byte[] bytesArr = null;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);

            oos.writeObject(this);
            // Closing flushes buffered data into baos. Without it, toByteArray could return
            // incomplete bytes.
            oos.close();

            // Get the bytes of the serialized object
            bytesArr = baos.toByteArray();
        }
        catch (IOException e) {
            // Failures are only printed, and null is returned, so callers must check for null.
            e.printStackTrace();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return (bytesArr);

    }
}
