package oracle.dmt.odm.internal.rule;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.BooleanOperator;
import oracle.dmt.odm.Category;
import oracle.dmt.odm.ComparisonFunction;
import oracle.dmt.odm.Connection;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.rule.CompoundPredicate;
import oracle.dmt.odm.rule.MiningRule;
import oracle.dmt.odm.rule.MiningRuleSet;
import oracle.dmt.odm.rule.PredicateRuleComponent;
import oracle.dmt.odm.rule.SimplePredicate;

/**
 * Rules are built eagerly into the fields of the cursor: its list, count and read position.
 */
public class ClusteringMiningRuleCursor implements MiningRuleSet
{

	private Vector m_miningRules;
	private int m_count = 0;
	private int m_index = 0;
	
	
	private static final String CLUSTER_ID = "cluster_id";
	private static final String ATTR_NAME  = "attribute_name";
	private static final String OPERATOR   = "operator";
	private static final String VALUE      = "value";
	private static final String DISPLAY_NAME      = "bname";
	private static final String RULE_SUPPORT	  = "rule_support"; 
	private static final String CONSEQUENT_SUPPORT	  = "consequent_support"; 
	private static final String TYPE	  = "type"; 
	private static final String LOWER_BOUNDARY	  = "lb"; 
	private static final String UPPER_BOUNDARY	  = "ub"; 

	public ClusteringMiningRuleCursor()
	{
		m_miningRules = new Vector();
	}
	
