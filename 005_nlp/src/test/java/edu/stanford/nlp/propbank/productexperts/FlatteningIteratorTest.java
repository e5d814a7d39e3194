/*
 * Checks FlatteningIterator over a sequence of collections: the sequence its main prints to
 * standard error, and an empty iteration when there are no collections or only empty ones.
 */
package edu.stanford.nlp.propbank.productexperts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

public class FlatteningIteratorTest {

  @Test
  public void mainPrintsFlattenedSequence() {
    // The real stream is kept so the finally block can put it back even if main throws.
    PrintStream err = System.err;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setErr(new PrintStream(buf, true));
    try {
      FlatteningIterator.main(new String[0]);
    } finally {
      System.setErr(err);
    }
    // Splitting the output on whitespace means only the tokens 1, 2 and 3 and their order are
    // checked, not the separators.
    assertEquals(Arrays.asList("1", "2", "3"), Arrays.asList(buf.toString().trim().split("\\s+")));
  }

  @Test
  public void onlyEmptyCollectionsGiveNothing() {
    List<Collection<String>> none = new ArrayList<Collection<String>>();
    assertFalse(new FlatteningIterator<String>(none.iterator()).hasNext());
    none.add(new ArrayList<String>());
    none.add(new ArrayList<String>());
    // With two empty collections hasNext must still be false, so the iterator has to look past
    // every empty collection rather than stop at the first.
    assertFalse(new FlatteningIterator<String>(none.iterator()).hasNext());
  }
}
