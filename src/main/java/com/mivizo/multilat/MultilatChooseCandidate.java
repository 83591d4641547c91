/*
 * Named option constants, numbered in creation order by a static counter; only AVERAGE is defined.
 */
package com.mivizo.multilat;

public class MultilatChooseCandidate
{
  static int nextNumber = 0;
  String name;
  int number;
  
  MultilatChooseCandidate(String name)
  {
    this.name = name;
    this.number = nextNumber++;
  }
  
  public static final MultilatChooseCandidate AVERAGE = new MultilatChooseCandidate("AVERAGE");

}
