/*
 * Builds a Naive Bayes model from a customer table and an association rules model from five
 * baskets, then round-trips models through PMML 2.0 documents held in CLOB cells of PMT_PMML. Each
 * export or import is a stored task run through run(), which turns the final state into a string
 * so that a failure shows its text in the assertion. Each document sits in its own row, found by
 * NAME and addressed by ROWID through cell(). Imported models are compared with the built ones by
 * counts, scores on sample records, item names and rule text. Hand-written documents check import
 * from another application and the error texts for rejected documents.
 */
package oracle.dmt.odm.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.Category;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.LocationCellAccessData;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningStandardType;
import oracle.dmt.odm.MiningTaskState;
import oracle.dmt.odm.OdmTestCase;
import oracle.dmt.odm.RuleSortCriteria;
import oracle.dmt.odm.data.AttributeInstance;
import oracle.dmt.odm.data.NonTransactionalDataSpecification;
import oracle.dmt.odm.data.TransactionalDataSpecification;
import oracle.dmt.odm.model.AssociationRulesModel;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.model.NaiveBayesModel;
import oracle.dmt.odm.model.SupervisedModel;
import oracle.dmt.odm.resource.ODMBundleKeys;
import oracle.dmt.odm.result.RecordInstance;
import oracle.dmt.odm.rule.MiningRule;
import oracle.dmt.odm.rule.MiningRuleSet;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.function.AssociationRulesFunctionSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.sql.ROWID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * PMML export of a Naive Bayes and an association rules model into cells of a table, and their
 * import back into models that score and list rules like the built ones.
 */
public class PmmlExportImportTest extends OdmTestCase {

  /**
   * Runs once before all tests; PMT_PMML is created empty, and each test adds the rows it needs.
   */
  @BeforeClass
  public static void models() throws Exception {
    customers("PMT_CUSTOMERS");
    NonTransactionalDataSpecification pds =
        new NonTransactionalDataSpecification(new LocationAccessData("PMT_CUSTOMERS", USER));
    ClassificationFunctionSettings nb = ClassificationFunctionSettings.create(s_conn, new NaiveBayesSettings(0f, 0f),
        pds, "BUYER", AttributeType.categorical, DataPreparationStatus.unprepared);
    // ID is made inactive so it does not enter the model as an input, leaving BUYER as the
    // categorical target.
    nb.adjustAttributeUsage(new String[] {"ID"}, AttributeUsage.inactive);
    nb.store(s_conn, "PMT_NB_SETTINGS");
    assertEquals("SUCCESS", run(new MiningBuildTask(pds, "PMT_NB_SETTINGS", "PMT_NB_MODEL"), "PMT_NB_BUILD"));

    sql("CREATE TABLE PMT_BASKETS (TID NUMBER(4), ITEM VARCHAR2(12), QTY NUMBER(2))");
    // One row per item with value 1; bread, butter and milk each occur in three baskets and jam in
    // two.
    String[][] baskets = {{"bread", "butter", "milk"}, {"bread", "butter"}, {"bread", "butter", "jam"},
        {"milk", "jam"}, {"milk"}};
    for (int i = 0; i < baskets.length; i++)
      for (String item : baskets[i])
        sql("INSERT INTO PMT_BASKETS VALUES (" + (i + 1) + ", '" + item + "', 1)");
    TransactionalDataSpecification tds =
        new TransactionalDataSpecification("TID", "ITEM", "QTY", new LocationAccessData("PMT_BASKETS", USER));
    AssociationRulesFunctionSettings.create(s_conn, tds, DataPreparationStatus.discretized, 0.4f, 0.6f, 3)
        .store(s_conn, "PMT_AR_SETTINGS");
    assertEquals("SUCCESS", run(new MiningBuildTask(tds, "PMT_AR_SETTINGS", "PMT_AR_MODEL"), "PMT_AR_BUILD"));

    // Each row holds one document in DOCUMENT, and NAME identifies the row for cell() and
    // document().
    sql("CREATE TABLE PMT_PMML (NAME VARCHAR2(8), DOCUMENT CLOB)");
  }

