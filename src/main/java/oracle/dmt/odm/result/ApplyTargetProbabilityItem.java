package oracle.dmt.odm.result;

import java.util.Vector;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.data.Attribute;

/**
 * Class that indicates attributes for filling prediction & probability.
 * Java class: oracle.dmt.odm.result.ApplyTargetProbabilityItem.
 */
public class ApplyTargetProbabilityItem extends ApplyContentItem {

    /**
     * Holds Category targets in the order they were added. It is created empty by the constructor
     * and read and written only in synchronized methods.
     */
    private Vector m_targetValue = null;

    private Attribute m_probabilityColumn = null;
    private Attribute m_rankColumn = null;

    /**
     * Constructor.
     * Throws if prediction, probability and rank do not all have different column names.
     *
     * @param p output of prediction.
     * @param d output of probability, may be null.
     * @param r output rank, may be null.
     * @throws InvalidArgumentException p is null, or same column name for any two
     * of prediction, probability and rank.
     */
    public ApplyTargetProbabilityItem(Attribute p,
                                      Attribute d,
                                      Attribute r)
            throws InvalidArgumentException {

        // Rejects a null or badly named p, so p.getName() is safe.
        super(p); // check 1st argument
        String predName = p.getName();
        String probName = null;
        String rankName = null;

        // check prediction and probability not having same column name.
        if (d != null) {
            probName = d.getName();
            // Column names are compared without regard to case.
            if (predName.compareToIgnoreCase(probName) == 0) {
                Object args[] = {new String(probName)};
                throw new InvalidArgumentException(Integer.parseInt("42221"),
                        args);
            }
        }
        // check prediction and rank not having same column name.
        if (r != null) {
            rankName = r.getName();
            if (predName.compareToIgnoreCase(rankName) == 0) {
                Object args[] = {new String(rankName)};
                throw new InvalidArgumentException(Integer.parseInt("42221"),
                        args);
            }
        }
        // check prob and rank not having same column name.
        if (probName != null && rankName != null) {
            // Only runs when both optional columns are given. Together with the two checks above,
            // it ensures every non-null name differs from the others.
            if (probName.compareToIgnoreCase(rankName) == 0) {
                Object[] args = {new String(rankName)};
                throw new InvalidArgumentException(Integer.parseInt("42221"),
                        args);
            }
        }
        this.m_probabilityColumn = d;
        this.m_rankColumn = r;
        // Starts empty; getTargets reports this state as null.
        this.m_targetValue = new Vector();
    }

    /**
     * Gets one or more prediction targets defined for this item.
     *
     * @return Category [], list of prediction targets, or null if none
     */
    public synchronized Category[] getTargets() {
        // Synchronized with addTarget, so the size and the copy see the same contents.
        int size = m_targetValue.size();
        if (size == 0) {
            // No targets gives null, not a zero-length array, so callers must check for null.
            return null;
        }
        // A new array is returned each time; the Category objects in it are shared with the list.
        Category[] result = new Category[size];
        m_targetValue.copyInto(result);
        return result;
    }

    /**
     * Adds a target to those for whom probabilities should be computed.
     *
     * @param t target to include in item.
     * @throws InvalidArgumentException null target, or target neither int nor string type.
     */
    public synchronized void addTarget(Category t)
            throws InvalidArgumentException {
        // check target
        if (t == null) {
            Object[] args = {new String("Category target")};
            throw new InvalidArgumentException(Integer.parseInt("41001"), args);
        } else if (!DataType.intType.isEqual(t.getDataType()) &&
                !DataType.stringType.isEqual(t.getDataType())) {
            // Only int and string categories are accepted; the message argument is the rejected
            // type's enum name.
            String[] args = {new String(t.getDataType().getEnum())};
            throw new InvalidArgumentException(Integer.parseInt("41905"), args);
        }

        // Duplicates are not checked, so a target added twice appears twice.
        this.m_targetValue.addElement(t);
    }

    /**
     * Gets the destination attribute for the predictions.
     *
     * @return the prediction attribute.
     */
    public Attribute getPredictionAttribute() {
        return this.getDestinationAttribute();
    }

    /**
     * Gets the probability attribute.
     *
     * @return the probability attribute.
     */
    public Attribute getProbabilityAttribute() {
        return this.m_probabilityColumn;
    }

    /**
     * Gets rank attribute.
     *
     * @return the rank attribute.
     */
    public Attribute getRankAttribute() {
        return this.m_rankColumn;
    }
}
