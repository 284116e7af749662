package oracle.dmt.odm.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import oracle.dmt.odm.Connection;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.model.ODMAttributeImportanceModel;

/**
 * The <code>AttributeImportanceModel</code> class
 * contains methods used for manipulating attribute importance
 * models in the database.
 * An attribute importance model stores the relative ranking of
 * attributes.<p>
 * 
 * The attribute importance entries in the model are accessible through
 * the importance table as well as through a number of APIs.<p>
 *  
 *
 * @see Connection
 * @see AttributeImportanceEntry
 */
public abstract class AttributeImportanceModel extends MiningModel 
{
   /**
    * Internal serial version for serialized instances
    */
    static final long serialVersionUID = -6341128814517655269L;
    
    //Contains the attribute importance entries
    protected Vector m_attributeImportanceEntry = null;

    //Name of the table containing the attribute importance entries
    protected String m_tableName = null;
    
    /**
     * Passed as the module name to every log call in this class, so log entries from these static
     * methods are attributed to this class.
     */
    private static String m_module_id 
    = new String("oracle.dmt.odm.model.AttributeImportanceModel");

    /**
     * These column names are inserted directly into the SQL text, so they must match the columns
     * of the importance table.
     */
    private static final String ATTRIBUTE_IMPORTANCE_VALUE = "ATTRIBUTE_IMPORTANCE_VALUE";
    private static final String ATTRIBUTE_RANK = "ATTRIBUTE_RANK";
    /**
     * The leading space is harmless because getEntries already appends " ORDER BY ". Entries come
     * back most important first.
     */
    private static final String DEFAULT_ORDER_BY = " ATTRIBUTE_IMPORTANCE_VALUE DESC";
    /**
     * getEntries reads results by position (1 name, 2 importance value, 3 rank). Reordering these
     * columns breaks the mapping to AttributeImportanceEntry.
     */
    private static final String ENTRY_SELECT_STATEMENT =
        "SELECT ATTRIBUTE_NAME, ATTRIBUTE_IMPORTANCE_VALUE, ATTRIBUTE_RANK";
    
    /**
     * Constructor
     */
    protected AttributeImportanceModel()
  { 
   // create table of entries for attribute importance model
      m_attributeImportanceEntry = new Vector();
    }

    /**
     * Retrieves the attribute importance entries from the attribute importance
     * table.
     * <p>
     *
     * @return   An array of <code>AttributeImportanceEntry</code> objects.
     *
     * @see AttributeImportanceEntry
     */
    public AttributeImportanceEntry[] getAttributeImportanceEntries() { 
       
    // Returns null, not an empty array, when the model holds no entries, so callers must check for
    // null.
    AttributeImportanceEntry[] entry = null;
            
    int size = m_attributeImportanceEntry.size();
            
        if (size>0)
        {   entry = new AttributeImportanceEntry[size];
            // Copies into a fresh array, so changing the returned array does not alter the model's
            // vector. The entry objects themselves are shared.
            m_attributeImportanceEntry.copyInto(entry);
        }

        return(entry);
    }

    /**
     * Gets the name of the attribute importance table of the associated
     * attribute importance model.
     * <p>
     *
     * @return   An attribute importance table name.
     */
    public String getAttributeImportanceTableName() {  
      
    return(m_tableName);
      
    }
    