  /** Runs a task; the state it ended in, and the state text if it is an error. */
  private static String run(MiningTask task, String name) throws Exception {
    task.store(s_conn, name);
    task.execute(s_conn);
    MiningTaskStatus status = task.waitForCompletion(s_conn);
    String state = status.getTaskState().getEnum();
    // Returns the bare state, such as SUCCESS, or the error state followed by ": " and the state
    // text, so tests can match on the error message.
    return MiningTaskState.error.isEqual(status.getTaskState()) ? state + ": " + status.getStateText() : state;
  }

  /** A new row of the PMML table, holding a document or none, and its cell. */
  private static LocationCellAccessData cell(String name, String document) throws Exception {
    // document may be null, giving an empty cell for an export to write into.
    PreparedStatement stmt = s_conn.getDBConnection().prepareStatement("INSERT INTO PMT_PMML VALUES (?, ?)");
    stmt.setString(1, name);
    stmt.setString(2, document);
    stmt.execute();
    // The row is found again by NAME, so each name must be used by one row only; with a duplicate,
    // the first row returned would be used.
    stmt = s_conn.getDBConnection().prepareStatement("SELECT ROWID FROM PMT_PMML WHERE NAME = ?");
    stmt.setString(1, name);
    ResultSet rs = stmt.executeQuery();
    rs.next();
    // The ROWID is rebuilt from the bytes of its string form; with the table, owner and column, it
    // addresses the DOCUMENT cell of this row.
    ROWID rowId = new ROWID(rs.getString(1).getBytes());
    stmt.close();
    return new LocationCellAccessData("PMT_PMML", USER, "DOCUMENT", rowId);
  }

  private static String document(String name) throws Exception {
    PreparedStatement stmt = s_conn.getDBConnection().prepareStatement("SELECT DOCUMENT FROM PMT_PMML WHERE NAME = ?");
    stmt.setString(1, name);
    ResultSet rs = stmt.executeQuery();
    rs.next();
    // The CLOB column is read as a string.
    String document = rs.getString(1);
    stmt.close();
    return document;
  }

  /**
   * GENDER is always F, so only age, income and region vary between the records scored.
   */
  private static RecordInstance score(String model, int age, int income, String region) throws Exception {
    RecordInstance record = new RecordInstance();
    record.addAttributeInstance(new AttributeInstance("AGE", age));
    record.addAttributeInstance(new AttributeInstance("INCOME", income));
    record.addAttributeInstance(new AttributeInstance("REGION", region));
    record.addAttributeInstance(new AttributeInstance("GENDER", "F"));
    return NaiveBayesModel.apply(s_conn, record, model);
  }

  /** The rules of a model by confidence, each without its number. */
  private static List<String> rules(String model) throws Exception {
    // Up to 100 rules, ordered by confidence.
    MiningRuleSet set = AssociationRulesModel.getRules(s_conn, model, 100, RuleSortCriteria.confidence);
    List<String> rules = new ArrayList<String>();
    for (MiningRule rule = set.getNextRule(); rule != null; rule = set.getNextRule())
      rules.add(rule.toString().replaceFirst("^Rule \\d+: ", ""));
    set.close();
    Collections.sort(rules);
    return rules;
  }

  private static String[] items(String model) throws Exception {
    // Names are kept in the model's own order, so assertArrayEquals requires the imported model to
    // list its items in the same order as the built one.
    Category[] items = AssociationRulesModel.restore(s_conn, model).getItems();
    String[] names = new String[items.length];
    for (int i = 0; i < items.length; i++)
      names[i] = items[i].getDisplayName();
    return names;
  }

