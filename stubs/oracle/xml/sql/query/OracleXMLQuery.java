package oracle.xml.sql.query;

import java.io.Reader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import oracle.xml.sql.OracleXMLSQLNoRowsException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Stand-in for the XML SQL utility's query class: turns the rows of a query's result set into
 * ROWSET/ROW XML. A column whose label starts with '@' becomes an attribute of the row element
 * (named by the rest of the label), any other column a child element named by its label, and a
 * column whose value is itself a result set (a CURSOR(...) column) an element named by its label
 * that holds that result set's rows, each named by the label followed by "_ROW". Null values are
 * left out. Each getXMLString call goes on with the next rows of the result set, at most
 * setMaxRows of them.
 */
public class OracleXMLQuery {

  /** The rows to turn into XML; they stay the caller's to close. */
  private final ResultSet m_resultSet;

  private String m_rowsetTag = "ROWSET";

  private String m_rowTag = "ROW";

  /** The attribute that numbers the rows; null or empty for none. */
  private String m_rowIdAttrName = "num";

  /** Rows per getXMLString call; 0 or less for all the remaining rows. */
  private int m_maxRows = 0;

  private boolean m_raiseNoRowsException = false;

  /** The stylesheet applied to each rowset, or null. */
  private Templates m_xslt;

  /** The rows taken so far. */
  private int m_rowCount = 0;

  /** Whether the result set has no more rows. */
  private boolean m_exhausted = false;

  /**
   * @param conn the connection the rows come from
   * @param rset the rows
   */
  public OracleXMLQuery(Connection conn, ResultSet rset) {
    m_resultSet = rset;
  }

  /**
   * @param tag the name of the element that encloses the rows (default ROWSET)
   */
  public void setRowsetTag(String tag) {
    m_rowsetTag = tag;
  }

  /**
   * @param tag the name of the element of each row (default ROW)
   */
  public void setRowTag(String tag) {
    m_rowTag = tag;
  }

  /**
   * @param attrName the attribute that numbers each row element (default num); null or empty
   *        leaves the rows unnumbered
   */
  public void setRowIdAttrName(String attrName) {
    m_rowIdAttrName = attrName;
  }

  /**
   * @param rows the most rows one getXMLString call takes; 0 or less for all of them
   */
  public void setMaxRows(int rows) {
    m_maxRows = rows;
  }

  /**
   * @param flag whether getXMLString throws OracleXMLSQLNoRowsException when no rows are left,
   *        rather than giving an empty rowset
   */
  public void setRaiseNoRowsException(boolean flag) {
    m_raiseNoRowsException = flag;
  }

  /**
   * Sets the stylesheet that turns each rowset into the text that getXMLString gives.
   *
   * @param stylesheet the XSLT text
   * @param ref the base URI of the stylesheet's references, or null
   * @throws TransformerConfigurationException the stylesheet does not compile
   */
  public void setXSLT(Reader stylesheet, String ref) throws TransformerConfigurationException {
    StreamSource source = new StreamSource(stylesheet);
    if (ref != null)
      source.setSystemId(ref);
    m_xslt = TransformerFactory.newInstance().newTemplates(source);
  }

  /**
   * Takes the next rows of the result set (at most the maximum set) as an XML document, or the
   * stylesheet's output for it.
   *
   * @return the XML text
   * @throws OracleXMLSQLNoRowsException no rows were left, and setRaiseNoRowsException(true)
   * @throws SQLException the rows could not be read
   * @throws TransformerException the stylesheet failed
   * @throws ParserConfigurationException no DOM document could be made
   */
  public String getXMLString() throws SQLException, TransformerException,
      ParserConfigurationException {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Element rowset = doc.createElement(m_rowsetTag);
    doc.appendChild(rowset);

    int rows = 0;
    while ((m_maxRows <= 0 || rows < m_maxRows) && !m_exhausted) {
      if (!m_resultSet.next()) {
        m_exhausted = true;
        break;
      }
      rows++;
      m_rowCount++;
      rowset.appendChild(makeRow(doc, m_resultSet, m_rowTag, m_rowCount));
    }

    if (rows == 0 && m_raiseNoRowsException)
      throw new OracleXMLSQLNoRowsException("no rows left to turn into XML");

    if (m_xslt != null) {
      StringWriter out = new StringWriter();
      m_xslt.newTransformer().transform(new DOMSource(doc), new StreamResult(out));
      return out.toString();
    }

    StringBuffer out = new StringBuffer("<?xml version = '1.0'?>\n");
    write(out, rowset, "");
    return out.toString();
  }