  /**
   *  Retrieves the attribute importance table name associated
   *  with a specified attribute importance model from the ODM schema
   *  in the database.
   *  <p>
   *
   *
   * <p>
   * @param dmsConn A valid <CODE>Connection</CODE> handle to Oracle Data 
   * Mining Server
   *
   * @param modelName The name of the attribute importance model.
   *
   * @return The name of the corresponding attribute importance table
   * that the specified attribute importance model is based on.
   *
   * @throws InvalidArgumentException     If any of the required input
   *    arguments weren't specified.<p>
   *
   * @throws MiningObjectException    If no attribute importance table
   * name was found for the specified <I>modelName</I>.<p>
   *
   */
  public static String getAttributeImportanceTableName (Connection dmsConn,
                                         String modelName)  
  throws SQLException,
         InvalidArgumentException, MiningObjectException,
         ODMException
  {
    // When both arguments are null, the exception names dmsConn. Logging needs the database
    // connection, so it happens only when dmsConn is present.
    if (dmsConn == null || modelName == null)
    {
      Object args[] = new Object[1];
      if (dmsConn == null)
        args[0] = new String("dmsConn");
      else
        args[0] = new String("modelName");
      InvalidArgumentException e =
         new InvalidArgumentException(Integer.parseInt
          ("41001"), args);
      if (dmsConn != null)
        logODMException(dmsConn.getDBConnection(), m_module_id,
                        ".getAttributeImportanceTableName()",
        "41001", e,
        dmsConn.getLocale());
      throw e;
    }
    else
        getStringCheck().checkChar64(modelName,"modelName");

    String sqlStmt = "";
    java.sql.PreparedStatement    pstm = null;
    java.sql.ResultSet rs = null;
    String tableName = null;

    try {
     // The model name is bound as a parameter rather than concatenated. Only the first matching
     // row's TABLE_3 is used.
     sqlStmt =  "SELECT TABLE_3 FROM ODM_MINING_MODEL WHERE NAME=?";
     pstm = dmsConn.getDBConnection().prepareStatement(sqlStmt);
     pstm.setString(1, modelName);
     rs = pstm.executeQuery();
     if (rs.next()) {
        tableName = rs.getString(1);
     }
     else {
      // No model row has this name, so 41709 is raised with the object kind and the name, and
      // logged before it is thrown.
      Object args[] = {"attribute importance model", modelName};
      MiningObjectException e =
         new MiningObjectException(Integer.parseInt
          ("41709"), args);
      logODMException(dmsConn.getDBConnection(), m_module_id,
                      ".getAttributeImportanceTableName()",
      "41709", e,
      dmsConn.getLocale());
      throw e;
     }
    } catch (SQLException e) {
        // Only SQL failures reach this block. The 41709 MiningObjectException above passes
        // straight through, and finally still closes the statement and result set.
        if (rs != null) rs.close();
      if (pstm != null) pstm.close();
      e.printStackTrace();
      logException(dmsConn.getDBConnection(),m_module_id,".getAttributeImportanceTableName()", e);
      throw e;
      } finally {
      if (rs != null) rs.close();
      if (pstm != null) pstm.close();
      }
    return tableName;
  }

    /**
     * Retrieves the set of attributes from the attribute importance model 
     * of specified modelName whose importance is <I>impVal</I> or higher when
     * <I>isPos</I> is set to <code>true</code> or is <I>impVal</I> or
     * lower when set to <code>false</code>.
     * <p>
     *
     * @param dmsConn   A valid <code>Connection</code> handle 
     *                  to Oracle Data Mining Server.
     * @param modelName The name of the attribute importance model to use.
     * @param impVal    The importance value threshold for criteria selection.
     *                   Must be in the range [0,1]
     * @param isPos     The predicate. <CODE>true</CODE> if positive 
     *                   influence is desired, <CODE>false</CODE>
     *                   if negative influence is desired.
     *
     * @return  An array of <code>AttributeImportanceEntry</code> objects
     *          that matches the specified attributes by their importance
     *          values.
     *
     * @throws  InvalidArgumentException   If impVal is out of the [0,1] range.
     * @throws  SQLException   If any unexpected SQL error occurred.
     * 
     * @see     AttributeImportanceEntry
     * @see     #getAttributesByImportance
     */
   public static AttributeImportanceEntry[] getAttributeSetByImportance(Connection dmsConn,
                                                String modelName,
                                                float impVal,
                                                boolean isPos)
   throws SQLException,
          InvalidArgumentException, MiningObjectException,
          ODMException
    {
    // Both 0 and 1 are accepted. The second message argument names the bound that was violated.
    if ((impVal<0)||(impVal>1))
    {
      Object args[] = new Object[2];
      args[0] = new String("threshold");
      if (impVal<0)
         args[1] = new String(">=0");
      else
         args[1] = new String("<=1");
      InvalidArgumentException e =
         new InvalidArgumentException(Integer.parseInt
          ("41002"), args);
      logODMException(dmsConn.getDBConnection(), m_module_id,
                      ".getAttributeSetByImportance()",
                      "41002", e,
                      dmsConn.getLocale());
      throw e;
    }
    // isPos true keeps values at or above the threshold, and false keeps values at or below it.
    // The threshold itself is included either way.
    String compS = " >= ";
    if (!isPos)
      compS = " <= ";
    // For impVal 0.25 and isPos true this yields "ATTRIBUTE_IMPORTANCE_VALUE >= 0.25".
    // Float.toString writes values under 0.001 in exponent form, e.g. 1.0E-4.
    String conditionStatement =
         (new StringBuffer(ATTRIBUTE_IMPORTANCE_VALUE)).
                         append(compS).
                         append(Float.toString(impVal)).toString();
    // Rows are ordered by importance descending. The result is null if nothing matches.
    return getEntries(dmsConn, modelName, conditionStatement,
                      DEFAULT_ORDER_BY);

    }

