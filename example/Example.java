import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

import oracle.dmt.dmutil.base.Enumerations;
import oracle.dmt.odm.AttributeHistogram;
import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.Connection;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.DistanceFunction;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningTaskState;
import oracle.dmt.odm.DataMiningServer;
import oracle.dmt.odm.ODMConnection;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.data.NonTransactionalDataSpecification;
import oracle.dmt.odm.model.ClusteringModel;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.result.MiningApplyOutput;
import oracle.dmt.odm.result.RecordInstance;
import oracle.dmt.odm.rule.MiningRule;
import oracle.dmt.odm.rule.MiningRuleSet;
import oracle.dmt.odm.settings.algorithm.KMeansAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.algorithm.OClusterAlgorithmSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.settings.function.ClusteringFunctionSettings;
import oracle.dmt.odm.settings.function.DataUsageEntry;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;
import oracle.dmt.odm.task.MiningApplyTask;
import oracle.dmt.odm.task.MiningBuildTask;
import oracle.dmt.odm.task.MiningTask;
import oracle.dmt.odm.task.MiningTaskStatus;
import oracle.dmt.odm.transformation.CategoricalDiscretization;
import oracle.dmt.odm.transformation.DiscretizationSpecification;
import oracle.dmt.odm.transformation.NumericalDiscretization;
import oracle.dmt.odm.transformation.Transformation;

/**
 * A caller program of the data mining API: it logs in to the data mining server, runs the
 * jobs through the public API, and logs out.
 * The server is named by the settings hostdb.sid, hostdb.user and hostdb.password.
 */
public class Example {

  public static void main(String[] args) throws Exception {
    String url = "jdbc:oracle:thin:@localhost:1521:" + System.getProperty("hostdb.sid", "ODM");
    String user = System.getProperty("hostdb.user", "ODM");
    String password = System.getProperty("hostdb.password", "ODM");
    DataMiningServer server = new DataMiningServer(url, user, password);

    // J1: log in; a wrong password and a null connection give the API's errors
    Connection conn = server.login();
    System.out.println("Logged in as " + conn.getUser() + " to " + conn.getURL());
    try {
      new DataMiningServer(url, user, password + "x").login();
    }
    catch (ODMException e) {
      System.out.println("Wrong password: " + e.getErrorCode() + " " + e.getMessage());
    }
    try {
      server.logout(null);
    }
    catch (ODMException e) {
      System.out.println("Null connection: " + e.getErrorCode() + " " + e.getMessage());
    }

    // J20: the message log and its trace settings
    System.out.println("Client trace level: "
        + ((ODMConnection) conn).getTraceLevel(Enumerations.MessageSubComponent.ODM_CLIENT).getName());
    PreparedStatement log = conn.getDBConnection().prepareStatement(
        "SELECT MESSAGE_ID, MESSAGE_TYPE, MODULE_ID, MESSAGE_TEXT FROM ODM_MESSAGE_LOG ORDER BY ID");
    ResultSet rs = log.executeQuery();
    while (rs.next())
      System.out.println("Logged: " + rs.getInt(1) + " " + rs.getString(2) + " " + rs.getString(3)
          + " " + rs.getString(4));
    log.close();

    describeDataAndKeepSettings(conn);
    manageTasks(conn);
    discretize(conn);
    cluster(conn);

    server.logout(conn);
    System.out.println("Logged out");
  }

