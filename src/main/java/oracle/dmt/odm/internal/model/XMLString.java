package oracle.dmt.odm.internal.model;

import java.sql.SQLException;

/**
 * The class XMLString collects a piece of the PMML document that a
 * PMMLModelExport writes. The concat methods add tags and ready-made XML text,
 * each on a line of its own, and flush() hands what was collected to the export
 * that runs in the current thread, which keeps the pieces in order in its
 * working table, and starts an empty piece.
 *
 */
public class XMLString
{
   /** <code>s_export</code> holds, per thread, the export that flush() writes to. */
   private static ThreadLocal<PMMLModelExport> s_export = new ThreadLocal<PMMLModelExport>();

   /** <code>m_text</code> holds the text collected since the last flush. */
   private StringBuffer m_text;

   /**
    * XMLString constructor.
    */
   public XMLString()
   {
      m_text = new StringBuffer();
   }

   /**
    * Adds a start tag.
    * @param tag the element name followed by its attributes, e.g. <code>MiningSchema</code>
    */
   public void concatOpen(String tag)
   {
      // Each tag ends with a newline, so every element starts on its own line in the collected
      // text.
      m_text.append('<').append(tag).append(">\n");
   }

   /**
    * Adds an empty-element tag.
    * @param tag the element name followed by its attributes,
    *        e.g. <code>MiningField name="item" usageType="active"</code>
    */
   public void concatOpenClose(String tag)
   {
      m_text.append('<').append(tag).append("/>\n");
   }

   /**
    * Adds an end tag.
    * @param tag the element name
    */
   public void concatClose(String tag)
   {
      m_text.append("</").append(tag).append(">\n");
   }

   /**
    * Adds XML text as it is.
    * @param xml the text
    */
   public void concatXML(String xml)
   {
      m_text.append(xml);
      // A newline is added only when the text lacks one. An empty string adds nothing.
      if ( xml.length() > 0 && xml.charAt(xml.length() - 1) != '\n' )
         m_text.append('\n');
   }

   /**
    * Hands the text collected so far to the export of the current thread and
    * starts an empty piece.
    * @throws SQLException SQLException
    */
   public void flush() throws SQLException
   {
      // An empty piece writes no segment, so repeated flushes add nothing.
      if ( m_text.length() == 0 )
         return;
      // setExport must have bound an export in this thread first; otherwise get() returns null and
      // this throws a NullPointerException.
      s_export.get().writeSegment(m_text.toString());
      // The text is cleared only after writeSegment returns, so a failed write keeps it.
      m_text.setLength(0);
   }

   /**
    * Binds the export that flush() writes to in the current thread.
    * @param export the export, or null to unbind
    */
   static void setExport(PMMLModelExport export)
   {
      if ( export == null )
         s_export.remove();
      else
         s_export.set(export);
   }

}  //end of class XMLString
