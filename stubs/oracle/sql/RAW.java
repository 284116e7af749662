package oracle.sql;

/**
 * Stand-in for the driver's RAW value: binary data bound with setRAW.
 */
public class RAW extends Datum {

  public RAW(byte[] bytes) {
    super(bytes);
  }
}