    /**
     * Retrieves the set of attributes from the specified modelName
     * attribute importance model whose importance is <I>impVal</I> or higher
     * if <I>isPos</I> is true or is <I>impVal</I> or lower
     * if <I>isPos</I> is false.
     * <p>
     *
     * @param dmsConn   A valid <code>Connection</code> handle 
     *                  to Oracle Data Mining Server.
     * @param modelName The name of the attribute importance model to use.
     * @param impVal    Importance value threshold for criteria selection.
     *                   Must be in the range [0,1]
     * @param isPos     The predicate. <CODE>true</CODE> if positive 
     *                   influence is desired, <CODE>false</CODE>
     *                   if negative influence is desired.
     *
     * @return   An array of <code>String</code> objects containing the
     *           attribute names that match with the specified parameters.
     *
     * @throws  InvalidArgumentException   If impVal is out of the [0,1] range.
     * @throws  SQLException   If any unexpected SQL error occurred.
     * 
     * @see     #getAttributeSetByImportance
     */
    public static String[] getAttributesByImportance(Connection dmsConn,
                                           String modelName,
                                           float impVal,
                                           boolean isPos)
    throws SQLException,
           InvalidArgumentException, MiningObjectException,
           ODMException {
      
    // A null result from the query (no match) stays null here rather than becoming an empty array.
    return convertEntriesToStrings
           (getAttributeSetByImportance(dmsConn, modelName, impVal, isPos));
    }
    
    /**
     * Converts an array of entries into the array of <I>names</I>.
     * @param  entries  An array of <code>AttributeImportanceEntry</code>
     *                  objects.
     * @return   An array of <code>String</code> objects containing the names
     *           of attributes.
     *
     * @see     AttributeImportanceEntry     
     * 
     */
    private static String[] convertEntriesToStrings
                                             (AttributeImportanceEntry[] entries)
    {
      String[] names = null;
      // Null or empty input yields null, so every name-returning method reports "no attributes" as
      // null.
      if ((entries!=null)&&(entries.length>0))
      {
       names = new String[entries.length];
       for (int i=0; i < entries.length; i++)
           names[i] = entries[i].getAttributeName();
      }
      return (names);
    }
    
