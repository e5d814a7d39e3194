package edu.stanford.nlp.util;

import java.util.Random;

/**
 * Random orderings of 0..n-1.
 */
public class RandomPermutation {

  private RandomPermutation() {
  }

  /** The numbers 0..size-1 in an order drawn from rand (Fisher-Yates shuffle). */
  public static int[] randomPermutation(Random rand, int size) {
    int[] perm = new int[size];
    for (int i = 0; i < size; i++) {
      perm[i] = i;
    }
    for (int i = size - 1; i > 0; i--) {
      // j runs from 0 to i inclusive, so an element may stay where it is. A size of 0 or 1 skips
      // the loop.
      int j = rand.nextInt(i + 1);
      int tmp = perm[i];
      perm[i] = perm[j];
      perm[j] = tmp;
    }
    return perm;
  }
}
