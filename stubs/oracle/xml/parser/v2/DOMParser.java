package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Stand-in for the XML library's DOM parser: parses a document into a W3C DOM tree with the
 * JDK's javax.xml.parsers DOM parser (not validating).
 */
public class DOMParser extends XMLParser {

  /** The document of the last parse. */
  private Document m_document;

  /**
   * Parses a whole XML document.
   *
   * @param in the text of the document
   * @throws SAXException the text is not well-formed XML, or no parser could be made
   * @throws IOException the text could not be read
   */
  public void parse(Reader in) throws SAXException, IOException {
    DocumentBuilder builder;
    try {
      builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      throw new SAXException(e);
    }
    if (m_entityResolver != null)
      builder.setEntityResolver(m_entityResolver);
    m_document = builder.parse(new InputSource(in));
  }

  /**
   * @return the document of the last parse, or null before the first one
   */
  public Document getDocument() {
    return m_document;
  }
}
