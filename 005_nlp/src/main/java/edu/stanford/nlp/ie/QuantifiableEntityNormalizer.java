package edu.stanford.nlp.ie;

import edu.stanford.nlp.ie.pascal.ISODateInstance;
import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.util.CoreMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gives the words of quantities a normalized value (NormalizedNamedEntityTagAnnotation), from
 * their named-entity tags: MONEY "$5000000.0" (the currency sign or word, and the amount), PERCENT
 * "%12.5", NUMBER and ORDINAL "3.0", TIME "T15:30", DATE in ISO form (see {@link ISODateInstance}).
 * Runs of words with the same tag are one quantity, such as "$ 5 million" or "five percent".
 */
public class QuantifiableEntityNormalizer {

  private static final List<String> NUMBERS = Arrays.asList("zero", "one", "two", "three", "four", "five", "six", "seven", "eight",
      "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen", "nineteen");
  /**
   * The two empty entries keep each word at the index of its tens digit ("thirty" is 3). They are
   * never matched, since the lookup below only takes indexes above 1.
   */
  private static final List<String> TENS = Arrays.asList("", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy", "eighty",
      "ninety");
  private static final List<String> ORDINALS = Arrays.asList("zeroth", "first", "second", "third", "fourth", "fifth", "sixth", "seventh",
      "eighth", "ninth", "tenth");
  private static final List<String> MULTIPLIERS = Arrays.asList("hundred", "thousand", "million", "billion", "trillion");
  /**
   * Same order as MULTIPLIERS: the value of a multiplier word is at that word's index there.
   */
  private static final double[] MULTIPLIER_VALUES = { 1e2, 1e3, 1e6, 1e9, 1e12 };
  private static final List<String> QUANTITIES = Arrays.asList("MONEY", "PERCENT", "NUMBER", "ORDINAL", "TIME", "DATE");
  /**
   * Group 1 is the number without its ordinal ending, so "3rd" reads as 3 and ".5" as 0.5.
   */
  private static final Pattern DIGITS = Pattern.compile("(\\d*\\.?\\d+)(st|nd|rd|th)?");
  /**
   * Hour, optional minutes and optional am or pm with or without dots, as in "3:30 p.m." or
   * "11am".
   */
  private static final Pattern CLOCK = Pattern.compile("(\\d{1,2})(?::(\\d{2}))?\\s*(a\\.?m\\.?|p\\.?m\\.?)?");

  private QuantifiableEntityNormalizer() {
  }

  /**
   * Sets the normalized value on every word of each quantity in the list; a quantity whose value
   * cannot be read gets none. With concatenate, the words of each quantity are joined into its
   * first word (their texts separated by spaces) and the others are taken out of the list.
   */
  public static void addNormalizedQuantitiesToEntities(List<CoreMap> words, boolean concatenate) {
    for (int start = 0; start < words.size(); start++) {
      String tag = words.get(start).get(CoreAnnotations.NamedEntityTagAnnotation.class);
      if (!QUANTITIES.contains(tag)) {
        continue;
      }
      // end stops just past the run of words with the same tag, so a quantity is never split.
      int end = start + 1;
      while (end < words.size() && tag.equals(words.get(end).get(CoreAnnotations.NamedEntityTagAnnotation.class))) {
        end++;
      }
      List<String> texts = new ArrayList<String>();
      for (CoreMap word : words.subList(start, end)) {
        texts.add(word.get(CoreAnnotations.TextAnnotation.class));
      }
      // May be null, in which case every word of the quantity is set to null.
      String value = normalize(tag, texts);
      for (CoreMap word : words.subList(start, end)) {
        word.set(CoreAnnotations.NormalizedNamedEntityTagAnnotation.class, value);
      }
      if (concatenate) {
        words.get(start).set(CoreAnnotations.TextAnnotation.class, String.join(" ", texts));
        // Removing the other words shortens the list, so the loop's next index is already the word
        // after the quantity.
        words.subList(start + 1, end).clear();
      } else {
        // The loop's increment then moves to end, the first word after the quantity.
        start = end - 1;
      }
    }
  }

  private static String normalize(String tag, List<String> texts) {
    String text = String.join(" ", texts).toLowerCase();
    if (tag.equals("DATE")) {
      String date = new ISODateInstance(text).toString();
      // An empty ISO form means no date was found, so the words get no value.
      return date.isEmpty() ? null : date;
    }
    if (tag.equals("TIME")) {
      Matcher m = CLOCK.matcher(text);
      if (!m.find()) {
        return null;
      }
      int hour = Integer.parseInt(m.group(1));
      if (m.group(3) != null) {
        // Turns a 12-hour clock into 24 hours: "12 am" gives 0, "12 pm" gives 12 and "3 pm" gives
        // 15. Without am or pm the hour stays as written.
        hour = hour % 12 + (m.group(3).startsWith("p") ? 12 : 0);
      }
      return String.format("T%02d:%s", hour, m.group(2) == null ? "00" : m.group(2));
    }
    Double number = number(texts);
    if (number == null) {
      return null;
    }
    if (tag.equals("MONEY")) {
      // Text naming none of these currencies is taken as dollars.
      String unit = text.contains("€") || text.contains("euro") ? "€" : text.contains("£") || text.contains("pound") ? "£"
          : text.contains("¥") || text.contains("yen") ? "¥" : "$";
      return unit + number;
    }
    return tag.equals("PERCENT") ? "%" + number : number.toString();
  }

  /** The number that the words spell, in digits or words ("5 million", "twenty-one", "1,200"), or null. */
  private static Double number(List<String> texts) {
    double total = 0;
    double current = 0;
    boolean found = false;
    for (String text : texts) {
      // Drops currency signs, percent signs and thousands commas ("1,200" gives 1200), and splits
      // on hyphens ("twenty-one" gives 20 + 1).
      for (String word : text.toLowerCase().replaceAll("[$€£¥%,]", "").split("-")) {
        Matcher digits = DIGITS.matcher(word);
        // A plural multiplier counts as singular, so "millions" is read as "million".
        String multiplier = word.endsWith("s") ? word.substring(0, word.length() - 1) : word;
        if (digits.matches()) {
          current += Double.parseDouble(digits.group(1));
        } else if (NUMBERS.contains(word)) {
          current += NUMBERS.indexOf(word);
        } else if (TENS.indexOf(word) > 1) {
          current += 10 * TENS.indexOf(word);
        } else if (ORDINALS.contains(word)) {
          current += ORDINALS.indexOf(word);
        } else if (MULTIPLIERS.contains(multiplier)) {
          int m = MULTIPLIERS.indexOf(multiplier);
          // A multiplier scales the group read so far, and on its own counts as 1: "5 million" is
          // 5e6 and "hundred" is 100.
          current = (current == 0 ? 1 : current) * MULTIPLIER_VALUES[m];
          if (m > 0) { // thousands and up close a group: "one hundred twenty thousand five"
            // For "one hundred twenty thousand five": 1, then 100, then 120, then 120000 moves to
            // total, and 5 stays in current, giving 120005.
            total += current;
            current = 0;
          }
        } else {
          // Words that are not numbers are skipped and do not count as found, so "about 5 dollars"
          // reads as 5.
          continue;
        }
        found = true;
      }
    }
    // Null when no word was a number, so the quantity gets no value.
    return found ? total + current : null;
  }
}
