import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

import oracle.dmt.dmutil.base.Enumerations;
import oracle.dmt.odm.AttributeHistogram;
import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.Category;
import oracle.dmt.odm.CategoryMatrix;
import oracle.dmt.odm.Connection;
import oracle.dmt.odm.DataMiningServer;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.DistanceFunction;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.LocationCellAccessData;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningStandardType;
import oracle.dmt.odm.MiningTaskState;
import oracle.dmt.odm.ODMConnection;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.PairCombinationsOption;
import oracle.dmt.odm.PriorProbabilities;
import oracle.dmt.odm.RuleSortCriteria;
import oracle.dmt.odm.data.Attribute;
import oracle.dmt.odm.data.AttributeInstance;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.data.NonTransactionalDataSpecification;
import oracle.dmt.odm.data.TransactionalDataSpecification;
import oracle.dmt.odm.model.AdaptiveBayesNetworkModel;
import oracle.dmt.odm.model.AssociationRulesModel;
import oracle.dmt.odm.model.AttributeImportanceEntry;
import oracle.dmt.odm.model.AttributeImportanceModel;
import oracle.dmt.odm.model.ClusteringModel;
import oracle.dmt.odm.model.ConditionalProbabilityExpression;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.model.ModelTimingRecord;
import oracle.dmt.odm.model.NaiveBayesModel;
import oracle.dmt.odm.model.NetworkFeature;
import oracle.dmt.odm.model.SupervisedModel;
import oracle.dmt.odm.model.TreeNode;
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
import oracle.dmt.odm.result.ModelSeekerResult;
import oracle.dmt.odm.result.ModelSeekerResultEntry;
import oracle.dmt.odm.result.RecordInstance;
import oracle.dmt.odm.rule.MiningRule;
import oracle.dmt.odm.rule.MiningRuleSet;
import oracle.dmt.odm.settings.algorithm.AdaptiveBayesNetworkSettings;
import oracle.dmt.odm.settings.algorithm.CombinationNaiveBayesSettings;
import oracle.dmt.odm.settings.algorithm.KMeansAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.ModelSeekerClassificationAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.algorithm.OClusterAlgorithmSettings;
import oracle.dmt.odm.settings.algorithm.PredictorVarianceSettings;
import oracle.dmt.odm.settings.function.AssociationRulesFunctionSettings;
import oracle.dmt.odm.settings.function.AttributeImportanceFunctionSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.settings.function.ClusteringFunctionSettings;
import oracle.dmt.odm.settings.function.DataUsageEntry;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;
import oracle.dmt.odm.task.ClassificationTestTask;
import oracle.dmt.odm.task.CrossValidateTask;
import oracle.dmt.odm.task.MiningApplyTask;
import oracle.dmt.odm.task.MiningBuildTask;
import oracle.dmt.odm.task.MiningLiftTask;
import oracle.dmt.odm.task.MiningTask;
import oracle.dmt.odm.task.MiningTaskStatus;
import oracle.dmt.odm.task.ModelExportTask;
import oracle.dmt.odm.task.ModelImportTask;
import oracle.dmt.odm.task.ModelSeekerTask;
import oracle.dmt.odm.transformation.CategoricalDiscretization;
import oracle.dmt.odm.transformation.DiscretizationSpecification;
import oracle.dmt.odm.transformation.NumericalDiscretization;
import oracle.dmt.odm.transformation.Transformation;
import oracle.sql.ROWID;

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
    adaptiveBayesNetwork(conn);
    associationRules(conn);
    attributeImportance(conn);
    cluster(conn);
    modelSeeker(conn);
    pmmlExportImport(conn);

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

  /**
   * J4, J17, J18: association rules over a basket table where bread and butter always go
   * together, built by a task and synchronously; the model's figures and its rules by confidence.
   */
  static void associationRules(Connection conn) throws Exception {
    sql(conn, "CREATE TABLE EX_BASKETS (TID NUMBER(4), ITEM VARCHAR2(12), QTY NUMBER(2))");
    String[] baskets = {"1:bread,butter,milk", "2:bread,butter", "3:bread,butter,jam", "4:milk,jam",
        "5:bread,butter,milk", "6:milk,eggs", "7:bread,butter,eggs", "8:milk,jam"};
    for (String basket : baskets)
      for (String item : basket.substring(basket.indexOf(':') + 1).split(","))
        sql(conn, "INSERT INTO EX_BASKETS VALUES (" + basket.substring(0, basket.indexOf(':')) + ", '" + item
            + "', 1)");
    LocationAccessData lad = new LocationAccessData("EX_BASKETS", conn.getUser());
    TransactionalDataSpecification pds = new TransactionalDataSpecification("TID", "ITEM", "QTY", lad);
    AssociationRulesFunctionSettings ar = AssociationRulesFunctionSettings.create(conn, pds,
        DataPreparationStatus.discretized, 0.25f, 0.6f, 3);
    ar.store(conn, "EX_AR_SETTINGS");
    MiningBuildTask task = new MiningBuildTask(pds, "EX_AR_SETTINGS", "EX_AR_MODEL");
    task.store(conn, "EX_AR_BUILD");
    task.execute(conn);
    System.out.println("AR build ended " + task.waitForCompletion(conn).getTaskState().getEnum());

    AssociationRulesModel model = AssociationRulesModel.restore(conn, "EX_AR_MODEL");
    System.out.println("AR model: " + model.getNumberOfTransactions() + " transactions, "
        + model.getNumberOfItems() + " items, " + model.getNumberOfRules() + " rules, items per transaction "
        + model.getAverageNumberOfItemsPerTransaction() + " on average, " + model.getMaxNumberOfItemsPerTransaction()
        + " at most");
    StringBuilder items = new StringBuilder();
    for (Category item : model.getItems())
      items.append(items.length() == 0 ? "" : ", ").append(item.getDisplayName());
    System.out.println("Items: " + items);
    MiningRuleSet rules = AssociationRulesModel.getRules(conn, "EX_AR_MODEL", 10, RuleSortCriteria.confidence);
    System.out.println("Top " + rules.getNumberOfRules() + " rules by confidence:");
    for (MiningRule rule = rules.getNextRule(); rule != null; rule = rules.getNextRule())
      System.out.println("  " + rule);
    rules.close();
    rules = AssociationRulesModel.getRulesByContents(conn, "EX_AR_MODEL", null, new String[] {"butter"}, 10);
    System.out.println("Rules that conclude butter: " + rules.getNumberOfRules());
    for (MiningRule rule : rules.getRules())
      System.out.println("  " + rule);
    rules.close();

    MiningModel.build(conn, lad, pds, "EX_AR_SETTINGS", "EX_AR_MODEL_SYNC");
    System.out.println("Built synchronously: "
        + AssociationRulesModel.restore(conn, "EX_AR_MODEL_SYNC").getNumberOfRules() + " rules");
    try {
      AssociationRulesFunctionSettings.create(conn, pds, DataPreparationStatus.discretized, 1.5f, 0.6f, 3);
    }
    catch (ODMException e) {
      System.out.println("Minimum support 1.5: " + e.getErrorCode() + " " + e.getMessage());
    }
  }

  /**
   * J4, J18: attribute importance for a small classification table where being a member
   * decides whether one buys; the ranks, and the attributes selected by importance, rank and
   * percentage.
   */
  static void attributeImportance(Connection conn) throws Exception {
    sql(conn, "CREATE TABLE EX_MEMBERS (ID NUMBER(4), AGE NUMBER(3), REGION VARCHAR2(8), MEMBER CHAR(1),"
        + " GENDER CHAR(1), BUYER VARCHAR2(3))");
    String[] rows = {"1,23,'north','Y','F','yes'", "2,35,'south','N','M','no'", "3,47,'north','Y','M','yes'",
        "4,52,'east','N','F','no'", "5,29,'south','Y','F','yes'", "6,61,'east','N','M','no'",
        "7,33,'north','N','F','no'", "8,44,'south','Y','M','yes'", "9,26,'east','Y','M','yes'",
        "10,58,'north','N','F','no'", "11,39,'south','N','M','no'", "12,50,'east','Y','F','yes'"};
    for (String row : rows)
      sql(conn, "INSERT INTO EX_MEMBERS VALUES (" + row + ")");
    NonTransactionalDataSpecification pds =
        new NonTransactionalDataSpecification(new LocationAccessData("EX_MEMBERS", conn.getUser()));
    AttributeImportanceFunctionSettings ai = AttributeImportanceFunctionSettings.create(conn,
        new PredictorVarianceSettings(), pds, "BUYER", AttributeType.categorical, DataPreparationStatus.unprepared);
    ai.adjustAttributeUsage(new String[] {"ID"}, AttributeUsage.inactive);
    ai.store(conn, "EX_AI_SETTINGS");
    MiningBuildTask task = new MiningBuildTask(pds, "EX_AI_SETTINGS", "EX_AI_MODEL");
    task.store(conn, "EX_AI_BUILD");
    task.execute(conn);
    System.out.println("AI build ended " + task.waitForCompletion(conn).getTaskState().getEnum());

    AttributeImportanceModel model = AttributeImportanceModel.restore(conn, "EX_AI_MODEL");
    AttributeImportanceEntry[] entries = AttributeImportanceModel.getAttributeSetByRank(conn, "EX_AI_MODEL", 1, false);
    for (AttributeImportanceEntry entry : entries)
      System.out.println("  " + entry.getAttributeName() + " importance " + entry.getImportanceValue()
          + ", rank " + entry.getRank());
    System.out.println("Restored entries: " + model.getAttributeImportanceEntries().length);
    System.out.println("Importance at least 0.5: "
        + Arrays.toString(AttributeImportanceModel.getAttributesByImportance(conn, "EX_AI_MODEL", 0.5f, true)));
    System.out.println("Ranks 1 and 2: "
        + Arrays.toString(AttributeImportanceModel.getAttributesByRank(conn, "EX_AI_MODEL", 2, true)));
    System.out.println("Bottom half: "
        + Arrays.toString(AttributeImportanceModel.getAttributesByPercentage(conn, "EX_AI_MODEL", 0.5f, false)));
  }

  /**
   * J4-J9, J17, J18 for Adaptive Bayes Network: a model built, inspected, applied, tested and
   * lifted, by task and synchronously, and its rules.
   */
  static void adaptiveBayesNetwork(Connection conn) throws Exception {
    sql(conn, "CREATE TABLE EX_ABN_CUSTOMERS (ID NUMBER(6), AGE NUMBER(3), INCOME NUMBER(8,2),"
        + " REGION VARCHAR2(10), GENDER CHAR(1), BUYER VARCHAR2(3))");
    String[] rows = {"1,25,21000,'north','F','no'", "2,34,48000,'south','M','yes'",
        "3,45,61000,'north','M','yes'", "4,23,18000,'east','F','no'", "5,52,72000,'west','F','yes'",
        "6,31,30000,'east','M','no'", "7,60,80000,'south','F','yes'", "8,28,26000,'west','M','no'",
        "9,41,55000,'north','F','yes'", "10,38,35000,'south','M','no'", "11,49,66000,'east','M','yes'",
        "12,22,15000,'west','F','no'", "13,36,52000,'south','F','yes'", "14,27,24000,'north','M','no'",
        "15,58,43000,'east','F','no'", "16,44,39000,'west','M','yes'"};
    for (String row : rows)
      sql(conn, "INSERT INTO EX_ABN_CUSTOMERS VALUES (" + row + ")");
    LocationAccessData lad = new LocationAccessData("EX_ABN_CUSTOMERS", conn.getUser());
    NonTransactionalDataSpecification pds = new NonTransactionalDataSpecification(lad);

    // settings: at most 3 features, 2 pruned in a row, 60 seconds; priors of the target values
    ClassificationFunctionSettings cfs = ClassificationFunctionSettings.create(conn,
        new AdaptiveBayesNetworkSettings(1, 3, 2, 60), pds, "BUYER", AttributeType.categorical,
        DataPreparationStatus.unprepared);
    cfs.adjustAttributeUsage(new String[] {"ID"}, AttributeUsage.inactive);
    PriorProbabilities priors = new PriorProbabilities();
    priors.addEntry(new Category("yes", DataType.stringType), 0.4f);
    priors.addEntry(new Category("no", DataType.stringType), 0.6f);
    cfs.setPriors(priors);
    cfs.store(conn, "EX_ABN_SETTINGS");

    // J4: build by task and synchronously
    MiningBuildTask build = new MiningBuildTask(pds, "EX_ABN_SETTINGS", "EX_ABN_MODEL");
    build.store(conn, "EX_ABN_BUILD");
    build.execute(conn);
    System.out.println("ABN build task " + build.waitForCompletion(conn).getTaskState().getEnum());
    MiningModel.build(conn, lad, pds, "EX_ABN_SETTINGS", "EX_ABN_MODEL_SYNC");
    System.out.println("ABN models: " + Arrays.toString(MiningModel.listContents(conn)));

    // J18: features, tree, prior, timing, state, estimate
    for (NetworkFeature feature : AdaptiveBayesNetworkModel.getNetworkFeatures(conn, "EX_ABN_MODEL")) {
      ConditionalProbabilityExpression[] cpes = feature.getConditionalProbabilityExpressions();
      ConditionalProbabilityExpression top = cpes[0];
      for (ConditionalProbabilityExpression cpe : cpes)
        top = (cpe.getProbability() > top.getProbability()) ? cpe : top;
      oracle.dmt.odm.data.MiningAttribute c = top.getConsequentMiningAttribute();
      oracle.dmt.odm.data.MiningAttribute given = top.getAntecedentMiningAttribute()[0];
      System.out.println("  Feature " + c.getName() + ": " + cpes.length + " conditional probabilities, highest P("
          + c.getName() + "=" + top.getMiningAttributeValue(c).getDisplayName() + " | " + given.getName() + "="
          + top.getMiningAttributeValue(given).getDisplayName() + ") = " + top.getProbability() + " ("
          + top.getCount() + " cases)");
    }
    for (TreeNode node : AdaptiveBayesNetworkModel.getDecisionTree(conn, "EX_ABN_MODEL"))
      System.out.println("  Tree " + node.getTreeNum() + " node " + node.getPredicate() + " -> "
          + (node.getPredictedTargetValue() == null ? "(root)" : node.getPredictedTargetValue().getValue()));
    for (ConditionalProbabilityExpression cpe
        : AdaptiveBayesNetworkModel.getTargetPrior(conn, "EX_ABN_MODEL").getConditionalProbabilityExpressions())
      System.out.println("  Prior " + cpe.getMiningAttributeValue(cpe.getConsequentMiningAttribute()).getValue()
          + " = " + cpe.getProbability());
    for (ModelTimingRecord t : AdaptiveBayesNetworkModel.getModelTimingRecords(conn, "EX_ABN_MODEL"))
      System.out.println("  Candidate feature " + t.getFeatureNumber() + ": depth " + t.getDepth()
          + (t.isAccepted() ? ", accepted" : ", pruned") + (t.isTerminated() ? ", terminated" : ""));
    System.out.println("Build state " + AdaptiveBayesNetworkModel.getModelBuildState(conn, "EX_ABN_MODEL").getEnum()
        + ", estimated ms per feature "
        + AdaptiveBayesNetworkModel.getEstimateTimeToConstructAFeature(conn, "EX_ABN_MODEL"));

    // J17: the rules, one per leaf of the trees
    MiningRuleSet rules = AdaptiveBayesNetworkModel.getRules(conn, "EX_ABN_MODEL");
    System.out.println("ABN rules: " + rules.getNumberOfRules());
    for (MiningRule rule = rules.getNextRule(); rule != null; rule = rules.getNextRule())
      System.out.println("  " + rule);
    rules.close();

    // J5, J7: apply the table by task and synchronously, with ID copied to the output
    MiningApplyOutput output = MiningApplyOutput.createDefault("PREDICTION", "PROBABILITY");
    output.addItem(new ApplySourceAttributeItem(
        new MiningAttribute("ID", DataType.intType, AttributeType.numerical), new oracle.dmt.odm.data.Attribute("CUSTOMER_ID",
            DataType.intType)));
    MiningApplyTask apply = new MiningApplyTask(pds, "EX_ABN_MODEL", output,
        new LocationAccessData("EX_ABN_SCORES", conn.getUser()), "EX_ABN_APPLY_RESULT");
    apply.store(conn, "EX_ABN_APPLY");
    apply.execute(conn);
    System.out.println("ABN apply task " + apply.waitForCompletion(conn).getTaskState().getEnum());
    SupervisedModel.apply(conn, lad, pds, "EX_ABN_MODEL_SYNC", output,
        new LocationAccessData("EX_ABN_SCORES_SYNC", conn.getUser()), "EX_ABN_APPLY_RESULT_SYNC");
    Statement stmt = conn.getDBConnection().createStatement();
    ResultSet rs = stmt.executeQuery("SELECT T.CUSTOMER_ID, C.BUYER, T.PREDICTION, T.PROBABILITY, S.PREDICTION"
        + " FROM EX_ABN_SCORES T, EX_ABN_SCORES_SYNC S, EX_ABN_CUSTOMERS C WHERE T.CUSTOMER_ID = S.CUSTOMER_ID"
        + " AND C.ID = T.CUSTOMER_ID ORDER BY 1");
    while (rs.next())
      System.out.printf("  Customer %d (%s): %s %.3f, synchronously %s%n", rs.getInt(1), rs.getString(2),
          rs.getString(3), rs.getDouble(4), rs.getString(5));
    stmt.close();

    // J6: apply one record
    RecordInstance record = new RecordInstance();
    record.addAttributeInstance(new AttributeInstance("AGE", 47));
    record.addAttributeInstance(new AttributeInstance("INCOME", 58000));
    record.addAttributeInstance(new AttributeInstance("REGION", "north"));
    record.addAttributeInstance(new AttributeInstance("GENDER", "F"));
    RecordInstance scored = SupervisedModel.apply(conn, record, "EX_ABN_MODEL");
    System.out.println("Record scored: " + scored.getValue("SCORE").getStringValue() + " "
        + scored.getValue("PROBABILITY").getFloatValue());

    // J8: test by task and synchronously
    ClassificationTestTask test = new ClassificationTestTask(pds, "EX_ABN_MODEL", "EX_ABN_TEST_RESULT");
    test.store(conn, "EX_ABN_TEST");
    test.execute(conn);
    System.out.println("ABN test task " + test.waitForCompletion(conn).getTaskState().getEnum());
    SupervisedModel.test(conn, lad, pds, "EX_ABN_MODEL_SYNC", "EX_ABN_TEST_RESULT_SYNC");
    for (String name : new String[] {"EX_ABN_TEST_RESULT", "EX_ABN_TEST_RESULT_SYNC"}) {
      ClassificationTestResult result = ClassificationTestResult.restore(conn, name);
      CategoryMatrix matrix = result.getConfusionMatrix();
      System.out.println("  " + name + ": accuracy " + result.getAccuracy() + ", actual yes predicted yes "
          + matrix.getValue("yes", "yes") + ", yes/no " + matrix.getValue("yes", "no") + ", no/yes "
          + matrix.getValue("no", "yes") + ", no/no " + matrix.getValue("no", "no"));
    }

    // J9: lift by task (positive target yes) and synchronously (target value 1)
    MiningLiftTask lift = new MiningLiftTask(pds, 4, new Category("yes", DataType.stringType), "EX_ABN_MODEL",
        "EX_ABN_LIFT_RESULT");
    lift.store(conn, "EX_ABN_LIFT");
    lift.execute(conn);
    System.out.println("ABN lift task " + lift.waitForCompletion(conn).getTaskState().getEnum());
    SupervisedModel.computeLift(conn, 4, lad, pds, 1, "EX_ABN_MODEL_SYNC", "EX_ABN_LIFT_RESULT_SYNC");
    for (String name : new String[] {"EX_ABN_LIFT_RESULT", "EX_ABN_LIFT_RESULT_SYNC"}) {
      for (LiftResultElement e : MiningLiftResult.restore(conn, name).getLiftResultElements())
        System.out.printf("  %s: %.0f%% of cases, lift %.2f, cumulative %.2f, targets %d%n", name,
            e.getPercentageOfRecordsCumulative(), e.getLiftQuantile(), e.getLiftCumulative(),
            e.getNumberOfTargetsCumulative());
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

  /**
   * J11: a model seeker over two Naive Bayes settings (one of them a combination) and one
   * Adaptive Bayes Network setting, built on one table and tested and lifted on another; the
   * entries' figures and the best model. A seeker task without a result name is refused.
   */
  static void modelSeeker(Connection conn) throws Exception {
    for (String table : new String[] {"EX_MS_BUILD", "EX_MS_TEST"})
      sql(conn, "CREATE TABLE " + table + " (ID NUMBER(4), AGE NUMBER(3), INCOME NUMBER(8), REGION VARCHAR2(8),"
          + " BUYER VARCHAR2(3))");
    for (int i = 1; i <= 60; i++) {
      boolean buys = (i % 3 != 0);
      int age = buys ? 30 + (i * 7) % 30 : 20 + (i * 11) % 30;
      int income = buys ? 40000 + (i * 1373) % 45000 : 15000 + (i * 977) % 45000;
      String region = (i % 7 < (buys ? 4 : 2)) ? "north" : (buys || i % 7 < 5) ? "east" : "west";
      sql(conn, "INSERT INTO " + ((i * 37 % 11 < 3) ? "EX_MS_TEST" : "EX_MS_BUILD") + " VALUES (" + i + ", " + age
          + ", " + income + ", '" + region + "', '" + (buys ? "yes" : "no") + "')");
    }
    NonTransactionalDataSpecification build =
        new NonTransactionalDataSpecification(new LocationAccessData("EX_MS_BUILD", conn.getUser()));
    NonTransactionalDataSpecification test =
        new NonTransactionalDataSpecification(new LocationAccessData("EX_MS_TEST", conn.getUser()));
    ModelSeekerClassificationAlgorithmSettings candidates = new ModelSeekerClassificationAlgorithmSettings(
        new MiningAlgorithmSettings[] {new NaiveBayesSettings(0.01f, 0.01f),
            new CombinationNaiveBayesSettings(PairCombinationsOption.parallelPairs, new float[] {0.3f},
                new float[] {0.2f}),
            new AdaptiveBayesNetworkSettings(1, 3, 2, 60)});
    ClassificationFunctionSettings settings = ClassificationFunctionSettings.create(conn, candidates, build,
        "BUYER", AttributeType.categorical, DataPreparationStatus.unprepared);
    settings.adjustAttributeUsage(new String[] {"ID"}, AttributeUsage.inactive);
    settings.store(conn, "EX_MS_SETTINGS");

    ModelSeekerTask task = new ModelSeekerTask("EX_MS_RESULT", "EXMS", build, test, "EX_MS_SETTINGS", 4,
        new Category("yes", DataType.stringType), 2.0f);
    task.store(conn, "EX_MS_TASK");
    task.execute(conn);
    System.out.println("Model seeker task ended " + task.waitForCompletion(conn).getTaskState().getEnum());
    ModelSeekerResult result = (ModelSeekerResult) ModelSeekerResult.restore(conn, "EX_MS_RESULT");
    for (ModelSeekerResultEntry entry : result.getModelSeekerEntryArray()) {
      ClassificationTestResult tested = ClassificationTestResult.restore(conn, entry.getTestResultName());
      LiftResultElement[] lift = MiningLiftResult.restore(conn, entry.getComputeLiftResultName())
          .getLiftResultElements();
      System.out.printf("  %s (%s, %s): figure of merit %.4f, accuracy %.3f, lift of the first quarter %.2f%n",
          entry.getModelName(), entry.getModelType().getEnum(), entry.getClassificationFunctionSettingsName(),
          entry.getFigureOfMerit(), tested.getAccuracy(), lift[0].getLiftQuantile());
    }
    System.out.println("Best model: " + result.getModelSeekerEntryArray()[result.getBestModelIndex()].getModelName()
        + "; its models kept: " + Arrays.stream(MiningModel.listContents(conn)).filter(n -> n.startsWith("EXMS"))
        .collect(java.util.stream.Collectors.toList()));
    try {
      new ModelSeekerTask(null, "EXMS2", build, test, "EX_MS_SETTINGS", 4, new Category("yes", DataType.stringType),
          1.0f);
    }
    catch (ODMException e) {
      System.out.println("Model seeker without a result name: " + e.getErrorCode() + " " + e.getMessage());
    }
  }

  /**
   * J12 and J13: the Naive Bayes and the association rules models exported as PMML into cells of
   * a table, imported back under new names, and used like the built ones; a cell whose PMML lacks
   * its BayesInput elements cannot be imported.
   */
  static void pmmlExportImport(Connection conn) throws Exception {
    sql(conn, "CREATE TABLE EX_PMML (NAME VARCHAR2(8), DOCUMENT CLOB)",
        "INSERT INTO EX_PMML (NAME) VALUES ('NB')", "INSERT INTO EX_PMML (NAME) VALUES ('AR')");
    LocationCellAccessData nbCell = pmmlCell(conn, "NB");
    LocationCellAccessData arCell = pmmlCell(conn, "AR");
    pmmlTask(conn, new ModelExportTask("EX_NB_MODEL", nbCell, MiningStandardType.PMML20), "EX_NB_EXPORT");
    printPmml(conn, "NB");
    pmmlTask(conn, new ModelExportTask("EX_AR_MODEL", arCell, MiningStandardType.PMML20), "EX_AR_EXPORT");
    printPmml(conn, "AR");

    pmmlTask(conn, new ModelImportTask("EX_NB_IMPORTED", nbCell, MiningStandardType.PMML20), "EX_NB_IMPORT");
    SupervisedModel imported = NaiveBayesModel.restore(conn, "EX_NB_IMPORTED");
    System.out.println("Imported " + imported.getModelName() + ": " + imported.getMiningAlgorithm().getEnum() + ", "
        + imported.getTargetValueCount() + " target values, " + imported.getNumberOfPriors() + " priors, "
        + imported.getNumberOfConditions() + " conditions");
    System.out.println("NB models now: " + Arrays.toString(MiningModel.listContents(conn,
        MiningFunction.classification, MiningAlgorithm.naiveBayes)));
    RecordInstance record = new RecordInstance();
    record.addAttributeInstance(new AttributeInstance("AGE", 42));
    record.addAttributeInstance(new AttributeInstance("INCOME", 48238));
    record.addAttributeInstance(new AttributeInstance("REGION", "east"));
    for (String name : new String[] {"EX_NB_MODEL", "EX_NB_IMPORTED"}) {
      StringBuilder scored = new StringBuilder();
      for (AttributeInstance value : NaiveBayesModel.apply(conn, record, name).getValues())
        scored.append(" ").append(value.getName()).append("=").append(DataType.stringType.isEqual(value.getDataType())
            ? value.getStringValue() : String.format("%.3f", value.getFloatValue()));
      System.out.println("  Record by " + name + ":" + scored);
    }

    pmmlTask(conn, new ModelImportTask("EX_AR_IMPORTED", arCell, MiningStandardType.PMML20), "EX_AR_IMPORT");
    AssociationRulesModel arModel = AssociationRulesModel.restore(conn, "EX_AR_IMPORTED");
    System.out.println("Imported " + arModel.getModelName() + ": " + arModel.getMiningAlgorithm().getEnum() + ", "
        + arModel.getNumberOfTransactions()
        + " transactions, " + arModel.getNumberOfItems() + " items, " + arModel.getNumberOfRules() + " rules");
    StringBuilder items = new StringBuilder();
    for (Category item : arModel.getItems())
      items.append(items.length() == 0 ? "" : ", ").append(item.getDisplayName());
    System.out.println("Items: " + items);
    MiningRuleSet rules = AssociationRulesModel.getRules(conn, "EX_AR_IMPORTED", 3, RuleSortCriteria.confidence);
    System.out.println("Top " + rules.getNumberOfRules() + " imported rules by confidence:");
    for (MiningRule rule = rules.getNextRule(); rule != null; rule = rules.getNextRule())
      System.out.println("  " + rule);
    rules.close();

    // PMML that has no BayesInput in its BayesInputs
    PreparedStatement stmt = conn.getDBConnection().prepareStatement("INSERT INTO EX_PMML VALUES ('BAD', ?)");
    stmt.setString(1, "<?xml version=\"1.0\"?><PMML version=\"2.0\"><DataDictionary numberOfFields=\"1\">"
        + "<DataField name=\"BUYER\" optype=\"categorical\"/></DataDictionary>"
        + "<NaiveBayesModel threshold=\"0.01\" functionName=\"classification\"><MiningSchema>"
        + "<MiningField name=\"BUYER\" usageType=\"predicted\"/></MiningSchema><BayesInputs/>"
        + "<BayesOutput fieldName=\"BUYER\"><TargetValueCounts><TargetValueCount value=\"1\" count=\"3\"/>"
        + "</TargetValueCounts></BayesOutput></NaiveBayesModel></PMML>");
    stmt.execute();
    stmt.close();
    pmmlTask(conn, new ModelImportTask("EX_NB_BAD", pmmlCell(conn, "BAD"), MiningStandardType.PMML20), "EX_BAD_IMPORT");
  }

  /** The cell of the PMML table's row of a name. */
  static LocationCellAccessData pmmlCell(Connection conn, String name) throws Exception {
    PreparedStatement stmt = conn.getDBConnection().prepareStatement("SELECT ROWID FROM EX_PMML WHERE NAME = ?");
    stmt.setString(1, name);
    ResultSet rs = stmt.executeQuery();
    rs.next();
    ROWID rowId = new ROWID(rs.getString(1).getBytes());
    stmt.close();
    return new LocationCellAccessData("EX_PMML", conn.getUser(), "DOCUMENT", rowId);
  }

  /** Runs an export or import task and says how it ended. */
  static void pmmlTask(Connection conn, MiningTask task, String name) throws Exception {
    task.store(conn, name);
    task.execute(conn);
    MiningTaskStatus status = task.waitForCompletion(conn);
    System.out.println(name + " ended " + status.getTaskState().getEnum()
        + (MiningTaskState.error.isEqual(status.getTaskState()) ? ": " + status.getStateText() : ""));
  }

  /** The first lines of the PMML document in the PMML table's row of a name. */
  static void printPmml(Connection conn, String name) throws Exception {
    PreparedStatement stmt = conn.getDBConnection().prepareStatement("SELECT DOCUMENT FROM EX_PMML WHERE NAME = ?");
    stmt.setString(1, name);
    ResultSet rs = stmt.executeQuery();
    rs.next();
    String[] lines = rs.getString(1).split("\n");
    stmt.close();
    System.out.println(name + " PMML, " + lines.length + " lines:");
    for (int i = 0; i < Math.min(12, lines.length); i++)
      System.out.println("  " + lines[i]);
  }
}
