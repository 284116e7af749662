package oracle.jdbc.pool;

/**
 * Stand-in for the driver's data source; the code imports it and calls nothing of it.
 */
public class OracleDataSource {
}
