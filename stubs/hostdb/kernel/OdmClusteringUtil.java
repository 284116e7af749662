// Stands in for the ODM_CLUSTERING_UTIL package of the host database's mining kernel.
package hostdb.kernel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import hostdb.HostSql;
import hostdb.Procedures;

import static hostdb.kernel.KernelSql.*;

/**
 * What the clustering models of the mining kernel share: the prepared data they read, the
 * cluster table they write, and the rules and the probabilistic model made from that table.
 * <p>
 * Prepared data has one row per case, attribute and present value, the value being the bin
 * (1, 2, ...). The attribute table (ATTRIBUTE_NAME, ATTRIBUTE_ID, TYPE, NUMBINS) names the
 * active attributes in ATTRIBUTE_ID order; TYPE 0 is categorical, 1 numerical.
 * <p>
 * The cluster table holds the tree of clusters, the root first and each cluster after its
 * parent: ID, RECORD_COUNT, TREE_LEVEL (the root's is 1), PARENT (0 for the root), and the nested
 * tables CENTROID (ATTRIBUTE_NAME, VALUE: the bin nearest the mean of a numerical attribute, the
 * most frequent one of a categorical attribute), HISTOGRAM (ATTRIBUTE_NAME, ENTRIES: VALUE, COUNT
 * for each bin 1 .. NUMBINS) and SPLIT_PREDICATE (ATTRIBUTE_NAME, COMPARISON_FUNCTION, VALUE: the
 * bins), the condition on which a cluster was split from its parent, where there is one.
 * Comparison functions are numbered as the API numbers them: 1 in, 2 equal, 3 greater or equal,
 * 4 less or equal.
 * <p>
 * The rules table has one rule per cluster: CLUSTER_ID, RECORD_COUNT (the records of the cluster
 * that the rule holds for) and the nested table ANTECEDENT (ATTRIBUTE_NAME, RECORD_COUNT: the
 * records of the cluster, ATTRIBUTE_RELEVANCE, ENTRIES: COMPARISON_FUNCTION, VALUE: the bins).
 * A rule takes for each attribute the bins of the cluster's histogram that hold at least
 * (1 - sensitivity) of its highest count: a numerical attribute from the lowest to the highest of
 * them (greater or equal, less or equal), a categorical one in those bins. The relevance of an
 * attribute is the share of all records (the root's) within its condition, so that the lower it
 * is the more the attribute sets the cluster apart. The records a rule holds for are estimated
 * from the histograms, the attributes taken as independent within a cluster.
 * <p>
 * The probabilistic model is the Naive Bayes layout over the leaf clusters: priors
 * (ATTRIBUTE_NAME CLUSTER_ID, VALUE the leaf id, LOG_PRIOR, COUNT) and conditional probabilities
 * (ANTECEDENT_ATTRIBUTE_NAME and _VALUE an attribute and bin, CONSEQUENT_ATTRIBUTE_NAME CLUSTER_ID,
 * CONSEQUENT_VALUE the leaf id, LOG_CONDITIONAL_PROBABILITY as LN(p) + 13.8155105579 with
 * p = (count + 1) / (leaf records + bins), LOG_CONSEQUENT_COUNT, COUNT) for every bin of every
 * attribute. Not used: the sensitivity of the probabilistic model and the task ids.
 */
public final class OdmClusteringUtil {

  /** The comparison functions, as the API numbers them. */
  static final int IN = 1;
  static final int GREATER_EQUAL = 3;
  static final int LESS_EQUAL = 4;

  /** The name of the cluster id in the probabilistic model. */
  private static final String CLUSTER_ID = "CLUSTER_ID";

  /** The offset of a stored log conditional probability, as in the Naive Bayes layout. */
  private static final double LOG_OFFSET = 13.8155105579;

  private OdmClusteringUtil() {
  }

  /**
   * Registers the package's procedures with the host.
   */
  public static void register() {
    // (rules table, cluster table, attribute table, sensitivity, root id, task)
    Procedures.register("ODM_CLUSTERING_UTIL.GENERATE_RULES", (s, a) ->
        generateRules(s, str(a[0]), str(a[1]), str(a[2]), ((Number) a[3]).doubleValue(), num(a[4])));
    // (cluster table, priors table, conditional probability table, attribute table, sensitivity,
    //  root id, task)
    Procedures.register("ODM_CLUSTERING_UTIL.GENERATE_PROBABILISTIC_MODEL", (s, a) ->
        generateProbabilisticModel(s, str(a[0]), str(a[1]), str(a[2]), str(a[3]), num(a[5])));
  }

