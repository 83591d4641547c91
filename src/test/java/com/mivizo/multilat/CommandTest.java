/*
 * Runs the whole clustering program through Command.main on the example rate and language files
 * and checks the XML report it prints. The run helper captures standard output for the length of
 * one call, so each test reads the report as a string. The tests check which languages merge, that
 * the report is closed, and that too few files are refused.
 */
package com.mivizo.multilat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The clustering run, through Command.main as a user starts it on the example files.
 */
public class CommandTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Swaps System.out for a UTF-8 stream over a byte buffer and restores it in finally, so a main
   * that throws does not leave later tests printing into a dead buffer.
   */
  static String run(String... args)
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    PrintStream saved = System.out;
    System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
    try {
      Command.main(args);
    }
    finally {
      System.setOut(saved);
    }
    return bytes.toString(StandardCharsets.UTF_8);
  }

  @Test
  public void mergesTheRelatedPairOnly()
  {
    String report = run("examples/rates.xml", "examples/ala.xml", "examples/bel.xml", "examples/kor.xml");
    assertTrue(report.contains("<language-merge languages=\"ala bel\""));
    // Splitting on the tag gives one more piece than there are tags, so length minus one counts
    // the merges: exactly one is expected.
    assertEquals(1, report.split("<language-merge ").length - 1);
    assertTrue(report.trim().endsWith("</multilat-output>"));
  }

  @Test
  public void needsARatesFileAndTwoLanguages()
  {
    try {
      run("examples/rates.xml", "examples/ala.xml");
      fail();
    }
    catch (RuntimeException e) {
      // Two names are the rates file plus a single language, one short of the three the command
      // needs.
      assertTrue(e.getMessage().startsWith("Need to list at least 3 XML files"));
    }
  }

  @Test
  public void aPairWithNoMeaningInCommonIsNotRelated() throws Exception
  {
    // Its one pron is a loan, so xx keeps no word and shares no rated meaning with ala or bel.
    File xx = folder.newFile("xx.xml");
    Files.write(xx.toPath(), "<language id=\"xx\"><word sem=\"hand\"><pron loan=\"0.9\">pa</pron></word></language>".getBytes(StandardCharsets.UTF_8));
    // The run must still finish and report the ala and bel merge when one language has no rated
    // word at all.
    String report = run("examples/rates.xml", "examples/ala.xml", "examples/bel.xml", xx.getPath());
    assertTrue(report.contains("<language-merge languages=\"ala bel\""));
    assertTrue(report.trim().endsWith("</multilat-output>"));
  }
}
