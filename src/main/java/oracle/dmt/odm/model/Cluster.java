package oracle.dmt.odm.model;

import java.util.Vector;

import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.rule.SimplePredicate;

/**
 * A cluster of a clustering model: its id, the number of records it holds, its centroid, the
 * split predicate that separates it from its sibling, and its place in the cluster hierarchy.
 *
 * @see ClusteringModel
 * @see ClusterCentroid
 */
public class Cluster extends MiningObject
{
    /**
     * A fixed serialVersionUID keeps serialized clusters readable after compatible changes;
     * changing it makes stored clusters fail to deserialize.
     */
    static final long serialVersionUID = -4352040227398745176L;

    /**
     * The id of the cluster.
     */
    private int m_id = 0;

    /**
     * The number of records in the cluster.
     */
    private int m_recordCount = 0;

    /**
     * The centre of the cluster.
     */
    private ClusterCentroid m_centroid = null;

    /**
     * The condition that leads from the parent cluster to this one; null for the root.
     */
    private SimplePredicate m_splitPredicate = null;

    /**
     * The level of the cluster in the hierarchy.
     */
    private int m_level = 0;

    /**
     * The parent cluster; null for the root.
     */
    private Cluster m_parent = null;

    /**
     * The child clusters; empty for a leaf.
     */
    private Vector m_children = new Vector();

    /**
     * The model the cluster belongs to.
     */
    private ClusteringModel m_model = null;

    /**
     * Creates a cluster.
     * @param id The id of the cluster.
     * @param recordCount The number of records in the cluster.
     * @param centroid The centre of the cluster.
     * @param splitPredicate The condition that leads from the parent cluster to this one, or null.
     */
    protected Cluster(int id, int recordCount, ClusterCentroid centroid,
                      SimplePredicate splitPredicate)
    {
        super();
        m_id = id;
        m_recordCount = recordCount;
        m_centroid = centroid;
        // Level, parent, children and model are set later by the setters. Until then the cluster
        // is a level-0 leaf with no parent.
        m_splitPredicate = splitPredicate;
    }

    /**
     * Gets the id of the cluster.
     * @return The id of the cluster.
     */
    public int getId()
    {
        return m_id;
    }

    /**
     * Gets the child clusters.
     * @return A vector of Cluster objects, empty for a leaf. It is the cluster's own vector.
     */
    public Vector getChildren()
    {
        // This is the live vector: adding to it or removing from it changes the hierarchy itself.
        return m_children;
    }

    /**
     * Sets the level of the cluster in the hierarchy.
     * @param level The level.
     */
    protected void setLevel(int level)
    {
        m_level = level;
    }

    /**
     * Sets the parent cluster.
     * @param parent The parent cluster, or null for the root.
     */
    protected void setParent(Cluster parent)
    {
        // This does not add this cluster to the parent's children; setChild must be called on the
        // parent as well.
        m_parent = parent;
    }

    /**
     * Adds a child cluster.
     * @param child The child cluster.
     */
    protected void setChild(Cluster child)
    {
        // The child's parent is not set here, and a repeated call adds the same child twice.
        m_children.addElement(child);
    }

    /**
     * Sets the model the cluster belongs to.
     * @param model The clustering model.
     */
    protected void setModel(ClusteringModel model)
    {
        m_model = model;
    }

    /**
     * Sets the condition that leads from the parent cluster to this one.
     * @param splitPredicate The split predicate.
     */
    protected void setSplitPredicate(SimplePredicate splitPredicate)
    {
        m_splitPredicate = splitPredicate;
    }

    /**
     * Returns the text of the cluster: id, level, parent id, record count, split predicate,
     * child ids and centroid.
     * @return The text of the cluster.
     */
    public String toString()
    {
        StringBuffer text = new StringBuffer();
        text.append("Cluster ").append(m_id)
            .append(": level ").append(m_level)
            .append(", parent ").append((m_parent == null) ? "none" : Integer.toString(m_parent.getId()))
            .append(", records ").append(m_recordCount);
        if (m_splitPredicate != null)
            text.append(", split ").append(m_splitPredicate);
        text.append(", children (");
        for (int i = 0; i < m_children.size(); i++)
        {
            if (i > 0)
                text.append(", ");
            // Children are printed by id only, so toString does not descend into subtrees.
            // Anything other than a Cluster added through getChildren fails this cast.
            text.append(((Cluster)m_children.elementAt(i)).getId());
        }
        // A null centroid prints as "null". Example: "Cluster 2: level 1, parent 1, records 40,
        // children (4, 5), centroid (null)".
        text.append("), centroid (").append(m_centroid).append(")");
        return text.toString();
    }
}