  /**
   * Ends the query. The result set stays open; it is the caller's.
   */
  public void close() {
    m_exhausted = true;
    m_xslt = null;
  }

  /**
   * Makes the element of the current row of a result set; nested result sets are read to their
   * end and closed.
   */
  private Element makeRow(Document doc, ResultSet rs, String tag, int rowNumber)
      throws SQLException {
    Element row = doc.createElement(tag);
    if (m_rowIdAttrName != null && m_rowIdAttrName.length() > 0)
      row.setAttribute(m_rowIdAttrName, String.valueOf(rowNumber));

    ResultSetMetaData meta = rs.getMetaData();
    int count = meta.getColumnCount();
    for (int i = 1; i <= count; i++) {
      String label = meta.getColumnLabel(i);
      Object value = rs.getObject(i);
      if (value == null)
        continue;
      if (value instanceof ResultSet) {
        ResultSet nested = (ResultSet) value;
        Element cursor = doc.createElement(label);
        int nestedRow = 0;
        while (nested.next())
          cursor.appendChild(makeRow(doc, nested, label + "_ROW", ++nestedRow));
        nested.close();
        row.appendChild(cursor);
        continue;
      }
      String text = (value instanceof Number) ? numberText((Number) value) : rs.getString(i);
      if (label.startsWith("@")) {
        row.setAttribute(label.substring(1), text);
      } else {
        Element column = doc.createElement(label);
        column.appendChild(doc.createTextNode(text));
        row.appendChild(column);
      }
    }
    return row;
  }

  /**
   * A number as the database writes a NUMBER: plain decimal digits, no trailing zeros.
   */
  private static String numberText(Number value) {
    BigDecimal number = (value instanceof BigDecimal) ? (BigDecimal) value
        : new BigDecimal(value.toString());
    if (number.signum() == 0)
      return "0";
    return number.stripTrailingZeros().toPlainString();
  }

  /**
   * Writes an element and its content, each element on a line of its own, three spaces of
   * indent per level.
   */
  private static void write(StringBuffer out, Element element, String indent) {
    out.append(indent).append('<').append(element.getTagName());
    NamedNodeMap attributes = element.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++) {
      Attr attr = (Attr) attributes.item(i);
      out.append(' ').append(attr.getName()).append("=\"")
         .append(escape(attr.getValue(), true)).append('"');
    }
    Node child = element.getFirstChild();
    if (child == null) {
      out.append("/>\n");
    } else if (child.getNodeType() == Node.TEXT_NODE) {
      out.append('>').append(escape(child.getNodeValue(), false))
         .append("</").append(element.getTagName()).append(">\n");
    } else {
      out.append(">\n");
      for (; child != null; child = child.getNextSibling())
        write(out, (Element) child, indent + "   ");
      out.append(indent).append("</").append(element.getTagName()).append(">\n");
    }
  }

  private static String escape(String text, boolean attribute) {
    StringBuffer out = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '&')
        out.append("&amp;");
      else if (c == '<')
        out.append("&lt;");
      else if (c == '>')
        out.append("&gt;");
      else if (c == '"' && attribute)
        out.append("&quot;");
      else
        out.append(c);
    }
    return out.toString();
  }
}