  /** J14: a task's life: stored, executed by the server's monitor, watched, listed, removed. */
  static void manageTasks(Connection conn) throws Exception {
    NonTransactionalDataSpecification pds =
        new NonTransactionalDataSpecification(new LocationAccessData("EX_CUSTOMERS", conn.getUser()));
    MiningBuildTask task = new MiningBuildTask(pds, "EX_NB_SETTINGS", "EX_TASK_MODEL");
    try {
      task.execute(conn);
    }
    catch (ODMException e) {
      System.out.println("Execute before store: " + e.getErrorCode() + " " + e.getMessage());
    }
    task.store(conn, "EX_BUILD_TASK");
    task.execute(conn);
    MiningTaskStatus status = task.waitForCompletion(conn);
    System.out.println("Task ended " + status.getTaskState().getEnum() + ": " + status.getStateText());
    MiningTaskStatus[] history = MiningTask.getStatusHistory(conn, "EX_BUILD_TASK");
    for (int i = history.length - 1; i >= 0; i--)
      System.out.println("  " + history[i].getTimestamp() + " " + history[i].getTaskState().getEnum());
    System.out.println("Duration " + MiningTask.getExecutionDuration(conn, "EX_BUILD_TASK") + " ms");
    for (MiningTask listed : MiningTask.listTasks(conn, MiningTaskState.error, null, null))
      System.out.println("Listed task in error: " + listed.getName());
    MiningBuildTask second = new MiningBuildTask(pds, "EX_NB_SETTINGS", "EX_TASK_MODEL_2");
    second.store(conn, "EX_BUILD_TASK_2");
    second.execute(conn);
    MiningTask.terminate(conn, "EX_BUILD_TASK_2");
    System.out.println("Terminated task ended " + second.waitForCompletion(conn).getTaskState().getEnum());
    MiningTask.remove(conn, "EX_BUILD_TASK");
    System.out.println("Removed; tasks in error left: "
        + (MiningTask.listTasks(conn, MiningTaskState.error, null, null) == null ? "none" : "some"));
  }

  /** J19: bins for a numerical and a categorical attribute, made from a table and applied to it. */
  static void discretize(Connection conn) throws Exception {
    sql(conn, "CREATE TABLE EX_VISITS (ID NUMBER(4), AGE NUMBER(3), CITY VARCHAR2(12))");
    String[] rows = {"1,22,'Paris'", "2,25,'Lyon'", "3,27,'Paris'", "4,31,'Nice'", "5,34,'Paris'",
        "6,38,'Lyon'", "7,41,'Lille'", "8,45,'Paris'", "9,48,'Lyon'", "10,53,'Nantes'", "11,57,'Paris'",
        "12,63,'Lyon'"};
    for (String row : rows)
      sql(conn, "INSERT INTO EX_VISITS VALUES (" + row + ")");
    LocationAccessData lad = new LocationAccessData("EX_VISITS", conn.getUser());
    NonTransactionalDataSpecification pds = new NonTransactionalDataSpecification(lad);
    DiscretizationSpecification[] specs = {
        new DiscretizationSpecification("AGE", new NumericalDiscretization(3)),
        new DiscretizationSpecification("CITY", new CategoricalDiscretization(2, "OTHER"))};
    Transformation.createDiscretizationTables(conn, lad, pds, specs, "EX_VISITS_NUM", "EX_VISITS_CAT",
        conn.getUser());
    Transformation.discretize(conn, lad, pds, "EX_VISITS_NUM", "EX_VISITS_CAT", conn.getUser(),
        new LocationAccessData("EX_VISITS_BINNED", conn.getUser()));

    // each bin with the rows the discretized table puts in it and the rows of the data within it
    Statement stmt = conn.getDBConnection().createStatement();
    ResultSet rs = stmt.executeQuery("SELECT N.COLUMN_NAME, N.BIN_ID, N.DISPLAY_NAME,"
        + " (SELECT COUNT(*) FROM EX_VISITS_BINNED B WHERE B.AGE = N.BIN_ID),"
        + " (SELECT COUNT(*) FROM EX_VISITS V WHERE V.AGE >= N.LOWER_BOUNDARY AND (V.AGE < N.UPPER_BOUNDARY"
        + " OR V.AGE = N.UPPER_BOUNDARY AND N.BIN_ID = (SELECT MAX(BIN_ID) FROM EX_VISITS_NUM)))"
        + " FROM EX_VISITS_NUM N ORDER BY N.BIN_ID");
    while (rs.next())
      System.out.println("Bin " + rs.getString(1) + " " + rs.getInt(2) + " " + rs.getString(3) + ": "
          + rs.getInt(4) + " rows, in the data " + rs.getInt(5));
    rs = stmt.executeQuery("SELECT C.COLUMN_NAME, C.GROUP_ID, C.DISPLAY_NAME,"
        + " (SELECT COUNT(*) FROM EX_VISITS_BINNED B WHERE B.CITY = C.GROUP_ID),"
        + " (SELECT COUNT(*) FROM EX_VISITS V WHERE V.CITY = C.CATEGORY OR C.CATEGORY IS NULL AND V.CITY NOT IN"
        + " (SELECT CATEGORY FROM EX_VISITS_CAT WHERE CATEGORY IS NOT NULL))"
        + " FROM EX_VISITS_CAT C ORDER BY C.GROUP_ID");
    while (rs.next())
      System.out.println("Bin " + rs.getString(1) + " " + rs.getInt(2) + " " + rs.getString(3) + ": "
          + rs.getInt(4) + " rows, in the data " + rs.getInt(5));
    rs = stmt.executeQuery("SELECT B.ID, V.AGE, B.AGE, V.CITY, B.CITY FROM EX_VISITS_BINNED B, EX_VISITS V"
        + " WHERE B.ID = V.ID ORDER BY B.ID");
    while (rs.next())
      System.out.println("  Row " + rs.getInt(1) + ": AGE " + rs.getInt(2) + " -> " + rs.getInt(3) + ", CITY "
          + rs.getString(4) + " -> " + rs.getInt(5));
    stmt.close();

    try {
      Transformation.createDiscretizationTables(conn, lad, pds, specs, "EX_VISITS_NUM2; DROP TABLE EX_VISITS",
          "EX_VISITS_CAT2", conn.getUser());
    }
    catch (SQLException e) {
      System.out.println("Bin table name refused: " + e.getMessage());
    }
  }

