// Stands in for the ODM_NAIVE_BAYES_MODEL package of the host database's mining kernel.
package hostdb.kernel;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import hostdb.Procedures;

import static hostdb.kernel.KernelSql.*;

/**
 * The Naive Bayes models of the mining kernel: build, apply, test, lift and cross-validation
 * over prepared data (one row per case, attribute and value, the value being its bin where the
 * attribute has bins).
 * <p>
 * A model is two tables. The priors table (ATTRIBUTE_NAME, VALUE, LOG_PRIOR, COUNT) has a row per
 * target value: its number of cases and the log of its prior, the share of the cases or the prior
 * given for it. The conditions table (ANTECEDENT_ATTRIBUTE_NAME, ANTECEDENT_VALUE,
 * CONSEQUENT_ATTRIBUTE_NAME, CONSEQUENT_VALUE, LOG_CONDITIONAL_PROBABILITY, LOG_CONSEQUENT_COUNT,
 * COUNT) has a row per predictor value and target value seen together: the number of cases, the
 * log of the number of cases of the target value, and ln(p / 1e-6) for p the count over the
 * counts of that attribute's values with the target value. A value whose share of the cases is
 * below the singleton threshold, and a pair whose share is below the pairwise threshold, has no
 * row. This is the layout a model imported from PMML has.
 * <p>
 * A case scores each target value with its log prior plus, for each predictor value of the case,
 * the row's log conditional probability, or 0 where there is no row: a pair that was never seen
 * counts with probability 1e-6. The probabilities of a case are its scores' exponentials over
 * their sum. The prediction is the most probable target value, or where a cost matrix
 * (PREDICTED_TARGET_VALUE, ACTUAL_TARGET_VALUE, COST; a pair it lacks costs 0) is given, the one
 * of least expected cost; ties go to the more probable, then to the smaller value.
 * <p>
 * Target values are shown (in apply output, test matrices and lift) by the display name of their
 * bin where the target has bins, else as the numbers they are. Cross-validation uses ten folds
 * (fewer where there are fewer cases): case i in the order of the case numbers is in fold i mod k.
 */
public final class OdmNaiveBayesModel {

  /** ln(1 / 1e-6): stored log conditional probabilities are ln(p) plus this. */
  private static final String LOG_FLOOR = "13.8155105579";

  /** The most folds of a cross-validation. */
  private static final int FOLDS = 10;

  private OdmNaiveBayesModel() {
  }

  /**
   * Registers the package's procedures with the host.
   */
  public static void register() {
    // (prepared data, sequence, attribute and value columns, target, singleton threshold,
    //  pairwise threshold, conditions table, priors table, task)
    Procedures.register("ODM_NAIVE_BAYES_MODEL.BUILD", (s, a) -> build(s, str(a[0]), str(a[1]), str(a[2]),
        str(a[3]), str(a[4]), dbl(a[5]), dbl(a[6]), str(a[7]), str(a[8]), readPriors(s, str(a[8]))));
    // (model, target, prepared data, sequence, attribute and value columns, source attributes,
    //  cost matrix, apply type, number, target list, output table, sequence id, prediction,
    //  probability and rank columns of the output, record flag, result name, input data, task)
    Procedures.register("ODM_NAIVE_BAYES_MODEL.APPLY", (s, a) -> apply(s, a));
    // (model, target, prepared data, sequence, attribute and value columns, cost matrix,
    //  result name, input data, task)
    Procedures.register("ODM_NAIVE_BAYES_MODEL.TEST", (s, a) -> {
      Timestamp start = now();
      Model model = new Model(s, str(a[0]), str(a[1]));
      Map<BigDecimal, double[]> probs = model.score(s, null, str(a[2]), str(a[3]), str(a[4]), str(a[5]));
      writeTest(s, str(a[7]), start, str(a[8]), str(a[0]), model.target, model.predictions(probs, costs(s, str(a[6]))),
          actuals(s, str(a[2]), str(a[3]), str(a[4]), str(a[5]), model.target.name));
    });
    // (model, target, positive target value, quantiles, prepared data, sequence, attribute and
    //  value columns, cost matrix, result name, input data, task)
    Procedures.register("ODM_NAIVE_BAYES_MODEL.LIFT", (s, a) -> lift(s, str(a[0]), str(a[1]), str(a[2]),
        ((Number) a[3]).intValue(), str(a[4]), str(a[5]), str(a[6]), str(a[7]), str(a[9]), str(a[10])));
    // (prepared data, input data, sequence, attribute and value columns, target, singleton and
    //  pairwise thresholds, conditions and priors tables of the folds, result name, categorical
    //  bins, task, cost matrix)
    Procedures.register("ODM_NAIVE_BAYES_MODEL.CROSSVALIDATE", (s, a) -> crossValidate(s, str(a[0]), str(a[1]),
        str(a[2]), str(a[3]), str(a[4]), str(a[5]), dbl(a[6]), dbl(a[7]), str(a[8]), str(a[9]), str(a[10]),
        str(a[11]), str(a[13])));
  }

