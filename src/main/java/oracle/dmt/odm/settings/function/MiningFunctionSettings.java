/*
 * Holds the settings for one mining function: a logical data specification, a usage specification
 * whose entries give attributes a usage and a preparation status, the mining function, and the
 * algorithm settings with their algorithm name. The adjust methods rewrite usage entries. Any
 * attribute with no entry counts as active, a rule applied by getActiveAttributesQuickly and used
 * by validate and the attribute queries. store serializes the object into a row of the settings
 * table through the inherited LocatableObject helpers, restore reads it back by name and remove
 * deletes it. The static prepareMFS overloads build a fresh logical and usage specification from a
 * physical data specification and install them on an instance; subclasses supply the default
 * algorithm settings.
 */
package oracle.dmt.odm.settings.function;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.Connection;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.UsageAdjustment;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.data.NonTransactionalDataSpecification;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.data.TransactionalDataSpecification;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;

public abstract class MiningFunctionSettings extends LocatableObject
{
	/**
	 * Fixed so that serialized settings already held in the table stay readable by Java
	 * serialization while this value is unchanged.
	 */
	static final long serialVersionUID = -1943417023380569296L;

	/**
	 * The one table used by listContents, store, restore, remove, getTableName and the create
	 * statement in tableSpec.
	 */
	protected static final String MFS_TABLE_NAME 	= "ODM_MINING_FUNCTION_SETTINGS";
	private static String MFS_NAME_SEL_QRY 		= "SELECT NAME FROM ODM_MINING_FUNCTION_SETTINGS";

	// standard table columns
	protected static final String MFS_NAME_COL 		= "NAME ";
	protected static final String MFS_USER_COL 		= "USER_NAME ";
	protected static final String MFS_FUNCTION_COL 	= "FUNCTION_NAME ";
	protected static final String MFS_ALGORITHM_COL = "ALGORITHM_NAME ";
	protected static final String MFS_TIMESTAMP_COL = "CREATION_TIME ";

	/**
	 * Pairs a usage entry with an overridable flag; the one-argument constructor makes the flag
	 * true, and setOverridable can only turn it on, never off.
	 */
	class NameDueMapEntry
	{
		private DataUsageEntry m_due;
		private boolean m_isOverridable;

		public NameDueMapEntry(DataUsageEntry due)
		{
			m_due = due;
			m_isOverridable = true;
		}

		public NameDueMapEntry(DataUsageEntry due, boolean isOverridable)
		{
			m_due = due;
			m_isOverridable = isOverridable;
		}

		public DataUsageEntry getDataUsageEntry()
		{
			return m_due;
		}

		public boolean isOverridable()
		{
			return m_isOverridable;
		}

		public void setOverridable()
		{
			m_isOverridable = true;
		}
	}

	/**
	 * When true, store runs validate before writing; it starts false, so store writes without
	 * checks unless a caller opts in.
	 */
	private boolean validateBeforeStore = false;
	/**
	 * Null until store assigns the name or restore fills it in; readObject treats a non-null name
	 * as a sign that nothing needs adjusting.
	 */
	protected String m_name = null;
	private MiningFunction m_miningFunction = null;
	private MiningAlgorithmSettings m_algorithmSettings = null;
	private DataUsageSpecification m_usageSpecification = null;
	private LogicalDataSpecification m_logicalDataSpec = null;
	/**
	 * Set either from the algorithm settings or through setMiningAlgorithmName; store writes it to
	 * its own column and passes it to validate.
	 */
	private String m_algorithmName = null;

	/**
	* Constructors
	*/
	protected MiningFunctionSettings()
	{
	}

	/**
	 * Passes null algorithm settings, so setMiningAlgorithmSettings falls back to the subclass
	 * default.
	 */
	protected MiningFunctionSettings(
		LogicalDataSpecification lds,
		DataUsageSpecification usageSpec,
		MiningFunction function)
		throws InvalidArgumentException
	{
		this(lds, usageSpec, function, null);
	}

	/**
	 * The logical specification and function are required; a null usage specification is replaced
	 * by an empty one, which leaves every attribute active by default. The function is set before
	 * the algorithm settings because setMiningAlgorithmSettings reads m_miningFunction to pick an
	 * algorithm name when no settings exist.
	 */
	protected MiningFunctionSettings(
		LogicalDataSpecification lds,
		DataUsageSpecification usageSpec,
		MiningFunction function,
		MiningAlgorithmSettings algorithmSettings)
		throws InvalidArgumentException
	{
		if (lds == null || function == null)
		{
			Object args[] = new Object[1];

			// When both arguments are null, only the logical specification is named in the error.
			if (lds == null)
			{
				args[0] = new String("LogicalDataSpecification lds");
			}
			else
			{
				args[0] = new String("MiningFunction function");
			}

			throw new InvalidArgumentException(Integer.parseInt("41001"), args);
		}

		m_logicalDataSpec = lds;

		if (usageSpec == null)
		{
			setDataUsageSpecification(new DataUsageSpecification());
		}
		else
		{
			setDataUsageSpecification(usageSpec);
		}

		setMiningFunction(function);
		setMiningAlgorithmSettings(algorithmSettings);
	}

	/**
	* Public Methods
	*/
	public synchronized LogicalDataSpecification getLogicalDataSpecification()
	{
		return m_logicalDataSpec;
	}

	public synchronized DataUsageSpecification getDataUsageSpecification()
	{
		return m_usageSpecification;
	}

	/**
	 * Chooses the algorithm name before storing the settings: the argument is used first, then the
	 * subclass default; when both are null and the function is association rules, the name becomes
	 * the a-priori algorithm and m_algorithmSettings stays null.
	 */
	public synchronized void setMiningAlgorithmSettings(
		MiningAlgorithmSettings algorithmSettings)
	{
		MiningAlgorithm algorithm = null;

		if (algorithmSettings == null)
		{
			algorithmSettings = getDefaultAlgorithmSettings();
		}

		if (algorithmSettings == null)
			if (MiningFunction.associationRules
				.getEnum()
				.equals(m_miningFunction.getEnum()))
			{
				algorithm = MiningAlgorithm.aPrioriAssociationRules;
			}
			else
			{
				algorithm = algorithmSettings.getMiningAlgorithm();
			}
		else
			algorithm = algorithmSettings.getMiningAlgorithm();

		// The only exception here comes from a null algorithm, and it is dropped, so the previous
		// algorithm name stays in place.
		try
		{
			setMiningAlgorithmName(algorithm);
		}
		catch (InvalidArgumentException iae)
		{
		}

		m_algorithmSettings = algorithmSettings;
	}

	public synchronized MiningAlgorithmSettings getMiningAlgorithmSettings()
	{
		return m_algorithmSettings;
	}

	public synchronized String getMiningAlgorithmName()
	{
		return m_algorithmName;
	}

