/*
 * Classifies English Penn Treebank empty elements and coindexed constituents, and supplies the
 * type sets that decide which empties are kept or pruned in each mode. isEmpty tests a leaf's text
 * against regexes in a fixed order, the first match winning, and returns its type plus any trace
 * index. isDislocated reads a trailing "-n" index from a phrasal label. transformEmpties wraps
 * certain empties in QMARK, UNIT or NULLCOMP nodes. Type names are shared strings, so a type from
 * isEmpty can be looked up in any collection getter.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.ling.StringLabel;
import edu.stanford.nlp.trees.LabeledScoredTreeNode;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Filter;
import edu.stanford.nlp.util.Generics;
import edu.stanford.nlp.util.Pair;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EnglishPennTreebankEmptiesProcessor implements EmptiesProcessor<String> {

  private static final long serialVersionUID = -2493136204679817855L;

  /**
   * Static, so it affects every instance; when true, isDislocated ignores indexed nodes whose
   * parent is an SBAR.
   */
  static boolean ignoreRelativizations = false;

  // nullInsertionTypes
  static final String sBarType = "nullSBAR";
  static final String nullCompType = "nullComp";
  // nullInsertionPrunableTypes
  static final String ichType = "ich";
  static final String rnrType = "rnr";
  static final String aBarTraceType = "aBarTrace";
  static final String aTraceType = "aTrace"; // a-movement
  static final String arbSubjType = "arbSubj";
  static final String explType = "expl";
  static final String unitsType = "U";
  static final String otherType = "other";

  private static final String[] controlLocusTypes = {aTraceType, arbSubjType};
  @Override
  public Collection<String> controlLocusTypes() {
    return Arrays.asList(controlLocusTypes);
  }
  
  private static final String[] controlLocusPrunableTypes = {};
  @Override
  public Collection<String> controlLocusPrunableTypes() {
    return Arrays.asList(controlLocusPrunableTypes);
  }

  private static final String[] nullInsertionTypes = {nullCompType, sBarType};
  @Override
  public Collection<String> nullInsertionTypes() {
    return Arrays.asList(nullInsertionTypes);
  }
  
  /**
   * "U" appears here and in alwaysPrunedTypes.
   */
  private static final String[] nullInsertionPrunableTypes = {rnrType, ichType, aBarTraceType, aTraceType, explType, arbSubjType, unitsType};
  @Override
  public Collection<String> nullInsertionPrunableTypes() {
    return Arrays.asList(nullInsertionPrunableTypes);
  }
  
  private static final String[] relocationTypes = {aBarTraceType, explType, ichType, rnrType};
  @Override
  public Collection<String> relocationTypes() {
    return Arrays.asList(relocationTypes);
  }

  private static final String[] relocationPrunableTypes = {aTraceType, arbSubjType };
  @Override
  public Collection<String> relocationPrunableTypes() {
    return Arrays.asList(relocationPrunableTypes);
  }

  private static final String[] alwaysPrunedTypes = {otherType, unitsType};
  @Override
  public Collection<String> alwaysPrunedTypes() {
    return Arrays.asList(alwaysPrunedTypes);
  }
  
  /**
   * Matches "*" or "*-2"; group 2 holds the digits, so "*-2" gives "2".
   */
  final Pattern aTraceString = Pattern.compile("\\A\\*(-([0-9]+))?\\z"); // group(2)
  final Pattern unitsString = Pattern.compile("\\A\\*U\\*\\z");
  final Pattern traceString = Pattern.compile("\\A\\*T\\*-([0-9]+)\\z");// group(1)
  final Pattern nullCompString = Pattern.compile("\\A0\\z");
  final Pattern ichString = Pattern.compile("\\A\\*ICH\\*-([0-9]+)\\z");
  final Pattern explString = Pattern.compile("\\A\\*EXP\\*-([0-9]+)\\z");
  final Pattern rnrString = Pattern.compile("\\A\\*RNR\\*-([0-9]+)\\z");
  /**
   * Matches any text starting with "*" and containing another "*", such as "*?*"; it is tried
   * last, so the specific patterns above win.
   */
  final Pattern otherTypeString = Pattern.compile("\\A\\*.*\\*.*\\z");
  /**
   * Greedy ".*" backtracks to the last hyphen followed only by digits, so "NP-SBJ-12" gives "12".
   */
  final Pattern movedString = Pattern.compile("\\A.*-([0-9]+)\\z");

  /** Tells whether the tree is an empty node and what type it is.
   * 
   *  @param t the node in question
   *  @param root the root of the syntactic tree in which t resides
   *  @return  If t is not a leaf, has no label value, or is not an empty 
   *  node, null is returned. Otherwise, a Pair of Strings is returned
   *  containing the non-null type of node (String one) and the 
   *  coindexation index of the empty node if it has one (String two); 
   *  otherwise it's null
   */
  @Override
  public Pair<String, String> isEmpty(Tree t, Tree root) {
    if (t.isLeaf()) {
      String str = t.label().value();
      if (str == null) {
        return null;
      }
      
      Matcher m = nullCompString.matcher(str);
      if (m.matches()) {
        // Assumes the leaf lies at least two levels below root: parent is its -NONE- preterminal
        // and gparent the enclosing phrase.
        Tree parent = t.parent(root);
        Tree gparent = parent.parent(root);
        // An SBAR with two children whose second child also starts with -NONE- has both
        // complementizer and clause empty, giving nullSBAR; any other "0" is a plain null
        // complementizer.
        if (gparent.label().value().equals("SBAR") && gparent.children().length == 2 && (gparent.children()[1].children()[0].label().value().equals("-NONE-"))) {
          return Generics.newPair(sBarType, null);
        }
        
        return Generics.newPair(nullCompType, null);
      }
      m = unitsString.matcher(str);
      if (m.matches()) {
         return Generics.newPair(unitsType, null);
      }
      
      m = traceString.matcher(str);
      if (m.matches()) {
        // "*T*-3" gives aBarTrace with index "3".
        return Generics.newPair(aBarTraceType, m.group(1));
      }
      m = ichString.matcher(str);
      if (m.matches()) {
        return Generics.newPair(ichType, m.group(1));
      }
      m = rnrString.matcher(str);
      if (m.matches()) {
        return Generics.newPair(rnrType, m.group(1));
      }
      m = aTraceString.matcher(str);
      if (m.matches()) {
        if (m.groupCount() == 0) {
          return Generics.newPair(aTraceType, null);
        } else {
          // group(2) is null when the "-n" part is absent, so a bare "*" yields a null index.
          return Generics.newPair(aTraceType, m.group(2));
        }
      }
      m = explString.matcher(str);
      if (m.matches()) {
        return Generics.newPair(explType, m.group(1));
      }
      m = otherTypeString.matcher(str);
      if (m.matches()) {
        // The pattern has no groups, so this branch returns a null index.
        if (m.groupCount() == 0) {
          return Generics.newPair(otherType, null);
        } else {
          return Generics.newPair(otherType, m.group(1));
        }
      }
      // Ordinary words fall through every pattern and get null.
      return null;
    } else {
      return null;
    }
  }

  /** Says whether the Tree is of a type that can be/is coindexed
   *  with an empty node elsewhere in the tree (and that, thus,
   *  may have to be copied elsewhere).
   *
   *  @param t the node in question
   *  @param root the root of the syntactic tree in which t resides
   *  @return The coindexation index of the dislocated node (or null if not a dislocated node)
   */
  @Override
  public String isDislocated(Tree t, Tree root) {
    // Only internal nodes can be dislocated; leaves never carry an index here.
    if (t.isLeaf()) {
      return null;
    } else {
    
      String str = t.label().value();
      if (str == null) {
        return null;
      } else {
        Matcher m = movedString.matcher(str);
        if (m.matches()) {
          if (ignoreRelativizations) {
            Tree parent = t.parent(root);
            if (parent == null || !parent.label().value().equals("SBAR")) {
              return m.group(1);
            } else {
              return null;
            }
          } else {
            return m.group(1);
          }
        } else {
          return null;
        }
      }
    }
  }

  /**
   * Accepts every leaf and every node with two or more children, so only a unary node labelled
   * "-NONE-" is rejected.
   */
  static protected class RemoveNONEfilter implements Filter<Tree> {
    
    private static final long serialVersionUID = -4675096355123329415L;
    
    @Override
    public boolean accept(Tree t) {
      if (t.isLeaf() || t.children().length > 1) {
        return true;
      } else {
        String str = t.label().value();
        return !str.equals("-NONE-");
      }
    }
  }

  public static Filter<Tree> spliceOutUnariesFilter() {
    return new RemoveNONEfilter();
  }

  /**
   * Post-order: each child is transformed before the wraps are tested. Example: for (SBAR (-NONE-
   * 0) (S ...)), the -NONE- call returns its leaf "0", which the SBAR level wraps as (NULLCOMP 0).
   */
  @Override
  public Tree transformEmpties(Tree t) {
    if (t.isLeaf()) {
      return t;
    } else {
      Tree[] kids = t.children();
      Tree[] newKids = new Tree[kids.length];
      int n = kids.length;
      for (int i = 0; i < n; i++) {
        newKids[i] = transformEmpties(kids[i]);
        if (t.label().value().equals("VP") && newKids[i].label().value().equals("*?*")) {
          newKids[i] = new LabeledScoredTreeNode(new StringLabel("QMARK"), Collections.singletonList(newKids[i]));
        }
        // Applies under any parent, so (-NONE- *U*) first gets (UNIT *U*) as its child and then
        // returns it in its own place.
        if (newKids[i].label().value().equals("*U*")) {
          newKids[i] = new LabeledScoredTreeNode(new StringLabel("UNIT"), Collections.singletonList(newKids[i]));
        }
        if (t.label().value().equals("SBAR") && newKids[i].label().value().equals("0")) {
          newKids[i] = new LabeledScoredTreeNode(new StringLabel("NULLCOMP"), Collections.singletonList(newKids[i]));
        }
        // Relabels rather than wraps: a child whose only child is "0" becomes NULLCOMP itself.
        if (newKids[i].children().length == 1  && newKids[i].children()[0].label().value().equals("0")) {
          newKids[i].label().setValue("NULLCOMP");
        }
      }
      // A unary -NONE- node is replaced by its transformed child, removing the empty-element tag.
      if (kids.length == 1 && t.label().value().equals("-NONE-")) {
        return newKids[0];
      }else if (kids.length == 1 && kids[0].label().value().equals("0")) {
        t.label().setValue("NULLCOMP");
      }
      
      t.setChildren(newKids);
      return t;
    }
  }
}
