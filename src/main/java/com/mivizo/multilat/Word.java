/*
 * Gathers the prons of one concept while an XML parse runs, then rates the word and scores it
 * against other words. The parser must call addPron for each <pron> start and then
 * addPronCharacters for its text, which acts on the most recently added pron. end then computes
 * the word's rating from the retention rate of its concept.
 */
package com.mivizo.multilat;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class Word {
   public Word(Attributes attrs) {
      sem = attrs.getValue("sem");
      if (sem == null) throw new RuntimeException("<word> element needs sem= attribute");
      Feedback.notify("<word sem=\"" + sem + "\">");
   }

   public Pron addPron(
      Attributes attrs,
      double suppressLoansAt,
      double suppressMotivatedsAt,
      boolean suppressRedundants
   ) {
      try {
         // The pron is appended even if its attributes already rejected it; removal waits until
         // its text has arrived.
         Pron pron = new Pron(attrs, suppressLoansAt, suppressMotivatedsAt, suppressRedundants);
         prons.add(pron);
         return pron;
      } catch (Exception e) {
         throw new RuntimeException(e.getMessage() + System.getProperty("line.separator") +
         "Parsing <word sem=\"" + sem + "\">");
      }
   }

   public void addPronCharacters(String chars, MultilatComparePart comparePart, MultilatCompareMetric compareMetric) {
      assert chars != null;
      Pron currentPron = (Pron)prons.get(prons.size() - 1);
      assert currentPron != null;
      currentPron.addCharacters(chars, comparePart, compareMetric);
      currentPron.dump();
      // Dumped before removal, so rejected prons still appear in the output.
      if (currentPron.rejected) prons.remove(prons.size() - 1);
   }
      
   public void end(RetentionRates retentionRates, double weightDerivs) {
      int retentionRate = retentionRates.forSem(sem);
      // Stays -1 when no pron survived; otherwise it becomes the largest adjusted rating.
      rating = -1; //Assume nothing.
      for (
         int p = 0; p < prons.size(); p++
      ) {
         Pron pron = (Pron)prons.get(p);
         double thisRating = pron.adjustRating(weightDerivs, retentionRate);
         if (thisRating > rating) rating = thisRating;
      }
      Feedback.notify("  <rating>" + rating + "</rating>");
      Feedback.notify("</word>");
   }

   public double scoreAgainst(
      Word other,
      MultilatChooseCandidate chooseCandidate
   ) {
      if (chooseCandidate == MultilatChooseCandidate.AVERAGE) return scoreAverage(other);
      else throw new RuntimeException("Chooser algorithm " + chooseCandidate.name + " not implemented.");
   }

   double scoreAverage(Word other) {
      double sum = 0;
      int N = 0;
      int nProns_i = prons.size();
      int nProns_j = other.prons.size();
      for (int i = 0; i < nProns_i; i++) {
         Pron pron_i = (Pron)prons.get(i);
         // Each surviving pair contributes one score, and the result is their plain mean; for
         // example, 2 and 3 prons give 6 pairs.
         if (pron_i.rejected) continue;
         for (int j = 0; j < nProns_j; j++) {
            Pron pron_j = (Pron)other.prons.get(j);
            if (pron_j.rejected) continue;
            sum += pron_i.scoreAgainst(pron_j);
            N++;
         }
      }
      return sum / N;
   }

   public void incorporate(Word other) {
      if (other.rating > rating) rating = other.rating;
      // The same Pron objects become shared by both words.
      prons.addAll(other.prons);
   }

   public int nProns() {return prons.size();}

   //Attributes:
   String sem; //Concept ID.

   //Sub-elements:
   ArrayList prons = new ArrayList();
   double rating; //Higher means better.
}
