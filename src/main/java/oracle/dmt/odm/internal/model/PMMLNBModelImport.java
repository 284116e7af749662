package oracle.dmt.odm.internal.model;

import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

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
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.settings.algorithm.NaiveBayesSettings;
import oracle.dmt.odm.settings.function.ClassificationFunctionSettings;
import oracle.dmt.odm.settings.function.DataUsageEntry;
import oracle.dmt.odm.settings.function.DataUsageSpecification;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
    Class to manage PMML Naive Bayes model import operation translate into a native format.
*/
public class PMMLNBModelImport extends PMMLModelImport {
	ODMNaiveBayesModel m_nbModel;

	// Names of the priors and conditions tables of the model, and the name
	// of the target attribute.
	private String m_priorsTableName;
	private String m_conditionsTableName;
	private String m_consequentAttributeName;

	// Constructor.
	// Parameters:
	//  conn - JDBC connection to use to query mining model data.
	//  miningModel - A model to populate.
	//  inputMode - mining standard type of the input.
	//  taskId - PMML import task identifier.
	public PMMLNBModelImport(Connection conn, MiningModel miningModel, 
			MiningStandardType inputMode, int taskId) throws Exception {
		super(conn, miningModel, inputMode, taskId);

		// The import only works for Naive Bayes models. Any other MiningModel type throws
		// ClassCastException here.
		m_nbModel = (ODMNaiveBayesModel) m_miningModel;
		m_nbModel.setMiningFunctionSettings(m_mfs);
		
		// Create the table names.
		m_priorsTableName = DMSTask.getUniqueTmpTableName(taskId, "IP_");
		m_conditionsTableName = DMSTask.getUniqueTmpTableName(taskId, "ART_");

		// The model must know both table names before the tables are created and before it is
		// stored.
		m_nbModel.setConditionsTableName(m_conditionsTableName);
		m_nbModel.setPriorsTableName(m_priorsTableName);

		// Create priors and conditions tables for this model.
		createNBModelTables();
	
		// Starts with an empty specification that readDataDictionary fills. readMiningSchema
		// builds its usage entries from it, so the dictionary must be read first.
		m_lds = new LogicalDataSpecification();
		m_mfs = new ClassificationFunctionSettings(0.1f, m_lds, 
				                                   m_dus, m_mas);
		m_nbModel.setMiningFunctionSettings(m_mfs);
		m_nbModel.setMiningFunction(m_mfs.getMiningFunction());
		m_nbModel.setMiningAlgorithm(MiningAlgorithm.naiveBayes);

		m_nbModel.setMiningDataSchema("");
		m_nbModel.setMiningDataTable("");

		// The populate methods join against these bin tables by name, so the names must be set
		// before readMiningContents runs.
		m_nbModel.setBinNumericTableName(DMSTask.getUniqueTmpTableName(taskId, "DS_NM_AA"));
		m_nbModel.setBinCategoricalTableName(DMSTask.getUniqueTmpTableName(taskId, "DS_CT_AA"));	
	}

