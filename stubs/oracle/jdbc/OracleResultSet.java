package oracle.jdbc;

import java.sql.ResultSet;

/**
 * Stand-in for the driver's result set type; the host stand-in's result sets implement it.
 */
public interface OracleResultSet extends ResultSet {
}
