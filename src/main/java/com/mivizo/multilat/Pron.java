/*
 * Holds one pronunciation read from the attributes and text of a <pron> element, decides whether
 * it is rejected, and keeps a comparandum built from one chosen phoneme for scoring against other
 * prons. The constructor reads the numeric and token attributes, and each of them can set the
 * rejected flag. addCharacters must follow to supply the text: it picks the phoneme with two
 * shared regex matchers and wraps it in a Place. adjustRating later turns the deriv-based rating
 * into a score using a retention rate, and scoreAgainst delegates to the two comparanda, so both
 * prons need to have been through addCharacters.
 */
package com.mivizo.multilat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;

public class Pron {
   /**
    * Splits on each single space, so runs of spaces yield empty tokens.
    */
   static Pattern tokenizer = Pattern.compile(" ");
   /**
    * Returns a Matcher with empty input; callers reset it onto real text before find(), and the
    * static matchers are reused for every pron.
    */
   static Matcher compile(String re) {
      return Pattern.compile(re).matcher("");
   }
   /**
    * Matches one character from the first listed set or one ASCII consonant letter, followed by
    * any run of characters from the second list, which stay part of the match.
    */
   static Matcher consonantRE = compile(
      "(?:" +
         "\u03B2|\u0299|\u00E7|\u00F0|\u0256|\u0271|\u0261|\u0263|\u0265|\u029C" +
         "|\u0266|\u0272|\u029D|\u025F|\u026C|\u026E|\u026B|\u028E|\u027A|\u029F" +
         "|\u026D|\u0270|\u014B|\u0274|\u0273|\u0298|\u0278|\u0281|\u027D|\u0279" +
         "|\u027B|\u0280|\u0283|\u0282|\u0255|\u03B8|\u0288|\u1E7D|\u028B|\u03C7" +
         "|\u0267|\u0127|\u0292|\u0291|\u0290|\u027E|\u026B|\u0294|\u0295|\u01C3" +
         "|\u01C0|\u01C1|\u01C2|\u02A2|\u02A1" +
         "|[bcdfhjklmnpqrstvwxz]" +
      ")(?:\u2040|\u203F|\u033A|\u0318|\u030F|\u031C|\u032A" +
         "|\u0334|\u0302|\u02E0|\u02B0|\u0301|\u02B2|\u0330|\u02E1|\u0300" +
         "|\u033B|\u0304|\u207F|\u033C|\u031E|\u0339|\u0319|\u031D|\u030C" +
         "|\u0324|\u030B|\u032C|\u02B7|\u0306|\u0325|\u02E4|\u031F|\u0320" +
         "|\u0329|\u0308|\u032F|\u0303|\u031A|\u02D0|\u02D1|\u02B9" +
      ")*"
   );
   /**
    * Same shape as consonantRE: one base character from the first list or an ASCII vowel letter,
    * then any run of characters from the trailing list.
    */
   static Matcher vowelRE = compile(
      "(?:" +
         "\u0201|\u00E2|\u00E1|\u00E0|\u0101|\u01CE|\u0103|\u1EAF" +
         "|\u1EB1|\u1E01|\u00E4|\u01DF|\u00E3|\u0251|\u0258|\u0259" +
         "|\u025A|\u0205|\u00EA|\u00E9|\u1E1B|\u00E8|\u0113|\u011B" +
         "|\u00EB|\u1EBD|\u025B|\u0276|\u0209|\u00EE|\u00ED|\u1E2D" +
         "|\u00EC|\u012B|\u01D0|\u012D|\u00EF|\u1E2F|\u0129|\u026A" +
         "|\u020D|\u00F4|\u00F3|\u00F2|\u014D|\u01D2|\u0151|\u014F" +
         "|\u00F6|\u022B|\u00F5|\u1E4D|\u022D|\u00F5|\u1E4D|\u022D" +
         "|\u0254|\u0252|\u0215|\u00FB|\u00FA|\u1E75|\u00F9|\u016B" +
         "|\u01D4|\u1E73|\u0171|\u016D|\u00FC|\u01D8|\u01DC|\u01D6" +
         "|\u01DA|\u0169|\u1E79|\u0169|\u1E79|\u028A|\u028C|\u1EF9" +
         "|\u028F|\u0177|\u00FD|\u1EF3|\u0233|\u1E99|\u00FF|\u0268" +
         "|\u00F8|\u025C|\u025D|\u025E|\u0250|\u0264|\u0275|\u0153" +
         "|\u00E6|\u01FD|\u01E3|\u0289|\u2191" +
        "|[aeiouy]" +
      ")(?:\u2040|\u203F|\u033A|\u0318|\u030F|\u031C|\u032A" +
         "|\u0334|\u0302|\u02E0|\u02B0|\u0301|\u02B2|\u0330|\u02E1|\u0300" +
         "|\u033B|\u0304|\u207F|\u033C|\u031E|\u0339|\u0319|\u031D|\u030C" +
         "|\u0324|\u030B|\u032C|\u02B7|\u0306|\u0325|\u02E4|\u031F|\u0320" +
         "|\u0329|\u0308|\u032F|\u0303|\u031A|\u02D0|\u02D1|\u02B9" +
      ")*"
   );