  /** An active attribute. */
  static final class Attribute {
    final String m_name;
    final boolean m_numerical;
    /** The highest bin: NUMBINS, or a higher bin that the data holds. */
    int m_bins;

    Attribute(String name, boolean numerical, int bins) {
      m_name = name;
      m_numerical = numerical;
      m_bins = bins;
    }
  }

  /** Prepared data: the bin of each attribute of each case, 0 where it has no value. */
  static final class Data {
    final List<Attribute> m_attributes = new ArrayList<Attribute>();
    final List<int[]> m_bins = new ArrayList<int[]>();

    /** The root of a tree: cluster 1, of all the cases. */
    Cluster root() {
      int[] all = new int[m_bins.size()];
      for (int i = 0; i < all.length; i++)
        all[i] = i;
      return new Cluster(1, null, all);
    }
  }

  /** A cluster of the tree. */
  static final class Cluster {
    final int m_id;
    final Cluster m_parent;
    final int m_level;
    /** The cases of the cluster, as indexes into the data. */
    final int[] m_cases;
    final List<Cluster> m_children = new ArrayList<Cluster>();
    /** The split predicate: attribute index (-1 for none), comparison function, bin. */
    int m_splitAttribute = -1;
    int m_splitFunction;
    int m_splitValue;

    Cluster(int id, Cluster parent, int[] cases) {
      m_id = id;
      m_parent = parent;
      m_level = (parent == null) ? 1 : parent.m_level + 1;
      m_cases = cases;
      if (parent != null)
        parent.m_children.add(this);
    }
  }

  /**
   * Reads the prepared data of the active attributes, named by a build's first five arguments
   * (input, case id, attribute and value columns, attribute table); there must be cases.
   */
  static Data read(Connection s, Object[] args) throws SQLException {
    String input = (String) args[0], caseCol = (String) args[1], attrCol = (String) args[2];
    String valCol = (String) args[3], attrTable = (String) args[4];
    Data data = new Data();
    Map<String, Integer> index = new HashMap<String, Integer>();
    for (Object[] row : rows(s, "SELECT ATTRIBUTE_NAME, TYPE, NUMBINS FROM " + attrTable + " ORDER BY ATTRIBUTE_ID")) {
      index.put((String) row[0], data.m_attributes.size());
      data.m_attributes.add(new Attribute((String) row[0], num(row[1]) == 1, num(row[2])));
    }
    Map<Long, int[]> cases = new TreeMap<Long, int[]>();
    for (Object[] row : rows(s, "SELECT " + caseCol + ", " + attrCol + ", " + valCol + " FROM " + input
        + " WHERE " + valCol + " IS NOT NULL ORDER BY 1")) {
      Integer attr = index.get((String) row[1]);
      if (attr == null)
        continue;
      int[] bins = cases.get(((Number) row[0]).longValue());
      if (bins == null)
        cases.put(((Number) row[0]).longValue(), bins = new int[data.m_attributes.size()]);
      bins[attr] = num(row[2]);
      Attribute a = data.m_attributes.get(attr);
      a.m_bins = Math.max(a.m_bins, bins[attr]);
    }
    data.m_bins.addAll(cases.values());
    if (data.m_bins.isEmpty())
      throw new SQLException("No cases in " + input, "22000");
    return data;
  }

  /** The count of each bin (index 1 ..) of an attribute among the cases. */
  static int[] histogram(Data data, int[] cases, int attr) {
    int[] counts = new int[data.m_attributes.get(attr).m_bins + 1];
    for (int c : cases)
      counts[data.m_bins.get(c)[attr]]++;
    return counts;
  }

