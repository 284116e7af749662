package oracle.dmt.odm.result;

import java.sql.Timestamp;

import oracle.dmt.odm.MiningAlgorithm;

//**************************************************************************
//**************************************************************************
/**
 * Model Seeker result.
 * There's very little here to do with this ModelSeekerResultEntry class, 
 *  but it is included to represent an entry in the MS Result array 
 *
 */
public class ModelSeekerResultEntry extends MiningResult
{
	/**
	 * DDL for ODM_MS_RESULT_ENTRY. The rows are read by ModelSeekerResult.buildEntries, which
	 * builds instances through the package-private constructor.
	 */
	private static final String tableSpec = "CREATE TABLE ODM_MS_RESULT_ENTRY  (ID NUMBER NOT NULL ,RESULT_SEQUENCE NUMBER ,MODEL_SEEKER_RESULT_ID NUMBER ,START_TIMESTAMP DATE ,END_TIMESTAMP DATE ,MODEL_NAME VARCHAR2(30) ,BUILD_DURATION NUMBER ,ALGORITHM_NAME VARCHAR2(64) ,TEST_RESULT_NAME VARCHAR2(30) ,LIFT_RESULT_NAME VARCHAR2(30) ,MINING_FUNCTION_SETTINGS_NAME VARCHAR2(30) ,FIGURE_OF_MERIT NUMBER);";
	private static final String RESULT_TABLE_NAME = "ODM_MS_RESULT_ENTRY";

	private String m_modelName;                    // ODM_MS_RESULT_ENTRY.MODEL_NAME
	private MiningAlgorithm m_algorithmType;       // ODM_MS_RESULT_ENTRY.ALGORITHM_NAME
	private long m_buildDuration;                  // ODM_MS_RESULT_ENTRY.BUILD_DURATION

	private String m_testResultName;               // ODM_MS_RESULT_ENTRY.TEST_RESULT_NAME
	private String m_liftResultName;
	private String m_CFSName;
	private float m_figureOfMerit;

	/////////////////////////////////////////////////////////////////////////// 
	// Protected interface.
	///////////////////////////////////////////////////////////////////////////

	/**
	 *  returns the tabel specification
	 */
	protected String getTableSpec() {
		return tableSpec;
	}
	
	/**
	 * returns the table name, i.e. "ODM_MS_RESULT_ENTRY"
	 */
	protected String getTableName() {
		return RESULT_TABLE_NAME;
	}

	protected ModelSeekerResultEntry()
	{
		// Leaves every field at its default. The populated state comes only from the
		// package-private constructor.
		return;
	}

	/**
	 * Model Seeker Result Entry. Stores the DB info for single entry: a model name, model type, a reference to the mining function,
	 * and timestamps
	 */
	ModelSeekerResultEntry(String sModelName, String sModelType, Timestamp timeStart, Timestamp timeEnd, long buildDuration, 
			           String testResultName, String liftResultName, String CFSName, float figureOfMerit)
	{
		m_modelName = sModelName;
		// The ALGORITHM_NAME string is stored as a MiningAlgorithm, so getModelType returns that
		// object and not the raw column text.
		m_algorithmType = MiningAlgorithm.getInstance(sModelType);
		m_buildDuration = buildDuration;
		m_testResultName = testResultName;
		m_liftResultName = liftResultName;
		m_CFSName = CFSName;
		m_figureOfMerit = figureOfMerit;

		// An entry has no name, input data or model of its own. It is identified by its position
		// in the parent result's array.
		this.setName(null);
		this.setCompletionTimestamp(timeEnd);
		this.setStartingTimestamp(timeStart);
		this.setInputMiningData(null);
		this.setMiningModel(null);
	}

	public String getModelName()
	{
		return m_modelName;
	}

	public MiningAlgorithm getModelType()
	{
		return m_algorithmType;
	}
	
	public String getTestResultName()
	{
		return m_testResultName;
	}
	
	public String getComputeLiftResultName()
	{
		return m_liftResultName;
	}
	
	public String getClassificationFunctionSettingsName()
	{
		// Holds the MINING_FUNCTION_SETTINGS_NAME column of the entry row.
		return m_CFSName;
	}

	public float getFigureOfMerit()
	{
		return m_figureOfMerit;
	}
	
	/**
	 * Value exactly as read from BUILD_DURATION. No unit conversion happens here.
	 */
	public long getBuildDuration()
	{
		return m_buildDuration;
	}
	
}
