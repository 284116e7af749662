package oracle.dmt.odm.rule;

import java.sql.SQLException;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;

/**
 * A cursor over the rules of a model. The rules are served one at a time, a given number at a
 * time, or all at once; the cursor is closed when it is no longer needed.
 */
public interface MiningRuleSet
{
    /**
     * Gets the number of rules to be returned.
     * @return The number of rules to be returned.
     */
    public int getNumberOfRules();

    /**
     * Gets the next rule.
     * @return The next rule, or null when no rule remains.
     * @throws SQLException if the access to the rule data fails.
     * @throws MiningObjectException if the rules cannot be read.
     * @throws ODMException if any other error takes place.
     */
    public MiningRule getNextRule() throws SQLException, MiningObjectException, ODMException;

    /**
     * Gets all the rules returned as an array.
     * @return All the rules returned.
     * @throws SQLException if the access to the rule data fails.
     * @throws MiningObjectException if the rules cannot be read.
     * @throws ODMException if any other error takes place.
     */
    public MiningRule[] getRules() throws SQLException, MiningObjectException, ODMException;

    /**
     * Gets a given number of the next rules.
     * @param numberOfRules The number of rules to return.
     * @return The next rules, at most numberOfRules of them.
     * @throws SQLException if the access to the rule data fails.
     * @throws InvalidArgumentException if numberOfRules is not valid.
     * @throws MiningObjectException if the rules cannot be read.
     * @throws ODMException if any other error takes place.
     */
    public MiningRule[] getNextRules(int numberOfRules)
        throws SQLException, InvalidArgumentException, MiningObjectException, ODMException;

    /**
     * Closes the rule cursor.
     * @throws SQLException if releasing the rule data fails.
     */
    public void close() throws SQLException;
}