    /**
     * Retrieves the set of attributes from the specified modelName attribute
     * importance model whose importance is in the range between
     * <I>lowerBound</I> and <I>upperBound</I>.
     * <p>
     *
     * @param dmsConn   A valid <code>Connection</code> handle 
     *                  to Oracle Data Mining Server.
     * @param modelName The name of the attribute importance model to use.
     * @param lowerBound   The lowest importance value for inclusion
     *                      in resulting set.
     * @param upperBound   The highest importance value for inclusion
     *                      in resulting set.
     *
     * @return   An array of <code>String</code> objects containing the
     *           attribute names that match with the specified parameters.
     *
     * @throws  InvalidArgumentException
     *              If upperBound <= lowerBound or a bound is out of
     *              the [0,1] range.
     * @throws  SQLException
     *              If any unexpected SQL error occurred.
     *
     * @see     #getAttributeSetByImportance
     */
    public static String[] getAttributesByImportance(Connection dmsConn,
                                            String modelName,
                                            float lowerBound,
                                            float upperBound)
    throws SQLException,
           InvalidArgumentException, MiningObjectException,
           ODMException {
      
      
    // Equal bounds are rejected, so this overload cannot select a single exact value. The branch
    // order below decides which argument the message reports: lowerBound -0.1 with upperBound 2
    // reports only lowerBound.
    if ((lowerBound<0) || (upperBound<0) || (lowerBound>=upperBound) ||
        (lowerBound > 1.0) || (upperBound > 1.0))
    {
      Object args[] = new Object[2];
      if (lowerBound<0)
      {
        args[0] = new String("lowerBound");
        args[1] = new String(">=0");
      }
      else if (upperBound<0)
      {
        args[0] = new String("upperBound");
        args[1] = new String(">=0");
      }
      else if (upperBound>1.0)
      {
        args[0] = new String("upperBound");
        args[1] = new String("<=1");
      }
      else if (lowerBound>1.0)
      {
        args[0] = new String("lowerBound");
        args[1] = new String("<=1");
      }
      else
      {
        args[0] = new String("lowerBound/upperBound");
        args[1] = new String("lowerBound<upperBound");
      }
      InvalidArgumentException e =
         new InvalidArgumentException(Integer.parseInt
          ("41002"), args);
      logODMException(dmsConn.getDBConnection(), m_module_id,
                      ".getAttributesByImportance()",
                      "41002", e,
                      dmsConn.getLocale());
      throw e;
    }

    // Both ends are inclusive. Bounds 0.2 and 0.8 give "ATTRIBUTE_IMPORTANCE_VALUE >= 0.2 AND
    // ATTRIBUTE_IMPORTANCE_VALUE <= 0.8".
    String conditionStatement =
          (new StringBuffer(ATTRIBUTE_IMPORTANCE_VALUE)).
                         append(" >= ").append(Float.toString(lowerBound)).
                         append(" AND ").append(ATTRIBUTE_IMPORTANCE_VALUE).
                         append(" <= ").append(Float.toString(upperBound)).
                         toString();
    // Results are ordered by importance value descending, not by rank.
    return convertEntriesToStrings
           (getEntries(dmsConn, modelName, conditionStatement,
                       DEFAULT_ORDER_BY));
    }

    
    /**
     * Retrieves the set of attributes from the specified modelName
     * attribute importance model whose
     * rank is <I>rank</I> or higher if <I>isAtMost</I> is false or
     * is <I>rank</I> or lower if <I>isAtMost</I> is true.
     *
     * <p>
     *
     * @param dmsConn   A valid <code>Connection</code> handle 
     *                  to Oracle Data Mining Server.
     * @param modelName The name of the attribute importance model to use.
     * @param rank      An attribute importance rank that
     *                   determines the selection criteria.
     * @param isAtMost  The predicate. <CODE>true</CODE> if the resulting
     *                   set contains the attributes with rank less than or
     *                   equal to <I>rank</I>. <CODE>false</CODE>
     *                   if the attributes with rank greater or equal to
     *                   <I>rank</I> are included.
     *
     * @return  An array of <code>AttributeImportanceEntry</code> objects
     *          that matches the specified attributes by their importance
     *          values.
     *
     * @throws  InvalidArgumentException   If rank < 1.
     * @throws  SQLException   If any unexpected SQL error occurred.
     * 
     * @see     AttributeImportanceEntry
     * @see     #getAttributesByRank
     */
  public static  AttributeImportanceEntry[] getAttributeSetByRank(Connection dmsConn,
                                                String modelName,
                                                int rank,
                                                boolean isAtMost)
  throws SQLException,
        InvalidArgumentException, MiningObjectException,
        ODMException {
    
    // Only ranks below 1 are rejected. A rank above the number of entries is allowed, and with
    // isAtMost false it yields null.
    if (rank<1)
    {
      Object[] args = { new String("rank"), new String(">0")};
      InvalidArgumentException e =
         new InvalidArgumentException(Integer.parseInt
          ("41002"), args);
      logODMException(dmsConn.getDBConnection(), m_module_id,
                      ".getAttributeSetByRank()",
                      "41002", e,
                      dmsConn.getLocale());
      throw e;
    }
    // With isAtMost true, rank 3 selects ranks 1, 2 and 3. With isAtMost false, it selects rank 3
    // and every rank after it.
    String compS = " >= ";
    if (isAtMost)
      compS = " <= ";
  // Rank 3 with isAtMost true gives "ATTRIBUTE_RANK <= 3". Integer.toString never uses exponent
  // form.
  String conditionStatement =
          (new StringBuffer(ATTRIBUTE_RANK)).
          append(compS).append(Integer.toString(rank)).toString();
    // Ordered by importance value, not by rank.
    return getEntries(dmsConn, modelName, conditionStatement,
                      DEFAULT_ORDER_BY);
    }


