// Stands in for the ODM_MINING_TRANSFORMATION package of the host database's mining kernel.
package hostdb.kernel;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import hostdb.Procedures;

import static hostdb.kernel.KernelSql.*;

/**
 * The data transformations of the mining kernel: statistics, bin boundaries, discretization,
 * and the preparation of data into the transactional layout that the kernel's models read.
 * <p>
 * Bin tables (numerical: COLUMN_NAME, LOWER_BOUNDARY, UPPER_BOUNDARY, BIN_ID, IS_ATTRIBUTE,
 * DISPLAY_NAME; categorical: COLUMN_NAME, CATEGORY, CATEGORY_VALUE, GROUP_ID, DISPLAY_NAME,
 * IS_ATTRIBUTE) are keyed by the column name of non-transactional data and by the attribute
 * name of transactional data. A value is in the numerical bin of the greatest lower boundary
 * not above it, if it is not above that bin's upper boundary, so that each bin holds its lower
 * boundary and only the last one also its upper boundary. A category is in the group of its
 * row (CATEGORY for non-transactional text, CATEGORY_VALUE for transactional numbers), else in
 * the column's "other" group (the row with neither), else in none. A value in no bin is missing.
 * <p>
 * Prepared data has one row per case, attribute and present value (columns named by the caller,
 * such as SEQUENCE_ID, ATTRIBUTE_NAME, VALUE), the value being its bin where the attribute has
 * bins. Cases of non-transactional data are numbered 1, 2, ... in the order they are read. The
 * source-attribute table of a preparation has the case number and one column per source
 * attribute, named by its alias. Prepared priors are ATTRIBUTE_NAME, VALUE, PRIOR; a prepared
 * cost matrix is PREDICTED_TARGET_VALUE, ACTUAL_TARGET_VALUE, COST; values as prepared data
 * holds them. Statistics are ATTRIBUTE_NAME, MIN, MAX, DEV (sample standard deviation), CNT.
 * <p>
 * Not used: the minimum sample size, the cases per partition, the task id, the case id column
 * (which callers give as null) and the arguments for data not aligned with the table. Skipping
 * missing rows concerns transactional rows; a non-transactional row keeps a value in no bin as
 * null.
 */
public final class OdmMiningTransformation {

  private OdmMiningTransformation() {
  }

