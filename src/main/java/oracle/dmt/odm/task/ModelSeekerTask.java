package oracle.dmt.odm.task;

import java.sql.SQLException;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.Connection;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.internal.StringCheck;

/**
 * <p> This class is used to create a MiningBuildTask that builds one or more
 * models from a build data set and assesses them against a test data set,
 * using Lift calculations with the given number of quantiles, positive target
 * value and weight.
 * 
 * @see MiningTask#getTasks
 * @see MiningTask#getStatus
 * @see MiningTask#getTaskNames
 * @see MiningTask#aggregate
 * @see MiningTask#getExecutionTasks
 * @see MiningBuildTask#execute
 */
public class ModelSeekerTask extends MiningBuildTask {
	/**
	 * Unique class identification number to conform with the Serializable
	 * interface
	 */
	static final long serialVersionUID = 8361850801476779458L;

	/** Type name for this task type */
	private static final String TASK_TYPE = "MODELSEEKER";

	/** Classname for ModelSeekerTask */
	private static final String CLASSNAME = "ModelSeekerTask";

	/** Maximum prefix length defined */
	private static final int MAX_PREFIX_SIZE = 15;

	/**
	 * Creates a MiningBuildTask whose execution results in an undetermined
	 * number of logical MiningModels.
	 * 
	 * @param resultName
	 *            the name of the result of this task
	 * @param prefix
	 *            the prefix for the names of the MiningModels being built
	 * @param buildData
	 *            the view definition of the data to use to build the model(s)
	 * @param testLiftPDS
	 *            the view definition of the data to test the model(s)
	 * @param miningFunctionSettingsName
	 *            the name of the settings object that specifies the mining
	 *            function as well as target and non-target attribute use
	 * @param numberOfQuantilesForLift
	 *            number of bands considered to calculate the Lift value
	 * @param positiveTargetValue
	 *            positive target value
	 * @param weight
	 *            weight value
	 * @throws InvalidArgumentException
	 *             if any of its parameters do not conform to ODM requirements,
	 *             that is, non-null parameters, at least two quantiles, a
	 *             non-negative weight and valid names
	 * @see Category
	 */
	public ModelSeekerTask(String resultName, String prefix,
			PhysicalDataSpecification buildData,
			PhysicalDataSpecification testLiftPDS,
			String miningFunctionSettingsName, int numberOfQuantilesForLift,
			Category positiveTargetValue, float weight)
			throws InvalidArgumentException, ODMException {
		// Java requires this call first, so the superclass receives buildData and
		// miningFunctionSettingsName before the null checks below run.
		super(buildData, miningFunctionSettingsName);

		if (resultName == null) {
			throw new InvalidArgumentException(Integer.parseInt("41001"),
					new String[] { "resultName" });
		}

		if (prefix == null) {
			throw new InvalidArgumentException(Integer.parseInt("41001"),
					new String[] { "prefix" });
		}

		if (buildData == null) {
			throw new InvalidArgumentException(Integer.parseInt("41001"),
					new String[] { "buildData" });
		}

		if (testLiftPDS == null) {
			throw new InvalidArgumentException(Integer.parseInt("41001"),
					new String[] { "testData" });
		}

		if (miningFunctionSettingsName == null) {
			throw new InvalidArgumentException(Integer.parseInt("41001"),
					new String[] { "miningFunctionSettingsName" });
		}

		// At least two quantiles are required, so 1, 0 and negative counts are all rejected.
		if (numberOfQuantilesForLift < 2) {
			throw new InvalidArgumentException(Integer.parseInt("41002"),
					new String[] { "numberOfQuantilesForLift", ">1" });
		}

		if (positiveTargetValue == null) {
			throw new InvalidArgumentException(Integer.parseInt("41001"),
					new String[] { "positiveTargetValue" });
		}

		// A weight of exactly 0.0 is accepted and only negative values are rejected.
		if (weight < 0) {
			throw new InvalidArgumentException(Integer.parseInt("41002"),
					new String[] { "weight", ">=0.0" });
		}
		// The name checks run only after every null check, so none of them receives null.
		StringCheck sc = MiningObject.getStringCheck();

		sc.checkChar64(miningFunctionSettingsName,
				"miningFunctionSettingsName");
		sc.checkChar64(resultName, "resultName");
		// The prefix is capped at MAX_PREFIX_SIZE characters, so a 16-character prefix is
		// rejected. The two names above go through checkChar64 instead.
		StringCheck.checkCharLength(prefix, "prefix", MAX_PREFIX_SIZE);
		// The super constructor used here takes the build data and settings name, not a type, so
		// the type is set separately. This happens only after validation has passed.
		setTaskType(TASK_TYPE);
		this.m_resultName = resultName;
		this.m_prefix = prefix;
		this.m_testLiftPDS = testLiftPDS;
		this.m_numberOfQuantilesForLift = numberOfQuantilesForLift;
		this.m_positiveTargetValue = positiveTargetValue;
		this.m_weight = weight;
	}

