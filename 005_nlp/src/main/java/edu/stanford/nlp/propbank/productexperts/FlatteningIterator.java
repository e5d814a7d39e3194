/*
 * Walks a sequence of collections and yields their elements in order, skipping empty collections.
 * elemIterator is null, exhausted, or points into a non-empty collection, which lets hasNext
 * simply delegate to it.
 */
package edu.stanford.nlp.propbank.productexperts;

import edu.stanford.nlp.util.AbstractIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class FlatteningIterator<T> extends AbstractIterator<T> {
  Iterator<Collection<T>> baseIterator;
  Iterator<T> elemIterator;
  public FlatteningIterator(Iterator<Collection<T>> baseIter) {
    baseIterator = baseIter;
    moveCursor();
  }
  
  void moveCursor() {
    while (baseIterator.hasNext()) {
      Collection<T> c = baseIterator.next();
	if (!c.isEmpty()) {
	  elemIterator = c.iterator();
	  return;
	}
    }
  }

  public T next() {
    T next = elemIterator.next();
    // Advancing right after taking the last element keeps hasNext accurate. When no non-empty
    // collection remains, elemIterator stays exhausted.
    if (!elemIterator.hasNext()) {
	moveCursor();
    }
    return next;
  }

  public boolean hasNext() {
    if (elemIterator == null)
	return false;
    return elemIterator.hasNext();
  }
  
  public static void main(String[] args) {
    ArrayList<String> arr1 = new ArrayList();
    ArrayList<String> arr2 = new ArrayList();
    arr2.add("1");
    ArrayList<String> arr3 = new ArrayList();
    arr3.add("2");
    arr3.add("3");
    ArrayList<String> arr4 = new ArrayList();
    ArrayList<Collection<String>> all = new ArrayList();
    all.add(arr1);
    all.add(arr2);
    all.add(arr3);
    all.add(arr4);
    // Prints 1, 2 and 3; the empty lists at both ends are skipped.
    Iterator<String> it = new FlatteningIterator(all.iterator());
    while (it.hasNext()) {
      System.err.println(it.next());
    }
  }
}
