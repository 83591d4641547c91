/*
 * Named metric constants, numbered in creation order by a static counter; only PLACE is defined.
 */
package com.mivizo.multilat;

public final class MultilatCompareMetric
{
  static int nextNumber = 0;
  String name;
  final int number;

  MultilatCompareMetric(String name)
  {
    this.name = name;
    this.number = nextNumber++;
  }
  
  public static final MultilatCompareMetric PLACE = new MultilatCompareMetric("PLACE");

}
