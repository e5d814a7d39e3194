package edu.stanford.nlp.util;

/**
 * Goes through every permutation of 0..n-1 once, in lexicographic order, starting with the
 * identity.
 */
public class PermutationGenerator {

  private final int[] current;
  private boolean hasNext = true;

  public PermutationGenerator(int n) {
    current = new int[n];
    for (int i = 0; i < n; i++) {
      current[i] = i;
    }
  }

  public boolean hasNext() {
    return hasNext;
  }

  /** The next permutation, as a new array. */
  public int[] getNext() {
    // The copy is taken before stepping, so the first call returns the identity. With n = 0 the
    // only result is one empty array.
    int[] result = current.clone();
    // step current to its lexicographic successor, if any
    int i = current.length - 2;
    // Find the rightmost i with current[i] < current[i+1]. If there is none, the descending, last
    // permutation has just been copied.
    while (i >= 0 && current[i] > current[i + 1]) {
      i--;
    }
    if (i < 0) {
      hasNext = false;
    } else {
      int j = current.length - 1;
      // The tail after i is descending, so the rightmost entry above current[i] is the smallest
      // one above it.
      while (current[j] < current[i]) {
        j--;
      }
      swap(i, j);
      // Reversing the descending tail makes it ascending. For example, 0 2 1 becomes 1 2 0 after
      // the swap, then 1 0 2.
      for (int a = i + 1, b = current.length - 1; a < b; a++, b--) {
        swap(a, b);
      }
    }
    return result;
  }

  private void swap(int i, int j) {
    int tmp = current[i];
    current[i] = current[j];
    current[j] = tmp;
  }
}
