/*
 * Checks the single rules the clustering run builds on, each in isolation. Prons are built from
 * SAX attributes to test rejection and C1 extraction. Place scores are compared directly. Small
 * language files are written to a temporary folder and read against the example rates to check
 * word ratings and the missing-sem error. Sems ranking is checked on its own.
 */
package com.mivizo.multilat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The rules that the clustering run rests on: pron rejection, C1, Place, word ratings and Sems.
 */
public class RulesTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Takes alternating attribute names and values; an odd count fails on the missing value. The
   * fixed constructor arguments match those used by read.
   */
  static Pron pron(String... namesAndValues)
  {
    AttributesImpl attrs = new AttributesImpl();
    for (int i = 0; i < namesAndValues.length; i += 2)
      attrs.addAttribute("", namesAndValues[i], namesAndValues[i], "CDATA", namesAndValues[i+1]);
    return new Pron(attrs, 0.50, 0.50, true);
  }

  static String c1(String chars)
  {
    // The cast assumes that C1 with the PLACE metric always leaves a Place as the comparandum.
    Pron pron = pron();
    pron.addCharacters(chars, MultilatComparePart.C1, MultilatCompareMetric.PLACE);
    return ((Place) pron.comparandum).phon;
  }

  static double score(String phon, String otherPhon)
  {
    return new Place(phon).scoreAgainst(new Place(otherPhon));
  }

  Language language(String words) throws Exception
  {
    // TemporaryFolder.newFile throws if the file already exists, so each test can call this only
    // once.
    File file = folder.newFile("test.xml");
    Files.write(file.toPath(), ("<language id=\"t\">" + words + "</language>").getBytes(StandardCharsets.UTF_8));
    return read(file.getPath());
  }

  /**
   * Reads a language file against the example rates, as the run does but with weightDerivs 50.
   */
  static Language read(String fileName)
  {
    return new Language(fileName, 0.50, 0.50, true, new RetentionRates("examples/rates.xml"), 50.0,
                        MultilatComparePart.C1, MultilatCompareMetric.PLACE);
  }

  @Test
  public void pronRejection()
  {
    // A loan of exactly 0.5 is rejected but 0.49 is not, so the cut-off includes 0.5.
    assertTrue(pron("loan", "0.5").rejected);
    assertFalse(pron("loan", "0.49").rejected);
    assertTrue(pron("motiv", "0.5").rejected);
    assertTrue(pron("redund", "").rejected);
    Pron empty = pron();
    // Characters that are only whitespace leave the pron rejected.
    empty.addCharacters(" ", MultilatComparePart.C1, MultilatCompareMetric.PLACE);
    assertTrue(empty.rejected);
  }

  @Test
  public void firstConsonant()
  {
    // The leading vowel is skipped, and the aspiration and length marks stay attached to the
    // consonant.
    assertEquals("t\u02B0\u02D0", c1("at\u02B0\u02D0ka"));
    // With no consonant in the string, C1 comes out as the vowel a.
    assertEquals("a", c1("ai"));
    try {
      c1("123");
      fail();
    }
    catch (RuntimeException e) {
      assertTrue(e.getMessage().contains("has no recognized phoneme"));
    }
  }

  @Test
  public void placeScoring()
  {
    assertEquals(0.0, score("t", "t"), 0.0);
    // t and s give 0 just as identical sounds do, while t against ʃ gives 2.5.
    assertEquals(0.0, score("t", "s"), 0.0);
    assertEquals(2.5, score("t", "\u0283"), 0.0);
    // y is labial and palatal: the palatal gap to velar k (3) is the smallest.
    assertEquals(3.5, score("y", "k"), 0.0);
    try {
      new Place("3");
      fail();
    }
    catch (RuntimeException e) {
      assertTrue(e.getMessage().contains("has no feature"));
    }
  }

  @Test
  public void wordRatingIsTheBestPronsRetentionLessDerivation() throws Exception
  {
    // hand is retained at 90; deriv 20 at weightDerivs 50 takes off a tenth.
    Language lang = language("<word sem=\"hand\"><pron deriv=\"50\">pa</pron><pron deriv=\"20\">ta</pron></word>");
    // The deriv 50 pron rates lower, so the word takes the deriv 20 pron: 90 less a tenth is 81.
    assertEquals(81.0, lang.getBySem("hand").rating, 1e-9);
  }

  @Test
  public void semMissingFromRatesFails() throws Exception
  {
    try {
      language("<word sem=\"louse\"><pron>pa</pron></word>");
      fail();
    }
    catch (RuntimeException e) {
      // The error names both the unknown sem and the file it came from.
      assertTrue(e.getMessage().contains("louse"));
      assertTrue(e.getMessage().contains("test.xml"));
    }
  }

  @Test
  public void selectTopTakesTheHighestRatings()
  {
    Sems sems = new Sems();
    sems.add("a", 1.0);
    sems.add("b", 3.0);
    sems.add("c", 2.0);
    // Results come in falling rating order, and a count above the number held returns every entry
    // instead of failing.
    assertArrayEquals(new String[] {"b", "c"}, sems.selectTop(2));
    assertEquals(3, sems.selectTop(100).length);
  }
}
