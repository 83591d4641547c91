/*
 * Feeds a combined XML document to SplitFiles.main on standard input and checks that it writes one
 * language file per language element into the given directory. Each written file is then read back
 * with the same reader the rules tests use, so words, prons and the deriv attribute must survive
 * the split. A language element without an id must fail with a fixed message.
 */
package com.mivizo.multilat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SplitFilesTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Standard input is swapped only for this call and restored in finally, even when the split
   * throws.
   */
  static void split(String xml, String dir) throws Exception
  {
    InputStream saved = System.in;
    System.setIn(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    try {
      SplitFiles.main(new String[] {dir});
    }
    finally {
      System.setIn(saved);
    }
  }

  static String chars(Language lang, String sem, int p)
  {
    // Returns the text of the p-th pron of the word for sem; the cast is needed to reach Pron's
    // chars.
    return ((Pron) lang.getBySem(sem).prons.get(p)).chars;
  }

  @Test
  public void writesOneFilePerLanguage() throws Exception
  {
    File dir = new File(folder.getRoot(), "split");
    // The input includes escaped entities in a name attribute, two prons in one word and a deriv
    // attribute, so the writer must escape values and keep every attribute.
    split("<all><language id=\"a\" name=\"A &amp; &quot;B&quot;\">" +
          "<word sem=\"hand\"><pron r=\"1\">pa</pron><pron r=\"2\" deriv=\"20\">\u0283i</pron></word></language>" +
          "<language id=\"b\"><word sem=\"water\"><pron r=\"1\">tu</pron></word>" +
          "<word sem=\"eye\"><pron r=\"1\">ko</pron></word></language></all>", dir.getPath());
    String[] files = dir.list();
    Arrays.sort(files);
    // Files are named after the id attribute, and nothing else is written to the directory.
    assertArrayEquals(new String[] {"a.xml", "b.xml"}, files);
    Language a = RulesTest.read(new File(dir, "a.xml").getPath());
    assertEquals("a", a.id);
    assertEquals(1, a.nWords());
    assertEquals("pa", chars(a, "hand", 0));
    assertEquals("\u0283i", chars(a, "hand", 1));
    // The deriv attribute came through: hand is retained at 90, less a tenth for the second pron.
    assertEquals(81.0, ((Pron) a.getBySem("hand").prons.get(1)).rating, 1e-9);
    Language b = RulesTest.read(new File(dir, "b.xml").getPath());
    assertEquals("b", b.id);
    assertEquals(2, b.nWords());
    assertEquals("tu", chars(b, "water", 0));
    assertEquals("ko", chars(b, "eye", 0));
  }

  @Test
  public void languageWithoutIdFails() throws Exception
  {
    try {
      // The folder root already exists; the test expects the missing id to be what fails.
      split("<all><language><word sem=\"hand\"/></language></all>", folder.getRoot().getPath());
      fail();
    }
    catch (RuntimeException e) {
      assertEquals("<language> element needs id= attribute", e.getMessage());
    }
  }
}
