import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

import oracle.dmt.dmutil.base.Enumerations;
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
import oracle.dmt.odm.settings.algorithm.KMeansAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.settings.function.ClusteringFunctionSettings;
import oracle.dmt.odm.settings.function.DataUsageEntry;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;
import oracle.dmt.odm.Category;
import oracle.dmt.odm.CategoryMatrix;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.data.Attribute;
import oracle.dmt.odm.data.AttributeInstance;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.model.NaiveBayesModel;
import oracle.dmt.odm.model.SupervisedModel;
import oracle.dmt.odm.result.ApplyMultipleScoringItem;
import oracle.dmt.odm.result.ApplySourceAttributeItem;
import oracle.dmt.odm.result.ApplyTargetProbabilityItem;
import oracle.dmt.odm.result.ClassificationTestResult;
import oracle.dmt.odm.result.LiftResultElement;
import oracle.dmt.odm.result.MiningApplyOutput;
import oracle.dmt.odm.result.MiningApplyResult;
import oracle.dmt.odm.result.MiningBuildResult;
import oracle.dmt.odm.result.MiningLiftResult;
import oracle.dmt.odm.result.MiningTestResult;
import oracle.dmt.odm.result.RecordInstance;
import oracle.dmt.odm.task.ClassificationTestTask;
import oracle.dmt.odm.task.CrossValidateTask;
import oracle.dmt.odm.task.MiningApplyTask;
import oracle.dmt.odm.task.MiningBuildTask;
import oracle.dmt.odm.task.MiningLiftTask;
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
    naiveBayes(conn);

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
    for (MiningTask listed : MiningTask.listTasks(conn, MiningTaskState.success, null, null))
      System.out.println("Listed task that succeeded: " + listed.getName());
    MiningBuildTask second = new MiningBuildTask(pds, "EX_NB_SETTINGS", "EX_TASK_MODEL_2");
    second.store(conn, "EX_BUILD_TASK_2");
    second.execute(conn);
    MiningTask.terminate(conn, "EX_BUILD_TASK_2");
    System.out.println("Terminated task ended " + second.waitForCompletion(conn).getTaskState().getEnum());
    MiningTask.remove(conn, "EX_BUILD_TASK");
    System.out.println("Removed; tasks that succeeded left: "
        + (MiningTask.listTasks(conn, MiningTaskState.success, null, null) == null ? "none" : "some"));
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
   * J4 to J10, J15, J16: Naive Bayes on a table of customers whose income and region tell the
   * buyers: built, applied, tested, lifted, cross-validated, then its models and results kept.
   */
  static void naiveBayes(Connection conn) throws Exception {
    sql(conn, "CREATE TABLE EX_NB_CUSTOMERS (ID NUMBER(4), AGE NUMBER(3), INCOME NUMBER(8), REGION VARCHAR2(8),"
        + " BUYER VARCHAR2(3))");
    for (int i = 1; i <= 40; i++) {
      boolean buys = (i % 2 == 0);
      int age = buys ? 30 + (i * 7) % 30 : 20 + (i * 11) % 30;
      int income = buys ? 40000 + (i * 1373) % 45000 : 15000 + (i * 977) % 45000;
      String region = buys ? ((i % 3 == 0) ? "east" : "north") : ((i % 4 == 0) ? "north" : "east");
      sql(conn, "INSERT INTO EX_NB_CUSTOMERS VALUES (" + i + ", " + age + ", " + income + ", '" + region + "', '"
          + (buys ? "yes" : "no") + "')");
    }
    NonTransactionalDataSpecification pds =
        new NonTransactionalDataSpecification(new LocationAccessData("EX_NB_CUSTOMERS", conn.getUser()));
    ClassificationFunctionSettings settings = ClassificationFunctionSettings.create(conn,
        new NaiveBayesSettings(0.01f, 0.01f), pds, "BUYER", AttributeType.categorical,
        DataPreparationStatus.unprepared);
    settings.adjustAttributeUsage(new String[] {"ID"}, AttributeUsage.inactive);
    settings.store(conn, "EX_NB_BUYERS");

    nbBuild(conn, pds);
    nbApply(conn, pds);
    nbApplyRecord(conn);
    nbTest(conn, pds);
    nbLift(conn, pds);
    nbCrossValidate(conn, pds);
    nbModelsAndResults(conn);
  }

  /** J4: a model built by a task, and one built synchronously; J15: the build result. */
  static void nbBuild(Connection conn, NonTransactionalDataSpecification pds) throws Exception {
    MiningBuildTask task = new MiningBuildTask(pds, "EX_NB_BUYERS", "EX_NB_MODEL");
    task.store(conn, "EX_NB_BUILD");
    task.execute(conn);
    System.out.println("NB build task ended " + task.waitForCompletion(conn).getTaskState().getEnum());
    MiningModel.build(conn, new LocationAccessData("EX_NB_CUSTOMERS", conn.getUser()), pds, "EX_NB_BUYERS",
        "EX_NB_MODEL_SYNC");
    MiningBuildResult built = MiningBuildResult.restore(conn, "EX_NB_MODEL");
    System.out.println("Built " + built.getMiningModel() + " from " + built.getInputMiningData() + ", "
        + built.getAlgorithmName() + ", " + (built.getCompletionTimestamp().getTime()
        >= built.getStartingTimestamp().getTime() ? "ended after it started" : "timestamps out of order"));
  }

  /** J5 and J7: the table scored by a task, and synchronously with a chosen output. */
  static void nbApply(Connection conn, NonTransactionalDataSpecification pds) throws Exception {
    MiningApplyTask task = new MiningApplyTask(pds, "EX_NB_MODEL", MiningApplyOutput.createDefault(),
        new LocationAccessData("EX_NB_SCORED", conn.getUser()), "EX_NB_APPLY");
    task.store(conn, "EX_NB_APPLY_TASK");
    task.execute(conn);
    System.out.println("NB apply task ended " + task.waitForCompletion(conn).getTaskState().getEnum());

    MiningApplyOutput output = new MiningApplyOutput();
    output.addItem(new ApplySourceAttributeItem(new MiningAttribute("ID", DataType.intType, AttributeType.numerical),
        new Attribute("CUSTOMER", DataType.intType)));
    ApplyTargetProbabilityItem yes = new ApplyTargetProbabilityItem(new Attribute("PREDICTION", DataType.stringType),
        new Attribute("PROBABILITY", DataType.floatType), new Attribute("RANK", DataType.intType));
    yes.addTarget(new Category("yes", DataType.stringType));
    output.addItem(yes);
    SupervisedModel.apply(conn, new LocationAccessData("EX_NB_CUSTOMERS", conn.getUser()), pds, "EX_NB_MODEL_SYNC",
        output, new LocationAccessData("EX_NB_YES", conn.getUser()), "EX_NB_APPLY_YES");
    MiningApplyOutput both = new MiningApplyOutput();
    both.addItem(new ApplySourceAttributeItem(new MiningAttribute("ID", DataType.intType, AttributeType.numerical),
        new Attribute("CUSTOMER", DataType.intType)));
    both.addItem(new ApplyMultipleScoringItem(new Attribute("PREDICTION", DataType.stringType),
        new Attribute("PROBABILITY", DataType.floatType), 2, true));
    SupervisedModel.apply(conn, new LocationAccessData("EX_NB_CUSTOMERS", conn.getUser()), pds, "EX_NB_MODEL",
        both, new LocationAccessData("EX_NB_BOTH", conn.getUser()), "EX_NB_APPLY_BOTH");

    Statement stmt = conn.getDBConnection().createStatement();
    ResultSet rs = stmt.executeQuery("SELECT CUSTOMER, PREDICTION, PROBABILITY, RANK FROM EX_NB_YES WHERE CUSTOMER <= 6"
        + " ORDER BY CUSTOMER");
    while (rs.next())
      System.out.println("  P(" + rs.getString(2) + ") of customer " + rs.getInt(1) + ": "
          + String.format("%.3f", rs.getDouble(3)) + ", rank " + rs.getInt(4));
    rs = stmt.executeQuery("SELECT CUSTOMER, PREDICTION, PROBABILITY FROM EX_NB_BOTH WHERE CUSTOMER = 6"
        + " ORDER BY PROBABILITY DESC");
    while (rs.next())
      System.out.println("  customer " + rs.getInt(1) + ": " + rs.getString(2) + " "
          + String.format("%.3f", rs.getDouble(3)));
    rs = stmt.executeQuery("SELECT COUNT(*) FROM EX_NB_SCORED");
    rs.next();
    System.out.println("Scored by the task: " + rs.getInt(1) + " rows");
    stmt.close();
  }

  /** J6: one record scored against the model; it agrees with the table's score for customer 6. */
  static void nbApplyRecord(Connection conn) throws Exception {
    RecordInstance record = new RecordInstance();
    record.addAttributeInstance(new AttributeInstance("AGE", 42));
    record.addAttributeInstance(new AttributeInstance("INCOME", 48238));
    record.addAttributeInstance(new AttributeInstance("REGION", "east"));
    RecordInstance scored = NaiveBayesModel.apply(conn, record, "EX_NB_MODEL");
    for (AttributeInstance value : scored.getValues())
      System.out.println("  Record " + value.getName() + " = " + (DataType.stringType.isEqual(value.getDataType())
          ? value.getStringValue() : String.format("%.3f", value.getFloatValue())));
    try {
      NaiveBayesModel.apply(conn, record, null);
    }
    catch (ODMException e) {
      System.out.println("Record apply without a model name: " + e.getErrorCode() + " " + e.getMessage());
    }
  }

  /** J8: accuracy and the confusion matrix of a test task; a test of a missing model fails. */
  static void nbTest(Connection conn, NonTransactionalDataSpecification pds) throws Exception {
    ClassificationTestTask task = new ClassificationTestTask(pds, "EX_NB_MODEL", "EX_NB_TEST");
    task.store(conn, "EX_NB_TEST_TASK");
    task.execute(conn);
    System.out.println("NB test task ended " + task.waitForCompletion(conn).getTaskState().getEnum());
    ClassificationTestResult result = ClassificationTestResult.restore(conn, "EX_NB_TEST");
    System.out.println("Accuracy " + result.getAccuracy());
    printMatrix(result.getConfusionMatrix());
    ClassificationTestTask missing = new ClassificationTestTask(pds, "EX_NO_SUCH_MODEL", "EX_NB_TEST_2");
    missing.store(conn, "EX_NB_TEST_MISSING");
    missing.execute(conn);
    MiningTaskStatus status = missing.waitForCompletion(conn);
    System.out.println("Test of a missing model ended " + status.getTaskState().getEnum() + ": "
        + status.getStateText());
  }

  /** Prints a confusion matrix, actual values by row and predicted ones by column. */
  static void printMatrix(CategoryMatrix matrix) throws Exception {
    Category[] categories = matrix.listCategories();
    StringBuilder head = new StringBuilder("  actual \\ predicted");
    for (Category column : categories)
      head.append(String.format("%6s", column.getValue()));
    System.out.println(head);
    for (Category row : categories) {
      StringBuilder line = new StringBuilder(String.format("  %-19s", row.getValue()));
      for (Category column : categories)
        line.append(String.format("%6.0f", matrix.getValue(row, column)));
      System.out.println(line);
    }
  }

  /** J9: the lift of the buyers per quantile. */
  static void nbLift(Connection conn, NonTransactionalDataSpecification pds) throws Exception {
    MiningLiftTask task = new MiningLiftTask(pds, 5, new Category("yes", DataType.stringType), "EX_NB_MODEL",
        "EX_NB_LIFT");
    task.store(conn, "EX_NB_LIFT_TASK");
    task.execute(conn);
    System.out.println("NB lift task ended " + task.waitForCompletion(conn).getTaskState().getEnum());
    for (LiftResultElement e : MiningLiftResult.restore(conn, "EX_NB_LIFT").getLiftResultElements())
      System.out.println(String.format("  %3.0f%% of the cases: lift %.2f (cumulative %.2f), buyers %d, others %d",
          e.getPercentageOfRecordsCumulative(), e.getLiftQuantile(), e.getLiftCumulative(),
          e.getNumberOfTargetsCumulative(), e.getNumberOfNonTargetsCumulative()));
  }

  /** J10: a test result of the settings from folds of the table. */
  static void nbCrossValidate(Connection conn, NonTransactionalDataSpecification pds) throws Exception {
    CrossValidateTask task = new CrossValidateTask(pds, "EX_NB_BUYERS", "EX_NB_CROSS");
    task.store(conn, "EX_NB_CROSS_TASK");
    task.execute(conn);
    System.out.println("NB cross-validation ended " + task.waitForCompletion(conn).getTaskState().getEnum());
    ClassificationTestResult result = ClassificationTestResult.restore(conn, "EX_NB_CROSS");
    System.out.println("Cross-validated accuracy " + result.getAccuracy());
    printMatrix(result.getConfusionMatrix());
  }

  /** J15 and J16: models and results listed, restored and removed. */
  static void nbModelsAndResults(Connection conn) throws Exception {
    System.out.println("Models: " + Arrays.toString(MiningModel.listContents(conn)));
    System.out.println("NB models: " + Arrays.toString(MiningModel.listContents(conn, MiningFunction.classification,
        MiningAlgorithm.naiveBayes)));
    SupervisedModel model = NaiveBayesModel.restore(conn, "EX_NB_MODEL");
    System.out.println("Restored " + model.getModelName() + ": " + model.getMiningAlgorithm().getEnum() + ", "
        + model.getTargetValueCount() + " target values, " + model.getNumberOfPriors() + " priors, "
        + model.getNumberOfConditions() + " conditions");
    System.out.println("Apply results: " + Arrays.toString(MiningApplyResult.listContents(conn)));
    MiningApplyResult applied = MiningApplyResult.restore(conn, "EX_NB_APPLY");
    System.out.println("Restored " + applied.getName() + ": " + applied.getSchemaName() + "."
        + applied.getApplyOutputTableName() + " of " + applied.getMiningModel());
    System.out.println("Test results: " + Arrays.toString(MiningTestResult.listContents(conn)));
    System.out.println("Lift results: " + Arrays.toString(MiningLiftResult.listContents(conn)));
    MiningModel.remove(conn, "EX_NB_MODEL_SYNC");
    MiningApplyResult.remove(conn, "EX_NB_APPLY_BOTH", true);
    ClassificationTestResult.remove(conn, "EX_NB_CROSS");
    MiningLiftResult.remove(conn, "EX_NB_LIFT");
    System.out.println("After removing one of each: " + Arrays.toString(MiningModel.listContents(conn)) + " "
        + Arrays.toString(MiningApplyResult.listContents(conn)) + " "
        + Arrays.toString(MiningTestResult.listContents(conn)) + " "
        + Arrays.toString(MiningLiftResult.listContents(conn)));
  }
}