  /**
   * Registers the package's procedures with the host.
   */
  public static void register() {
    // (schema, table, attribute table, statistics table, sample size, minimum sample size, task)
    Procedures.register("ODM_MINING_TRANSFORMATION.NUMERICAL_STAT_2D", (s, a) ->
        numericalStat(s, name(str(a[0]), str(a[1])), null, null, str(a[2]), str(a[3]), num(a[4])));
    // (schema, table, sequence, attribute and value columns, attribute table, statistics table,
    //  attribute count, sample size, minimum sample size, task)
    Procedures.register("ODM_MINING_TRANSFORMATION.NUMERICAL_STAT_TX", (s, a) ->
        numericalStat(s, name(str(a[0]), str(a[1])), str(a[3]), str(a[4]), str(a[5]), str(a[6]), num(a[8])));
    // (schema, table, numerical requests, categorical requests, numerical bins, categorical bins,
    //  bin schema)
    Procedures.register("ODM_MINING_TRANSFORMATION.FIND_AND_INSERT_2D_BOUNDARIES", (s, a) ->
        boundaries(s, name(str(a[0]), str(a[1])), null, null, str(a[2]), str(a[3]),
            name(str(a[6]), str(a[4])), name(str(a[6]), str(a[5]))));
    // (schema, table, attribute column, value column, numerical requests, categorical requests,
    //  numerical bins, categorical bins, bin schema)
    Procedures.register("ODM_MINING_TRANSFORMATION.FIND_AND_INSERT_TX_BOUNDARIES", (s, a) ->
        boundaries(s, name(str(a[0]), str(a[1])), str(a[2]), str(a[3]), str(a[4]), str(a[5]),
            name(str(a[8]), str(a[6])), name(str(a[8]), str(a[7]))));
    // (table, schema, numerical bins, categorical bins, bin schema, output table, output schema,
    //  case id column, skip missing rows)
    Procedures.register("ODM_MINING_TRANSFORMATION.DISCRETIZE_2D", (s, a) ->
        discretize2d(s, name(str(a[1]), str(a[0])), name(str(a[4]), str(a[2])), name(str(a[4]), str(a[3])),
            name(str(a[6]), str(a[5]))));
    // (table, schema, sequence, attribute and value columns, numerical bins, categorical bins,
    //  bin schema, output table, output schema, case id column, skip missing rows)
    Procedures.register("ODM_MINING_TRANSFORMATION.DISCRETIZE_TRANSACTIONAL", (s, a) ->
        discretizeTx(s, name(str(a[1]), str(a[0])), str(a[2]), str(a[3]), str(a[4]),
            name(str(a[7]), str(a[5])), name(str(a[7]), str(a[6])), name(str(a[9]), str(a[8])), num(a[11]) != 0));
    // (schema, table, active attributes, source attributes, numerical bins, categorical bins,
    //  output, source-attribute output, sequence, attribute and value column names of the
    //  output, cases per partition, task)
    Procedures.register("ODM_MINING_TRANSFORMATION.PREPARE_2D", (s, a) ->
        prepare2d(s, name(str(a[0]), str(a[1])), str(a[2]), str(a[3]), str(a[4]), str(a[5]), str(a[6]),
            str(a[7]), str(a[8]), str(a[9]), str(a[10])));
    // (schema, table, active attributes, source attributes, numerical bins, categorical bins,
    //  output, source-attribute output, sequence, attribute and value columns of the input,
    //  the same of the output, cases per partition, task)
    Procedures.register("ODM_MINING_TRANSFORMATION.PREPARE_TX", (s, a) ->
        prepareTx(s, name(str(a[0]), str(a[1])), str(a[2]), str(a[3]), str(a[4]), str(a[5]), str(a[6]),
            str(a[7]), str(a[8]), str(a[9]), str(a[10]), str(a[11]), str(a[12]), str(a[13])));
    // (schema, table, active attributes, source attributes, output, source-attribute output,
    //  sequence, attribute and value column names of the output, and three arguments for data
    //  not aligned with the table, which no caller gives)
    Procedures.register("ODM_MINING_TRANSFORMATION.PIVOT", (s, a) ->
        prepare2d(s, name(str(a[0]), str(a[1])), str(a[2]), str(a[3]), null, null, str(a[4]),
            str(a[5]), str(a[6]), str(a[7]), str(a[8])));
    // (schema, output table, active attributes, source attributes, transactional input,
    //  sequence id, sequence, attribute and value columns of the input)
    Procedures.register("ODM_MINING_TRANSFORMATION.REVERSE_PIVOT", (s, a) ->
        reversePivot(s, name(str(a[0]), str(a[1])), str(a[2]), str(a[4]), str(a[6]), str(a[7]), str(a[8])));
    // (priors as given, numerical bins, categorical bins, output, target)
    Procedures.register("ODM_MINING_TRANSFORMATION.PREPARE_PRIORS", (s, a) ->
        preparePriors(s, str(a[0]), str(a[1]), str(a[2]), str(a[3]), str(a[4])));
    // (cost matrix as given, numerical bins, categorical bins, output, target)
    Procedures.register("ODM_MINING_TRANSFORMATION.PREPARE_COST_MATRIX", (s, a) ->
        prepareCostMatrix(s, str(a[0]), str(a[1]), str(a[2]), str(a[3]), str(a[4])));
  }

  /**
   * Writes, for each attribute of the attribute table, the minimum, maximum, standard deviation
   * and count of its values among the first sampleSize present ones.
   */
  private static void numericalStat(Connection s, String input, String attrCol, String valCol,
      String attrTable, String statsTable, int sampleSize) throws SQLException {
    exec(s, "CREATE TABLE " + statsTable
        + " (ATTRIBUTE_NAME VARCHAR2(64), MIN NUMBER, MAX NUMBER, DEV NUMBER, CNT NUMBER)");
    for (Object[] row : rows(s, "SELECT ATTRIBUTE_NAME FROM " + attrTable)) {
      String attr = (String) row[0];
      exec(s, "INSERT INTO " + statsTable + " SELECT " + lit(attr)
          + ", MIN(V), MAX(V), COALESCE(STDDEV_SAMP(V), 0), COUNT(V) FROM (" + values(input, attrCol, valCol, attr)
          + " FETCH FIRST " + sampleSize + " ROWS ONLY)");
    }
  }

