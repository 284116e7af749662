// Stands in for the ODM_ASSOCIATION_RULE_MODEL package of the host database's mining kernel.
package hostdb.kernel;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import hostdb.Procedures;

import static hostdb.kernel.KernelSql.*;

/**
 * Association rules by Apriori over prepared transactional data (one row per case, attribute
 * and value). An item is an attribute with one of its values; a case holds the items of its
 * rows. The support of an itemset is the share of the cases that hold all of its items.
 * <p>
 * BUILD finds the itemsets of at most the maximum rule length whose support reaches the
 * minimum, level by level (a candidate of k items joins two frequent ones of k-1 items that
 * share all but their last item, and is dropped if any of its subsets of k-1 items is not
 * frequent), then the rules whose consequent is one item of a frequent itemset of two or more
 * and whose antecedent is the rest, with confidence support(itemset) / support(antecedent) that
 * reaches the minimum. It writes:
 * <ul>
 * <li>the item table: ITEM_ID, ATTRIBUTE_NAME, VALUE, DISPLAY_NAME (the value's bin name where
 *     the attribute has bins, else the value), MAPPED_VALUE, WEIGHT; every item of the data,
 *     numbered by attribute name and value;</li>
 * <li>the itemset table: ITEMSET_ID, SUPPORT, NUMBER_OF_ITEMS; the frequent itemsets;</li>
 * <li>the itemset item table: ITEMSET_ID, ITEM_ID;</li>
 * <li>the rule table: RULE_ID, ANTECEDENT_ITEMSET_ID, CONSEQUENT_ITEMSET_ID, SUPPORT,
 *     CONFIDENCE;</li>
 * <li>the same rules flat: RULE_ID, ATTRIBUTE_NAME and VALUE of the consequent (VALUE as
 *     displayed), CONSEQUENT_SUPPORT, ANTECEDENT_SUPPORT, NUMBER_OF_ANTECEDENTS, SUPPORT,
 *     CONFIDENCE; and their antecedents: RULE_ID, ATTRIBUTE_NAME, VALUE.</li>
 * </ul>
 * The task id is not used.
 */
public final class OdmAssociationRuleModel {

  private OdmAssociationRuleModel() {
  }

  /**
   * Registers the package's procedures with the host.
   */
  public static void register() {
    // (input, case id, attribute and value columns, minimum support, minimum confidence, flat
    //  rule table, flat antecedent table, maximum rule length, task, numerical bins, categorical
    //  bins, item table, itemset table, itemset item table, rule table)
    Procedures.register("ODM_ASSOCIATION_RULE_MODEL.BUILD", (s, a) ->
        build(s, (String) a[0], (String) a[1], (String) a[2], (String) a[3], number(a[4]), number(a[5]),
            (String) a[6], (String) a[7], ((Number) a[8]).intValue(), (String) a[10], (String) a[11],
            (String) a[12], (String) a[13], (String) a[14], (String) a[15]));
  }

  /** A float argument by its decimal text, so that 0.3f is 0.3. */
  private static double number(Object value) {
    return Double.parseDouble(value.toString());
  }

