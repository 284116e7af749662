// Stands in for the ODM_ABN_MODEL package of the host database's mining kernel.
package hostdb.kernel;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import hostdb.Procedures;

import static hostdb.kernel.KernelSql.*;

/**
 * The Adaptive Bayes Network models of the mining kernel: build, apply, test and lift, and the
 * build's timing figures.
 * <p>
 * Build reads prepared data (sequence, attribute and value columns; the target is one of the
 * attributes) and makes a network of features, each a single-feature tree: one predictor whose
 * values split the cases, each branch predicting the target value that costs least for the
 * cases with those values. Candidates are taken in the order of how well their tree alone
 * predicts the target on the build data (least cost first, then by name); a candidate joins
 * the network when the network with it predicts the build data at a lower cost than without
 * it, and is pruned otherwise. The search stops after the maximum number of features, the
 * maximum number of consecutive pruned candidates, when the maximum build time (seconds,
 * 0 for none) would be passed by the next candidate's estimated scoring time, or when the
 * candidates run out. A feature tree has depth 1, which every depth limit allows.
 * <p>
 * The network predicts as a Bayes network whose features hang from the target: the
 * probability of a target value is its prior times, per feature, the probability of the case's
 * value of the feature's predictor given the target value, (count + 1) / (target count + number
 * of values) over the build data; a missing value or one the feature never saw leaves it out. The prediction
 * is the most probable value, or with a cost matrix (predicted, actual, cost in prepared
 * values; a pair not in it costs 0 when equal, else 1) the one of least expected cost; without
 * one the cost of a prediction is 0 when right, else 1.
 * <p>
 * Tables a build writes: the features (TREE_NUM, DEPTH_OF_TREE, BLOCK_NUM, PARENT_BLOCK_NUM,
 * TARGET_VALUE, TARGET_VALUE_STRING, PREDICTOR, PREDICTOR_VALUE, PREDICTOR_VALUE_STRING, P, CNT;
 * block 1 is the target and block 2 the predictor under it), the tree nodes (NODE_ID, TREE_NUM,
 * TARGET_VALUE, PREDICTOR), their values (NODE_ID, PREDICTOR_VALUE, PREDICTOR_BIN), the
 * parent-child links (TREE_NUM, PARENT_NODE_ID, CHILD_NODE_ID; none for trees of depth 1), the
 * timing per candidate in milliseconds (TREE_NUM, DEPTH_OF_TREE, SEGMENT_BUILD_TIME,
 * FEATURE_SCORING_TIME, IS_TERMINATED, IS_ACCEPTED, EST_FEATURE_SCORING_TIME), and the priors
 * of the target values (ATTRIBUTE_NAME, VALUE, PRIOR) from the build data when none are given.
 * A target value or predictor value is shown as the category or bin it was prepared from.
 * Apply, test and lift find a model's tables by its name in ODM_MINING_MODEL and write their
 * rows into the repository's result tables.
 * <p>
 * Not used: the feature depth (every tree has depth 1), the task id, and in lift the cost
 * matrix (cases are ordered by the probability of the positive value).
 */
public final class OdmAbnModel {

  /** Apply types besides the top N (1): bottom N, all target values, listed target values. */
  private static final int BOTTOM_N = 2;
  private static final int ALL_TARGETS = 3;
  private static final int TARGET_PROBABILITY = 4;

  private OdmAbnModel() {
  }

  /**
   * Registers the package's procedures with the host.
   */
  public static void register() {
    // (input, numerical bins, categorical bins, sequence, attribute and value columns, target,
    //  features, cost matrix, priors, parent-child, nodes, values, timing, maximum build time,
    //  feature depth, number of features, consecutive pruned features, task)
    Procedures.register("ODM_ABN_MODEL.BUILD", (s, a) ->
        build(s, str(a[0]), str(a[1]), str(a[2]), str(a[3]), str(a[4]), str(a[5]), str(a[6]), str(a[7]),
            str(a[8]), str(a[9]), str(a[10]), str(a[11]), str(a[12]), str(a[13]), num(a[14]), num(a[16]),
            num(a[17])));
    // (model, target, prepared data, sequence, attribute and value columns, source attributes,
    //  cost matrix, apply type, number, target list, output, output sequence column, score,
    //  probability and rank columns, record flag, result name, input location, task)
    Procedures.register("ODM_ABN_MODEL.APPLY", (s, a) ->
        apply(s, str(a[0]), str(a[1]), str(a[2]), str(a[3]), str(a[4]), str(a[5]), str(a[6]), str(a[7]),
            num(a[8]), num(a[9]), str(a[10]), str(a[11]), str(a[12]), str(a[13]), str(a[14]), str(a[15]),
            num(a[16]), str(a[17]), str(a[18])));
    // (model, target, prepared data, sequence, attribute and value columns, cost matrix, result
    //  name, data location, task)
    Procedures.register("ODM_ABN_MODEL.TEST", (s, a) ->
        test(s, str(a[0]), str(a[1]), str(a[2]), str(a[3]), str(a[4]), str(a[5]), str(a[6]), str(a[7]),
            str(a[8])));
    // (model, target, positive target value, quantiles, prepared data, sequence, attribute and
    //  value columns, cost matrix, result name, data location, task)
    Procedures.register("ODM_ABN_MODEL.LIFT", (s, a) ->
        lift(s, str(a[0]), str(a[1]), a[2], num(a[3]), str(a[4]), str(a[5]), str(a[6]), str(a[7]),
            str(a[8]), str(a[9]), str(a[10])));
    // (timing table, OUT milliseconds)
    Procedures.register("ODM_ABN_MODEL.ESTIMATE_FEATUREBLD_TIME", (s, a) -> a[1] = estimate(s, str(a[0])));
    // (timing table, OUT state: 0 completed, 1 terminated)
    Procedures.register("ODM_ABN_MODEL.GET_MODEL_STATE", (s, a) -> a[1] = state(s, str(a[0])));
  }

