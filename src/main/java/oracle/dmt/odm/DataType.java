/*
 * Defines five fixed data kinds as Enum instances built once in a static array, with lookups by
 * name or numeric ID scanning that array.
 */
package oracle.dmt.odm;

 public class DataType extends Enum {
  //Use serialVersionUID for interoperability.
  final static long serialVersionUID = -6184136729946546706L;

  /**
   * Starts at 0 and is declared before vals, so the constructors hand out IDs 0 to 4, each
   * matching its array index.
   */
  private static int nID = 0;
  private static final String[] nms = {"int", "float", "char", "string", "boolean"};
  private static final DataType[] vals = {
    new DataType(nms[0]), 
    new DataType(nms[1]),
    new DataType(nms[2]),
    new DataType(nms[3]),
    new DataType(nms[4])};
  public static final DataType intType = vals[0];
  public static final DataType floatType = vals[1];
  public static final DataType charType = vals[2];
  public static final DataType stringType = vals[3];
  public static final DataType booleanType = vals[4];


  private DataType (String name)
  {
    super(name);
    setID(nID++);
  }
  public static String[] listNames()
  {
    return nms;
  }
  public static DataType[] list()
  {
   return vals;
  }
  public static DataType getInstance(String nm)
  {
    for (int i=0;i<nms.length;i++)
    {
      if (0==nms[i].compareTo(nm))
        return vals[i];
    }
      return null;
  }
  /**
   * Example: getInstance(3) returns stringType; an unmatched ID gives null.
   */
  public static DataType getInstance(int n)
  {
    for (int i=0;i<vals.length;i++)
    {
      if (n == vals[i].getID())
       return vals[i];
    }
    return null;
  }
 }
