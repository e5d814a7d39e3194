package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.stats.ClassicCounter;

/**
 * ConfusionsStatistics kept three ways at once: over all the labels, over the core arguments only
 * (every other label counted as NONE), and with the ARGM kinds merged into ARGM.
 */
public class MultiConfusionStatistics {

  ConfusionsStatistics all = new ConfusionsStatistics();
  ConfusionsStatistics core = new ConfusionsStatistics();
  ConfusionsStatistics coarseARGM = new ConfusionsStatistics();

  /** Counts one proposition, given its (correct, guessed) label pairs. */
  public void add(ClassicCounter confusions) {
    // The same counter feeds all three views, so each proposition counts once in each.
    all.incorporate(confusions);
    core.incorporate(SortedSequenceAssignment.convertNonCoreNull(confusions));
    coarseARGM.incorporate(SortedSequenceAssignment.dumpCoarseARGM(confusions, false));
  }

  @Override
  public String toString() {
    // Each section follows its heading line, in the order all, core, coarse ARGM.
    return "all arguments\n" + all + "core arguments\n" + core + "coarse ARGM\n" + coarseARGM;
  }
}
