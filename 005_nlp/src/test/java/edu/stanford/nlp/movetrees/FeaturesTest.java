/*
 * Checks that Features.conjoinMatrix on "a", "b", "c", "a" gives 7 = 2^3 − 1 conjunctions, one for
 * each non-empty subset of the three distinct features, joined by '|'.
 */
package edu.stanford.nlp.movetrees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

public class FeaturesTest {

  @Test
  public void conjoinMatrixGivesEveryNonEmptySubsetOfDistinctFeatures() {
    Collection<String> all = Features.conjoinMatrix(new String[] {"a", "b", "c", "a"});
    assertEquals(7, all.size());
    List<String> sorted = new ArrayList<String>();
    for (String s : all) {
      String[] parts = s.split("\\|");
      // Sorting the parts makes the check ignore the order of a conjunction, so "b|a" counts as
      // "a|b".
      java.util.Arrays.sort(parts);
      sorted.add(String.join("|", parts));
    }
    assertTrue(sorted.containsAll(List.of("a", "b", "c", "a|b", "a|c", "b|c", "a|b|c")));
  }
}
