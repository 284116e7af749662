package oracle.sql;

/**
 * Stand-in for the driver's ROWID value. The host stand-in keeps a row's id as the text of
 * its row number, so the bytes are that text.
 */
public class ROWID extends Datum {

  public ROWID(byte[] bytes) {
    super(bytes);
  }
}
