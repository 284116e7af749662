/*
 * Loads an association rules model from the PMML AssociationModel segment into four database
 * tables and the model object. The constructor names and creates the tables before any parsing, so
 * the later inserts have somewhere to go. readMiningModel parses the segment and reads the header
 * attributes into function settings. It then fills the item table, derives categorical attributes
 * from the distinct item names, builds the data usage specification, and fills item sets and
 * rules. readMiningSchema needs m_lds filled by readAssocItems and m_mfs already built, so the
 * call order inside readMiningModel matters; storeMiningModel persists the result afterwards.
 */
package oracle.dmt.odm.internal.model;

import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.AttributeUsage;
import oracle.dmt.odm.DataPreparationStatus;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningStandardType;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.internal.task.DMSTask;
import oracle.dmt.odm.internal.task.DMSTaskExecutionException;
import oracle.dmt.odm.settings.function.AssociationRulesFunctionSettings;
import oracle.dmt.odm.settings.function.DataUsageSpecification;
import oracle.xml.parser.v2.DOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Imports an ODM association rules model from PMML.
 */
public class PMMLARModelImport extends PMMLModelImport {
	/**
	 * The inherited model, cast once in the constructor so the association-specific setters can be
	 * called without casting again.
	 */
	ODMAssociationRulesModel m_arModel;
	
	public PMMLARModelImport(Connection conn, ODMAssociationRulesModel model,
			MiningStandardType standardType, int taskId) throws Exception {
		super(conn, model, standardType, taskId);
		
		m_arModel = (ODMAssociationRulesModel)m_miningModel;
		
		m_arModel.setBinNumericTableName(DMSTask.getUniqueTmpTableName(taskId, "DS_NM_AA"));
		m_arModel.setBinCategoricalTableName(DMSTask.getUniqueTmpTableName(taskId, "DS_CT_AA"));
		
		// m_lds starts empty and gains one attribute per distinct item name in readAssocItems,
		// before readMiningSchema builds the usage specification from it.
		m_lds = new LogicalDataSpecification();
		m_arModel.setMiningDataSchema("");
		m_arModel.setMiningDataTable("");
		
		// Create the tables for the model rules and item bins
		m_ARitemTableName = DMSTask.getUniqueTmpTableName(m_taskId,"IB_");
		// Each name is built from m_taskId and its own prefix and is recorded on the model. The
		// tables must exist before any read method inserts into them, which is why
		// createARModelTables runs at the end of the constructor.
		m_ARitemSetItemTableName = DMSTask.getUniqueTmpTableName(m_taskId,"ISI_");
		m_ARitemSetTableName = DMSTask.getUniqueTmpTableName(m_taskId,"IS_");
		m_ARrulesTableName = DMSTask.getUniqueTmpTableName(m_taskId,"ART_");
		m_arModel.setItemBinTableName(m_ARitemTableName);
		m_arModel.setItemSetItemTableName(m_ARitemSetItemTableName);
		m_arModel.setItemSetTableName(m_ARitemSetTableName);
		m_arModel.setNewRuleTableName(m_ARrulesTableName);
		createARModelTables();
	}

	/**
	 * Does nothing; attributes come from the Item elements in readAssocItems instead.
	 */
	public void readDataDictionary() throws Exception {
		return;
	}

