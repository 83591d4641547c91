/*
 * Both the constructor and select throw a RuntimeException as soon as they are called.
 */
package com.mivizo.multilat;

public class LanguageData
{
  public LanguageData(Language lang)
  {
    throw new RuntimeException("Implement me!");
  }
  
  public void select(Sems sems,
                     MultilatComparePart comparePart,
                     MultilatCompareMetric compareMetric)
  {
    throw new RuntimeException("Implement me!");
  }
}
