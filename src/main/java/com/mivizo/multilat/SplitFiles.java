/*
 * Reads one XML document from standard input and writes each <language> element, with all it
 * contains, to its own file named after its id, in the directory given as the first argument. A
 * single handler carries the open writer between SAX callbacks. A language start opens the writer;
 * element starts, character data and element ends are then re-serialized into it, and the matching
 * end closes it. Content outside every language is dropped.
 */
package com.mivizo.multilat;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class SplitFiles {
   public static void main(String[] args) throws SAXException, IOException {
      dir = args[0];
      new SplitFiles();
   }
   static String dir;

   SplitFiles() throws SAXException, IOException {
      XMLReader xml_parser = XMLReaderFactory.createXMLReader();
      xml_parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      xml_parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      xml_parser.setContentHandler(new Handler());
      xml_parser.parse(new InputSource(System.in));
   }

   //Nodes:

   class Handler extends DefaultHandler {
      PrintWriter out = null; // The file of the <language> being copied; null outside every <language>.
      /**
       * A <language> element opens DIR/<id>.xml; it and every element inside it are copied there.
       */
      public void startElement(String nsURI, String strippedName, String tagName, Attributes attributes) {
         if (tagName.equals("language")) {
            String id = attributes.getValue("id");
            if (id == null) throw new RuntimeException("<language> element needs id= attribute");
            File file = new File(dir, id + ".xml");
            // Creates the directory, plus any subdirectory that an id containing path separators
            // implies, before the file is opened.
            file.getParentFile().mkdirs();
            try {
               out = new PrintWriter(file, "UTF-8");
            } catch (IOException e) {
               throw new RuntimeException("Cannot write " + file + ": " + e.getMessage());
            }
            out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
         }
         // Outside a language nothing is written, attributes included.
         if (out == null) return;
         out.print("<" + tagName);
         for (int a = 0; a < attributes.getLength(); a++)
            out.print(" " + attributes.getQName(a) + "=\"" + escape(attributes.getValue(a)) + "\"");
         out.print(">");
      }
      /**
       * Character data inside a <language> is copied; outside, it is ignored.
       */
      public void characters(char[] ch, int start, int length) {
         if (out != null) out.print(escape(new String(ch, start, length)));
      }
      public void endElement(String nsURI, String strippedName, String tagName) {
         if (out == null) return;
         out.print("</" + tagName + ">");
         // PrintWriter does not throw on a write failure, so checkError after close is the only
         // way an I/O error surfaces.
         if (tagName.equals("language")) {
            out.print("\n");
            out.close();
            if (out.checkError()) throw new RuntimeException("Error writing a <language> file in " + dir);
            out = null;
         }
      }
   }

   /**
    * & is replaced first so the entities added next are not escaped again: "a<b" becomes "a&lt;b",
    * whereas replacing & last would give "a&amp;lt;b".
    */
   static String escape(String text) {
      return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
   }
}
