package oracle.jdbc.driver;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.sql.BLOB;
import oracle.sql.RAW;
import oracle.sql.ROWID;

/**
 * Stand-in for the driver's prepared statement: adds the binds of its own value types.
 */
public interface OraclePreparedStatement extends PreparedStatement {

  void setRAW(int parameterIndex, RAW value) throws SQLException;

  void setBLOB(int parameterIndex, BLOB value) throws SQLException;

  void setROWID(int parameterIndex, ROWID value) throws SQLException;
}