  /**
   * Writes a model's priors and conditions tables from prepared data. Given priors (prepared:
   * value, prior) replace the shares of the cases.
   */
  static void build(Connection s, String input, String seq, String attr, String val, String target,
      double singleton, double pairwise, String conditions, String priors, Map<BigDecimal, Double> given)
      throws SQLException {
    double cases = ((Number) rows(s, "SELECT COUNT(DISTINCT " + seq + ") FROM " + input + " WHERE " + attr
        + " = ?", target).get(0)[0]).doubleValue();
    exec(s, "CREATE TABLE " + priors + " (ATTRIBUTE_NAME VARCHAR2(64), VALUE NUMBER, LOG_PRIOR NUMBER, COUNT NUMBER)");
    update(s, "INSERT INTO " + priors + " SELECT ?, " + val + ", LN(CAST(COUNT(*) AS DOUBLE PRECISION) / ?), COUNT(*)"
        + " FROM " + input + " WHERE " + attr + " = ? GROUP BY " + val, target, cases, target);
    for (Map.Entry<BigDecimal, Double> prior : given.entrySet())
      update(s, "UPDATE " + priors + " SET LOG_PRIOR = LN(?) WHERE VALUE = ?", prior.getValue(), prior.getKey());

    exec(s, "CREATE TABLE " + conditions + " (ANTECEDENT_ATTRIBUTE_NAME VARCHAR2(64), ANTECEDENT_VALUE NUMBER,"
        + " CONSEQUENT_ATTRIBUTE_NAME VARCHAR2(64), CONSEQUENT_VALUE NUMBER, LOG_CONDITIONAL_PROBABILITY NUMBER,"
        + " LOG_CONSEQUENT_COUNT NUMBER, COUNT NUMBER)");
    // the cases of each predictor value with each target value, and the cases of each target value
    String pairs = "SELECT P." + attr + " A, P." + val + " V, T." + val + " C, COUNT(*) N FROM " + input + " P JOIN "
        + input + " T ON T." + seq + " = P." + seq + " AND T." + attr + " = ? WHERE P." + attr + " <> ?"
        + " GROUP BY P." + attr + ", P." + val + ", T." + val;
    String targets = "SELECT " + val + " TV, COUNT(*) TC FROM " + input + " WHERE " + attr + " = ? GROUP BY " + val;
    update(s, "INSERT INTO " + conditions + " SELECT A, V, ?, C, LN(CAST(N AS DOUBLE PRECISION) / SUM(N) OVER"
        + " (PARTITION BY A, C)) + " + LOG_FLOOR + ", LN(TC), N FROM (SELECT G.A, G.V, G.C, G.N, K.TC, SUM(G.N) OVER"
        + " (PARTITION BY G.A, G.V) NV FROM (" + pairs + ") G JOIN (" + targets + ") K ON K.TV = G.C)"
        + " WHERE NV >= ? AND N >= ?", target, target, target, target, singleton * cases, pairwise * cases);
  }

  /** Reads prepared priors (ATTRIBUTE_NAME, VALUE, PRIOR) and drops their table; none if it is not there. */
  private static Map<BigDecimal, Double> readPriors(Connection s, String table) throws SQLException {
    Map<BigDecimal, Double> priors = new HashMap<BigDecimal, Double>();
    if (table == null || !exists(s, table))
      return priors;
    for (Object[] row : rows(s, "SELECT VALUE, PRIOR FROM " + table))
      priors.put(num(row[0]), ((Number) row[1]).doubleValue());
    exec(s, "DROP TABLE " + table);
    return priors;
  }

