package oracle.xml.parser.v2;

import org.xml.sax.EntityResolver;

/**
 * Stand-in for the XML library's parser base class: keeps what its parsers share, the resolver
 * of external entities. The parsing itself is handed on to the JDK's javax.xml.parsers.
 */
public abstract class XMLParser {

  /** The resolver of external entities, or null for the JDK parser's own resolution. */
  protected EntityResolver m_entityResolver;

  /**
   * @param resolver the resolver that the parser asks for each external entity and DTD
   */
  public void setEntityResolver(EntityResolver resolver) {
    m_entityResolver = resolver;
  }
}