  @Test
  public void naiveBayesExportThenImportThenApply() throws Exception {
    LocationCellAccessData cell = cell("NB", null);
    // validate accepts the existing DOCUMENT column and rejects a column the table lacks, on the
    // same row.
    assertTrue(cell.validate(s_conn));
    assertFalse(new LocationCellAccessData("PMT_PMML", USER, "NO_DOCUMENT", cell.getRowID()).validate(s_conn));
    // The export writes into the empty NB cell, and the document is then read back from the table.
    assertEquals("SUCCESS", run(new ModelExportTask("PMT_NB_MODEL", cell, MiningStandardType.PMML20), "PMT_NB_EXPORT"));
    String pmml = document("NB");
    assertTrue(pmml, pmml.startsWith("<?xml version=\"1.0\"?>\n<PMML version=\"2.0\">"));
    // The fragments cover the model element, the role of BUYER, inputs for AGE and REGION, pair
    // counts for north, the BUYER output with 4 cases of yes, and at least one numerical bin.
    for (String part : new String[] {"<NaiveBayesModel modelName=\"PMT_NB_MODEL\"", "<MiningField name=\"BUYER\" usageType=\"predicted\"/>",
        "<BayesInput fieldName=\"AGE\">", "<BayesInput fieldName=\"REGION\">", "<PairCounts value=\"north\">",
        "<BayesOutput fieldName=\"BUYER\">", "<TargetValueCount value=\"yes\" count=\"4\"/>", "<NumericalBin "})
      assertTrue(part, pmml.contains(part));
    assertTrue(pmml.trim().endsWith("</PMML>"));

    // The import reads the same cell the export wrote into.
    assertEquals("SUCCESS", run(new ModelImportTask("PMT_NB_IMPORTED", cell, MiningStandardType.PMML20), "PMT_NB_IMPORT"));
    // The filtered listing shows that the import is registered as a Naive Bayes classification
    // model.
    assertTrue(Arrays.asList(MiningModel.listContents(s_conn, MiningFunction.classification, MiningAlgorithm.naiveBayes))
        .contains("PMT_NB_IMPORTED"));
    SupervisedModel built = NaiveBayesModel.restore(s_conn, "PMT_NB_MODEL");
    SupervisedModel imported = NaiveBayesModel.restore(s_conn, "PMT_NB_IMPORTED");
    assertEquals(built.getMiningAlgorithm().getEnum(), imported.getMiningAlgorithm().getEnum());
    assertEquals(built.getMiningFunction().getEnum(), imported.getMiningFunction().getEnum());
    assertEquals(built.getTargetValueCount(), imported.getTargetValueCount());
    assertEquals(built.getNumberOfPriors(), imported.getNumberOfPriors());
    assertEquals(built.getNumberOfConditions(), imported.getNumberOfConditions());
    assertEquals("BUYER",
        ((ClassificationFunctionSettings) imported.getMiningFunctionSettings()).getTargetAttribute().getName());
    // Age, income and region of four records; both models score each one and must agree on the
    // class and, to 1e-6, on the probability.
    Object[][] records = {{25, 21000, "north"}, {45, 61000, "north"}, {31, 30000, "east"}, {60, 80000, "south"}};
    for (Object[] r : records) {
      RecordInstance a = score("PMT_NB_MODEL", (Integer) r[0], (Integer) r[1], (String) r[2]);
      RecordInstance b = score("PMT_NB_IMPORTED", (Integer) r[0], (Integer) r[1], (String) r[2]);
      assertEquals(a.getValue("SCORE").getStringValue(), b.getValue("SCORE").getStringValue());
      assertEquals(a.getValue("PROBABILITY").getFloatValue(), b.getValue("PROBABILITY").getFloatValue(), 1e-6);
    }
  }

