package oracle.dmt.odm.internal.rule;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.dmt.odm.Connection;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.RuleAnnotationType;
import oracle.dmt.odm.rule.ItemValue;
import oracle.dmt.odm.rule.MiningRule;
import oracle.dmt.odm.rule.MiningRuleSet;
import oracle.dmt.odm.rule.RuleAnnotation;
import oracle.dmt.odm.rule.RuleComponent;

/**
 * Reads association rules from a query whose columns are read by position, so the select list must
 * follow the index constants below. One rule spans several rows. The first row carries the rule's
 * fields and its first antecedent item. Each further row adds one antecedent item, up to the count
 * in column 6.
 */
public class ARMiningRuleCursor implements MiningRuleSet
{
	private static final int  RULE_ID_INDEX               = 1;
	private static final int  CONSEQUENT_ATTRIBUTE_INDEX  = 2;
	private static final int  CONSEQUENT_VALUE_INDEX      = 3;
	private static final int  CONSEQUENT_SUPPORT_INDEX    = 4;
	private static final int  ANTECEDENT_SUPPORT_INDEX    = 5;
	private static final int  NUMBER_OF_ANTECEDENT_INDEX  = 6;
	private static final int  RULE_SUPPORT_INDEX	      = 7;
	private static final int  RULE_CONFIDENCE_INDEX       = 8;
	private static final int  ANTECEDENT_ATTRIBUTE_INDEX  = 9;
	private static final int  ANTECEDENT_VALUE_INDEX      = 10;
	
	private int            m_numberOfRules;
	private int            m_totalRules;
	private int            m_ruleIndex;
	private Statement      m_statement = null;
	private ResultSet      m_ruleSet = null;

	public ARMiningRuleCursor( Connection conn, String sql, int numberOfRules ) 
	throws SQLException, InvalidArgumentException, MiningObjectException
	{
		java.sql.Connection jdbcConn = conn.getDBConnection();
		Statement           stmt1 = jdbcConn.createStatement();
		// The query runs twice because the first pass consumes the forward-only result set just to
		// count rules. The second execution gives a fresh set to read from.
		try
		{
			m_ruleSet = stmt1.executeQuery( sql );
			m_totalRules = countRules();
			m_ruleSet.close();
		}
		finally
		{
			stmt1.close();
		}
		m_statement = jdbcConn.createStatement();
		m_ruleSet = m_statement.executeQuery( sql );
		// The number of rules served is the smaller of the requested and available counts; for
		// example, 10 requested out of 50 gives 10.
		if( m_totalRules > numberOfRules ) 
		{
		    m_numberOfRules = numberOfRules;
		}
		else
		{
		    m_numberOfRules = m_totalRules;
		}
		// countRules advanced m_ruleIndex while counting, so it is reset for the re-executed
		// result set.
		m_ruleIndex     = 0;
	}
	
	/**
	 * Gets the number of rules to be returned.
	 * @return The number of rules to be returned.
	 */
	public int getNumberOfRules()
	{
		return m_numberOfRules;
	}
	
	/**
	 * Gets the next rule from the result set.
	 * @return The next rule from the result set.
	 */
	public MiningRule getNextRule() throws SQLException, MiningObjectException, ODMException
	{
		MiningRule rule  = null;
		// Returns null once the cap is reached, even if rows remain in the result set.
		if (m_ruleIndex == m_numberOfRules)
		{
		    return rule;
		}
		RuleComponent consequentComponent = null;
		RuleComponent antecedentComponent = null;
		try
		{
			if ( m_ruleSet.next() == true)
			{
				int ruleId = m_ruleSet.getInt(RULE_ID_INDEX); 
				int numberOfAntecedent = m_ruleSet.getInt(NUMBER_OF_ANTECEDENT_INDEX);
				float ruleSupport = m_ruleSet.getFloat(RULE_SUPPORT_INDEX);
				float ruleConfidence = m_ruleSet.getFloat(RULE_CONFIDENCE_INDEX);
				
				String consequentAttrName = m_ruleSet.getString(CONSEQUENT_ATTRIBUTE_INDEX);
				float consequentSupport = m_ruleSet.getFloat(CONSEQUENT_SUPPORT_INDEX);
				String consequentAttrValue = m_ruleSet.getString(CONSEQUENT_VALUE_INDEX);
				float antecedentSupport = m_ruleSet.getFloat(ANTECEDENT_SUPPORT_INDEX);
				consequentComponent = new RuleComponent(consequentSupport, null);
				consequentComponent.addItemSet(new ItemValue(consequentAttrName, consequentAttrValue));
				antecedentComponent = new RuleComponent(antecedentSupport, null);
				antecedentComponent.addItemSet(new ItemValue(m_ruleSet.getString(ANTECEDENT_ATTRIBUTE_INDEX), m_ruleSet.getString(ANTECEDENT_VALUE_INDEX)));
				// Starts at 1 because the first antecedent item came from the rule's own row;
				// stops early if the rows run out.
				for( int i = 1; i < numberOfAntecedent && m_ruleSet.next() == true; i++)
				{
					antecedentComponent.addItemSet(new ItemValue(m_ruleSet.getString(ANTECEDENT_ATTRIBUTE_INDEX), m_ruleSet.getString(ANTECEDENT_VALUE_INDEX)));
				}
				m_ruleIndex++;
				rule = new MiningRule(ruleId, ruleSupport, antecedentComponent, consequentComponent);
				rule.addRuleAnnotation( new RuleAnnotation(RuleAnnotationType.confidence, 
									Float.toString(ruleConfidence) ));
			}
			else
			{
			    // The result set ended before the number of rules counted at construction was
			    // reached.
			    throw new MiningObjectException(Integer.parseInt("41707"));
			}
		}
		catch (InvalidArgumentException ix)
		{
			// InvalidArgumentException is rethrown as MiningObjectException, keeping its error
			// code and parameters.
			throw new MiningObjectException(ix.getErrorCode(),
							ix.getParameters() );
		}
		return rule;
	}

