/*
 * Runs a stored model-export mining task by name and writes the model out as PMML. The private
 * constructor loads the task through DMSTask, requires it to be a ModelExportTask and restores its
 * input model. execute then picks a PMML exporter from the model's function and algorithm settings
 * and sends it the task's export location. modelExport_Execute builds, runs and closes the task
 * and records its status. modelExport_cleanup separately drops the task's "ME_" temporary table,
 * whose name is derived from the task id.
 */
package oracle.dmt.odm.internal.task;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.internal.model.ODMMiningModel;
import oracle.dmt.odm.internal.model.PMMLARModelExport;
import oracle.dmt.odm.internal.model.PMMLModelExport;
import oracle.dmt.odm.internal.model.PMMLNBModelExport;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.settings.algorithm.AdaptiveBayesNetworkSettings;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.function.AssociationRulesFunctionSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.settings.function.ClusteringFunctionSettings;
import oracle.dmt.odm.task.ModelExportTask;

public class DMSModelExportTask extends DMSTask {
	private ModelExportTask m_modelExportTask;

	private MiningModel m_miningModel;

	private static String m_moduleID = "oracle.dmt.odm.internal.task.DMSModelExportTask";

	/**
	 * super(mtName) must run first, because getMiningTask, getDBConnection and setErrorStatus all
	 * come from DMSTask. A SQLException from super escapes before any status is set. Inside the
	 * try, every failure sets error status, is logged and leaves as a DMSTaskExecutionException.
	 * Argument and mining-object failures keep their own code and parameters; anything else
	 * becomes 42209 with the task name and "ModelExportTask".
	 */
	private DMSModelExportTask(String mtName) throws SQLException, DMSTaskExecutionException {
		super(mtName);
		m_miningModel = null;

		try {
			try {
				m_modelExportTask = (ModelExportTask) getMiningTask();
			} catch (ClassCastException e) {
				Object[] miningTaskStrings = new Object[2];
				miningTaskStrings[0] = mtName;
				miningTaskStrings[1] = "ModelExportTask";
				// This exception is thrown inside the outer try, so the generic catch below
				// catches it again and rethrows a new 42209 with the same parameters, setting
				// status twice.
				ODMException de = new DMSTaskExecutionException(Integer.parseInt("42209"),
						miningTaskStrings);
				setErrorStatus(de.getLocalizedMessage());
				MiningObject.logException(getDBConnection(), m_moduleID, "DMSModelExportTask", de);
				throw de;
			}
			m_miningModel = ODMMiningModel
					.restore(super.getDBConnection(), m_modelExportTask.getInputModelName());
		} catch (InvalidArgumentException e) {
			setErrorStatus(e.getLocalizedMessage());
			MiningObject.logException(getDBConnection(), m_moduleID, "DMSModelExportTask", e);
			throw (new DMSTaskExecutionException(e.getErrorCode(), e.getParameters()));
		} catch (MiningObjectException e) {
			setErrorStatus(e.getLocalizedMessage());
			MiningObject.logException(getDBConnection(), m_moduleID, "DMSModelExportTask", e);
			throw (new DMSTaskExecutionException(e.getErrorCode(), e.getParameters()));
		} catch (Exception e) {
			Object[] miningTaskStrings = new Object[2];
			miningTaskStrings[0] = mtName;
			miningTaskStrings[1] = "ModelExportTask";
			DMSTaskExecutionException dte = new DMSTaskExecutionException(Integer.parseInt("42209"), miningTaskStrings);
			// The status gets the caught exception's message, while the log records the new
			// wrapper.
			setErrorStatus(e.getLocalizedMessage());
			MiningObject.logException(getDBConnection(), m_moduleID, "DMSModelExportTask", (Exception) dte);
			throw dte;
		}
	}

	/**
	 * Never throws. If construction fails, the outer catch swallows the error, and any status was
	 * already set inside the constructor. The finally block closes the task whether execute
	 * returned or failed. The string execute returns becomes the success status.
	 */
	public static void modelExport_Execute(String taskname) {
		Connection conn = null;

		try {
			DMSModelExportTask modelExportTask = new DMSModelExportTask(taskname);
			try {
				String status = modelExportTask.execute();
				modelExportTask.setSuccessStatus(status);
			} catch (Exception e) {
				conn = modelExportTask.getDBConnection();
				modelExportTask.setErrorStatus(e.getLocalizedMessage());
				MiningObject.logException(conn, m_moduleID, "modelExport_Execute", e);
			} finally {
				modelExportTask.close();
			}
		} catch (Exception e) {
			// the task could not be created; nothing to report to
		}
		return;
	}

	/**
	 * Opens its own connection and resolves the task id from the name. A failed drop is logged and
	 * does not propagate.
	 */
	public static void modelExport_cleanup(String taskname) {
		Connection conn = null;
		int taskID = -1;

		try {
			conn = getODMConnection();
			taskID = ShareUtils.getTaskId(conn, taskname);
			try {
				dropTable(conn, taskID);
			} catch (Exception e) {
				MiningObject.logException(conn, m_moduleID, "modelExport_Cleanup", e);
			}
		} catch (Exception e) {
			MiningObject.logException(conn, m_moduleID, "modelImport_Cleanup", e);
		}
	}

	/**
	 * Routing: a classification model with Naive Bayes settings goes to PMMLNBModelExport,
	 * association rules go to PMMLARModelExport, and any other non-classification function throws
	 * 50702. Every exception, including that 50702, is logged and rethrown as 50700 carrying the
	 * original message.
	 */
	public String execute() throws Exception {
		PMMLModelExport modelExport = null;

		try {
			if (m_miningModel.getMiningFunctionSettings() instanceof ClassificationFunctionSettings) {
				if (m_miningModel.getMiningFunctionSettings().getMiningAlgorithmSettings() instanceof NaiveBayesSettings) {
					modelExport = new PMMLNBModelExport(getDBConnection(), m_miningModel,
							m_modelExportTask.getMiningStandardType(), getTaskID());
				} else {
					if (m_miningModel.getMiningFunctionSettings()
							.getMiningAlgorithmSettings() instanceof AdaptiveBayesNetworkSettings) {
						// no exporter for Adaptive Bayes Network models
					}
				}
			} else {
				if (m_miningModel.getMiningFunctionSettings() instanceof AssociationRulesFunctionSettings) {
					modelExport = new PMMLARModelExport(getDBConnection(), m_miningModel,
							m_modelExportTask.getMiningStandardType(), getTaskID());
				} else {
					if (m_miningModel.getMiningFunctionSettings() instanceof ClusteringFunctionSettings) {
						throw new DMSTaskExecutionException(Integer.parseInt("50702"));
					}

					throw new DMSTaskExecutionException(Integer.parseInt("50702"));
				}
			}
			// Returns whatever the chosen exporter reports for the task's export location.
			return modelExport.execute(m_modelExportTask.getExportModelLocation());
		} catch (Exception e) {
			MiningObject.logException(getDBConnection(), m_moduleID, "execute", e);
			Object[] exceptionData = new Object[1];
			exceptionData[0] = e.getLocalizedMessage();
			throw new DMSTaskExecutionException(Integer.parseInt("50700"), exceptionData);
		}
	}

	/**
	 * The name comes from getUniqueTmpTableName(taskID, "ME_"), and the drop is committed at once.
	 */
	private static void dropTable(Connection conn, int taskID) throws Exception {
		Statement stmt = conn.createStatement();
		String tableName = getUniqueTmpTableName(taskID, "ME_");
		stmt.execute(new StringBuffer("drop table ").append(tableName).toString());
		stmt.close();
		conn.commit();
	}
}