  /**
   * Writes the cluster table of a tree and puts the number of clusters, the root id, the number
   * of leaves, the number of levels and the number of records into the five OUT arguments from
   * args[out].
   */
  static void write(Connection s, String table, Data data, List<Cluster> clusters, Object[] args, int out)
      throws SQLException {
    exec(s, "CREATE TABLE " + table + " (ID NUMBER, RECORD_COUNT NUMBER, TREE_LEVEL NUMBER, PARENT NUMBER,"
        + " CENTROID NUMBER, HISTOGRAM NUMBER, SPLIT_PREDICATE NUMBER)");
    String centroid = HostSql.nestedTable(table, "CENTROID");
    String histogram = HostSql.nestedTable(table, "HISTOGRAM");
    String entries = HostSql.nestedTable(histogram, "ENTRIES");
    String split = HostSql.nestedTable(table, "SPLIT_PREDICATE");
    String splitValues = HostSql.nestedTable(split, "VALUE");
    exec(s, "CREATE TABLE " + centroid + " (NESTED_TABLE_ID NUMBER, ATTRIBUTE_NAME VARCHAR2(30), VALUE NUMBER)");
    exec(s, "CREATE TABLE " + histogram + " (NESTED_TABLE_ID NUMBER, ATTRIBUTE_NAME VARCHAR2(30), ENTRIES NUMBER)");
    exec(s, "CREATE TABLE " + entries + " (NESTED_TABLE_ID NUMBER, VALUE NUMBER, COUNT NUMBER)");
    exec(s, "CREATE TABLE " + split + " (NESTED_TABLE_ID NUMBER, ATTRIBUTE_NAME VARCHAR2(30),"
        + " COMPARISON_FUNCTION NUMBER, VALUE NUMBER)");
    exec(s, "CREATE TABLE " + splitValues + " (NESTED_TABLE_ID NUMBER, VALUE NUMBER)");
    int sets = 0;
    int leaves = 0;
    int levels = 0;
    for (Cluster cluster : clusters) {
      update(s, "INSERT INTO " + table + " VALUES (?, ?, ?, ?, ?, ?, ?)", cluster.m_id, cluster.m_cases.length,
          cluster.m_level, (cluster.m_parent == null) ? 0 : cluster.m_parent.m_id, cluster.m_id, cluster.m_id,
          cluster.m_id);
      for (int a = 0; a < data.m_attributes.size(); a++) {
        Attribute attr = data.m_attributes.get(a);
        int[] counts = histogram(data, cluster.m_cases, a);
        int set = ++sets;
        update(s, "INSERT INTO " + histogram + " VALUES (?, ?, ?)", cluster.m_id, attr.m_name, set);
        for (int bin = 1; bin < counts.length; bin++)
          update(s, "INSERT INTO " + entries + " VALUES (?, ?, ?)", set, bin, counts[bin]);
        int value = centroidBin(data, cluster.m_cases, a, counts);
        if (value > 0)
          update(s, "INSERT INTO " + centroid + " VALUES (?, ?, ?)", cluster.m_id, attr.m_name, value);
      }
      if (cluster.m_splitAttribute >= 0) {
        int set = ++sets;
        update(s, "INSERT INTO " + split + " VALUES (?, ?, ?, ?)", cluster.m_id,
            data.m_attributes.get(cluster.m_splitAttribute).m_name, cluster.m_splitFunction, set);
        update(s, "INSERT INTO " + splitValues + " VALUES (?, ?)", set, cluster.m_splitValue);
      }
      if (cluster.m_children.isEmpty())
        leaves++;
      levels = Math.max(levels, cluster.m_level);
    }
    args[out] = clusters.size();
    args[out + 1] = clusters.get(0).m_id;
    args[out + 2] = leaves;
    args[out + 3] = levels;
    args[out + 4] = data.m_bins.size();
  }

  /**
   * The centroid's bin of an attribute: the bin nearest the mean of a numerical attribute, the
   * most frequent bin (the lowest of equals) of a categorical one; 0 where no case has a value.
   */
  private static int centroidBin(Data data, int[] cases, int attr, int[] counts) {
    if (data.m_attributes.get(attr).m_numerical) {
      long sum = 0;
      int n = 0;
      for (int bin = 1; bin < counts.length; bin++) {
        sum += (long) bin * counts[bin];
        n += counts[bin];
      }
      return (n == 0) ? 0 : (int) Math.round((double) sum / n);
    }
    int best = 0;
    for (int bin = 1; bin < counts.length; bin++)
      if (counts[bin] > 0 && (best == 0 || counts[bin] > counts[best]))
        best = bin;
    return best;
  }