  // ---------------------------------------------------------------- the network

  /** A feature: a predictor's values, each with its counts and probabilities by target value. */
  private static final class Feature {
    final String m_predictor;
    int m_tree;
    /** value -> target value -> count of build cases */
    final Map<BigDecimal, Map<BigDecimal, Integer>> m_counts = new TreeMap<BigDecimal, Map<BigDecimal, Integer>>();
    /** value -> target value -> probability of the value given the target value */
    final Map<BigDecimal, Map<BigDecimal, Double>> m_p = new TreeMap<BigDecimal, Map<BigDecimal, Double>>();
    /** the cost of the feature's tree alone on the build cases */
    double m_cost;
    /** milliseconds taken to count and weigh the feature's values */
    long m_buildTime;

    Feature(String predictor) {
      m_predictor = predictor;
    }
  }

  /** A network: the target values with their priors, the features, the costs and the bins. */
  private static final class Network {
    final Map<BigDecimal, Double> m_priors = new TreeMap<BigDecimal, Double>();
    final List<Feature> m_features = new ArrayList<Feature>();
    Map<List<BigDecimal>, Double> m_costs;
    String m_numBins;
    String m_catBins;

    /** The probabilities of the target values for a case, normalized. */
    Map<BigDecimal, Double> posterior(Map<String, BigDecimal> c) {
      Map<BigDecimal, Double> logs = new TreeMap<BigDecimal, Double>();
      for (Map.Entry<BigDecimal, Double> e : m_priors.entrySet())
        logs.put(e.getKey(), Math.log(e.getValue()));
      for (Feature f : m_features) {
        Map<BigDecimal, Double> p = c.containsKey(f.m_predictor) ? f.m_p.get(c.get(f.m_predictor)) : null;
        if (p == null)
          continue;
        for (Map.Entry<BigDecimal, Double> e : logs.entrySet())
          e.setValue(e.getValue() + Math.log(p.get(e.getKey())));
      }
      double max = Double.NEGATIVE_INFINITY;
      for (double l : logs.values())
        max = Math.max(max, l);
      double sum = 0;
      for (Map.Entry<BigDecimal, Double> e : logs.entrySet()) {
        e.setValue((max == Double.NEGATIVE_INFINITY) ? 1 : Math.exp(e.getValue() - max));
        sum += e.getValue();
      }
      for (Map.Entry<BigDecimal, Double> e : logs.entrySet())
        e.setValue(e.getValue() / sum);
      return logs;
    }

    /** The expected cost of predicting each target value under the given probabilities. */
    Map<BigDecimal, Double> expectedCosts(Map<BigDecimal, Double> weights) {
      Map<BigDecimal, Double> expected = new TreeMap<BigDecimal, Double>();
      for (BigDecimal p : weights.keySet()) {
        double sum = 0;
        for (Map.Entry<BigDecimal, Double> a : weights.entrySet())
          sum += a.getValue() * cost(p, a.getKey());
        expected.put(p, sum);
      }
      return expected;
    }

    /** The target value of least expected cost under the given weights (the lowest such). */
    BigDecimal decide(Map<BigDecimal, Double> weights) {
      BigDecimal best = null;
      double least = Double.POSITIVE_INFINITY;
      for (Map.Entry<BigDecimal, Double> e : expectedCosts(weights).entrySet()) {
        if (best == null || e.getValue() < least) {
          best = e.getKey();
          least = e.getValue();
        }
      }
      return best;
    }

    double cost(BigDecimal predicted, BigDecimal actual) {
      Double c = m_costs.get(pair(predicted, actual));
      if (c != null)
        return c;
      return predicted.equals(actual) ? 0 : 1;
    }