   public Pron(Attributes attrs, double suppressLoansAt, double suppressMotivatedsAt, boolean suppressRedundants) {
      // Read outside the try so that r is available for the wrapped error message; a malformed r
      // is thrown without that wrapping.
      read_r(attrs);
      try {
         // All four readers run even after one has rejected the pron, and a parse failure in any
         // of them gets the pron's r appended.
         read_motiv(attrs, suppressMotivatedsAt);
         read_redund(attrs, suppressRedundants);
         read_loan(attrs, suppressLoansAt);
         read_deriv(attrs);
      } catch (Exception e) {
         throw new RuntimeException(e.getMessage() + System.getProperty("line.separator") +
         "In parsing <pron r=\"" + r + "\">");
      }
   }

   void read_r(Attributes attrs) {
      String str;
      if ((str = attrs.getValue("r")) == null) return;
      r = Integer.parseInt(str);
   }

   void read_motiv(Attributes attrs, double suppressAt) {
      motiv = read_double(attrs, "motiv");
      // An absent motiv reads as 0, so a threshold of 0 or below rejects every pron; the test is
      // inclusive, e.g. motiv 0.5 with suppressAt 0.5 rejects.
      if (motiv >= suppressAt) {
         rejected = true;
         Feedback.notify("Rejecting pron " + r + " because of motiv");
      }
   }

   void read_loan(Attributes attrs, double suppressAt) {
      loan = read_double(attrs, "loan");
      if (loan >= suppressAt) {
         rejected = true;
         Feedback.notify("Rejecting pron " + r + " because of loan");
      }
   }

   void read_deriv(Attributes attrs) {
      deriv = read_double(attrs, "deriv");
      rating = deriv; // Used in deriving word ratings.
   }

   double read_double(Attributes attrs, String tag) {
      String str;
      if ((str = attrs.getValue(tag)) == null) return 0;
      return Double.parseDouble(str);
   }

   void read_redund(Attributes attrs, boolean suppress) {
      String str;
      if ((str = attrs.getValue("redund")) == null) return;
      // An attribute that is present but empty still splits into one empty token, so it also
      // counts as redundant when suppression is on.
      redundTokens = tokenizer.split(str);
      if (suppress && redundTokens.length > 0) {
         rejected = true;
         Feedback.notify("Rejecting pron " + r + " because of redund");
      }
   }

   public void addCharacters(String chars, MultilatComparePart comparePart, MultilatCompareMetric compareMetric) {
      this.chars = chars.trim(); //Never null.
      // Whitespace-only text trims to empty and rejects the pron without building a comparandum.
      if (this.chars.length() < 1) {
         rejected = true;
         Feedback.notify("Rejecting pron " + r + " because no phonemes");
      } else select(comparePart, compareMetric);
   }

   void select(MultilatComparePart comparePart, MultilatCompareMetric compareMetric) {
      String part = extractPart(comparePart);
      // Only the PLACE metric builds a comparandum; any other metric leaves it null.
      if (compareMetric == MultilatCompareMetric.PLACE) comparandum = new Place(part);
      else assert false : compareMetric.name;
   }

   String extractPart(MultilatComparePart comparePart) {
      if (comparePart == MultilatComparePart.C1) {
         // find() searches the whole string, so the first consonant anywhere wins, even after
         // vowels: for "ab" the result is "b". A vowel is used only when no consonant matches.
         consonantRE.reset(chars);
         if (consonantRE.find()) return consonantRE.group();
         vowelRE.reset(chars);
         if (vowelRE.find()) return vowelRE.group();
         throw new RuntimeException("chars /" + chars + "/ has no recognized phoneme");
      } else {
         // Reached only for a compare part not handled above.
         assert false : comparePart.name;
         return "";
      }
   } 

   public double adjustRating(double weightDerivs, int retentionRateInt) {
      // Here rating still holds deriv, read as a percentage and scaled by weightDerivs, also a
      // percentage. For example, deriv 50, weightDerivs 40 and retention 80 give derivWeight 0.2
      // and a rating of 80 - 16 = 64, which replaces the stored rating.
      double derivWeight = rating / 100 * weightDerivs / 100;
      rating = retentionRateInt - (retentionRateInt * derivWeight);
      return rating;
   }

   public double scoreAgainst(Pron other) {
      return comparandum.scoreAgainst(other.comparandum);
   }

   public void dump() {
      Feedback.notify("<pron");
      Feedback.notify("  r=\"" + r + "\"");
      Feedback.notify("  rejected=\"" + rejected + "\"");
      Feedback.notify("  loan=\"" + loan + "\"");
      Feedback.notify("  motiv=\"" + motiv + "\"");
      Feedback.notify("  deriv=\"" + deriv + "\"");
      // Reports the number of redund tokens, or 0 when the attribute was absent.
      Feedback.notify("  redundant=\"" + (redundTokens == null ? 0 : redundTokens.length) + "\"");
      if (chars == null) Feedback.notify("  chars=\"\"");
      else Feedback.notify("  chars=\"/" + chars + "/" + "\"");
      Feedback.notify("  rating=\"" + rating + "\">");
      if (comparandum != null) comparandum.dump();
      Feedback.notify("</pron>");
   }

   //Attributes:
   int r = 1;
   double loan = 0.0;
   double motiv = 0.0;
   double deriv = 0.0;
   String[] redundTokens = null;

   //Character data:
   String chars = null;

   //Derived state:
   boolean rejected = false;
   double rating; //Computed from `deriv'.
   Comparandum comparandum; //Description of the phonological form: a phoneme, to start with.
}
