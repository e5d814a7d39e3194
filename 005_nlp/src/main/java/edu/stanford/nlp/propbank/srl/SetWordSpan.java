/*
 * Records a word span as the set of every token position it covers, tracking the smallest and
 * largest position seen, which also drive the hash code.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.util.IntPair;
import edu.stanford.nlp.util.Interner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class SetWordSpan extends WordSpan
{
  Set<Integer> bof;
  static Interner intern = new Interner();
  int min = Integer.MAX_VALUE, max = -1;

  public int hashCode()
  {
    // Multiplication binds before XOR, so min 2 and max 5 give 131072 ^ 5 = 131077.
    return 65536*min ^ max;
  }

  @Override
  boolean subsume(IntPair w)
  {
    return false;
  }

  @Override
  public List<WordSpan> getAtomic()
  {
    return null;
  }

  @Override
  Set<Integer> positionSet()
  {
    return bof;
  }

  public SetWordSpan(List<IntPair> spans)
  {
    this.bof = new HashSet<Integer>();
    for(IntPair span : spans)
    {
      add(span);
    }
  }

  @Override
  public void add(IntPair span)
  {
    // Bounds are inclusive: span (3,5) adds 3, 4 and 5, while a span whose source exceeds its
    // target adds nothing and leaves min and max unchanged.
    for(int i = span.getSource(); i <= span.getTarget(); i++)
    {
      if(i < min)
        min = i;
      if(i > max)
        max = i;
      bof.add((Integer)intern.intern(Integer.valueOf(i)));
    }
  }
}