  /**
   * Scores prepared data and writes the apply output table and, unless a record is applied, the
   * apply result. The output has the source attributes, the sequence id, and the prediction,
   * probability and rank columns that are named, a row for each case and shown target value: by
   * apply type 1 the first N target values in the order of preference, 2 the last N, 3 all of
   * them, 4 those of the target list; the rank is a value's place by probability.
   */
  private static void apply(Connection s, Object[] a) throws SQLException {
    Timestamp start = now();
    Model model = new Model(s, str(a[0]), str(a[1]));
    String seq = str(a[3]);
    String source = str(a[6]);
    String cases = (source == null) ? null : "SELECT " + seq + " S FROM " + source;
    Map<BigDecimal, double[]> probs = model.score(s, cases, str(a[2]), seq, str(a[4]), str(a[5]));
    double[][] costs = costs(s, str(a[7]));
    int type = ((Number) a[8]).intValue();
    int number = ((Number) a[9]).intValue();
    List<BigDecimal> listed = new ArrayList<BigDecimal>();
    if (type == 4)
      for (Object[] row : rows(s, "SELECT TARGET_VALUE FROM " + str(a[10])))
        listed.add(model.target.find(str(row[0])));

    String output = str(a[11]);
    String seqOut = str(a[12]);
    String[] outCols = {str(a[13]), str(a[14]), str(a[15])};
    StringBuilder select = new StringBuilder();
    if (source != null)
      for (String column : columns(s, source))
        if (!column.equalsIgnoreCase(seq))
          select.append(", F.\"").append(column).append('"');
    StringBuilder empty = new StringBuilder(select);
    if (seqOut != null) {
      empty.append(", CAST(NULL AS NUMBER) AS ").append(seqOut);
      select.append(", ?");
    }
    String[] outTypes = {model.target.shownType(), "NUMBER", "NUMBER"};
    for (int i = 0; i < 3; i++) {
      if (outCols[i] != null) {
        empty.append(", CAST(NULL AS ").append(outTypes[i]).append(") AS ").append(outCols[i]);
        select.append(", ?");
      }
    }
    String from = (source != null) ? " FROM " + source + " F" : " FROM DUAL";
    exec(s, "CREATE TABLE " + output + " AS SELECT " + empty.substring(2) + from + " WHERE 1 = 0");
    PreparedStatement stmt = s.prepareStatement("INSERT INTO " + output + " SELECT " + select.substring(2) + from
        + ((source != null) ? " WHERE F." + seq + " = ?" : ""));
    try {
      for (Map.Entry<BigDecimal, double[]> entry : probs.entrySet()) {
        double[] p = entry.getValue();
        Integer[] order = order(p, model.expected(p, costs));
        Integer[] rank = order(p, null);
        List<Integer> shown = new ArrayList<Integer>();
        if (type == 4) {
          for (BigDecimal value : listed)
            if (model.target.values.indexOf(value) >= 0)
              shown.add(model.target.values.indexOf(value));
        }
        else {
          int n = (type == 3 || number <= 0) ? order.length : Math.min(number, order.length);
          for (int i = 0; i < n; i++)
            shown.add(order[(type == 2) ? order.length - 1 - i : i]);
        }
        for (int c : shown) {
          Object[] values = {model.target.shown(c), p[c], Arrays.asList(rank).indexOf(c) + 1};
          int i = 1;
          if (seqOut != null)
            stmt.setObject(i++, entry.getKey());
          for (int k = 0; k < 3; k++)
            if (outCols[k] != null)
              stmt.setObject(i++, values[k]);
          if (source != null)
            stmt.setObject(i, entry.getKey());
          stmt.executeUpdate();
        }
      }
    }
    finally {
      stmt.close();
    }
    if (((Number) a[16]).intValue() == 0)
      update(s, "INSERT INTO ODM_APPLY_RESULT (ID, NAME, START_TIMESTAMP, END_TIMESTAMP, DATA_LOCATION, MODEL_NAME,"
          + " OUTPUT_TABLE_LOCATION) VALUES (?, ?, ?, ?, ?, ?, ?)", nextId(s, "UNIQUE_ID"), str(a[17]), start, now(),
          str(a[18]), str(a[0]), output);
  }

