package oracle.dmt.odm.internal;

import java.util.Hashtable;

/**
 * Caches one TableInfo per table name for the process, so a table's metadata is read only once.
 */
public class TableInfoManager
{
	/**
	 * TableInfo by table name.
	 */
	private static Hashtable s_tableInfos = new Hashtable();

	/**
	 * @param tableName the name of a table
	 * @return the cached description of the table, or null if there is none
	 */
	public static TableInfo getTableInfo(String tableName)
	{
		// The cache is static, shared by all callers in the process.
		return (TableInfo)s_tableInfos.get(tableName);
	}

	/**
	 * Caches the description of a table; a null description drops the cached one, so the
	 * metadata is read again on next use.
	 *
	 * @param tableName the name of a table
	 * @param tableInfo its description, or null
	 */
	public static void setTableInfo(String tableName, TableInfo tableInfo)
	{
		// Hashtable rejects null values, hence removal for a null description; a null table name
		// throws in either branch.
		if (tableInfo == null)
			s_tableInfos.remove(tableName);
		else
			s_tableInfos.put(tableName, tableInfo);
	}
}
