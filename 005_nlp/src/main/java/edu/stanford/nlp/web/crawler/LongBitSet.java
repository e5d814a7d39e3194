package edu.stanford.nlp.web.crawler;

import java.io.Serializable;

/**
 * A fixed-size set of bits addressed by a long index, for more bits than an int can count.
 */
public class LongBitSet implements Serializable {
  static final long serialVersionUID = 0;

  private final long[] words;

  public LongBitSet(long numBits) {
    // The size rounds up to whole 64-bit words, so 65 bits need 2 words.
    words = new long[(int) ((numBits + 63) >>> 6)];
  }

  public boolean get(long index) {
    // index >>> 6 picks the word. Java uses only the low 6 bits of a long shift count, so 1L <<
    // index is bit index % 64. Index 130 is word 2, bit 2.
    return (words[(int) (index >>> 6)] & (1L << index)) != 0;
  }

  public void set(long index, boolean value) {
    if (value) {
      words[(int) (index >>> 6)] |= 1L << index;
    } else {
      words[(int) (index >>> 6)] &= ~(1L << index);
    }
  }
}
