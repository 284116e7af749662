package oracle.dmt.odm;

import oracle.sql.ROWID;

/**
 * This class contains a reference to a specific table and cell.
 *
 * @see Connection
 */
public class LocationCellAccessData extends LocationAccessData {

    /**
     * The column name.
     */
    protected String m_columnName;

    /**
     * The row ID.
     */
    protected byte[] m_bytesROWID;

    /**
     * Constructs a reference to a specific table and cell.
     *
     * @param sTable The table to refer to.
     * @param schema The schema.
     * @param sColumnName The column name.
     * @param rowID The row ID.
     * @throws InvalidArgumentException when argument is null, empty,
     * invalid or not a valid SQL identifier
     * @throws ODMException
     * @see Connection
     */
    public LocationCellAccessData(String sTable, String schema,
                                  String sColumnName, ROWID rowID)
        throws InvalidArgumentException, ODMException {
        super(sTable, schema);
        if (sColumnName == null)
            throw new InvalidArgumentException(
                                               Integer.parseInt("41001"));
        if (sColumnName.length() == 0 ||
            sColumnName.length() > 30)
            throw new InvalidArgumentException(
                                               Integer.parseInt("41030"));

        if (rowID == null)
            throw new InvalidArgumentException(
                                               Integer.parseInt("41001"));

        m_columnName = sColumnName;
        m_bytesROWID = rowID.getBytes();

    }

    /**
     * Returns the name of the referenced column.
     *
     * @return The name of the referenced column.
     */
    public synchronized String getColumnName() {
        return m_columnName;
    }

    /**
     * Returns the ROWID of the referenced cell.
     *
     * @return The ROWID.
     */
    public synchronized ROWID getRowID() {
        return new ROWID(m_bytesROWID);
    }

    /**
     * Checks whether the view or table and column
     * referenced by this class is located inside or outside the database.
     *
     * @return Whether LocationCellAccessData is inside the database.
     * @throws InvalidArgumentException when connection is null.
     * @throws ODMException
     * @nodb
     */
    public boolean validate(Connection conn)
        throws InvalidArgumentException, ODMException {


        boolean bResult = false;

        if (super.validate(conn) == false)
        return false;

        java.sql.Connection currentConnection = conn.getDBConnection();
        java.sql.PreparedStatement stmt = null;
        try {
            stmt = currentConnection.prepareStatement(
                "SELECT COUNT(*) FROM all_tab_columns WHERE table_name=? AND column_name=? AND OWNER=?");
            stmt.setString(1, getObjectName().toUpperCase());
            stmt.setString(2, m_columnName.toUpperCase());
            stmt.setString(3, (getSchema() != null ? getSchema() : conn.getUser()).toUpperCase());
            java.sql.ResultSet rs = stmt.executeQuery();
            bResult = rs.next() && rs.getInt(1) > 0;
        }
        catch (java.sql.SQLException sqle) {
            Trace(currentConnection, "Exception in LocationCellAccessData:" + sqle.getLocalizedMessage());
            throw new ODMException(Integer.parseInt("41011"));
        }
        finally {
            try {
                if (stmt != null)
                    stmt.close();
            }
            catch (java.sql.SQLException sqle) {
                Trace(currentConnection, "Exception in LocationCellAccessData:" + sqle.getLocalizedMessage());
            }
        }

        return bResult;
    }

}
