package oracle.xml.sql;

/**
 * Stand-in for the XML SQL utility's exception that a query gave no rows to turn into XML
 * (unchecked, as the utility's exceptions are).
 */
public class OracleXMLSQLNoRowsException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  /**
   * @param message what was asked for
   */
  public OracleXMLSQLNoRowsException(String message) {
    super(message);
  }
}
