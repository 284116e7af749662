/*
 * Provides four usage-adjustment instances, activateOnly, inactivateOnly, inactivate and activate,
 * each created once when the class loads. They can be retrieved by name or by id through a linear
 * scan that returns null when nothing matches.
 */
package oracle.dmt.odm;

public class UsageAdjustment extends Enum {

    private final static String ACTIVATE_ONLY = "activateOnly";

    private final static String INACTIVATE_ONLY = "inactivateOnly";

    private final static String INACTIVATE = "inactivate";

    private final static String ACTIVATE = "activate";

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
    public static UsageAdjustment[] list() {

        return values;
    }

    /**
    * Retrieves a UsageAdjustment instance by its name.
    *
    */
    public static UsageAdjustment getInstance(String name) {

        for (int i=0; i < names.length; ++i)
        {
            // names and values share indices, so the position where the name matches selects the
            // instance; matching is exact, so "activate" never matches "activateOnly".
            if (0 == names[i].compareTo(name))
                return values[i];
        }
        return null;
    }

    /**
    * Retrieves a UsageAdjustment instance by its id.
    *
    */
    public static UsageAdjustment getInstance(int id) {

        for (int i=0; i < values.length; ++i)
        {
            if (id == values[i].getID())
                return values[i];
        }
        return null;
    }

    private static int enumID = 0;

    /**
     * Reordering this array changes which name each instance gets, because the constructors below
     * read it by index.
     */
    private final static String[] names =
    {
        ACTIVATE_ONLY,
        INACTIVATE_ONLY,
        INACTIVATE,
        ACTIVATE
    };

    public final static UsageAdjustment activateOnly =
        new UsageAdjustment(names[0]);
    public final static UsageAdjustment inactivateOnly =
        new UsageAdjustment(names[1]);
    public final static UsageAdjustment inactivate =
        new UsageAdjustment(names[2]);
    public final static UsageAdjustment activate =
        new UsageAdjustment(names[3]);

    private final static UsageAdjustment[] values =
    {
        activateOnly, inactivateOnly, inactivate, activate
    };

    private UsageAdjustment(String name) {

        super(name);
        // Ids come from enumID in declaration order, so activateOnly is 0 and activate is 3;
        // enumID must be declared above the instances for this count to start at zero.
        setID(enumID++);
    }

}