  /** The present values of an attribute: V from a column, or from the rows of a transactional table. */
  private static String values(String input, String attrCol, String valCol, String attr) {
    if (attrCol == null)
      return "SELECT " + attr + " V FROM " + input + " WHERE " + attr + " IS NOT NULL";
    return "SELECT " + valCol + " V FROM " + input + " WHERE " + attrCol + " = " + lit(attr)
        + " AND " + valCol + " IS NOT NULL";
  }

  /**
   * Fills the bin tables for the requests: n quantile bins per numerical request (COLUMN_NAME,
   * NUM_BINS), the top N categories and the rest under one other name per categorical request
   * (COLUMN_NAME, TOPN, OTHER_NAME).
   */
  private static void boundaries(Connection s, String input, String attrCol, String valCol,
      String numRequests, String catRequests, String numBins, String catBins) throws SQLException {
    if (numRequests != null) {
      for (Object[] request : rows(s, "SELECT COLUMN_NAME, NUM_BINS FROM " + numRequests)) {
        String attr = (String) request[0];
        List<BigDecimal> sorted = new ArrayList<BigDecimal>();
        for (Object[] row : rows(s, values(input, attrCol, valCol, attr) + " ORDER BY 1"))
          sorted.add(new BigDecimal(row[0].toString()));
        List<BigDecimal> bounds = quantileBounds(sorted, ((Number) request[1]).intValue());
        for (int i = 0; i + 1 < bounds.size(); i++) {
          boolean last = (i + 2 == bounds.size());
          update(s, "INSERT INTO " + numBins + " (COLUMN_NAME, LOWER_BOUNDARY, UPPER_BOUNDARY, BIN_ID,"
              + " IS_ATTRIBUTE, DISPLAY_NAME) VALUES (?, ?, ?, ?, 'T', ?)", attr, bounds.get(i), bounds.get(i + 1),
              i + 1, "[" + plain(bounds.get(i)) + ", " + plain(bounds.get(i + 1)) + (last ? "]" : ")"));
        }
      }
    }
    if (catRequests != null) {
      for (Object[] request : rows(s, "SELECT COLUMN_NAME, TOPN, OTHER_NAME FROM " + catRequests)) {
        String attr = (String) request[0];
        long topN = ((Number) request[1]).longValue();
        String value = (attrCol == null) ? "CAST(V AS VARCHAR)" : "V";
        List<Object[]> counts = rows(s, "SELECT " + value + ", COUNT(*) FROM ("
            + values(input, attrCol, valCol, attr) + ") GROUP BY " + value + " ORDER BY 2 DESC, 1");
        int group = 0;
        for (Object[] count : counts) {
          if (group == topN) {
            update(s, "INSERT INTO " + catBins + " (COLUMN_NAME, CATEGORY, CATEGORY_VALUE, GROUP_ID,"
                + " DISPLAY_NAME, IS_ATTRIBUTE) VALUES (?, NULL, NULL, ?, ?, 'T')", attr, group + 1, request[2]);
            break;
          }
          boolean text = (attrCol == null);
          update(s, "INSERT INTO " + catBins + " (COLUMN_NAME, CATEGORY, CATEGORY_VALUE, GROUP_ID,"
              + " DISPLAY_NAME, IS_ATTRIBUTE) VALUES (?, ?, ?, ?, ?, 'T')", attr, text ? count[0] : null,
              text ? null : count[0], ++group, text ? count[0] : plain(new BigDecimal(count[0].toString())));
        }
      }
    }
  }

