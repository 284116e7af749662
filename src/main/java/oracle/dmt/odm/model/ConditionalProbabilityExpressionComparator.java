package oracle.dmt.odm.model;

import java.util.Comparator;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.data.MiningAttribute;

/**
 * Orders the conditional probability expressions of a network feature so that the expressions
 * under the same conditions come together: first by their antecedents (fewer antecedents first,
 * then attribute by attribute, by name and by the display name of the value), then by the
 * consequent attribute name and finally by the display name of the consequent value. Names are
 * compared ignoring case; a missing name or value comes before any other.
 *
 * @see NetworkFeature
 * @see ConditionalProbabilityExpression
 */
public class ConditionalProbabilityExpressionComparator implements Comparator
{
    /**
     * Creates the comparator.
     */
    public ConditionalProbabilityExpressionComparator()
    {
    }

    /**
     * Compares two conditional probability expressions.
     * @param o1 The first ConditionalProbabilityExpression.
     * @param o2 The second ConditionalProbabilityExpression.
     * @return A negative number, zero or a positive number as the first expression comes before,
     *   together with or after the second.
     */
    public int compare(Object o1, Object o2)
    {
        ConditionalProbabilityExpression cpe1 = (ConditionalProbabilityExpression)o1;
        ConditionalProbabilityExpression cpe2 = (ConditionalProbabilityExpression)o2;

        // A null antecedent array counts as zero antecedents. It sorts with empty arrays, before
        // any expression with one antecedent. The lengths are never negative, so n1 - n2 cannot
        // overflow.
        MiningAttribute[] ante1 = cpe1.getAntecedentMiningAttribute();
        MiningAttribute[] ante2 = cpe2.getAntecedentMiningAttribute();
        int n1 = (ante1 == null) ? 0 : ante1.length;
        int n2 = (ante2 == null) ? 0 : ante2.length;
        if (n1 != n2)
            return n1 - n2;
        // Antecedents are compared pairwise by array position. The same conditions listed in a
        // different order can therefore compare unequal.
        for (int i = 0; i < n1; i++)
        {
            int result = compareTerm(cpe1, ante1[i], cpe2, ante2[i]);
            if (result != 0)
                return result;
        }
        // The consequent is reached only when every antecedent ties. Two expressions that differ
        // only in the case of their names compare as 0.
        return compareTerm(cpe1, cpe1.getConsequentMiningAttribute(),
                           cpe2, cpe2.getConsequentMiningAttribute());
    }

    /**
     * Compares one attribute of each expression by its name, then by the display name of its
     * value in that expression.
     */
    private static int compareTerm(ConditionalProbabilityExpression cpe1, MiningAttribute ma1,
                                   ConditionalProbabilityExpression cpe2, MiningAttribute ma2)
    {
        // Names decide first. The value is compared only when the names tie, e.g. AGE before COLOR
        // whatever their values.
        int result = compareText((ma1 == null) ? null : ma1.getName(),
                                 (ma2 == null) ? null : ma2.getName());
        if (result != 0)
            return result;
        // Each value is looked up in its own expression, since the same attribute can take
        // different values in the two.
        Category value1 = (ma1 == null) ? null : cpe1.getMiningAttributeValue(ma1);
        Category value2 = (ma2 == null) ? null : cpe2.getMiningAttributeValue(ma2);
        return compareText((value1 == null) ? null : value1.getDisplayName(),
                           (value2 == null) ? null : value2.getDisplayName());
    }

    /**
     * Compares two texts ignoring case; null comes first.
     */
    private static int compareText(String s1, String s2)
    {
        // A null text sorts before any text, and two nulls tie. The result is -1, 0 or 1 here,
        // else the result of compareToIgnoreCase.
        if (s1 == null)
            return (s2 == null) ? 0 : -1;
        if (s2 == null)
            return 1;
        return s1.compareToIgnoreCase(s2);
    }
}
