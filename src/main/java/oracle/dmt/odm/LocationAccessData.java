package oracle.dmt.odm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * This is the ancestor class for all objects in the data mining model that
 * refer to data located in other tables or views.
 */
public class LocationAccessData extends MiningObject {

    /**
     * Changing this value makes bytes written by serialize() with the old value unreadable by
     * deserialize().
     */
    static final long serialVersionUID = -8789485074964472129L;

    /**
     * The location of the mining data.
     */
    protected Location m_location = null;

    /**
     * Adds no additional methods to those contained in
     * <code>MiningObject</code>.
     */
    protected LocationAccessData() {
        // This constructor leaves m_location null, so a subclass using it must set m_location
        // before any getter, toString or isEqual runs on the object.
        super();
    }

    /**
     * Constructs an instance using a specified table or view.
     *
     * @param sTable The table or view name.
     * @param sSchema The schema name.
     * @throws InvalidArgumentException when argument is null, empty, or is
     *   not valid SQL identifier.
     * @throws ODMException
     */
    public LocationAccessData(String sTable, String sSchema)
        throws InvalidArgumentException, ODMException {
        // Location checks the table and schema names, so a bad name fails here and no instance is
        // created.
        m_location = new Location(sTable, sSchema);
    }

    /**
     * Constructs an instance using a specified table or view.
     *
     * @param sFullTableName The fully qualified table name.
     * @throws InvalidArgumentException when argument is null, empty, or is
     *   not valid SQL identifier.
     * @throws ODMException
     */
    public LocationAccessData(String sFullTableName)
        throws InvalidArgumentException, ODMException {
        m_location = new Location(sFullTableName);
    }

    /**
     * Returns the name of the view or table referred to.
     *
     * @return The name of the table or view.
     */
    public synchronized String getObjectName() {
        return m_location.getObjectName();
    }

    /**
     * Returns the schema of the view or table referred to.
     *
     * @return The schema name.
     */
    public synchronized String getSchema() {
        return m_location.getSchema();
    }

    /**
     * Returns the location object which contains the location information.
     *
     * @return The location object.
     */
    public synchronized Location getLocation() {
        return m_location;
    }

    /**
     * Returns the name of the view or table referred to.
     *
     * @return The name of the table or view.
     */
    public synchronized String toString() {
        return m_location.toString();
    }

    /**
     * Checks whether the view or table referenced by the class is located
     * in a different remote database than that which contains the
     * conventional data mining schema objects. In such cases the
     * LocationAccessData points to a remote database object.
     *
     * @return Whether LocationAccessData is inside the database.
     * @throws InvalidArgumentException when connection is null.
     * @throws ODMException
     * @nodb
     */
    public boolean validate(Connection conn)
        throws InvalidArgumentException, ODMException {

        // A null connection is rejected before any database work is started.
        if (conn == null)
            throw new InvalidArgumentException(
                                               Integer.parseInt("41001"));

        java.sql.Connection currentConnection = conn.getDBConnection();

        CallableStatement cstmt = null;
        boolean bResult = false;
        try {
            // When the wrapper holds no JDBC connection, no call is made and the method returns
            // false without an exception.
            if (currentConnection != null) {
                String sql =
                    "{ ?=call DMT_ODM.JDBCCONNECTIONTEST(?, ?, ?, ?) }";
                // The call runs under the class-wide obTableLock, so it is serialized with the
                // table helpers in MiningObject for every instance in the JVM.
                synchronized (obTableLock) {
                    // JDBC indices start at 1. Index 1 is the function result, and indices 2 to 5
                    // must follow the order URL, user, password, schema of the placeholders.
                    int nParamIndex = 1;

                    cstmt = currentConnection.prepareCall(sql);
                    cstmt.registerOutParameter(nParamIndex++, Types.INTEGER);

                    // URL, string
                    cstmt.setString(nParamIndex++, conn.getURL());

                    // USER, string
                    cstmt.setString(nParamIndex++, conn.getUser());

                    // PASSWORD, string
                    cstmt.setString(nParamIndex++, conn.getPassword());

                    // SCHEMA, string
                    cstmt.setString(nParamIndex++,
                                   m_location.getSchema());

                    cstmt.execute();
                    // Any nonzero function result counts as true. For example, both 1 and -1 give
                    // true.
                    if (cstmt.getInt(1) == 0)
                        bResult = false;
                    else
                        bResult = true;
                }

            }
        }
        catch (SQLException sqle) {
            // The SQLException text survives only in the trace. The caller gets a fixed error
            // code.
            Trace( currentConnection,"Exception in LocationAccessData:" +sqle.getLocalizedMessage());
                throw new ODMException(Integer.parseInt("41011"));

        }
        finally {
            // A failure while closing is only traced, so the computed result or the exception
            // already thrown still stands.
            try {
                if (cstmt != null)
                    cstmt.close();
            }
            catch (SQLException sqle) {
                                    Trace( currentConnection,"Exception in LocationAccessData:" +sqle.getLocalizedMessage());

            }

        }

        return bResult;
    }