  /** Runs SQL on the caller's own connection. */
  static void sql(Connection conn, String... statements) throws Exception {
    Statement stmt = conn.getDBConnection().createStatement();
    for (String s : statements)
      stmt.execute(s);
    stmt.close();
  }

  /** J2 and J3: describe a table of the caller's, then keep function settings over it. */
  static void describeDataAndKeepSettings(Connection conn) throws Exception {
    sql(conn, "CREATE TABLE EX_CUSTOMERS (ID NUMBER(6), AGE NUMBER(3), INCOME NUMBER(8,2),"
        + " REGION VARCHAR2(10), GENDER CHAR(1), BUYER VARCHAR2(3))");
    String[] rows = {"1,25,21000,'north','F','no'", "2,34,48000,'south','M','yes'",
        "3,45,61000,'north','M','yes'", "4,23,18000,'east','F','no'", "5,52,72000,'west','F','yes'",
        "6,31,30000,'east','M','no'", "7,60,80000,'south','F','yes'", "8,28,26000,'west','M','no'",
        "9,41,55000,'north','F','yes'", "10,38,35000,'south','M','no'", "11,49,66000,'east','M','yes'",
        "12,22,15000,'west','F','no'"};
    for (String row : rows)
      sql(conn, "INSERT INTO EX_CUSTOMERS VALUES (" + row + ")");

    // J2: the physical and logical descriptions of the table
    LocationAccessData lad = new LocationAccessData("EX_CUSTOMERS", conn.getUser());
    NonTransactionalDataSpecification pds = new NonTransactionalDataSpecification(lad);
    LogicalDataSpecification lds = LogicalDataSpecification.create(conn, pds);
    for (MiningAttribute attr : lds.getMiningAttributes())
      System.out.println("Attribute " + attr.getName() + ": " + attr.getDataType().getEnum() + ", "
          + attr.getAttributeType().getEnum());

    // J3: Naive Bayes and k-means settings, kept in the repository
    ClassificationFunctionSettings nb = ClassificationFunctionSettings.create(conn,
        new NaiveBayesSettings(0.01f, 0.01f), pds, "BUYER", AttributeType.categorical,
        DataPreparationStatus.unprepared);
    nb.adjustAttributeUsage(new String[] {"ID"}, AttributeUsage.inactive);
    nb.store(conn, "EX_NB_SETTINGS");
    ClusteringFunctionSettings km = ClusteringFunctionSettings.create(conn,
        new KMeansAlgorithmSettings(10, DistanceFunction.euclidean), pds,
        DataPreparationStatus.unprepared, 3, null, null, null);
    km.store(conn, "EX_KM_SETTINGS");
    System.out.println("Settings: " + Arrays.toString(MiningFunctionSettings.listContents(conn)));
    MiningFunctionSettings restored = MiningFunctionSettings.restore(conn, "EX_NB_SETTINGS");
    System.out.println("Restored " + restored.getName() + ": " + restored.getMiningAlgorithmName());
    for (DataUsageEntry due : restored.getDataUsageSpecification().getDataUsageEntries())
      System.out.println("  " + due.getMiningAttributeName() + " " + due.getUsage().getEnum());
    MiningFunctionSettings.remove(conn, "EX_KM_SETTINGS");
    System.out.println("After remove: " + Arrays.toString(MiningFunctionSettings.listContents(conn)));
    try {
      km.store(conn, null);
    }
    catch (ODMException e) {
      System.out.println("Store without a name: " + e.getErrorCode() + " " + e.getMessage());
    }
  }