  /** A cluster as the cluster table keeps it: its record count, parent and histograms. */
  private static final class Stored {
    int m_records;
    int m_parent;
    final Map<String, int[]> m_histograms = new TreeMap<String, int[]>();
  }

  /** Reads the clusters of a cluster table, by id, with their histograms over the attributes. */
  private static Map<Integer, Stored> readClusters(Connection s, String clusterTable, List<Attribute> attributes)
      throws SQLException {
    Map<Integer, Stored> clusters = new TreeMap<Integer, Stored>();
    for (Object[] row : rows(s, "SELECT ID, RECORD_COUNT, PARENT FROM " + clusterTable)) {
      Stored cluster = new Stored();
      cluster.m_records = num(row[1]);
      cluster.m_parent = num(row[2]);
      for (Attribute attr : attributes)
        cluster.m_histograms.put(attr.m_name, new int[attr.m_bins + 1]);
      clusters.put(num(row[0]), cluster);
    }
    for (Object[] row : rows(s, "SELECT c.id, h.attribute_name, e.value, e.count FROM " + clusterTable
        + " c, TABLE(c.histogram) h, TABLE(h.entries) e")) {
      int[] counts = clusters.get(num(row[0])).m_histograms.get((String) row[1]);
      if (counts != null && num(row[2]) < counts.length)
        counts[num(row[2])] = num(row[3]);
    }
    return clusters;
  }

  /** Reads the attribute table. */
  private static List<Attribute> attributes(Connection s, String attrTable) throws SQLException {
    List<Attribute> attributes = new ArrayList<Attribute>();
    for (Object[] row : rows(s, "SELECT ATTRIBUTE_NAME, TYPE, NUMBINS FROM " + attrTable + " ORDER BY ATTRIBUTE_ID"))
      attributes.add(new Attribute((String) row[0], num(row[1]) == 1, num(row[2])));
    return attributes;
  }

  /** Writes the rules of the clusters of a cluster table. */
  private static void generateRules(Connection s, String rulesTable, String clusterTable, String attrTable,
      double sensitivity, int root) throws SQLException {
    List<Attribute> attributes = attributes(s, attrTable);
    Map<Integer, Stored> clusters = readClusters(s, clusterTable, attributes);
    Stored all = clusters.get(root);
    String antecedent = HostSql.nestedTable(rulesTable, "ANTECEDENT");
    String entries = HostSql.nestedTable(antecedent, "ENTRIES");
    String values = HostSql.nestedTable(entries, "VALUE");
    exec(s, "CREATE TABLE " + rulesTable + " (CLUSTER_ID NUMBER, RECORD_COUNT NUMBER, ANTECEDENT NUMBER)");
    exec(s, "CREATE TABLE " + antecedent + " (NESTED_TABLE_ID NUMBER, ATTRIBUTE_NAME VARCHAR2(30),"
        + " RECORD_COUNT NUMBER, ATTRIBUTE_RELEVANCE NUMBER, ENTRIES NUMBER)");
    exec(s, "CREATE TABLE " + entries + " (NESTED_TABLE_ID NUMBER, COMPARISON_FUNCTION NUMBER, VALUE NUMBER)");
    exec(s, "CREATE TABLE " + values + " (NESTED_TABLE_ID NUMBER, VALUE NUMBER)");
    int sets = 0;
    for (Map.Entry<Integer, Stored> entry : clusters.entrySet()) {
      Stored cluster = entry.getValue();
      double share = 1;
      for (Attribute attr : attributes) {
        int[] counts = cluster.m_histograms.get(attr.m_name);
        List<Integer> bins = ruleBins(counts, sensitivity);
        if (bins.isEmpty())
          continue;
        if (attr.m_numerical) {
          List<Integer> range = new ArrayList<Integer>();
          for (int bin = bins.get(0); bin <= bins.get(bins.size() - 1); bin++)
            range.add(bin);
          bins = range;
        }
        int within = 0;
        int allWithin = 0;
        for (int bin : bins) {
          within += counts[bin];
          allWithin += (all == null) ? 0 : all.m_histograms.get(attr.m_name)[bin];
        }
        share *= (cluster.m_records == 0) ? 0 : (double) within / cluster.m_records;
        int set = ++sets;
        update(s, "INSERT INTO " + antecedent + " VALUES (?, ?, ?, ?, ?)", entry.getKey(), attr.m_name,
            cluster.m_records, (all == null || all.m_records == 0) ? 0 : (double) allWithin / all.m_records, set);
        if (attr.m_numerical) {
          update(s, "INSERT INTO " + entries + " VALUES (?, ?, ?)", set, GREATER_EQUAL, ++sets);
          update(s, "INSERT INTO " + values + " VALUES (?, ?)", sets, bins.get(0));
          update(s, "INSERT INTO " + entries + " VALUES (?, ?, ?)", set, LESS_EQUAL, ++sets);
          update(s, "INSERT INTO " + values + " VALUES (?, ?)", sets, bins.get(bins.size() - 1));
        }
        else {
          update(s, "INSERT INTO " + entries + " VALUES (?, ?, ?)", set, IN, ++sets);
          for (int bin : bins)
            update(s, "INSERT INTO " + values + " VALUES (?, ?)", sets, bin);
        }
      }
      update(s, "INSERT INTO " + rulesTable + " VALUES (?, ?, ?)", entry.getKey(),
          Math.round(cluster.m_records * share), entry.getKey());
    }
  }