  /**
   * Writes a lift result: the cases with the target ordered by the probability of the positive
   * target value, most probable first, in quantiles of as equal a size as may be.
   */
  private static void lift(Connection s, String modelName, String targetName, String positive, int quantiles,
      String data, String seq, String attr, String val, String resultName, String location) throws SQLException {
    Timestamp start = now();
    Model model = new Model(s, modelName, targetName);
    int positiveIndex = model.target.values.indexOf(model.target.find(positive));
    Map<BigDecimal, double[]> probs = model.score(s, null, data, seq, attr, val);
    final Map<BigDecimal, BigDecimal> actual = actuals(s, data, seq, attr, val, targetName);
    List<Map.Entry<BigDecimal, double[]>> ordered = new ArrayList<Map.Entry<BigDecimal, double[]>>();
    for (Map.Entry<BigDecimal, double[]> entry : probs.entrySet())
      if (actual.get(entry.getKey()) != null)
        ordered.add(entry);
    final int pi = positiveIndex;
    ordered.sort(new Comparator<Map.Entry<BigDecimal, double[]>>() {
      public int compare(Map.Entry<BigDecimal, double[]> x, Map.Entry<BigDecimal, double[]> y) {
        int c = (pi < 0) ? 0 : Double.compare(y.getValue()[pi], x.getValue()[pi]);
        return (c != 0) ? c : x.getKey().compareTo(y.getKey());
      }
    });
    int n = ordered.size();
    int targets = 0;
    int[] inQuantile = new int[quantiles];
    int[] targetsInQuantile = new int[quantiles];
    for (int i = 0; i < n; i++) {
      int q = (int) ((long) i * quantiles / n);
      inQuantile[q]++;
      if (pi >= 0 && model.target.values.get(pi).equals(actual.get(ordered.get(i).getKey()))) {
        targetsInQuantile[q]++;
        targets++;
      }
    }
    int id = nextId(s, "SEQ_LIFT_RESULT_ID");
    double density = (n == 0) ? 0 : (double) targets / n;
    int casesSoFar = 0;
    int targetsSoFar = 0;
    for (int q = 0; q < quantiles; q++) {
      if (inQuantile[q] == 0)
        continue;
      casesSoFar += inQuantile[q];
      targetsSoFar += targetsInQuantile[q];
      double quantileDensity = (double) targetsInQuantile[q] / inQuantile[q];
      double cumulativeDensity = (double) targetsSoFar / casesSoFar;
      update(s, "INSERT INTO ODM_LIFT_RESULT_ENTRY (LIFT_RESULT_ID, PERCENTAGE_RECORDS_CUMULATIVE, LIFT_QUANTILE,"
          + " LIFT_CUMULATIVE, TARGETS_CUMULATIVE, NON_TARGETS_CUMULATIVE, TARGET_DENSITY, TARGET_DENSITY_CUMULATIVE)"
          + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", id, 100.0 * casesSoFar / n,
          (density == 0) ? 0.0 : quantileDensity / density, (density == 0) ? 0.0 : cumulativeDensity / density,
          targetsSoFar, casesSoFar - targetsSoFar, quantileDensity, cumulativeDensity);
    }
    update(s, "INSERT INTO ODM_LIFT_RESULT (ID, NAME, START_TIMESTAMP, END_TIMESTAMP, DATA_LOCATION, MODEL_NAME)"
        + " VALUES (?, ?, ?, ?, ?, ?)", id, resultName, start, now(), location, modelName);
  }