    /** The cost of the network's predictions on cases with the target. */
    double cost(List<Map<String, BigDecimal>> cases, String target) {
      double total = 0;
      for (Map<String, BigDecimal> c : cases)
        total += cost(decide(posterior(c)), c.get(target));
      return total;
    }

    /**
     * The value of the target that a prepared target value stands for: the category of its
     * group (the group's name for the other group), else the number itself.
     */
    Object original(Connection s, String target, BigDecimal value) throws SQLException {
      if (m_catBins != null) {
        List<Object[]> bin = rows(s, "SELECT CATEGORY, CATEGORY_VALUE, DISPLAY_NAME FROM " + m_catBins
            + " WHERE UPPER(COLUMN_NAME) = UPPER(?) AND GROUP_ID = ?", target, value);
        if (!bin.isEmpty())
          return (bin.get(0)[0] != null) ? bin.get(0)[0] : (bin.get(0)[1] != null) ? key(bin.get(0)[1]) : bin.get(0)[2];
      }
      return value;
    }
  }

  // ---------------------------------------------------------------- build

  private static void build(Connection s, String input, String numBins, String catBins, String seqCol,
      String attrCol, String valCol, String target, String featureTable, String costTable, String priorTable,
      String pcTable, String nodeTable, String valueTable, String timingTable, int maxBuildTime, int numNF,
      int numNFD) throws SQLException {
    long start = System.currentTimeMillis();
    List<Map<String, BigDecimal>> train = new ArrayList<Map<String, BigDecimal>>();
    Map<BigDecimal, Integer> targetCounts = new TreeMap<BigDecimal, Integer>();
    TreeSet<String> predictors = new TreeSet<String>();
    for (Map<String, BigDecimal> c : cases(s, input, seqCol, attrCol, valCol).values()) {
      BigDecimal t = c.get(target);
      if (t == null)
        continue;
      train.add(c);
      targetCounts.put(t, count(targetCounts, t) + 1);
      predictors.addAll(c.keySet());
    }
    predictors.remove(target);

    Network net = new Network();
    net.m_numBins = numBins;
    net.m_catBins = catBins;
    net.m_costs = costs(s, costTable);
    for (BigDecimal t : targetCounts.keySet())
      net.m_priors.put(t, 0.0);
    if (exists(s, priorTable)) {
      for (Object[] row : rows(s, "SELECT VALUE, PRIOR FROM " + priorTable))
        net.m_priors.put(key(row[0]), ((Number) row[1]).doubleValue());
    }
    else {
      exec(s, "CREATE TABLE " + priorTable + " (ATTRIBUTE_NAME VARCHAR2(64), VALUE NUMBER, PRIOR NUMBER)");
      for (Map.Entry<BigDecimal, Integer> t : targetCounts.entrySet()) {
        double prior = (double) t.getValue() / train.size();
        net.m_priors.put(t.getKey(), prior);
        update(s, "INSERT INTO " + priorTable + " VALUES (?, ?, ?)", target, t.getKey(), prior);
      }
    }

    // candidates, the least costly tree alone first
    List<Feature> candidates = new ArrayList<Feature>();
    for (String predictor : predictors) {
      long featureStart = System.currentTimeMillis();
      Feature f = feature(predictor, train, target, net);
      f.m_buildTime = System.currentTimeMillis() - featureStart;
      for (Map<BigDecimal, Integer> byTarget : f.m_counts.values()) {
        BigDecimal predicted = branchTarget(byTarget, net);
        for (Map.Entry<BigDecimal, Integer> e : byTarget.entrySet())
          f.m_cost += e.getValue() * net.cost(predicted, e.getKey());
      }
      candidates.add(f);
    }
    Collections.sort(candidates, new Comparator<Feature>() {
      public int compare(Feature a, Feature b) {
        int c = Double.compare(a.m_cost, b.m_cost);
        return (c != 0) ? c : a.m_predictor.compareTo(b.m_predictor);
      }
    });

    exec(s, "CREATE TABLE " + timingTable + " (TREE_NUM NUMBER, DEPTH_OF_TREE NUMBER, SEGMENT_BUILD_TIME NUMBER,"
        + " FEATURE_SCORING_TIME NUMBER, IS_TERMINATED NUMBER, IS_ACCEPTED NUMBER, EST_FEATURE_SCORING_TIME NUMBER)");
    double cost = net.cost(train, target);
    long scoringTotal = 0;
    int pruned = 0;
    for (int k = 0; k < candidates.size() && net.m_features.size() < numNF && pruned < numNFD; k++) {
      Feature f = candidates.get(k);
      f.m_tree = k + 1;
      long estimate = (k == 0) ? 0 : scoringTotal / k;
      if (maxBuildTime > 0 && System.currentTimeMillis() - start + estimate > maxBuildTime * 1000L) {
        update(s, "INSERT INTO " + timingTable + " VALUES (?, 1, ?, 0, 1, 0, ?)", f.m_tree, f.m_buildTime,
            estimate);
        break;
      }
      long scoringStart = System.currentTimeMillis();
      net.m_features.add(f);
      double withFeature = net.cost(train, target);
      long scoring = System.currentTimeMillis() - scoringStart;
      scoringTotal += scoring;
      boolean accepted = withFeature < cost;
      if (accepted) {
        cost = withFeature;
        pruned = 0;
      }
      else {
        net.m_features.remove(f);
        pruned++;
      }
      update(s, "INSERT INTO " + timingTable + " VALUES (?, 1, ?, ?, 0, ?, ?)", f.m_tree, f.m_buildTime, scoring,
          accepted ? 1 : 0, estimate);
    }
    writeNetwork(s, net, target, featureTable, pcTable, nodeTable, valueTable);
  }