	/**
	 * Accepts only a name equal, case-sensitively by compareTo, to one of the nine algorithm enum
	 * strings listed below; any other name throws with the rejected name and the accepted names
	 * joined by slashes, and the stored name stays unchanged.
	 */
	public void setMiningAlgorithmName(String name) throws InvalidArgumentException
	{
		if (name == null)
		{
			Object[] args = { "name" };

			throw new InvalidArgumentException(Integer.parseInt("41001"), args);
		}
		else if (
			name.compareTo(MiningAlgorithm.adaptiveBayesNetwork.getEnum()) != 0
				&& name.compareTo(MiningAlgorithm.aPrioriAssociationRules.getEnum()) != 0
				&& name.compareTo(MiningAlgorithm.combinationAdaptiveBayesNetwork.getEnum())
					!= 0
				&& name.compareTo(MiningAlgorithm.combinationNaiveBayes.getEnum()) != 0
				&& name.compareTo(MiningAlgorithm.kMeans.getEnum()) != 0
				&& name.compareTo(MiningAlgorithm.modelSeeker.getEnum()) != 0
				&& name.compareTo(MiningAlgorithm.naiveBayes.getEnum()) != 0
				&& name.compareTo(MiningAlgorithm.oCluster.getEnum()) != 0
				&& name.compareTo(MiningAlgorithm.predictorVariance.getEnum()) != 0)
		{
			Object[] args = new Object[2];
			args[0] = new String(name);
			StringBuffer sbf = new StringBuffer();
			// Lists the accepted names in the same order as the check above, so the message shows
			// the whole allowed set.
			sbf
				.append(MiningAlgorithm.adaptiveBayesNetwork.getEnum())
				.append("/")
				.append(MiningAlgorithm.aPrioriAssociationRules.getEnum())
				.append("/")
				.append(
					MiningAlgorithm
						.combinationAdaptiveBayesNetwork
						.getEnum())
				.append("/")
				.append(MiningAlgorithm.combinationNaiveBayes.getEnum())
				.append("/")
				.append(MiningAlgorithm.kMeans.getEnum())
				.append("/")
				.append(MiningAlgorithm.modelSeeker.getEnum())
				.append("/")
				.append(MiningAlgorithm.naiveBayes.getEnum())
				.append("/")
				.append(MiningAlgorithm.oCluster.getEnum())
				.append("/")
				.append(MiningAlgorithm.predictorVariance.getEnum());
			args[1] = new String(sbf.toString());
			throw new InvalidArgumentException(Integer.parseInt("41202"), args);
		}
		else
		{
			m_algorithmName = new String(name);
		}
	}

	/**
	 * Takes the algorithm itself, so no list check is needed; only a null algorithm is refused.
	 */
	protected void setMiningAlgorithmName(MiningAlgorithm algorithm)
		throws InvalidArgumentException
	{
		if (algorithm == null)
		{
			Object[] args = { "MiningAlgorithm algorithm" };

			throw new InvalidArgumentException(Integer.parseInt("41001"), args);
		}

		m_algorithmName = new String(algorithm.getEnum());
	}

	public synchronized void setMiningFunction(MiningFunction function)
	{
		m_miningFunction = function;
	}

	public synchronized MiningFunction getMiningFunction()
	{
		return m_miningFunction;
	}

	public synchronized String getName()
	{
		return m_name;
	}

	public synchronized void setDataUsageSpecification(DataUsageSpecification newUsageSpec)
	{
		m_usageSpecification = newUsageSpec;
	}

	/**
	 * Reads explicit usage entries only: an attribute with no entry is never supplementary.
	 * Returns null when none match.
	 */
	public synchronized MiningAttribute[] getSupplementalAttributes()
	{
		return getMiningAttributesFromDUS(AttributeUsage.supplementary, null);
	}

	/**
	 * Like the supplementary query, this sees only attributes whose entry says target; null when
	 * there are none.
	 */
	protected synchronized MiningAttribute[] getTargetAttributesInternal()
	{
		return getMiningAttributesFromDUS(AttributeUsage.target, null);
	}

	/**
	 * Returns the same list as getActiveAttributesInternal; being static and synchronized, it
	 * locks the class rather than an instance.
	 */
	protected static synchronized MiningAttribute[] getPredictorAttributesInternal(
		LogicalDataSpecification lds,
		DataUsageSpecification usageSpec)
	{
		MiningAttribute[] list = null;

		list = getActiveAttributesInternal(lds, usageSpec);

		return list;
	}

	/**
	 * Each overload hands the table name, and any filters, to the matching LocatableObject helper
	 * and returns the stored settings names.
	 */
	public static String[] listContents(Connection dmsConn) throws SQLException
	{
		return LocatableObject.listContentsInternal(dmsConn, MFS_TABLE_NAME);
	}

	public static String[] listContents(
		Connection dmsConn,
		MiningFunction searchFunction,
		MiningAlgorithm searchAlgorithm)
		throws SQLException
	{
		// Both search values must be non-null, since their enum strings are read before the call.
		return LocatableObject.listContentsInternal(
			dmsConn,
			MFS_TABLE_NAME,
			searchFunction.getEnum(),
			searchAlgorithm.getEnum());
	}

	public static String[] listContents(
		Connection dmsConn,
		Date creationTimestampFrom,
		Date creationTimestampTo)
		throws SQLException
	{
		return LocatableObject.listContentsInternal(
			dmsConn,
			MFS_TABLE_NAME,
			creationTimestampFrom,
			creationTimestampTo);
	}

	public static String[] listContents(
		Connection dmsConn,
		MiningFunction searchFunction,
		MiningAlgorithm searchAlgorithm,
		Date creationTimestampFrom,
		Date creationTimestampTo)
		throws SQLException
	{
		return LocatableObject.listContentsInternal(
			dmsConn,
			MFS_TABLE_NAME,
			searchFunction.getEnum(),
			searchAlgorithm.getEnum(),
			creationTimestampFrom,
			creationTimestampTo);
	}

	public void setValidateBeforeStore(boolean validate)
	{
		validateBeforeStore = validate;
	}

	public boolean getValidateBeforeStore()
	{
		return validateBeforeStore;
	}

	/**
	 * Checks the arguments and the name with checkChar64, optionally validates, then writes one
	 * row holding the user, the current time, the function, the algorithm name and the serialized
	 * object.
	 */
	public void store(Connection dmsConn, String settingsName)
		throws
			SQLException,
			IOException,
			InvalidArgumentException,
			MiningObjectException,
			ODMException
	{
		if (dmsConn == null || settingsName == null)
		{
			Object args[] = new Object[1];

			if (dmsConn == null)
			{
				args[0] = new String("oracle.dmt.odm.Connection dmsConn");
			}
			else
			{
				args[0] = new String("String settingsName");
			}

			throw new InvalidArgumentException(Integer.parseInt("41001"), args);
		}

		// A name that fails this check throws before anything is validated or written.
		MiningObject.getStringCheck().checkChar64(settingsName, "settingsName");

		if (validateBeforeStore == true)
		{
			validate(m_algorithmName);
		}

		// Assigned before serialize, so the stored object carries its name, and readObject returns
		// early when it is restored; the name stays set even if the write below fails.
		m_name = new String(settingsName);

		// Values follow the column order of tableSpec: name, user, creation time, function,
		// algorithm, serialized object, six in all to match numColumns.
		storeInternal(
			dmsConn,
			new Object[] {
				settingsName,
				dmsConn.getUser(),
				new java.util
					.Date(),
				m_miningFunction.getEnum(),
				m_algorithmName,
				serialize()});
	}

