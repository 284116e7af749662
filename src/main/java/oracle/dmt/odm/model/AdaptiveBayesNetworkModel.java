package oracle.dmt.odm.model;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.odm.ABNModelBuildState;
import oracle.dmt.odm.BooleanOperator;
import oracle.dmt.odm.Category;
import oracle.dmt.odm.ComparisonFunction;
import oracle.dmt.odm.Connection;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.PriorProbabilities;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.internal.rule.ABNMiningRuleCursor;
import oracle.dmt.odm.internal.util.EISUtils;
import oracle.dmt.odm.rule.BooleanPredicate;
import oracle.dmt.odm.rule.CompoundPredicate;
import oracle.dmt.odm.rule.MiningRule;
import oracle.dmt.odm.rule.MiningRuleSet;
import oracle.dmt.odm.rule.Predicate;
import oracle.dmt.odm.rule.PredicateRuleComponent;
import oracle.dmt.odm.rule.SimplePredicate;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;
import oracle.jdbc.driver.OracleCallableStatement;

/**
 * An object of this class represents an Adaptive Bayes Network model.
 */
public class AdaptiveBayesNetworkModel extends SupervisedModel
{
    /**
     * Keep this value fixed so that serialized instances stay compatible.
     */
    static final long serialVersionUID = 1662492090281955390L;

    /**
     * These table names are null until set on the restored model. The report methods substitute
     * them into their SQL.
     */
    protected String m_parentChildTableName = null;
    protected String m_nodeTableName = null;
    protected String m_valueTableName = null;
    protected String m_timingTableName = null;
    
    /**
     * The second placeholder is an IN OUT integer that returns the estimate.
     */
    private static final String GET_ESTIMATE_TIME = "{ call ODM_ABN_MODEL" +  
                                                    ".estimate_FeatureBld_Time(" +  
                                                    " ?,?)" +  
                                                    " }";  
    /**
     * The second placeholder is an IN OUT integer that returns the build state code.
     */
    private static final String GET_BUILD_STATE = "{ call ODM_ABN_MODEL" +
                                                  ".get_Model_State(" +
                                                  " ?,?)" +
                                                  " }";
    /**
     * Table names cannot be bound as JDBC parameters, so {table} is replaced as text before the
     * statement is prepared. The ORDER BY starting with TREE_NUM is what lets getNetworkFeatures
     * group rows per tree.
     */
    private static final String SELECT_NF_RESULT_SQL =
                "SELECT TREE_NUM, DEPTH_OF_TREE, BLOCK_NUM, PARENT_BLOCK_NUM," + 
                " TARGET_VALUE, TARGET_VALUE_STRING, PREDICTOR," + 
                " PREDICTOR_VALUE, PREDICTOR_VALUE_STRING, P, CNT" + 
                " FROM {table}" + 
                " ORDER BY TREE_NUM, DEPTH_OF_TREE, BLOCK_NUM, PARENT_BLOCK_NUM," + 
                " TARGET_VALUE_STRING, PREDICTOR, PREDICTOR_VALUE_STRING," + 
                " P, CNT";
    /**
     * The first branch yields every node that appears as a child in the parent-child table. The
     * second yields nodes that are never a child and gives them PARENT_NODE_ID 0, so 0 stands for
     * the tree root. Ordering by TREE_NUM, PARENT_NODE_ID and CHILD_NODE_ID keeps all rows of one
     * child together, which getDecisionTree needs to merge them into one predicate.
     */
    private static final String SELECT_RULE_RESULT_SQL =
                "SELECT *" + 
                " FROM (SELECT p.TREE_NUM, p.PARENT_NODE_ID, p.CHILD_NODE_ID," + 
                " m.TARGET_VALUE, m.PREDICTOR, v.PREDICTOR_VALUE," + 
                " v.PREDICTOR_BIN" + 
                " FROM {parentChildTable} p, {nodeTable} m, {valueTable} v" + 
                " WHERE p.CHILD_NODE_ID = m.NODE_ID AND p.CHILD_NODE_ID = v.NODE_ID" + 
                " UNION" + 
                " SELECT m.TREE_NUM, 0 PARENT_NODE_ID, m.NODE_ID CHILD_NODE_ID," + 
                " m.TARGET_VALUE, m.PREDICTOR, v.PREDICTOR_VALUE," + 
                " v.PREDICTOR_BIN" + 
                " FROM {nodeTable} m, {valueTable} v" + 
                " WHERE m.NODE_ID = v.NODE_ID AND m.NODE_ID NOT" +
                " IN (SELECT /*+ HASH_AJ */ CHILD_NODE_ID FROM {parentChildTable})" +
                " )" + 
                " ORDER BY TREE_NUM, PARENT_NODE_ID, CHILD_NODE_ID, PREDICTOR," + 
                " PREDICTOR_VALUE, TARGET_VALUE";
    /**
     * The rows come out ordered by tree and depth, so the records are returned in that order.
     */
    private static final String SELECT_TIMING_RESULT_SQL =
                "SELECT TREE_NUM, DEPTH_OF_TREE, SEGMENT_BUILD_TIME," + 
                " FEATURE_SCORING_TIME, IS_TERMINATED, IS_ACCEPTED," + 
                " EST_FEATURE_SCORING_TIME" + 
                " FROM {table}" + 
                " ORDER BY TREE_NUM, DEPTH_OF_TREE, SEGMENT_BUILD_TIME," + 
                " FEATURE_SCORING_TIME, IS_TERMINATED, IS_ACCEPTED," + 
                " EST_FEATURE_SCORING_TIME";
    // Constructor