  /** A predictor's counts and probabilities of values by target value over the build cases. */
  private static Feature feature(String predictor, List<Map<String, BigDecimal>> train, String target,
      Network net) {
    Feature f = new Feature(predictor);
    Map<BigDecimal, Integer> targetCounts = new TreeMap<BigDecimal, Integer>();
    for (Map<String, BigDecimal> c : train) {
      BigDecimal t = c.get(target);
      targetCounts.put(t, count(targetCounts, t) + 1);
      BigDecimal v = c.get(predictor);
      if (v == null)
        continue;
      Map<BigDecimal, Integer> byTarget = f.m_counts.get(v);
      if (byTarget == null)
        f.m_counts.put(v, byTarget = new TreeMap<BigDecimal, Integer>());
      byTarget.put(t, count(byTarget, t) + 1);
    }
    int values = f.m_counts.size();
    for (Map.Entry<BigDecimal, Map<BigDecimal, Integer>> e : f.m_counts.entrySet()) {
      Map<BigDecimal, Double> p = new TreeMap<BigDecimal, Double>();
      for (BigDecimal t : net.m_priors.keySet())
        p.put(t, (count(e.getValue(), t) + 1.0) / (count(targetCounts, t) + values));
      f.m_p.put(e.getKey(), p);
    }
    return f;
  }

  /** The target value of least cost for the cases of a branch, by their target counts. */
  private static BigDecimal branchTarget(Map<BigDecimal, Integer> byTarget, Network net) {
    Map<BigDecimal, Double> weights = new TreeMap<BigDecimal, Double>();
    for (BigDecimal t : net.m_priors.keySet())
      weights.put(t, (double) count(byTarget, t));
    return net.decide(weights);
  }

  /** Writes the network's features, their trees and the trees' values. */
  private static void writeNetwork(Connection s, Network net, String target, String featureTable,
      String pcTable, String nodeTable, String valueTable) throws SQLException {
    exec(s, "CREATE TABLE " + featureTable + " (TREE_NUM NUMBER, DEPTH_OF_TREE NUMBER, BLOCK_NUM NUMBER,"
        + " PARENT_BLOCK_NUM NUMBER, TARGET_VALUE NUMBER, TARGET_VALUE_STRING VARCHAR2(128), PREDICTOR VARCHAR2(64),"
        + " PREDICTOR_VALUE NUMBER, PREDICTOR_VALUE_STRING VARCHAR2(128), P NUMBER, CNT NUMBER)");
    exec(s, "CREATE TABLE " + pcTable + " (TREE_NUM NUMBER, PARENT_NODE_ID NUMBER, CHILD_NODE_ID NUMBER)");
    exec(s, "CREATE TABLE " + nodeTable
        + " (NODE_ID NUMBER, TREE_NUM NUMBER, TARGET_VALUE VARCHAR2(128), PREDICTOR VARCHAR2(64))");
    exec(s, "CREATE TABLE " + valueTable + " (NODE_ID NUMBER, PREDICTOR_VALUE VARCHAR2(128), PREDICTOR_BIN NUMBER)");
    Map<BigDecimal, String> targetNames = new HashMap<BigDecimal, String>();
    for (BigDecimal t : net.m_priors.keySet())
      targetNames.put(t, text(net.original(s, target, t)));
    int node = 0;
    for (Feature f : net.m_features) {
      Map<BigDecimal, List<BigDecimal>> branches = new TreeMap<BigDecimal, List<BigDecimal>>();
      for (Map.Entry<BigDecimal, Map<BigDecimal, Double>> e : f.m_p.entrySet()) {
        BigDecimal v = e.getKey();
        String shown = display(s, net.m_numBins, net.m_catBins, f.m_predictor, v);
        for (BigDecimal t : net.m_priors.keySet())
          update(s, "INSERT INTO " + featureTable + " VALUES (?, 1, 2, 1, ?, ?, ?, ?, ?, ?, ?)", f.m_tree, t,
              targetNames.get(t), f.m_predictor, v, shown, e.getValue().get(t), count(f.m_counts.get(v), t));
        BigDecimal predicted = branchTarget(f.m_counts.get(v), net);
        if (!branches.containsKey(predicted))
          branches.put(predicted, new ArrayList<BigDecimal>());
        branches.get(predicted).add(v);
      }
      for (Map.Entry<BigDecimal, List<BigDecimal>> b : branches.entrySet()) {
        node++;
        update(s, "INSERT INTO " + nodeTable + " VALUES (?, ?, ?, ?)", node, f.m_tree, targetNames.get(b.getKey()),
            f.m_predictor);
        for (BigDecimal v : b.getValue())
          update(s, "INSERT INTO " + valueTable + " VALUES (?, ?, ?)", node,
              display(s, net.m_numBins, net.m_catBins, f.m_predictor, v), v);
      }
    }
  }

