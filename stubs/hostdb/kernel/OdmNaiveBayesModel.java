// Stands in for the ODM_NAIVE_BAYES_MODEL package of the host database's mining kernel.
package hostdb.kernel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import hostdb.Procedures;

/**
 * The Naive Bayes model of the mining kernel: its apply, which also scores the probabilistic
 * model of a clustering model (same layout, the target values being the leaf clusters).
 * <p>
 * The model's tables are named in its row of ODM_MINING_MODEL: TABLE_1 and TABLE_2 the numerical
 * and categorical bins, TABLE_3 the conditional probabilities (ANTECEDENT_ATTRIBUTE_NAME,
 * ANTECEDENT_VALUE, CONSEQUENT_VALUE, LOG_CONDITIONAL_PROBABILITY stored as LN(p) + 13.8155105579,
 * that is relative to a probability of 1E-6), TABLE_4 the priors (ATTRIBUTE_NAME the target,
 * VALUE, LOG_PRIOR).
 * <p>
 * A case's score for a target value is its log prior plus, for each of the case's prepared values
 * of an attribute that the model knows, the log conditional probability of that value given the
 * target value (1E-6 where the model has none); its probability is the exponential of the score
 * over the sum of those of all target values. The prediction is the target value as the
 * categorical bins of the target give it, else the value itself.
 * <p>
 * The output table has per case (of the prepared data or the source-attribute table): the
 * sequence id when a column is named for it, the source attributes (the source-attribute table's
 * columns but the sequence id), the prediction, its probability and its rank (1 the most
 * probable) where columns are named for them; one row per prediction asked for: apply type 1 the
 * most probable N, 2 the least probable N, 3 all, 4 those in the target list (TARGET_VALUE). A
 * named apply result, not of a record, is recorded in ODM_APPLY_RESULT. Not used: the target
 * column name (the priors name the target), the cost matrix and the task id.
 */
public final class OdmNaiveBayesModel {

  /** The offset of a stored log conditional probability. */
  private static final String LOG_OFFSET = "13.8155105579";

  private OdmNaiveBayesModel() {
  }

  /**
   * Registers the package's procedures with the host.
   */
  public static void register() {
    // (model, target column, prepared data, sequence, attribute and value columns, source
    //  attributes, cost matrix, apply type, number, target list, output table, sequence id,
    //  prediction, probability and rank columns, record flag, apply result, input table, task)
    Procedures.register("ODM_NAIVE_BAYES_MODEL.APPLY", (s, a) -> apply(s, a));
  }

