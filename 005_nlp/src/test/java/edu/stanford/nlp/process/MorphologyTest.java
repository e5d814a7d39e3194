/*
 * Checks lemmas for word and tag pairs: regular and irregular plurals, verb forms, the
 * contractions n't and 'll, and stems taken with a coarse "V" tag. Morphology is used both through
 * an instance and through its static stemStatic.
 */
package edu.stanford.nlp.process;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MorphologyTest {

  /**
   * Takes alternating word and tag arguments and joins their lemmas with single spaces. An odd
   * number of arguments makes wordTags[i + 1] go out of bounds.
   */
  private static String lemmas(String... wordTags) {
    // One instance serves every pair in a call.
    Morphology m = new Morphology();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < wordTags.length; i += 2) {
      sb.append(sb.length() > 0 ? " " : "").append(m.lemma(wordTags[i], wordTags[i + 1]));
    }
    return sb.toString();
  }

  @Test
  public void pluralNounsBecomeSingular() {
    // The NNPS "Americans" keeps its capital letter. "bus" as NN stays whole rather than losing
    // its final s.
    assertEquals("phone box city class man American bus",
        lemmas("phones", "NNS", "boxes", "NNS", "cities", "NNS", "classes", "NNS", "men", "NNS",
            "Americans", "NNPS", "bus", "NN"));
  }

  @Test
  public void verbFormsBecomeTheirBase() {
    assertEquals("buy be be have make run stop like purchase decide call travel try agree watch go",
        lemmas("bought", "VBD", "is", "VBZ", "are", "VBP", "having", "VBG", "making", "VBG", "running", "VBG",
            "stopped", "VBD", "liked", "VBN", "purchased", "VBD", "decided", "VBN", "called", "VBD",
            "travelled", "VBD", "tried", "VBD", "agreed", "VBD", "watches", "VBZ", "goes", "VBZ"));
    // "lay" tagged VBP stays "lay", "n't" gives "not", and "'ll" gives "will".
    assertEquals("lay not will", lemmas("lay", "VBP", "n't", "RB", "'ll", "MD"));
    // Verbs whose base ends in -e keep it: "caused" gives "cause" and "biased" gives "bias".
    assertEquals("cause raise please use bias", lemmas("caused", "VBD", "raised", "VBN", "pleased", "VBD", "used", "VBD",
        "biased", "VBN"));
  }

  @Test
  public void stemStaticTakesAnyVerbForm() {
    assertEquals("leave", Morphology.stemStatic("left", "V").word());
    assertEquals("want", Morphology.stemStatic("wanted", "V").word());
    assertEquals("sing", Morphology.stemStatic("sing", "V").word());
    // stemStatic keeps the tag it was given, here "V".
    assertEquals("V", Morphology.stemStatic("need", "V").tag());
    // The instance stem lower-cases the word: "Using" gives "use".
    assertEquals("use", new Morphology().stem("Using", "VBG").word());
  }
}