  /** The time to construct a feature: the mean of build and scoring time over the timing rows. */
  private static int estimate(Connection s, String timingTable) throws SQLException {
    Object mean = rows(s, "SELECT AVG(SEGMENT_BUILD_TIME + FEATURE_SCORING_TIME) FROM " + timingTable).get(0)[0];
    return (mean == null) ? 0 : (int) Math.round(((Number) mean).doubleValue());
  }

  /** 1 (terminated) when the build stopped at its maximum build time, else 0 (completed). */
  private static int state(Connection s, String timingTable) throws SQLException {
    return rows(s, "SELECT 1 FROM " + timingTable + " WHERE IS_TERMINATED = 1").isEmpty() ? 0 : 1;
  }

  // ---------------------------------------------------------------- apply, test, lift

  /** The network of a built model, found by the model's name. */
  private static Network read(Connection s, String model, String costTable) throws SQLException {
    List<Object[]> found = rows(s, "SELECT TABLE_1, TABLE_2, TABLE_3, TABLE_7 FROM ODM_MINING_MODEL WHERE NAME = ?",
        model);
    if (found.isEmpty())
      throw new SQLException("Model " + model + " does not exist", "42000");
    Network net = new Network();
    net.m_numBins = (String) found.get(0)[0];
    net.m_catBins = (String) found.get(0)[1];
    net.m_costs = costs(s, costTable);
    for (Object[] row : rows(s, "SELECT VALUE, PRIOR FROM " + found.get(0)[3]))
      net.m_priors.put(key(row[0]), ((Number) row[1]).doubleValue());
    Feature f = null;
    for (Object[] row : rows(s, "SELECT TREE_NUM, PREDICTOR, PREDICTOR_VALUE, TARGET_VALUE, P FROM "
        + found.get(0)[2] + " ORDER BY TREE_NUM")) {
      if (f == null || f.m_tree != ((Number) row[0]).intValue()) {
        f = new Feature((String) row[1]);
        f.m_tree = ((Number) row[0]).intValue();
        net.m_features.add(f);
      }
      BigDecimal v = key(row[2]);
      if (!f.m_p.containsKey(v))
        f.m_p.put(v, new TreeMap<BigDecimal, Double>());
      f.m_p.get(v).put(key(row[3]), ((Number) row[4]).doubleValue());
    }
    return net;
  }

