/*
 * Classifies a phonetic string by place of articulation and scores the distance between two such
 * strings. The constructor tests the string against five shared regular expressions in a fixed
 * order and records a numeric level for each class found anywhere in it, failing if none matches.
 * scoreAgainst returns 0 for identical strings or any shared class, and otherwise the smallest
 * level gap plus 0.5.
 */
package com.mivizo.multilat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Place extends Comparandum
{
  /**
   * Each pattern is compiled once into a Matcher shared by every Place; matches re-targets it with
   * reset before each search.
   */
  static final Matcher labialRE = compile("\u0299|\u0278|\u03b2|\u0253|\u1e7d|\u0298|\u00f8|\u0153|\u0276|\u0275|\u025e|\u0254|\u0289|\u028f|\u0252|\u028d|\u0265|\u02b7|\u0339|[pbmouwy]|\u0271|\u028b|[fv]");
  /**
   * scoreAgainst uses levels only through their absolute differences, so labial 0 and dental 4
   * differ by 4.
   */
  final static int LABIAL = 0;
  
  // There are no linguo-labial, bilabial, or labio-velar place-of-articulation features...
  
  static final Matcher dentalRE = compile("\u00f0|\u03b8|\u033c|\u027e|\u026c|\u026e|\u0279|\u01c0|\u01c3|\u01c1|\u0257|\u027a|\u026b|\u032a|\u033a|\u033b|[tdnrszl]");
  final static int DENTAL = 4;
  
  static final Matcher palatalRE = compile("\u0283|\u0292|\u01c2|\u0267|\u0255|\u0291|\u0288|\u0256|\u0273|\u027d|\u0282|\u0290|\u027b|\u026d|\u025f|\u0272|\u00e7|\u029d|\u028e|\u0284|\u0205|\u00ea|\u00e9|\u1e1b|\u00e8|\u0113|\u011b|\u00eb|\u1ebd|\u025b|\u0276|\u0209|\u00ee|\u00ed|\u1e2d|\u00ec|\u012b|\u01d0|\u012d|\u00ef|\u1e2f|\u0129|\u026a|\u028f|\u0177|\u00fd|\u1ef3|\u0233|\u1e99|\u00ff|\u00f8|\u0153|\u0276|\u00e6|\u01fd|\u01e3|\u02b2|[ciejy]");
  final static int PALATAL = 6;
  
  // There are no alvolar, post-alveolar, or palato-alveolar place-of-articulation features...
  
  static final Matcher velarRE = compile("\u0261|\u014b|\u0263|\u0270|\u029f|\u0260|\u026b|\u0268|\u0289|\u0258|\u0259|\u025a|\u025c|\u025d|\u025e|\u0250|\u0201|\u00e2|\u00e1|\u00e0|\u0101|\u01ce|\u0103|\u1eaf|\u1eb1|\u1e01|\u00e4|\u01df|\u00e3|\u020d|\u00f4|\u00f3|\u00f2|\u014d|\u01d2|\u0151|\u014f|\u00f6|\u022b|\u00f5|\u1e4d|\u022d|\u00f5|\u1e4d|\u022d|\u0254|\u0252|\u0251|\u0215|\u00fb|\u00fa|\u1e75|\u00f9|\u016b|\u01d4|\u1e73|\u0171|\u016d|\u00fc|\u01d8|\u01dc|\u01d6|\u01da|\u0169|\u1e79|\u0169|\u1e79|\u028a|\u028c|\u1ef9|\u0264|\u0275|\u0267|\u02e0|[akoxu]");
  final static int VELAR = 9;
  
  static final Matcher postvelarRE = compile("\u0262|\u0274|\u0280|\u03c7|\u0281|\u0127|\u0295|\u0294|\u0266|\u029b|\u029c|\u02a2|\u02a1|\u02e4|[hq]");
  final static int POSTVELAR = 10; // ie. uvular, pharyngeal, glottal
  
  /**
   * Binds the Matcher to an empty string; matches supplies the real input later.
   */
  static Matcher compile(String pattern)
  {
    return Pattern.compile(pattern).matcher("");
  }

  int[] features = new int[5]; // at most one per place class
  /**
   * Number of filled entries in features; they are in ascending level order because the
   * constructor tests the classes from lowest to highest.
   */
  int nFeatures = 0;
  String phon;
  
  public Place(String phon)
  {
    this.phon = phon;
    maybeAdd(labialRE, LABIAL);
    maybeAdd(dentalRE, DENTAL);
    maybeAdd(palatalRE, PALATAL);
    maybeAdd(velarRE, VELAR);
    maybeAdd(postvelarRE, POSTVELAR);
    if (nFeatures < 1) throw new RuntimeException("phon " +
                                                  "/" + phon + "/" +
                                                  " has no feature");
  }
  
  void maybeAdd(Matcher re, int feature) {
    if (matches(re)) features[nFeatures++] = feature;
  }
  
  /**
   * find searches anywhere in phon, so one string can fall into several classes: "u" matches the
   * labial and velar sets, giving levels 0 and 9.
   */
  boolean matches(Matcher re)
  {
    re.reset(phon);
    return re.find();
  }

  public double scoreAgainst(Comparandum other)
  {
    // Throws ClassCastException if other is a different Comparandum subtype.
    Place otherPlace = (Place) other;
    if (phon.equals(otherPlace.phon)) return 0.0; // eg. /l/ vs. /l/
    // For example, "p" (0) against "t" (4) gives 4.5, and "k" (9) against "q" (10) gives 1.5.
    int smallest = Integer.MAX_VALUE;
    for (int i = 0; i < nFeatures; i++) {
      int feat_i = features[i];
      for (int j = 0; j < otherPlace.nFeatures; j++) {
        int feat_j = otherPlace.features[j];
        // Shared feature (which is all we care about) always returns /0/...
        if (feat_i == feat_j) return 0.0; // eg. alveolar [th] versus alveolar [t]
        int diff = Math.abs(feat_i - feat_j);
        if (diff < smallest) smallest = diff;
      }
    }
    // Offset so that any place mismatch scores above a shared-place match.
    return smallest + 0.5;
  }
  
  /**
   * Writes phon and each recorded level as XML-like lines through Feedback.
   */
  public void dump()
  {
    Feedback.notify("<comparandum phon=\"" + phon + "\">");
    for (int f = 0; f < nFeatures; f++)
      Feedback.notify("  <feature type=\"place\" level=\"" + features[f] + "\"/>");
    Feedback.notify("</comparandum>");
  }

}