  /**
   * The boundaries of n quantile bins over sorted values: the value at each k/n of the way
   * (k = 0 .. n-1), each only once, then the largest value. Bin i runs from boundary i to
   * boundary i+1; the last one may hold the largest value alone. No values give no boundaries.
   */
  static List<BigDecimal> quantileBounds(List<BigDecimal> sorted, int n) {
    List<BigDecimal> bounds = new ArrayList<BigDecimal>();
    if (sorted.isEmpty())
      return bounds;
    for (int k = 0; k < n; k++) {
      BigDecimal cut = sorted.get((int) ((long) k * sorted.size() / n));
      if (bounds.isEmpty() || cut.compareTo(bounds.get(bounds.size() - 1)) > 0)
        bounds.add(cut);
    }
    bounds.add(sorted.get(sorted.size() - 1));
    return bounds;
  }

  /** SQL for the numerical bin of a value. */
  private static String numericalBin(String numBins, String attr, String value) {
    return "(SELECT B.BIN_ID FROM " + numBins + " B WHERE B.COLUMN_NAME = " + attr
        + " AND B.LOWER_BOUNDARY <= " + value + " AND " + value + " <= B.UPPER_BOUNDARY"
        + " ORDER BY B.LOWER_BOUNDARY DESC FETCH FIRST 1 ROW ONLY)";
  }

  /** SQL for the category group of a value: text of a column, or a transactional number. */
  private static String categoricalBin(String catBins, String attr, String value, boolean text) {
    String match = text ? "C.CATEGORY = CAST(" + value + " AS VARCHAR)" : "C.CATEGORY_VALUE = " + value;
    return "COALESCE((SELECT MIN(C.GROUP_ID) FROM " + catBins + " C WHERE C.COLUMN_NAME = " + attr + " AND "
        + match + "), (SELECT MIN(C.GROUP_ID) FROM " + catBins + " C WHERE C.COLUMN_NAME = " + attr
        + " AND C.CATEGORY IS NULL AND C.CATEGORY_VALUE IS NULL AND " + value + " IS NOT NULL))";
  }

  /** SQL for the bin of a column's value (T.column), or the value where the column has no bins. */
  private static String columnBin(Connection s, String numBins, String catBins, String column,
      String value) throws SQLException {
    if (numBins != null && hasBins(s, numBins, column))
      return numericalBin(numBins, lit(column), value);
    if (catBins != null && hasBins(s, catBins, column))
      return categoricalBin(catBins, lit(column), value, true);
    return value;
  }

  /** SQL for the bin of a transactional value of the attribute in attr. */
  private static String rowBin(String numBins, String catBins, String attr, String value) {
    if (numBins == null && catBins == null)
      return value;
    StringBuilder sql = new StringBuilder("CASE");
    if (numBins != null)
      sql.append(" WHEN EXISTS (SELECT 1 FROM ").append(numBins).append(" B WHERE B.COLUMN_NAME = ")
          .append(attr).append(") THEN ").append(numericalBin(numBins, attr, value));
    if (catBins != null)
      sql.append(" WHEN EXISTS (SELECT 1 FROM ").append(catBins).append(" C WHERE C.COLUMN_NAME = ")
          .append(attr).append(") THEN ").append(categoricalBin(catBins, attr, value, false));
    return sql.append(" ELSE ").append(value).append(" END").toString();
  }

  private static boolean hasBins(Connection s, String bins, String attr) throws SQLException {
    return !rows(s, "SELECT 1 FROM " + bins + " WHERE COLUMN_NAME = ?", attr).isEmpty();
  }

  /** Writes the input table with each binned column's values replaced by their bins. */
  private static void discretize2d(Connection s, String input, String numBins, String catBins,
      String output) throws SQLException {
    StringBuilder select = new StringBuilder();
    for (String column : columns(s, input)) {
      String quoted = "\"" + column + "\"";
      select.append(select.length() == 0 ? "" : ", ")
          .append(columnBin(s, numBins, catBins, column, "T." + quoted)).append(" AS ").append(quoted);
    }
    exec(s, "CREATE TABLE " + output + " AS SELECT " + select + " FROM " + input + " T");
  }

