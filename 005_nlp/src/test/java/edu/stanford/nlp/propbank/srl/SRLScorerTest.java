package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.util.Pair;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SRLScorerTest {

  /**
   * Gold and guess agree on ARG0 and the predicate; the guess calls the ARG1 span ARG2 and adds an
   * ARGM-TMP: one (ARG1, ARG2) and one (NONE, ARGM-TMP) confusion; f-measure 0.8 for the spans, 0.4 with the labels,
   * 0.5 with the labels of the core arguments only.
   */
  @Test
  public void scoresAHandMadeGoldGuessPair() {
    String gold = "<ARG0> Sue </ARG0> <PRED> bought </PRED> <ARG1> a car </ARG1> in May .";
    String guess = "<ARG0> Sue </ARG0> <PRED> bought </PRED> <ARG2> a car </ARG2> <ARGM-TMP> in May </ARGM-TMP> .";
    SRLScorer scorer = new SRLScorer();
    // Each entry is a (gold, guess) label pair for one span; NONE stands for a span on one side
    // only.
    ClassicCounter c = scorer.getConfusions(scorer.getArgumentsGeneral(gold, "direct"), scorer.getArgumentsGeneral(guess, "direct"));
    assertEquals(1.0, c.getCount(new Pair<String, String>("ARG0", "ARG0")), 0.0);
    assertEquals(1.0, c.getCount(new Pair<String, String>("ARG1", "ARG2")), 0.0);
    assertEquals(1.0, c.getCount(new Pair<String, String>("NONE", "ARGM-TMP")), 0.0);
    // Three entries, so the predicate brackets give no pair.
    assertEquals(3, c.size());

    MultiConfusionStatistics stats = new MultiConfusionStatistics();
    stats.add(c);
    String table = stats.toString();
    // Id: 2 gold spans, 3 guessed, 2 matched; P 2/3, R 1, F 0.8. Cls: 1 of 2 matched labels right.
    // Id&Cls: P 1/3, R 1/2, F 0.4.
    assertTrue(table, table.startsWith("all arguments\n\tF1\tWF\nId\t80&0\nCls\t50&0\nId&Cls\t40&0\ncore arguments\n"));
    // Without ARGM-TMP, both sides have 2 spans and all match; only ARG0 keeps its label.
    assertTrue(table, table.contains("core arguments\n\tF1\tWF\nId\t100&100\nCls\t50&0\nId&Cls\t50&0\n"));
  }
}
