package oracle.dmt.odm.model;

import java.util.Vector;

import oracle.dmt.odm.MiningObject;

/**
 * The centre of a cluster: one entry per attribute.
 *
 * @see ClusterCentroidEntry
 */
public class ClusterCentroid extends MiningObject
{
    /**
     * Changing this value stops objects serialized with the present value from being read back.
     */
    static final long serialVersionUID = 7905246357405624312L;

    /**
     * The entries of the centroid, ClusterCentroidEntry objects.
     */
    private Vector m_entries = new Vector();

    /**
     * Creates a centroid with no entries.
     */
    public ClusterCentroid()
    {
        super();
    }

    /**
     * Sets the entries of the centroid. The vector is kept, not copied.
     * @param entries A vector of ClusterCentroidEntry objects.
     */
    protected void setEntries(Vector entries)
    {
        // A null vector here makes toString throw, since it calls size on it.
        m_entries = entries;
    }

    /**
     * Returns the text of the centroid: its entries, separated by commas.
     * @return The text of the centroid.
     */
    public String toString()
    {
        // With no entries the text is empty. Each entry is written by its own toString, e.g. "AGE
        // = 30, COLOR = red".
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < m_entries.size(); i++)
        {
            if (i > 0)
                text.append(", ");
            text.append(m_entries.elementAt(i));
        }
        return text.toString();
    }
}