    /**
     * Retrieves the set of attributes from the specified modelName
     * attribute importance model whose
     * rank is <I>rank</I> or higher if <I>isAtMost</I> is false or
     * is <I>rank</I> or lower if <I>isAtMost</I> is true.
     *
     * <p>
     *
     * @param dmsConn   A valid <code>Connection</code> handle 
     *                  to Oracle Data Mining Server.
     * @param modelName The name of the model to use.
     * @param rank      An attribute importance rank that
     *                  determines the selection criteria.
     * @param isAtMost  The predicate. <CODE>true</CODE> if the resulting
     *                   set contains the attributes with rank less than or
     *                   equal to <I>rank</I>. <CODE>false</CODE>
     *                   if the attributes with rank greater or equal to
     *                   <I>rank</I> are included.
     *
     * @return   An array of <code>String</code> objects containing the
     *           attribute names that match with the specified parameters.
     *
     * @throws  InvalidArgumentException   If rank < 1.
     * @throws  SQLException   If any unexpected SQL error occurred.
     * 
     * @see     #getAttributeSetByRank
     */
  public static  String[] getAttributesByRank(Connection dmsConn,
                                          String modelName,
                                          int rank,
                                          boolean isAtMost)
  throws SQLException,
         InvalidArgumentException, MiningObjectException,
         ODMException {

    return convertEntriesToStrings
           (getAttributeSetByRank(dmsConn, modelName, rank, isAtMost));
    }

   /**
     * Retrieves the set of attributes from the specified modelName
     * and the specified rank range.
     *
     * <p>
     *
     * @param dmsConn   A valid <code>Connection</code> handle 
     *                  to Oracle Data Mining Server.
     * @param modelName The name of the model to use.
     * @param lowerBoundRank   The lowest importance level for inclusion
     *                      in resulting set.
     * @param upperBoundRank   The highest importance level for inclusion
     *                      in resulting set.
     *
     * @return   An array of <code>String</code> objects containing the
     *           attribute names that match with the specified parameters.
     *
     * @throws InvalidArgumentException
     *              If <I>lowerBoundRank</I> < 1, <I>upperBoundRank</I> < 1 or
     *               <I>upperBoundRank</I> <= <I>lowerBoundRank</I>.
     * @throws SQLException
     *              If any unexpected SQL error occurred.
     *
     * @see     #getAttributeSetByRank
     */
  public static String[] getAttributesByRank(Connection dmsConn,
                                           String modelName,
                                           int lowerBoundRank,
                                           int upperBoundRank)
  throws SQLException,
         InvalidArgumentException, MiningObjectException,
         ODMException {
    
    // Equal ranks are rejected, so a range here always covers at least two rank values.
    if ((lowerBoundRank<1)||(upperBoundRank<1)|| (lowerBoundRank>=upperBoundRank))
    {
      Object args[] = new Object[2];
      if (lowerBoundRank<1)
      {
        args[0] = new String("lowerBoundRank");
        args[1] = new String(">0");
      }
      else if (upperBoundRank<1)
      {
        args[0] = new String("upperBoundRank");
        args[1] = new String(">0");
      }
      else
      {
        args[0] = new String("lowerBoundRank/upperBoundRank");
        args[1] = new String("lowerBoundRank<upperBoundRank");
      }
      InvalidArgumentException e =
         new InvalidArgumentException(Integer.parseInt
         ("41002"), args);
      logODMException(dmsConn.getDBConnection(), m_module_id,
                      ".getAttributesByRank()",
                      "41002", e,
                      dmsConn.getLocale());
      throw e;
    }
    // Both ends are inclusive. Ranks 2 and 4 give "ATTRIBUTE_RANK >= 2 AND ATTRIBUTE_RANK <= 4".
    String conditionStatement =
          (new StringBuffer(ATTRIBUTE_RANK)).
                         append(" >= ").append(Integer.toString(lowerBoundRank)).
                         append(" AND ").append(ATTRIBUTE_RANK).
                         append(" <= ").append(Integer.toString(upperBoundRank)).
                         toString();
    return convertEntriesToStrings
           (getEntries(dmsConn, modelName, conditionStatement,
                       DEFAULT_ORDER_BY));
  }