    /**
     * Checks to see if two objects of type LocationAccessData are equal
     * by comparing the table and schema names.
     *
     * @param lad1 The first object.
     * @param lad2 The second object.
     * @param lel Can be either exactMatch or schemaLevel.
     * @return Whether the two objects are equal or not.
     * @throws InvalidArgumentException when argument is null, empty or
     * invalid.
     * @nodb
     */
    public static boolean isEqual(final LocationAccessData lad1,
                                  final LocationAccessData lad2,
                                  final LocationEqualityLevel lel)
        throws InvalidArgumentException {
        if (lad1 == null)
            throw new InvalidArgumentException(
                                               Integer.parseInt("41001"),
                                               new String[] {"lad1"});
        if (lad2 == null)
            throw new InvalidArgumentException(
                                               Integer.parseInt("41001"),
                                               new String[] {"lad2"});
        if (lel == null)
            throw new InvalidArgumentException(
                                               Integer.parseInt("41001"),
                                               new String[] {"lel"});

        // Both locations are read directly, so an object built with the protected constructor
        // fails here with a NullPointerException.
        Location loc1 = lad1.m_location;
        Location loc2 = lad2.m_location;

        boolean schemaMatch = false;
        boolean tableMatch = false;

        // Schemas match when both are null, or when both are non-null and equal ignoring case. For
        // example, "Sales" matches "SALES", but null never matches "SALES".
        if (loc1.getSchema() == null ? loc2.getSchema() == null
            : loc2.getSchema() != null &&
              loc1.getSchema().compareToIgnoreCase(loc2.getSchema()) == 0)
            schemaMatch = true;

        // Table names are compared only after the schemas match, so exactMatch needs both schema
        // and table to agree ignoring case.
        if (schemaMatch &&
            loc1.getObjectName().compareToIgnoreCase(loc2.getObjectName()) ==
            0)
            tableMatch = true;

        // At schemaLevel a schema match is enough, even when the table names differ.
        if (schemaMatch && lel.isEqual(LocationEqualityLevel.schemaLevel))
            return true;

        if (tableMatch && lel.isEqual(LocationEqualityLevel.exactMatch))
            return true;

        // Any other level, or a failed match, gives false.
        return false;
    }

    /**
     * Synchronized so that no other synchronized method of this object runs while it is being
     * written. Subclass fields are written too.
     */
    public synchronized byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(this);
        // Closing flushes the buffered object stream into baos; reading the bytes before close
        // could return an incomplete stream.
        oos.close();
        return baos.toByteArray();
    }

    public static LocationAccessData deserialize(final byte[] buf) throws
        IOException, ClassNotFoundException {
        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
        // A stream holding another type throws ClassCastException, and an empty or truncated
        // buffer throws IOException.
        return (LocationAccessData)new ObjectInputStream(bais).readObject();
    }
}