  /**
   * Writes the test result of k folds: each fold's cases are predicted by a model built from the
   * other folds' cases, in the tables named for the folds' model, which are dropped after each.
   */
  private static void crossValidate(Connection s, String data, String location, String seq, String attr,
      String val, String targetName, double singleton, double pairwise, String conditions, String priors,
      String resultName, String catBins, String costMatrix) throws SQLException {
    Timestamp start = now();
    Map<BigDecimal, Double> given = readPriors(s, priors);
    Target target = new Target(s, targetName, null, (catBins != null && exists(s, catBins)) ? catBins : null,
        "SELECT DISTINCT " + val + " FROM " + data + " WHERE " + attr + " = " + lit(targetName));
    List<Object[]> caseRows = rows(s, "SELECT DISTINCT " + seq + " FROM " + data + " ORDER BY 1");
    int k = Math.min(FOLDS, caseRows.size());
    exec(s, "CREATE TABLE " + conditions + "_F (S NUMBER, F NUMBER)");
    for (int i = 0; i < caseRows.size(); i++)
      update(s, "INSERT INTO " + conditions + "_F VALUES (?, ?)", caseRows.get(i)[0], i % k);
    double[][] costs = costs(s, costMatrix);
    List<BigDecimal> values = target.values;
    Map<BigDecimal, BigDecimal> predicted = new HashMap<BigDecimal, BigDecimal>();
    try {
      for (int fold = 0; fold < k; fold++) {
        String train = "(SELECT * FROM " + data + " WHERE " + seq + " IN (SELECT S FROM " + conditions
            + "_F WHERE F <> " + fold + "))";
        String test = "(SELECT * FROM " + data + " WHERE " + seq + " IN (SELECT S FROM " + conditions
            + "_F WHERE F = " + fold + "))";
        build(s, train, seq, attr, val, targetName, singleton, pairwise, conditions, priors, given);
        try {
          Model model = new Model(target, conditions, priors);
          model.target.values = values(s, "SELECT VALUE FROM " + priors);
          predicted.putAll(model.predictions(model.score(s, null, test, seq, attr, val), costs));
        }
        finally {
          exec(s, "DROP TABLE " + conditions);
          exec(s, "DROP TABLE " + priors);
        }
      }
    }
    finally {
      exec(s, "DROP TABLE " + conditions + "_F");
    }
    target.values = values;
    writeTest(s, resultName, start, location, null, target, predicted, actuals(s, data, seq, attr, val, targetName));
  }

  /**
   * Writes a classification test result: its row, its accuracy (the share of the cases with a
   * target value that are predicted right; cases without one are its null count) and its category
   * matrix, a cell for each actual (row) and predicted (column) target value, zeros too.
   */
  private static void writeTest(Connection s, String name, Timestamp start, String location, String modelName,
      Target target, Map<BigDecimal, BigDecimal> predicted, Map<BigDecimal, BigDecimal> actual) throws SQLException {
    List<BigDecimal> categories = new ArrayList<BigDecimal>(target.values);
    for (BigDecimal value : actual.values())
      if (value != null && !categories.contains(value))
        categories.add(value);
    int[][] counts = new int[categories.size()][categories.size()];
    int nulls = 0;
    int right = 0;
    for (Map.Entry<BigDecimal, BigDecimal> entry : predicted.entrySet()) {
      BigDecimal truth = actual.get(entry.getKey());
      if (truth == null) {
        nulls++;
        continue;
      }
      counts[categories.indexOf(truth)][categories.indexOf(entry.getValue())]++;
      if (truth.equals(entry.getValue()))
        right++;
    }
    int cases = predicted.size() - nulls;
    int id = nextId(s, "UNIQUE_ID");
    update(s, "INSERT INTO ODM_TEST_RESULT (ID, NAME, START_TIMESTAMP, END_TIMESTAMP, DATA_LOCATION, MODEL_NAME,"
        + " NULL_COUNT) VALUES (?, ?, ?, ?, ?, ?, ?)", id, name, start, now(), location, modelName, nulls);
    update(s, "INSERT INTO ODM_CLASSIFICATION_TEST_RESULT (TEST_RESULT_ID, ACCURACY) VALUES (?, ?)", id,
        (cases == 0) ? 0.0 : (double) right / cases);
    for (int i = 0; i < categories.size(); i++)
      for (int j = 0; j < categories.size(); j++)
        update(s, "INSERT INTO ODM_CATEGORY_MATRIX_ENTRY (CATEGORY_MATRIX_ID, ROW_CATEGORY, COLUMN_CATEGORY, VALUE)"
            + " VALUES (?, ?, ?, ?)", id, target.text(categories.get(i)), target.text(categories.get(j)), counts[i][j]);
  }