  @Test
  public void associationRulesExportThenImportThenRules() throws Exception {
    LocationCellAccessData cell = cell("AR", null);
    assertEquals("SUCCESS", run(new ModelExportTask("PMT_AR_MODEL", cell, MiningStandardType.PMML20), "PMT_AR_EXPORT"));
    String pmml = document("AR");
    // Items are written with their value after a bar, as in bread|1, and numberOfTransactions is
    // the five baskets.
    for (String part : new String[] {"<AssociationModel modelName=\"PMT_AR_MODEL\"", "numberOfTransactions=\"5\"",
        "<Item id=\"1\" value=\"bread|1\"/>", "<ItemRef itemRef=\"2\"/>", "<AssociationRule "})
      assertTrue(part, pmml.contains(part));

    assertEquals("SUCCESS", run(new ModelImportTask("PMT_AR_IMPORTED", cell, MiningStandardType.PMML20), "PMT_AR_IMPORT"));
    AssociationRulesModel built = AssociationRulesModel.restore(s_conn, "PMT_AR_MODEL");
    AssociationRulesModel imported = AssociationRulesModel.restore(s_conn, "PMT_AR_IMPORTED");
    assertEquals(built.getMiningAlgorithm().getEnum(), imported.getMiningAlgorithm().getEnum());
    assertEquals(built.getNumberOfTransactions(), imported.getNumberOfTransactions());
    assertEquals(built.getNumberOfItems(), imported.getNumberOfItems());
    assertEquals(built.getNumberOfRules(), imported.getNumberOfRules());
    assertArrayEquals(items("PMT_AR_MODEL"), items("PMT_AR_IMPORTED"));
    assertEquals(rules("PMT_AR_MODEL"), rules("PMT_AR_IMPORTED"));
    // Worked case: bread is in baskets 1, 2 and 3 and butter is in each of them, so support is 3/5
    // = 0.6 and confidence 3/3 = 1.0.
    assertTrue(rules("PMT_AR_IMPORTED").contains(
        "IF bread = 1 THEN butter = 1 [support = 0.6, confidence = 1.0, antecedent support = 0.6, consequent support = 0.6]"));
  }

  /**
   * A document of another application names its items plainly and leaves out the support of an
   * itemset; the model imported from it, exported again, has plain item values in a document of
   * this API, which imports too.
   */
  @Test
  public void plainItemsImportExportAndImportAgain() throws Exception {
    // Itemset 1 has no support attribute, items are plain names without the bar form, and the one
    // rule reads cake then tea.
    LocationCellAccessData cell = cell("PLAIN", "<?xml version=\"1.0\"?><PMML version=\"2.0\"><Header>"
        + "<Application name=\"another\"/></Header><DataDictionary numberOfFields=\"1\">"
        + "<DataField name=\"item\" optype=\"categorical\"/></DataDictionary>"
        + "<AssociationModel functionName=\"associationRules\" numberOfTransactions=\"4\" numberOfItems=\"2\""
        + " minimumSupport=\"0.5\" minimumConfidence=\"0.5\" numberOfItemsets=\"3\" numberOfRules=\"1\">"
        + "<MiningSchema><MiningField name=\"item\"/></MiningSchema>"
        + "<Item id=\"1\" value=\"tea\"/><Item id=\"2\" value=\"cake\"/>"
        + "<Itemset id=\"1\" numberOfItems=\"1\"><ItemRef itemRef=\"1\"/></Itemset>"
        + "<Itemset id=\"2\" support=\"0.5\" numberOfItems=\"1\"><ItemRef itemRef=\"2\"/></Itemset>"
        + "<Itemset id=\"3\" support=\"0.5\" numberOfItems=\"2\"><ItemRef itemRef=\"1\"/><ItemRef itemRef=\"2\"/></Itemset>"
        + "<AssociationRule support=\"0.5\" confidence=\"1\" antecedent=\"2\" consequent=\"1\"/>"
        + "</AssociationModel></PMML>");
    assertEquals("SUCCESS", run(new ModelImportTask("PMT_PLAIN", cell, MiningStandardType.PMML20), "PMT_PLAIN_IMPORT"));
    // A second, empty cell receives the re-export, so the hand-written document stays as it was.
    LocationCellAccessData again = cell("AGAIN", null);
    assertEquals("SUCCESS", run(new ModelExportTask("PMT_PLAIN", again, MiningStandardType.PMML20), "PMT_PLAIN_EXPORT"));
    // tea must be exported plainly, not in the bar form used for items of models built here.
    assertTrue(document("AGAIN"), document("AGAIN").contains("<Item id=\"1\" value=\"tea\"/>"));
    assertEquals("SUCCESS", run(new ModelImportTask("PMT_PLAIN_AGAIN", again, MiningStandardType.PMML20),
        "PMT_PLAIN_REIMPORT"));
    // The model imported twice must keep the same single rule and items as the first import.
    assertEquals(rules("PMT_PLAIN"), rules("PMT_PLAIN_AGAIN"));
    assertEquals(1, rules("PMT_PLAIN_AGAIN").size());
    assertArrayEquals(items("PMT_PLAIN"), items("PMT_PLAIN_AGAIN"));
  }