  private static void apply(Connection s, Object[] a) throws SQLException {
    Timestamp start = new Timestamp(System.currentTimeMillis());
    String model = (String) a[0];
    List<Object[]> tables = OdmClusteringUtil.rows(s,
        "SELECT TABLE_2, TABLE_3, TABLE_4 FROM ODM_MINING_MODEL WHERE NAME = ?", model);
    if (tables.isEmpty())
      throw new SQLException("No model " + model, "02000");
    String catBins = (String) tables.get(0)[0];
    String conditions = (String) tables.get(0)[1];
    String priors = (String) tables.get(0)[2];
    String data = (String) a[2];
    String seq = (String) a[3];
    String attr = (String) a[4];
    String val = (String) a[5];
    String source = (String) a[6];
    int type = OdmClusteringUtil.num(a[8]);
    int number = OdmClusteringUtil.num(a[9]);
    String output = (String) a[11];

    String scores = "SELECT K.S, P.VALUE T, P.ATTRIBUTE_NAME TN, P.LOG_PRIOR + COALESCE(SUM(CASE WHEN D." + attr
        + " IS NULL THEN 0 ELSE COALESCE(N.LOG_CONDITIONAL_PROBABILITY, 0) - " + LOG_OFFSET + " END), 0) SC"
        + " FROM (SELECT DISTINCT " + seq + " S FROM " + data + ((source == null) ? "" : " UNION SELECT " + seq + " FROM "
        + source) + ") K CROSS JOIN " + priors + " P"
        + " LEFT JOIN " + data + " D ON D." + seq + " = K.S AND D." + attr
        + " IN (SELECT ANTECEDENT_ATTRIBUTE_NAME FROM " + conditions + ")"
        + " LEFT JOIN " + conditions + " N ON N.ANTECEDENT_ATTRIBUTE_NAME = D." + attr
        + " AND N.ANTECEDENT_VALUE = D." + val + " AND N.CONSEQUENT_VALUE = P.VALUE"
        + " GROUP BY K.S, P.VALUE, P.ATTRIBUTE_NAME, P.LOG_PRIOR";
    String probabilities = "SELECT S, T, TN, E / SUM(E) OVER (PARTITION BY S) PR FROM (SELECT S, T, TN,"
        + " EXP(SC - MAX(SC) OVER (PARTITION BY S)) E FROM (" + scores + "))";
    boolean binned = catBins != null && !OdmClusteringUtil.rows(s, "SELECT 1 FROM " + catBins
        + " WHERE COLUMN_NAME IN (SELECT ATTRIBUTE_NAME FROM " + priors + ")").isEmpty();
    String prediction = !binned ? "T"
        : "COALESCE((SELECT MIN(B.CATEGORY) FROM " + catBins + " B WHERE B.COLUMN_NAME = TN AND B.GROUP_ID = T),"
        + " (SELECT MIN(CAST(B.CATEGORY_VALUE AS VARCHAR)) FROM " + catBins
        + " B WHERE B.COLUMN_NAME = TN AND B.GROUP_ID = T), CAST(T AS VARCHAR))";
    String ranked = "SELECT S, " + prediction + " PRED, PR, ROW_NUMBER() OVER (PARTITION BY S ORDER BY PR DESC, T) RNK,"
        + " ROW_NUMBER() OVER (PARTITION BY S ORDER BY PR, T) LEAST FROM (" + probabilities + ")";

    String where = (type == 1) ? "R.RNK <= " + number
        : (type == 2) ? "R.LEAST <= " + number
        : (type == 4) ? "CAST(R.PRED AS VARCHAR) IN (SELECT CAST(TARGET_VALUE AS VARCHAR) FROM " + a[10] + ")"
        : "1 = 1";
    List<String> select = new ArrayList<String>();
    if (a[12] != null)
      select.add("R.S AS " + a[12]);
    if (source != null)
      for (String column : columns(s, source))
        if (!column.equalsIgnoreCase(seq))
          select.add("F.\"" + column + "\"");
    if (a[13] != null)
      select.add("R.PRED AS " + a[13]);
    if (a[14] != null)
      select.add("R.PR AS " + a[14]);
    if (a[15] != null)
      select.add("R.RNK AS " + a[15]);
    OdmClusteringUtil.exec(s, "CREATE TABLE " + output + " AS SELECT " + String.join(", ", select) + " FROM (" + ranked + ") R"
        + ((source == null) ? "" : " LEFT JOIN " + source + " F ON F." + seq + " = R.S") + " WHERE " + where
        + " ORDER BY R.S, " + ((type == 2) ? "R.LEAST" : "R.RNK"));

    if (OdmClusteringUtil.num(a[16]) == 0 && a[17] != null)
      OdmClusteringUtil.update(s, "INSERT INTO ODM_APPLY_RESULT (ID, NAME, START_TIMESTAMP, END_TIMESTAMP,"
          + " DATA_LOCATION, MODEL_NAME, OUTPUT_TABLE_LOCATION) VALUES (UNIQUE_ID.NEXTVAL, ?, ?, ?, ?, ?, ?)", a[17],
          start, new Timestamp(System.currentTimeMillis()), a[18], model, output);
  }

  private static List<String> columns(Connection s, String table) throws SQLException {
    List<String> columns = new ArrayList<String>();
    try (Statement stmt = s.createStatement(); ResultSet rs = stmt.executeQuery("SELECT * FROM " + table + " WHERE 1 = 0")) {
      for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
        columns.add(rs.getMetaData().getColumnName(i));
    }
    return columns;
  }
}
