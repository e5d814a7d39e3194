package edu.stanford.nlp.trees;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Grammatical relations of English Penn Treebank trees, with content words as heads (the
 * SemanticHeadFinder): nsubj, dobj, iobj, aux, cop, neg, det, amod, nn, num, poss, possessive,
 * prep and pobj, mark, rel, rcmod, ccomp, xcomp, advcl, acomp, advmod, prt, cc, conj, appos, and
 * dep for any other. Collapsed, prep(gov, in) with pobj(in, dep) becomes prep_in(gov, dep); the
 * extras add xsubj(v, s), the subject s of a verb that has v as its xcomp, as in "she wants to go".
 */
public class EnglishGrammaticalStructure extends GrammaticalStructure {

  private static final Set<String> COPULAS = new HashSet<String>(Arrays.asList(
      "be", "being", "been", "am", "is", "are", "was", "were", "'s", "'re", "'m"));
  private static final Set<String> NEGATIONS = new HashSet<String>(Arrays.asList("not", "n't", "never"));
  /** Complementizers that start a complement clause rather than an adverbial one. */
  private static final Set<String> COMPLEMENTIZERS = new HashSet<String>(Arrays.asList("that", "whether"));

  public EnglishGrammaticalStructure(Tree t) {
    super(t, new SemanticHeadFinder(), new PennTreebankLanguagePack());
  }

  @Override
  protected String relation(Tree parent, Tree headKid, Tree kid) {
    String p = category(parent);
    String k = category(kid);
    String h = category(headKid);
    Tree[] kids = parent.children();
    int at = parent.objectIndexOf(kid);
    // True when kid comes before the head child.
    boolean left = at < parent.objectIndexOf(headKid);
    // Only a preterminal has a word; for other nodes it is null, which none of the sets contains.
    String word = kid.isPreTerminal() ? kid.getChild(0).value().toLowerCase() : null;
    boolean coordinated = false;
    // A CC anywhere among the children makes the node a coordination.
    for (Tree sister : kids) {
      coordinated |= "CC".equals(category(sister));
    }
    // The first test that fits names the relation, so the order matters: a CC is always cc, and in
    // a coordination a child of the head's category is conj before any later test.
    if (k.equals("CC")) {
      return "cc";
    }
    if (coordinated && k.equals(h)) {
      return "conj";
    }
    boolean clause = p.equals("S") || p.equals("SQ") || p.equals("SINV");
    // The raw value is used because basicCategory drops -SBJ; String.valueOf turns a null value
    // into "null".
    if (String.valueOf(kid.value()).contains("-SBJ") || k.equals("NP") && left && clause) {
      return "nsubj";
    }
    // A TO inside a PP is its preposition, not the infinitive "to".
    if (k.equals("MD") || k.equals("TO") && !p.equals("PP")) {
      return "aux";
    }
    boolean verbal = p.equals("VP") || p.equals("SQ") || p.equals("SINV");
    if (verbal && k.startsWith("VB") && left && kid.isPreTerminal()) {
      // A form of be before the head is cop unless the head is a VP: "is happy" gives cop, "is
      // going" gives aux.
      return COPULAS.contains(word) && !h.equals("VP") ? "cop" : "aux";
    }
    if (k.equals("RB") && NEGATIONS.contains(word)) {
      return "neg";
    }
    if (k.startsWith("RB") || k.equals("ADVP")) {
      return "advmod";
    }
    if (k.equals("PP")) {
      return "prep";
    }
    if (p.equals("PP") && (k.equals("NP") || k.equals("S"))) {
      return "pobj";
    }
    if (p.equals("SBAR")) {
      return k.startsWith("WH") ? "rel" : "mark";
    }
    if (k.equals("PRT")) {
      return "prt";
    }
    if (p.equals("VP")) {
      if (k.equals("NP")) {
        // An NP followed by another NP in the same VP is the indirect object: in "gave her a
        // book", her is iobj and book is dobj.
        for (int i = at + 1; i < kids.length; i++) {
          if (category(kids[i]).equals("NP")) {
            return "iobj";
          }
        }
        return "dobj";
      }
      if (k.equals("ADJP")) {
        return "acomp";
      }
      if (k.equals("S")) {
        // An S with a subject that is not empty is ccomp; otherwise it is xcomp, as with "to go"
        // in "wants to go".
        return hasSubject(kid) ? "ccomp" : "xcomp";
      }
    }
    if (k.equals("SBAR")) {
      if (p.equals("NP")) {
        return "rcmod";
      }
      Tree first = kid.getChild(0);
      // An SBAR that starts with a preposition other than that or whether, such as "because", is
      // adverbial.
      boolean adverbial = first.isPreTerminal() && "IN".equals(category(first))
          && !COMPLEMENTIZERS.contains(first.getChild(0).value().toLowerCase());
      return adverbial ? "advcl" : "ccomp";
    }
    if (p.equals("NP") || p.equals("NX") || p.equals("WHNP")) {
      if (k.equals("DT") || k.equals("PDT") || k.equals("WDT")) {
        return "det";
      }
      // An NP followed by POS is the possessor, as John in "John 's".
      if (k.equals("PRP$") || k.equals("WP$") || k.equals("NP") && at + 1 < kids.length
          && "POS".equals(category(kids[at + 1]))) {
        return "poss";
      }
      if (k.equals("POS")) {
        return "possessive";
      }
      if (k.startsWith("JJ") || k.equals("ADJP") || k.equals("VBN") || k.equals("VBG")) {
        return "amod";
      }
      // && binds tighter here: any NN* tag is nn, but an NP is nn only before the head.
      if (k.startsWith("NN") || k.equals("NP") && left) {
        return "nn";
      }
      if (k.equals("CD") || k.equals("QP")) {
        return "num";
      }
      // Remaining NPs, which come after the head, are appositions.
      if (k.equals("NP")) {
        return "appos";
      }
    }
    return "dep";
  }

