/*
 * Marks a constituent "true" if any of its lowercased leaves is one of a fixed set of degree or
 * amount words and symbols, such as "very", "$" or "%", or if its leaf text contains "a lot" or "a
 * little"; otherwise it marks it "false".
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.Label;
import edu.stanford.nlp.ling.Sentence;
import edu.stanford.nlp.trees.Tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/* Mark constituents containing extent words like much, very, $ and % */

@SuppressWarnings("unchecked")
class ExtentIndicator extends PredRootNodeExtractor {

  private static final long serialVersionUID = 5631426433831689777L;
  private static final Set<String> termMap = new HashSet<String>();
  private static final List<String> phraseList = new ArrayList<String>();
  static {
    termMap.add("more");
    termMap.add("most");
    termMap.add("much");
    termMap.add("many");
    termMap.add("almost");
    termMap.add("partly");
    termMap.add("highly");
    termMap.add("heavily");
    termMap.add("deeply");
    termMap.add("totally");
    termMap.add("completely");
    termMap.add("largely");
    termMap.add("lot");
    termMap.add("$");
    termMap.add("c$");
    termMap.add("%");
    termMap.add("further");
    termMap.add("entirely");
    termMap.add("considerably");
    termMap.add("significantly");
    termMap.add("little");
    termMap.add("wholly");
    termMap.add("fully");
    termMap.add("highly");
    termMap.add("substantially");
    termMap.add("degree");
    termMap.add("very");

    phraseList.add("a lot");
    phraseList.add("a little");
  }

  public ExtentIndicator() {
    this.idS = "extent-indicator";
  }

  @Override
  public String value(Tree t) {
    ArrayList<Label> s = t.yield();
    for (Label value : s)
    {
      // Every leaf is checked, so one matching word anywhere inside the constituent makes the
      // whole node true.
      if (termMap.contains(value.value().toLowerCase()))
        return Boolean.toString(true);
    }
    
    // multi-word extent phrases
    String sentenceStr = Sentence.listToString(t.yield()).toLowerCase().replaceAll("\\s+", " ");
    for (String phrase : phraseList) {
      // This is a substring match, so "a lot" is also found in "a lottery".
      if (sentenceStr.lastIndexOf(phrase) >= 0) {
        return Boolean.toString(true);
      }
    }
    
    return Boolean.toString(false);
  }
}
