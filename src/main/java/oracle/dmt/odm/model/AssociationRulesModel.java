package oracle.dmt.odm.model;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.Connection;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.RuleSortCriteria;
import oracle.dmt.odm.internal.rule.ARMiningRuleCursor;
import oracle.dmt.odm.rule.MiningRuleSet;

/**
 * Represents an ODM association rules model.
 */

public abstract class AssociationRulesModel extends MiningModel
{
    static final long serialVersionUID = 8816613756981195840L;

    /**
     * Prefix for log entries; method names such as ".getRules()" are appended to it.
     */
    private static String m_module_id = "oracle.dmt.odm.model.AssociationRulesModel";	

    private static final String RULE_ID_COLUMN = "RULE_ID";
  private static final String CONSEQUENT_ATTRIBUTE_COLUMN = "ATTRIBUTE_NAME";
  private static final String CONSEQUENT_VALUE_COLUMN = "VALUE";
  private static final String CONSEQUENT_SUPPORT_COLUMN = "CONSEQUENT_SUPPORT";
  private static final String ANTECEDENT_SUPPORT_COLUMN = "ANTECEDENT_SUPPORT";
  private static final String NUMBER_OF_ANTECEDENT_COLUMN = "NUMBER_OF_ANTECEDENTS";
  private static final String RULE_SUPPORT_COLUMN = "SUPPORT";
  private static final String RULE_CONFIDENCE_COLUMN = "CONFIDENCE";
  private static final String ANTECEDENT_ATTRIBUTE_COLUMN = "ATTRIBUTE_NAME";
  private static final String ANTECEDENT_VALUE_COLUMN = "VALUE";

  private static final String RULE_TABLE_ALIAS = "R";
  private static final String ANTECEDENT_TABLE_ALIAS = "A";
  private static final String DEFAULT_ORDERING_COLUMN = RULE_TABLE_ALIAS + "." + RULE_SUPPORT_COLUMN;
  private static final String DEFAULT_ORDERING_COLUMN2 = RULE_TABLE_ALIAS + "." + RULE_CONFIDENCE_COLUMN;

  private static final String RULE_SELECT_STATEMENT =
    "SELECT " +
    RULE_TABLE_ALIAS + "." + RULE_ID_COLUMN + " AS RULE_ID, " +
    RULE_TABLE_ALIAS + "." + CONSEQUENT_ATTRIBUTE_COLUMN + " AS CONSEQUENT_ATTRIBUTE, " +
    RULE_TABLE_ALIAS + "." + CONSEQUENT_VALUE_COLUMN + " AS CONSEQUENT_VALUE, " +
    RULE_TABLE_ALIAS + "." + CONSEQUENT_SUPPORT_COLUMN + " AS CONSEQUENT_SUPPORT, " +
    RULE_TABLE_ALIAS + "." + ANTECEDENT_SUPPORT_COLUMN + " AS ANTECEDENT_SUPPORT, " +
    RULE_TABLE_ALIAS + "." + NUMBER_OF_ANTECEDENT_COLUMN + " AS NUMBER_OF_ANTECEDENTS, " +
    RULE_TABLE_ALIAS + "." + RULE_SUPPORT_COLUMN + " AS RULE_SUPPORT, " +
    RULE_TABLE_ALIAS + "." + RULE_CONFIDENCE_COLUMN + " AS RULE_CONFIDENCE, " +
    ANTECEDENT_TABLE_ALIAS + "." + ANTECEDENT_ATTRIBUTE_COLUMN + " AS ANTECEDENT_ATTRIBUTE, " +
    ANTECEDENT_TABLE_ALIAS + "." + ANTECEDENT_VALUE_COLUMN + " AS ANTECEDENT_VALUE ";

  /**
   * The ORDER BY strings built by the public getRules methods refer to the RULE_SUPPORT and
   * RULE_CONFIDENCE aliases defined here.
   */
  private static final String RULE_SELECT2  =
    "SELECT " +
    "X.RULE_ID AS RULE_ID, " +
    "X.C_A AS CONSEQUENT_ATTRIBUTE, " +
    "X.C_V AS CONSEQUENT_VALUE, " +
    "X.C_S AS CONSEQUENT_SUPPORT, " +
    "Y.A_S AS ANTECEDENT_SUPPORT, " +
    "Y.ITEMS AS NUMBER_OF_ANTECEDENTS, " +
    "X.SUPPORT AS RULE_SUPPORT, " +
    "X.CONFIDENCE AS RULE_CONFIDENCE, " +
    "Y.A_A AS ANTECEDENT_ATTRIBUTE, " +
    "Y.A_V AS ANTECEDENT_VALUE ";

