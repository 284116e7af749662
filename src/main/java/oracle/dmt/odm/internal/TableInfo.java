package oracle.dmt.odm.internal;

import java.util.Hashtable;

/**
 * The description of one repository table, read once from the table's metadata: its name, its
 * column names in table order, the JDBC type of each column and its primary key column.
 * LocatableObject builds its generic INSERT from it.
 */
public class TableInfo
{
	private String m_tableName = null;

	/**
	 * Column names in table order.
	 */
	private String[] m_columnNames = new String[0];

	/**
	 * JDBC type (java.sql.Types) of each column, by column name.
	 */
	private Hashtable m_sqlTypes = new Hashtable();

	private String m_tablePKName = null;

	/**
	 * Set once the description is complete.
	 */
	private boolean m_initialized = false;

	/**
	 * Creates an empty, uninitialized description.
	 */
	public TableInfo()
	{
	}

	/**
	 * @return the name of the table
	 */
	public String getTableName()
	{
		return m_tableName;
	}

	/**
	 * @param tableName the name of the table
	 */
	public void setTableName(String tableName)
	{
		m_tableName = tableName;
	}

	/**
	 * @param columnNames the column names, in table order
	 */
	public void setColumnNames(String[] columnNames)
	{
		m_columnNames = columnNames;
	}

	/**
	 * @return the number of columns
	 */
	public int getColumnCount()
	{
		// A fresh description has no columns, since the names start as an empty array.
		return m_columnNames.length;
	}

	/**
	 * @param index the position of the column, from 0
	 * @return the name of the column at that position
	 */
	public String getColumnName(int index)
	{
		// Index must be below getColumnCount(), or the array access throws.
		return m_columnNames[index];
	}

	/**
	 * @param columnName the name of a column
	 * @param sqlType the JDBC type of the column (java.sql.Types)
	 */
	public void setSQLType(String columnName, int sqlType)
	{
		// Hashtable takes no null key, so the column name must not be null. The key is case
		// sensitive, unlike the match in getTablePKID.
		m_sqlTypes.put(columnName, new Integer(sqlType));
	}

	/**
	 * @param columnName the name of a column
	 * @return the JDBC type of the column (java.sql.Types), or java.sql.Types.NULL for a name
	 *         that is not a column of the table
	 */
	public int getSQLType(String columnName)
	{
		Integer sqlType = (Integer)m_sqlTypes.get(columnName);
		// A name stored with other case also reads as NULL.
		return (sqlType == null) ? java.sql.Types.NULL : sqlType.intValue();
	}

	/**
	 * @return the name of the primary key column
	 */
	public String getTablePKName()
	{
		return m_tablePKName;
	}

	/**
	 * @param tablePKName the name of the primary key column
	 */
	public void setTablePKName(String tablePKName)
	{
		m_tablePKName = tablePKName;
	}

	/**
	 * SQL names are compared ignoring case.
	 *
	 * @return the position, from 0, of the primary key column among the columns, or -1 if it is
	 *         not one of them
	 */
	public int getTablePKID()
	{
		for (int i = 0; i < m_columnNames.length; i++)
		{
			// equalsIgnoreCase(null) is false, so without a primary key name the result is -1.
			// Columns ID, NAME with key name id give 0.
			if (m_columnNames[i].equalsIgnoreCase(m_tablePKName))
				return i;
		}
		return -1;
	}

	/**
	 * @return true once the description is complete
	 */
	public boolean isInitialized()
	{
		return m_initialized;
	}

	/**
	 * @param initialized whether the description is complete
	 */
	public void setInitialized(boolean initialized)
	{
		m_initialized = initialized;
	}
}
