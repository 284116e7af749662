package oracle.jdbc;

/**
 * Stand-in for the driver's public class name; the same driver as
 * {@link oracle.jdbc.driver.OracleDriver}.
 */
public class OracleDriver extends oracle.jdbc.driver.OracleDriver {
}