  /**
   * Joins the consequent and antecedent subqueries row by row on the rule.
   */
  private static final String RULE_SELECT2_WHERE =
    " WHERE " +
    "X.RULE_ID = Y.RULE_ID"
    ;

  private static final String TABLE_X = "X";
  private static final String TABLE_Y = "Y";

  private static final String TABLE_X_1 =
    "SELECT " +
    "R.RULE_ID AS RULE_ID, " +
    "A.ATTRIBUTE_NAME AS C_A, " +
    "A.DISPLAY_NAME AS C_V, " +
    "C.SUPPORT AS C_S, " +
    "R.SUPPORT AS SUPPORT, " +
    "R.CONFIDENCE AS CONFIDENCE "
    ;

  /**
   * Follows the rule's consequent itemset to its item definitions and then to the items.
   */
  private static final String TABLE_X_2 =
    "WHERE " +
    "R.CONSEQUENT_ITEMSET_ID = C.ITEMSET_ID AND " +
    "C.ITEMSET_ID = B.ITEMSET_ID AND " +
    "B.ITEM_ID = A.ITEM_ID"
    ;

  private static final String TABLE_3 = "A"; // items
  private static final String TABLE_4 = "B"; // itemset definitions
  private static final String TABLE_5 = "C"; // itemsets
  private static final String TABLE_6 = "R"; // rules

  /**
   * NUMBER_OF_ITEMS comes from the antecedent itemset and is reported as NUMBER_OF_ANTECEDENTS.
   */
  private static final String TABLE_Y_1 =
    "SELECT " +
    "R.RULE_ID AS RULE_ID, " +
    "C.NUMBER_OF_ITEMS AS ITEMS, " +
    "C.SUPPORT AS A_S, " +
    "A.ATTRIBUTE_NAME AS A_A, " +
    "A.DISPLAY_NAME AS A_V "
    ;

  /**
   * Same join chain as TABLE_X_2, starting from the rule's antecedent itemset.
   */
  private static final String TABLE_Y_2 =
    "WHERE " +
    "R.ANTECEDENT_ITEMSET_ID = C.ITEMSET_ID AND " +
    "C.ITEMSET_ID = B.ITEMSET_ID AND " +
    "B.ITEM_ID = A.ITEM_ID"
    ;

  /** The total number of transactions. */
  protected int m_numberOfTransactions;

  /** The maximum number of items in a transaction. */
  protected int m_maxNumberOfItemsPerTransaction;

  /** The average number of items per transaction. */
  protected float m_avgNumberOfItemsPerTransaction;

  /** The number of items. */
  protected int m_numberOfItems;

  protected int m_numberOfRules;


  protected String m_ruleTableName;

  protected String m_antecedentTableName;

  /** The items. */
  protected Vector m_items = new Vector();

  /**
   * Gets the total number of transactions.
   *
   * @return the total number of transactions.
   */
  public int getNumberOfTransactions()
  {
    return m_numberOfTransactions;
  }

  /**
   * Gets the maximum number of items in a transaction.
   *
   * @return the maximum number of items in a transaction.
   */
  public int getMaxNumberOfItemsPerTransaction()
  {
    return m_maxNumberOfItemsPerTransaction;
  }

  /**
   * Gets the average number of items per transaction.
   *
   * @return the average number of items per transaction.
   */
  public float getAverageNumberOfItemsPerTransaction()
  {
    return m_avgNumberOfItemsPerTransaction;
  }

  /**
   * Gets the number of items.
   *
   * @return the number of items.
   */
  public int getNumberOfItems()
  {
    return m_numberOfItems;
  }

  /**
   * Gets the number of rules of this model.
   *
   * @return the number of rules of this model.
   */
  public int getNumberOfRules()
  {
    return m_numberOfRules;
  }

  /**
   * Returns the name of the rule table for this model.
   *
   * @return the rule table name.
   */
  public String getRuleTableName()
  {
    return m_ruleTableName;
  }

  /**
   * Returns the name of the antecedent table for this model.
   *
   * @return the antecedent table name.
   */
  public String getAntecedentTableName()
  {
    return m_antecedentTableName;
  }

