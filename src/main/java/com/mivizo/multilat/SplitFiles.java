package com.mivizo.multilat;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class SplitFiles {
   public static void main(String[] args) throws SAXException, IOException {
      // args[0] is required; the XML itself comes from standard input.
      dir = args[0];
      new SplitFiles();
   }
   static String dir;

   SplitFiles() throws SAXException, IOException {
      XMLReader xml_parser = XMLReaderFactory.createXMLReader();
      // External entities are off, as in RetentionRates.
      xml_parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      xml_parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      xml_parser.setContentHandler(new Handler());
      xml_parser.parse(new InputSource(System.in));
   }

   //Nodes:

   class Handler extends DefaultHandler {
      /**
       * Any element start throws, so parsing stops at the root element.
       */
      public void startElement(String nsURI, String strippedName, String tagName, Attributes attributes) {
         throw new RuntimeException("Language parser startElement: " + tagName);
      }
      /**
       * Character data is ignored.
       */
      public void characters(char[] ch, int start, int length) { }
      public void endElement(String nsURI, String strippedName, String tagName) {
         throw new RuntimeException("Language parser endElement: " + tagName);
      }
   }
}