	/**
	 * Builds all cluster rules from a stored call and appends them to the cursor's list. Rows must
	 * be ordered by cluster id, with each cluster's rows grouped by attribute name and operator. A
	 * change of cluster id closes a rule, and a change of attribute or operator closes a predicate.
	 */
	public void getClusteringRules (
			Connection conn,
			String sql,
                        LogicalDataSpecification attributeSpec,
			int cases
			)
	throws SQLException, InvalidArgumentException, MiningObjectException, ODMException
	{
		CompoundPredicate complexPredicate = null;	      // compound predicate to describe the rule
		SimplePredicate curSimplePredicate = null;	      // simple predicate to describe a cluster attribute
		SimplePredicate clusterIDItem = null;	      // simple predicate to describe the cluster id
		MiningAttribute curAttr = null;	      		      // attribute in selected model
		PredicateRuleComponent curPredicateRuleComponent = null;	      // predicate rule component (describing the cluster id)
		PredicateRuleComponent clusterPredicateRuleComponent = null;        // predicate rule component (each contain list of attributes)
		CallableStatement cstm;
		cstm = conn.getDBConnection().prepareCall(sql);
		cstm.execute();
		
		ResultSet rset = cstm.getResultSet();
		// The first row is read without checking next(); it seeds the first predicate and the
		// supports.
		rset.next();
		    int cid = rset.getInt(CLUSTER_ID);	                
		    int newcid = cid;
		    String curAttrName = rset.getString(ATTR_NAME);	         
		    String newAttrName    = curAttrName;
		    int curOperator = rset.getInt(OPERATOR);	  
		    int newOperator    = curOperator;	                
		    String curAttrValue = rset.getString(VALUE);
		    String curAttrLink = rset.getString(DISPLAY_NAME);               
		    String itemValue = curAttrValue;
		    String itemLink = curAttrLink;
		    // the supports of the rule being built, taken from its first row
		    int clusterSupport = rset.getInt(RULE_SUPPORT);                            
		    int clusterCases = rset.getInt(CONSEQUENT_SUPPORT);                            
		    float ub = rset.getFloat(UPPER_BOUNDARY);                            
		    float lb = rset.getFloat(LOWER_BOUNDARY);                            
		    Category disValue = null;
		    complexPredicate = new CompoundPredicate();
		    complexPredicate.setBooleanOperator(BooleanOperator.and);
	            curSimplePredicate = new SimplePredicate();
		    ComparisonFunction opr = ComparisonFunction.getInstance(curOperator);
		    curSimplePredicate.setCompareFunction(opr);
		    curAttr = findAttribute(attributeSpec, curAttrName);
                    curSimplePredicate.setItem(curAttr);
		    disValue = getValue(curAttr.getAttributeType().getID(),itemValue,itemLink,curAttr,curOperator,lb,ub);
		    curSimplePredicate.addValue(disValue);
		    
		    while (rset.next()) 
		    {
			cid = rset.getInt(CLUSTER_ID);	                
		        newAttrName = rset.getString(ATTR_NAME);	         
			newOperator = rset.getInt(OPERATOR);	                
		        itemValue = rset.getString(VALUE);
		        itemLink = rset.getString(DISPLAY_NAME); 
                        int newSupport = rset.getInt(RULE_SUPPORT);
                        int newCases = rset.getInt(CONSEQUENT_SUPPORT); 
		        ub = rset.getFloat(UPPER_BOUNDARY);                            
		        lb = rset.getFloat(LOWER_BOUNDARY);            
		        if (cid == newcid)
		        {
		            // Names are compared here ignoring case, but findAttribute matches
		            // case-sensitively.
		            if (newAttrName.equalsIgnoreCase(curAttrName) && (newOperator ==curOperator)) 
		            { 
			    	disValue = getValue(curAttr.getAttributeType().getID(),itemValue,itemLink,curAttr,curOperator,lb,ub);
			    	curSimplePredicate.addValue(disValue); 
		            }
                            else //new attribute name or operator
                            {
		            	curAttrName = newAttrName;
			    	curOperator = newOperator;
			    	// The finished predicate is added as a copy, and a new one is started for the
			    	// next attribute or operator.
			    	complexPredicate.addPredicate(new SimplePredicate(curSimplePredicate));
			        curSimplePredicate = new SimplePredicate();
				curAttr = findAttribute(attributeSpec, curAttrName);
			        disValue = getValue(curAttr.getAttributeType().getID(),itemValue,itemLink,curAttr,curOperator,lb,ub);
			        curSimplePredicate.addValue(disValue);
				opr = ComparisonFunction.getInstance(curOperator);
				curSimplePredicate.setCompareFunction(opr);
                    		curSimplePredicate.setItem(curAttr);
                            } 
		        }
		        else
		        { 
			    // The cluster id changed, so the rule for the previous cluster (newcid) is
			    // completed before the current row starts a new rule.
			    complexPredicate.addPredicate(curSimplePredicate);   
			    	clusterIDItem = new SimplePredicate();
			    	MiningAttribute attr = new MiningAttribute("CLUSTER",DataType.stringType,AttributeType.notApplicable,false,false);
			    	clusterIDItem.setItem(attr);
			    	clusterIDItem.setCompareFunction(ComparisonFunction.equal); 
			    	clusterIDItem.addValue(new Category(new Integer(newcid).toString(),DataType.stringType));	        
			    	// Cluster probability is clusterCases / cases; for example, 200 / 1000 = 0.2.
			    	// Zero cases gives 0 instead of dividing by zero.
			    	float cpr = cases!=0 ? (float) clusterCases/cases : 0; // cluster_probabilty
			    	curPredicateRuleComponent = new PredicateRuleComponent(clusterIDItem,cpr);
			    	// rule probability = rule_support / number of cases
			    	float pr = cases!=0? (float) clusterSupport/cases:0;
			    	// cr is clusterSupport / clusterCases; for example, 150 / 200 = 0.75. Zero
			    	// clusterCases gives 0.
			    	float cr = clusterCases!=0? (float) clusterSupport/clusterCases:0;
			    	clusterPredicateRuleComponent = new PredicateRuleComponent(complexPredicate,pr);
 			    	MiningRule curRule = new MiningRule(newcid,cr,clusterPredicateRuleComponent,curPredicateRuleComponent);
			    	m_miningRules.addElement(curRule);  // add rule to list
			                complexPredicate = new CompoundPredicate();
                			complexPredicate.setBooleanOperator(BooleanOperator.and);
			                curSimplePredicate = new SimplePredicate(); // creates a simple predicate
			    		opr = ComparisonFunction.getInstance(newOperator);
			    		curSimplePredicate.setCompareFunction(opr);
					curAttr = findAttribute(attributeSpec, newAttrName);
                    			curSimplePredicate.setItem(curAttr);
		    			disValue = getValue(curAttr.getAttributeType().getID(),itemValue,itemLink,curAttr,newOperator,lb,ub);
			    		curSimplePredicate.addValue(disValue);
                                // newcid always holds the cluster id of the rule currently being
                                // built.
                                newcid=cid;
                                clusterSupport = newSupport;
                                clusterCases = newCases;
                                curAttrName = newAttrName;
                                curOperator = newOperator;
		        }
		    }

		    // The loop only closes a rule when the id changes, so the last cluster's rule is
		    // completed here.
		    complexPredicate.addPredicate(curSimplePredicate);     // add simple predicate to compound predicate
		    clusterIDItem = new SimplePredicate();                 // set up simple predicate
		    MiningAttribute attr = new MiningAttribute("CLUSTER",DataType.stringType,AttributeType.notApplicable,false,false);
		    clusterIDItem.setItem(attr);                           // set up simple predicate for cluster_id options
		    clusterIDItem.setCompareFunction(ComparisonFunction.equal); // set up simple predicate operator
		    clusterIDItem.addValue(new Category(new Integer(cid).toString(),DataType.stringType));	// set up simple predicate value
		    float cpr = cases!=0 ? (float) clusterCases/cases : 0; // cluster_probabilty
		    curPredicateRuleComponent = new PredicateRuleComponent(clusterIDItem,cpr); // set up predicate rule component
		    // rule probability = rule_support / number of cases
		    float pr = cases!=0? (float) clusterSupport/cases:0;
		    float cr = clusterCases!=0? (float) clusterSupport/clusterCases:0;
		    clusterPredicateRuleComponent = new PredicateRuleComponent(complexPredicate,pr);
			    // create a MiningRule object
		    MiningRule curRule = new MiningRule(cid,cr,clusterPredicateRuleComponent,curPredicateRuleComponent);
		    m_miningRules.addElement(curRule);  // add rule to list
		    // m_count is set only here, after all rules have been added.
		    m_count = m_miningRules.size();	        // gets the number of clustering rules
		    cstm.close();       
		    rset.close();
	}
	