  /** Writes the transactional input with each binned value replaced by its bin. */
  private static void discretizeTx(Connection s, String input, String seqCol, String attrCol,
      String valCol, String numBins, String catBins, String output, boolean skipMissing) throws SQLException {
    exec(s, "CREATE TABLE " + output + " AS SELECT * FROM (SELECT T." + seqCol + " AS " + seqCol + ", T."
        + attrCol + " AS " + attrCol + ", " + rowBin(numBins, catBins, "T." + attrCol, "T." + valCol) + " AS "
        + valCol + " FROM " + input + " T)" + (skipMissing ? " WHERE " + valCol + " IS NOT NULL" : ""));
  }

  /**
   * Prepares non-transactional data: the active attributes' present values, binned, by case
   * number; and the source attributes by case number, if asked.
   */
  private static void prepare2d(Connection s, String input, String activeTable, String sourceTable,
      String numBins, String catBins, String output, String sourceOutput, String seqOut,
      String attrOut, String valOut) throws SQLException {
    String numbered = output + "_CASES";
    exec(s, "CREATE TABLE " + numbered + " AS SELECT ROW_NUMBER() OVER () AS HOST_CASE_ID, I.* FROM " + input + " I");
    try {
      exec(s, "CREATE TABLE " + output + " (" + seqOut + " NUMBER, " + attrOut + " VARCHAR2(64), "
          + valOut + " NUMBER)");
      StringBuilder union = new StringBuilder();
      for (Object[] row : rows(s, "SELECT ATTRIBUTE_NAME FROM " + activeTable)) {
        String attr = (String) row[0];
        union.append(union.length() == 0 ? "" : " UNION ALL ").append("SELECT T.HOST_CASE_ID S, ")
            .append(lit(attr)).append(" A, ").append(columnBin(s, numBins, catBins, attr.toUpperCase(), "T." + attr))
            .append(" V FROM ").append(numbered).append(" T");
      }
      if (union.length() > 0)
        exec(s, "INSERT INTO " + output + " SELECT S, A, V FROM (" + union + ") WHERE V IS NOT NULL");
      if (sourceTable != null && sourceOutput != null) {
        StringBuilder select = new StringBuilder("HOST_CASE_ID AS " + seqOut);
        for (Object[] row : rows(s, "SELECT ATTRIBUTE_NAME, ALIAS_NAME FROM " + sourceTable))
          select.append(", ").append(row[0]).append(" AS ").append(row[1]);
        exec(s, "CREATE TABLE " + sourceOutput + " AS SELECT " + select + " FROM " + numbered);
      }
    }
    finally {
      exec(s, "DROP TABLE " + numbered);
    }
  }

  /**
   * Prepares transactional data: the active attributes' present values, binned; and the source
   * attributes by sequence (the sequence column itself, or an attribute's value), if asked.
   */
  private static void prepareTx(Connection s, String input, String activeTable, String sourceTable,
      String numBins, String catBins, String output, String sourceOutput, String seqCol, String attrCol,
      String valCol, String seqOut, String attrOut, String valOut) throws SQLException {
    exec(s, "CREATE TABLE " + output + " (" + seqOut + " NUMBER, " + attrOut + " VARCHAR2(64), "
        + valOut + " NUMBER)");
    exec(s, "INSERT INTO " + output + " SELECT S, A, V FROM (SELECT T." + seqCol + " S, T." + attrCol + " A, "
        + rowBin(numBins, catBins, "T." + attrCol, "T." + valCol) + " V FROM " + input + " T WHERE T." + attrCol
        + " IN (SELECT ATTRIBUTE_NAME FROM " + activeTable + ")) WHERE V IS NOT NULL");
    if (sourceTable != null && sourceOutput != null) {
      StringBuilder select = new StringBuilder("Q.S AS " + seqOut);
      for (Object[] row : rows(s, "SELECT ATTRIBUTE_NAME, ALIAS_NAME FROM " + sourceTable)) {
        String attr = (String) row[0];
        select.append(", ").append(attr.equalsIgnoreCase(seqCol) ? "Q.S" : "(SELECT MAX(T." + valCol + ") FROM "
            + input + " T WHERE T." + seqCol + " = Q.S AND T." + attrCol + " = " + lit(attr) + ")")
            .append(" AS ").append(row[1]);
      }
      exec(s, "CREATE TABLE " + sourceOutput + " AS SELECT " + select + " FROM (SELECT DISTINCT " + seqCol
          + " S FROM " + input + ") Q");
    }
  }

