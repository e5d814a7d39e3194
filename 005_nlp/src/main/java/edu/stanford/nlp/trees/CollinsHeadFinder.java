package edu.stanford.nlp.trees;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds heads by a table of rules per category, in the style of Collins (1999) for the Penn
 * Treebank. A category's rules are tried in order; each is a direction and a list of categories:
 * <ul>
 * <li>"left" / "right": for each category in turn, the first child of that category counting
 * from the left / right end;</li>
 * <li>"leftdis" / "rightdis": the first child counting from the left / right end whose category is
 * any of the list.</li>
 * </ul>
 * If none matches, the head is the child at the end that the first rule starts from. Categories
 * are compared without functional tags and indices (NP-SBJ-1 is an NP); a node with one child has
 * that child as head, a preterminal its word.
 */
public class CollinsHeadFinder implements HeadFinder, Serializable {

  private static final long serialVersionUID = -8747319554557223437L;

  protected final TreebankLanguagePack tlp;
  /** The rules of each category; categories without rules take the first child. */
  protected final Map<String, String[][]> rules = new HashMap<String, String[][]>();

  public CollinsHeadFinder() {
    this(new PennTreebankLanguagePack());
    // Within a "left" or "right" rule, list order outranks position: for VP, a TO anywhere beats a
    // VBD nearer the left.
    rule("ADJP", "left", "NNS", "QP", "NN", "$", "ADVP", "JJ", "VBN", "VBG", "ADJP", "JJR", "NP", "JJS", "DT",
        "FW", "RBR", "RBS", "SBAR", "RB");
    rule("ADVP", "right", "RB", "RBR", "RBS", "FW", "ADVP", "TO", "CD", "JJR", "JJ", "IN", "NP", "JJS", "NN");
    rule("CONJP", "right", "CC", "RB", "IN");
    // A rule without categories matches nothing, so the fallback decides; for FRAG that is the
    // rightmost child.
    rule("FRAG", "right");
    rule("INTJ", "left");
    rule("LST", "right", "LS", ":");
    rule("NAC", "left", "NN", "NNS", "NNP", "NNPS", "NP", "NAC", "EX", "$", "CD", "QP", "PRP", "VBG", "JJ", "JJS",
        "JJR", "ADJP", "FW");
    rule("PP", "right", "IN", "TO", "VBG", "VBN", "RP", "FW");
    rule("PRN", "left");
    rule("PRT", "right", "RP");
    rule("QP", "left", "$", "IN", "NNS", "NN", "JJ", "RB", "DT", "CD", "NCD", "QP", "JJR", "JJS");
    rule("RRC", "right", "VP", "NP", "ADVP", "ADJP", "PP");
    rule("S", "left", "TO", "IN", "VP", "S", "SBAR", "ADJP", "UCP", "NP");
    rule("SBAR", "left", "WHNP", "WHPP", "WHADVP", "WHADJP", "IN", "DT", "S", "SQ", "SINV", "SBAR", "FRAG");
    rule("SBARQ", "left", "SQ", "S", "SINV", "SBARQ", "FRAG");
    rule("SINV", "left", "VBZ", "VBD", "VBP", "VB", "MD", "VP", "S", "SINV", "ADJP", "NP");
    rule("SQ", "left", "VBZ", "VBD", "VBP", "VB", "MD", "VP", "SQ");
    rule("UCP", "right");
    rule("VP", "left", "TO", "VBD", "VBN", "MD", "VBZ", "VB", "VBG", "VBP", "VP", "ADJP", "NN", "NNS", "NP");
    rule("WHADJP", "left", "CC", "WRB", "JJ", "ADJP");
    rule("WHADVP", "right", "CC", "WRB");
    rule("WHNP", "left", "WDT", "WP", "WP$", "WHADJP", "WHPP", "WHNP");
    rule("WHPP", "right", "IN", "TO", "FW");
    rule("X", "right");
    // Noun phrases: the last noun (or possessive), else the first NP, else from the right.
    String[][] np = {
        {"rightdis", "NN", "NNP", "NNPS", "NNS", "NX", "POS", "JJR"},
        {"left", "NP"},
        {"rightdis", "$", "ADJP", "PRN"},
        {"right", "CD"},
        {"rightdis", "JJ", "JJS", "RB", "QP"}};
    // NP and NX share one array; rule() on either later puts a new array in its place, leaving the
    // other's rules as they are.
    rules.put("NP", np);
    rules.put("NX", np);
  }

  /** A head finder with no rules yet, for the rules of another treebank. */
  protected CollinsHeadFinder(TreebankLanguagePack tlp) {
    // Rules start empty here, so every node takes its first child until rule() is called.
    this.tlp = tlp;
  }

  /** Adds a rule of one direction for the category (more than one may be given, in order). */
  protected void rule(String category, String direction, String... categories) {
    // r[0] is the direction and the rest are categories; rule("PRT", "right", "RP") stores
    // {"right", "RP"}.
    String[] r = new String[categories.length + 1];
    r[0] = direction;
    System.arraycopy(categories, 0, r, 1, categories.length);
    String[][] old = rules.get(category);
    // The copy is one longer, so the new rule goes after the existing ones and keeps their order.
    String[][] all = old == null ? new String[1][] : Arrays.copyOf(old, old.length + 1);
    all[all.length - 1] = r;
    rules.put(category, all);
  }

  public Tree determineHead(Tree t) {
    // A preterminal has one child, its word, which is returned as its head.
    if (t == null || t.isLeaf()) {
      return null;
    }
    Tree[] kids = t.children();
    if (kids.length == 1) {
      return kids[0];
    }
    // Functional tags are dropped so that NP-SBJ-1 uses the NP rules.
    return findHead(tlp.basicCategory(t.value()), kids);
  }

  /** The head among two or more children of a node of the category (which may be null). */
  protected Tree findHead(String category, Tree[] kids) {
    // An unlabeled node, or a category without rules, takes the first child.
    String[][] how = category == null ? null : rules.get(category);
    if (how == null) {
      return kids[0];
    }
    for (String[] r : how) {
      Tree head = findByRule(r, kids);
      if (head != null) {
        return head;
      }
    }
    // Only the first rule's direction picks the fallback; NP starts with rightdis, so it falls
    // back to its last child.
    return how[0][0].startsWith("left") ? kids[0] : kids[kids.length - 1];
  }

  /** The child that one rule picks, or null. */
  protected Tree findByRule(String[] r, Tree[] kids) {
    String dir = r[0];
    boolean fromLeft = dir.startsWith("left");
    // A "dis" rule scans the children once for any listed category; the others scan all children
    // per category, so category order wins.
    if (dir.endsWith("dis")) {
      for (int k = 0; k < kids.length; k++) {
        // Counting from the right with 4 children, k = 0 gives kids[3].
        Tree kid = kids[fromLeft ? k : kids.length - 1 - k];
        String cat = tlp.basicCategory(kid.value());
        for (int i = 1; i < r.length; i++) {
          if (r[i].equals(cat)) {
            return kid;
          }
        }
      }
      return null;
    }
    for (int i = 1; i < r.length; i++) {
      for (int k = 0; k < kids.length; k++) {
        Tree kid = kids[fromLeft ? k : kids.length - 1 - k];
        if (r[i].equals(tlp.basicCategory(kid.value()))) {
          return kid;
        }
      }
    }
    return null;
  }
}