	// Reads DataDictionary element of a mining model.
	// Parameters:
	//  none
	public void readDataDictionary() throws Exception {
		try {
			// Get  DataDictionary XML reader.
			Reader xmlReader = getSegmentReader("/PMML/DataDictionary");
	
			// Create a DOM parser and parse the XML document.
			DOMParser parser = new DOMParser();
			parser.parse(xmlReader);
	
			// Traverse the DOM tree to build LDS.
			Document domDoc = parser.getDocument();
			NodeList nodeList = domDoc.getElementsByTagName("DataField");
			int listSize = nodeList.getLength();
			for (int i = 0; i < listSize; i++) {
				// Get attributes of each DataField element.
				Element dataField = (Element) nodeList.item(i);
				NamedNodeMap nodeMap = dataField.getAttributes();
	
				if (nodeMap != null) {
					// Get the name and store it.
					String attrName = nodeMap.getNamedItem("name").getNodeValue();
	
					// Get the operation type.
					String opType = nodeMap.getNamedItem("optype").getNodeValue();
					// Each recognised branch overwrites these defaults. Continuous fields become
					// numerical with intType. Ordinal or unrecognised optypes throw, so one such
					// field aborts the whole dictionary read.
					AttributeType attrType = AttributeType.categorical;
					DataType dataType = DataType.stringType;
	
					if (opType.equalsIgnoreCase("categorical")) {
						attrType = AttributeType.categorical;
						dataType = DataType.stringType;
					}
					else if (opType.equalsIgnoreCase("continuous")) {
						attrType = AttributeType.numerical;
						dataType = DataType.intType;
					}
					else if (opType.equalsIgnoreCase("ordinal")) {
						// Ordinal data is not handled.
				        throw new DMSTaskExecutionException(Integer.parseInt("50703"));
					}
					else {
						// Signal an exception for unknown opType value.
						Object args[] = { opType };
				        throw new DMSTaskExecutionException(Integer.parseInt("50704"), args);					
					}

					MiningAttribute miningAttr =
						new MiningAttribute(attrName, dataType, attrType, false, false);
					m_lds.addAttribute(miningAttr);
				}
			}

			// Close the reader.
			xmlReader.close();			
		}
		catch (Exception e) {
			throw e;
		}
	}
		
    // Reads a NaiveBayesModel specific information. 
	// Parameters:
	//  none
	public void readMiningModel() throws Exception {
		// Get Naive Bayes Model XML reader.
		Reader xmlReader = getSegmentReader("/PMML/NaiveBayesModel");
		
		// Create a DOM parser and parse the XML document.
		DOMParser parser = new DOMParser();
		parser.parse(xmlReader);

		// Traverse the DOM tree to retrieve Naive Bayes attributes.
		Document domDoc = parser.getDocument();

		Element regElement = domDoc.getDocumentElement();
		NamedNodeMap nodeMap = regElement.getAttributes();
		
		// Get the threshold value.
		String value = nodeMap.getNamedItem("threshold").getNodeValue();
		Float threshValue = new Float(value);
		
		// Create mining algorithm settings.
		// The threshold value is not used; both settings are set to 0.5.
		m_mas = new NaiveBayesSettings(0.5f, 0.5f);
		
        readMiningSchema();
        readMiningContents();
	}

	// Reads NaiveBayesModel contents.
	public void readMiningContents() throws Exception {
		// BayesOutput must be read first. It sets m_consequentAttributeName, which every rule row
		// written by readBayesInputs uses as its consequent attribute name.
		readBayesOutput();
		readBayesInputs();
	}
	
