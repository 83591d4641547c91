/*
 * Entry point: it checks that at least three file paths were given, then runs one Multilat
 * clustering analysis under a fixed name.
 */
package com.mivizo.multilat;

public class Command
{
  class StdioFeedbackAgent implements FeedbackAgent {};
  
  public static void main(String[] args)
  {
    Command c = new Command();
    c.run(args);
  }
  
  void run(String[] args)
  {
    if (args.length < 3)
      throw new RuntimeException("Need to list at least 3 XML files on command line: a retention rates file followed by at least 2 language files.");
    Multilat multi = new Multilat(args);
    // The name is only echoed as an attribute in the output header.
    multi.go("Indo-Uralic");
  }

}
