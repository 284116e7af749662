package oracle.dmt.odm;

/**
 * Static fields initialize top to bottom: names must come before PMML20, and values after it, or
 * lookups find null entries.
 */
public class MiningStandardType extends Enum {

  /**
  * The list of the possible names.
  *
  */
 public static String[] listNames() {

    return names;
 }

 /**
  * The list of all instances.
  *
  */
 public static MiningStandardType[] list() {

    return values;
 }

 /**
  * Retrieves a MiningStandardType instance by its name.
  *
  */
 public static MiningStandardType getInstance(String name) {

    for (int i=0; i < names.length; ++i)
		 {
		    // Matching is exact and case-sensitive; an unknown name yields null.
		    if (0 == names[i].compareTo(name))
			   return values[i];
		 }
    return null;
 }

 /**
  * Retrieves a MiningStandardType instance by its id.
  *
  */
 public static MiningStandardType getInstance(int id) {

    for (int i=0; i < values.length; ++i)
		 {
		    if (id == values[i].getID())
			   return values[i];
		 }
    return null;
 }

 private static int nID = 0;

 private final static String[] names =
{
   "PMML2.0"
};

 public final static MiningStandardType PMML20 =
new MiningStandardType(names[0]);

 private final static MiningStandardType[] values =
        {PMML20
};

 private MiningStandardType(String name) {

    super(name);
    setID(nID++);
 }



}
