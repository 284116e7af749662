package oracle.jdbc.driver;

import java.sql.SQLException;

import oracle.sql.BLOB;

/**
 * Stand-in for the driver's result set: adds the BLOB locator read.
 */
public interface OracleResultSet extends oracle.jdbc.OracleResultSet {

  /**
   * @param columnIndex the column, from 1
   * @return the column's BLOB
   */
  BLOB getBLOB(int columnIndex) throws SQLException;
}
