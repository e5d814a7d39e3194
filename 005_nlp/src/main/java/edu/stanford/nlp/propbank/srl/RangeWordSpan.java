/*
 * Represents a set of word positions as a list of IntPair intervals. Adding an interval already
 * covered by a stored one does nothing. Otherwise, stored intervals that end where it starts, or
 * start where it ends, are merged with it into one wider interval. Progress is logged to standard
 * error.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.util.IntPair;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class RangeWordSpan extends WordSpan {

  List<IntPair> spans = new ArrayList<IntPair>();

  public RangeWordSpan(IntPair span) {
    spans.add(span);
  }

  public RangeWordSpan() {
  }

  @Override
  public boolean subsume(IntPair w) {
    for (IntPair ip : spans) {
      if (subsume(ip, w))
        return true;
    }
    return false;
  }

  @Override
  public List<WordSpan> getAtomic() {
    List<WordSpan> ret = new ArrayList<WordSpan>();
    for (IntPair ip : spans) {
      ret.add(new RangeWordSpan(ip));
    }
    return ret;
  }

  @Override
  public void add(IntPair span) {
    boolean subsume = subsume(span);
    if (subsume) {
      System.err.println("subsumed");
      return;
    } else {
      System.err.println("before add of " + span + "\t");
      System.err.println(positionSet());
      int addLeft = span.getSource();
      int addRight = span.getTarget();
      List<IntPair> toRemove = new ArrayList<IntPair>();
      // With stored (0,2) and (5,7), adding (2,5) sets addLeft to 0 and addRight to 7, removes
      // both, and stores (0,7). Intervals that merely overlap are not merged.
      for (IntPair ip : spans) {
        if (ip.getTarget() == addLeft) {
          addLeft = ip.getSource();
          toRemove.add(ip);
        }
        if (ip.getSource() == addRight) {
          addRight = ip.getTarget();
          toRemove.add(ip);
        }
      }

      spans.removeAll(toRemove);
      spans.add(new IntPair(addLeft, addRight));
      System.err.println("after add " + positionSet());
    }
  }

  @Override
  public int hashCode() {
    // Summing the interval hashes makes the result independent of list order.
    int code = 0;
    for (IntPair ip : spans) {
      code += ip.hashCode();
    }
    return code;
  }

  /**
   * Expands the intervals through SetWordSpan and returns its bof set.
   */
  Set<Integer> positionSet() {
    SetWordSpan s = new SetWordSpan(spans);
    return s.bof;
  }
}
