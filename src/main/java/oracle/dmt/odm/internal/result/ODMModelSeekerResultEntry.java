/*
 * Gives a model seeker result entry a public constructor and a public store that hands the JDBC
 * connection and argument array unchanged to storeInternal, adding no checks.
 */
package oracle.dmt.odm.internal.result;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.result.ModelSeekerResultEntry;

public class ODMModelSeekerResultEntry extends ModelSeekerResultEntry {

	public ODMModelSeekerResultEntry() {
		super();
	}

	public void store(
		Connection conn, 
		Object[] args) 
		throws SQLException, InvalidArgumentException, MiningObjectException 
	{
		storeInternal(conn, args);
	}
}
