package edu.stanford.nlp.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NumberRangesFileFilterTest {

  @Test
  public void rangesSelectByTheLastNumberInTheName() {
    NumberRangesFileFilter filter = new NumberRangesFileFilter("1-3, 7", true);
    List<Integer> accepted = new ArrayList<Integer>();
    for (int i = 0; i <= 9; i++) {
      if (filter.accept(new File(String.format("wsj_%04d.mrg", i)))) {
        accepted.add(i);
      }
    }
    assertEquals(List.of(1, 2, 3, 7), accepted);
    assertFalse(filter.accept(new File("README.mrg")));
    assertTrue(new NumberRangesFileFilter("200-270", false).accept(new File("wsj_0201.mrg")));
  }

  @Test(expected = IllegalArgumentException.class)
  public void badRangeIsRejected() {
    new NumberRangesFileFilter("1-x", true);
  }
}
