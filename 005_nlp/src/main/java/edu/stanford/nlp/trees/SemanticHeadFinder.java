package edu.stanford.nlp.trees;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Finds content heads rather than syntactic ones: where a verb phrase (or a question or inverted
 * clause) has an auxiliary (a modal, infinitival "to", or a form of be, have or do) and a VP,
 * the VP is the head; a copula's predicate (ADJP, NP, PP or UCP) is the head of its VP; and an
 * SBAR is headed by its clause rather than its complementizer. Otherwise it is CollinsHeadFinder.
 */
public class SemanticHeadFinder extends CollinsHeadFinder {

  private static final long serialVersionUID = 2987316549652313817L;

  private static final Set<String> AUXILIARIES = new HashSet<String>(Arrays.asList(
      "be", "being", "been", "am", "is", "are", "was", "were", "'s", "'re", "'m",
      "have", "has", "had", "having", "'ve", "'d",
      "do", "does", "did", "to"));
  private static final Set<String> COPULAS = new HashSet<String>(Arrays.asList(
      "be", "being", "been", "am", "is", "are", "was", "were", "'s", "'re", "'m"));

  public SemanticHeadFinder() {
    // A clause is preferred, and the complementizer or wh-phrase is the head only when no clause
    // is present.
    rules.put("SBAR", new String[][] {{"left", "S", "SQ", "SINV", "SBAR", "FRAG"},
        {"left", "WHNP", "WHPP", "WHADVP", "WHADJP", "IN", "DT"}});
  }

  @Override
  protected Tree findHead(String category, Tree[] kids) {
    if ("VP".equals(category) || "SQ".equals(category) || "SINV".equals(category)) {
      boolean aux = false;
      boolean copula = false;
      for (Tree kid : kids) {
        if (kid.isPreTerminal()) {
          // The word is lowercased so that a sentence-initial "Is" or "Did" still counts.
          String word = kid.getChild(0).value().toLowerCase();
          // Only preterminal children are checked. "'s" counts as both an auxiliary and a copula
          // because it can be "is" or "has".
          aux |= AUXILIARIES.contains(word) || "MD".equals(tlp.basicCategory(kid.value()));
          copula |= COPULAS.contains(word);
        }
      }
      if (aux) {
        // Given (VP (MD will) (VP (VB go))), the leftmost VP child is the head.
        Tree head = findByRule(new String[] {"left", "VP"}, kids);
        if (head == null && copula) {
          // A copula with no VP, as in "is happy", gives the predicate as head.
          head = findByRule(new String[] {"left", "ADJP", "NP", "PP", "UCP"}, kids);
        }
        if (head != null) {
          return head;
        }
      }
    }
    // This also handles an auxiliary with neither a VP nor a copular predicate.
    return super.findHead(category, kids);
  }
}
