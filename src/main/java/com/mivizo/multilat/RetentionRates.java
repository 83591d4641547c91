/*
 * Loads a table from concept ID to an integer retention rate by SAX-parsing an XML file in the
 * constructor, then answers lookups through forSem. Only <word> elements are read, and each must
 * carry both sem and retention attributes.
 */
package com.mivizo.multilat;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class RetentionRates {
   public RetentionRates(String fileName) {
      Feedback.notify("<retention-rates file=\"" + fileName + "\">");
      try {
         XMLReader xml_parser = XMLReaderFactory.createXMLReader();
         // External entities are switched off, so the parser does not load content that the file
         // references.
         xml_parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
         xml_parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         xml_parser.setContentHandler(new Handler());
         xml_parser.parse(fileName);
      } catch (Exception e) {
         // Any failure, including a non-integer retention value, is rethrown with the file name
         // appended.
         throw new RuntimeException(e.getMessage() + System.getProperty("line.separator") +
         "Parsing retention rates file " + fileName);
      }
      Feedback.notify("</retention-rates>");
   }

   public int forSem(String sem) {
      Integer integer = (Integer)map.get(sem);
      // An unknown concept fails rather than getting a default rate.
      if (integer == null)
         throw new RuntimeException("Don't have a general retention rate for " + sem);
      return integer.intValue();
   }

   //Implementation:
   class Handler extends DefaultHandler {
      public void startElement(String nsURI, String strippedName, String tagName, Attributes attributes) {
         if (tagName.equals("word")) {
            String sem = attributes.getValue("sem");
            if (sem == null) throw new RuntimeException("<word> lacks sem= attribute.");
            String retentionStr = attributes.getValue("retention");
            if (retentionStr == null) throw new RuntimeException(
               "<word sem=\"" + sem + "\" lacks retention= attribute"
            );
            Feedback.notify("  <word sem=\"" + sem + "\" rate=\"" + retentionStr + "\"/>");
            // A repeated sem overwrites the earlier rate.
            map.put(sem, new Integer(retentionStr));
         }
      }
   }
   HashMap map = new HashMap();
}
