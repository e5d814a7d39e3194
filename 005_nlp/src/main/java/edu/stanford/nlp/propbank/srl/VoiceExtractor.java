package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Pair;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Feature "VOICE": "passive" when the predicate is a past participle (VBN) that a form of "be" or
 * "get" governs in its chain of VPs, or that heads a VP under a noun phrase (a reduced relative,
 * "the car sold by Mary"); "active" otherwise.
 */
class VoiceExtractor extends PredRootNodeExtractor {

  private static final long serialVersionUID = -2212937410556307373L;

  static final String ACTIVE = "active";
  static final String PASSIVE = "passive";

  static final Set<String> passiveAuxiliaries = new HashSet<String>(Arrays.asList(
      "be", "is", "are", "was", "were", "been", "being", "am", "'s", "'re", "'m",
      "get", "gets", "got", "gotten", "getting"));

  /**
   * Set once per predicate in update(); value(t) ignores the node.
   */
  String value;

  public VoiceExtractor() {
    idS = "VOICE";
    lexicalized = false;
    predicateGlobal = true;
  }

  @Override
  void update() {
    value = ACTIVE;
    // The predicate node's label is its tag; only VBN can be passive.
    if (!"VBN".equals(predNode.label().value())) {
      return;
    }
    Pair<Tree, Tree> highest = getHighestVPAndParent();
    // The VPs between the predicate and the highest one of its chain, each with the verb that
    // heads it: the first auxiliary met going up decides.
    for (Tree vp = predNode.parent(root); vp != null && vp.label().value().startsWith("VP");
         vp = vp.parent(root)) {
      for (Tree child : vp.children()) {
        // The predicate is not its own auxiliary; AUX tags count as verbs too.
        if (child.isPreTerminal() && child != predNode
            && (child.label().value().startsWith("VB") || child.label().value().equals("AUX"))) {
          // Lower-cased so that a capitalized "Was" still matches.
          String verb = child.getChild(0).value().toLowerCase();
          if (passiveAuxiliaries.contains(verb)) {
            value = PASSIVE;
          }
          // The first verb met decides, passive auxiliary or not. E.g. "was sold" is passive and
          // "has sold" is active. The NP test below is reached only when no verb is met in the
          // chain.
          return;
        }
      }
      // VPs above the top of the chain are not searched.
      if (vp == highest.first()) {
        break;
      }
    }
    Tree parent = highest.second();
    // startsWith, so function-tagged NPs such as NP-SBJ also count.
    if (parent != null && parent.label().value().startsWith("NP")) {
      value = PASSIVE;
    }
  }

  @Override
  public String value(Tree t) {
    return value;
  }
}
