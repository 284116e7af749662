/*
 * Fills an association rules model with transaction statistics, the names of its item, itemset,
 * rule and antecedent tables, items read from an item table, and its settings. It then stores the
 * model to the database or restores one by name and checks its type. The setters only assign
 * fields and may come in any order. store(Connection) reads settings, so setMiningFunctionSettings
 * must be called first. store(Connection) packs the values into one 17-slot array and passes it
 * through store(Connection, Object[]) to storeInternal.
 */
package oracle.dmt.odm.internal.model;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.model.AssociationRulesModel;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;

public class ODMAssociationRulesModel extends AssociationRulesModel
{
    static final long serialVersionUID = -3740476147469883517L;

	private static String m_module_id = "oracle.dmt.odm.model.AssociationRulesModel";

    protected String m_ItemBinTableName;
    protected String m_ItemSetItemTableName;
    protected String m_ItemSetTableName;
    protected String m_NewRuleTableName;
    private String MiningDataSchema;
    private String MiningDataTable;

	public ODMAssociationRulesModel()
	{}

	public void setItemBinTableName(String itemBinTableName)
	{
		m_ItemBinTableName = itemBinTableName;
	}

	public void setItemSetItemTableName(String itemSetItemTableName)
	{
		m_ItemSetItemTableName = itemSetItemTableName;
	}

	public void setItemSetTableName(String itemSetTableName)
	{
		m_ItemSetTableName = itemSetTableName;
	}

	public void setNewRuleTableName(String newRuleTableName)
	{
		m_NewRuleTableName = newRuleTableName;
	}

    public void setNumberOfTransactions(int numberOfTransactions)
    {
        m_numberOfTransactions = numberOfTransactions;
    }
    public void setMaxNumberOfItemsPerTransaction(int maxNumberOfItemsPerTransaction)
    {
        m_maxNumberOfItemsPerTransaction = maxNumberOfItemsPerTransaction;
    }
    public void setAverageNumberOfItemsPerTransaction(float avgNumberOfItemsPerTransaction)
    {
        m_avgNumberOfItemsPerTransaction = avgNumberOfItemsPerTransaction;
    }
    public void setNumberOfItems(int numberOfItems)
    {
        m_numberOfItems = numberOfItems;
    }
    /**
     * Sets the model's items from its item table, in the order of their ids, each as a category
     * shown as <code>attribute = value</code>.
     *
     * @param con the connection the item table is read over.
     * @param itemTableName the item table (ITEM_ID, ATTRIBUTE_NAME, DISPLAY_NAME, ...).
     * @throws SQLException the item table cannot be read.
     */
    public void setItems(Connection con, String itemTableName) throws SQLException
    {
        // The list is replaced before the query runs, so if reading fails part way it holds only
        // the rows added so far.
        m_items = new Vector();
        Statement stmt = con.createStatement();
        // The table name is joined into the SQL text as given. Ordering by ITEM_ID fixes vector
        // positions: ids read as 7, 3, 5 land at indexes 0, 1, 2 as 3, 5, 7.
        ResultSet rs = stmt.executeQuery("SELECT ATTRIBUTE_NAME, DISPLAY_NAME FROM " + itemTableName
                                         + " ORDER BY ITEM_ID");
        while (rs.next())
            m_items.addElement(new Category(rs.getString(1) + " = " + rs.getString(2)));
        rs.close();
        stmt.close();
    }
    public void setNumberOfRules(int numberOfRules)
    {
        m_numberOfRules = numberOfRules;
    }
    public void setRuleTableName(String ruleTableName)
    {
        m_ruleTableName = ruleTableName;
    }
    public void setAntecedentTableName(String antecedentTableName)
    {
        m_antecedentTableName = antecedentTableName;
    }
    public void setMiningFunctionSettings(MiningFunctionSettings s)
    {
        settings = s;
    }
    public void setMiningAlgorithm(MiningAlgorithm a)
    {
        algortihm = a;
    }
    public void setMiningFunction(MiningFunction fun)
    {
        function = fun;
    }

    public void store(Connection con, Object args[])
        throws SQLException, InvalidArgumentException, MiningObjectException
    {
        storeInternal(con, args);
    }

    public void setBinNumericTableName(String binNumericTableName)
    {
        BinNumericTableName = binNumericTableName;
    }
    public void setBinCategoricalTableName(String binCategoricalTableName)
    {
        BinCategoricalTableName = binCategoricalTableName;
    }
    public void setModelName(String s)
        throws InvalidArgumentException
    {

        // Null is rejected with error 41001 and nothing is stored. Any other text is copied.
        if(s == null)
            throw new InvalidArgumentException(
                /* oracle error number */
                41001,
                /* context information */
                new String[] {new String("String text")});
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
        // Rejects null like setModelName. setMiningDataSchema accepts null, which store then
        // writes as the schema part null.
        if(s == null)
            throw new InvalidArgumentException(
                /* oracle error number */
                41001,
                /* context information */
                new String[] {new String("String text")});
        else
            MiningDataTable = new String(s);
    }


    //store this association rule model in the database
	public void store(Connection con)
    	throws SQLException, InvalidArgumentException, MiningObjectException
	{
			// Slot order is fixed: name, an empty string, two nulls, function enum, algorithm
			// name, schema.table, the serialized model, the two bin tables, then the item bin,
			// itemset item, itemset, new rule, rule and antecedent tables, and a final null. With
			// schema S and table T, slot 7 is S.T. A null settings throws NullPointerException
			// here.
			store(con,
				  new Object[] {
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
					m_ItemBinTableName,
				        m_ItemSetItemTableName,
					m_ItemSetTableName,
					m_NewRuleTableName,
					m_ruleTableName,
					m_antecedentTableName,
					null
				});
	}

	/** Restores the specified AssociationRulesModel from database into memory */
	static public AssociationRulesModel restore(Connection con, String modelName)
		throws SQLException, MiningObjectException, InvalidArgumentException
	{
        // Looks the name up in the mining model table, then checks the type of what comes back.
        LocatableObject mo = LocatableObject.restoreInternal(con, MiningModel.tableName, modelName);

		if (mo instanceof AssociationRulesModel) {
			return (AssociationRulesModel) mo;
		} else {
			// A model of another type, or a null result, which fails instanceof, is reported as
			// 41009 with the name and the expected type.
			Object[] info = { modelName, "AssociationRulesModel" };
			throw new MiningObjectException(41009, /* msgid */ info);
		}
	}
}
