/*
 * Fills a clustering model with record, level, leaf and cluster counts, its root, the names of its
 * prior, conditional probability, rule and cluster tables, and its settings. It then stores the
 * model to the database or restores one by name. store(Connection) packs these values into a
 * 17-slot array and passes it via store(Connection, Object[]) to storeInternal. It reads settings,
 * so setMiningFunctionSettings must come first. restore takes the package's own Connection
 * wrapper, not a JDBC one, so it can log a type mismatch with the wrapped database connection and
 * the locale before throwing.
 */
package oracle.dmt.odm.internal.model;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.model.ClusteringModel;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;

public class ODMClusteringModel extends ClusteringModel
{
	static final long serialVersionUID = -91683213879528450L;
	private String MiningDataSchema;
	private String MiningDataTable;
	
    public void setInputDataRecordCount(int nrows)
    {
        // Counts are stored as given. Nothing here checks them for sign or for agreement with each
        // other.
        m_inputDataRecordCount = nrows;
    }

    public void setNumberOfLevels(int numberOfLevels)
    {
        m_numberOfLevels = numberOfLevels;
    }

    public void setNumberOfLeaves(int numberOfLeaves)
    {
        m_numberOfLeaves = numberOfLeaves;
    }

    public void setNumberOfClusters(int n)
    {
        m_numberOfClusters = n;
    }

    public void setMiningAlgorithm(MiningAlgorithm a)
    {
        algortihm = a;
    }

    public void setMiningFunction(MiningFunction fun)
    {
        function = fun;
    }

    public void setMiningFunctionSettings(MiningFunctionSettings s)
    {
        settings = s;
    }

    public ODMClusteringModel()
    {
    }

    public void setPriorTableName(String m_priorTableName)
    {
        this.m_priorTableName = m_priorTableName;
    }

    public void setCondProbTableName(String m_condProbTableName)
    {
        this.m_condProbTableName = m_condProbTableName;
    }

    public void setRulesTableName(String m_rulesTableName)
    {
       this.m_rulesTableName = m_rulesTableName;
    }

    public void setClusterTableName(String m_clusterTableName)
    {
       this.m_clusterTableName = m_clusterTableName;
    }

    public void setRoot(int m_root)
    {
       this.m_root = m_root;
    }

    public void setBinNumericTableName(String binNumericTableName)
    {
        BinNumericTableName = binNumericTableName;
    }

    public void setBinCategoricalTableName(String binCategoricalTableName)
    {
        BinCategoricalTableName = binCategoricalTableName;
    }

    public void store(Connection con, Object args[])
        throws SQLException, InvalidArgumentException, MiningObjectException
    {
        // Passes the caller's array unchanged. store(Connection) is the path that builds it.
        storeInternal(con, args);
    }

    public void setModelName(String s)
            throws InvalidArgumentException
    {
        // Null throws 41001 before assignment, so the previous name stays.
        if(s == null)
            throw new InvalidArgumentException(41001, new String[]{new String("String text")});
        else
            modelName = new String(s);
    }

    public void setMiningDataSchema(String s)
    {
        MiningDataSchema = s;
    }

    public void setMiningDataTable(String s)
        throws InvalidArgumentException
    {
        if(s == null)
            throw new InvalidArgumentException(41001, new String[]{new String("String text")});
        else
            MiningDataTable = new String(s);
    }


    public void store(Connection con)
        throws SQLException, InvalidArgumentException, MiningObjectException
    {
        // Slots 11 to 14 hold the conditional probability, prior, cluster and rules tables in that
        // order, which differs from the order of the setters. The last three slots are null. Slot
        // 7 joins schema and table with a dot, giving null.T when no schema was set.
        store(con, new Object[] {
                modelName,
                "",
                null,
                null,
                settings.getMiningFunction().getEnum(),
                settings.getMiningAlgorithmName(),
                MiningDataSchema + "." + MiningDataTable,
                serialize(),
                BinNumericTableName,
                BinCategoricalTableName,
                m_condProbTableName,
                m_priorTableName,
                m_clusterTableName,
                m_rulesTableName,
                null,
                null,
                null
        });
    }

	/** Restores the specified ClusteringModel from database into memory */
	static public ClusteringModel restore(oracle.dmt.odm.Connection con, String modelName)
		throws SQLException, MiningObjectException, InvalidArgumentException
	{
		// A null lookup result fails instanceof and takes the error path as well.
		LocatableObject mo = LocatableObject.restoreInternal(con, MiningModel.tableName, modelName);

		if (mo instanceof ClusteringModel) {
			return (ClusteringModel) mo;
		} else {
			Object[] info = { modelName, "ClusteringModel" };
			// Error 41009 carries the name and the expected type. It is logged against the wrapped
			// JDBC connection, under the ClusteringModel module and .restore(), before being
			// thrown.
			MiningObjectException bmoe = new MiningObjectException(41009, info);
			// Log the type mismatch before reporting it to the caller
			MiningObject.logODMException(con.getDBConnection(), "oracle.dmt.odm.model.ClusteringModel", ".restore()",
			                             "41009", bmoe, con.getLocale());
			throw bmoe;
		}
	}
}
