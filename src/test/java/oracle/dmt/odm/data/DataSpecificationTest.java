/*
 * Checks how a logical data specification is derived from a table, with its mining attributes
 * counted and typed from the columns. It is built either from an open connection or from a URL
 * with credentials. It also covers the error codes when a column type or the table itself is
 * refused, and transactional specifications whose column definitions are validated before use.
 * Each test creates its own tables through the connection the base class logs in once per class.
 */
package oracle.dmt.odm.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.OdmTestCase;

import org.junit.Test;

public class DataSpecificationTest extends OdmTestCase {

  @Test
  public void describeATable() throws Exception {
    // The customers table has six columns, so both specifications below are expected to report six
    // attributes.
    customers("DS_CUSTOMERS");
    NonTransactionalDataSpecification pds =
        new NonTransactionalDataSpecification(new LocationAccessData("DS_CUSTOMERS", USER));
    LogicalDataSpecification byConnection = LogicalDataSpecification.create(s_conn, pds);
    // The same physical specification read a second way, through a session opened from URL, user
    // and password, so the two paths can be compared column for column.
    LogicalDataSpecification byUrl = LogicalDataSpecification.create(URL, USER,
        oracle.dmt.odm.DataMiningServerTest.PASSWORD, "DS_CUSTOMERS", null, pds);
    assertEquals(6, byConnection.getMiningAttributesCount());
    assertEquals(6, byUrl.getMiningAttributesCount());
    // BUYER is a VARCHAR2 column and is expected as a string-typed categorical attribute.
    MiningAttribute buyer = byUrl.getMiningAttribute("BUYER");
    assertEquals(DataType.stringType, buyer.getDataType());
    assertEquals(AttributeType.categorical, buyer.getAttributeType());
  }

  @Test
  public void attributeTypesFollowTheColumnTypes() throws Exception {
    sql("CREATE TABLE DS_TYPES (N NUMBER, P NUMBER(5), S NUMBER(5,2), F FLOAT, C CHAR(1), V VARCHAR2(20))");
    LogicalDataSpecification lds = LogicalDataSpecification.create(s_conn,
        new NonTransactionalDataSpecification(new LocationAccessData("DS_TYPES", USER)));
    // Each row is column, expected data type, expected attribute type: NUMBER with no precision,
    // NUMBER with a scale and FLOAT map to float, NUMBER(5) maps to int, and both character types
    // are categorical.
    String[][] expected = {{"N", "float", "numerical"}, {"P", "int", "numerical"},
        {"S", "float", "numerical"}, {"F", "float", "numerical"}, {"C", "char", "categorical"},
        {"V", "string", "categorical"}};
    for (String[] e : expected) {
      MiningAttribute attr = lds.getMiningAttribute(e[0]);
      assertEquals(e[0], e[1], attr.getDataType().getEnum());
      assertEquals(e[0], e[2], attr.getAttributeType().getEnum());
    }
    // The column is named here in lower case yet P is changed, so the name match is expected to
    // ignore case.
    lds.adjustNonStringAttributesType(new String[] {"p"}, AttributeType.categorical);
    assertEquals(AttributeType.categorical, lds.getMiningAttribute("P").getAttributeType());
  }

  @Test
  public void unsupportedColumnsAndMissingTablesAreRefused() throws Exception {
    sql("CREATE TABLE DS_DATES (D DATE)");
    // A DATE column is expected to be refused with 41111 and an absent table with 41024.
    assertCreateFails("DS_DATES", 41111);
    assertCreateFails("DS_NO_SUCH_TABLE", 41024);
  }

  /**
   * Fails if creation succeeds; otherwise compares the ODMException's code, with the table name as
   * the assertion message.
   */
  private static void assertCreateFails(String table, int code) throws Exception {
    try {
      LogicalDataSpecification.create(s_conn,
          new NonTransactionalDataSpecification(new LocationAccessData(table, USER)));
      fail(table);
    }
    catch (ODMException e) {
      assertEquals(table, code, e.getErrorCode());
    }
  }

  @Test
  public void transactionalData() throws Exception {
    // Three columns and two rows sharing one transaction id, yet the specification is expected to
    // count two attributes.
    sql("CREATE TABLE DS_BASKETS (TID NUMBER(6), ITEM VARCHAR2(20), QTY NUMBER(3))",
        "INSERT INTO DS_BASKETS VALUES (1, 'bread', 1)", "INSERT INTO DS_BASKETS VALUES (1, 'milk', 2)");
    TransactionalDataSpecification pds = new TransactionalDataSpecification("TID", "ITEM", "QTY",
        new LocationAccessData("DS_BASKETS", USER));
    pds.validate();
    LogicalDataSpecification lds = LogicalDataSpecification.create(s_conn, pds);
    assertEquals(2, lds.getMiningAttributesCount());
  }

  @Test
  public void transactionalColumnsMustHaveTheirTypes() throws Exception {
    // Built without any location; changing the value attribute to string type is expected to make
    // validate throw with code 41102.
    TransactionalDataSpecification pds = new TransactionalDataSpecification("TID", "ITEM", "QTY");
    pds.getValueAttribute().setDataType(DataType.stringType);
    try {
      pds.validate();
      fail();
    }
    catch (MiningObjectException e) {
      assertEquals(41102, e.getErrorCode());
    }
  }
}
