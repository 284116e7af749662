/*
 * Runs a stored model-import task by name, turning a PMML document into a mining model. execute
 * probes the XML column at the task's import location to see whether it holds a Naive Bayes or an
 * association model. It then creates an empty model with the output name and passes it to the
 * matching PMML importer. modelImport_Execute wraps construction, execution and close with status
 * reporting. modelImport_cleanup drops the task's temporary table and removes the output model.
 * Location identifiers go through checkIdentifier before being spliced into SQL, while the XPath
 * and row id are bound parameters.
 */
package oracle.dmt.odm.internal.task;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.dmt.odm.LocationCellAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMConnection;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.ShareUtils;
import oracle.dmt.odm.internal.model.ODMAssociationRulesModel;
import oracle.dmt.odm.internal.model.ODMNaiveBayesModel;
import oracle.dmt.odm.internal.model.PMMLARModelImport;
import oracle.dmt.odm.internal.model.PMMLModelImport;
import oracle.dmt.odm.internal.model.PMMLNBModelImport;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.task.ModelImportTask;
import oracle.jdbc.OracleResultSet;
import oracle.jdbc.driver.OraclePreparedStatement;

public class DMSModelImportTask extends DMSTask {
	private ModelImportTask m_modelImportTask;

	private static String m_moduleID = "oracle.dmt.odm.internal.task.DMSModelImportTask";

	/**
	 * Unlike the export task, nothing is restored here. Every failure, including the cast
	 * failure's own exception, ends up rethrown as a fresh 42209 with the task name and
	 * "ModelImportTask".
	 */
	private DMSModelImportTask(String mtName) throws SQLException, DMSTaskExecutionException {
		super(mtName);

		try {
			try {
				m_modelImportTask = (ModelImportTask) getMiningTask();
			} catch (ClassCastException e) {
				Object[] miningTaskStrings = new Object[2];
				miningTaskStrings[0] = mtName;
				miningTaskStrings[1] = "ModelImportTask";
				ODMException de = new DMSTaskExecutionException(Integer.parseInt("42209"),
						miningTaskStrings);
				setErrorStatus(de.getLocalizedMessage());
				MiningObject.logException(getDBConnection(), m_moduleID, "DMSModelImportTask", de);
				throw de;
			}
		} catch (Exception e) {
			Object[] miningTaskStrings = new Object[2];
			miningTaskStrings[0] = mtName;
			miningTaskStrings[1] = "ModelImportTask";
			DMSTaskExecutionException dte = new DMSTaskExecutionException(Integer.parseInt("42209"), miningTaskStrings);
			setErrorStatus(e.getLocalizedMessage());
			MiningObject.logException(getDBConnection(), m_moduleID, "DMSModelImportTask", (Exception) dte);
			throw dte;
		}
	}

	/**
	 * The return inside the catch still runs finally, so the task is closed on both paths. A
	 * construction failure is swallowed.
	 */
	public static void modelImport_Execute(String taskname) {
		Connection conn = null;

		try {
			DMSModelImportTask modelImportTask = new DMSModelImportTask(taskname);
			try {
				String status = modelImportTask.execute();
				modelImportTask.setSuccessStatus(status);
			} catch (Exception e) {
				conn = modelImportTask.getDBConnection();
				modelImportTask.setErrorStatus(e.getLocalizedMessage());
				MiningObject.logException(conn, m_moduleID, "modelImport_Execute", e);
				return;
			} finally {
				modelImportTask.close();
			}
		} catch (Exception e) {
			// the task could not be created; nothing to report to
		}
	}

	/**
	 * The two steps sit in separate try blocks, so a failed drop is logged and model removal still
	 * runs. The task is restored only to learn its output model name.
	 */
	public static void modelImport_cleanup(String taskname) {
		Connection conn = null;
		int taskID = -1;

		try {
			conn = getODMConnection();
			taskID = ShareUtils.getTaskId(conn, taskname);
			try {
				dropTable(conn, taskID);
			} catch (Exception e) {
				MiningObject.logException(conn, m_moduleID, "modelImport_Cleanup", e);
			}
			try {
				ODMConnection tempConn = new ODMConnection(conn);
				ModelImportTask importTask = (ModelImportTask) ODMMiningTask.restoreInternal(conn, taskname);
				MiningModel.remove(tempConn, importTask.getOutputModelName());
			} catch (Exception e) {
				MiningObject.logException(conn, m_moduleID, "modelImport_Cleanup", e);
			}
		} catch (Exception e) {
			MiningObject.logException(conn, m_moduleID, "modelImport_Cleanup", e);
		}
	}

