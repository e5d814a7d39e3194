package edu.stanford.nlp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;

import org.junit.Test;

/** Index numbering and priority-queue order. */
public class OrderTest {

  @Test
  public void hashIndexNumbersInInsertionOrderAndStopsWhenLocked() {
    Index<String> index = new HashIndex<String>();
    assertTrue(index.add("NP"));
    assertEquals(1, index.indexOf("VP", true));
    assertFalse(index.add("NP"));
    assertEquals(0, index.indexOf("NP"));
    assertEquals(-1, index.indexOf("PP"));
    assertEquals(2, index.size());
    index.lock();
    assertEquals(-1, index.indexOf("PP", true));
    assertFalse(index.add("PP"));
    assertEquals(Arrays.asList("NP", "VP"), index.objectsList());
    assertEquals("VP", index.get(1));
  }

  @Test
  public void priorityQueueGivesHighestFirst() {
    PriorityQueue<String> q = new BinaryHeapPriorityQueue<String>();
    q.add("b", 2.0);
    q.add("d", -1.0);
    q.add("a", 5.0);
    q.add("c", 0.5);
    assertFalse(q.add("d", 10.0));
    assertEquals(Arrays.asList("a", "b", "c", "d"), q.toSortedList());
    assertEquals(4, q.size());
    assertEquals("a", q.removeFirst());
    assertEquals("b", q.removeFirst());
    assertEquals("c", q.removeFirst());
    assertEquals("d", q.removeFirst());
    assertTrue(q.isEmpty());
  }

  @Test(expected = NoSuchElementException.class)
  public void emptyPriorityQueueThrowsOnRemoveFirst() {
    new BinaryHeapPriorityQueue<String>().removeFirst();
  }

  @Test
  public void sizeLimitedQueueKeepsTheBestWhenOverfull() {
    PriorityQueue<Integer> q = new SizeLimitedPriorityQueue<Integer>(2, 3);
    q.add(1, 1.0);
    q.add(4, 4.0);
    q.add(2, 2.0);
    assertEquals(3, q.size());
    q.add(3, 3.0);
    assertEquals(Arrays.asList(4, 3), q.toSortedList());
  }

  @Test
  public void permutationGeneratorGivesEachPermutationOnce() {
    PermutationGenerator pg = new PermutationGenerator(3);
    Set<String> seen = new HashSet<String>();
    String first = null;
    while (pg.hasNext()) {
      String p = Arrays.toString(pg.getNext());
      first = first == null ? p : first;
      assertTrue(seen.add(p));
    }
    assertEquals(6, seen.size());
    assertEquals("[0, 1, 2]", first);
  }
}
