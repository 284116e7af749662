/*
 * Fills an adaptive Bayes network model with values produced elsewhere: the names of its
 * conditions, priors, parent-child, node, value, cost matrix, timing and bin tables, its counts,
 * and its settings, algorithm and function. The setters only assign inherited fields, so they can
 * be called in any order. store passes the caller's argument array to storeInternal unchanged. No
 * overload here builds that array, so the caller fixes its layout.
 */
package oracle.dmt.odm.internal.model;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.model.AdaptiveBayesNetworkModel;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;

public class ODMAdaptiveBayesNetworkModel extends AdaptiveBayesNetworkModel
{
    static final long serialVersionUID = 2450909277558982241L;

    public ODMAdaptiveBayesNetworkModel()
    {
    }

    public void setConditionsTableName(String m_conditionsTableName)
    {
        // new String copies the text. A null name makes the String constructor throw
        // NullPointerException, as in the other table setters that copy.
        this.m_conditionsTableName = new String(m_conditionsTableName);
    }

    public void setPriorsTableName(String m_priorsTableName)
    {
        this.m_priorsTableName = new String(m_priorsTableName);
    }

    public void setParentChildTableName(String m_parentChildTableName)
    {
        this.m_parentChildTableName = new String(m_parentChildTableName);
    }

    public void setNodeTableName(String m_nodeTableName)
    {
        this.m_nodeTableName = new String(m_nodeTableName);
    }

    public void setValueTableName(String m_valueTableName)
    {
        this.m_valueTableName = new String(m_valueTableName);
    }

    public void setCostMatrixTableName(String m_costMatrixTableName)
    {
        // A null cost matrix name is skipped, so an earlier name is kept rather than cleared.
        if(m_costMatrixTableName != null)
        {
            this.m_costMatrixTableName = new String(m_costMatrixTableName);
        }
    }

    public void setTimingTableName(String m_timingTableName)
    {
        this.m_timingTableName = new String(m_timingTableName);
    }

    public void setNumberOfConditions(int m_numberOfConditions)
    {
        this.m_numberOfConditions = m_numberOfConditions;
    }

    public void setNumberOfPriors(int m_numberOfPriors)
    {
        this.m_numberOfPriors = m_numberOfPriors;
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

    public void setTargetValueCount(int m_targetValueCount)
    {
        this.m_targetValueCount = m_targetValueCount;
    }

    public void store(Connection con, Object args[])
        throws SQLException, InvalidArgumentException, MiningObjectException
    {
        storeInternal(con, args);
    }

    public void setBinNumericTableName(String binNumericTableName)
    {
        // Stored as given without a copy, so null is accepted here, unlike the copying setters.
        BinNumericTableName = binNumericTableName;
    }

    public void setBinCategoricalTableName(String binCategoricalTableName)
    {
        BinCategoricalTableName = binCategoricalTableName;
    }

    public void setModelName(String s)
    {
        // Null leaves the current model name in place instead of failing.
        if(s != null)
        {
            modelName = new String(s);
        }
    }
}