	public String execute() throws Exception {
		LocationCellAccessData pmmlLocation = null;
		pmmlLocation = m_modelImportTask.getImportModelLocation();
		try {
			String tempModelType = "";
			// With column DOC, schema S and table T this builds "select e.DOC.existsNode(?) as
			// TEMP from S.T e where ROWID=?". TEMP is 1 when the bound XPath matches in that row.
			StringBuffer sb = new StringBuffer("select e.").append(checkIdentifier(pmmlLocation.getColumnName()));
			sb.append(".existsNode(?) as TEMP from ");
			sb.append(checkIdentifier(pmmlLocation.getSchema())).append(".");
			sb.append(checkIdentifier(pmmlLocation.getObjectName()));
			sb.append(" e where ROWID=").append("?");

			java.sql.Connection conn = getDBConnection();
			OraclePreparedStatement tempStmt = (OraclePreparedStatement) conn
					.prepareStatement(sb.toString());

			tempStmt.setString(1, "/PMML/NaiveBayesModel");
			tempStmt.setROWID(2, pmmlLocation.getRowID());
			OracleResultSet tempRs = (OracleResultSet) tempStmt.executeQuery();
			tempRs.next();
			if (tempRs.getInt("TEMP") == 1) {
				tempModelType = "NB";
			} else {
				// Only the XPath is rebound; the ROWID bound earlier stays in place. If neither
				// path matches, tempModelType stays empty and the code reaches the 50702 throw.
				tempStmt.setString(1, "/PMML/AssociationModel");

				tempRs = (OracleResultSet) tempStmt.executeQuery();
				tempRs.next();
				if (tempRs.getInt("TEMP") == 1)
					tempModelType = "AR";
			}
			tempStmt.close();
			PMMLModelImport modelImport = null;
			if (tempModelType.equalsIgnoreCase("NB")) {
				// The new model carries only its name; building the rest is left to the importer.
				ODMNaiveBayesModel miningModel = new ODMNaiveBayesModel();
				miningModel.setModelName(m_modelImportTask.getOutputModelName());
				modelImport = new PMMLNBModelImport(getDBConnection(), miningModel,
						m_modelImportTask.getMiningStandardType(), getTaskID());
				return modelImport.execute(pmmlLocation);
			}
			if (tempModelType.equalsIgnoreCase("AR")) {
				ODMAssociationRulesModel miningModel = new ODMAssociationRulesModel();
				miningModel.setModelName(m_modelImportTask.getOutputModelName());
				modelImport = new PMMLARModelImport(getDBConnection(), miningModel,
						m_modelImportTask.getMiningStandardType(), getTaskID());
				return modelImport.execute(pmmlLocation);
			}

			// This is caught below, so callers see 50701, not 50702.
			throw new DMSTaskExecutionException(Integer.parseInt("50702"));
		} catch (Exception e) {
			// Query, cast and importer failures are all logged and wrapped as 50701 carrying the
			// original message.
			MiningObject.logException(getDBConnection(), m_moduleID, "execute", e);
			Object[] exceptionData = new Object[1];
			exceptionData[0] = e.getLocalizedMessage();
			throw new DMSTaskExecutionException(Integer.parseInt("50701"), exceptionData);
		}
	}

	/**
	 * Accepts two forms and throws SQLException otherwise, including on null or empty input. The
	 * quoted form must be longer than 2 characters, start with a quote whose first closing quote
	 * is the last character, and contain no NUL. For example, "\"My Tab\"" passes, while
	 * "\"a\"b\"" fails because its inner quote at index 2 is not at len-1. The unquoted form must
	 * start with a letter and contain only letters, digits, '_', '$' or '#'. So "SALES_2" passes,
	 * while "2X" and "A-B" fail.
	 */
	private static String checkIdentifier(String name) throws SQLException {
		if (name != null) {
			int len = name.length();
			if (len > 2 && name.charAt(0) == '"' && name.indexOf('"', 1) == len - 1
					&& name.indexOf('\0') < 0) {
				return name;
			}
			if (len > 0 && Character.isLetter(name.charAt(0))) {
				boolean valid = true;
				for (int i = 0; i < len && valid; i++) {
					char c = name.charAt(i);
					valid = Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
				}
				if (valid) {
					return name;
				}
			}
		}
		throw new SQLException("Invalid identifier: " + name);
	}

	/**
	 * Drops the table named by getUniqueTmpTableName(taskID, "ME_"), the same prefix the export
	 * task uses, and commits the drop.
	 */
	private static void dropTable(Connection conn, int taskID) throws Exception {
		Statement stmt = conn.createStatement();
		String tableName = getUniqueTmpTableName(taskID, "ME_");
		stmt.execute(new StringBuffer("drop table ").append(tableName).toString());
		stmt.close();
		conn.commit();
	}
}
