/*
 * Reads one language from an XML file with a SAX parser and keeps its words both in file order and
 * by sem key. All parsing happens inside the constructor: the Handler builds a Word for each
 * <word>, passes it each <pron>'s attributes and text, and keeps it only if it ends with at least
 * one pron. Callers then walk the words or look them up by sem, and incorporate folds another
 * language into this one during clustering.
 */
package com.mivizo.multilat;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class Language 
{
  String fileName;
  String id;
  
  /**
   * Per-parse SAX state that writes directly into the enclosing Language's id, words and
   * semToWords, so these are filled once the constructor's parse returns.
   */
  class Handler extends DefaultHandler 
  {
    /**
     * Holds "pron" only between a pron's start and end tags; text outside a pron is dropped while
     * this is null.
     */
    String currentElement = null;
    /**
     * Collects a pron's text, which SAX may split across several characters calls; it is cleared
     * at each </pron>.
     */
    StringBuffer currentText = new StringBuffer();
    /**
     * The word being built; a <pron> is attached to it, so one that comes before any <word> is
     * rejected.
     */
    Word currentWord = null;
    
    double suppressLoansAt;
    double suppressMotivatedsAt;
    boolean suppressRedundants;
    RetentionRates retentionRates;
    double weightDerivs;
    MultilatComparePart comparePart;
    MultilatCompareMetric compareMetric;
    
    Handler(double suppressLoansAt,
            double suppressMotivatedsAt,
            boolean suppressRedundants,
            RetentionRates retentionRates,
            double weightDerivs,
            MultilatComparePart comparePart,
            MultilatCompareMetric compareMetric) {
      this.suppressLoansAt = suppressLoansAt;
      this.suppressMotivatedsAt = suppressMotivatedsAt;
      this.suppressRedundants = suppressRedundants;
      this.retentionRates = retentionRates;
      this.weightDerivs = weightDerivs;
      this.comparePart = comparePart;
      this.compareMetric = compareMetric;
    }
    
    public void startElement(String nsURI, String strippedName, String tagName,
                             Attributes attributes)
    {
      if (tagName.equals("pron")) {
        if (currentWord == null)
          throw new RuntimeException("<pron> can only occur inside a <word> element");
        currentElement = "pron";
        // The pron's attributes go to the word at the start tag; its text follows at the end tag.
        currentWord.addPron(attributes,
                            suppressLoansAt, suppressMotivatedsAt, suppressRedundants);
      }
      else if (tagName.equals("word")) {
        currentWord = new Word(attributes);
      }
      else if (tagName.equals("language")) {
        id = attributes.getValue("id");
        if (id == null)
          throw new RuntimeException("<language> element needs id= attribute");
        Feedback.notify("<id>" + id + "</id>");
      }
    }
    
    public void characters(char[] ch, int start, int length)
    {
      if (currentElement == null) return;
      if (currentElement.equals("pron"))
        currentText.append(ch,start,length);
      else
        throw new RuntimeException("Language parser characters: " + currentElement);
    }
    
    public void endElement(String nsURI, String strippedName, String tagName)
    {
      if (tagName.equals("pron")) {
        // The text is handed over whole only when the element closes, so how SAX split it does not
        // matter.
        currentWord.addPronCharacters(currentText.toString(),
                                      comparePart, compareMetric);
        currentText.setLength(0);
        currentElement = null;
      }
      else if (tagName.equals("word")) {
        // end receives the retention rates and derivation weight before the pron count is checked.
        currentWord.end(retentionRates, weightDerivs);
        // A word with no prons is dropped from both collections; if a sem repeats, both words stay
        // in words but semToWords keeps the later one.
        if (currentWord.nProns() > 0) {
          words.add(currentWord);
          semToWords.put(currentWord.sem, currentWord);
        }
      }
    }
  }
  
  ArrayList words = new ArrayList();
  HashMap semToWords = new HashMap();

  public Language(String fileName,
                  double suppressLoansAt,
                  double suppressMotivatedsAt,
                  boolean suppressRedundants,
                  RetentionRates retentionRates,
                  double weightDerivs,
                  MultilatComparePart comparePart,
                  MultilatCompareMetric compareMetric)
  {
    Feedback.notify("<language fileName=\"" + fileName + "\">");
    try {
      this.fileName = fileName;
      XMLReader xml_parser =
        XMLReaderFactory.createXMLReader();
      xml_parser.setContentHandler(new Handler(suppressLoansAt,
                                               suppressMotivatedsAt,
                                               suppressRedundants,
                                               retentionRates,
                                               weightDerivs,
                                               comparePart,
                                               compareMetric));
      xml_parser.parse(fileName);
    }
    catch (Exception e) {
      // Any parse or handler failure becomes a RuntimeException whose message adds the file name,
      // which stops loading.
      throw new RuntimeException(e.getMessage() +
                                 System.getProperty("line.separator") +
                                 "Parsing language file " + fileName);
    }
    Feedback.notify("</language>");
  }
  
  public int nWords() {
    return words.size();
  }
  
  // iterator methods...
  
  int nextWordIndex;
  
  /**
   * Must be called before hasMore and nextWord; the single shared index allows only one walk at a
   * time.
   */
  public void startWordIteration()
  {
    nextWordIndex = 0;
  }
  
  public boolean hasMore() {
    return nextWordIndex < words.size();
  }
  
  public Word nextWord() {
    if (!hasMore()) throw new RuntimeException("no nextWord");
    return (Word) words.get(nextWordIndex++);
  }
  
  // ===================================================================
  // Methods used in cluster analysis
  // ===================================================================
  
  public double semRating(String sem) {
    // An absent sem rates -1.0, which harmonizeLangs treats as non-positive and skips.
    Word word = getBySem(sem);
    if (word == null) return -1.0;
    else return word.rating;
  }
  
  public Word getBySem(String sem) {
    return (Word) semToWords.get(sem);
  }
  
  /**
   * Merges other into this language in place: the id becomes "A+B", words with a shared sem are
   * combined by Word.incorporate, and words found only in other are appended as the same objects.
   * With sems {a,b} here and {b,c} there, b is combined and c is added, giving a, b, c.
   */
  public void incorporate(Language other)
  {
    id += "+" + other.id;
    for (int w = 0; w < words.size(); w++) {
      Word thisWord = (Word) words.get(w);
      Word otherWord = other.getBySem(thisWord.sem);
      if (otherWord != null) {
        thisWord.incorporate(otherWord);
      }
    }
    // This runs after the first loop; if it ran first, c would already be here and the first loop
    // would incorporate c's word with itself.
    for (int w = 0; w < other.words.size(); w++) {
      Word otherWord = (Word) other.words.get(w);
      Word thisWord = getBySem(otherWord.sem);
      if (thisWord == null) {
        semToWords.put(otherWord.sem, otherWord);
        words.add(otherWord);
      }
    }
  }
}