  /**
   * Scores the prepared cases into the output table: per case its source attributes, then rows
   * of target value, probability and rank as the apply type asks. Rank 1 is the target value of
   * least expected cost (the most probable one without a cost matrix). Without a record flag,
   * the result is kept under its name.
   */
  private static void apply(Connection s, String model, String target, String data, String seqCol,
      String attrCol, String valCol, String sourceTable, String costTable, int type, int number,
      String targetList, String output, String seqOut, String scoreCol, String probCol, String rankCol,
      int isRecord, String resultName, String inputLocation) throws SQLException {
    Timestamp start = new Timestamp(System.currentTimeMillis());
    Network net = read(s, model, costTable);
    Map<Long, Map<String, BigDecimal>> cases = cases(s, data, seqCol, attrCol, valCol);
    Map<BigDecimal, Object> originals = new TreeMap<BigDecimal, Object>();
    boolean textual = false;
    for (BigDecimal t : net.m_priors.keySet()) {
      originals.put(t, net.original(s, target, t));
      textual |= originals.get(t) instanceof String;
    }

    // the output: sequence id, source attributes, score, probability, rank
    List<String> columns = new ArrayList<String>();
    StringBuilder select = new StringBuilder();
    if (seqOut != null)
      addColumn(columns, select, seqOut, "CAST(NULL AS NUMBER)");
    List<String> sourceColumns = new ArrayList<String>();
    Map<Long, Object[]> sources = new TreeMap<Long, Object[]>();
    if (sourceTable != null) {
      for (String column : columns(s, sourceTable)) {
        if (!column.equalsIgnoreCase(seqCol)) {
          sourceColumns.add(column);
          addColumn(columns, select, column, "F." + column);
        }
      }
      String list = seqCol;
      for (String column : sourceColumns)
        list += ", " + column;
      for (Object[] row : rows(s, "SELECT " + list + " FROM " + sourceTable)) {
        Long id = ((Number) row[0]).longValue();
        sources.put(id, row);
        if (!cases.containsKey(id))
          cases.put(id, new HashMap<String, BigDecimal>());
      }
    }
    if (scoreCol != null)
      addColumn(columns, select, scoreCol, textual ? "CAST(NULL AS VARCHAR2(128))" : "CAST(NULL AS NUMBER)");
    if (probCol != null)
      addColumn(columns, select, probCol, "CAST(NULL AS NUMBER)");
    if (rankCol != null)
      addColumn(columns, select, rankCol, "CAST(NULL AS NUMBER)");
    exec(s, "CREATE TABLE " + output + " AS SELECT " + select + " FROM "
        + ((sourceTable == null) ? "DUAL" : sourceTable) + " F WHERE 1 = 0");

    List<BigDecimal> listed = new ArrayList<BigDecimal>();
    if (type == TARGET_PROBABILITY) {
      for (Object[] row : rows(s, "SELECT TARGET_VALUE FROM " + targetList)) {
        for (Map.Entry<BigDecimal, Object> t : originals.entrySet()) {
          if (text(t.getValue()).equals(text(row[0])))
            listed.add(t.getKey());
        }
      }
    }
    StringBuilder marks = new StringBuilder();
    for (int i = 0; i < columns.size(); i++)
      marks.append((i == 0) ? "?" : ", ?");
    try (PreparedStatement insert = s.prepareStatement("INSERT INTO " + output + " ("
        + String.join(", ", columns) + ") VALUES (" + marks + ")")) {
      for (Map.Entry<Long, Map<String, BigDecimal>> c : cases.entrySet()) {
        Map<BigDecimal, Double> posterior = net.posterior(c.getValue());
        List<BigDecimal> ranked = ranked(net, posterior);
        List<BigDecimal> chosen;
        if (type == TARGET_PROBABILITY)
          chosen = listed;
        else if (type == ALL_TARGETS)
          chosen = ranked;
        else if (type == BOTTOM_N) {
          chosen = new ArrayList<BigDecimal>(ranked.subList(Math.max(0, ranked.size() - number), ranked.size()));
          Collections.reverse(chosen);
        }
        else
          chosen = ranked.subList(0, Math.min(number, ranked.size()));
        for (BigDecimal t : chosen) {
          int i = 1;
          if (seqOut != null)
            insert.setObject(i++, c.getKey());
          for (int j = 0; j < sourceColumns.size(); j++)
            insert.setObject(i++, sources.containsKey(c.getKey()) ? sources.get(c.getKey())[j + 1] : null);
          if (scoreCol != null)
            insert.setObject(i++, originals.get(t));
          if (probCol != null)
            insert.setObject(i++, posterior.get(t));
          if (rankCol != null)
            insert.setObject(i++, ranked.indexOf(t) + 1);
          insert.executeUpdate();
        }
      }
    }
    if (isRecord == 0 && resultName != null)
      update(s, "INSERT INTO ODM_APPLY_RESULT (ID, NAME, START_TIMESTAMP, END_TIMESTAMP, DATA_LOCATION, MODEL_NAME,"
          + " OUTPUT_TABLE_LOCATION) VALUES (UNIQUE_ID.NEXTVAL, ?, ?, ?, ?, ?, ?)", resultName, start,
          new Timestamp(System.currentTimeMillis()), inputLocation, model, output);
  }

  private static void addColumn(List<String> columns, StringBuilder select, String name, String value) {
    columns.add(name);
    select.append((select.length() == 0) ? "" : ", ").append(value).append(" AS ").append(name);
  }

  /** The target values in rank order: least expected cost first, then by value. */
  private static List<BigDecimal> ranked(Network net, Map<BigDecimal, Double> posterior) {
    final Map<BigDecimal, Double> expected = net.expectedCosts(posterior);
    List<BigDecimal> ranked = new ArrayList<BigDecimal>(expected.keySet());
    Collections.sort(ranked, new Comparator<BigDecimal>() {
      public int compare(BigDecimal a, BigDecimal b) {
        int c = Double.compare(expected.get(a), expected.get(b));
        return (c != 0) ? c : a.compareTo(b);
      }
    });
    return ranked;
  }

