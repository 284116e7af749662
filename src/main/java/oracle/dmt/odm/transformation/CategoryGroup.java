package oracle.dmt.odm.transformation;

import java.util.Hashtable;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.InvalidArgumentException;

/**

 * This class is used to define a group of categories/labels for building
 * a decision tree.

 */

public class CategoryGroup {

  //--------------------------------------------------------------------------
  /**
   *
   * The constructor for {@link CategoryGroup}. Categories can be
   * added later with {@link #addCategory(Category)}.
   *
   * @param groupID The ID of a category group.
   *                It will help to identify the groups and
   *                will be particularly useful as an identifier
   *                in the listing of groups a category belongs to.
   *
   * @param displayName The displayed name of the category group to label it in
   *                    various lists (e.g. category lists).
   *
   * @throws InvalidArgumentException If ID is less than 0.
   */
  public CategoryGroup(int groupID, String displayName) throws InvalidArgumentException
  {
    // Negative IDs are rejected and 0 is allowed.
    if (groupID < 0)
    {
      throw new InvalidArgumentException(Integer.parseInt("42402"));
    }
    this.m_groupId = groupID;
    this.m_displayName = displayName;
    // This constructor allows an empty group and does not check displayName. Categories can be
    // added later through addCategory.
    this.m_categoriesHash = new Hashtable();
  }

  //--------------------------------------------------------------------------
  /**
   *
   * The constructor for {@link CategoryGroup}
   *
   * @param groupID The ID of a category group.
   *                It will help to identify the groups and
   *                will be particularly useful as an identifier
   *                in the listing of groups a category belongs to.
   *
   * @param displayName The displayed name of the category group to label it in
   *                    various lists (e.g. category lists).
   *
   * @param categories Categories to be assigned to this group.
   *
   * @throws InvalidArgumentException If ID is less than 0.
   * @throws InvalidArgumentException If either categories equal to null or
   *                                  size of categories is less than 1.
   * @throws InvalidArgumentException If the displayed name of the category group equals to null.
   * @throws InvalidArgumentException If the displayed name is longer than 64 characters.
   */
  public CategoryGroup(int groupID, String displayName,
                       Category[] categories) throws InvalidArgumentException
  {
    if (groupID < 0)
    {
      throw new InvalidArgumentException(Integer.parseInt("42402"));
    }
    this.m_groupId = groupID;
    this.m_displayName = displayName;

    //hashtable for categories, keyed by display name
    m_categoriesHash = new Hashtable();

    // Unlike the two-argument constructor, this one rejects a null or empty array.
    if ((categories == null) || (categories.length < 1)) {
      throw new InvalidArgumentException(Integer.parseInt("41016"), new
        String[] {"categories", " >= 1"});
    }

    if ((categories != null) && (categories.length > 0))
    {
      for (int i = 0; i < categories.length; i++)
      {
        // Categories are keyed by display name, so when two array entries share a display name the
        // later one replaces the earlier.
        m_categoriesHash.put(categories[i].getDisplayName(), categories[i]);
      }
    }
    // Only this constructor checks displayName. It must be non-null and at most 64 characters, so
    // a 65-character name is rejected.
    if (displayName == null) {
      throw new InvalidArgumentException(Integer.parseInt("41001"));
    }
    if (displayName.length() > 64) {
      throw new InvalidArgumentException(Integer.parseInt("41507"), new String[] {displayName});
    }
  }

  //--------------------------------------------------------------------------

  /**
   *
   * To add a category to a CategoryGroup object.
   *
   * @param cat A Category object
   * @throws InvalidArgumentException If the category equals to null.
   */
  public void addCategory(Category cat) throws InvalidArgumentException
  {
    if (cat == null)
    {
      throw new InvalidArgumentException(Integer.parseInt("42400"));
    }
    // A category whose display name is already present replaces the stored one. The group
    // therefore never holds two categories with the same display name.
    this.m_categoriesHash.put(cat.getDisplayName(), cat);
  }

  //-------------------------------------------------------------------------
  //Accessors

  /**
   *
   * Return the Group ID of a category.
   *
   * @return The ID of a group.
   * @see #CategoryGroup(int, String, Category[])
   */
  public int getGroupID()
  {
    return this.m_groupId;
  }

  /**
   *
   * Return the displayed name of the category group.
   * @return A displayed name of a group.
   * @see #CategoryGroup(int, String, Category[])
   */
  public String getDisplayName()
  {
    return this.m_displayName;
  }

  /**
   *
   * You can build a category group, and assign categories to
   * it later.
   *
   * @return A list of categories assigned to this group, or null if there are none.
   * @see #CategoryGroup(int, String, Category[])
   */
  public Category[] getCategories() {

    // An empty group returns null rather than an empty array. The order follows Hashtable
    // iteration, not insertion order.
    int size = this.m_categoriesHash.size();
    if (size > 0)
    {
      Object[] objCategories = this.m_categoriesHash.values().toArray();
      Category[] categories = new Category[size];
      // The copy into Category[] works because every value stored in the table is a Category.
      System.arraycopy(objCategories, 0, categories, 0, size);
      return categories;
    }
    else return null;
  }

  //--------------------------------------------------------------------------
  /**
   * Is CategoryGroup valid.
   *
   * @return true, if valid, otherwise false.
   */
  boolean isValid()
  {
    // A group is valid only when it holds at least one category, so a group built without
    // categories stays invalid until addCategory is called.
    if (this.m_categoriesHash.size() > 0)
      return true;
    else return false;
  }

  //Attributes
  private int m_groupId;

  private String m_displayName;

  private Hashtable m_categoriesHash;
}