	private static Category getValue(int type, String v, String display, MiningAttribute mineAttr,
		int operator, float lb, float ub) throws SQLException, InvalidArgumentException,
		MiningObjectException, ODMException
	{
		Category value = null;
		
		// Type 0 labels the value with its display name. Other types label it by bounds: ge uses
		// the lower bound, le the upper, and equal or in use "lb-ub", for example "1.0-5.0". Any
		// other operator returns null.
		if(type == 0 )
		{
			value = new Category(display, v, mineAttr.getDataType());
		}
		else
		{
			if((operator == ComparisonFunction.ge.getID()))
			{
				value = new Category(new Float(lb).toString(),v,mineAttr.getDataType());
			}
			if((operator == ComparisonFunction.le.getID()))
			{
				value = new Category(new Float(ub).toString(),v,mineAttr.getDataType());
			}
			if((operator == ComparisonFunction.equal.getID()) || (operator == ComparisonFunction.in.getID()))
			{
				value = new Category(new Float(lb).toString() + "-" + new Float(ub).toString(), v, mineAttr.getDataType());
			}
		}		
		return value;
	}

        /**
         * The name must match exactly. Returns null when there are no attributes or no match, and
         * callers dereference the result.
         */
        private static MiningAttribute findAttribute(LogicalDataSpecification attributeSpec,
                                		     String attrName) {
        	MiningAttribute[] attrs = null;
        	MiningAttribute attr = null;

        	attrs = attributeSpec.getMiningAttributes();
           	int length;
           	if(attrs != null) {
           	   	length = attrs.length;
              		for(int i = 0; i < length; i++){
            			if(attrName.equals(attrs[i].getName())) {
                        		return attrs[i];	
                    		}
                	}
           	} else {
              		return null;
           	}   
           	return attr;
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
     * Gets the next rule from the result set.
     * @return The next rule from the result set.
     */
    public MiningRule getNextRule() throws SQLException, MiningObjectException
    {
	if(m_index < m_count)
	    return (MiningRule)m_miningRules.elementAt(m_index++);
	else
	    return null;
    }
    
    /**
     * Gets all the rules returned as an array.
     * @return All the rules returned.
     */
    
    public MiningRule[] getRules() throws SQLException, MiningObjectException
    {
	// Returns every rule regardless of how many have already been read with getNextRule.
	if (m_miningRules != null)
	{
	    MiningRule[] rules = new MiningRule[m_miningRules.size()];
	    
	    for(int counter = 0; counter < m_count; counter++)
	    {
		rules[counter] = (MiningRule)m_miningRules.elementAt(counter);
	    }
	    return rules;
	}
	else
	    return null;
    }
    
    /**
     * Nothing to release; the rules are held in memory.
     */
    public void close() throws SQLException 
    {
    }
    
    /**
     * Get a given number of rules from the result set.
     * @ param numberOfRules is the number of rules to return.
     * @ return the given number of rules from the result set.
     */
    public MiningRule[] getNextRules(int numberOfRules)
	throws SQLException, InvalidArgumentException, MiningObjectException
    {
	if ((m_miningRules != null) && (m_index < m_count))
	{
	    int end = Math.min(m_index + numberOfRules, m_count);
	    MiningRule[] rules = new MiningRule[end - m_index];
	    for(int counter = 0; counter < rules.length; counter++)
		rules[counter] = (MiningRule)m_miningRules.elementAt(m_index++);
	    return rules;
	}
	else
	    return null;
    }
    
    
}