  /** Documents that lack what the Naive Bayes import needs, or hold what it does not take. */
  @Test
  public void incompleteNaiveBayesDocumentsGiveImportErrors() throws Exception {
    // head ends after the mining schema, and each case adds its own inputs before the shared
    // output part.
    String head = "<?xml version=\"1.0\"?><PMML version=\"2.0\"><DataDictionary numberOfFields=\"2\">"
        + "<DataField name=\"COLOR\" optype=\"categorical\"/><DataField name=\"CLASS\" optype=\"categorical\"/>"
        + "</DataDictionary><NaiveBayesModel threshold=\"0\" functionName=\"classification\"><MiningSchema>"
        + "<MiningField name=\"COLOR\" usageType=\"active\"/><MiningField name=\"CLASS\" usageType=\"predicted\"/>"
        + "</MiningSchema>";
    String output = "<BayesOutput fieldName=\"CLASS\"><TargetValueCounts><TargetValueCount value=\"1\" count=\"2\"/>"
        + "</TargetValueCounts></BayesOutput></NaiveBayesModel></PMML>";

    // First case: an empty BayesInputs list.
    String state = run(new ModelImportTask("PMT_BAD_1", cell("BAD1", head + "<BayesInputs/>" + output),
        MiningStandardType.PMML20), "PMT_BAD_1_IMPORT");
    assertTrue(state, state.startsWith("ERROR: Model Import failed due to an error: ") && state.contains("BayesInput."));

    // Second case: a BayesInput for COLOR with no pair counts.
    state = run(new ModelImportTask("PMT_BAD_2", cell("BAD2", head + "<BayesInputs><BayesInput fieldName=\"COLOR\"/>"
        + "</BayesInputs>" + output), MiningStandardType.PMML20), "PMT_BAD_2_IMPORT");
    assertTrue(state, state.contains("BayesInput-PairCounts"));

    // The replace marks COLOR, the field just before the CLASS DataField, as ordinal, and this
    // document has no BayesInputs at all; the state text must still report the ordinal optype.
    state = run(new ModelImportTask("PMT_BAD_3", cell("BAD3", head.replace("\"categorical\"/><DataField name=\"CLASS\"",
        "\"ordinal\"/><DataField name=\"CLASS\"") + output), MiningStandardType.PMML20), "PMT_BAD_3_IMPORT");
    assertTrue(state, state.contains("ODM does not support the ordinal optype."));

    // Fourth case: a model element the import does not take, with no data dictionary.
    state = run(new ModelImportTask("PMT_BAD_4", cell("BAD4", "<PMML version=\"2.0\"><TreeModel/></PMML>"),
        MiningStandardType.PMML20), "PMT_BAD_4_IMPORT");
    assertTrue(state, state.contains("Invalid model type"));
    // The first failed import must not leave a model named PMT_BAD_1.
    assertEquals(-1, Arrays.asList(MiningModel.listContents(s_conn)).indexOf("PMT_BAD_1"));

    // each PMML message has its own text in every language
    for (String language : new String[] {"en", "de", "es", "fr", "it", "ko", "pt_BR"}) {
      // Locale.forLanguageTag expects a hyphen, so pt_BR becomes pt-BR first.
      ResourceBundle bundle = ResourceBundle.getBundle("oracle.dmt.odm.resource.ODMBundle", Locale.forLanguageTag(language.replace('_', '-')));
      // In each translation the message for a null column name takes the argument {0}, while the
      // DTD validation message takes none.
      assertTrue(language, bundle.getString(ODMBundleKeys.ERR_PMML_EXPORT_NULL_COLUMN_NAME).contains("{0}"));
      assertFalse(language, bundle.getString(ODMBundleKeys.ERR_PMML_IMPORT_DTD_VALIDATION_FAILED).contains("{0}"));
    }
  }
}