	public void readMiningModel() throws Exception {
		Reader reader = getSegmentReader("/PMML/AssociationModel");
		DOMParser xmlparser = new DOMParser();
		// Any external entity the parser meets, such as a DTD reference, resolves to empty
		// content, so parsing never loads it.
		xmlparser.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		xmlparser.parse(reader);
		Document document = xmlparser.getDocument();
		
		Node modelNode = document.getDocumentElement();
		NamedNodeMap attributes = modelNode.getAttributes();
		// getNamedItem returns null for an absent attribute, so numberOfTransactions,
		// numberOfItems, numberOfRules, minimumSupport and minimumConfidence are required and
		// their absence throws NullPointerException. maxNumberOfItemsPerTA and
		// avgNumberOfItemsPerTA are optional. parseInt rejects a value such as "12.0".
		String numTransactions = attributes.getNamedItem("numberOfTransactions").getNodeValue();
		m_arModel.setNumberOfTransactions(Integer.parseInt(numTransactions));
		Node maxItems = attributes.getNamedItem("maxNumberOfItemsPerTA");
		if (maxItems != null) {
			String maxNumberOfItems = maxItems.getNodeValue();
			m_arModel.setMaxNumberOfItemsPerTransaction(Integer.parseInt(maxNumberOfItems));
		}
		String numItems = attributes.getNamedItem("numberOfItems").getNodeValue();
		m_arModel.setNumberOfItems(Integer.parseInt(numItems));
		String numOfRules = attributes.getNamedItem("numberOfRules").getNodeValue();
		int numberOfRules = Integer.parseInt(numOfRules);
		m_arModel.setNumberOfRules(numberOfRules);
		Node avgItems = attributes.getNamedItem("avgNumberOfItemsPerTA");
		if (avgItems != null) {
			String averageNumberOfItems = avgItems.getNodeValue();
			Float number = new Float(averageNumberOfItems);
			m_arModel.setAverageNumberOfItemsPerTransaction(number.floatValue());
		}
		
		String minSupport = attributes.getNamedItem("minimumSupport").getNodeValue();
		Float mSupport = new Float(minSupport);
		float minimumSupport = mSupport.floatValue();
		String minConfidence = attributes.getNamedItem("minimumConfidence").getNodeValue();
		Float mConfidence = new Float(minConfidence);
		float minimumConfidence = mConfidence.floatValue();
		// m_dus is passed as it stands at this point; readMiningSchema later sets a new one on
		// m_mfs, built from m_lds after the items are read.
		m_mfs = new AssociationRulesFunctionSettings(minimumSupport, minimumConfidence, 
				numberOfRules, m_lds, m_dus);
		m_arModel.setMiningFunctionSettings(m_mfs);
		m_arModel.setMiningFunction(m_mfs.getMiningFunction());
		m_arModel.setMiningAlgorithm(MiningAlgorithm.aPrioriAssociationRules);
		
		// Get the Item information.
		readAssocItems(document);
		// Must follow readAssocItems, because the model reads its items from the table that call
		// has just filled.
		m_arModel.setItems(m_conn, m_ARitemTableName);
		
		// Get the mining schema
		readMiningSchema();
		
		// Get the item sets.
		readAssocItemSets(document);
		
		// Read the Rules from the file and write it to the model
		readAssocRules(document);
	}

	/**
	 * Inserts one row per Item element found anywhere in the document, then turns each distinct
	 * ATTRIBUTE_NAME into a categorical string attribute of m_lds. The id and value attributes are
	 * both required.
	 */
	public void readAssocItems(Document document) throws Exception {
		Element element;
		 NodeList items = document.getElementsByTagName("Item");
		 int nodeCount = items.getLength();
		 NamedNodeMap attributes;
		 PreparedStatement pstatement = null;
		 // Read the Items. Each item has the attributes "id" and "value"
		 String attrName, mappedValue;
		 String PreparedStatementString = null;
		 for (int i=0; i<nodeCount; i++) {
			element = (Element)items.item(i);
			attributes = element.getAttributes();
			if (attributes != null){
				int id = Integer.parseInt(attributes.getNamedItem("id").getNodeValue());
				 // Get the value of the item
				 String value = attributes.getNamedItem("value").getNodeValue();
				 mappedValue = null;
				 // The value splits at the first '|', e.g. "COLOR|red" gives name "COLOR" and
				 // mapped value "red". A value without '|' is the name alone, as for other models,
				 // and the mapped value stays null.
				 if (m_bOracleModel && value.indexOf('|') >= 0) { // Oracle model has value=name|value
					 attrName = value.substring(0, value.indexOf('|'));
					 mappedValue = value.substring(value.indexOf('|') + 1, value.length());
				 } else {
					 attrName = value;	// value is the name
				 }
				 // Positional insert: id, attribute name, a null VALUE, and the mapped value in
				 // the fourth column, which createARModelTables names DISPLAY_NAME. The last two
				 // columns get nulls.
				 PreparedStatementString = "INSERT INTO "+ m_ARitemTableName;
				 PreparedStatementString = PreparedStatementString +
						 " values(?, ?, null, ?, null, null)";
				 pstatement = m_conn.prepareStatement(PreparedStatementString);
				 pstatement.setInt(1, id);
				 pstatement.setString(2, attrName);
				 pstatement.setString(3, mappedValue);
				 pstatement.execute();
				 pstatement.close();
			}
		 }
		 
		 // Store the unique attribute names
		 Statement statement = m_conn.createStatement();
		 // Duplicates collapse here, so items "COLOR|red" and "COLOR|blue" yield the single
		 // attribute COLOR.
		 String sqlQuery  = "select distinct ATTRIBUTE_NAME from "+m_ARitemTableName;
		 ResultSet rs = statement.executeQuery(sqlQuery);
		AttributeType aType = AttributeType.categorical;
		DataType dataType = DataType.stringType;
		while(rs.next()) {
			attrName = rs.getString(1);
			MiningAttribute attribute = new MiningAttribute(attrName,dataType,aType,false,false);
			m_lds.addAttribute(attribute);
		}
		rs.close();
		statement.close();
	}
 