  /**
   * Gets the items.
   *
   * @return the items, or null if there are none.
   */
  public Category[] getItems()
  {
    // Returns null rather than an empty array when there are no items; m_items must be non-null.
    if(m_items.size( )==0)
    {
      return null;
    }
    Object[] obj = m_items.toArray();
    int iLength = obj.length;
    Category[] category = new Category[iLength];

    // Every element must be a Category, otherwise the copy throws ArrayStoreException. Each call
    // returns a new array.
    System.arraycopy(obj,0,category,0,iLength);

    return category;
  }

  protected AssociationRulesModel()
  {
  }

  /**
   * Returns mining rules from this model.
   *
   * @param  dmsConn             a database connection.
   * @param  modelName           name of the model.
   * @param  maxNumRules         maximum number of mining rules to be retrieved.
   * @param  sortOrder           the order in which rules are sorted (ranked).
   *
   * @return    mining rules of this model satisfying the given conditions sorted by the specified sort order.
   *
* @throws   SQLException         a database error occurred.
* @throws   InvalidArgumentException         a parameter is invalid.
* @throws   MiningObjectException         There is no mining object in the database with the
* given model name.
*
* @throws  ODMException
* 
   * @see #getItems()
   * @see #getNumberOfItems()
   */
  public static MiningRuleSet getRules
  (
    Connection        dmsConn,
    String            modelName,
    int               maxNumRules,
    RuleSortCriteria  sortOrder
  ) throws SQLException, InvalidArgumentException, MiningObjectException, ODMException
  {
    String orderBy = null;

    // This check must come first: the next one logs through dmsConn and relies on a null
    // connection having been rejected here.
    checkParameters( dmsConn, modelName, maxNumRules);
    checkParameters( dmsConn, sortOrder, "sortOrder", "getRules()");

    String consequentItemCondition = TABLE_X_2;
    String antecedentItemCondition = TABLE_Y_2;
    // Any sort criteria other than confidence sorts by support first.
    if (sortOrder.equals(RuleSortCriteria.confidence))
    {
      orderBy = "RULE_CONFIDENCE DESC, RULE_SUPPORT DESC";
    }
    else
    {
      orderBy = "RULE_SUPPORT DESC, RULE_CONFIDENCE DESC";
    }
    return getRules(dmsConn, getTableNames(dmsConn, modelName), consequentItemCondition, antecedentItemCondition, orderBy, maxNumRules);

  }

  /**
   * Returns the mining rules from this model having a support value no
   * lower than a specified minimum.
   *
   * @param  dmsConn             a database connection.
   * @param  modelName           name of the model.
   * @param  minRuleSupport      minimum support for retrieved rules.
   * @param  maxNumRules         maximum number of mining rules to be retrieved.
   *
   * @return    mining rules satisfying the given conditions sorted by support.
   *
* @throws   SQLException         a database error occurred.
* @throws   InvalidArgumentException         a parameter is invalid.
* @throws   MiningObjectException         There is no mining object in the database with the
* given model name.
*
* @throws  ODMException
* 
   * @see #getRules(oracle.dmt.odm.Connection,String,int,RuleSortCriteria)
   * @see #getItems()
   * @see #getNumberOfItems()
   */
  public static MiningRuleSet getRulesBySupport
  (
    Connection        dmsConn,
    String            modelName,
    float             minRuleSupport,
    int               maxNumRules
  )  throws SQLException, InvalidArgumentException, MiningObjectException, ODMException
  {
    checkParameters( dmsConn, modelName, maxNumRules);

    // Support must lie in (0, 1]; 0 is rejected, 1 is accepted.
    if(minRuleSupport <= 0 || minRuleSupport > 1)
    {
      InvalidArgumentException ex = new InvalidArgumentException(Integer.parseInt("41006"));
      MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, ".getRulesBySupport()", "41006", ex, dmsConn.getLocale() );
      throw ex;
    }

    // The condition names alias R, which exists in both subqueries, so it is appended to the
    // consequent and the antecedent criteria alike. For 0.25 it adds " AND R.SUPPORT >= 0.25".
    String supportCondition = " AND " + RULE_TABLE_ALIAS + "." + RULE_SUPPORT_COLUMN + " >= " + Float.toString(minRuleSupport);
    String consequentItemCondition = TABLE_X_2 + supportCondition;
    String antecedentItemCondition = TABLE_Y_2 + supportCondition;

