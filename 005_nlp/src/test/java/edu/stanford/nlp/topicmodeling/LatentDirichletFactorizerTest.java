package edu.stanford.nlp.topicmodeling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.stanford.nlp.stats.Counters;
import edu.stanford.nlp.stats.TwoDimensionalCounter;

public class LatentDirichletFactorizerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @SuppressWarnings("unchecked")
  private static <T> T read(File f) throws Exception {
    // The stream is closed even when readObject throws.
    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
      return (T) in.readObject();
    }
  }

  /**
   * Four newsitems in one file, football and stock market in turn. The sampler is seeded afresh on
   * each run and stops at the first dip in likelihood, which may come before the themes have
   * parted, so the run is tried up to ten times.
   */
  @Test
  public void topicsPartTheThemesAndAreSaved() throws Exception {
    String dir = new File(getClass().getResource("news").toURI()).getPath();
    String stopwords = new File(getClass().getResource("stopwords.txt").toURI()).getPath();
    boolean parted = false;
    for (int run = 0; run < 10 && !parted; run++) {
      // A new folder per run, so a run never reads another run's files.
      File out = tmp.newFolder();
      LatentDirichletFactorizer.main(new String[] {"--filename", dir, "--numTopics", "2",
          "--stopwords", stopwords, "--savePath", out.getPath()});
      // first.ser holds counts per document and topic; second.ser holds counts per topic and word.
      TwoDimensionalCounter<Integer, Integer> docTopics = read(new File(out, "first.ser"));
      TwoDimensionalCounter<Integer, String> topicWords = read(new File(out, "second.ser"));
      // no empty token from the newline that opens each item, no stopword
      assertEquals(0.0, topicWords.getCount(0, "") + topicWords.getCount(1, ""), 0.0);
      assertEquals(0.0, topicWords.getCount(0, "the") + topicWords.getCount(1, "the"), 0.0);
      Integer[] top = new Integer[4];
      for (int doc = 0; doc < 4; doc++) {
        // Each document's dominant topic.
        top[doc] = Counters.argmax(docTopics.getCounter(doc));
      }
      // Items 0 and 2 are football, 1 and 3 stock market: the themes have parted when like items
      // share a topic and the two topics differ.
      parted = top[0].equals(top[2]) && top[1].equals(top[3]) && !top[0].equals(top[1]);
      if (parted) {
        String football = Counters.argmax(topicWords.getCounter(top[0]));
        // contains matches substrings, so any word inside this string passes too.
        assertTrue(football, "team striker scored match goalkeeper".contains(football));
      }
    }
    // Fails only if none of the ten runs parted the themes.
    assertTrue(parted);
  }
}
