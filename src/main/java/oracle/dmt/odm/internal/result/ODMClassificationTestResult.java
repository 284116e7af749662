/*
 * Exposes a classification test result with a public constructor and a static restore that loads
 * one by name through restoreSql over a JDBC connection.
 */
package oracle.dmt.odm.internal.result;

import java.sql.Connection;

import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.result.ClassificationTestResult;

public class ODMClassificationTestResult extends ClassificationTestResult {
	public ODMClassificationTestResult() {
		super();
	}

	public static ClassificationTestResult restore(Connection dbConn, String name) throws ODMException {
		return restoreSql(dbConn, name);
	}
}