  private static void build(Connection s, String input, String caseCol, String attrCol, String valCol,
      double minSupport, double minConfidence, String flatRules, String flatAntecedents, int maxLength,
      String numBins, String catBins, String itemTable, String itemsetTable, String itemsetItemTable,
      String ruleTable) throws SQLException {
    // the items, numbered by attribute name and value, and the cases' items
    Map<String, Integer> itemIds = new HashMap<String, Integer>();
    List<Object[]> items = rows(s, "SELECT DISTINCT " + attrCol + ", " + valCol + " FROM " + input
        + " ORDER BY 1, 2");
    for (Object[] item : items)
      itemIds.put(key(item[0], item[1]), itemIds.size() + 1);
    Map<Object, Set<Integer>> cases = new LinkedHashMap<Object, Set<Integer>>();
    for (Object[] row : rows(s, "SELECT " + caseCol + ", " + attrCol + ", " + valCol + " FROM " + input)) {
      Object caseId = (row[0] instanceof BigDecimal) ? ((BigDecimal) row[0]).stripTrailingZeros() : row[0];
      Set<Integer> held = cases.get(caseId);
      if (held == null)
        cases.put(caseId, held = new HashSet<Integer>());
      held.add(itemIds.get(key(row[1], row[2])));
    }
    double caseCount = cases.size();

    // frequent itemsets, level by level, each with its count of cases
    Map<List<Integer>, Integer> frequent = new LinkedHashMap<List<Integer>, Integer>();
    List<List<Integer>> candidates = new ArrayList<List<Integer>>();
    for (int id = 1; id <= items.size(); id++)
      candidates.add(Collections.singletonList(id));
    for (int k = 1; k <= maxLength && !candidates.isEmpty(); k++) {
      List<List<Integer>> level = new ArrayList<List<Integer>>();
      for (List<Integer> candidate : candidates) {
        int count = 0;
        for (Set<Integer> held : cases.values())
          if (held.containsAll(candidate))
            count++;
        if (count / caseCount >= minSupport - 1e-9) {
          frequent.put(candidate, count);
          level.add(candidate);
        }
      }
      candidates = nextCandidates(level, frequent);
    }

    // rules: one item of an itemset as consequent, the rest as antecedent
    Map<List<Integer>, Integer> itemsetIds = new HashMap<List<Integer>, Integer>();
    for (List<Integer> itemset : frequent.keySet())
      itemsetIds.put(itemset, itemsetIds.size() + 1);
    List<Object[]> rules = new ArrayList<Object[]>();
    for (Map.Entry<List<Integer>, Integer> itemset : frequent.entrySet()) {
      if (itemset.getKey().size() < 2)
        continue;
      for (Integer consequent : itemset.getKey()) {
        List<Integer> antecedent = new ArrayList<Integer>(itemset.getKey());
        antecedent.remove(consequent);
        double confidence = itemset.getValue() / (double) frequent.get(antecedent);
        if (confidence >= minConfidence - 1e-9)
          rules.add(new Object[] {rules.size() + 1, itemsetIds.get(antecedent),
              itemsetIds.get(Collections.singletonList(consequent)), itemset.getValue() / caseCount, confidence});
      }
    }

    exec(s, "CREATE TABLE " + itemTable + " (ITEM_ID NUMBER(38), ATTRIBUTE_NAME VARCHAR2(64), VALUE NUMBER,"
        + " DISPLAY_NAME VARCHAR2(96), MAPPED_VALUE VARCHAR2(30), WEIGHT NUMBER)");
    Map<String, String> binNames = binNames(s, numBins, "BIN_ID");
    binNames.putAll(binNames(s, catBins, "GROUP_ID"));
    for (Object[] item : items) {
      String shown = binNames.get(key(item[0], item[1]));
      update(s, "INSERT INTO " + itemTable + " VALUES (?, ?, ?, ?, NULL, NULL)", itemIds.get(key(item[0], item[1])),
          item[0], item[1], (shown != null) ? shown : plain(item[1]));
    }
    exec(s, "CREATE TABLE " + itemsetTable + " (ITEMSET_ID NUMBER(38), SUPPORT NUMBER, NUMBER_OF_ITEMS NUMBER(38))");
    exec(s, "CREATE TABLE " + itemsetItemTable + " (ITEMSET_ID NUMBER(38), ITEM_ID NUMBER(38))");
    for (Map.Entry<List<Integer>, Integer> itemset : frequent.entrySet()) {
      int id = itemsetIds.get(itemset.getKey());
      update(s, "INSERT INTO " + itemsetTable + " VALUES (?, ?, ?)", id, itemset.getValue() / caseCount,
          itemset.getKey().size());
      for (Integer item : itemset.getKey())
        update(s, "INSERT INTO " + itemsetItemTable + " VALUES (?, ?)", id, item);
    }
    exec(s, "CREATE TABLE " + ruleTable + " (RULE_ID NUMBER(38), ANTECEDENT_ITEMSET_ID NUMBER(38),"
        + " CONSEQUENT_ITEMSET_ID NUMBER(38), SUPPORT NUMBER, CONFIDENCE NUMBER)");
    for (Object[] rule : rules)
      update(s, "INSERT INTO " + ruleTable + " VALUES (?, ?, ?, ?, ?)", rule);

    // the flat forms, joined from the tables above
    exec(s, "CREATE TABLE " + flatRules + " AS SELECT R.RULE_ID, I.ATTRIBUTE_NAME, I.DISPLAY_NAME AS VALUE,"
        + " C.SUPPORT AS CONSEQUENT_SUPPORT, A.SUPPORT AS ANTECEDENT_SUPPORT, A.NUMBER_OF_ITEMS AS"
        + " NUMBER_OF_ANTECEDENTS, R.SUPPORT, R.CONFIDENCE FROM " + ruleTable + " R, " + itemsetTable + " C, "
        + itemsetTable + " A, " + itemsetItemTable + " CI, " + itemTable + " I WHERE C.ITEMSET_ID ="
        + " R.CONSEQUENT_ITEMSET_ID AND A.ITEMSET_ID = R.ANTECEDENT_ITEMSET_ID AND CI.ITEMSET_ID ="
        + " C.ITEMSET_ID AND I.ITEM_ID = CI.ITEM_ID");
    exec(s, "CREATE TABLE " + flatAntecedents + " AS SELECT R.RULE_ID, I.ATTRIBUTE_NAME, I.DISPLAY_NAME AS VALUE"
        + " FROM " + ruleTable + " R, " + itemsetItemTable + " AI, " + itemTable + " I WHERE AI.ITEMSET_ID ="
        + " R.ANTECEDENT_ITEMSET_ID AND I.ITEM_ID = AI.ITEM_ID");
  }