    // Reads a BayesInputs element of a mining model.
	// Parameters:
	//  none
	public void readBayesInputs() throws Exception {
		try {
			// Create a temporary table for storing rules that need to be adjusted for
			// log conditional probabilities.
			String rulesTable = DMSTask.getUniqueTmpTableName(m_taskId, 999, "MI_");
			// This table holds the values as text. It is replaced by the numeric conditions table
			// and dropped in populateNBRulesTable.
			createIntermediateNBRulesTable(rulesTable);
			
			// Get  BayesInputs XML reader.
			Reader xmlReader = getSegmentReader("/PMML/NaiveBayesModel/BayesInputs");

			// Parse readers into W3C DOM.
			DOMParser parser = new DOMParser();
			parser.parse(xmlReader);
			Document domDoc = parser.getDocument();
			
			// Close the reader.
			xmlReader.close();		
		
			// Traverse the DOM tree to build the intermediate rules table.
			NodeList nodeList  = domDoc.getElementsByTagName("BayesInput");
			// The document's own root counts as a match when it is a BayesOutput element, since
			// getElementsByTagName searches the whole tree.
			int listSize = nodeList.getLength();

			// A segment without any BayesInput is rejected. Each level below likewise needs at
			// least one PairCounts and one TargetValueCount.
			if (listSize == 0) {
				// Data is missing from the model, signal an error.
				Object args[] = { "BayesInput" };
				throw new DMSTaskExecutionException(Integer.parseInt("50701"), args);
			}

			for (int i = 0; i < listSize; i++) {
				// AttributeName field for the record.
				String sAttributeName = null;
				
				// Value field for the record.
				String sValue = null;
				
				// Count for the conditional probability record.
				int count = 0;
				
				// Get attributes of the BayesInput node.
				Element element = (Element) nodeList.item(i);
				NamedNodeMap nodeMap = element.getAttributes(); 

				if (nodeMap != null) {
					// Get the fieldName.
					sAttributeName = nodeMap.getNamedItem("fieldName").getNodeValue();
				}
				else {
					// Signal an error that required node is missing.
					Object args[] = { "BayesInput-fieldName" };
					throw new DMSTaskExecutionException(Integer.parseInt("50701"), args);
				}

				// Process 'PairCounts' node.
				NodeList nodeList2  = element.getElementsByTagName("PairCounts");
				int listSize2 = nodeList2.getLength();
				if (listSize2 == 0) {
					// Data is missing from the model, signal an error.
					Object args[] = { "BayesInput-PairCounts" };
					throw new DMSTaskExecutionException(Integer.parseInt("50701"), args);
				}

				// Each PairCounts value crossed with each of its TargetValueCount children gives
				// one row. For example, fieldName "age", value "30" and target value "yes" with
				// count 12 store antecedent age/30, consequent target/yes, count 12.
				for (int j = 0; j < listSize2; j++) {
					// Get attributes of the PairCounts node.
					Element element2 = (Element) nodeList2.item(j);
					NamedNodeMap nodeMap2 = element2.getAttributes(); 
					
					// Value field for the record.
					sValue = null;

					if (nodeMap2 != null) {
						// Get the value element of the PairCounts node.
						sValue = nodeMap2.getNamedItem("value").getNodeValue();
					}
					else
						continue;
		
					// Process 'TargetValueCount' nodes.
					NodeList nodeList3  = element2.getElementsByTagName("TargetValueCount");
					int listSize3 = nodeList3.getLength();
					if (listSize3 == 0) {
						// Data is missing from the model, signal an error.
						Object args[] = { "BayesInput-TargetValueCounts" };
						throw new DMSTaskExecutionException(Integer.parseInt("50701"), args);
					}

					int buffSize = 1;
					for (int k = 0; k < listSize3; k++) {
						// Get attributes of each TargetValueCount node.
						Element element3 = (Element) nodeList3.item(k);
						NamedNodeMap nodeMap3 = element3.getAttributes(); 

						if (nodeMap3 != null) {
							// Value field for the record.
							String sAttrValue = nodeMap3.getNamedItem("value").getNodeValue();							
							// Count for specific attribute/value pair.
							count = Integer.parseInt(nodeMap3.getNamedItem("count").getNodeValue());
							
							// Populate the rules table with attribute/value pair.
							populateIntermediateNBRulesTable(rulesTable, sAttributeName, sValue, 
									m_consequentAttributeName, sAttrValue, 0.0f, 0, count);
							
							// Commit in batches of 10.
							if (buffSize++ == 10) {
								// buffSize starts at 1 and is compared before it is incremented,
								// so this commit runs after every 10th insert. With 25 target
								// counts under one PairCounts it runs after rows 10 and 20, and
								// the commit after the loops picks up the last 5. The counter
								// restarts for each PairCounts element.
								m_conn.commit();
								buffSize = 1;
							}						
						}
						else {
							// Signal an error that required attribute is missing.
							Object args[] = { "BayesInput-TargetValueCount" };
							throw new DMSTaskExecutionException(Integer.parseInt("50701"), args);
						}
					}
				}
			}
			
			// Commit buffered inserts.
			m_conn.commit();
			
			// Adjust conditional probabilities for each attribute/value pair to make 
			// transition to native model easier.
			populateNBRulesTable(rulesTable);
		}
		catch (Exception e) {
			throw e;
		}			
	}	
	
