/*
 * Writes every progress and result message to standard output, one line per call.
 */
package com.mivizo.multilat;

public class Feedback
{
  public static void notify(String message) {
    System.out.println(message);
  }
}