  /** The target value of each case of prepared data, null for a case without one. */
  private static Map<BigDecimal, BigDecimal> actuals(Connection s, String data, String seq, String attr, String val,
      String target) throws SQLException {
    Map<BigDecimal, BigDecimal> actual = new HashMap<BigDecimal, BigDecimal>();
    for (Object[] row : rows(s, "SELECT Q.S, MAX(D." + val + ") FROM (SELECT DISTINCT " + seq + " S FROM " + data
        + ") Q LEFT JOIN " + data + " D ON D." + seq + " = Q.S AND D." + attr + " = ? GROUP BY Q.S", target))
      actual.put(num(row[0]), (row[1] == null) ? null : num(row[1]));
    return actual;
  }

  /** The rows of a cost matrix (predicted value, actual value, cost); null without one. */
  private static double[][] costs(Connection s, String table) throws SQLException {
    if (table == null || !exists(s, table))
      return null;
    List<Object[]> rows = rows(s, "SELECT PREDICTED_TARGET_VALUE, ACTUAL_TARGET_VALUE, COST FROM " + table);
    double[][] costs = new double[rows.size()][3];
    for (int i = 0; i < rows.size(); i++)
      for (int j = 0; j < 3; j++)
        costs[i][j] = ((Number) rows.get(i)[j]).doubleValue();
    return costs;
  }

  /**
   * The classes in the order of preference: by least expected cost where those are given, then
   * by probability.
   */
  private static Integer[] order(final double[] p, final double[] expectedCost) {
    Integer[] order = new Integer[p.length];
    for (int i = 0; i < p.length; i++)
      order[i] = i;
    Arrays.sort(order, new Comparator<Integer>() {
      public int compare(Integer x, Integer y) {
        int c = (expectedCost == null) ? 0 : Double.compare(expectedCost[x], expectedCost[y]);
        c = (c != 0) ? c : Double.compare(p[y], p[x]);
        return (c != 0) ? c : Integer.compare(x, y);
      }
    });
    return order;
  }

  /** A model: its target and tables. */
  private static final class Model {
    private final Target target;
    private final String conditions;
    private final String priors;

    /** The model stored under a name in the repository. */
    Model(Connection s, String name, String targetName) throws SQLException {
      List<Object[]> found = rows(s, "SELECT TABLE_1, TABLE_2, TABLE_3, TABLE_4 FROM ODM_MINING_MODEL WHERE NAME = ?",
          name);
      if (found.isEmpty())
        throw new SQLException("Naive Bayes model " + name + " does not exist", "42000");
      conditions = str(found.get(0)[2]);
      priors = str(found.get(0)[3]);
      target = new Target(s, targetName, str(found.get(0)[0]), str(found.get(0)[1]), "SELECT VALUE FROM " + priors);
    }

    Model(Target target, String conditions, String priors) {
      this.target = target;
      this.conditions = conditions;
      this.priors = priors;
    }

    /**
     * The probabilities of the target values (in the order of target.values) for each case of
     * prepared data: the cases of the data, or those that a query (column S) gives.
     */
    Map<BigDecimal, double[]> score(Connection s, String cases, String data, String seq, String attr, String val)
        throws SQLException {
      if (cases == null)
        cases = "SELECT DISTINCT " + seq + " S FROM " + data;
      Map<BigDecimal, double[]> scores = new LinkedHashMap<BigDecimal, double[]>();
      for (Object[] row : rows(s, "SELECT Q.S, P.VALUE, P.LOG_PRIOR + COALESCE(SUM(R.LOG_CONDITIONAL_PROBABILITY), 0)"
          + " FROM (" + cases + ") Q CROSS JOIN " + priors + " P LEFT JOIN " + data + " D ON D." + seq + " = Q.S AND D."
          + attr + " <> ? LEFT JOIN " + conditions + " R ON R.ANTECEDENT_ATTRIBUTE_NAME = D." + attr
          + " AND R.ANTECEDENT_VALUE = D." + val + " AND R.CONSEQUENT_VALUE = P.VALUE GROUP BY Q.S, P.VALUE,"
          + " P.LOG_PRIOR ORDER BY Q.S", target.name)) {
        double[] score = scores.get(num(row[0]));
        if (score == null)
          scores.put(num(row[0]), score = new double[target.values.size()]);
        score[target.values.indexOf(num(row[1]))] = ((Number) row[2]).doubleValue();
      }
      for (double[] score : scores.values()) {
        double max = Double.NEGATIVE_INFINITY;
        for (double x : score)
          max = Math.max(max, x);
        double sum = 0;
        for (int i = 0; i < score.length; i++)
          sum += (score[i] = Math.exp(score[i] - max));
        for (int i = 0; i < score.length; i++)
          score[i] /= sum;
      }
      return scores;
    }