  /**
   * Writes the non-transactional form of transactional data: one row per sequence, with a
   * column per active attribute holding its value.
   */
  private static void reversePivot(Connection s, String output, String activeTable, String input,
      String seqCol, String attrCol, String valCol) throws SQLException {
    StringBuilder select = new StringBuilder(seqCol);
    for (Object[] row : rows(s, "SELECT ATTRIBUTE_NAME FROM " + activeTable))
      select.append(", MAX(CASE WHEN ").append(attrCol).append(" = ").append(lit((String) row[0]))
          .append(" THEN ").append(valCol).append(" END) AS ").append(row[0]);
    exec(s, "CREATE TABLE " + output + " AS SELECT " + select + " FROM " + input + " GROUP BY " + seqCol);
  }

  /** Writes the priors of the target's values (TARGET_VALUE, P) by their prepared values. */
  private static void preparePriors(Connection s, String given, String numBins, String catBins,
      String output, String target) throws SQLException {
    exec(s, "CREATE TABLE " + output + " (ATTRIBUTE_NAME VARCHAR2(64), VALUE NUMBER, PRIOR NUMBER)");
    for (Object[] row : rows(s, "SELECT TARGET_VALUE, P FROM " + given)) {
      BigDecimal value = prepared(s, numBins, catBins, target, (String) row[0]);
      if (value != null)
        update(s, "INSERT INTO " + output + " VALUES (?, ?, ?)", target, value, row[1]);
    }
  }

  /** Writes the costs of the target's value pairs by their prepared values. */
  private static void prepareCostMatrix(Connection s, String given, String numBins, String catBins,
      String output, String target) throws SQLException {
    exec(s, "CREATE TABLE " + output
        + " (PREDICTED_TARGET_VALUE NUMBER, ACTUAL_TARGET_VALUE NUMBER, COST NUMBER)");
    for (Object[] row : rows(s, "SELECT PREDICTED_TARGET_VALUE, ACTUAL_TARGET_VALUE, COST FROM " + given)) {
      BigDecimal predicted = prepared(s, numBins, catBins, target, (String) row[0]);
      BigDecimal actual = prepared(s, numBins, catBins, target, (String) row[1]);
      if (predicted != null && actual != null)
        update(s, "INSERT INTO " + output + " VALUES (?, ?, ?)", predicted, actual, row[2]);
    }
  }

  /** The prepared value of a value of an attribute: its bin where it has bins, else the number. */
  private static BigDecimal prepared(Connection s, String numBins, String catBins, String attr,
      String value) throws SQLException {
    if (value == null)
      return null;
    if (catBins != null && hasBins(s, catBins, attr)) {
      Object other = null;
      for (Object[] row : rows(s, "SELECT GROUP_ID, CATEGORY, CATEGORY_VALUE FROM " + catBins
          + " WHERE COLUMN_NAME = ?", attr)) {
        if (value.equals(row[1]) || (row[2] != null && value.equals(plain(new BigDecimal(row[2].toString())))))
          return new BigDecimal(row[0].toString());
        if (row[1] == null && row[2] == null)
          other = row[0];
      }
      return (other == null) ? null : new BigDecimal(other.toString());
    }
    if (numBins != null && hasBins(s, numBins, attr)) {
      List<Object[]> bin = rows(s, "SELECT " + numericalBin(numBins, "?", "?") + " FROM DUAL", attr,
          new BigDecimal(value), new BigDecimal(value));
      return (bin.get(0)[0] == null) ? null : new BigDecimal(bin.get(0)[0].toString());
    }
    return new BigDecimal(value);
  }

  private static String plain(BigDecimal value) {
    return value.stripTrailingZeros().toPlainString();
  }

  private static String name(String schema, String object) {
    if (object == null)
      return null;
    return (schema == null || schema.length() == 0) ? object : schema + "." + object;
  }

}
