/*
 * Abstract base for items that score a distance against another item of the same kind and print
 * themselves.
 */
package com.mivizo.multilat;

public abstract class Comparandum
{
  public Comparandum() {}
  
  public abstract double scoreAgainst(Comparandum other);
  public abstract void dump();

}
