/*
 * Defines eight task states, READY through ERROR, each built once when the class loads and looked
 * up by exact name or by numeric id. The static fields must stay in this textual order. nID must
 * start at 0 before any constructor runs, and names must be filled before the instances read it.
 * values must be built only after every instance exists, or it would hold nulls.
 */
package oracle.dmt.odm;

public class MiningTaskState extends Enum {

		/**
		* The state names.
		*
		*/
		private final static String READY = "READY";
		private final static String QUEUED = "QUEUED";
		private final static String INITIATED = "INITIATED";
		private final static String EXECUTING = "EXECUTING";
		private final static String TERMINATING = "TERMINATING";
		private final static String TERMINATED = "TERMINATED";
		private final static String SUCCESS = "SUCCESS";
		private final static String ERROR = "ERROR";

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
		public static MiningTaskState[] list() {

				return values;
		}

		/**
		* Retrieves a MiningTaskState instance by its name.
		*
		*/
		public static MiningTaskState getInstance(String name) {

				for (int i=0; i < names.length; ++i)
				{
						// The match is exact and case-sensitive, so "ready" finds nothing and the
						// method returns null; a null name makes compareTo throw
						// NullPointerException.
						if (0 == names[i].compareTo(name))
							return values[i];
				}
				return null;
		}

		/**
		* Retrieves a MiningTaskState instance by its id.
		*
		*/
		public static MiningTaskState getInstance(int id) {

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
				READY, QUEUED, INITIATED, EXECUTING,
				TERMINATING, TERMINATED, SUCCESS, ERROR
		};

		public final static MiningTaskState ready =
				new MiningTaskState(names[0]);
		public final static MiningTaskState queued =
				new MiningTaskState(names[1]);
		public final static MiningTaskState initiated =
				new MiningTaskState(names[2]);
		public final static MiningTaskState executing =
				new MiningTaskState(names[3]);
		public final static MiningTaskState terminating =
				new MiningTaskState(names[4]);
		public final static MiningTaskState terminated =
				new MiningTaskState(names[5]);
		public final static MiningTaskState success =
				new MiningTaskState(names[6]);
		public final static MiningTaskState error =
				new MiningTaskState(names[7]);


		private final static MiningTaskState[] values =
		{
				ready, queued, initiated, executing,
				terminating, terminated, success, error
		};

		private MiningTaskState(String name) {

				super(name);
				// Each constructor call takes the next counter value, so ids follow declaration
				// order: ready gets 0 and error gets 7, matching each instance's index in values.
				setID(nID++);
		}

}