  /** The category without functional tags, "" for a node without one. */
  private String category(Tree t) {
    String c = tlp.basicCategory(t.value());
    return c == null ? "" : c;
  }

  /** Whether the clause has a subject that is not empty. */
  private boolean hasSubject(Tree clause) {
    for (Tree kid : clause.children()) {
      if ((category(kid).equals("NP") || String.valueOf(kid.value()).contains("-SBJ")) && !kid.getLeaves().stream()
          .allMatch(leaf -> "-NONE-".equals(leaf.parent(kid).value()))) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected List<TypedDependency> collapse(List<TypedDependency> deps, boolean includeExtras) {
    List<TypedDependency> out = new ArrayList<TypedDependency>();
    List<TypedDependency> objects = new ArrayList<TypedDependency>();
    for (TypedDependency d : deps) {
      // Objects are gathered first so that each prep can find the pobj of its preposition.
      if (d.reln().equals("pobj")) {
        objects.add(d);
      }
    }
    for (TypedDependency d : deps) {
      TypedDependency collapsed = null;
      if (d.reln().equals("prep")) {
        for (TypedDependency o : objects) {
          // prep(went, to) and pobj(to, school) give prep_to(went, school); with several objects,
          // the last one wins.
          if (o.govIndex() == d.depIndex()) {
            String reln = "prep_" + d.dep().toLowerCase();
            collapsed = new TypedDependency(reln, d.gov(), d.govIndex(), o.dep(), o.depIndex());
          }
        }
      } else if (d.reln().equals("pobj") && isPrep(deps, d.govIndex())) {
        continue;
      }
      out.add(collapsed == null ? d : collapsed);
    }
    if (includeExtras) {
      for (TypedDependency x : deps) {
        for (TypedDependency s : deps) {
          // With nsubj(wants, she) and xcomp(wants, go), this adds xsubj(go, she).
          if (x.reln().equals("xcomp") && s.reln().equals("nsubj") && s.govIndex() == x.govIndex()) {
            out.add(new TypedDependency("xsubj", x.dep(), x.depIndex(), s.dep(), s.depIndex()));
          }
        }
      }
    }
    return out;
  }

  /** Whether the word at the position is the dependent of a prep relation. */
  private static boolean isPrep(List<TypedDependency> deps, int position) {
    for (TypedDependency d : deps) {
      if (d.reln().equals("prep") && d.depIndex() == position) {
        return true;
      }
    }
    return false;
  }
}