  /**
   * Tests the model on prepared cases with the target: the accuracy and the confusion matrix
   * (rows the actual, columns the predicted target values, every pair) under the result's name;
   * cases without a target value are counted as nulls.
   */
  private static void test(Connection s, String model, String target, String data, String seqCol,
      String attrCol, String valCol, String costTable, String resultName, String dataLocation) throws SQLException {
    Timestamp start = new Timestamp(System.currentTimeMillis());
    Network net = read(s, model, costTable);
    TreeSet<BigDecimal> values = new TreeSet<BigDecimal>(net.m_priors.keySet());
    Map<List<BigDecimal>, Integer> matrix = new HashMap<List<BigDecimal>, Integer>();
    int nulls = 0;
    int right = 0;
    int total = 0;
    for (Map<String, BigDecimal> c : cases(s, data, seqCol, attrCol, valCol).values()) {
      BigDecimal actual = c.remove(target);
      if (actual == null) {
        nulls++;
        continue;
      }
      BigDecimal predicted = net.decide(net.posterior(c));
      List<BigDecimal> cell = pair(actual, predicted);
      matrix.put(cell, (matrix.containsKey(cell) ? matrix.get(cell) : 0) + 1);
      values.add(actual);
      right += actual.equals(predicted) ? 1 : 0;
      total++;
    }
    BigDecimal id = (BigDecimal) rows(s, "SELECT UNIQUE_ID.NEXTVAL FROM DUAL").get(0)[0];
    update(s, "INSERT INTO ODM_TEST_RESULT (ID, NAME, START_TIMESTAMP, END_TIMESTAMP, DATA_LOCATION, MODEL_NAME,"
        + " NULL_COUNT) VALUES (?, ?, ?, ?, ?, ?, ?)", id, resultName, start, new Timestamp(System.currentTimeMillis()),
        dataLocation, model, nulls);
    update(s, "INSERT INTO ODM_CLASSIFICATION_TEST_RESULT (TEST_RESULT_ID, ACCURACY) VALUES (?, ?)", id,
        (total == 0) ? 0.0 : (double) right / total);
    for (BigDecimal actual : values) {
      for (BigDecimal predicted : values) {
        Integer n = matrix.get(pair(actual, predicted));
        update(s, "INSERT INTO ODM_CATEGORY_MATRIX_ENTRY (CATEGORY_MATRIX_ID, ROW_CATEGORY, COLUMN_CATEGORY, VALUE)"
            + " VALUES (?, ?, ?, ?)", id, text(net.original(s, target, actual)),
            text(net.original(s, target, predicted)), (n == null) ? 0 : n);
      }
    }
  }

  /**
   * Computes the cumulative lift of the positive target value (a prepared value, or a value of
   * the target as given) over the prepared cases with the target: the cases in order of falling
   * probability of the positive value, cut into quantiles of (nearly) equal size.
   */
  private static void lift(Connection s, String model, String target, Object positive, int quantiles,
      String data, String seqCol, String attrCol, String valCol, String costTable, String resultName,
      String dataLocation) throws SQLException {
    Timestamp start = new Timestamp(System.currentTimeMillis());
    Network net = read(s, model, costTable);
    BigDecimal event = null;
    if (positive instanceof Number)
      event = key(positive);
    else {
      for (BigDecimal t : net.m_priors.keySet()) {
        if (text(net.original(s, target, t)).equals(text(positive)))
          event = t;
      }
    }
    if (event == null || !net.m_priors.containsKey(event))
      throw new SQLException("Positive target value " + positive + " is not a value of the target " + target, "22023");
    final List<Double> scores = new ArrayList<Double>();
    List<Boolean> positives = new ArrayList<Boolean>();
    for (Map<String, BigDecimal> c : cases(s, data, seqCol, attrCol, valCol).values()) {
      BigDecimal actual = c.remove(target);
      if (actual == null)
        continue;
      scores.add(net.posterior(c).get(event));
      positives.add(actual.equals(event));
    }
    List<Integer> order = new ArrayList<Integer>();
    for (int i = 0; i < scores.size(); i++)
      order.add(i);
    Collections.sort(order, new Comparator<Integer>() {
      public int compare(Integer a, Integer b) {
        int c = Double.compare(scores.get(b), scores.get(a));
        return (c != 0) ? c : a.compareTo(b);
      }
    });
    int n = order.size();
    int allTargets = 0;
    for (boolean p : positives)
      allTargets += p ? 1 : 0;
    double density = (n == 0) ? 0 : (double) allTargets / n;

    BigDecimal id = (BigDecimal) rows(s, "SELECT SEQ_LIFT_RESULT_ID.NEXTVAL FROM DUAL").get(0)[0];
    update(s, "INSERT INTO ODM_LIFT_RESULT (ID, NAME, START_TIMESTAMP, END_TIMESTAMP, DATA_LOCATION, MODEL_NAME)"
        + " VALUES (?, ?, ?, ?, ?, ?)", id, resultName, start, new Timestamp(System.currentTimeMillis()),
        dataLocation, model);
    int cumCases = 0;
    int cumTargets = 0;
    for (int q = 0; q < quantiles; q++) {
      int from = (int) ((long) q * n / quantiles);
      int to = (int) ((long) (q + 1) * n / quantiles);
      if (to == from)
        continue;
      int targets = 0;
      for (int i = from; i < to; i++)
        targets += positives.get(order.get(i)) ? 1 : 0;
      cumCases += to - from;
      cumTargets += targets;
      double quantileDensity = (double) targets / (to - from);
      double cumDensity = (double) cumTargets / cumCases;
      update(s, "INSERT INTO ODM_LIFT_RESULT_ENTRY (LIFT_RESULT_ID, PERCENTAGE_RECORDS_CUMULATIVE, LIFT_QUANTILE,"
          + " LIFT_CUMULATIVE, TARGETS_CUMULATIVE, NON_TARGETS_CUMULATIVE, TARGET_DENSITY, TARGET_DENSITY_CUMULATIVE)"
          + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", id, 100.0 * cumCases / n,
          (density == 0) ? 0.0 : quantileDensity / density, (density == 0) ? 0.0 : cumDensity / density,
          cumTargets, cumCases - cumTargets, quantileDensity, cumDensity);
    }
  }

