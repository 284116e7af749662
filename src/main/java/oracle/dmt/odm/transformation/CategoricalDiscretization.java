package oracle.dmt.odm.transformation;

import java.util.Vector;

import oracle.dmt.odm.InvalidArgumentException;

/**
 * Binning of a categorical attribute, in one of two forms: explicitly defined category groups,
 * or the top N most frequent categories, each in its own bin, with all other categories put
 * under one "other" name.
 */
public class CategoricalDiscretization extends AttributeDiscretization {

    /**
     * Constructs the explicit form: each category group becomes one bin.
     *
     * @param categoryGroups the groups, at least one
     * @throws InvalidArgumentException 41016 if categoryGroups is null or empty
     */
    public CategoricalDiscretization(CategoryGroup[] categoryGroups) throws InvalidArgumentException {
        super();

        // The explicit form always has a vector and a count of 0. The top N form has a null vector
        // and a count above 0.
        m_categoryGroupVector = new Vector();
        // A count of 0 marks this as the explicit form.
        m_topNFrequencies = 0;
        m_otherCategoryName = null;

        // A null or empty array is rejected, so this form always has at least one group.
        if ((categoryGroups == null) || (categoryGroups.length < 1)) {
            throw new InvalidArgumentException(Integer.parseInt("41016"), new String[] {"categoryGroups", " >= 1"});
        }

        for (int i=0; i<categoryGroups.length; i++) {
            // Adding at index i appends, because the vector starts empty. Group order follows the
            // array.
            m_categoryGroupVector.add(i, categoryGroups[i]);
        }
    }

    /**
     * Constructs the top N form: the topNFrequencies most frequent categories of the data are
     * kept, each in its own bin, and the rest are put under otherCategoryName.
     *
     * @param topNFrequencies the number of categories kept, greater than zero
     * @param otherCategoryName the name for all other categories
     * @throws InvalidArgumentException 41002 if topNFrequencies is not greater than zero
     */
    public CategoricalDiscretization(int topNFrequencies, String otherCategoryName) throws InvalidArgumentException {
        super();

        // Zero and negative counts are rejected. The other category name is not checked and may be
        // null.
        if (topNFrequencies <= 0) {
            throw new InvalidArgumentException(Integer.parseInt("41002"), new String[] {"topNFrequencies", " > 0"});
        }

        m_categoryGroupVector = null;
        m_topNFrequencies = topNFrequencies;
        m_otherCategoryName = otherCategoryName;
    }

    /**
     * Returns the category groups of the explicit form.
     *
     * @return a new array of the groups, or null for the top N form
     */
    public CategoryGroup[] getCategoryGroups() {
        // Returns null for the top N form. In the explicit form the size is at least 1.
        if (m_categoryGroupVector == null || m_categoryGroupVector.size() <= 0) {
            return null;
        }

        // A new array is built on each call, so changing it does not change this discretization.
        // The groups themselves are shared.
        CategoryGroup[] groups = new CategoryGroup[m_categoryGroupVector.size()];

        for (int i=0; i<m_categoryGroupVector.size(); i++) {
            groups[i] = (CategoryGroup) m_categoryGroupVector.get(i);
        }

        return groups;
    }

    /**
     * Returns the number of categories kept by the top N form.
     *
     * @return the count, or 0 for the explicit form
     */
    public int getTopNFrequencies() {
        return m_topNFrequencies;
    }

    /**
     * Returns the name for the categories outside the top N.
     *
     * @return the name, or null for the explicit form
     */
    public String getOtherCategoryName() {
        return m_otherCategoryName;
    }

    private Vector m_categoryGroupVector;
    private int    m_topNFrequencies;
    private String m_otherCategoryName;
}
