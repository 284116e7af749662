package oracle.dmt.odm.rule;

import java.util.Vector;

import oracle.dmt.odm.MiningObject;

/**
 * The antecedent or the consequent of a rule: a set of items together with its support, the
 * fraction of the cases that hold all of the items.
 *
 * @see PredicateRuleComponent
 */
public class RuleComponent extends MiningObject
{
    /**
     * Changing this value stops objects serialized with the present value from being read back.
     */
    static final long serialVersionUID = -4713356870231437406L;

    /**
     * The support of the component.
     */
    protected float m_support = 0.0f;

    /**
     * The items of the component, in the order they were added.
     */
    private Vector m_itemSet = new Vector();

    /**
     * Creates a component.
     * @param support The support of the component.
     * @param itemSet The first items of the component, or null for none.
     */
    public RuleComponent(float support, ItemValue[] itemSet)
    {
        super();
        m_support = support;
        // A null array means no items. The elements are copied into this component's own vector,
        // so later changes to the array slots do not show here. The items themselves are shared.
        if (itemSet != null)
        {
            for (int i = 0; i < itemSet.length; i++)
                m_itemSet.addElement(itemSet[i]);
        }
    }

    /**
     * Adds an item to the component.
     * @param item The item.
     */
    public void addItemSet(ItemValue item)
    {
        m_itemSet.addElement(item);
    }

    /**
     * Returns the text of the component: its items joined with "and".
     * @return The text of the component.
     */
    public String toString()
    {
        // With no items the text is empty, and one item is written without "and".
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < m_itemSet.size(); i++)
        {
            if (i > 0)
                text.append(" and ");
            text.append(m_itemSet.elementAt(i));
        }
        return text.toString();
    }
}
