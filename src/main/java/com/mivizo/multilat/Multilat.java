/*
 * Clusters languages greedily by how much better their same-meaning words match than random
 * pairings do. go loads the retention rates and then every language, and repeats cluster cycles
 * while two or more languages remain. Each cycle scores every pair, merges the pair with the
 * largest significant reduction into its lower-indexed member, and drops the other. Cycles stop
 * when no pair qualifies. A pair is scored by choosing shared sems, building a word distance
 * matrix and running a Monte Carlo permutation test.
 */
package com.mivizo.multilat;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class Multilat
{
  /**
   * Every reported number is formatted with exactly two fraction digits in the default locale.
   */
  static NumberFormat decimal = NumberFormat.getInstance();
  static {
    decimal.setMinimumFractionDigits(2);
    decimal.setMaximumFractionDigits(2);
  }
  
  String[] languageFileNames;
  ArrayList languages = new ArrayList();
  
  String retentionRatesFileName = null;
  RetentionRates retentionRates;
  
  /**
   * Change these public settings before calling go, because languages are parsed and pairs are
   * compared with them there.
   */
  public MultilatChooseCandidate chooseCandidate;
  public MultilatComparePart comparePart;
  public MultilatCompareMetric compareMetric;
  public double suppressLoansAt = 0.50;
  public boolean suppressRedundants = true;
  public double suppressMotivatedsAt = 0.50;
  public double weightDerivs = 90.0;
  public int sampleSize = 100;
  public int iters = 100000;
  /**
   * The fixed seed makes repeated runs on the same input produce the same permutations; every test
   * draws from this one stream.
   */
  Random random = new Random(1);
  /**
   * Keyed by "idA v idB" in list order; a merge changes the kept language's id, so only pairs the
   * merge did not touch reuse their result.
   */
  HashMap reductionCache = new HashMap();

  public Multilat(String[] files)
  {
    // The first path is the retention-rates file and the rest are language files, kept in the
    // order given.
    retentionRatesFileName = files[0];
    languageFileNames = new String[files.length - 1];
    for (int i = 1; i < files.length; i++) languageFileNames[i-1] = files[i];
    // Defaults:
    chooseCandidate = MultilatChooseCandidate.AVERAGE;
    comparePart = MultilatComparePart.C1;
    compareMetric = MultilatCompareMetric.PLACE;
  }
  
  public void go(String name)
  {
    Feedback.notify("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
    Feedback.notify("<multilat-output");
    Feedback.notify("  name=\"" + name + "\"");
    Feedback.notify("  chooseCandidate=\"" + chooseCandidate.name + "\"");
    Feedback.notify("  suppressLoansAt=\"" + suppressLoansAt + "\"");
    Feedback.notify("  suppressRedundants=\"" + suppressRedundants + "\"");
    Feedback.notify("  suppressMotivatedsAt=\"" + suppressMotivatedsAt + "\"");
    Feedback.notify("  weightDerivs=\"" + weightDerivs + "\"");
    Feedback.notify("  sampleSize=\"" + sampleSize + "\"");
    Feedback.notify("  comparePart=\"" + comparePart.name + "\"");
    Feedback.notify("  compareMetric=\"" + compareMetric.name + "\"");
    Feedback.notify("  iters=\"" + iters + "\"");
    Feedback.notify("  retentionRatesFile=\"" + retentionRatesFileName + "\"");
    Feedback.notify("  date=\"" + new Date() + "\"");
    Feedback.notify("  languageFiles=\"");
    for (int i = 0; i < languageFileNames.length; i++)
      Feedback.notify("    " + languageFileNames[i]);
    Feedback.notify("  \">");
    // Retention rates must load first because each Language passes them to its words while
    // parsing.
    retentionRates = new RetentionRates(retentionRatesFileName);
    loadLanguages();
    Feedback.notify("<cluster-cycles>");
    // Each successful cycle removes one language, so there are at most n-1 merges.
    while (languages.size() >= 2) {
      if (!oneClusterCycle())
        break;
    }
    Feedback.notify("</cluster-cycles>");
    Feedback.notify("</multilat-output>");
  }
  
  void loadLanguages()
  {
    Feedback.notify("<languages>");
    for (int i = 0; i < languageFileNames.length; i++)
      languages.add(new Language(languageFileNames[i],
                                 suppressLoansAt,
                                 suppressMotivatedsAt,
                                 suppressRedundants,
                                 retentionRates,
                                 weightDerivs,
                                 comparePart,
                                 compareMetric));
    Feedback.notify("</languages>");
  }

  /**
   * Scores every unordered pair once and merges the best; returns false when no pair has a
   * positive significant reduction.
   */
  boolean oneClusterCycle()
  {
    int nLanguages = languages.size();
    double biggestReduction = 0.0;
    int biggest_i = -1, biggest_j = -1;
    Feedback.notify("<cluster-cycle nLanguages=\"" + nLanguages + "\">");
    for (int i = 0; i < nLanguages-1; i++) {
      for (int j = i+1; j < nLanguages; j++) {
        Language lang_i = (Language) languages.get(i);
        Language lang_j = (Language) languages.get(j);
        String comparisonID = lang_i.id + " v " + lang_j.id;
        Feedback.notify("<language-compare languages=\"" + lang_i.id + " " + lang_j.id + "\">");
        double reduction;
        Double cachedReduction = (Double) reductionCache.get(comparisonID);
        if (cachedReduction != null) {
          reduction = cachedReduction.doubleValue();
          Feedback.notify("<cache distance-reduction=\"" + decimal.format(100 * reduction) + "%\"/>");
        }
        else {
          reduction = compare(lang_i, lang_j);
          reductionCache.put(comparisonID, new Double(reduction));
        }
        Feedback.notify("</language-compare>");
        // The comparison is strict, so on a tie the first pair in i, j order is kept.
        if (reduction > 0 && reduction > biggestReduction) {
          biggestReduction = reduction;
          biggest_i = i; biggest_j = j;
        }
      }
    }
    if (biggestReduction > 0) {
      merge(biggest_i, biggest_j, biggestReduction);
      // Removing j after the merge leaves index i valid, because j is always greater than i.
      languages.remove(biggest_j);
      Feedback.notify("</cluster-cycle>");
      return true;
    }
    else {
      Feedback.notify("</cluster-cycle>");
      return false;
    }
  }

  void merge(int biggest_i, int biggest_j, double biggestReduction)
  {
    Language lang_i = (Language) languages.get(biggest_i);
    Language lang_j = (Language) languages.get(biggest_j);
    Feedback.notify("<language-merge languages=\"" + lang_i.id + " " + lang_j.id + "\" distance-reduction=\"" + decimal.format(100 * biggestReduction) + "%\">");
    lang_i.incorporate(lang_j);
    Feedback.notify("</language-merge>");
  }
  
  double compare(Language lang_i, Language lang_j)
  {
    String[] sems = harmonizeLangs(lang_i, lang_j);
    float[][] distances = allDistancePairs(sems, lang_i, lang_j);
    return runTests(distances);
  }

  /**
   * Keeps each lang_i sem whose rating is positive in both languages, weighted by the product of
   * the ratings over 100 (80 and 50 give 40), then passes them to selectTop(sampleSize).
   */
  String[] harmonizeLangs(Language lang_i, Language lang_j)
  {
    Sems sems = new Sems();
    Feedback.notify("<find-best-sems>");
    lang_i.startWordIteration();
    while (lang_i.hasMore()) {
      Word word = lang_i.nextWord();
      String sem = word.sem;
      double rating_i = word.rating;
      double rating_j = lang_j.semRating(sem);
      double compositeRating = rating_i * rating_j / 100.0;
      Feedback.notify("<word sem=\"" + sem +
                      "\" ratings=\"" +
                      decimal.format(rating_i) + " " +
                      decimal.format(rating_j) +
                      "\" composite=\"" +
                      decimal.format(compositeRating) + "\"/>");
      // The ratings are logged before this check, so skipped sems still appear in the output.
      if (rating_i <= 0.0 || rating_j <= 0.0) continue;
      sems.add(sem, compositeRating);
    }
    String[] best = sems.selectTop(sampleSize);
    Feedback.notify("</find-best-sems>");
    return best;
  }
  
  /**
   * Row i scores lang_i's word for sems[i] against lang_j's word for every sem, so the diagonal
   * pairs words with the same meaning; only diagonal scores are logged.
   */
  float[][] allDistancePairs(String[] sems, Language lang_i, Language lang_j)
  {
    int nSems = sems.length;
    float[][] distances = new float[nSems][nSems];
    Feedback.notify("<word-comparisons nSems=\"" + nSems + "\">");
    for (int i = 0; i < nSems; i++) {
      String sem = sems[i];
      Word word_i = lang_i.getBySem(sem);
      // harmonizeLangs keeps only sems rated positive in both languages, so both lookups find a
      // word.
      assert word_i != null;
      for (int j = 0; j < nSems; j++) {
        Word word_j = lang_j.getBySem(sems[j]);
        double pairScore = word_i.scoreAgainst(word_j, chooseCandidate);
        if (j == i) {
          Feedback.notify("<word-pair sem=\"" + sem + "\" distance=\"" + decimal.format(pairScore) + "\"/>");
        }
        distances[i][j] = (float)pairScore;
      }
    }
    Feedback.notify("</word-comparisons>");
    return distances;
  }
  
  /**
   * Base is the diagonal sum; each of the iters shuffles pairs words across meanings. p is the
   * share of shuffles that score no worse than base. The reduction is (mean-base)/mean, so a mean
   * of 40 and a base of 30 give 0.25, reported as 25.00%.
   */
  double runTests(float[][] distances)
  {
    // The matrix is square; with no sem it is empty, and the comparison gives no reduction.
    int nPairs = distances.length;
    int[] column2 = new int[nPairs];
    for (int p = 0; p < nPairs; p++) column2[p] = p;
    double base = metric(column2, distances);
    int tally = 0;
    double sum = 0.0;
    // The tiny offset makes shuffles equal to base, such as the identity, count toward p.
    base += 0.0000001;
    for (int i = 0; i < iters; i++) {
      rearrange(column2);
      double rearranged_metric = metric(column2, distances);
      if (base >= rearranged_metric) tally++;
      sum += rearranged_metric;
    }
    double mean = sum/iters;
    double p = (double)tally/iters;
    double distanceReduction = 0.0;
    // A zero mean, as with all-zero distances, leaves the reduction at 0.
    if (mean > 0.0)
      distanceReduction = (mean - base)/mean;
    Feedback.notify("<monteCarlo p=\"" + p + "\"" +
                    " base=\"" + decimal.format(base) + "\"" +
                    " random=\"" + decimal.format(mean) + "\"" +
                    " distance-reduction=\"" + decimal.format(100 * distanceReduction) + "%\"/>");
    // Only significant results count: with 100000 iters, a tally of 3000 gives p = 0.03 and the
    // reduction is returned, while 6000 gives 0.06 and returns 0.
    return p <= 0.05 ? distanceReduction : 0.0;
  }
  
  /**
   * Sums distances[i][column2[i]]; for [[0,3],[2,1]] the identity gives 0+1 = 1 and the swap gives
   * 3+2 = 5.
   */
  double metric(int[] column2, float[][] distances)
  {
    double sum = 0.0;
    for (int nPairs = distances.length, i = 0; i < nPairs; i++)
      sum += distances[i][column2[i]];
    return sum;
  }
  
  // Permute array, non-biased swap...
  
  void rearrange(int[] column2)
  {
    // Fisher–Yates shuffle in place; column2 is never reset, so each shuffle starts from the
    // previous one, and every permutation is still equally likely.
    for (int r = column2.length-1; r > 0; r--) {
      int j = random.nextInt(r+1);
      if (r != j) { int temp = column2[r]; column2[r] = column2[j]; column2[j] = temp; }
    }
  }

}