    protected AdaptiveBayesNetworkModel()
    {
        super();
    }

    // Accessors and Transformers

    /**
     * Return the name of the table where the data defining a parent child 
     * relationship for an Adaptive Bayes Network model is stored
     * @return The name of the parent child table.
     */
    public String getParentChildTableName()
    {
        return m_parentChildTableName;
    }
    
    /**
     * Return the name of the table in which the node data is stored for an
     * Adaptive Bayes Network model.
     * @return The name of the node table.
     */
    public String getNodeTableName()
    {
        return m_nodeTableName;
    }

    /**
     * Return the name of the table which contains the binning information used by Adaptive Bayes Networks.
     * @return The name.
     */
    public String getValueTableName()
    {
        return m_valueTableName;
    }
    
    /**
     * Return the name of the table in which Adaptive Bayes Network model's timing information is stored.
     * @return The name.
     */
    public String getTimingTableName()
    {
        return m_timingTableName;
    }
    
    /**
     * Retrieves the conditional probability expressions stored in RDBMS
     * when the input model was built for reporting.
     * @param dmsConn connection to Oracle
     * @param modelName model to get probability expressions
     * @return rows of conditional probability expressions
	 * @throws SQLException if the access to the data location fails.
	 * @throws InvalidArgumentException if an input parameter is incorrect or out-of-bounds.
	 * @throws MiningObjectException - if any other errors take place.
     * @throws ODMException if restore the model has a problem.
     */
    public static NetworkFeature[] getNetworkFeatures(
            Connection dmsConn, String modelName)
	throws SQLException, MiningObjectException, InvalidArgumentException, ODMException
    {
        // Input Parameters Verification
        if (dmsConn == null)
        {
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                            new String[]{"dmsConn"});
        }
        if (modelName == null)
        {
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                            new String[]{"modelName"});
        }

        // Null arguments are rejected before the string check and before any database access.
        MiningObject.getStringCheck().checkChar64(modelName, "modelName");
     
        // Restore the model object from the database.
        AdaptiveBayesNetworkModel md =
                            (AdaptiveBayesNetworkModel)restore(dmsConn, modelName);

        // Retrieve the information through the model object.
        MiningFunctionSettings mfs = md.getMiningFunctionSettings();
        LogicalDataSpecification lds = mfs.getLogicalDataSpecification();
        
        // The cast requires classification function settings. Other settings fail with
        // ClassCastException.
        MiningAttribute target = ((ClassificationFunctionSettings)mfs).getTargetAttribute();
        // Network features are read from the conditions table of the restored model.
        String inputDataTableName = md.getConditionsTableName();

        NetworkFeature[] finalConditionalProbExps = null;
        // The JDBC connection belongs to dmsConn. Only the statement and result set opened here
        // are closed.
        java.sql.Connection con = dmsConn.getDBConnection();
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        try 
        {
            String sqls = null;
            String sql = SELECT_NF_RESULT_SQL;
            try
            {
                sqls = EISUtils.getReplacedString(sql, "{table}",
                        inputDataTableName);
            }
            catch (Exception ex)
            {}
            pstmt = con.prepareStatement(sqls);
            rset = pstmt.executeQuery();
            
            Hashtable prevCpe = new Hashtable();
            Vector vct = new Vector();
            NetworkFeature singleFeature = null;
            int prevTree = 0;

            while (rset.next()) 
            {
                int tree = rset.getInt("TREE_NUM");
                String name = rset.getString("PREDICTOR");
                int valueNum = rset.getInt("PREDICTOR_VALUE");
                String valueName = rset.getString("PREDICTOR_VALUE_STRING");
                int targetValueNum = rset.getInt("TARGET_VALUE");
                String targetValueName = rset.getString("TARGET_VALUE_STRING");
                int blockNum = rset.getInt("BLOCK_NUM");
                int pBlockNum = rset.getInt("PARENT_BLOCK_NUM");

                MiningAttribute currentMa = lds.getMiningAttribute(name);
                // A change of TREE_NUM starts a new NetworkFeature and clears the parent lookup,
                // so parent blocks never match across trees. This relies on the ORDER BY keeping
                // each tree's rows together. A prevTree of 0 means no tree has been seen yet.
                if (prevTree == 0 || prevTree != tree)
                {
                	singleFeature = new NetworkFeature();
                	vct.add(singleFeature);
                	prevTree = tree;
                	prevCpe.clear();
                }
                ConditionalProbabilityExpression cpe = new ConditionalProbabilityExpression();
                cpe.setConsequentMiningAttribute(currentMa);
                // The category keeps the display string as its name and the numeric code, as text,
                // as its value.
                cpe.setMiningAttributeValue(currentMa, new Category(valueName, 
                		Integer.toString(valueNum), currentMa.getDataType()));

                cpe.setCount(rset.getInt("CNT"));
                cpe.setProbability(rset.getFloat("P"));
                // used for searching the parent cpe
                StringBuffer key = new StringBuffer();
                // The key joins the block number and the target value code with a separator.
                // Block 3 with target 1 gives "3_1". The lookup for the parent block must build its
                // key the same way.
                key.append(Integer.toString(blockNum)).append('_').append(Integer.toString(targetValueNum));
                prevCpe.put(key.toString(), cpe);
                singleFeature.addConditionalProbabilityExpression(cpe);

                // Rows with a parent block above 1 inherit conditions from the parent block read
                // earlier in the same tree. The lookup relies on that row already being in
                // prevCpe. Since prevCpe is cleared per tree and Hashtable.get returns null for a
                // missing key, the parent must appear earlier in the ORDER BY sequence.
                if (pBlockNum > 1)
                {
                	// search the parent cpe
                    key = new StringBuffer();
                    key.append(Integer.toString(pBlockNum)).append('_').append(Integer.toString(targetValueNum));
                	ConditionalProbabilityExpression parentCpe = (ConditionalProbabilityExpression)prevCpe.get(key.toString());

                	Category parentTargetCategory = parentCpe.getMiningAttributeValue(target);
                	StringBuffer baseDestCat = new StringBuffer();
                	baseDestCat.append(targetValueNum).append("");
                	// Parent conditions are copied only when the parent's target category has the
                	// same value code as this row. This works because target categories are built
                	// with Integer.toString(targetValueNum) as their value, and baseDestCat yields
                	// the same text.
                	if (baseDestCat.toString().compareToIgnoreCase(parentTargetCategory.getValue()) == 0)
                	{
						MiningAttribute parentCurrent = parentCpe.getConsequentMiningAttribute();
						MiningAttribute parentAntecedent[] = parentCpe.getAntecedentMiningAttribute();
						// Adding the parent's attributes as antecedents
						cpe.addAntecedentMiningAttribute(parentCurrent);
						cpe.setMiningAttributeValue(parentCurrent,
								parentCpe.getMiningAttributeValue(parentCurrent));
						for (int i = 0; i < parentAntecedent.length;i++)
						{
							cpe.addAntecedentMiningAttribute(parentAntecedent[i]);
							cpe.setMiningAttributeValue(parentAntecedent[i], 
									parentCpe.getMiningAttributeValue(parentAntecedent[i]));
						}
                	}
                }
                else
                {
                	// the feature connected with target attribute
                	// add target attribute to antecedentMiningAttribute
                	cpe.addAntecedentMiningAttribute(target);
                	cpe.setMiningAttributeValue(target, 
                			new Category(targetValueName, 
                					Integer.toString(targetValueNum), target.getDataType()));
                }
            }

        	// With no rows the method returns null, not an empty array. Callers must check for
        	// null.
        	if( !vct.isEmpty() )
        	{
				Object[] _temp = vct.toArray();
				int length = _temp.length;
				finalConditionalProbExps = new NetworkFeature[length];
				System.arraycopy(_temp, 0, finalConditionalProbExps, 0, length);
        	}

            return finalConditionalProbExps;
        } 
        catch (SQLException e) 
		{
            String errMsg = e.getMessage();
            System.out.println("AdaptiveBayesNetworkModel getNetworkFeatures failed. " +
            		"Exception:" + errMsg);
			throw e; 
        } 
        finally 
	    {
			// The result set is closed before its statement. The SQLException is rethrown after
			// logging, so callers still see the original error.
			if (rset != null) 
			{
				rset.close();
			}
		    if (pstmt != null) 
		    {
		    	pstmt.close();
		    }
		}
    }
    
    /**
     * Retrieves the whole decision tree stored in RDBMS when the input model was built for reporting.
     * @param dmsConn The connection to the database via the EIS JDBC driver.
     * @param modelName The name of a mining object contained within the catalog.
     * @return The entire set of object TreeNodes that comprise the decision tree, or null if there are none.
     * @throws SQLException if the access to the data location fails.
	 * @throws InvalidArgumentException if an input parameter is incorrect or out-of-bounds.
	 * @throws MiningObjectException - if any other errors take place.
	 * @throws ODMException if restore the model has a problem or 
	 * the mining function is not ClassificationFunctionSettings.
     */
    public static TreeNode[] getDecisionTree(
            Connection dmsConn, String modelName)
	throws SQLException, MiningObjectException, InvalidArgumentException, ODMException
    {
        // Input Parameters Verification START
        if (dmsConn == null)
        {
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                            new String[]{"dmsConn"});
        }
        if (modelName == null)
        {
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                            new String[]{"modelName"});
        }
        MiningObject.getStringCheck().checkChar64(modelName, "modelName");
        // Input Parameters Verification END
        AdaptiveBayesNetworkModel md =
                            (AdaptiveBayesNetworkModel)restore(dmsConn, modelName);
        // Retrieve the information through the model object.
        MiningFunctionSettings mfs = md.getMiningFunctionSettings();
        LogicalDataSpecification lds = mfs.getLogicalDataSpecification();

        ClassificationFunctionSettings cfs = (ClassificationFunctionSettings)mfs;
        MiningAttribute target = cfs.getTargetAttribute();
		// The target's data type is taken from the logical data specification and used for every
		// predicted target category.
		DataType targetDataType = lds.getMiningAttribute(target.getName()).getDataType();
        
        String pcTable = md.getParentChildTableName();
        String nodeTable = md.getNodeTableName();
        String valueTable = md.getValueTableName();
        TreeNode[] resultRuleItems = null;
        java.sql.Connection con = dmsConn.getDBConnection();
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        try 
        {
            String sqls = null;
            String sql = SELECT_RULE_RESULT_SQL;
            try
            {
                // All three table placeholders must be replaced, because the query names the
                // parent-child and node tables twice.
                sqls = EISUtils.getReplacedString(sql, 
                				"{parentChildTable}", pcTable);
                sqls = EISUtils.getReplacedString(sqls, 
        				"{nodeTable}", nodeTable);
                sqls = EISUtils.getReplacedString(sqls, 
        				"{valueTable}", valueTable);
            }
            catch (Exception ex)
            {}
            pstmt = con.prepareStatement(sqls);
            rset = pstmt.executeQuery();
            
            // traverse the resultset to build the tree 
            int oldTree = 0;
            int oldParent = 0;
            int oldChild = 0;
            TreeNode parent = null;
            StringBuffer key = new StringBuffer();
            Hashtable ht = new Hashtable();
            Vector vct = new Vector();
            SimplePredicate sp = null;
            DataType dt = null;
            
            while (rset.next()) 
            {
                int tree = rset.getInt("TREE_NUM");
                int parentNodeNum = rset.getInt("PARENT_NODE_ID");
                int nodeNum = rset.getInt("CHILD_NODE_ID");
                String targetValue = rset.getString("TARGET_VALUE");
                String attrName = rset.getString("PREDICTOR");
                String value = rset.getString("PREDICTOR_VALUE");
                int valueBins = rset.getInt("PREDICTOR_BIN");

                // Deal with each tree individually
                if (oldTree == 0 || oldTree != tree)
                {
                	parent = new TreeNode();
                	parent.setTreeNum(tree);
                	parent.setPredictedTargetValue(null);
                	parent.setPredicate(new BooleanPredicate());
                	vct.add(parent);
                	ht.clear();
                	key.setLength(0);
                	key.append(parentNodeNum).append("");
                	ht.put(key.toString(), parent);
                	oldTree = tree;
                	oldParent = parentNodeNum;
                }
                else if (oldParent != parentNodeNum)
                {
                	// same tree, switch to the already seen parent node
                	key.setLength(0);
                	key.append(parentNodeNum).append("");
                	parent = (TreeNode)ht.get(key.toString());
                	oldParent = parentNodeNum;
                }
                // Several consecutive rows can describe the same child node, one per predictor
                // value. Only the first creates the node. Later rows with the same CHILD_NODE_ID
                // fall through and add their value to the same IN predicate held in sp.
                if (oldChild != nodeNum)
                {
                	// this node has not been seen
                	TreeNode child = new TreeNode();
                	oldChild = nodeNum;
                	child.setTreeNum(tree);
                	// A null TARGET_VALUE leaves the node without a predicted target category.
                	if (targetValue != null)
                	{
                		child.setPredictedTargetValue(new Category(targetValue, targetValue, targetDataType));
                	}
                	parent.addChild(child);
                	child.setParent(parent);
                	key.setLength(0);
                	key.append(nodeNum).append("");
                	ht.put(key.toString(), child);
                	vct.add(child);
                	
                	sp = new SimplePredicate();
                	MiningAttribute ma = lds.getMiningAttribute(attrName);
                	dt = lds.getMiningAttribute(attrName).getDataType();
                	sp.setItem(ma);
                	sp.setCompareFunction(ComparisonFunction.in);
                	child.setPredicate(sp);
                }
				// Every row, including the one that created the node, adds one bin: the predictor
				// value is the category name and the bin number is its value.
				sp.addValue(new Category(value, Integer.toString(valueBins), dt));
            }

        	// The array holds the synthetic roots and all nodes in read order, not only leaves. It
        	// is null when the query returns no rows.
        	if( !vct.isEmpty() )
        	{
				Object[] _temp = vct.toArray();
				int length = _temp.length;
				resultRuleItems = new TreeNode[length];
				System.arraycopy(_temp, 0, resultRuleItems, 0, length);
        	}
            
            return resultRuleItems;
        } 
        catch (SQLException e) 
		{
            String errMsg = e.getMessage();
            System.out.println("AdaptiveBayesNetworkModel getDecisionTree failed. " +
            		"Exception:" + errMsg);
			throw e; 
        } 
        finally 
	    {
			if (rset != null) 
			{
				rset.close();
			}
		    if (pstmt != null) 
		    {
		    	pstmt.close();
		    }
		}
    }

    /**
     * Retrieves the whole rule set stored in RDBMS when the input model was built for reporting.
     * @param dmsConn The connection to the database via the EIS JDBC driver.
     * @param modelName The name of a mining object contained within the catalog.
     * @return An instance of a MiningRuleSet providing rule access for navigation or viewing.
     * @throws SQLException The access to the data location fails.
	 * @throws InvalidArgumentException An input parameter is incorrect or out-of-bounds.
	 * @throws MiningObjectException Other errors take place.
	 * @throws ODMException restore the model has a problem or 
	 * the mining function is not ClassificationFunctionSettings.
     */
    public static MiningRuleSet getRules(
            Connection dmsConn, String modelName)
	throws SQLException, MiningObjectException, InvalidArgumentException, ODMException
    {
        // Input Parameters Verification START
        if (dmsConn == null)
        {
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                            new String[]{"dmsConn"});
        }
        if (modelName == null)
        {
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                            new String[]{"modelName"});
        }
        MiningObject.getStringCheck().checkChar64(modelName, "modelName");
        // Input Parameters Verification END
        AdaptiveBayesNetworkModel md =
                            (AdaptiveBayesNetworkModel)restore(dmsConn, modelName);
        // Retrieve the information through the model object.
        MiningFunctionSettings mfs = md.getMiningFunctionSettings();

        ClassificationFunctionSettings cfs = (ClassificationFunctionSettings)mfs;
        MiningAttribute target = cfs.getTargetAttribute();

        
        // form the tree using the data from RDBMS
    	TreeNode[] tns = getDecisionTree(dmsConn, modelName);
        
        // form the rule set using the tree items
        if (tns == null)
        {
        	return null;
        }
        TreeNode tmpTN = null;
        TreeNode tmpParent = null;
        int size = tns.length;
        int count = 0;
        Vector basic = new Vector();
        Vector vct = new Vector();
        MiningRule mr[] = null;
        for (int i = 0; i < size; i++)
        {
        	tmpTN = tns[i];
        	// A node with no children is a leaf. Each leaf yields exactly one rule, and inner
        	// nodes yield none.
        	if (tmpTN.getChildren() == null)
        	{
        		// reach a leaf node
        		
        		// Retrieve the current node info and form the rule consequent
				SimplePredicate nodeSimplePredicate = new SimplePredicate();
				nodeSimplePredicate.setItem(target);
				nodeSimplePredicate.setCompareFunction(ComparisonFunction.equal);
				nodeSimplePredicate.addValue(tmpTN.getPredictedTargetValue());
				
				PredicateRuleComponent consequent = new PredicateRuleComponent();
				consequent.setPredicate(nodeSimplePredicate);

				// rule antecedent
				SimplePredicate parentSimplePredicate = (SimplePredicate)tmpTN.getPredicate();
				basic.clear();
				tmpParent = tmpTN.getParent();
				// The walk stops at the node whose parent is null, so the synthetic root's
				// BooleanPredicate never enters the rule. Inserting at index 0 puts the conditions
				// in root-to-leaf order. The cast holds because only synthetic roots carry a
				// non-SimplePredicate.
				while (tmpParent != null && tmpParent.getParent() != null)
				{
					basic.add(0, (SimplePredicate)tmpParent.getPredicate());
					tmpParent = tmpParent.getParent();
				}

				CompoundPredicate cp = null;
				// A leaf directly under the root uses its own predicate alone. Deeper leaves get
				// an AND of the ancestor predicates followed by the leaf's own.
				if (!basic.isEmpty())
				{
					cp = new CompoundPredicate();
					cp.setBooleanOperator(BooleanOperator.and);
					for (int j = 0; j < basic.size(); j++)
					{
						cp.addPredicate((Predicate)basic.get(j));
					}
					cp.addPredicate(parentSimplePredicate);
				}
			
				PredicateRuleComponent antecedent = new PredicateRuleComponent();
				if (cp == null)
				{
					antecedent.setPredicate(parentSimplePredicate);
				}
				else
				{
					antecedent.setPredicate(cp);
				}

				// Rules are numbered from 0 in the order their leaves appear in the tree array.
				MiningRule mrl = new MiningRule(count++, 0.0f, antecedent, consequent);
				vct.add(mrl);
        	}
		}
        
    	// When no leaf is found, mr stays null and the cursor is still built with it.
    	if( !vct.isEmpty() )
    	{
			Object[] _temp = vct.toArray();
			int length = _temp.length;
			mr = new MiningRule[length];
			System.arraycopy(_temp, 0, mr, 0, length);
    	}
        return new ABNMiningRuleCursor(mr);
    }

    /**
     * Retrieves the prior probabilities of the input model for reporting.
     * @param dmsConn connection to Oracle
     * @param modelName model to get prior probabilities
     * @return rows of target probabilities
     * @throws SQLException 1 The access to the data location fails.
	 * @throws InvalidArgumentException 2 An input parameter is incorrect or out-of-bounds.
	 * @throws MiningObjectException 3 Other errors take place.
     * @throws ODMException 4 restore the model has a problem or 
     * the mining function is not ClassificationFunctionSettings.
     */
    public static NetworkFeature getTargetPrior(
            Connection dmsConn, String modelName)
	throws SQLException, MiningObjectException, InvalidArgumentException, ODMException
    {
        // Input Parameters Verification START
        if (dmsConn == null)
        {
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                            new String[]{"dmsConn"});
        }
        if (modelName == null)
        {
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                            new String[]{"modelName"});
        }
        MiningObject.getStringCheck().checkChar64(modelName, "modelName");
        // Input Parameters Verification END
        AdaptiveBayesNetworkModel md =
                            (AdaptiveBayesNetworkModel)restore(dmsConn, modelName);
        // Retrieve the information through the model object.
        MiningFunctionSettings mfs = md.getMiningFunctionSettings();

        ClassificationFunctionSettings cfs = (ClassificationFunctionSettings)mfs;
        MiningAttribute target = cfs.getTargetAttribute();

        NetworkFeature priorCPE = null;
        PriorProbabilities priors = cfs.getPriors();
		// Without priors in the function settings the method returns null. Otherwise it returns
		// one expression per listed target value.
		if (priors != null)
		{
			priorCPE = new NetworkFeature();
			Category targetValues[] = priors.listTargetValues();
			for (int tvCount = 0; tvCount < targetValues.length; tvCount++)
			{
				String destVal = targetValues[tvCount].getValue();
				float priorProbability = 0f;
				try
				{
					// If a value cannot be read, the failure is only logged and the expression
					// keeps probability 0.
					priorProbability = priors.getValue(targetValues[tvCount]);
				} 
				catch (ODMException e2)
				{
		            String errMsg = e2.getMessage();
		            System.out.println("AdaptiveBayesNetworkModel getTargetPrior failed. " +
		            		"Exception:" + errMsg);
				}
				ConditionalProbabilityExpression cpe = new ConditionalProbabilityExpression();
				cpe.setConsequentMiningAttribute(target);
				// Prior target categories use the same string as both name and value.
				cpe.setMiningAttributeValue(target, new Category(destVal, destVal, target.getDataType()));
				cpe.addAntecedentMiningAttribute(null);
				cpe.setProbability(priorProbability);
				priorCPE.addConditionalProbabilityExpression(cpe);
			}
		}
        
        return priorCPE;
    }

    /**
     * Retrieves the model building timing stored in RDBMS
     * when the input model was built for reporting.
     * @param dmsConn The connection to the database via the EIS JDBC driver.
     * @param modelName The name of a mining object contained within the catalog.
     * @return The entire set of object ModelTimingRecord that tell the timing details for model
     *   building.
     * @throws SQLException If the access to the data location fails.
	 * @throws InvalidArgumentException If an input parameter is incorrect or out-of-bounds.
	 * @throws MiningObjectException If other errors take place.
	 * @throws ODMException If restore the model has a problem or 
	 * the mining function is not ClassificationFunctionSettings.
     */
    public static ModelTimingRecord[] getModelTimingRecords(
            Connection dmsConn, String modelName)
	throws SQLException, MiningObjectException, InvalidArgumentException, ODMException
    {
        // Input Parameters Verification START
        if (dmsConn == null)
        {
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                            new String[]{"dmsConn"});
        }
        if (modelName == null)
        {
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                            new String[]{"modelName"});
        }
        MiningObject.getStringCheck().checkChar64(modelName, "modelName");
        // Input Parameters Verification END
        AdaptiveBayesNetworkModel md =
                            (AdaptiveBayesNetworkModel)restore(dmsConn, modelName);
        // Retrieve the information through the model object.
        String timingTable = md.getTimingTableName();
        ModelTimingRecord[] resultTimingRecords = null;
        java.sql.Connection con = dmsConn.getDBConnection();
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        try 
        {
            String sqls = null;
            String sql = SELECT_TIMING_RESULT_SQL;
            try
            {
                sqls = EISUtils.getReplacedString(sql, "{table}",
                		timingTable);
            }
            catch (Exception ex)
            {}
            pstmt = con.prepareStatement(sqls);
            rset = pstmt.executeQuery();
            
            Vector vct = new Vector();
            
            while (rset.next()) 
            {
                int tree = rset.getInt("TREE_NUM");
                int depthOfTree = rset.getInt("DEPTH_OF_TREE");
                int segmentBuildTime = rset.getInt("SEGMENT_BUILD_TIME");
                int featureScoringTime = rset.getInt("FEATURE_SCORING_TIME");
                int estFeatureScoringTime = rset.getInt("EST_FEATURE_SCORING_TIME");
                int isTerminated = rset.getInt("IS_TERMINATED");
                int isAccepted = rset.getInt("IS_ACCEPTED");

                // A flag counts as true only when its column equals 1. Any other number, and SQL
                // NULL, which getInt reads as 0, counts as false.
                ModelTimingRecord reportRecord = new ModelTimingRecord(tree, depthOfTree,
                		segmentBuildTime, featureScoringTime, estFeatureScoringTime,
                		((isTerminated == 1)?true:false),
                		((isAccepted == 1)?true:false));
                vct.add(reportRecord);
            }

            // An empty timing table gives null, not an empty array.
            if( !vct.isEmpty() )
        	{
				Object[] _temp = vct.toArray();
				int length = _temp.length;
				resultTimingRecords = new ModelTimingRecord[length];
				System.arraycopy(_temp, 0, resultTimingRecords, 0, length);
        	}
            
            return resultTimingRecords;
        } 
        catch (SQLException e) 
		{
            String errMsg = e.getMessage();
            System.out.println("AdaptiveBayesNetworkModel getModelTimingRecords failed. " +
            		"Exception:" + errMsg);
			throw e; 
        } 
        finally 
	    {
			if (rset != null) 
			{
				rset.close();
			}
		    if (pstmt != null) 
		    {
		    	pstmt.close();
		    }
		}
    }

    /**
     * Retrieves the estimated time to construct a feature for the input model.
     * @param dmsConn The connection to the database via the EIS JDBC driver.
     * @param modelName The name of a mining object contained within the catalog.
     * @return Estimate time
     * @throws SQLException If the access to the data location fails.
	 * @throws InvalidArgumentException If an input parameter is incorrect or out-of-bounds.
	 * @throws MiningObjectException If other errors take place.
	 * @throws ODMException If restore the model has a problem or 
	 * the mining function is not ClassificationFunctionSettings.
     */
    public static int getEstimateTimeToConstructAFeature(
            Connection dmsConn, String modelName)
	throws SQLException, MiningObjectException, InvalidArgumentException, ODMException
    {
        // Input Parameters Verification START
        if (dmsConn == null)
        {
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                            new String[]{"dmsConn"});
        }
        if (modelName == null)
        {
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                            new String[]{"modelName"});
        }
        MiningObject.getStringCheck().checkChar64(modelName, "modelName");
        // Input Parameters Verification END
        AdaptiveBayesNetworkModel md =
                            (AdaptiveBayesNetworkModel)restore(dmsConn, modelName);
        // Retrieve the information through the model object.
        String timingTable = md.getTimingTableName();

        java.sql.Connection con = dmsConn.getDBConnection();
        OracleCallableStatement ocstmt = null;
        int estimateTime = 0;

        try 
        {
            ocstmt = (OracleCallableStatement)con.prepareCall(GET_ESTIMATE_TIME);

            // The procedure takes the timing table name, not the model name.
            MiningObject.setStringValue(ocstmt,1,timingTable);
            // Parameter 2 is IN OUT. It is seeded with 0 and registered as INTEGER before execute,
            // then read back after the call.
            MiningObject.setIntValue(ocstmt,2,new Integer(estimateTime));
            ocstmt.registerOutParameter(2,Types.INTEGER);

            MiningObject.Trace(con, "About to execute GET_ESTIMATE_TIME.");
            Date start = MiningObject.clock();
            ocstmt.execute();

            // Any SQLException is logged and rethrown, so 0 is returned only when the call
            // succeeds and yields 0.
            estimateTime = ocstmt.getInt(2);

            MiningObject.Trace(con, "Successfully executed GET_ESTIMATE_TIME. " +
                                    MiningObject.clock(start));
        }
        catch (SQLException e) 
		{
            String errMsg = e.getMessage();
            System.out.println("AdaptiveBayesNetworkModel getEstimateTimeToConstructAFeature failed. " +
            		"Exception:" + errMsg);
			throw e;
        } 
        finally 
		{
			if( ocstmt != null )
			{
			    ocstmt.close();
			}
        }
        
        return estimateTime;
    }

    /**
     * Retrieves the build state of the input model.
     * @param dmsConn The connection to the database via the EIS JDBC driver.
     * @param modelName The name of a mining object contained within the catalog.
     * @return ABNModelBuildState - build state of the model 
     * @throws SQLException 1 The access to the data location fails.
	 * @throws InvalidArgumentException 2 An input parameter is incorrect or out-of-bounds.
	 * @throws MiningObjectException 3 Any other errors.
	 * @throws ODMException 4 restore the model has a problem or 
	 * the mining function is not ClassificationFunctionSettings.
     */
    public static ABNModelBuildState getModelBuildState(
            Connection dmsConn, String modelName)
	throws SQLException, MiningObjectException, InvalidArgumentException, ODMException
    {
        // Input Parameters Verification START
        if (dmsConn == null)
        {
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                            new String[]{"dmsConn"});
        }
        if (modelName == null)
        {
            throw new InvalidArgumentException(Integer.parseInt("41001"), 
                            new String[]{"modelName"});
        }
        MiningObject.getStringCheck().checkChar64(modelName, "modelName");
        // Input Parameters Verification END
        AdaptiveBayesNetworkModel md =
                            (AdaptiveBayesNetworkModel)restore(dmsConn, modelName);
        // Retrieve the information through the model object.
        String timingTable = md.getTimingTableName();

        java.sql.Connection con = dmsConn.getDBConnection();
        OracleCallableStatement ocstmt = null;
        int buildState = 0;

        try 
        {
            ocstmt = (OracleCallableStatement)con.prepareCall(GET_BUILD_STATE);

            MiningObject.setStringValue(ocstmt,1,timingTable);
            // Parameter 2 is IN OUT like the estimate call. It is seeded with 0 and read back as
            // the state code.
            MiningObject.setIntValue(ocstmt,2,new Integer(buildState));
            ocstmt.registerOutParameter(2,Types.INTEGER);

            MiningObject.Trace(con, "About to execute GET_BUILD_STATE.");
            Date start = MiningObject.clock();
            ocstmt.execute();

            buildState = ocstmt.getInt(2);

            MiningObject.Trace(con, "Successfully executed GET_BUILD_STATE. " +
                                    MiningObject.clock(start));
        }
        catch (SQLException e) 
		{
            String errMsg = e.getMessage();
            System.out.println("AdaptiveBayesNetworkModel getModelBuildState failed. " +
            		"Exception:" + errMsg);
			throw e;
        } 
        finally 
		{
			if( ocstmt != null )
			{
			    ocstmt.close();
			}
        }
        // The integer code from the procedure is mapped to a build state only after the statement
        // is closed.
        ABNModelBuildState modelBuildState = ABNModelBuildState.getInstance(buildState);
        
        return modelBuildState;
    }

}