    /**
     * Retrieves the set of attributes from the specified modelName
     * attribute importance model containing the percentage of
     * the attributes specified by the <I>percentage</I> argument.
     * The attributes are selected based on their importance rank.
     * When the <I>top</I> argument is <CODE>true</CODE> the
     * highest ranked attributes are selected,
     * otherwise the lowest ranked attributes are selected.
     *
     * <p>
     *
     * @param dmsConn   A valid <code>Connection</code> handle 
     *                  to Oracle Data Mining Server.
     * @param modelName The name of the model to use.
     * @param percentage    The percent of attributes (in the range (0,1]) to use.
     * @param top           A predicate used to select either the top
     *                      or the bottom <I>percentage</I> of the attributes.
     *
     * @return  An array of <code>AttributeImportanceEntry</code> objects
     *          that matches the specified attributes by their importance
     *          values.
     *
     * @throws  InvalidArgumentException   If <I>percentage</I> <= 0 or > 1.
     * @throws  SQLException   If any unexpected SQL error occurred.
     * 
     * @see     AttributeImportanceEntry
     * @see     #getAttributesByPercentage
     */
  public static AttributeImportanceEntry[] getAttributeSetByPercentage(Connection dmsConn,
                                                 String modelName,
                                                 float percentage,
                                                 boolean top)
  throws SQLException,
         InvalidArgumentException, MiningObjectException,
         ODMException {
      
    // Zero is excluded but 1 is allowed, so percentage 1 selects every entry.
    if ((percentage<=0) || (percentage>1))
    {
      Object[] args = new Object[2];
      args[0] = new String("percentage");
      if (percentage<=0)
         args[1] = new String(">0");
      else
         args[1] = new String("<=1");
      InvalidArgumentException e =
         new InvalidArgumentException(Integer.parseInt
          ("41002"), args);
      logODMException(dmsConn.getDBConnection(), m_module_id,
                      ".getAttributeSetByPercentage()",
                      "41002", e,
                      dmsConn.getLocale());
      throw e;
    }
    // countEntries looks up the table name and row count on its own. The selection query then
    // looks up the table name again.
    int cnt = countEntries(dmsConn, modelName);
    // Rounds half up by adding 0.5 before truncation: cnt 10 and percentage 0.25 give 2.5 + 0.5 =
    // 3. When cnt * percentage is under 0.5, rnk is 0 for top, and getAttributeSetByRank rejects
    // that as rank < 1.
    int rnk = (int)(cnt * percentage + 0.5);   //rounds off the value
                                //for instance if percentage is .5 and cnt is 5
                                //then rnk is 3
    if (!top)
        rnk = cnt - rnk + 1;
    // For the bottom case, rnk has been turned into a starting rank: cnt 5 and rnk 3 give 5 - 3 +
    // 1 = 3, so ranks 3, 4 and 5 are returned. top doubles as isAtMost, so top selects ranks <=
    // rnk. Both cases assume ranks run from 1 to cnt without gaps.
    return getAttributeSetByRank(dmsConn, modelName, rnk, top);
    
  }
  
  /**
   * Retrieves the set of attributes from the specified modelName
   * attribute importance model containing the percentage of
   * the attributes specified by the <I>percentage</I> argument.
   * The attributes are selected based on their importance rank.
   * When the <I>top</I> argument is <CODE>true</CODE> the
   * highest ranked attributes are selected,
   * otherwise the lowest ranked attributes are selected.
   * <p>
   *
   * @param dmsConn   A valid <code>Connection</code> handle 
   *                  to Oracle Data Mining Server.
   * @param modelName The name of the model to use.
   * @param percentage    The percent of attributes to use.
   * @param top           the predicate for selecting either the top
   *                           or the bottom <I>percentage</I> of the attributes.
   * @return  An array of <code>String</code> objects containing the
   *          attribute names that match with the specified parameters.
   *
   * @throws  InvalidArgumentException   If percentage <= 0 or > 1.
   * @throws  SQLException   If any unexpected SQL error occurred.
     * 
   * @see     #getAttributeSetByPercentage
   */
  public static String[] getAttributesByPercentage(Connection dmsConn,
                                 String modelName,
                                 float percentage,
                                 boolean top)
  throws SQLException,
         InvalidArgumentException, MiningObjectException,
         ODMException {
    
    return convertEntriesToStrings
           (getAttributeSetByPercentage(dmsConn, modelName, percentage, top));
  }

