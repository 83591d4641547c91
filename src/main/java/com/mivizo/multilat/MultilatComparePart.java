/*
 * Named pronunciation-part constants, numbered in creation order by a static counter; only C1 is
 * defined.
 */
package com.mivizo.multilat;

public class MultilatComparePart
{
  static int nextNumber = 0;
  String name;
  int number;
  
  MultilatComparePart(String name)
  {
    this.name = name;
    this.number = nextNumber++;
  }

  // Possible parts of pronunciation to compare:
  
  public static final MultilatComparePart C1 = new MultilatComparePart("C1");

}
