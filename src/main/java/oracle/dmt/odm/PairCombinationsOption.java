/*
 * Holds two options, crossProduct and parallelPairs, created once at class load and found by name
 * or id; an unknown key gives null. Field order matters: nID must be zero and names filled before
 * the constructors run, and values must follow both instances.
 */
package oracle.dmt.odm;

public class PairCombinationsOption extends Enum {

    private final static String CROSS_PRODUCT = "crossProduct";

    private final static String PARALLEL_PAIRS = "parallelPairs";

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
    public static PairCombinationsOption[] list() {

        return values;
    }

    /**
    * Retrieves a PairCombinationsOption instance by its name.
    *
    */
    public static PairCombinationsOption getInstance(String name) {

        for (int i=0; i < names.length; ++i)
        {
            // compareTo is case-sensitive, so "crossproduct" matches nothing, and a null name
            // throws NullPointerException.
            if (0 == names[i].compareTo(name))
                return values[i];
        }
        return null;
    }

    /**
    * Retrieves a PairCombinationsOption instance by its id.
    *
    */
    public static PairCombinationsOption getInstance(int id) {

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
        CROSS_PRODUCT, PARALLEL_PAIRS
    };

    public final static PairCombinationsOption crossProduct =
        new PairCombinationsOption(names[0]);
    public final static PairCombinationsOption parallelPairs =
        new PairCombinationsOption(names[1]);

    private final static PairCombinationsOption[] values =
    {
        crossProduct, parallelPairs
    };

    private PairCombinationsOption(String name) {

        super(name);
        // crossProduct receives id 0 and parallelPairs id 1, so each id equals the instance's
        // position in values.
        setID(nID++);
    }


}