  /**
   * The candidates of one item more: two frequent itemsets of the level that differ only in
   * their last item, joined, where every subset one item smaller is frequent.
   */
  private static List<List<Integer>> nextCandidates(List<List<Integer>> level,
      Map<List<Integer>, Integer> frequent) {
    List<List<Integer>> next = new ArrayList<List<Integer>>();
    for (int i = 0; i < level.size(); i++) {
      for (int j = i + 1; j < level.size(); j++) {
        List<Integer> a = level.get(i);
        List<Integer> b = level.get(j);
        int k = a.size();
        if (!a.subList(0, k - 1).equals(b.subList(0, k - 1)))
          continue;
        List<Integer> joined = new ArrayList<Integer>(a);
        joined.add(b.get(k - 1));
        Collections.sort(joined);
        boolean allFrequent = true;
        for (int drop = 0; drop < joined.size() && allFrequent; drop++) {
          List<Integer> subset = new ArrayList<Integer>(joined);
          subset.remove(drop);
          allFrequent = frequent.containsKey(subset);
        }
        if (allFrequent)
          next.add(joined);
      }
    }
    return next;
  }

  /** The display names of a bin table by attribute and bin; none without a table. */
  private static Map<String, String> binNames(Connection s, String bins, String idColumn) throws SQLException {
    Map<String, String> names = new TreeMap<String, String>();
    if (bins != null)
      for (Object[] row : rows(s, "SELECT COLUMN_NAME, " + idColumn + ", DISPLAY_NAME FROM " + bins))
        names.put(key(row[0], row[1]), (String) row[2]);
    return names;
  }

  private static String key(Object attribute, Object value) {
    return attribute + "\u0000" + plain(value);
  }

  private static String plain(Object value) {
    if (value == null)
      return null;
    return (value instanceof BigDecimal) ? ((BigDecimal) value).stripTrailingZeros().toPlainString()
        : new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
  }

}