    /** The prediction for each case. */
    Map<BigDecimal, BigDecimal> predictions(Map<BigDecimal, double[]> probs, double[][] costs) {
      Map<BigDecimal, BigDecimal> predicted = new HashMap<BigDecimal, BigDecimal>();
      for (Map.Entry<BigDecimal, double[]> entry : probs.entrySet())
        predicted.put(entry.getKey(), target.values.get(order(entry.getValue(), expected(entry.getValue(), costs))[0]));
      return predicted;
    }

    /** The expected cost of predicting each class; null without costs. */
    double[] expected(double[] p, double[][] costs) {
      if (costs == null)
        return null;
      double[] expected = new double[p.length];
      for (double[] cost : costs) {
        int predicted = target.values.indexOf(num(cost[0]));
        int actual = target.values.indexOf(num(cost[1]));
        if (predicted >= 0 && actual >= 0)
          expected[predicted] += p[actual] * cost[2];
      }
      return expected;
    }
  }

  /** A target: its values (prepared) and how they are shown. */
  private static final class Target {
    private final String name;
    private List<BigDecimal> values;
    private final Map<BigDecimal, String> display = new HashMap<BigDecimal, String>();

    /** The target of a name, its bins in the bin tables given and its values from a query. */
    Target(Connection s, String name, String numBins, String catBins, String valueQuery) throws SQLException {
      this.name = name;
      for (String bins : new String[] {numBins, catBins})
        if (bins != null)
          for (Object[] row : rows(s, "SELECT " + ((bins == numBins) ? "BIN_ID" : "GROUP_ID") + ", DISPLAY_NAME FROM "
              + bins + " WHERE UPPER(COLUMN_NAME) = UPPER(?)", name))
            display.put(num(row[0]), str(row[1]));
      values = values(s, valueQuery);
    }

    /** The SQL type of shown values. */
    String shownType() {
      return display.isEmpty() ? "NUMBER" : "VARCHAR2(64)";
    }

    /** A value of values[i] as shown: its bin's display name, or the number. */
    Object shown(int i) {
      return display.isEmpty() ? (Object) values.get(i) : display.get(values.get(i));
    }

    String text(BigDecimal value) {
      return display.isEmpty() ? value.toPlainString() : display.get(value);
    }

    /** The value shown as a text, or whose number the text is; null for none. */
    BigDecimal find(String text) {
      for (Map.Entry<BigDecimal, String> entry : display.entrySet())
        if (entry.getValue().equals(text))
          return entry.getKey();
      try {
        return num(text);
      }
      catch (NumberFormatException e) {
        return null;
      }
    }
  }

  private static List<BigDecimal> values(Connection s, String query) throws SQLException {
    List<BigDecimal> values = new ArrayList<BigDecimal>();
    for (Object[] row : rows(s, query + " ORDER BY 1"))
      values.add(num(row[0]));
    return values;
  }

  private static int nextId(Connection s, String sequence) throws SQLException {
    return ((Number) rows(s, "SELECT " + sequence + ".NEXTVAL FROM DUAL").get(0)[0]).intValue();
  }

  private static boolean exists(Connection s, String table) {
    try {
      rows(s, "SELECT 1 FROM " + table + " WHERE 1 = 0");
      return true;
    }
    catch (SQLException e) {
      return false;
    }
  }

  private static Timestamp now() {
    return new Timestamp(System.currentTimeMillis());
  }

  private static BigDecimal num(Object value) {
    BigDecimal number = (value instanceof BigDecimal) ? (BigDecimal) value : new BigDecimal(value.toString());
    return (number.signum() == 0) ? BigDecimal.ZERO : number.stripTrailingZeros();
  }

  private static BigDecimal num(double value) {
    return num(BigDecimal.valueOf(value));
  }

  private static double dbl(Object value) {
    return (value == null) ? 0 : ((Number) value).doubleValue();
  }

}