	  /**
	   * Reuses two prepared statements for the whole loop. Each Itemset gets one row, with SQL
	   * NULL for a missing support or numberOfItems. Each ItemRef below it gets one link row
	   * pairing the item set id with the referenced item id.
	   */
	  public void readAssocItemSets(Document document) throws Exception {
		 NodeList itemsets = document.getElementsByTagName("Itemset");
		 Element element;
		 NamedNodeMap attributes;
		 String PreparedStatementString = "INSERT INTO "+ m_ARitemSetTableName;
		 PreparedStatementString = PreparedStatementString + " values(?, ?, ?)";
		 PreparedStatement pstatement = m_conn.prepareStatement(PreparedStatementString);
		 PreparedStatementString = "INSERT INTO "+m_ARitemSetItemTableName;
		 PreparedStatementString = PreparedStatementString + " values(?, ?)";
		 PreparedStatement itemsetpstatement = m_conn.prepareStatement(PreparedStatementString);
		 // Read the Item sets, for each item set there are the following elements
		 // "id" "support" "numberOfItems" and Item Refs
		 int itemSetCount = itemsets.getLength();
		 for (int i=0; i<itemSetCount; i++) {
			element = (Element)itemsets.item(i);
			attributes = element.getAttributes();
			if (attributes != null){
				String idStr = attributes.getNamedItem("id").getNodeValue();
				Long id = new Long(idStr);
				pstatement.setLong(1, id);
				Node supportNode = attributes.getNamedItem("support");
				if (supportNode != null){
					String supportStr = supportNode.getNodeValue();
					pstatement.setDouble(2, (new Double(supportStr)));
				} else {
					pstatement.setNull(2, Types.NUMERIC);
				}
				Node numberOfItems = attributes.getNamedItem("numberOfItems");
				if (numberOfItems != null){
					String numberOfItemsStr = numberOfItems.getNodeValue();
					pstatement.setLong(3, (new Long(numberOfItemsStr)));
				} else {
					pstatement.setNull(3, Types.NUMERIC);
				}
				pstatement.execute();
				
				NodeList itemRefs = element.getElementsByTagName("ItemRef");
				int itemRefsCount = itemRefs.getLength();
				for (int j=0; j<itemRefsCount; j++) {
					// Reusing element for the ItemRef does not disturb the outer loop, which
					// reassigns it from itemsets at the start of each pass.
					element = (Element)itemRefs.item(j);
					String itemRefStr = element.getAttribute("itemRef");
					// A missing or non-numeric itemRef makes the Long constructor throw, and the
					// import stops with the rows inserted so far left in the tables.
					Long itemRefnum = new Long(itemRefStr);
					itemsetpstatement.setLong(1, id);
					itemsetpstatement.setLong(2, itemRefnum);
					itemsetpstatement.execute();
				}
			}
		 }	
	  }
	  