    // Reads a BayesOutput element of a mining model.
	// Parameters:
	//  none
	public void readBayesOutput() throws Exception {
		try {
			// Create a temporary table for storing prior probabilities. 
			String priorsTable = DMSTask.getUniqueTmpTableName(m_taskId, 990, "MI_");
			// Holds priors as text until populateNBPriorsTable maps them into the numeric priors
			// table and drops this one.
			createIntermediateNBPriorsTable(priorsTable);

			// Get  BayesOutput XML reader.
			Reader xmlReader = getSegmentReader("/PMML/NaiveBayesModel/BayesOutput");

			// Parse readers into W3C DOM.
			DOMParser parser = new DOMParser();
			parser.parse(xmlReader);
			Document domDoc = parser.getDocument();

			// Close the reader.
			xmlReader.close();		

			// Traverse the DOM tree to build the priors.
			NodeList nodeList  = domDoc.getElementsByTagName("BayesOutput");
			int listSize = nodeList.getLength();

			if (listSize == 0) {
				// Data is missing from the model, signal an error.
				Object args[] = { "BayesOutput" };
				throw new DMSTaskExecutionException(Integer.parseInt("50701"), args);
			}

			// Every matching BayesOutput overwrites m_consequentAttributeName. With several
			// matches, the last fieldName is the one readBayesInputs uses.
			for (int i = 0; i < listSize; i++) {
				// Value filed for a particular record.
				String value = null;
				
				// Count for a particular attribute/value pair.
				int count = 0;
				
				// Get attributes of the BayesOutput node.
				Element element = (Element) nodeList.item(i);
				NamedNodeMap nodeMap = element.getAttributes(); 

				if (nodeMap != null) {
					// Get the fieldName and store it.
					m_consequentAttributeName = nodeMap.getNamedItem("fieldName").getNodeValue();		
				}
				else {
					// Signal an error that required attribute is missing.
					Object args[] = { "BayesOutput-fieldName" };
					throw new DMSTaskExecutionException(Integer.parseInt("50701"), args);
				}

				// Process 'TargetValueCount' node.
				NodeList nodeList2  = element.getElementsByTagName("TargetValueCount");
				int listSize2 = nodeList2.getLength();
				if (listSize2 == 0) {
					// Data is missing from the model, signal an error.
					Object args[] = { "BayesOutput-TargetValueCounts" };
					throw new DMSTaskExecutionException(Integer.parseInt("50701"), args);
				}
				// The model has as many target values, and priors, as the target has counts.
				m_nbModel.setTargetValueCount(listSize2);
				m_nbModel.setNumberOfPriors(listSize2);

				int buffSize = 1;
				for (int j = 0; j < listSize2; j++) {
					// Get attributes of the TargetValueCount node.
					Element element2 = (Element) nodeList2.item(j);
					NamedNodeMap nodeMap2 = element2.getAttributes(); 

					if (nodeMap2 != null) {
						// Get the attribute value.
						value = nodeMap2.getNamedItem("value").getNodeValue();
						// Get the count for this value.
						count = Integer.parseInt(nodeMap2.getNamedItem("count").getNodeValue());
					}
					else {
						// Signal an error that required attribute is missing.
						Object args[] = { "BayesOutput-TargetValueCount" };
						throw new DMSTaskExecutionException(Integer.parseInt("50701"), args);
					}

					// Insert priors information into intermediate table.
					populateIntermediateNBPriorsTable(priorsTable, m_consequentAttributeName, 
							           value, 0.0f, count);
		
					// Commit in batches of 10.
					if (buffSize++ == 10) {
						// Same batching as for the rules: a commit after every 10th prior, with
						// the counter restarting for each BayesOutput element and the final commit
						// below taking the remainder.
						m_conn.commit();
						buffSize = 1;
					}						
				}
			}

			// Commit buffered inserts.
			m_conn.commit();
			
			// Convert probability for each attribute/value pair to make transition to 
			// native model easier.
			populateNBPriorsTable(priorsTable);
		}
		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Names are limited to 30 characters and values to 64 here, so a longer PMML name or value
	 * fails at insert time, even though the final tables accept 64-character names.
	 */
	public void createIntermediateNBRulesTable(String tableName) throws Exception {
		// Create the SQL statement string.
		StringBuffer sb = new StringBuffer("CREATE TABLE ")
                .append(tableName)
                .append(" (")
                .append("antecedent_attribute_name   VARCHAR2(30),")
                .append("antecedent_value            VARCHAR2(64),")
                .append("consequent_attribute_name   VARCHAR2(30),")
                .append("consequent_value            VARCHAR2(64),")
                .append("log_conditional_probability NUMBER,")
                .append("log_consequent_count        NUMBER,")
                .append("count                       NUMBER)");
				
		String sql = sb.toString();
		PreparedStatement pstmt = m_conn.prepareStatement(sql);
		pstmt.execute();
		pstmt.close();
	}
	
	public void createIntermediateNBPriorsTable(String tableName) throws Exception {
		// Create the SQL statement string.
		StringBuffer sb = new StringBuffer("CREATE TABLE ")
                .append(tableName)
                .append(" (")
                .append("attribute_name VARCHAR2(30),")
                .append("value          VARCHAR2(64),")
                .append("log_prior      NUMBER,")
                .append("count          NUMBER)");

		String sql = sb.toString();
		PreparedStatement pstmt = m_conn.prepareStatement(sql);
		pstmt.execute();
		pstmt.close();
	}
	
	/**
	 * A new statement is prepared and closed for every row. Callers here pass zero for the
	 * probability and the consequent count. populateNBRulesTable recomputes the probability from
	 * count and writes NULL for the consequent count, so only count carries through.
	 */
	public void populateIntermediateNBRulesTable(String tableName, String antecedentAttrName,
			                                     String antecedentAttrValue, String consequentAttrName, 
			                                     String consequentAttrValue, float conditionalProbability,
			                                     int consequentCount, int count) throws Exception {
		// Create the SQL statement string.
		StringBuffer sb = new StringBuffer("INSERT INTO ")
	            .append(tableName)
	            .append(" (")
	            .append("antecedent_attribute_name,")
	            .append("antecedent_value,")
	            .append("consequent_attribute_name,")
	            .append("consequent_value,")
	            .append("log_conditional_probability,")
	            .append("log_consequent_count,")
	            .append("count) ")
	            .append("VALUES (?, ?, ?, ?, ?, ?, ?)");

		// Populate the statement.	            
		String sql = sb.toString();
		PreparedStatement pstmt = m_conn.prepareStatement(sql);
		int index = 1;
		pstmt.setString(index++, antecedentAttrName);
		pstmt.setString(index++, antecedentAttrValue);
		pstmt.setString(index++, consequentAttrName);
		pstmt.setString(index++, consequentAttrValue);
		pstmt.setFloat(index++, conditionalProbability);
		pstmt.setInt(index++, consequentCount);
		pstmt.setInt(index++, count);

		// Execute the statement.
		pstmt.execute();
		pstmt.close();
	}
	
	/**
	 * Callers pass 0.0f as the log prior. populateNBPriorsTable recomputes it from the counts, so
	 * only count carries through.
	 */
	public void populateIntermediateNBPriorsTable(String tableName, String attributeName, 
			                                      String value, float logPrior, int count) throws Exception {
		// Create the SQL statement string.
		StringBuffer sb = new StringBuffer("INSERT INTO ")
	            .append(tableName)
	            .append(" (")
	            .append("attribute_name,")
	            .append("value,")
	            .append("log_prior,")
	            .append("count) ")
	            .append("VALUES (?, ?, ?, ?)");

		// Populate the statement.	            
		String sql = sb.toString();
		PreparedStatement pstmt = m_conn.prepareStatement(sql);
		int index = 1;
		pstmt.setString(index++, attributeName);
		pstmt.setString(index++, value);
		pstmt.setFloat(index++, logPrior);
		pstmt.setInt(index++, count);

		// Execute the statement.
		pstmt.execute();
		pstmt.close();
	}
	
	/**
	 * Copies the intermediate rules into the conditions table and maps text values to numbers.
	 * Each antecedent and consequent value is outer-joined on column name and display name against
	 * the categorical bins (group_id) and the numeric bins (bin_id, renamed group_id). A matched
	 * value is replaced by its id. An unmatched value is kept and passed to TO_NUMBER, so it must
	 * already be numeric text or the insert fails. If one column lists a display name in both bin
	 * tables, or under two ids, it matches twice and the row is duplicated, which also inflates
	 * the sums. The log probability is LN(count / sum of count over the same antecedent attribute
	 * and consequent value), minus the fixed constant, which means plus 13.8155105579. Example:
	 * counts 30 and 10 for one attribute and consequent value give LN(0.75) ≈ -0.2877 and LN(0.25)
	 * ≈ -1.3863 before the offset. A zero count makes LN fail, so every count must be positive.
	 */
	public void populateNBRulesTable(String tableName) throws Exception {
		// Create the statement.
		StringBuffer sb = new StringBuffer("INSERT INTO ")
	            .append(m_conditionsTableName)
	            .append(" (")
	            .append("antecedent_attribute_name,")
	            .append("antecedent_value,")
	            .append("consequent_attribute_name,")
	            .append("consequent_value,")
	            .append("log_conditional_probability,")
	            .append("log_consequent_count,")
	            .append("count) ")
	            .append("SELECT antecedent_attribute_name,")
	            .append("antecedent_value,")
	            .append("consequent_attribute_name,")
	            .append("consequent_value,")
                .append("(LN(count/(SUM(count) ")
                .append("OVER (PARTITION BY antecedent_attribute_name, consequent_value))) ")
                .append("- (-13.8155105579)),")
                .append("NULL,")
                .append("count ")
                .append("FROM (SELECT A.antecedent_attribute_name,")
                .append("A.antecedent_value,")
                .append("A.consequent_attribute_name,")
                .append("TO_NUMBER(NVL(TO_CHAR(B.group_id),A.consequent_value)) ")
                .append("consequent_value,")
                .append("A.count ")
                .append("FROM (SELECT C.antecedent_attribute_name ")
                .append("antecedent_attribute_name,")
                .append("TO_NUMBER(")
                .append("NVL(TO_CHAR(D.group_id),C.antecedent_value)) ")
                .append("antecedent_value,")
                .append("C.consequent_attribute_name ")
                .append("consequent_attribute_name,")
                .append("C.consequent_value consequent_value,")
                .append("C.count ")
                .append("FROM ")
                .append(tableName)
                .append(" C,")
                .append("(SELECT DISTINCT column_name,")
                .append("group_id,")
                .append("display_name ")
                .append("FROM ")
                .append(m_nbModel.getBinCategoricalTableName())
                .append(" UNION ALL ")
                .append("SELECT DISTINCT column_name,")
                .append("bin_id group_id,")
                .append("display_name ")
                .append("FROM ")
                .append(m_nbModel.getBinNumericTableName())
                .append(") D ")
                .append("WHERE C.antecedent_attribute_name = D.column_name (+) AND ")
                .append("C.antecedent_value = D.display_name (+)")
                .append(") A,")
                .append("(SELECT DISTINCT column_name,")
                .append("group_id,")
                .append("display_name ")
                .append("FROM ")
                .append(m_nbModel.getBinCategoricalTableName())
                .append(" UNION ALL ")
                .append("SELECT DISTINCT column_name,")
                .append("bin_id group_id,")
                .append("display_name ")
                .append("FROM ")
                .append(m_nbModel.getBinNumericTableName())
                .append(") B ")
                .append("WHERE A.consequent_attribute_name = B.column_name (+) AND ")
                .append("A.consequent_value = B.display_name (+))");

		// Prepare and execute the statement.
		String sql = sb.toString();
		PreparedStatement pstmt = m_conn.prepareStatement(sql);
		m_nbModel.setNumberOfConditions(pstmt.executeUpdate());
		pstmt.close();
		
		m_conn.commit();
			
		// The intermediate table is dropped only after the insert has been committed. If the
		// insert throws, the table stays in place.
		dropTable(tableName);
	}
	
	/**
	 * Copies the intermediate priors into the priors table, mapping each value to its bin id
	 * through the same outer join used for the rules. An unmatched value goes through TO_NUMBER
	 * and must be numeric text. The log prior is LN(count / sum of all counts): counts 60 and 40
	 * give LN(0.6) ≈ -0.5108 and LN(0.4) ≈ -0.9163. A zero count fails LN, and if every count is
	 * zero the division fails.
	 */
	public void populateNBPriorsTable(String tableName) throws Exception {
		StringBuffer sb = new StringBuffer("INSERT INTO ")
	           .append(m_priorsTableName)
	           .append(" (attribute_name,value,log_prior,count) ")
	           .append("SELECT attribute_name,")
	           .append("value,")
	           .append("LN(count/(SUM(count) OVER ())),")
	           .append("count ")
	           .append("FROM (SELECT A.attribute_name,")
	           .append("TO_NUMBER(NVL(TO_CHAR(B.group_id),A.value)) value,")
	           .append("A.count ")
	           .append("FROM ")
	           .append(tableName)
	           .append(" A,")
	           .append("(SELECT DISTINCT column_name,")
	           .append("group_id,")
	           .append("display_name ")
	           .append("FROM ")
	           .append(m_nbModel.getBinCategoricalTableName())
	           .append(" UNION ALL ")
	           .append("SELECT DISTINCT column_name,")
	           .append("bin_id group_id,")
	           .append("display_name ")
	           .append("FROM ")
	           .append(m_nbModel.getBinNumericTableName())
	           .append(") B ")
	           .append("WHERE A.attribute_name = B.column_name (+) AND ")
	           .append("A.value = B.display_name (+))");

		// Prepare and execute the statement.
		String sql = sb.toString();
		PreparedStatement pstmt = m_conn.prepareStatement(sql);
		pstmt.execute();
		pstmt.close();
		
		m_conn.commit();
		
		dropTable(tableName);
	}
	
	// Reads a MiningSchema element of a mining model.
	// Parameters:
	//  none
	public void readMiningSchema() throws Exception {
		try {
			// Get MiningSchema XML reader.
			Reader xmlReader = getSegmentReader("/PMML/NaiveBayesModel/MiningSchema");
	
			// Create empty data usage specifications.
			m_dus = DataUsageSpecification.create(m_lds, AttributeUsage.active,
					                              DataPreparationStatus.unprepared);
	
			// m_dus was built from m_lds above. Without a prior readDataDictionary it has no
			// entries, and every MiningField is silently ignored.
			DOMParser parser = new DOMParser();
			parser.parse(xmlReader);
	
			// Traverse the DOM tree to build data usage specifications.
			Document domDoc = parser.getDocument();
			NodeList nodeList = domDoc.getElementsByTagName("MiningField");
			int listSize = nodeList.getLength();
			for (int i = 0; i < listSize; i++) {
				// Get attributes of each MiningField element.
				Element element = (Element) nodeList.item(i);
				NamedNodeMap nodeMap = element.getAttributes();
	
				if (nodeMap != null) {
					// Get the name and store it.
					String attrName = nodeMap.getNamedItem("name").getNodeValue();
	
					// Get the usageType.
					String usage = null;
	
					// usageType is optional. When it is absent, or the field is not in the data
					// specification, the entry is left unchanged.
					Node nodeItem = nodeMap.getNamedItem("usageType");
	
					if (nodeItem != null) {
						usage = nodeItem.getNodeValue();
					}
	
					// Get the DataUsageEntry associated with the mining field.
	                DataUsageEntry entry = m_dus.getDataUsageEntry(attrName);
	
					if ((entry != null) && (usage != null)) {
						if (usage.equalsIgnoreCase("active"))
							entry.setUsage(AttributeUsage.active);
						else if (usage.equalsIgnoreCase("predicted")) {
							entry.setUsage(AttributeUsage.target);
						}
						else if (usage.equalsIgnoreCase("supplementary"))
							entry.setUsage(AttributeUsage.supplementary);
						else {
							// Signal an error about unknown attribute usage type.
							Object args[] = {usage};
							throw new DMSTaskExecutionException(Integer.parseInt("50705"), args);														
						}
					}
				}
			}
	
			// Wrap up DataUsageSpecifications in MFS.
			m_mfs.setDataUsageSpecification(m_dus);
	
			// Close the reader.
			xmlReader.close();
		}
		catch (Exception e) {
			throw e;
		}
	}
	
	// Stores the mining model into database.
	public void storeMiningModel() throws SQLException, DMSTaskExecutionException {
		try {
			// Any failure while storing, including runtime exceptions, surfaces as a single
			// DMSTaskExecutionException carrying the original localized message.
			m_nbModel.store(m_conn);
		}
		catch (Exception e) {
			// Signal an error about failure to store the model.
			Object args[] = { e.getLocalizedMessage() };
	        throw new DMSTaskExecutionException(Integer.parseInt("50706"), args);				
		}
	}
	
	// Create NB Model tables.
	private void createNBModelTables()
	        throws SQLException {
	    
	    // The final tables store values as NUMBER. This is why both populate methods map every
	    // value to a number before inserting.
	    Statement stmt = m_conn.createStatement();
	    
	    // Create associated rules table.
	    StringBuffer sb = new StringBuffer("create table ").append(m_conditionsTableName);
	    String sqlString = sb.toString();
	    sb = new StringBuffer(sqlString).append(" (")
	                                    .append("ANTECEDENT_ATTRIBUTE_NAME VARCHAR2(64),")
	                                    .append("   ANTECEDENT_VALUE NUMBER,")
	                                    .append("   CONSEQUENT_ATTRIBUTE_NAME VARCHAR2(64),")
	                                    .append("   CONSEQUENT_VALUE NUMBER,")
	                                    .append("   LOG_CONDITIONAL_PROBABILITY NUMBER,")
	                                    .append("   LOG_CONSEQUENT_COUNT NUMBER,")
	                                    .append("   COUNT NUMBER)");
	    sqlString = sb.toString();

	    stmt.execute(sqlString);
	    m_conn.commit();
	    
	    // Create priors table.
	    sb = new StringBuffer("create table ").append(m_priorsTableName);
	    sqlString = sb.toString();
	    sb = new StringBuffer(sqlString).append(" (")
	                                    .append("ATTRIBUTE_NAME VARCHAR2(64),")
	                                    .append("   VALUE NUMBER,")
	                                    .append("   LOG_PRIOR NUMBER,")
	                                    .append("   COUNT NUMBER)");
	    sqlString = sb.toString();
	    
	    stmt.execute(sqlString);
	    m_conn.commit();
	   
	    stmt.close();
	}	
}
