package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.Label;
import edu.stanford.nlp.trees.Tree;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/* Mark constituents containing temporal words like yesterday, Monday, March, year, ago */

class IsTemporal extends PredRootNodeExtractor {

  private static final long serialVersionUID = 1783306346069124187L;

  /**
   * All entries are lowercase. Common words such as "may", "march", "second", "then" and "still"
   * count in any sense.
   */
  static final Set<String> termMap = new HashSet<String>(Arrays.asList(
      "today", "yesterday", "tomorrow", "tonight", "now", "then", "soon", "later", "earlier",
      "recently", "ago", "already", "yet", "still", "once", "when", "while", "before", "after",
      "since", "until", "during", "meanwhile",
      "monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday",
      "january", "february", "march", "april", "may", "june", "july", "august", "september",
      "october", "november", "december",
      "second", "seconds", "minute", "minutes", "hour", "hours", "day", "days", "week", "weeks",
      "month", "months", "quarter", "year", "years", "decade", "century",
      "morning", "afternoon", "evening", "night", "weekend", "time", "period"));

  public IsTemporal() {
    this.idS = "is-temporal";
  }

  /**
   * Every word of the yield is checked, lowercased, so any temporal word inside the constituent
   * sets the flag.
   */
  @Override
  public String value(Tree t) {
    for (Label word : t.yield()) {
      // toLowerCase() uses the default locale. The first match returns, and an empty yield gives
      // "false".
      if (termMap.contains(word.value().toLowerCase())) {
        return Boolean.toString(true);
      }
    }
    return Boolean.toString(false);
  }
}
