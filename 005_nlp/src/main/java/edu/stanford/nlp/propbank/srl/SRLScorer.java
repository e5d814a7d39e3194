/*
 * Scores semantic role labelling output against reference annotations. Each bracketed line becomes
 * a map from word spans to argument labels, and the code counts (reference label, guessed label)
 * pairs. Tokens are split on whitespace, and tags like <ARG0> and </ARG0> open and close
 * arguments; only non-tag tokens advance the word position, so a span runs from its first word to
 * just past its last. A kind string chooses one of three parses: strip C- prefixes and merge
 * same-label spans through subsume; join each continuation to the latest earlier argument with its
 * base label; or join and then split back into atomic ranges. getConfusions compares two such
 * maps, and scoreFile and scoreFiles sum the per-line counters and print aggregate f-measures and
 * tables.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counters;
import edu.stanford.nlp.util.CollectionValuedMap;
import edu.stanford.nlp.util.IntPair;
import edu.stanford.nlp.util.Pair;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class SRLScorer {

  ClassicCounter confusions;

  /**
   * While ignorePred is true, any reference or guessed span with this label is left out of the
   * counts.
   */
  private final static String predlabel = "PRED";

  /**
   * Fills the side of a pair that has no span, e.g. (ARG1, NONE) for a missed argument or (NONE,
   * ARG2) for a spurious one.
   */
  private final static String noneLabel = "NONE";

  static boolean ignorePred = true;

  /**
   * Counts opening tags seen while another argument is still open, summed over every parse in the
   * process; main prints it at the end.
   */
  static int numEmbeds =0;

  /**
   * Builds a counter keyed by (reference, guess) label pairs by looking up each reference span in
   * the guess map and then each guessed span in the reference map. For example, reference {A:
   * ARG0, B: PRED} and guess {A: ARG1, C: ARG2} give (ARG0, ARG1) once and (NONE, ARG2) once, with
   * B skipped as PRED.
   */
  ClassicCounter getConfusions(Map<WordSpan, String> correctMap, Map<WordSpan, String> guessMap) {
    ClassicCounter confusionsLocal = new ClassicCounter();
    for (Iterator<WordSpan> it = correctMap.keySet().iterator(); it.hasNext();) {
      WordSpan nextCorrectSpan = it.next();
      String nextCorrectArg = correctMap.get(nextCorrectSpan);
      String guessArg = guessMap.get(nextCorrectSpan);
      if (ignorePred && nextCorrectArg.equals(predlabel)) {
        continue;
      }
      if (guessArg == null) {
        confusionsLocal.incrementCount(new Pair<String, String>(nextCorrectArg, noneLabel));
      } else {
        confusionsLocal.incrementCount(new Pair<String, String>(nextCorrectArg, guessArg));
      }
    }
    // This pass counts only guessed spans missing from the reference, so a span present in both
    // maps is counted once, in the first pass.
    for (Iterator<WordSpan> it = guessMap.keySet().iterator(); it.hasNext();) {
      WordSpan nextGuessedSpan = it.next();
      String nextGuessedArg = guessMap.get(nextGuessedSpan);
      String correctArg = correctMap.get(nextGuessedSpan);
      if (ignorePred && nextGuessedArg.equals(predlabel)) {
        continue;
      }
      if (correctArg == null) {
        confusionsLocal.incrementCount(new Pair<String, String>(noneLabel, nextGuessedArg));
      }
    }
    return confusionsLocal;
  }

  /**
   * Scores a single file in which each guess line is followed by its reference line, parsing both
   * with getArgumentsGeneral(String, boolean). It prints whole-frame accuracy, identification,
   * core and ARGM f-measures, and LaTeX confusion tables. Any exception during reading or scoring
   * is printed and ends the scoring.
   */
  public static void scoreFile(String fileName, boolean uniteDiscontinuous) {

    ClassicCounter confusions = new ClassicCounter();
    int totalProps = 0;
    int totalArgs = 0;
    int wholeFCorrect = 0;
    int wholeIdCorrect = 0;
    int wholeCoreCorrect = 0;

    try {
      BufferedReader in = new BufferedReader(new FileReader(fileName));
      String guessLine = null;
      String correctLine = null;
      SRLScorer srlS = new SRLScorer();
      // The guess line is read first and the next line is taken as its reference, so the pairing
      // depends on strict alternation.
      while ((guessLine= in.readLine())!= null) {
        correctLine = in.readLine();
        ClassicCounter currentConfusions = srlS.getConfusions(srlS.getArgumentsGeneral(correctLine, uniteDiscontinuous), srlS.getArgumentsGeneral(
            guessLine, uniteDiscontinuous));
        // On about half the lines, chosen at random, both lines are reparsed with the opposite
        // unite flag and both counters are printed if they differ. This only checks the two
        // parsing modes against each other and never changes the totals.
        if (Math.random() < .5) {
          ClassicCounter other = srlS.getConfusions(srlS.getArgumentsGeneral(correctLine, !uniteDiscontinuous), srlS.getArgumentsGeneral(
              guessLine, !uniteDiscontinuous));

          if (!other.equals(currentConfusions)) {
            System.err.println("\n different confusions" + correctLine + "\n" + guessLine + "\n" + "confusions " + currentConfusions + " other "
                + other);
          }
        }

        Counters.addInPlace(confusions, currentConfusions);
        // A proposition counts as whole-frame correct only when its own f-measure is exactly 1.0.
        double f1 = SortedSequenceAssignment.fMeasure(currentConfusions);
        if (f1 == 1.0) {
          wholeFCorrect++;
        }
        totalProps++;
      }
      in.close();
      ClassificationProgTrainer.printStatistics(confusions);
      // With no lines read, totalProps is zero and the accuracy prints as NaN, because 0.0/0 is
      // NaN in double arithmetic.
      System.err.println("whole frame correct " + wholeFCorrect + " out of " + totalProps + " acc " + ((double) (wholeFCorrect)) / totalProps);

      // Verbose output in SortedSequenceAssignment is switched on only for the aggregate report
      // below and switched off again afterwards.
      SortedSequenceAssignment.verbose = true;
      double id = SortedSequenceAssignment.fMeasureId(confusions);
      System.err.println("identification f-measure " + id);

      double coreid = SortedSequenceAssignment.fMeasureCoreId(confusions);
      System.err.println("core identification f-measure " + coreid);

      double fargm = SortedSequenceAssignment.fMeasureCoarseARGM(confusions);
      System.err.println("ARGM f-measure " + fargm);
      double fcore = SortedSequenceAssignment.fMeasureCore(confusions);
      System.err.println("core f-measure " + fcore);

      ClassicCounter coarseConfusions = SortedSequenceAssignment.dumpCoarseARGM(confusions);
      System.err.println(SortedSequenceAssignment.toLatexTable(coarseConfusions));

      System.err.println(SortedSequenceAssignment.toLatexTable(confusions));
      ClassicCounter coarseARGConfusions = SortedSequenceAssignment.dumpCoarseARG(confusions);
      System.err.println(SortedSequenceAssignment.toLatexTable(coarseARGConfusions));

      SortedSequenceAssignment.verbose = false;

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Like scoreFile, but the reference and guess lines come from two parallel files, and kind
   * selects the parse as in getArgumentsGeneral(String, String). Each per-line counter is also fed
   * to a MultiConfusionStatistics, whose summary is printed after the aggregate tables.
   */
  public static void scoreFiles(String fileNameReference, String fileNameGuess, String kind) {

    ClassicCounter confusions = new ClassicCounter();
    int totalProps = 0;
    int totalArgs = 0;
    int wholeFCorrect = 0;
    int wholeIdCorrect = 0;
    int wholeCoreCorrect = 0;

    MultiConfusionStatistics stats = new MultiConfusionStatistics();


    try {
      BufferedReader inCorrect = new BufferedReader(new FileReader(fileNameReference));
      BufferedReader inGuess = new BufferedReader(new FileReader(fileNameGuess));
      String guessLine = null;
      String correctLine = null;
      SRLScorer srlS = new SRLScorer();
      // The guess file drives the loop; each guess line is paired with the next line of the
      // reference file.
      while ((guessLine= inGuess.readLine())!= null) {
        correctLine = inCorrect.readLine();
        ClassicCounter currentConfusions = srlS.getConfusions(srlS.getArgumentsGeneral(correctLine, kind), srlS.getArgumentsGeneral(guessLine, kind));
        Counters.addInPlace(confusions, currentConfusions);
        // stats receives each proposition's counter separately, while confusions holds only the
        // running sum.
        stats.add(currentConfusions);
        double f1 = SortedSequenceAssignment.fMeasure(currentConfusions);
        if (f1 == 1.0) {
          wholeFCorrect++;
        }
        totalProps++;
      }
      inCorrect.close();
      inGuess.close();
      ClassificationProgTrainer.printStatistics(confusions);
      System.err.println("whole frame correct " + wholeFCorrect + " out of " + totalProps + " acc " + ((double) (wholeFCorrect)) / totalProps);

      SortedSequenceAssignment.verbose = true;
      double id = SortedSequenceAssignment.fMeasureId(confusions);
      System.err.println("identification f-measure " + id);

      double coreid = SortedSequenceAssignment.fMeasureCoreId(confusions);
      System.err.println("core identification f-measure " + coreid);

      double fargm = SortedSequenceAssignment.fMeasureCoarseARGM(confusions);
      System.err.println("ARGM f-measure " + fargm);
      double fcore = SortedSequenceAssignment.fMeasureCore(confusions);
      System.err.println("core f-measure " + fcore);

      ClassicCounter coarseConfusions = SortedSequenceAssignment.dumpCoarseARGM(confusions);
      System.err.println(SortedSequenceAssignment.toLatexTable(coarseConfusions));

      System.err.println(SortedSequenceAssignment.toLatexTable(confusions));
      ClassicCounter coarseARGConfusions = SortedSequenceAssignment.dumpCoarseARG(confusions);
      System.err.println(SortedSequenceAssignment.toLatexTable(coarseARGConfusions));
      System.err.println("According to stats \n"+stats.toString());



      SortedSequenceAssignment.verbose = false;

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Adds one closed argument to an ordered list, requiring matching opening and closing labels. A
   * label starting with C- extends the latest earlier span whose label is the stripped label, so
   * the whole argument is stored under the base label. Any other label starts a new entry.
   */
  public static void addSpanCnt(List<Pair<WordSpan, String>> collectedSpans, int start, int end, String sA, String eA)  
  throws Exception
  {
    if (!sA.equals(eA))
      throw new RuntimeException("different arguments");
    if (sA.startsWith("C-")) {
      String labelSought = stripc(sA);
      WordSpan found = null;
      // The search runs backwards so a continuation joins the nearest earlier argument; C-ARG1
      // after two ARG1 spans extends the second one.
      for (int j = collectedSpans.size() - 1; j >= 0; j--) {
        Pair<WordSpan, String> next = collectedSpans.get(j);
        if (next.second().equals(labelSought)) {
          found = next.first();
          break;
        }
      }
      // A continuation with no earlier base argument prints the list so far and throws.
      if (found == null) {
        System.err.println(collectedSpans);
        throw new RuntimeException("continuation but nothing before it with the same label found");
      }
      found.add(new IntPair(start, end));
    } else {
      // A plain label always starts a new entry, so two separate ARG1 arguments remain two
      // entries.
      collectedSpans.add(new Pair<WordSpan, String>(new RangeWordSpan(new IntPair(start, end)), sA));

    }


  }


  /**
   * Groups ranges by their full label string, creating an empty span on first sight and appending
   * each later range to it. Labels are not stripped, so ARG1 and C-ARG1 end up in different
   * groups.
   */
  public static void addSpan(Map<String, WordSpan> collectedSpans, int start, int end, String sA, String eA) {

    if (!sA.equals(eA))
      throw new RuntimeException("different arguments");
    if (start < 0)
      throw new RuntimeException("span starts at negative position");
    // look for it
    WordSpan e = collectedSpans.get(sA);
    if (e == null) {
      e = new RangeWordSpan();
      collectedSpans.put(sA, e);
    }
    e.add(new IntPair(start, end));

  }

  /**
   * Parses a line that has no nested tags, into spans that run from their first word to just past
   * their last. With unite, every range sharing a label is merged by addSpan into one span;
   * otherwise each bracketed range becomes its own entry.
   */
  Map<WordSpan, String> getArguments(String line, boolean unite) {

    StringTokenizer st = new StringTokenizer(line);
    int startStringPos = -1;
    int currentStringPos = 0;
    Map<String, WordSpan> collectedSpans = new HashMap<String, WordSpan>();
    Map<WordSpan, String> returnMap = new HashMap<WordSpan, String>();
    boolean insideArg = false;
    String startedArg = null;
    while (st.hasMoreTokens()) {
      String nextToken = st.nextToken();
      // Any tag seen while inside an argument closes it, whether that tag opens or closes. In
      // unite mode the tag's label is checked against the opening label, and a mismatch makes
      // addSpan throw.
      if (insideArg && getArgLabel(nextToken) != null) {
        insideArg = false;
        if (unite) {
          addSpan(collectedSpans, startStringPos, currentStringPos, startedArg, getArgLabel(nextToken).first());
        } else {
          returnMap.put(new RangeWordSpan(new IntPair(startStringPos, currentStringPos)), getArgLabel(nextToken).first());
        }
        startStringPos = -1;
        startedArg = null;
      } else if (insideArg) {
        currentStringPos++;
      } else if (getArgLabel(nextToken) != null) {
        startStringPos = currentStringPos;
        insideArg = true;
        startedArg = getArgLabel(nextToken).first();
      } else {
        currentStringPos++;
      }
    }
    // An argument still open at the end of the line is only reported here and is left out of the
    // result.
    if (startStringPos > -1)
      System.err.println("something is fishy started arg but no completion");
    if (unite) {
      for (Iterator it = collectedSpans.entrySet().iterator(); it.hasNext();) {
        Map.Entry eN = (Map.Entry) it.next();
        returnMap.put((WordSpan) eN.getValue(), (String) eN.getKey());
      }
    }
    return returnMap;
  }

  /**
   * Parses with no uniting for "direct" and with uniting for "uniteall". Any other kind unites and
   * then splits each joined span back into its atomic ranges. Each piece keeps the base label, so
   * a C-ARGM-MOD piece is scored as ARGM-MOD.
   */
  Map<WordSpan, String> getArgumentsGeneral(String line, String kind) {
    if (kind.equals("direct"))
      return getArgumentsGeneral(line, false);
    Map<WordSpan,String> resultMap =  getArgumentsGeneral(line, true);
    if (kind.equals("uniteall"))
      return resultMap;
    // split each united span back into its atomic ranges, keeping the label
    Map<WordSpan,String> resSplitNonC = new HashMap();
    for (Iterator<WordSpan> it = resultMap.keySet().iterator(); it.hasNext(); ) {
      // The cast holds because the unite parse builds every key with new RangeWordSpan in
      // addSpanCnt.
      RangeWordSpan next = (RangeWordSpan) it.next();
      String label = resultMap.get(next);
      List<WordSpan> subspans = next.getAtomic();
      for (WordSpan w: subspans) {
        resSplitNonC.put(w,label);
      }
    }
    return resSplitNonC;
  }
  

  /**
   * Removes a leading C- so a continuation label can be matched with its base label; any other
   * label is returned unchanged.
   */
  static String stripc(String arg) {
    if (arg.startsWith("C-"))
      return arg.substring(2);
    else
      return arg;
  }

  /**
   * Parses a line whose tags may nest, keeping a stack of open tags with their start positions.
   * With unite, closed arguments go through addSpanCnt in order. Without it, C- prefixes are
   * stripped first and each range is either subsumed into an existing span with the same label or
   * added as a new one. For "<ARG0> He </ARG0> ran", ARG0 covers position 0 up to 1.
   */
  Map<WordSpan, String> getArgumentsGeneral(String line, boolean unite) {
    StringTokenizer st = new StringTokenizer(line);
    int startStringPos = -1;
    int currentStringPos = 0; // the current zero-based token position we're processing
    Map<String, WordSpan> collectedSpans = new HashMap<String, WordSpan>();
    CollectionValuedMap cVM = new CollectionValuedMap();
    Map<WordSpan, String> returnMap = new HashMap<WordSpan, String>();
    ArrayList<Pair<Integer, String>> openSpans = new ArrayList<Pair<Integer, String>>();
    ArrayList<Pair<WordSpan,String>> sequentialSpans = new ArrayList<Pair<WordSpan, String>>();
    boolean insideArg = false;
    String startedArg = null;

    while (st.hasMoreTokens()) {
      String nextToken = st.nextToken();
      Pair<String, Boolean> label = getArgLabel(nextToken);
      if (label == null) {
        currentStringPos++;
        continue;
      }
      // Stripping here puts continuation ranges in the same label group as their base, so the
      // merging below can absorb them.
      if (!unite) {
          label.setFirst(stripc(label.first()));
      }
      if (label.second()) {
        // beginning tag, create new open span
        if (openSpans.size() > 0) {
          numEmbeds++;
        }
        openSpans.add(new Pair(Integer.valueOf(currentStringPos), label.first()));
      } else {
        // closing tag
        Pair<Integer, String> lastOpen = openSpans.remove(openSpans.size() - 1);
        if (!lastOpen.second().equals(label.first())) {
          System.err.println("Mismatch in labels");
          // Mismatched nesting ends the whole process with exit status 0 instead of skipping the
          // line.
          System.exit(0);

        }
        if (unite) {
          try {
            // The two labels are already known to be equal, so only a continuation with no earlier
            // base can fail here; that is printed and the argument is dropped.
            addSpanCnt(sequentialSpans, lastOpen.first(), currentStringPos, label.first(), lastOpen.second());
          } catch (Exception e) {
            System.err.println("exception at string " + line + " current arg " + label.first());
          }
        } else {
          IntPair newSpanIntPair = new IntPair(lastOpen.first(), currentStringPos);
          WordSpan newSpan = new RangeWordSpan(newSpanIntPair);
          Collection ranges = cVM.get(label.first());
          if (ranges.isEmpty()) {
            cVM.add(label.first(), newSpan);
          } else {
            boolean merged = false;
            // The first existing span whose subsume call returns true takes the range. If none
            // does, the range is added to that label's collection as a separate span.
            for (Object existingSpan: ranges) {
              merged = ((WordSpan)existingSpan).subsume(newSpanIntPair);
              if (merged)
                 break;
            }
            if (!merged)
              ranges.add(newSpan);
          }
        }
      }
    }
    // Tags still open when the line ends are left on the stack and dropped without a warning.
    if (unite) {
      for (Iterator it = sequentialSpans.iterator(); it.hasNext();) {
        Pair<WordSpan,String> eN = (Pair<WordSpan,String>) it.next();
        returnMap.put((WordSpan) eN.first(), (String) eN.second());
      }
    } else {
      for (Iterator<String> it = cVM.keySet().iterator(); it.hasNext();) {
        String label = it.next();
        Collection spans = cVM.get(label);
        for (Object w: spans)
          returnMap.put((WordSpan)w, label);
      }
    }
    return returnMap;
  }

  /**
   * Reads a whitespace token as a tag when it starts with '<' and ends with '>', returning the
   * label and whether the tag opens. For example "</ARG0>" gives (ARG0, false), "<ARG0>" gives
   * (ARG0, true) and "He" gives null.
   */
  Pair<String, Boolean> getArgLabel(String token) {
    if (token.charAt(0) != '<')
      return null;
    if (token.charAt(token.length() - 1) != '>')
      return null;
    int start = 1;
    if (token.charAt(1) == '/')
      start = 2;
    return new Pair(token.substring(start, token.length() - 1), start == 1);
  }

  /**
   * Harmonic mean of precision and recall; for example p 0.5 and r 1.0 give 1.0/1.5, about 0.667,
   * and p and r both zero give NaN.
   */
  public static double f1(double p, double r) {
    return 2 * p * r / (p + r);
  }

  /**
   * Takes the reference file, the guess file and the kind as args[0..2]. It scores a built-in pair
   * of lines first, then the two files, and finally prints the count of nested tags.
   */
  public static void main(String args[]) {

    // Word positions exclude tags: He is 0, the first may is 1, or is 2, may not is 3 to 5, known
    // is 6 and about his child is 7 to 10. The reference joins all three modal pieces under
    // ARGM-MOD, while the guess labels the third piece ARGM-ADV and the last argument ARG4.
    String line1 = "<ARG0> He </ARG0>  <ARGM-MOD> may  </ARGM-MOD>   <C-ARGM-MOD> or  </C-ARGM-MOD>  <C-ARGM-MOD> may not  </C-ARGM-MOD> have  <PRED> known </PRED>  <ARG2> about his child </ARG2> . ";
    String line2 = "<ARG0> He </ARG0>  <ARGM-MOD> may  </ARGM-MOD>   <C-ARGM-MOD> or  </C-ARGM-MOD>  <ARGM-ADV> may not  </ARGM-ADV> have  <PRED> known </PRED>  <ARG4> about his child </ARG4> . ";

    SRLScorer srlS = new SRLScorer();
    ClassicCounter confusions = srlS.getConfusions(srlS.getArgumentsGeneral(line1, args[2]), srlS.getArgumentsGeneral(line2, args[2]));
    System.err.println("confusions " + confusions);
    ClassificationProgTrainer.printStatistics(confusions);
    MultiConfusionStatistics mCS = new MultiConfusionStatistics();
    mCS.add(confusions);
    System.err.println(mCS.toString());
    scoreFiles(args[0], args[1], args[2]);
    System.err.println("number embedding "+numEmbeds);
  }
}
