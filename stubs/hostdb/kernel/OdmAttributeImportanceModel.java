// Stands in for the ODM_ATTRIBUTE_IMPORTANCE_MODEL package of the host database's mining kernel.
package hostdb.kernel;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import hostdb.Procedures;

import static hostdb.kernel.KernelSql.*;

/**
 * Attribute importance over prepared data (one row per case, attribute and value, values
 * binned where the attributes have bins).
 * <p>
 * BUILD rates each attribute other than the target by its gain ratio for the target over the
 * cases that have a target value, an attribute's missing value counting as a value of its own:
 * the information gain (the entropy of the target less its entropy within the attribute's
 * values) as a share of the entropy of the attribute's own values (0 where it has one value), so
 * that an attribute is not rated up for having many values. The importance runs from 0 (no
 * information about the target) to 1 (the attribute's values are the target's). It writes
 * ATTRIBUTE_NAME, ATTRIBUTE_IMPORTANCE_VALUE and ATTRIBUTE_RANK (1 for the most important, then
 * 2, 3, ...; equal importance in order of name) to the result table. The task id is not used.
 */
public final class OdmAttributeImportanceModel {

  private OdmAttributeImportanceModel() {
  }

  /**
   * Registers the package's procedures with the host.
   */
  public static void register() {
    // (input, case id, attribute and value columns, target, result table, task)
    Procedures.register("ODM_ATTRIBUTE_IMPORTANCE_MODEL.BUILD", (s, a) ->
        build(s, (String) a[0], (String) a[1], (String) a[2], (String) a[3], (String) a[4], (String) a[5]));
  }

  private static void build(Connection s, String input, String caseCol, String attrCol, String valCol,
      String target, String result) throws SQLException {
    // the target value of each case, and each other attribute's value by case
    Map<String, String> targets = new HashMap<String, String>();
    Map<String, Map<String, String>> attributes = new TreeMap<String, Map<String, String>>();
    for (Object[] row : rows(s, "SELECT " + caseCol + ", " + attrCol + ", " + valCol + " FROM " + input)) {
      String caseId = plain(row[0]);
      if (target.equalsIgnoreCase((String) row[1])) {
        targets.put(caseId, plain(row[2]));
        continue;
      }
      Map<String, String> values = attributes.get(row[1]);
      if (values == null)
        attributes.put((String) row[1], values = new HashMap<String, String>());
      values.put(caseId, plain(row[2]));
    }

    // the target's entropy, and each attribute's gain ratio
    Map<String, Map<String, Integer>> all = new HashMap<String, Map<String, Integer>>();
    for (String caseId : targets.keySet())
      count(all, "", targets.get(caseId));
    double targetEntropy = entropy(all.get(""), targets.size());
    List<Object[]> rated = new ArrayList<Object[]>();
    for (Map.Entry<String, Map<String, String>> attribute : attributes.entrySet()) {
      Map<String, Map<String, Integer>> byValue = new HashMap<String, Map<String, Integer>>();
      for (String caseId : targets.keySet())
        count(byValue, String.valueOf(attribute.getValue().get(caseId)), targets.get(caseId));
      double within = 0;
      Map<String, Integer> valueCounts = new HashMap<String, Integer>();
      for (Map.Entry<String, Map<String, Integer>> value : byValue.entrySet()) {
        int n = 0;
        for (int c : value.getValue().values())
          n += c;
        within += n / (double) targets.size() * entropy(value.getValue(), n);
        valueCounts.put(value.getKey(), n);
      }
      double split = entropy(valueCounts, targets.size());
      double importance = (split == 0) ? 0 : (targetEntropy - within) / split;
      rated.add(new Object[] {attribute.getKey(), importance});
    }
    Collections.sort(rated, (x, y) -> Double.compare((Double) y[1], (Double) x[1]));

    exec(s, "CREATE TABLE " + result + " (ATTRIBUTE_NAME VARCHAR2(64), ATTRIBUTE_IMPORTANCE_VALUE NUMBER,"
        + " ATTRIBUTE_RANK NUMBER)");
    int rank = 0;
    for (Object[] attribute : rated) {
      try (PreparedStatement stmt = s.prepareStatement("INSERT INTO " + result + " VALUES (?, ?, ?)")) {
        stmt.setString(1, (String) attribute[0]);
        stmt.setDouble(2, (Double) attribute[1]);
        stmt.setInt(3, ++rank);
        stmt.executeUpdate();
      }
    }
  }

  private static void count(Map<String, Map<String, Integer>> counts, String group, String value) {
    Map<String, Integer> groupCounts = counts.get(group);
    if (groupCounts == null)
      counts.put(group, groupCounts = new HashMap<String, Integer>());
    Integer count = groupCounts.get(value);
    groupCounts.put(value, (count == null) ? 1 : count + 1);
  }

  /** The entropy, in bits, of values counted n in all. */
  private static double entropy(Map<String, Integer> counts, int n) {
    double entropy = 0;
    if (counts != null)
      for (int c : counts.values())
        entropy -= c / (double) n * Math.log(c / (double) n) / Math.log(2);
    return entropy;
  }

  private static String plain(Object value) {
    if (value instanceof BigDecimal)
      return ((BigDecimal) value).stripTrailingZeros().toPlainString();
    return (value == null) ? null : value.toString();
  }

}