	  /**
	   * Inserts one row per AssociationRule, in document order, with the antecedent and consequent
	   * item set ids and the support and confidence. All four attributes are required.
	   */
	  public void readAssocRules(Document document) throws Exception {
		// Read the Rules from the file and write it to the model, for each rule the
		// attributes "antecedent" "consequent" "support" and "confidence" are stored
		 Element element;
		  NodeList rules = document.getElementsByTagName("AssociationRule");
		 int ruleCount = rules.getLength();
		 NamedNodeMap attributes;
		 PreparedStatement pstatement = null;
		 String value;
		 String PreparedStatementString = "INSERT INTO "+m_ARrulesTableName;
		 PreparedStatementString = PreparedStatementString + " values(?, ?, ?, ?, ?)";
		 pstatement = m_conn.prepareStatement(PreparedStatementString);
		 for (int i=0; i<ruleCount; i++) {
			 element = (Element)rules.item(i);
			 attributes = element.getAttributes();
			 if (attributes != null){
				 // RULE_ID is the 1-based position in the document rather than a value from the
				 // PMML, so the third AssociationRule gets RULE_ID 3.
				 pstatement.setInt(1, i + 1);		//id
				 value = attributes.getNamedItem("antecedent").getNodeValue();
				 long aID = (new Long(value)).longValue();
				 pstatement.setLong(2, aID);
				 value = attributes.getNamedItem("consequent").getNodeValue();
				 long cID = (new Long(value)).longValue();
				 pstatement.setLong(3, cID);
				 value = attributes.getNamedItem("support").getNodeValue();
				 Double doubleVal = new Double(value);
				 pstatement.setDouble(4, doubleVal.doubleValue());
				 value = attributes.getNamedItem("confidence").getNodeValue();
				 doubleVal = new Double(value);
				 pstatement.setDouble(5, doubleVal.doubleValue());
				 pstatement.execute();
			 }
		 }
	  }
	  /**
	   * Replaces m_dus with a specification that marks every attribute now in m_lds as active and
	   * unprepared, and attaches it to m_mfs. The catch rethrows the same exception unchanged.
	   */
	  public void readMiningSchema() throws Exception {
		try {
			// All attributes are active and unprepared
			m_dus = DataUsageSpecification.create(m_lds, AttributeUsage.active, DataPreparationStatus.unprepared);
			m_mfs.setDataUsageSpecification(m_dus);
			}
		catch (Exception e) {
			 throw e;
			}
	  }

	@Override
	public void storeMiningModel() throws SQLException, DMSTaskExecutionException {
		// Any failure while storing is rethrown as a DMSTaskExecutionException with message code
		// 50706; only the localized message of the cause is carried in its arguments.
		try {
			m_arModel.store(m_conn);
		}
		catch (Exception e) {
			Object[] args = { e.getLocalizedMessage() };
			  DMSTaskExecutionException dex = new DMSTaskExecutionException(Integer.parseInt("50706"), args);
			  throw dex;
		}
	}

	
	/**
	 * Creates the item, item set, item set link and rule tables in that order, committing after
	 * each. ATTRIBUTE_NAME and MAPPED_VALUE hold at most 30 characters, and DISPLAY_NAME at most
	 * 96.
	 */
	private void createARModelTables() throws SQLException {
		Statement stmt = m_conn.createStatement();
		String SQLQuery = "create table " + m_ARitemTableName ;
		SQLQuery = SQLQuery + " (ITEM_ID NUMBER(38), ATTRIBUTE_NAME VARCHAR2(30), VALUE NUMBER, "
			+ "DISPLAY_NAME VARCHAR2(96), MAPPED_VALUE VARCHAR2(30), WEIGHT NUMBER)";
		stmt.execute(SQLQuery);
		m_conn.commit();
		SQLQuery = "create table "+m_ARitemSetTableName;
		SQLQuery = SQLQuery + " (ITEMSET_ID NUMBER(38), SUPPORT NUMBER, NUMBER_OF_ITEMS NUMBER(38))";
		stmt.execute(SQLQuery);
		m_conn.commit();
		SQLQuery = "create table "+m_ARitemSetItemTableName;
		SQLQuery = SQLQuery + " (ITEMSET_ID NUMBER(38), ITEM_ID NUMBER(38))";
		stmt.execute(SQLQuery);
		m_conn.commit();
		SQLQuery = "create table "+m_ARrulesTableName;
		SQLQuery = SQLQuery + " (RULE_ID NUMBER(38), ANTECEDENT_ITEMSET_ID NUMBER(38), "
			+ "CONSEQUENT_ITEMSET_ID NUMBER(38), SUPPORT NUMBER, CONFIDENCE NUMBER)";
		stmt.execute(SQLQuery);
		m_conn.commit();
		stmt.close();
	}	  
}