	/**
	 * Restores a previously persisted object in its last persisted state.
	 * 
	 * @param conn
	 *            an open connection over which to restore the object
	 * @param name
	 *            the name of the object to restore
	 * @return the restored object
	 * @throws InvalidArgumentException
	 *             if an argument is invalid
	 * @throws MiningTaskException
	 *             if the task state does not allow attempting a restore
	 * @throws SQLException
	 *             if a problem occurs while restoring the object
	 * @throws ODMException
	 *             if the object cannot be restored
	 * @see MiningTask#restore
	 */
	public static MiningBuildTask restore(Connection conn, String name)
			throws InvalidArgumentException, MiningTaskException,
			SQLException, ODMException {
		// The declared return type is MiningBuildTask, so callers must cast to ModelSeekerTask to
		// reach getPrefix, getWeight and the other getters.
		return (MiningBuildTask) MiningTask.restoreInternal(conn, name);
	}

	/**
	 * Returns the Result name of this Execution
	 * 
	 * @return the Result name of this Execution
	 */
	public String getResultName() {
		return this.m_resultName;
	}

	/**
	 * Returns the prefix for all the Model(s)
	 * 
	 * @return the prefix for all the Model(s)
	 */
	public String getPrefix() {
		return this.m_prefix;
	}

	/**
	 * Returns the PhysicalDataSpecification used for Building the Model(s).
	 * Same as getTaskInputData
	 * 
	 * @return the PhysicalDataSpecification used for Building.
	 */
	public PhysicalDataSpecification getBuildPDS() {
		// The build data is held by the superclass and not duplicated in this class.
		return this.getTaskInputData();
	}

	/**
	 * Returns the PhysicalDataSpecification used for Testing the Model(s).
	 * 
	 * @return the PhysicalDataSpecification used for Testing the Model(s).
	 */
	public PhysicalDataSpecification getEvaluatePDS() {
		return this.m_testLiftPDS;
	}

	/**
	 * Returns the numberOfQuantilesForLift value
	 * 
	 * @return the numberOfQuantilesForLift value
	 */
	public int getNumberOfQuantilesForLift() {
		return this.m_numberOfQuantilesForLift;
	}

	/**
	 * Returns the positiveTargetValue value
	 * 
	 * @return the positiveTargetValue value
	 */
	public Category getPositiveTargetValue() {
		return this.m_positiveTargetValue;
	}

	/**
	 * Returns the weight value
	 * 
	 * @return the weight value
	 */
	public float getWeight() {
		return this.m_weight;
	}

	/*************************** Attributes ***************************/

	/** Result name of this task */
	private String m_resultName;

	/** Prefix name used for the Model(s) to be built */
	private String m_prefix;

	/** Physical data specification for test data (precisely for Lift calc) */
	private PhysicalDataSpecification m_testLiftPDS;

	/** Number of bands considered to calculate Lift */
	private int m_numberOfQuantilesForLift;

	/** Positive Target Value */
	private Category m_positiveTargetValue;

	/** Weight value */
	private float m_weight;  

	private boolean m_bBad = false;

	private String m_sParams;

}
