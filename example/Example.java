import java.sql.Statement;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.Connection;
import oracle.dmt.odm.DataMiningServer;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.data.AttributeInstance;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.data.NonTransactionalDataSpecification;
import oracle.dmt.odm.model.NaiveBayesModel;
import oracle.dmt.odm.result.RecordInstance;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.task.MiningBuildTask;
import oracle.dmt.odm.task.MiningTaskStatus;

/**
 * A caller program of the data mining API: it logs in to the data mining server, describes a
 * table of its own, builds a Naive Bayes model through a task that the server runs, scores one
 * new record against the model, and logs out.
 * The server is named by the settings hostdb.sid, hostdb.user and hostdb.password.
 */
public class Example {

  public static void main(String[] args) throws Exception {
    // The host and port are fixed to localhost:1521; only the SID, user and password come from the
    // hostdb settings, each defaulting to ODM.
    String url = "jdbc:oracle:thin:@localhost:1521:" + System.getProperty("hostdb.sid", "ODM");
    String user = System.getProperty("hostdb.user", "ODM");
    String password = System.getProperty("hostdb.password", "ODM");
    DataMiningServer server = new DataMiningServer(url, user, password);

    // log in
    Connection conn = server.login();
    System.out.println("Logged in as " + conn.getUser() + " to " + conn.getURL());

    // a table of customers who buy or not, and its description
    NonTransactionalDataSpecification pds = customers(conn);
    LogicalDataSpecification lds = LogicalDataSpecification.create(conn, pds);
    for (MiningAttribute attr : lds.getMiningAttributes())
      System.out.println("Attribute " + attr.getName() + ": " + attr.getDataType().getEnum() + ", "
          + attr.getAttributeType().getEnum());

    // Naive Bayes settings that predict BUYER, kept in the repository
    ClassificationFunctionSettings settings = ClassificationFunctionSettings.create(conn,
        new NaiveBayesSettings(0.01f, 0.01f), pds, "BUYER", AttributeType.categorical,
        DataPreparationStatus.unprepared);
    // ID only numbers the rows, so it is kept out of the model and left out of the scored record.
    settings.adjustAttributeUsage(new String[] {"ID"}, AttributeUsage.inactive);
    // The build task reads the settings by this stored name, so it must match the name given to
    // MiningBuildTask.
    settings.store(conn, "EX_NB_SETTINGS");

    // a build task: stored, executed by the server's monitor from the host's job queue, waited for
    MiningBuildTask task = new MiningBuildTask(pds, "EX_NB_SETTINGS", "EX_NB_MODEL");
    task.store(conn, "EX_NB_BUILD");
    task.execute(conn);
    // Blocks until the server ends the task; the state text is added to the output only when it is
    // not null.
    MiningTaskStatus status = task.waitForCompletion(conn);
    System.out.println("Build task ended " + status.getTaskState().getEnum()
        + (status.getStateText() == null ? "" : ": " + status.getStateText()));

    // one new customer scored against the model
    RecordInstance record = new RecordInstance();
    // The predictors are given by their column names. BUYER is left out because it is what the
    // model returns.
    record.addAttributeInstance(new AttributeInstance("AGE", 47));
    record.addAttributeInstance(new AttributeInstance("INCOME", 58000));
    record.addAttributeInstance(new AttributeInstance("REGION", "north"));
    record.addAttributeInstance(new AttributeInstance("GENDER", "F"));
    RecordInstance scored = NaiveBayesModel.apply(conn, record, "EX_NB_MODEL");
    for (AttributeInstance value : scored.getValues())
      System.out.println("Scored " + value.getName() + " = " + (DataType.stringType.isEqual(value.getDataType())
          ? value.getStringValue() : String.format("%.3f", value.getFloatValue())));

    // log out
    server.logout(conn);
    System.out.println("Logged out");
  }

  /** Makes the table EX_CUSTOMERS of a dozen customers and returns its description. */
  static NonTransactionalDataSpecification customers(Connection conn) throws Exception {
    Statement stmt = conn.getDBConnection().createStatement();
    // CREATE TABLE fails if EX_CUSTOMERS already exists, so the table has to be dropped before
    // another run.
    stmt.execute("CREATE TABLE EX_CUSTOMERS (ID NUMBER(6), AGE NUMBER(3), INCOME NUMBER(8,2),"
        + " REGION VARCHAR2(10), GENDER CHAR(1), BUYER VARCHAR2(3))");
    // Each row is pasted into the VALUES clause, so its fields follow the column order ID, AGE,
    // INCOME, REGION, GENDER, BUYER, and the strings carry their own quotes. The dozen rows hold
    // six buyers and six non-buyers.
    String[] rows = {"1,25,21000,'north','F','no'", "2,34,48000,'south','M','yes'",
        "3,45,61000,'north','M','yes'", "4,23,18000,'east','F','no'", "5,52,72000,'west','F','yes'",
        "6,31,30000,'east','M','no'", "7,60,80000,'south','F','yes'", "8,28,26000,'west','M','no'",
        "9,41,55000,'north','F','yes'", "10,38,35000,'south','M','no'", "11,49,66000,'east','M','yes'",
        "12,22,15000,'west','F','no'"};
    for (String row : rows)
      stmt.execute("INSERT INTO EX_CUSTOMERS VALUES (" + row + ")");
    // Only the statement is closed. The database connection belongs to conn and stays open.
    stmt.close();
    // The table is looked up in the schema of the logged-in user, where it was just created.
    return new NonTransactionalDataSpecification(new LocationAccessData("EX_CUSTOMERS", conn.getUser()));
  }
}