	/**
	 * Lenient variant: null arguments, a name failing checkChar64, or any exception while reading
	 * give null instead of an exception; read failures are traced first.
	 */
	public static MiningFunctionSettings restore(
		java.sql.Connection jdbcConn,
		String settingsName)
		throws SQLException
	{
		if (jdbcConn == null || settingsName == null)
		{
			return null;
		}

		try
		{
			MiningObject.getStringCheck().checkChar64(settingsName, "settingsName");
		}
		catch (ODMException odme)
		{
			return null;
		}

		try
		{
			MiningFunctionSettings mfs =
				(MiningFunctionSettings) LocatableObject.restoreInternal(
					jdbcConn,
					MFS_TABLE_NAME,
					settingsName);
			// Fills in the name for an object that was serialized without one, so getName reports
			// the key it was found under.
			if (mfs.m_name == null)
			{
				mfs.m_name = settingsName;
			}
			return mfs;
		}
		catch (Exception e)
		{
			MiningObject.Trace(
				jdbcConn,
				"Inside MiningFunctionSettings restore: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Strict variant: null arguments and bad names throw here, then it delegates to the JDBC
	 * variant, which may still return null.
	 */
	public static MiningFunctionSettings restore(
		Connection dmsConn,
		String settingsName)
		throws SQLException, InvalidArgumentException, ODMException
	{
		if (dmsConn == null || settingsName == null)
		{
			Object args[] = new Object[1];

			if (dmsConn == null)
			{
				args[0] = new String("Connection dmsConn");
			}
			else
			{
				args[0] = new String("String settingsName");
			}

			throw new InvalidArgumentException(Integer.parseInt("41001"), args);
		}

		MiningObject.getStringCheck().checkChar64(settingsName, "settingsName");

		return restore(dmsConn.getDBConnection(), settingsName);
	}

	/**
	 * Applies the same argument and name checks as store before deleting the row named
	 * settingsName.
	 */
	public static void remove(Connection dmsConn, String settingsName)
		throws
			SQLException,
			MiningObjectException,
			InvalidArgumentException,
			ODMException
	{
		if (dmsConn == null || settingsName == null)
		{
			Object args[] = new Object[1];

			if (dmsConn == null)
			{
				args[0] = new String("Connection dmsConn");
			}
			else
			{
				args[0] = new String("String settingsName");
			}

			throw new InvalidArgumentException(Integer.parseInt("41001"), args);
		}

		MiningObject.getStringCheck().checkChar64(settingsName, "settingsName");

		LocatableObject.removeInternal(dmsConn, MFS_TABLE_NAME, settingsName);
	}

	/**
	 * Works in two passes, so an unknown name throws before any entry changes. The first pass
	 * looks up every name and builds a list of entries, with a parallel list of "1"/"0" markers
	 * for entries created here. The second pass sets the usage and adds the new entries. Example
	 * with new usage inactive: A has an active entry and B has none; A's entry becomes inactive
	 * and B gets a new inactive entry. With new usage active, B is left without an entry, since it
	 * is already active.
	 */
	public synchronized void adjustAttributeUsage(
		String[] attributesList,
		AttributeUsage newAttrUsage)
		throws InvalidArgumentException
	{
		MiningAttribute attr = null;
		DataUsageEntry due = null;
		Vector dues = null;
		Vector alNotExist = null;
		boolean isActive = false;

		if (newAttrUsage == null || attributesList == null)
		{
			Object args[] = new Object[1];

			if (newAttrUsage == null)
			{
				args[0] = new String("AttributeUsage newAttrUsage");
			}
			else
			{
				args[0] = new String("String[] attributesList");
			}

			throw new InvalidArgumentException(Integer.parseInt("41001"), args);
		}

		// Only attribute importance and classification accept the "target" usage.
		if (MiningFunction.attributeImportance.isEqual(m_miningFunction)
			|| MiningFunction.classification.isEqual(m_miningFunction))
		{
			// OK
		}
		else if (AttributeUsage.target.isEqual(newAttrUsage))
		{
			throw new InvalidArgumentException(Integer.parseInt("41504"));	// Cannot set attribute usage to "target"
		}

		if (AttributeUsage.active.isEqual(newAttrUsage))
		{
			isActive = true;
		}

		dues = new Vector();

		alNotExist = new Vector();

		// First pass: collects and checks, but changes nothing.
		for (int i = 0; i < attributesList.length; i++)
		{
			attr = m_logicalDataSpec.getMiningAttribute(attributesList[i]);
			if (attr == null)
			{
				Object args[] = new Object[2];

				args[0] = new String("attribute name");
				args[1] = new String(attributesList[i]);

				throw new InvalidArgumentException(Integer.parseInt("41709"), args);
			}

			due = m_usageSpecification.getDataUsageEntry(attributesList[i]);

			if (due == null && isActive == false)
			{
				// an attribute without an entry gets a new one for a non-active usage
				due = new DataUsageEntry(attr, newAttrUsage);
				// Marks an entry created here, so the second pass adds it to the usage
				// specification; existing entries are already held there.
				alNotExist.add(new String("1"));
			}
			else
			{
				alNotExist.add(new String("0"));
			}
			dues.addElement(due);
		}

		// Second pass: the lists were built in step, so index i refers to the same attribute in
		// both.
		for (int i = 0; i < dues.size(); i++)
		{
			due = (DataUsageEntry) dues.elementAt(i);
			if (due == null)
			{
				// an attribute without an entry is already active
				continue;
			}
			if (!newAttrUsage.isEqual(due.getUsage()))
			{
				due.setUsage(newAttrUsage);
			}
			if (Integer.parseInt((String) alNotExist.elementAt(i)) == 1)
			{
				m_usageSpecification.addUsageEntry(due);
			}
		}
	}

	/**
	 * Uses the same two passes as adjustAttributeUsage. An attribute with no entry gets a new
	 * active entry carrying the new status, which keeps its default active usage while recording
	 * the status. Unknown names throw before any change.
	 */
	public synchronized void adjustDataPreparationStatus(
		String[] attributesList,
		DataPreparationStatus newPreparationStatus)
		throws InvalidArgumentException
	{
		MiningAttribute attr = null;
		DataUsageEntry due = null;
		Vector dues = null;
		Vector alNotExist = null;

		if (newPreparationStatus == null || attributesList == null)
		{
			Object args[] = new Object[1];

			if (newPreparationStatus == null)
			{
				args[0] = new String("DataPreparationStatus newPreparationStatus");
			}
			else
			{
				args[0] = new String("String[] attributesList");
			}

			throw new InvalidArgumentException(Integer.parseInt("41001"), args);
		}

		dues = new Vector();

		alNotExist = new Vector();

		for (int i = 0; i < attributesList.length; i++)
		{
			attr = m_logicalDataSpec.getMiningAttribute(attributesList[i]);
			if (attr == null)
			{
				Object args[] = new Object[2];

				args[0] = new String("attribute name");
				args[1] = new String(attributesList[i]);

				throw new InvalidArgumentException(Integer.parseInt("41709"), args);
			}

			due = m_usageSpecification.getDataUsageEntry(attributesList[i]);

			if (due == null)
			{
				if (MiningFunction.attributeImportance.isEqual(m_miningFunction)
					|| MiningFunction.classification.isEqual(m_miningFunction))
				{
					due = new DataUsageEntry(attr, AttributeUsage.active, newPreparationStatus);
				}
				else
				{
					due = new DataUsageEntry(attr, AttributeUsage.active, newPreparationStatus);
				}
				alNotExist.add(new String("1"));
			}
			else
			{
				alNotExist.add(new String("0"));
			}

			dues.addElement(due);
		}

		// Every element is non-null here, because a missing entry was replaced with a new one in
		// the first pass.
		for (int i = 0; i < dues.size(); i++)
		{
			due = (DataUsageEntry) dues.elementAt(i);
			if (!newPreparationStatus.isEqual(due.getDataPreparationStatus()))
			{
				due.setPreparationStatus(newPreparationStatus);
			}
			if (Integer.parseInt((String) alNotExist.elementAt(i)) == 1)
			{
				m_usageSpecification.addUsageEntry(due);
			}
		}
	}

	/**
	 * Turns a usage adjustment into at most two calls of the AttributeUsage variant: one for the
	 * listed attributes and, for the only variants, one for every other attribute. Example with
	 * attributes A, B, C and target T: activateOnly [A] makes A active and B, C inactive;
	 * inactivateOnly [A] makes A inactive and B, C active; activate or inactivate [A] changes only
	 * A. T is left alone.
	 */
	public synchronized void adjustAttributeUsage(
		String[] attributesList,
		UsageAdjustment newAttrUsage)
		throws InvalidArgumentException, MiningObjectException
	{
		String[] attributesListStr = null;
		MiningAttribute[] allAttrs = null;
		MiningAttribute[] exceptAttrs = null;
		MiningAttribute[] targetAttrs = null;
		Vector veExcepts = null;
		Vector veAllOther = null;
		String attributeName = null;

		if (newAttrUsage == null || attributesList == null)
		{
			Object args[] = new Object[1];

			if (newAttrUsage == null)
			{
				args[0] = new String("UsageAdjustment newAttrUsage");
			}
			else
			{
				args[0] = new String("String[] attributesList");
			}

			throw new InvalidArgumentException(Integer.parseInt("41001"), args);
		}

		allAttrs = m_logicalDataSpec.getMiningAttributes();
		if (allAttrs == null)
		{
			throw new MiningObjectException(Integer.parseInt("41901"));
		}

		veExcepts = new Vector();
		// validate input
		for (int i = 0; i < attributesList.length; i++)
		{
			attributeName = new String(attributesList[i]);
			if (veExcepts.contains(attributeName) == true)
			{
				throw new MiningObjectException(
					Integer.parseInt("41005"),
					new String[] { attributeName });
			}
			else
			{
				veExcepts.addElement(attributeName);
			}
		}

		// handle each case
		veAllOther = new Vector();
		// Only the only variants touch the remaining attributes; for activate and inactivate,
		// veAllOther stays empty.
		if (UsageAdjustment.activateOnly.isEqual(newAttrUsage) == true
			|| UsageAdjustment.inactivateOnly.isEqual(newAttrUsage) == true)
		{
			targetAttrs = getTargetAttributesInternal();
			for (int i = 0; i < allAttrs.length; i++)
			{
				attributeName = new String(allAttrs[i].getName());
				// now veExcepts contain user input
				if (veExcepts.contains(attributeName) == false)
				{
					// skip the target attribute from the usage specification
					if (targetAttrs != null)
					{
						// Only the first target attribute is excluded, compared without regard to
						// case; if there are more targets, the others get the opposite usage as
						// well.
						if (targetAttrs[0].getName().compareToIgnoreCase(attributeName)
							!= 0)
						{
							veAllOther.addElement(allAttrs[i]);
						}
					}
					else
					{
						veAllOther.addElement(allAttrs[i]);
					}
				}
			}

		}

		attributesListStr = null;

		// attributesListStr stays null when there is nothing to adjust besides the listed names,
		// so the second call below is skipped.
		if (veAllOther.size() > 0)
		{
			exceptAttrs = getMiningAttributes(veAllOther);
			attributesListStr = new String[exceptAttrs.length];
			for (int i = 0; i < exceptAttrs.length; i++)
			{
				attributesListStr[i] = exceptAttrs[i].getName();
			}
		}

		boolean isCat = false;
		AttributeUsage listedAttrsUsage = AttributeUsage.active;
		// Predictors of classification and attribute importance are active attributes, as the
		// readers of the usage specification take them.
		if (MiningFunction.attributeImportance.isEqual(m_miningFunction)
			|| MiningFunction.classification.isEqual(m_miningFunction))
		{
			isCat = true;
		}

		AttributeUsage otherAttrsUsage = AttributeUsage.inactive;
		// For the inactivating adjustments the roles swap: listed attributes become inactive and
		// the rest become active.
		if (UsageAdjustment.inactivateOnly.isEqual(newAttrUsage)
			|| UsageAdjustment.inactivate.isEqual(newAttrUsage))
		{
			listedAttrsUsage = AttributeUsage.inactive;
			if (isCat == true)
			{
				otherAttrsUsage = AttributeUsage.active;
			}
			else
			{
				otherAttrsUsage = AttributeUsage.active;
			}
		}

		// Neither usage passed here is target, so the target restriction in the called method
		// never fires; the listed names are applied first and the remaining attributes second.
		adjustAttributeUsage(attributesList, listedAttrsUsage);
		if (attributesListStr != null)
		{
			adjustAttributeUsage(attributesListStr, otherAttrsUsage);
		}
	}

	/**
	 * Sets every logical attribute to active, including attributes whose entry says target;
	 * attributes without an entry stay without one, which already means active.
	 */
	public void activateAll() throws MiningObjectException
	{
		String[] attrNameList = null;
		MiningAttribute[] attrList = null;

		attrList = m_logicalDataSpec.getMiningAttributes();
		if (attrList == null)
		{
			throw new MiningObjectException(Integer.parseInt("41901"));
		}

		attrNameList = new String[attrList.length];

		for (int i = 0; i < attrList.length; i++)
		{
			attrNameList[i] = attrList[i].getName();
		}

		// Names come from the logical specification and the usage is active, so the name and
		// target checks that could throw do not apply here.
		try
		{
			adjustAttributeUsage(attrNameList, AttributeUsage.active);
		}
		catch (InvalidArgumentException iae)
		{
		}
	}

	/**
	* Protected Methods
	*/
	protected String getTableName()
	{
		return MFS_TABLE_NAME;
	}

	/**
	 * Checks run in order: the logical attributes exist, a usage specification exists, any target
	 * is neither float nor numerical, and classification has exactly one target. With no usage
	 * entries the rest is skipped. Otherwise each entry must refer to the very same attribute
	 * object held by the logical specification, names must not repeat, at least one attribute must
	 * be active, and discretized predictors must have an int data type.
	 */
	protected synchronized void validate(String algName) throws MiningObjectException
	{
		boolean isClassification = false;

		isClassification = m_miningFunction.isEqual(MiningFunction.classification);

		MiningAttribute[] attributes = null;
		attributes = m_logicalDataSpec.getMiningAttributes();
		if (attributes == null)
		{
			throw new MiningObjectException(Integer.parseInt("41901"));
		}

		if (m_usageSpecification == null)
		{
			throw new MiningObjectException(
				Integer.parseInt("41900"),
				new String[] { "DataUsageSpecificaion" });
		}

		// Check for target attributes - there should be only one
		int targetAttrCounter = countTargetAttributes();

		if (isClassification)
		{
			if (targetAttrCounter != 1)
			{
				throw new MiningObjectException(Integer.parseInt("41903"));
			}
		}


		MiningAttribute attribute = null;
		MiningAttribute dueAttribute = null;
		DataUsageEntry[] dues = m_usageSpecification.getDataUsageEntries();

		if (dues == null)
		{
			return;
		}

		// Hash table with attribute names as the key for quick access.
		Hashtable names2entries = new Hashtable();

		for (int i = 0; i < dues.length; i++)
		{
			// Validate that all of the attributes in the data usage specification
			// match the attributes in the logical data specification.
			dueAttribute = dues[i].getAttribute();
			attribute = m_logicalDataSpec.getMiningAttribute(dueAttribute.getName());
			// The comparison is by identity: an entry built from a separate but equal attribute
			// object also fails.
			if (attribute == null || attribute != dueAttribute)
			{
				throw new MiningObjectException(
					Integer.parseInt("41910"),
					new Object[] { new String(dueAttribute.getName()) });
			}

			// Make sure there are no duplicate attributes in the data usage specification.
			if (names2entries.get(dueAttribute.getName()) != null)
			{
				throw new MiningObjectException(
					Integer.parseInt("41902"),
					new Object[] { dueAttribute.getName()});
			}
			else
			{
				names2entries.put(dueAttribute.getName(), dues[i]);
			}
		}

		// Only emptiness matters here, so the scan stops at the first active attribute.
		if (getActiveAttributesQuickly(m_logicalDataSpec, m_usageSpecification, true).size() == 0)
		{
			throw new MiningObjectException(Integer.parseInt("41904"), new String[] {getMiningFunction().getEnum()});
		}

		// Discretized predictor attributes must be categorical integers
		MiningAttribute[] predictorAttributes = null;
		MiningAttribute predictorAttribute = null;
		DataUsageEntry predictorDue = null;
		// Both branches give the same list, since the predictor query delegates to the active
		// query.
		if (isClassification)
			predictorAttributes =
				getPredictorAttributesInternal(m_logicalDataSpec, m_usageSpecification);
		else
			predictorAttributes =
				getActiveAttributesInternal(m_logicalDataSpec, m_usageSpecification);

		if (predictorAttributes == null)
		{
			return;
		}

		for (int i = 0; i < predictorAttributes.length; i++)
		{
			predictorAttribute = predictorAttributes[i];

			predictorDue = m_usageSpecification.getDataUsageEntry(predictorAttribute.getName());
			if (predictorDue != null
				&& predictorDue.getDataPreparationStatus().isEqual(
					DataPreparationStatus.discretized))
			{
				// Validate the attribute type
				oracle.dmt.odm.Enum enumAttrType = predictorAttribute.getAttributeType();
				boolean clusterCheck = false;
				// Clustering settings skip the categorical requirement, but they still need the
				// int data type checked next.
				if (this instanceof ClusteringFunctionSettings)
					clusterCheck = true;

				if (clusterCheck == false
					&& enumAttrType.isEqual(AttributeType.categorical) == false)
				{
					throw new MiningObjectException(
						Integer.parseInt("41909"),
						new String[] {
							predictorAttribute.getName(),
							enumAttrType.getEnum()});
				}

				// Validate the data type
				oracle.dmt.odm.Enum enumDataType = predictorAttribute.getDataType();
				if (enumDataType.isEqual(DataType.intType) == false)
				{
					throw new MiningObjectException(
						Integer.parseInt("41909"),
						new String[] {
							predictorAttribute.getName(),
							enumDataType.getEnum()});
				}
			}
		}
	}

	/**
	* Private Methods
	*/
	private synchronized MiningAttribute[] checkOverridingDUE(
		MiningAttribute[] attributes,
		DataUsageEntry newDUE)
	{
		Vector vFilteredAttrs = new Vector();
		MiningAttribute[] filteredAttributes = null;
		DataUsageEntry due = null;

		for (int i = 0; i < attributes.length; i++)
		{
			due =
				m_usageSpecification.getDataUsageEntry(attributes[i].getName());

			if (due == null)
			{
				if (newDUE != null
					&& newDUE.getUsage().isEqual(AttributeUsage.active))
				{
					vFilteredAttrs.addElement(attributes[i]);
				}
			}
			else
			{
				if (due.getUsage().isEqual(AttributeUsage.active))
				{
					vFilteredAttrs.addElement(attributes[i]);
				}
			}
		}

		if (vFilteredAttrs.size() == 0)
		{
			filteredAttributes = null;
		}
		else
		{
			filteredAttributes = getMiningAttributes(vFilteredAttrs);
		}

		return filteredAttributes;
	}

	/**
	 * True when another entry, one not equal to newEntry, is for an equal attribute; an entry
	 * never counts as a duplicate of itself.
	 */
	private synchronized boolean isDuplicateEntry(DataUsageEntry newEntry)
	{
		MiningAttribute attribute = null;
		DataUsageEntry[] dues = m_usageSpecification.getDataUsageEntries();

		for (int i = 0; i < dues.length; i++)
		{
			attribute = dues[i].getAttribute();

			if (newEntry.getAttribute().equals(attribute)
				&& !newEntry.equals(dues[i]))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Counts target entries and throws if a target has a float data type or a numerical attribute
	 * type; the data type is tested first, so an attribute failing both checks reports its data
	 * type.
	 */
	private synchronized int countTargetAttributes() throws MiningObjectException
	{
		int targetAttrCounter = 0;
		MiningAttribute[] tMiningAttributes = getTargetAttributesInternal();

		if (tMiningAttributes != null)
		{
			targetAttrCounter = tMiningAttributes.length;

			// The target attribute must be categorical.
			for (int i = 0; i < targetAttrCounter; i++)
			{
				oracle.dmt.odm.Enum dataType = null;

				dataType = tMiningAttributes[i].getDataType();
				if (dataType.isEqual(DataType.floatType))
				{
					throw new MiningObjectException(
						Integer.parseInt("41905"),
						new String[] { new String(dataType.getEnum())});
				}

				oracle.dmt.odm.Enum attrType = null;

				attrType = tMiningAttributes[i].getAttributeType();
				if (attrType.isEqual(AttributeType.numerical))
				{
					throw new MiningObjectException(
						Integer.parseInt("41905"),
						new String[] { new String(attrType.getEnum())});
				}
			}
		}

		return targetAttrCounter;
	}

	/**
	 * Converts the derived active set to an array; null when the logical specification has no
	 * attributes or nothing is active.
	 */
	protected static synchronized MiningAttribute[] getActiveAttributesInternal(
		LogicalDataSpecification lds,
		DataUsageSpecification usageSpec)
	{
		MiningAttribute[] list = null;
		Vector v = null;

		v = getActiveAttributesQuickly(lds, usageSpec, false);
		if (v == null || v.size() == 0)
		{
			list = null;
		}
		else
		{
			list = getMiningAttributes(v);
		}
		return list;
	}

	synchronized MiningAttribute[] getActiveAttributesInternal()
	{
		return getActiveAttributesInternal(m_logicalDataSpec, m_usageSpecification);
	}

	/**
	 * For active and unprepared, starts from the derived active set, so attributes without an
	 * entry are kept, and then drops those whose entry has another status. Example: A has no
	 * entry, B is active and discretized, C is active and unprepared; the result is A and C. All
	 * other pairs read the entries only. Both arguments must be non-null.
	 */
	protected synchronized MiningAttribute[] getMiningAttributes(
		AttributeUsage usage,
		DataPreparationStatus prepStatus)
	{
		if (usage.isEqual(AttributeUsage.active)
			&& prepStatus.isEqual(DataPreparationStatus.unprepared))
		{
			MiningAttribute[] attrs =
				getActiveAttributesInternal(m_logicalDataSpec, m_usageSpecification);
			if (attrs == null)
			{
				return null;
			}

			boolean[] exist = new boolean[attrs.length];

			for (int i = 0; i < attrs.length; i++)
			{
				exist[i] = true;
				DataUsageEntry due =
					m_usageSpecification.getDataUsageEntry(attrs[i].getName());

				if (due == null)
					continue;

				if (!usage.isEqual(due.getUsage())
					|| !prepStatus.isEqual(due.getDataPreparationStatus()))
				{
					exist[i] = false;
				}
			}

			Vector v = new Vector();

			for (int i = 0; i < attrs.length; i++)
			{
				if (exist[i])
				{
					v.addElement(attrs[i]);
				}
			}

			// Returns null when no attribute survived the filter.
			return getMiningAttributes(v);
		}

		return getMiningAttributesFromDUS(usage, prepStatus);
	}

	/**
	 * Scans the entries for a matching usage and, when prepStatus is non-null, a matching status.
	 * Matches go into an array as long as the entry list, which is then trimmed to count; null
	 * when nothing matches.
	 */
	private MiningAttribute[] getMiningAttributesFromDUS(
		AttributeUsage usage,
		DataPreparationStatus prepStatus)
	{
		MiningAttribute[] miningAttributes = null;

		DataUsageEntry[] dues = m_usageSpecification.getDataUsageEntries();
		if (dues == null)
		{
			return null;
		}

		int arraySize = dues.length;

		if (arraySize > 0)
		{
			MiningAttribute[] someAttributes = new MiningAttribute[arraySize];
			int count = 0;

			for (int i = 0; i < arraySize; i++)
			{
				DataUsageEntry due = dues[i];

				if (due.getUsage().isEqual(usage))
				{
					if (prepStatus != null)
					{
						if (due
							.getDataPreparationStatus()
							.isEqual(prepStatus))
						{
							someAttributes[count++] = due.getAttribute();
						}
					}
					else
					{
						someAttributes[count++] = due.getAttribute();
					}
				}
			}

			if (count > 0)
			{
				miningAttributes = new MiningAttribute[count];
				System.arraycopy(someAttributes, 0, miningAttributes, 0, count);
			}
		}

		return miningAttributes;
	}

	/**
	 * Narrows the usage and status query to one attribute type; null whether the query found
	 * nothing or the type filter removed everything.
	 */
	protected synchronized MiningAttribute[] getMiningAttributes(
		AttributeUsage usage,
		DataPreparationStatus prepStatus,
		AttributeType attrType)
	{
		MiningAttribute[] list = null;

		MiningAttribute[] attrList = getMiningAttributes(usage, prepStatus);

		if (attrList != null)
		{
			Vector vList = new Vector();

			for (int i = 0; i < attrList.length; i++)
			{
				if (!attrType.isEqual(attrList[i].getAttributeType()))
				{
					continue;
				}

				vList.addElement(attrList[i]);
			}

			if (vList.isEmpty())
			{
				list = null;
			}
			else
			{
				list = getMiningAttributes(vList);
			}
		}
		else
		{
			return null;
		}

		return list;
	}

	/**
	 * Builds the active set from the usage entries, then adds every logical attribute that has no
	 * entry, because a missing entry counts as active. When stopAtFirst is true it returns as soon as
	 * one active attribute is found, so callers may only test the result for emptiness. A null
	 * result means the logical specification has no attributes.
	 */
	private static synchronized Vector getActiveAttributesQuickly(
		LogicalDataSpecification lds,
		DataUsageSpecification dus,
		boolean stopAtFirst)
	{
		MiningAttribute[] mAttrs = null;
		mAttrs = lds.getMiningAttributes();
		if (mAttrs == null)
		{
			return null;
		}

		DataUsageEntry[] dues = null;
		if (dus != null)
		{
			dues = dus.getDataUsageEntries();
		}

		DataUsageEntry due = null;
		Vector actAttrs = new Vector();
		Hashtable names2entries = new Hashtable();

		// For each name the first entry wins. A nested outer attribute passes its entry to nested
		// names that have none, and those are active when the outer entry is. A nested name whose
		// earlier entry is not active adds the outer attribute once if the outer entry is active.
		if (dues != null)
		{
			for (int i = 0; i < dues.length; i++)
			{
				MiningAttribute outerMa = dues[i].getAttribute();
				due = (DataUsageEntry) names2entries.get(outerMa.getName());
				if (due == null)
				{
					names2entries.put(outerMa.getName(), dues[i]);
					if (outerMa.isNested() == true)
					{
						MiningAttribute[] nestedAttrs =
							outerMa.getNestedAttributes();
						for (int j = 0; j < nestedAttrs.length; j++)
						{
							due =
								(DataUsageEntry) names2entries.get(
									nestedAttrs[j].getName());
							if (due == null)
							{
								// nested attributes take the entry of the outer attribute
								names2entries.put(
									nestedAttrs[j].getName(),
									dues[i]);
								if (dues[i].getUsage().isEqual(
									AttributeUsage.active))
								{
									actAttrs.addElement(nestedAttrs[j]);
									if (stopAtFirst)
									{
										return actAttrs;
									}
								}
							}
							else
							{
								// outer is active
								if (due
									.getUsage()
									.isEqual(AttributeUsage.active)
									== false
									&& dues[i].getUsage().isEqual(
										AttributeUsage.active))
								{
									if (actAttrs.contains(outerMa) == false)
									{
										actAttrs.addElement(outerMa);
										if (stopAtFirst)
										{
											return actAttrs;
										}
									}
								}
							}
						}
					}
					else if (dues[i].getUsage().isEqual(AttributeUsage.active))
					{
						actAttrs.addElement(outerMa);
						if (stopAtFirst)
						{
							return actAttrs;
						}
					}
				}
				else
				{
					// A later entry for a name already seen: if the first was not active and this
					// one is, the attribute is added. Example: entries A inactive then A active
					// put A in the set; A active then A inactive put it in once, from the first.
					if (due.getUsage().isEqual(AttributeUsage.active) == false
						&& dues[i].getUsage().isEqual(AttributeUsage.active))
					{
						if (actAttrs.contains(outerMa) == false)
						{
							actAttrs.addElement(outerMa);
							if (stopAtFirst)
							{
								return actAttrs;
							}
						}
					}
				}
			}
		}

		// attributes without an entry count as active
		for (int i = 0; i < mAttrs.length; i++)
		{
			due = (DataUsageEntry) names2entries.get(mAttrs[i].getName());
			if (due == null)
			{
				actAttrs.addElement(mAttrs[i]);
				if (stopAtFirst)
				{
					return actAttrs;
				}
			}
		}

		return actAttrs;
	}

	/**
	 * Copies the vector into a typed array; an empty vector gives null, and an element that is not
	 * a MiningAttribute makes arraycopy throw ArrayStoreException.
	 */
	protected static synchronized MiningAttribute[] getMiningAttributes(Vector vAttributes)
	{
		MiningAttribute[] attributes = null;

		Object[] objs = vAttributes.toArray();
		int arraySize = objs.length;

		if (arraySize == 0)
		{
			return null;
		}

		attributes = new MiningAttribute[arraySize];

		System.arraycopy(objs, 0, attributes, 0, arraySize);

		return attributes;
	}

	/**
	 * Supplies the create statement for the settings table.
	 */
	protected String getTableSpec()
	{
		return tableSpec;
	}

	/**
	 * Matches the six columns in tableSpec and the six values store passes.
	 */
	private static int numColumns = 6;
	private static String tableSpec =
		"CREATE TABLE ODM_MINING_FUNCTION_SETTINGS ( NAME VARCHAR2(64), USER_NAME VARCHAR2(30), CREATION_TIMESTAMP DATE, FUNCTION_NAME VARCHAR2(64), ALGORITHM_NAME VARCHAR2(64), SERIALIZED_OBJECT BLOB, CONSTRAINT MINING_FUNCTION_SETTINGS_PK PRIMARY KEY (NAME))";

	/**
	 * Builds a new logical specification from the physical one and adjusts the target: a
	 * transactional source makes it a categorical int, and a non-transactional one turns float
	 * into int and applies newTargetAttrType. Other sources leave it as it is. The usage
	 * specification is created active with dpsStatus and the target name. For discretized data,
	 * each predictor must be int or float; float becomes int and all become categorical. mfsObject
	 * must already have its function.
	 */
	protected static void prepareMFS(
		Connection conn,
		MiningFunctionSettings mfsObject,
		PhysicalDataSpecification pds,
		String sTargetAttrName,
		AttributeType newTargetAttrType,
		DataPreparationStatus dpsStatus)
		throws
			SQLException,
			InvalidArgumentException,
			MiningObjectException,
			ODMException
	{
		if (sTargetAttrName == null)
		{
			Object[] args = { "String sTargetAttrName" };

			throw new InvalidArgumentException(Integer.parseInt("41001"), args);
		}

		if (mfsObject == null)
		{
			Object[] args = { "MiningFunctionSettings mfsObject" };

			throw new MiningObjectException(Integer.parseInt("41001"), args);
		}

		MiningObject.getStringCheck().checkSchemaObjectName(
			sTargetAttrName,
			"sTargetAttrName");

		// adjust the target attribute type to the data source
		LogicalDataSpecification lds = LogicalDataSpecification.create(conn, pds);
		// The target must exist in the freshly built logical specification, not in the one
		// mfsObject held before.
		MiningAttribute mattr = lds.getMiningAttribute(sTargetAttrName);
		if (mattr == null)
		{
			Object args[] = new Object[2];

			args[0] = new String("attribute name");
			args[1] = new String(sTargetAttrName);

			throw new InvalidArgumentException(Integer.parseInt("41709"), args);
		}

		if (pds instanceof TransactionalDataSpecification)
		{
			mattr.setAttributeType(AttributeType.categorical);
			mattr.setDataType(DataType.intType);
		}
		else if (pds instanceof NonTransactionalDataSpecification)
		{
			oracle.dmt.odm.Enum defaultTargetType = mattr.getDataType();
			if (defaultTargetType.isEqual(DataType.floatType))
			{
				mattr.setDataType(DataType.intType);
			}
			mattr.setAttributeType(newTargetAttrType);
		}

		DataUsageSpecification dus =
			DataUsageSpecification.create(
				lds,
				AttributeUsage.active,
				dpsStatus,
				sTargetAttrName);

		// check the whole attr list
		if (dpsStatus.isEqual(DataPreparationStatus.discretized) == true)
		{
			boolean isClassification = false;

			isClassification = mfsObject.m_miningFunction.isEqual(MiningFunction.classification);

			MiningAttribute[] attrsList = null;
			if (isClassification)
				attrsList = getPredictorAttributesInternal(lds, dus);
			else
				attrsList = getActiveAttributesInternal(lds, dus);
			// No predictors at all is an error here, since there would be nothing to discretize.
			if (attrsList == null)
			{
				throw new MiningObjectException(Integer.parseInt("41901"));
			}

			oracle.dmt.odm.Enum enumDataType = null;
			// Example: a float attribute becomes an int and categorical; an int only becomes
			// categorical; any other data type throws, leaving mfsObject as it was.
			for (int i = 0; i < attrsList.length; i++)
			{
				// force all active to categorical and change type
				enumDataType = attrsList[i].getDataType();
				if (true == enumDataType.isEqual(DataType.floatType))
				{
					attrsList[i].setDataType(DataType.intType);
				}
				else if (false == enumDataType.isEqual(DataType.intType))
				{
					throw new MiningObjectException(
						Integer.parseInt("41909"),
						new String[] {
							attrsList[i].getName(),
							enumDataType.getEnum()});
				}

				attrsList[i].setAttributeType(AttributeType.categorical);
			}
		}

		// Installed last, so any exception above leaves mfsObject with its previous
		// specifications.
		mfsObject.m_logicalDataSpec = lds;
		mfsObject.setDataUsageSpecification(dus);
	}

	/**
	 * Same as the target variant, but with no target: every attribute starts active with
	 * dpsStatus. A null mfsObject or an empty predictor list throws the code used for missing
	 * arguments, with no argument text.
	 */
	protected static void prepareMFS(
		Connection conn,
		MiningFunctionSettings mfsObject,
		PhysicalDataSpecification pds,
		DataPreparationStatus dpsStatus)
		throws
			SQLException,
			InvalidArgumentException,
			MiningObjectException,
			ODMException
	{
		if (mfsObject == null)
		{
			throw new MiningObjectException(Integer.parseInt("41001"));
		}

		LogicalDataSpecification lds = LogicalDataSpecification.create(conn, pds);
		DataUsageSpecification dus =
			DataUsageSpecification.create(lds, AttributeUsage.active, dpsStatus);

		if (dpsStatus.isEqual(DataPreparationStatus.discretized) == true)
		{
			// check the whole attr list
			boolean isClassification = false;

			isClassification = mfsObject.m_miningFunction.isEqual(MiningFunction.classification);

			MiningAttribute[] attrsList = null;
			if (isClassification)
				attrsList = getPredictorAttributesInternal(lds, dus);
			else
				attrsList = getActiveAttributesInternal(lds, dus);
			if (attrsList == null)
			{
				throw new MiningObjectException(Integer.parseInt("41001"));
			}

			oracle.dmt.odm.Enum enumDataType = null;
			for (int i = 0; i < attrsList.length; i++)
			{
				// force all active to categorical and change type
				enumDataType = attrsList[i].getDataType();
				if (true == enumDataType.isEqual(DataType.floatType))
				{
					attrsList[i].setDataType(DataType.intType);
				}
				else if (false == enumDataType.isEqual(DataType.intType))
				{
					throw new MiningObjectException(
						Integer.parseInt("41909"),
						new String[] {
							attrsList[i].getName(),
							enumDataType.getEnum()});
				}

				attrsList[i].setAttributeType(AttributeType.categorical);
			}
		}

		mfsObject.m_logicalDataSpec = lds;
		mfsObject.setDataUsageSpecification(dus);
	}

	/**
	 * Always needs at least one predictor, even when the data is not discretized. For each
	 * predictor it applies the discretized float-to-int rule and then the name lists, matched
	 * case-sensitively. A name in both the categorical and numerical lists ends up numerical,
	 * since that list is applied second, and sIntNames applies only to unprepared data. Example,
	 * unprepared: float A in sIntNames and sCatNames becomes an int and categorical. Listed names
	 * that are not predictors are ignored.
	 */
	protected static void prepareMFS(
		Connection conn,
		MiningFunctionSettings mfsObject,
		PhysicalDataSpecification pds,
		DataPreparationStatus dpsStatus,
		String[] sCatNames,
		String[] sNumNames,
		String[] sIntNames)
		throws
			SQLException,
			InvalidArgumentException,
			MiningObjectException,
			ODMException
	{
		if (mfsObject == null)
		{
			throw new MiningObjectException(Integer.parseInt("41001"));
		}

		LogicalDataSpecification lds = LogicalDataSpecification.create(conn, pds);
		DataUsageSpecification dus =
			DataUsageSpecification.create(lds, AttributeUsage.active, dpsStatus);

		boolean isClassification = false;

		isClassification = mfsObject.m_miningFunction.isEqual(MiningFunction.classification);

		MiningAttribute[] attrsList = null;
		if (isClassification)
			attrsList = getPredictorAttributesInternal(lds, dus);
		else
			attrsList = getActiveAttributesInternal(lds, dus);
		if (attrsList == null)
		{
			throw new MiningObjectException(Integer.parseInt("41001"));
		}

		oracle.dmt.odm.Enum enumDataType = null;
		for (int i = 0; i < attrsList.length; i++)
		{
			// for discretized data, change float to int data type
			enumDataType = attrsList[i].getDataType();
			if (dpsStatus.isEqual(DataPreparationStatus.discretized) == true)	// can change
			{
				if (true == enumDataType.isEqual(DataType.floatType))
				{
					attrsList[i].setDataType(DataType.intType);
				}
				else if (false == enumDataType.isEqual(DataType.intType))
				{
					throw new MiningObjectException(
						Integer.parseInt("41909"),
						new String[] {
							attrsList[i].getName(),
							enumDataType.getEnum()});
				}
			}

			// check name list and change data type
			String attrName = attrsList[i].getName();

			if (sCatNames != null)
			{
				for (int j = 0; j < sCatNames.length; j++)
				{
					if (0 == attrName.compareTo(sCatNames[j]))
					{
						attrsList[i].setAttributeType(AttributeType.categorical);
						break;
					}
				}
			}

			if (sNumNames != null)
			{
				for (int j = 0; j < sNumNames.length; j++)
				{
					if (0 == attrName.compareTo(sNumNames[j]))
					{
						attrsList[i].setAttributeType(AttributeType.numerical);
						break;
					}
				}
			}

			if (dpsStatus.isEqual(DataPreparationStatus.unprepared) == true)	// can change
			{
				if (sIntNames != null)
				{
					for (int j = 0; j < sIntNames.length; j++)
					{
						if (0 == attrName.compareTo(sIntNames[j]))
						{
							attrsList[i].setDataType(DataType.intType);
							break;
						}
					}
				}
			}

		}

		mfsObject.m_logicalDataSpec = lds;
		mfsObject.setDataUsageSpecification(dus);
	}

	/**
	 * Used by setMiningAlgorithmSettings when null settings are passed; it may return null, which
	 * leaves the algorithm name to the association-rules fallback.
	 */
	protected abstract MiningAlgorithmSettings getDefaultAlgorithmSettings();

	/**
	 * After default deserialization, an object with a name is returned unchanged; store always
	 * sets the name before serializing. An unnamed object gets an empty usage specification if it
	 * had none, and attributes without an entry get an active, discretized entry. Active and
	 * predictor entries are switched to discretized, while target, inactive and supplementary
	 * entries keep their status.
	 */
	private void readObject(ObjectInputStream reader)
		throws IOException, ClassNotFoundException
	{
		reader.defaultReadObject();

		if (m_name != null)	// stored under a name, nothing to adjust
		{
			return;
		}

		// An InvalidArgumentException from creating or adding an entry ends the loop at that
		// attribute, and the earlier changes stay.
		try
		{
			if (m_usageSpecification == null)
			{
				setDataUsageSpecification(new DataUsageSpecification());
			}

			MiningAttribute[] attributes = null;
			DataUsageEntry due = null;
			attributes = m_logicalDataSpec.getMiningAttributes();
			for (int i = 0; i < attributes.length; i++)
			{
				due =
					m_usageSpecification.getDataUsageEntry(
						attributes[i].getName());
				if (due == null)
				{ // set unspecified attribute to active
					DataUsageEntry defaultEntry =
						new DataUsageEntry(
							attributes[i],
							AttributeUsage.active,
							DataPreparationStatus.discretized);
					m_usageSpecification.addUsageEntry(defaultEntry);
				}
				else
				{
					// AttributeUsage
					if (AttributeUsage.target.isEqual(due.getUsage()) == false)
					{
						if (AttributeUsage.active.isEqual(due.getUsage()))
						{
							due.setPreparationStatus(DataPreparationStatus.discretized);
						}
						else if (AttributeUsage.predictor.isEqual(due.getUsage()))
						{
							due.setPreparationStatus(DataPreparationStatus.discretized);
						}
						else if (
							AttributeUsage.inactive.isEqual(due.getUsage())
								|| AttributeUsage.supplementary.isEqual(due.getUsage()))
						{
							; // leave attribute usage
						}
					}
				}
			}
		}
		catch (InvalidArgumentException iae)
		{
		}
	}
};