  // ---------------------------------------------------------------- costs and bins

  private static List<BigDecimal> pair(BigDecimal first, BigDecimal second) {
    List<BigDecimal> pair = new ArrayList<BigDecimal>(2);
    pair.add(first);
    pair.add(second);
    return pair;
  }

  /** The costs of a cost matrix table by (predicted, actual), or none. */
  private static Map<List<BigDecimal>, Double> costs(Connection s, String costTable) throws SQLException {
    Map<List<BigDecimal>, Double> costs = new HashMap<List<BigDecimal>, Double>();
    if (costTable != null && exists(s, costTable)) {
      for (Object[] row : rows(s, "SELECT PREDICTED_TARGET_VALUE, ACTUAL_TARGET_VALUE, COST FROM " + costTable))
        costs.put(pair(key(row[0]), key(row[1])), ((Number) row[2]).doubleValue());
    }
    return costs;
  }

  /** How a prepared value of an attribute is shown: its bin's display name, else the number. */
  private static String display(Connection s, String numBins, String catBins, String attr, BigDecimal value)
      throws SQLException {
    if (numBins != null) {
      List<Object[]> bin = rows(s, "SELECT DISPLAY_NAME FROM " + numBins
          + " WHERE UPPER(COLUMN_NAME) = UPPER(?) AND BIN_ID = ?", attr, value);
      if (!bin.isEmpty())
        return (String) bin.get(0)[0];
    }
    if (catBins != null) {
      List<Object[]> bin = rows(s, "SELECT DISPLAY_NAME FROM " + catBins
          + " WHERE UPPER(COLUMN_NAME) = UPPER(?) AND GROUP_ID = ?", attr, value);
      if (!bin.isEmpty())
        return (String) bin.get(0)[0];
    }
    return value.toPlainString();
  }

  /** A value as text; numbers in plain form. */
  private static String text(Object value) {
    if (value instanceof Number)
      return key(value).toPlainString();
    return String.valueOf(value);
  }

  // ---------------------------------------------------------------- helpers

  private static int count(Map<BigDecimal, Integer> counts, BigDecimal value) {
    Integer n = counts.get(value);
    return (n == null) ? 0 : n;
  }

  /** Prepared data by case: attribute -> value. */
  private static Map<Long, Map<String, BigDecimal>> cases(Connection s, String table, String seqCol,
      String attrCol, String valCol) throws SQLException {
    Map<Long, Map<String, BigDecimal>> cases = new TreeMap<Long, Map<String, BigDecimal>>();
    for (Object[] row : rows(s, "SELECT " + seqCol + ", " + attrCol + ", " + valCol + " FROM " + table)) {
      if (row[2] == null)
        continue;
      Long id = ((Number) row[0]).longValue();
      Map<String, BigDecimal> c = cases.get(id);
      if (c == null)
        cases.put(id, c = new HashMap<String, BigDecimal>());
      c.put((String) row[1], key(row[2]));
    }
    return cases;
  }

  private static boolean exists(Connection s, String table) throws SQLException {
    return !rows(s, "SELECT 1 FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = CURRENT_SCHEMA"
        + " AND TABLE_NAME = UPPER(?)", table).isEmpty();
  }

  private static BigDecimal key(Object value) {
    if (value == null)
      return null;
    BigDecimal d = (value instanceof BigDecimal) ? (BigDecimal) value : new BigDecimal(value.toString());
    return (d.signum() == 0) ? BigDecimal.ZERO : d.stripTrailingZeros();
  }

}