  /** The bins of a histogram that hold at least (1 - sensitivity) of its highest count, and some. */
  private static List<Integer> ruleBins(int[] counts, double sensitivity) {
    int peak = 0;
    for (int bin = 1; bin < counts.length; bin++)
      peak = Math.max(peak, counts[bin]);
    List<Integer> bins = new ArrayList<Integer>();
    for (int bin = 1; bin < counts.length; bin++)
      if (counts[bin] > 0 && counts[bin] >= (1 - sensitivity) * peak)
        bins.add(bin);
    return bins;
  }

  /** Writes the probabilistic model of the leaf clusters under the root. */
  private static void generateProbabilisticModel(Connection s, String clusterTable, String priorTable,
      String condTable, String attrTable, int root) throws SQLException {
    List<Attribute> attributes = attributes(s, attrTable);
    Map<Integer, Stored> clusters = readClusters(s, clusterTable, attributes);
    exec(s, "CREATE TABLE " + priorTable
        + " (ATTRIBUTE_NAME VARCHAR2(64), VALUE NUMBER, LOG_PRIOR NUMBER, COUNT NUMBER)");
    exec(s, "CREATE TABLE " + condTable + " (ANTECEDENT_ATTRIBUTE_NAME VARCHAR2(64), ANTECEDENT_VALUE NUMBER,"
        + " CONSEQUENT_ATTRIBUTE_NAME VARCHAR2(64), CONSEQUENT_VALUE NUMBER, LOG_CONDITIONAL_PROBABILITY NUMBER,"
        + " LOG_CONSEQUENT_COUNT NUMBER, COUNT NUMBER)");
    List<Integer> leaves = new ArrayList<Integer>();
    leaves(clusters, root, leaves);
    int total = 0;
    for (int leaf : leaves)
      total += clusters.get(leaf).m_records;
    for (int leaf : leaves) {
      Stored cluster = clusters.get(leaf);
      if (cluster.m_records == 0)
        continue;
      update(s, "INSERT INTO " + priorTable + " VALUES (?, ?, ?, ?)", CLUSTER_ID, leaf,
          Math.log((double) cluster.m_records / total), cluster.m_records);
      for (Attribute attr : attributes) {
        int[] counts = cluster.m_histograms.get(attr.m_name);
        for (int bin = 1; bin < counts.length; bin++)
          update(s, "INSERT INTO " + condTable + " VALUES (?, ?, ?, ?, ?, ?, ?)", attr.m_name, bin, CLUSTER_ID,
              leaf, Math.log((counts[bin] + 1.0) / (cluster.m_records + counts.length - 1)) + LOG_OFFSET,
              Math.log(cluster.m_records), counts[bin]);
      }
    }
  }

  /** The leaves under a cluster, in id order. */
  private static void leaves(Map<Integer, Stored> clusters, int id, List<Integer> leaves) {
    boolean leaf = true;
    for (Map.Entry<Integer, Stored> entry : clusters.entrySet()) {
      if (entry.getValue().m_parent == id && entry.getKey() != id) {
        leaf = false;
        leaves(clusters, entry.getKey(), leaves);
      }
    }
    if (leaf && clusters.containsKey(id))
      leaves.add(id);
  }

}
