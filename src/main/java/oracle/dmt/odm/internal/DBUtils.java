package oracle.dmt.odm.internal;

import java.io.UnsupportedEncodingException;

/**
 * Checks on names that the code turns into database object names.
 */
public class DBUtils
{
  /**
   * The longest schema object name, in bytes.
   */
  private static final int SCHEMA_OBJECT_NAME_LENGTH = 30;

  /**
   * Checks that a name can name a schema object, such as a table or a column: it must be
   * between 1 and 30 bytes long in UTF-8, so a name of multibyte characters counts each
   * character for its bytes.
   *
   * @param name the name to check; null counts as empty
   * @throws ODMInternalException 41200 with the name, if the name is empty or too long
   * @throws UnsupportedEncodingException if the encoding is not supported
   */
  public static void validateSchemaObjectName(String name)
    throws ODMInternalException, UnsupportedEncodingException
  {
    // Counts UTF-8 bytes, not characters: ten characters of three bytes each make 30 and pass,
    // eleven make 33 and fail. Null and empty both count 0.
    int length = (name == null) ? 0 : name.getBytes("UTF-8").length;
    if (length < 1 || length > SCHEMA_OBJECT_NAME_LENGTH)
    {
      // The name is passed as is, null included.
      throw new ODMInternalException(Integer.parseInt("41200"), new Object[] {name});
    }
  }
}