	/**
	 * Counts the number of rules in the representation of the model available for the users
	 * to view.
	 * @return The number of rules in the representation of the model available for the users
	 * to view.
	 */
	private int countRules() throws SQLException, MiningObjectException
	{
		// Counts rules rather than rows by skipping each rule's extra antecedent rows.
		int count = 0;
		int numberOfAntecedent = 0;
		while ( m_ruleSet.next() == true )
	    {
		    numberOfAntecedent = m_ruleSet.getInt(NUMBER_OF_ANTECEDENT_INDEX);
		    // skip the remaining antecedent rows of this rule
		    for( int i = 1; i < numberOfAntecedent && m_ruleSet.next() == true; i++)
		    {
		    }
		    m_ruleIndex++;	
		    count++;
		}
		return count;
	}
	/**
	 * Gets all the rules returned as an array.
	 * @return All the rules returned.
	 */
	public MiningRule[] getRules() throws SQLException, MiningObjectException, ODMException
	{
		MiningRule[] rules = null; 
		try
		{
			// Returns null rather than an empty array when no rules remain.
			int numberOfNextRules = m_numberOfRules - m_ruleIndex;
			if (numberOfNextRules > 0)
			{
	                    rules = getNextRules(numberOfNextRules);
			}
		}
		catch( InvalidArgumentException iax )
		{
			throw new MiningObjectException(Integer.parseInt("41708"));
		}
		return rules;
	}
	
	/**
	 * Skips one whole rule, including its antecedent rows, without building it. Throws if no rule
	 * remains.
	 */
	private void moveCursor() throws SQLException, MiningObjectException 
	{
	    if ( m_ruleSet.next() == true)
	    {
		int numberOfAntecedent = m_ruleSet.getInt(NUMBER_OF_ANTECEDENT_INDEX);
		// skip the remaining antecedent rows of this rule
		for( int i = 1; i < numberOfAntecedent && m_ruleSet.next() == true; i++)
		{
		}
		m_ruleIndex++;	
	    }
	    else 
	    {
		throw new MiningObjectException(Integer.parseInt("41708"));
	    }
	}
	
	/**
	 * Closes the rule cursor.
	 */
	public void close() throws SQLException 
	{
		m_ruleSet.close();
		m_statement.close();
	}
	
	/**
	 * Finalizer to ensure the rule cursor stream is closed.
	 */
	public void finalize() throws SQLException
	{
		close();
	}
	
	/**
	* Get a given number of rules from the result set.
	* @ param numberOfRules is the number of rules to return.
	* @ return the given number of rules from the result set.
	*/
	public MiningRule[] getNextRules(int numberOfRules)
	throws SQLException, InvalidArgumentException, MiningObjectException, ODMException
	{
		// A count of zero or less is rejected before the cursor moves.
		if ( numberOfRules <= 0)
		{
			throw new InvalidArgumentException(Integer.parseInt("41706")); 
		}
		int numberOfNextRules = m_numberOfRules - m_ruleIndex;
		if( numberOfNextRules == 0)
		{
			return null;
		}
		// Asking for more rules than remain returns only the remainder; for example, 3 left and 10
		// asked gives 3.
		if ( numberOfRules < numberOfNextRules)
		{
			numberOfNextRules = numberOfRules;
		}
		MiningRule[] rules = new MiningRule[numberOfNextRules];
		for ( int i = 0; i < numberOfNextRules; i++)
		{
			rules[i] = getNextRule();
		}
		return rules;
	}
	
}
