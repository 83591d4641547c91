package com.mivizo.multilat;

import java.util.ArrayList;
import java.util.Collections;

public class Sems {
   //Double as our <sem>s.
   class Sem implements Comparable {
      String tag;
      double rating;
      Sem(String tag, double rating) {this.tag = tag; this.rating = rating;}
      /**
       * Descending by rating; the tag plays no part, so equal ratings compare as 0.
       */
      public int compareTo(Object other) {
         Sem otherSem = (Sem)other;
         if (rating == otherSem.rating) return 0;
         else if (rating < otherSem.rating) return 1; //Sort backwards so that the biggest ratings are first.
         else return -1;
      }

      //Since we've defined compareTo(), we must define equals() to be consistent with it:
      public boolean equals(Object other) {
         // Two Sems with different tags but the same rating are equal.
         Sem otherSem = (Sem)other;
         return rating == otherSem.rating;
      }
   }
   ArrayList sems = new ArrayList();

   public void add(String tag, double rating) {
      Sem sem = new Sem(tag, rating);
      sems.add(sem);
   }

   public String[] selectTop(int sampleSize) {
      // Collections.sort is stable, so ties keep insertion order.
      Collections.sort(sems);
      int nSems = sems.size();
      // Never more than the list holds.
      if (nSems >= sampleSize) nSems = sampleSize;
      String[] bestSems = new String[nSems];
      for (int s = 0; s < nSems; s++) {
         Sem sem = (Sem)sems.get(s);
         bestSems[s] = sem.tag;
      }
      return bestSems;
   }
}
