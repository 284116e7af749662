package oracle.dmt.odm;

/**
 * Ids follow declaration order: support is 0 and confidence is 1, matching the order of valueList.
 */
public class RuleSortCriteria extends Enum {

	/**
	* The list of the possible names.
	*
	*/
	public static String[] listNames() {

		return valueList;
	}

	/**
	* The list of all instances.
	*
	*/
	public static RuleSortCriteria[] list() {

		return values;
	}

	/**
	* Retrieves a RuleSortCriteria instance by its name.
	*
	*/
	public static RuleSortCriteria getInstance(String name) {

		for (int i=0; i < valueList.length; ++i)
		{
			// Exact, case-sensitive match, so "Support" returns null; a null name throws
			// NullPointerException.
			if (0 == valueList[i].compareTo(name))
				return values[i];
		}
		return null;
	}

	/**
	* Retrieves a RuleSortCriteria instance by its id.
	*
	*/
	public static RuleSortCriteria getInstance(int id) {

		for (int i=0; i < values.length; ++i)
		{
			if (id == values[i].getID())
				return values[i];
		}
		return null;
	}

	/**
	 * Declared before the instances, whose constructors take their ids from it.
	 */
	private static int enumID = 0;

	// the list of enumerated names
	private final static String [] valueList =
	{
		"support", "confidence"
	};

	public final static RuleSortCriteria support =
		new RuleSortCriteria(valueList[0]);
	public final static RuleSortCriteria confidence =
		new RuleSortCriteria(valueList[1]);

	// the array of all enumeration elements
	private final static RuleSortCriteria [] values =
	{
		support, confidence
	};

	/**
 	* Constructor.
 	*
 	* @param name
 	*/
	private RuleSortCriteria(String name) {

		super(name);
		setID(enumID++);
	}

	/**
	* The Object implements the Serializable interface.
	*
	* Hence, it must have the serialVersionUID field.
	*/
	static final long serialVersionUID = 6826164519776584399L;

}
