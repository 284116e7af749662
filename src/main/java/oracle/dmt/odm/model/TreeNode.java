package oracle.dmt.odm.model;

import java.util.Vector;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.rule.Predicate;

/**
 * A node of a tree model with its predicate, predicted target value,
 * child nodes and parent.  Leaf nodes have no child nodes.
 */
public class TreeNode extends MiningObject
{
	/**
	 * Parent and child links are kept independently. addChild does not set the child's parent, and
	 * setParent does not add to the parent's list, so builders must call both.
	 */
	private Predicate m_predicate = null;
	private Vector m_childNodes = new Vector();
	private Category m_predictedTargetValue = null;
	private int m_treeNum = 0;
	private TreeNode m_parent = null;


    //******************************************************************************

	/**
	 * Sets the predicate information.
	 * @param predicate The predicate information
	 */
    protected void setPredicate(Predicate predicate)
    {
    	m_predicate = predicate;
    }

    
	//******************************************************************************

    /**
	 * Adds a child node to this node.
	 * @param childNode The node to be added
	 */
    protected void addChild(TreeNode childNode)
    {
    	// Duplicates are not rejected, so a node added twice is returned twice by getChildren.
    	m_childNodes.add(childNode);
    }
    	


	//******************************************************************************

    /**
	 * Sets the most likely predicted target value.
	 * @param predictedTargetValue The most likely target value
	 * @see Category
	 */
    protected void setPredictedTargetValue(Category predictedTargetValue)
    {
    	m_predictedTargetValue = predictedTargetValue;
    }
    	


	//******************************************************************************

    /**
	 * Sets the tree number.
	 * @param treeNum The tree number
	 */
    protected void setTreeNum(int treeNum)
    {
    	m_treeNum = treeNum;
    }
    	


	//******************************************************************************

    /**
	 * Sets the parent node.
	 * @param parentNode The parent node
	 */
    protected void setParent(TreeNode parentNode)
    {
    	m_parent = parentNode;
    }
    	


	//******************************************************************************

    /**
	 * Returns the predicate information.
	 * @return The predicate information
	 * @see Predicate
	 */
	public Predicate getPredicate()
	{
		return m_predicate;
	}
	


	//******************************************************************************

    /**
	 * Gets the child nodes as an array of tree nodes.
	 * @return The children of this node, or null if it has none
	 */
	public TreeNode[] getChildren()
	{
		// Returns null, not an empty array, for a leaf, so callers must check before iterating.
		// The array is a fresh copy in insertion order; changing it leaves this node's list as it
		// was, though the nodes themselves are shared.
		TreeNode[] treeNodeArr = null;
		int nTreeNodes = m_childNodes.size();
		if (nTreeNodes > 0)
		{
			Object[] obj = m_childNodes.toArray();
			treeNodeArr = new TreeNode[nTreeNodes];
			System.arraycopy(obj, 0, treeNodeArr, 0, nTreeNodes);
		}
		return treeNodeArr;
	}
	


	//******************************************************************************

    /**
	 * Returns the most likely predicted target value.
	 * @return The most likely target value
	 * @see Category
	 */
	public Category getPredictedTargetValue()
	{
		return m_predictedTargetValue;
	}
	


	//******************************************************************************

    /**
	 * Returns the tree number.
	 * @return The tree number
	 */
	public int getTreeNum()
	{
		return m_treeNum;
	}
	


	//******************************************************************************

    /**
	 * Returns the parent node.
	 * @return The parent node
	 */
	public TreeNode getParent()
	{
		return m_parent;
	}
	

}