    /**
     * Counts the rows in the model's importance table. The table name read from ODM_MINING_MODEL
     * is concatenated into the SQL text.
     */
    private static int countEntries
                                  (Connection dmsConn,
                                    String modelName)
                        throws SQLException,
                               InvalidArgumentException, MiningObjectException,
                               ODMException {

     String tableName = getAttributeImportanceTableName(dmsConn, modelName);            
     String stmt = (new StringBuffer("SELECT COUNT(*) FROM ")).
                                                    append(tableName).toString();
    Statement dmsStmt = null;
    ResultSet rset = null;
    int cnt = -1;             
    try {                          
      dmsStmt = dmsConn.getDBConnection().createStatement();
        rset = dmsStmt.executeQuery(stmt);
  // The MiningObjectException raised in the else branch is not logged, and the SQLException block
  // below does not catch it.
  if (rset.next()) cnt = rset.getInt(1);
  else
  {
      Object args[] = new Object[2];
      args[0] = new String("attribute importance model");
      args[1] = modelName;
        throw new MiningObjectException(
              Integer.parseInt("41709"), args);
  }
    } catch (SQLException e) {
      if (rset != null) rset.close();
      if (dmsStmt != null)  dmsStmt.close();
      e.printStackTrace();
        logException(dmsConn.getDBConnection(),m_module_id,".getEntries()", e);
      throw e;
    } finally {
      if (rset != null) rset.close();
      if (dmsStmt != null)  dmsStmt.close();
    }
  if (cnt != -1) return (cnt);
  else
  {
      Object args[] = new Object[2];
      args[0] = new String("attribute importance model");
      args[1] = modelName;
        throw new MiningObjectException(
              Integer.parseInt("41709"), args);
  }
} // countEntries()       

  /**
   * Builds "SELECT ... FROM table [WHERE condition] [ORDER BY order]", dropping a clause when its
   * argument is null. The condition text goes into the SQL unchanged. Every caller here builds it
   * from constant column names and numbers.
   */
  private static AttributeImportanceEntry[] getEntries
        (Connection dmsConn, String modelName,
         String conditionStatement,
         String orderByStatement)
                        throws SQLException,
                               InvalidArgumentException, MiningObjectException,
                               ODMException
    {
	    AttributeImportanceEntry[] entry = null;
      Vector tmpVector;
      Statement dmsStmt = null;
      ResultSet rset = null;

      // Throws 41709 before any query runs if the model name is unknown.
      String tableName = getAttributeImportanceTableName(dmsConn, modelName);            
            String stmt = (new StringBuffer(ENTRY_SELECT_STATEMENT)).append(" FROM ").
                                                  append(tableName).toString();
      // Condition "ATTRIBUTE_RANK <= 3" with DEFAULT_ORDER_BY gives "SELECT ATTRIBUTE_NAME,
      // ATTRIBUTE_IMPORTANCE_VALUE, ATTRIBUTE_RANK FROM t WHERE ATTRIBUTE_RANK <= 3 ORDER BY
      // ATTRIBUTE_IMPORTANCE_VALUE DESC".
      if (conditionStatement != null)
        stmt = (new StringBuffer(stmt)).append(" WHERE ").
                                        append(conditionStatement).toString();
      if (orderByStatement != null)                                  
        stmt = (new StringBuffer(stmt)).append(" ORDER BY ").
                                        append(orderByStatement).toString();
            
      try {                                                        
        java.sql.Connection con = dmsConn.getDBConnection();
        dmsStmt = con.createStatement();
        rset = dmsStmt.executeQuery(stmt);
	      tmpVector = new Vector(); 
	      int cnt=0;
              
         while (rset.next())
         { String str = rset.getString(1);
           // getFloat and getInt return 0 for SQL NULL, so an entry with a missing value or rank
           // gets 0.
           float flt = rset.getFloat(2);
           int intVal =  rset.getInt(3);
           tmpVector.addElement(new AttributeImportanceEntry
                                    (str, flt, intVal));
	       cnt++;
	     }

	   // Zero rows gives null, never an empty array.
	   if (cnt > 0)
	   { entry = new AttributeImportanceEntry[ cnt ];
             tmpVector.copyInto(entry);
           }
         } catch (SQLException e) {
          if (rset != null) rset.close();
          if (dmsStmt != null)  dmsStmt.close();
          e.printStackTrace();
          logException(dmsConn.getDBConnection(),
                           m_module_id,".getEntries()",e);
           throw e;
         } finally {

          if (rset != null) rset.close();
          if (dmsStmt != null)  dmsStmt.close();
       }

	return (entry);
    } // getEntries()

