/*
 * Defines four fixed comparison kinds as Enum instances built once in a static array; name and
 * numeric ID lookups scan that array, and each instance takes the next ID as it is constructed.
 */
package oracle.dmt.odm;

 public class ComparisonFunction extends Enum
 {

   /**
    * Declared before vals, so it already holds 1 when the constructors run; IDs come out in array
    * order as 1 to 4.
    */
   private static int nID = 1;
   private static final String IN="in";
   private static final String EQUAL="equal";
   private static final String GREATER_EQUAL="greater_equal";
   private static final String LESS_EQUAL="less_equal";
   private static final String[] nms =
           { IN,EQUAL,GREATER_EQUAL,LESS_EQUAL};
   private static final ComparisonFunction[] vals = {
           new ComparisonFunction(nms[0]), 
		   new ComparisonFunction(nms[1]),
		   new ComparisonFunction(nms[2]),
		   new ComparisonFunction(nms[3])};
   public static final ComparisonFunction in = vals[0];
   public static final ComparisonFunction equal = vals[1];
   public static final ComparisonFunction ge = vals[2];
   public static final ComparisonFunction le = vals[3];


   private ComparisonFunction (String name)
   {
     super(name);
     setID(nID++);
   }
   public static String[] listNames()
   {
           return nms;
   }
  public static ComparisonFunction[] list()
   {
    return vals;
   }
  public static ComparisonFunction getInstance(String nm)
   {
    for (int i=0;i<nms.length;i++)
    {
     if (0==nms[i].compareTo(nm))
             return vals[i];
    }
      return null;
   }
  /**
   * Example: getInstance(2) returns equal, because IDs start at 1; 0 or any value above 4 returns
   * null.
   */
  public static ComparisonFunction getInstance(int n)
  {
   for (int i=0;i<vals.length;i++)
   {
       if (n == vals[i].getID())
       return vals[i];
   }
   return null;
  }
 }
