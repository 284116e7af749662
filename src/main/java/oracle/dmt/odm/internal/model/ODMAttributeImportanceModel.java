/*
 * Fills an attribute importance model with its result table name, settings, algorithm, function,
 * bin tables and a list of importance entries, then stores it. store(Connection) builds a 17-slot
 * array. The first ten slots hold the name, an empty string, two nulls, the function enum, the
 * algorithm name, schema.table, the serialized model and the two bin tables. The eleventh holds
 * the result table and the rest are null. setMiningFunctionSettings must come before
 * store(Connection), which reads settings.
 */
package oracle.dmt.odm.internal.model;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.model.AttributeImportanceEntry;
import oracle.dmt.odm.model.AttributeImportanceModel;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;

public class ODMAttributeImportanceModel extends AttributeImportanceModel
{

    static final long serialVersionUID =  -7218222788193000740L;
    private String MiningDataSchema;
    private String MiningDataTable;

    public ODMAttributeImportanceModel()
    {
    }

    public void setTableName(String m_tableName)
    {
        this.m_tableName = m_tableName;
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

    public void addEntry(AttributeImportanceEntry entry)
        throws InvalidArgumentException
    {
        // Null entries are refused with 41001 naming entry. Others are appended, so entries keep
        // the order of the calls.
        if(entry == null)
            throw new InvalidArgumentException(41001, /* context information */ new Object[] {new String("entry")});
        m_attributeImportanceEntry.addElement(entry);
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
        // Unlike setMiningDataSchema, a null here throws 41001 before assignment, so the old name
        // stays.
        if(s == null)
            throw new InvalidArgumentException(41001, /* context information */ new String[] {
                new String("String text")
            });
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
            throw new InvalidArgumentException(41001, /* context information */ new String[] {
                new String("String text")
            });
        MiningDataTable = new String(s);
    }

    public void store(Connection con)
        throws SQLException, InvalidArgumentException, MiningObjectException
    {
        // With schema S and table T, slot 7 reads S.T. An unset schema gives null.T.
        store(con, new Object[] {
            modelName, "", null, null, settings.getMiningFunction().getEnum(), settings.getMiningAlgorithmName(), MiningDataSchema + "." + MiningDataTable, 
            serialize(), BinNumericTableName, BinCategoricalTableName, m_tableName, null, null, 
            null, null, null, null
        });
    }
}
