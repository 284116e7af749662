package oracle.dmt.odm.model;

import java.util.Collections;
import java.util.Vector;

import oracle.dmt.odm.MiningObject;

/**
 * The NetworkFeature class contains the conditional probability expressions
 * of one of the nodes on a network.
 */
public class NetworkFeature extends MiningObject
{
	private Vector m_condProbExpr = new Vector();


//******************************************************************************

	/**
	 * Returns an empty network feature.
	 */
	protected NetworkFeature()
	{
	}


//******************************************************************************

	/**
	 * Adds a conditional probability expression to this feature.
	 */
	protected void addConditionalProbabilityExpression(ConditionalProbabilityExpression condProb)
	{
		// Duplicates are kept. Order stays as inserted until the next call to the getter sorts the
		// stored vector.
		m_condProbExpr.add(condProb);
	}


//******************************************************************************

	/**
	 * Returns the ConditionalProbabilityExpressions sorted with
	 * ConditionalProbabilityExpressionComparator, or null if there are none.
	 */
	public ConditionalProbabilityExpression[] getConditionalProbabilityExpressions()
	{
		// Stays null when no expressions were added, so callers get null rather than a zero-length
		// array.
		ConditionalProbabilityExpression[] exprArr = null;
		int nCondProb = m_condProbExpr.size();
		if (nCondProb > 0)
		{
			ConditionalProbabilityExpressionComparator comparator = new ConditionalProbabilityExpressionComparator();
			// Sorts the stored vector itself, not a copy, so reading this feature reorders its
			// internal list.
			Collections.sort(m_condProbExpr, comparator);
			Object[] obj = m_condProbExpr.toArray();
			exprArr = new ConditionalProbabilityExpression[nCondProb];
			System.arraycopy(obj, 0, exprArr, 0, nCondProb);
		}
		return exprArr;
	}


}