    /**
     * Gets the names of the specified attributes.
     * <p>
     *
     * @param  anArray   An array of <code>AttributeImportanceEntry</code> 
     *                   objects.
     * @return   An array of <code>String</code> objects containing the
     *           attribute names of all specified attributes.
     *
     * @see     AttributeImportanceEntry        
     * 
     */
    public String[]    getAttributes(AttributeImportanceEntry[] anArray)
    { 
      return convertEntriesToStrings(anArray);
    }

    
     /**
     * Restores a previously saved attribute importance model with the specified
     * <I>name</I>.
     * The associated attribute importance table is also brought into memory.
     * <p>
     *
     * <p>
     * @param dmsConn A valid <CODE>Connection</CODE> handle to Oracle Data 
     * Mining Server
     * @param modelName The name of the database attribute importance model to restore.
     *
     * @return      An <code>AttributeImportanceModel</code> object.
     *
     * @throws InvalidArgumentException
     *            If any unexpected argument exceptions encountered.
     * @throws SQLException
     *            If any unexpected SQL error occurred.
     * @throws MiningObjectException
     *            If no attribute importance model was found in the ODM schema
     *            with the specified <I>modelName</I>.
     *
     */
    public static AttributeImportanceModel restore(Connection dmsConn, 
                                    String modelName) 
      throws SQLException, 
             MiningObjectException, 
             InvalidArgumentException,
             ODMException {

     // Same argument check and messages as getAttributeImportanceTableName(Connection, String).
     if (dmsConn == null || modelName == null)
     {
      Object args[] = new Object[1];
      if (dmsConn == null)
        args[0] = new String("dmsConn");
      else
        args[0] = new String("modelName");
      InvalidArgumentException e =
         new InvalidArgumentException(Integer.parseInt
          ("41001"), args);
      if (dmsConn != null)
        logODMException(dmsConn.getDBConnection(), m_module_id,
                        ".restore()",
        "41001", e,
        dmsConn.getLocale());
      throw e;
     }
     else
        getStringCheck().checkChar64(modelName,"modelName");

     ODMAttributeImportanceModel ais = null;

     // A null result also fails the instanceof test, so a missing object raises 41009 with the
     // name and expected type, as does one of another type.
     LocatableObject lo = restoreInternal(dmsConn, tableName, modelName);
     if (!(lo instanceof AttributeImportanceModel))
      {
        Object args[] = new Object[2];
                        args[0] = modelName;
                        args[1] = "AttributeImportanceModel";
      throw new MiningObjectException(Integer.parseInt("41009"), args);
      }
     // lo must be of type AttributeImportanceModel
     ais = (ODMAttributeImportanceModel)lo;
     AttributeImportanceEntry[] anArray = null;
     // Null condition and order load every row, in whatever order the database returns them.
     anArray = AttributeImportanceModel.getEntries(dmsConn,modelName,null,null);
     // A model with an empty importance table is still returned, and its
     // getAttributeImportanceEntries then gives null.
     if (anArray == null)
            return (ais);
     else  for (int i=0; i < anArray.length; i++)
               ais.addEntry(anArray[i]);
            return (ais);
    }
   
} // AttributeImportanceModel()
