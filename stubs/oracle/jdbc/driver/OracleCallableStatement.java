package oracle.jdbc.driver;

import java.sql.CallableStatement;

/**
 * Stand-in for the driver's callable statement.
 */
public interface OracleCallableStatement extends OraclePreparedStatement, CallableStatement {
}