  /**
   * J4, J17, J18, J5, J6 for clustering: a table of three clear groups of people (by age, income
   * and car; either gender in each), clustered by k-means (k = 3, built by a task) and O-Cluster
   * (built synchronously); the clusters, one histogram and the rules of each model; the cluster of
   * the table's rows and of two new people.
   */
  static void cluster(Connection conn) throws Exception {
    sql(conn, "CREATE TABLE EX_GROUPS (ID NUMBER(4), AGE NUMBER(3), INCOME NUMBER(8), CAR VARCHAR2(8),"
        + " GENDER CHAR(1))");
    String[] rows = {"1,19,12000,'bike','F'", "2,21,14500,'bike','M'", "3,22,15000,'bike','F'",
        "4,23,16500,'bike','M'", "5,24,18000,'bike','F'", "6,26,19000,'bike','M'", "7,41,61000,'sedan','M'",
        "8,42,64000,'sedan','F'", "9,44,66000,'sedan','M'", "10,45,69000,'sedan','F'", "11,47,71000,'sedan','M'",
        "12,48,74000,'sedan','F'", "13,63,31000,'van','F'", "14,65,33000,'van','M'", "15,66,34500,'van','F'",
        "16,68,36000,'van','M'", "17,70,38000,'van','F'", "18,72,40000,'van','M'"};
    for (String row : rows)
      sql(conn, "INSERT INTO EX_GROUPS VALUES (" + row + ")");
    LocationAccessData lad = new LocationAccessData("EX_GROUPS", conn.getUser());
    NonTransactionalDataSpecification pds = new NonTransactionalDataSpecification(lad);

    // k-means, k = 3: at most 10 iterations or an error improving by less than 1 %
    ClusteringFunctionSettings km = ClusteringFunctionSettings.create(conn,
        new KMeansAlgorithmSettings(10, 0.01f, DistanceFunction.euclidean), pds,
        DataPreparationStatus.unprepared, 3, null, null, null);
    km.adjustAttributeUsage(new String[] {"ID"}, AttributeUsage.inactive);
    km.store(conn, "EX_KM_GROUPS");
    MiningBuildTask build = new MiningBuildTask(pds, "EX_KM_GROUPS", "EX_KM_MODEL");
    build.store(conn, "EX_KM_BUILD");
    build.execute(conn);
    MiningTaskStatus status = build.waitForCompletion(conn);
    System.out.println("k-means build " + status.getTaskState().getEnum()
        + (status.getStateText() == null ? "" : ": " + status.getStateText()));
    ClusteringModel kmModel = ClusteringModel.restore(conn, "EX_KM_MODEL");
    printClusters(conn, kmModel);
    AttributeHistogram histogram = kmModel.getAttributeHistogram(conn, kmModel.getLeafClusterIDs(conn)[0], "CAR");
    System.out.println("  Histogram of CAR in cluster " + kmModel.getLeafClusterIDs(conn)[0] + ":");
    for (int i = 0; i < histogram.getValues().size(); i++)
      System.out.println("    " + histogram.getValues().elementAt(i) + ": " + histogram.getCounts().elementAt(i));
    try {
      kmModel.getAttributeHistogram(conn, 0, "CAR");
    }
    catch (ODMException e) {
      System.out.println("  Histogram of cluster 0: " + e.getErrorCode() + " " + e.getMessage());
    }
    printRules(kmModel.getClusterRules(conn));

    // O-Cluster, built synchronously, finds the number of clusters itself (at most 10)
    ClusteringFunctionSettings oc = ClusteringFunctionSettings.create(conn,
        new OClusterAlgorithmSettings(0.5f), pds, DataPreparationStatus.unprepared, 10, null, null, null);
    oc.adjustAttributeUsage(new String[] {"ID"}, AttributeUsage.inactive);
    oc.store(conn, "EX_OC_GROUPS");
    MiningModel.build(conn, lad, pds, "EX_OC_GROUPS", "EX_OC_MODEL");
    ClusteringModel ocModel = ClusteringModel.restore(conn, "EX_OC_MODEL");
    printClusters(conn, ocModel);
    // each rule with its cluster's most relevant attributes only: GENDER, the same in every group,
    // is left out but for the root
    printRules(ocModel.getClusterRules(conn, 1));

    // the k-means cluster of each row of the table, by an apply task
    MiningApplyOutput output = MiningApplyOutput.createDefault(km.getLogicalDataSpecification().getMiningAttribute("ID"));
    MiningApplyTask apply = new MiningApplyTask(pds, "EX_KM_MODEL", output,
        new LocationAccessData("EX_GROUPS_CLUSTERS", conn.getUser()), "EX_KM_APPLIED");
    apply.store(conn, "EX_KM_APPLY");
    apply.execute(conn);
    status = apply.waitForCompletion(conn);
    System.out.println("Apply " + status.getTaskState().getEnum()
        + (status.getStateText() == null ? "" : ": " + status.getStateText()));
    Statement stmt = conn.getDBConnection().createStatement();
    ResultSet rs = stmt.executeQuery("SELECT C.MAO_PREDICTION, MIN(G.CAR), MAX(G.CAR), COUNT(*),"
        + " MIN(C.MAO_PROBABILITY) FROM EX_GROUPS_CLUSTERS C, EX_GROUPS G WHERE C.MAO_SOURCE = G.ID"
        + " GROUP BY C.MAO_PREDICTION ORDER BY 1");
    while (rs.next())
      System.out.println("  Cluster " + rs.getInt(1) + ": " + rs.getInt(4) + " rows, cars " + rs.getString(2)
          + " to " + rs.getString(3) + ", probability at least " + rs.getFloat(5));
    stmt.close();

    // the clusters of two new people, by each model
    String[][] people = {{"24", "17000", "bike", "M"}, {"67", "35000", "van", "F"}};
    for (String[] person : people) {
      RecordInstance record = new RecordInstance();
      record.addAttributeInstance("AGE", Integer.parseInt(person[0]));
      record.addAttributeInstance("INCOME", Integer.parseInt(person[1]));
      record.addAttributeInstance("CAR", person[2]);
      record.addAttributeInstance("GENDER", person[3]);
      for (String model : new String[] {"EX_KM_MODEL", "EX_OC_MODEL"}) {
        RecordInstance result = ClusteringModel.apply(conn, record, model);
        System.out.println("Person " + Arrays.toString(person) + " by " + model + ": cluster "
            + result.getValue("SCORE").getIntValue() + ", probability " + result.getValue("PROBABILITY").getFloatValue());
      }
    }
  }

  /** The tree of a clustering model and its leaves with their centroids and sizes. */
  static void printClusters(Connection conn, ClusteringModel model) throws Exception {
    System.out.println("Model " + model.getModelName() + ": " + model.getNumberOfClusters() + " clusters, "
        + model.getNumberOfLeaves() + " leaves, " + model.getNumberOfLevels() + " levels, root "
        + model.getRootID() + ", leaf ids " + Arrays.toString(model.getLeafClusterIDs(conn)));
    for (Object leaf : model.getLeaves(conn))
      System.out.println("  " + leaf);
  }

  /** The rules of a clustering model. */
  static void printRules(MiningRuleSet rules) throws Exception {
    System.out.println("  " + rules.getNumberOfRules() + " rules:");
    for (MiningRule rule = rules.getNextRule(); rule != null; rule = rules.getNextRule())
      System.out.println("    " + rule);
  }
}
