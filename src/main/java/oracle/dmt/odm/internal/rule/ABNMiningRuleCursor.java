package oracle.dmt.odm.internal.rule;

import java.sql.SQLException;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.rule.MiningRule;
import oracle.dmt.odm.rule.MiningRuleSet;

/**
 * Serves the rules of an Adaptive Bayes Network model. The rules are built beforehand from the
 * model's decision tree, one per leaf, and held in memory, so the cursor only keeps a read
 * position over them.
 */
public class ABNMiningRuleCursor implements MiningRuleSet
{
	private MiningRule[] m_miningRules;
	private int          m_count;
	private int          m_index = 0;

	/**
	 * Creates a cursor over the given rules.
	 * @param rules The rules, or null when the model has none.
	 */
	public ABNMiningRuleCursor( MiningRule[] rules )
	{
		m_miningRules = rules;
		// A null array is treated as zero rules, so the methods below never index it.
		m_count = (rules == null) ? 0 : rules.length;
	}

	/**
	 * Gets the number of rules to be returned.
	 * @return The number of rules to be returned.
	 */
	public int getNumberOfRules()
	{
		return m_count;
	}

	/**
	 * Gets the next rule.
	 * @return The next rule, or null once every rule has been read.
	 */
	public MiningRule getNextRule() throws SQLException, MiningObjectException
	{
		if (m_index < m_count)
		{
			// The position moves past the returned rule. Once every rule has been read, each call
			// returns null.
			return m_miningRules[m_index++];
		}
		return null;
	}

	/**
	 * Gets all the rules returned as an array, regardless of how many have already been read.
	 * @return All the rules, or null when there are none.
	 */
	public MiningRule[] getRules() throws SQLException, MiningObjectException
	{
		// With no rules this returns null rather than an empty array. It never moves the read
		// position.
		if (m_count == 0)
		{
			return null;
		}
		MiningRule[] rules = new MiningRule[m_count];
		// Callers get a copy of the array, so reordering it leaves the cursor unchanged; the rule
		// objects themselves are shared.
		System.arraycopy(m_miningRules, 0, rules, 0, m_count);
		return rules;
	}

	/**
	 * Nothing to release; the rules are held in memory.
	 */
	public void close() throws SQLException
	{
	}

	/**
	 * Get a given number of rules from the current position.
	 * @param numberOfRules is the number of rules to return.
	 * @return the given number of rules, fewer if fewer remain, or null when none remains.
	 */
	public MiningRule[] getNextRules(int numberOfRules)
	throws SQLException, InvalidArgumentException, MiningObjectException
	{
		// A count of zero or less is rejected before the position moves.
		if ( numberOfRules <= 0)
		{
			throw new InvalidArgumentException(Integer.parseInt("41706"));
		}
		// This is the number of rules not yet read. Example: with 10 rules and position 8, asking
		// for 5 returns 2 and moves to 10; the next call returns null.
		int numberOfNextRules = m_count - m_index;
		if( numberOfNextRules == 0)
		{
			return null;
		}
		if ( numberOfRules < numberOfNextRules)
		{
			numberOfNextRules = numberOfRules;
		}
		MiningRule[] rules = new MiningRule[numberOfNextRules];
		System.arraycopy(m_miningRules, m_index, rules, 0, numberOfNextRules);
		// The position advances by the number actually returned, which may be fewer than
		// requested.
		m_index += numberOfNextRules;
		return rules;
	}
}