    String orderBy = "RULE_SUPPORT DESC, RULE_CONFIDENCE DESC";
    return getRules(dmsConn, getTableNames(dmsConn, modelName), consequentItemCondition, antecedentItemCondition, orderBy, maxNumRules);
  }

  /**
   * Returns the mining rules from this model having a confidence value no
   * lower than a specified minimum.
   *
   * @param  dmsConn             a database connection.
   * @param  modelName           name of the model.
   * @param  minRuleConfidence      minimum confidence for retrieved rules.
   * @param  maxNumRules         maximum number of mining rules to be retrieved.
   *
   * @return    mining rules satisfying the given conditions sorted by confidence.
   *
* @throws   SQLException         a database error occurred.
* @throws   InvalidArgumentException         a parameter is invalid.
* @throws   MiningObjectException         There is no mining object in the database with the
* given model name.
*
* @throws  ODMException
* 
   * @see #getRules(oracle.dmt.odm.Connection,String,int,RuleSortCriteria)
   * @see #getItems()
   * @see #getNumberOfItems()
   */
  public static MiningRuleSet getRulesByConfidence
  (
    Connection        dmsConn,
    String            modelName,
    float             minRuleConfidence,
    int               maxNumRules
  )  throws SQLException, InvalidArgumentException, MiningObjectException, ODMException
  {
    checkParameters( dmsConn, modelName, maxNumRules);

    // Confidence must lie in (0, 1]; 0 is rejected, 1 is accepted.
    if(minRuleConfidence <= 0 || minRuleConfidence > 1)
    {
      InvalidArgumentException ex = new InvalidArgumentException(Integer.parseInt("41007"));
      MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, ".getRulesByConfidence()", "41007", ex, dmsConn.getLocale() );
      throw ex;
    }

    // For 0.8 this adds " AND R.CONFIDENCE >= 0.8" to both subqueries.
    String confCondition = " AND " + RULE_TABLE_ALIAS + "." + RULE_CONFIDENCE_COLUMN + " >= " + Float.toString(minRuleConfidence);
    String consequentItemCondition = TABLE_X_2 + confCondition;
    String antecedentItemCondition = TABLE_Y_2 + confCondition;

    String orderBy = "RULE_CONFIDENCE DESC, RULE_SUPPORT DESC";
    return getRules(dmsConn, getTableNames(dmsConn, modelName), consequentItemCondition, antecedentItemCondition, orderBy, maxNumRules);
  }

  /**
   * Returns the mining rules from this model whose antecedent and/or
   * consequent contain the specified attributes.
   *
   * @param  dmsConn             a database connection.
   * @param  modelName           name of the model.
   * @param  antecedentList      optional list of attribute names to search for in the
   *                             antecedent.
   * @param  consequentList      optional list of attribute names to search for in the
   *                             consequent.
   * @param  maxNumRules         maximum number of mining rules to be retrieved.
   *
   * @return    mining rules satisfying the given conditions sorted by support.
   *
* @throws   SQLException         a database error occurred.
* @throws   InvalidArgumentException         a parameter is invalid.
* @throws   MiningObjectException         There is no mining object in the database with the
* given model name.
*
* @throws  ODMException
* 
   * @see #getRules(oracle.dmt.odm.Connection,String,int,RuleSortCriteria)
   * @see #getItems()
   * @see #getNumberOfItems()
   */
  public static MiningRuleSet getRulesByContents
  (
    Connection  dmsConn,
    String      modelName,
    String[]    antecedentList,
    String[]    consequentList,
    int         maxNumRules
  )  throws SQLException, InvalidArgumentException, MiningObjectException, ODMException
  {
    checkParameters(dmsConn, modelName, maxNumRules);

    // At least one list is required; a null list puts no restriction on its side of the rule.
    if ((antecedentList == null) && (consequentList == null))
    {
      Object[] arg = new Object[1];
      arg[0] = new String("antecedentList/consequentList");
      InvalidArgumentException ex =  new InvalidArgumentException(Integer.parseInt("41001"), arg);
      MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, ".getRulesByContents()", "41001", ex, dmsConn.getLocale() );
      throw ex;
    }

    String[] tableNames = getTableNames(dmsConn, modelName);
    String  consequentItemCondition = TABLE_X_2;
    String  antecedentItemCondition = TABLE_Y_2;

    if (consequentList != null)
    {
      // Alias A is the items table of the consequent subquery.
      consequentItemCondition +=
        " AND " + TABLE_3 + "." + CONSEQUENT_ATTRIBUTE_COLUMN
              + " IN (" + getItemList(consequentList) + ")";

    }
    if (antecedentList != null)
    {
      // The rule is chosen by its antecedent itemset, so the rows of all its antecedent items stay:
      // the rule cursor reads NUMBER_OF_ITEMS rows for each rule.
      antecedentItemCondition +=
        " AND R.ANTECEDENT_ITEMSET_ID IN (SELECT S.ITEMSET_ID FROM " + tableNames[1] + " S, "
        + tableNames[0] + " I WHERE S.ITEM_ID = I.ITEM_ID AND I." + ANTECEDENT_ATTRIBUTE_COLUMN
        + " IN (" + getItemList(antecedentList) + "))";

    }

    String orderBy = "RULE_SUPPORT DESC, RULE_CONFIDENCE DESC";
    return getRules(dmsConn, tableNames, consequentItemCondition, antecedentItemCondition, orderBy, maxNumRules);
  }


    private static void checkParameters(Connection dmsConn,
                                        String     modelName,
                                        int        maxNumRules) throws InvalidArgumentException, ODMException
    {
      // When both are null, the connection is the one reported.
      if (dmsConn == null  ||  modelName == null)
      {
        Object[] arg = new Object[1];
        if (dmsConn == null)
          arg[0] = new String("dmsConn");
        else
          arg[0] = new String("modelName");

        InvalidArgumentException ex =  new InvalidArgumentException(Integer.parseInt("41001"), arg);

        // without a connection there is nowhere to log to
        if (dmsConn != null)
            MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, ".getRules()", "41001", ex, dmsConn.getLocale() );
        throw ex;
      }

      // The name is checked only once it is known to be non-null.
      MiningObject.getStringCheck().checkChar64(modelName, "modelName");
      // maxNumRules must be at least 1.
      if (maxNumRules <= 0)
      {
        Object[] arg = new Object[2];
        arg[0] = new String("maxNumRules");
        arg[1] = new String(">0");
        InvalidArgumentException ex =  new InvalidArgumentException(Integer.parseInt("41002"), arg);

            MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, ".getRules()", "41002", ex, dmsConn.getLocale() );
        throw ex;
      }
    }


    /**
     * Callers must pass a non-null dmsConn, since it is used for logging whenever obj is null.
     */
    private static void checkParameters
    (
      Connection  dmsConn,
      Object      obj,
      String      objName,
      String      methodName
    ) throws InvalidArgumentException
    {
      if (obj == null)
      {
        Object[] arg = new Object[1];
        arg[0] = new String(objName);
        InvalidArgumentException ex =  new InvalidArgumentException(Integer.parseInt("41001"), arg);

        MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, "." + methodName, "41001", ex, dmsConn.getLocale() );
        throw ex;
      }
    }


    /**
     * Builds a quoted, comma-separated SQL list, e.g. {"AGE", "it's"} gives 'AGE', 'it''s'. The
     * array must hold at least one element, since element 0 is read unconditionally.
     */
    private static String getItemList(String[] itemlist)
    {
      String list = new String("'" + escapeLiteral(itemlist[0]) + "'");

      for (int i=1; i<itemlist.length; i++)
        list += ", '" + escapeLiteral(itemlist[i]) + "'";

      return list;
    }


    // doubles single quotes so the value stays inside its SQL string literal
    private static String escapeLiteral(String value)
    {
      // String.valueOf turns a null element into the text null, so it becomes the literal 'null'.
      return String.valueOf(value).replace("'", "''");
    }


    private static MiningRuleSet getRules
    (
      Connection  dmsConn,
      String[]    tableNames,
      String      preConsCriteria,
      String      preAntecCriteria,
      String      orderBy,
      int         maxNumRules
    ) throws SQLException, InvalidArgumentException, MiningObjectException
    {
      // the model's four tables, used by both the consequent and the antecedent subquery
      String firstJoin = "FROM " +
        tableNames[0] + " A" + ", " +
        tableNames[1] + " B" + ", " +
        tableNames[2] + " C" + ", " +
        tableNames[3] + " R" + " " ;

      // The consequent subquery X yields one row per consequent item and Y one row per antecedent
      // item, so joining them on RULE_ID gives each rule as several rows, one per pairing of its
      // items.
      String query = RULE_SELECT2 + "FROM (" + TABLE_X_1 + firstJoin + preConsCriteria + ") " + TABLE_X +
                      "," +
                      " (" + TABLE_Y_1 + firstJoin + preAntecCriteria + ") " + TABLE_Y +
                      RULE_SELECT2_WHERE;

      if (orderBy != null)
      {
        // Every row of one rule carries the same support and confidence, so ending the order with
        // RULE_ID keeps a rule's rows next to each other even when several rules tie on both
        // values.
        query += " ORDER BY "
        + orderBy
        + ", "
        + RULE_ID_COLUMN + " ASC";
      }
      return new ARMiningRuleCursor(dmsConn, query, maxNumRules);
    }


    private static String[] getTableNames(Connection  dmsConn,
                                          String      modelName) throws MiningObjectException, SQLException
    {
      String[]           tableNames     = new String[4];
      PreparedStatement  stmt_tableNames       = null;
      ResultSet          rs_tableNames         = null;

      try{
        // The four columns are read by position into tableNames[0..3], which the FROM clause built
        // in getRules aliases as A, B, C and R.
        String sqlString = "SELECT TABLE_3, TABLE_4, TABLE_5, TABLE_6 FROM ODM_MINING_MODEL WHERE NAME=?";
        stmt_tableNames = dmsConn.getDBConnection().prepareStatement(sqlString);

        stmt_tableNames.setString(1, modelName);

         rs_tableNames = stmt_tableNames.executeQuery();

        boolean found = rs_tableNames.next();
        if (!found)
        {
          Object[] arg = new Object[2];
          arg[0] = new String("AssociationRulesModel");
          arg[1] = modelName;
          MiningObjectException ex = new MiningObjectException(Integer.parseInt("41709"), arg);

          MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, ".getRules()", "41709", ex, dmsConn.getLocale() );
          throw ex;
        }
        tableNames[0] = new String(rs_tableNames.getString(1));
        tableNames[1] = new String(rs_tableNames.getString(2));
        tableNames[2] = new String(rs_tableNames.getString(3));
        tableNames[3] = new String(rs_tableNames.getString(4));

      }catch(Exception e){

        if (e instanceof MiningObjectException)
        {
          throw (MiningObjectException) e;
        }

        // A database error during the lookup is reported with the same code 41709 as a model that
        // is not found, so callers cannot tell the two apart.
        if (e instanceof SQLException)
        {
          Object[] arg = new Object[2];
          arg[0] = new String("AssociationRulesModel");
          arg[1] = modelName;
          MiningObjectException mo_ex = new MiningObjectException(Integer.parseInt("41709"), arg);

          MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, ".getRules()","41709", mo_ex, dmsConn.getLocale() );

          throw mo_ex;
        }else{

          MiningObject.logException(dmsConn.getDBConnection(), m_module_id, ".getRules()", e);
        }

      }finally{

        // The result set is closed before the statement that produced it.
        if ( rs_tableNames != null){
          rs_tableNames.close();
          rs_tableNames = null;
        }

        if ( stmt_tableNames != null){
          stmt_tableNames.close();
          stmt_tableNames = null;
        }


      }
      return  tableNames;
    }


    /**
     * Gets the specified model from the database and returns it as an ODM AssociationRulesModel.
     *
     * @param dmsConn the database connection.
     * @param name the name of the model in the database.
     *
     * @return the retrieved model.
     *
     * @throws SQLException a database error occurred.
* @throws   MiningObjectException         The mining object in the database with the
* given model name is not an AssociationRulesModel.
     */

    public static AssociationRulesModel restore
    (
        Connection dmsConn,
        String     name
    ) throws SQLException, MiningObjectException, InvalidArgumentException, ODMException
    {
      // Passing 1 as maxNumRules reuses the connection and name checks while the rule count check
      // always passes.
      checkParameters( dmsConn, name, 1);

      LocatableObject mo = LocatableObject.restoreInternal(dmsConn, MiningModel.tableName, name);

      // A model that exists but is of another kind is reported as 41009 rather than returned.
      if (mo instanceof AssociationRulesModel)  {
        return (AssociationRulesModel) mo;
      }else{
        Object arg[] = new Object[2];
        arg[0] = name;
                arg[1] = "AssociationRulesModel";
                MiningObjectException ex = new MiningObjectException(Integer.parseInt("41009"), arg);

                MiningObject.logODMException(dmsConn.getDBConnection(), m_module_id, ".restore()", "41009", ex, dmsConn.getLocale() );
                throw ex;
      }
    }

}//end class
