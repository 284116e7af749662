/*
 * Makes a model seeker result constructible and storable from this package: store passes the JDBC
 * connection and argument array unchanged to the inherited storeInternal.
 */
package oracle.dmt.odm.internal.result;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.result.ModelSeekerResult;

public class ODMModelSeekerResult extends ModelSeekerResult {

	public ODMModelSeekerResult() {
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
