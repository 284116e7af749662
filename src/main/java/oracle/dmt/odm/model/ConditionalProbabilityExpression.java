package oracle.dmt.odm.model;

import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.data.MiningAttribute;

/**
 * Describes a conditional probability expression: a consequent
 * mining attribute, a list of antecedent mining attributes, the
 * <code>Category</code> value of each mining attribute, and the
 * count and probability of the expression.
 */
public class ConditionalProbabilityExpression extends MiningObject
{
    private int       m_count = 0;
    private float     m_probability = 0.0f;
    private MiningAttribute  m_consequentMiningAttribute = null;
    /**
     * Antecedents keep insertion order and may repeat. Nulls are dropped by
     * addAntecedentMiningAttribute.
     */
    private Vector    m_antecedentMiningAttribute = new Vector();
    /**
     * Keyed by MiningAttribute, so lookups depend on that class's equals and hashCode.
     */
    private Hashtable m_maValue = new Hashtable();


    /** 
     * Sets the consequent <code>MiningAttribute</code> .
     */
    protected void  setConsequentMiningAttribute(MiningAttribute ma)
    {
        m_consequentMiningAttribute = ma;
        return;
    }


    /** 
     * Adds an antecedent <code>MiningAttribute</code>; null is ignored.
     */
    protected void  addAntecedentMiningAttribute(MiningAttribute ma)
    {
       if (ma!=null) {
           m_antecedentMiningAttribute.add( ma);
       }
       return;
    }


    /** 
     * Sets the count of the expression.
     */
    protected void  setCount( int count)
    {
        m_count = count;
        return;
    }


    /** 
     * Sets the probability of the expression.
     */
    protected void  setProbability( float prob)
    {
        m_probability = prob;
        return;
    }


    /**
     * Sets the <code>Category</code> related to the <code>MiningAttribute</code>.
     */
    protected void setMiningAttributeValue
                    ( MiningAttribute attribute,
                      Category value)
    {
       // Hashtable rejects null keys and values, so a null attribute or category throws
       // NullPointerException.
       m_maValue.put( attribute, value);
       return;
    }


    /** 
     * Gets the consequent <code>MiningAttribute</code>.
     */
    public MiningAttribute  getConsequentMiningAttribute()
    {
        return  m_consequentMiningAttribute;
    }


    /** 
     * Gets the antecedent <code>MiningAttribute</code>s, or null if there are none.
     */
    public MiningAttribute[]  getAntecedentMiningAttribute()
    {
        int l;
       
        l = m_antecedentMiningAttribute.size();
        if (l>0) {
            // Each call builds a new array in insertion order. The result is null rather than an
            // empty array when there are no antecedents.
            Object[] v = m_antecedentMiningAttribute.toArray();
            MiningAttribute[] m = new MiningAttribute[l];
            System.arraycopy( v,0,m,0, l);
           
            return  m;
        }
        else {
            return null;
        }
    }


    /** 
     * Gets the count of the expression.
     */
    public int getCount()
    {
        return  m_count;
    }


    /** 
     * Gets the probability of the expression.
     */
    public float getProbability()
    {
        return  m_probability;
    }


    /**
     * Gets the <code>Category</code> related to the <code>MiningAttribute</code>.
     */
    public Category getMiningAttributeValue( MiningAttribute attribute)
    {
       // Null when no Category was set for this attribute.
       return  (Category)m_maValue.get( attribute);
    } 
} // ConditionalProbabilityExpression
