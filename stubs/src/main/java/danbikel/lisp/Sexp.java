// Stand-in for the outside parser's s-expression class (danbikel.lisp, served by no registry): a
// symbol or a list of s-expressions, read from and printed as parenthesized text.
package danbikel.lisp;

import java.util.ArrayList;
import java.util.List;

public class Sexp {

  private final String symbol;
  private final List<Sexp> items;

  private Sexp(String symbol, List<Sexp> items) {
    this.symbol = symbol;
    this.items = items;
  }

  /** Reads one s-expression, such as "((the (DT)) (cat (NN)))". */
  public static Sexp read(String s) {
    int[] pos = {0};
    Sexp sexp = read(s, pos);
    if (sexp == null) {
      throw new IllegalArgumentException("no s-expression in: " + s);
    }
    return sexp;
  }

  private static Sexp read(String s, int[] pos) {
    while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0]))) {
      pos[0]++;
    }
    if (pos[0] >= s.length() || s.charAt(pos[0]) == ')') {
      return null;
    }
    if (s.charAt(pos[0]) == '(') {
      pos[0]++;
      List<Sexp> items = new ArrayList<Sexp>();
      for (Sexp item; (item = read(s, pos)) != null; ) {
        items.add(item);
      }
      if (pos[0] >= s.length()) {
        throw new IllegalArgumentException("unbalanced parentheses in: " + s);
      }
      pos[0]++;
      return new Sexp(null, items);
    }
    int start = pos[0];
    while (pos[0] < s.length() && "() \t\n\r".indexOf(s.charAt(pos[0])) < 0) {
      pos[0]++;
    }
    return new Sexp(s.substring(start, pos[0]), null);
  }

  public boolean isSymbol() {
    return symbol != null;
  }

  /** This s-expression as a list. */
  public Sexp list() {
    if (isSymbol()) {
      throw new ClassCastException(symbol + " is a symbol, not a list");
    }
    return this;
  }

  public int length() {
    return items.size();
  }

  public Sexp get(int i) {
    return items.get(i);
  }

  @Override
  public String toString() {
    if (isSymbol()) {
      return symbol;
    }
    StringBuilder sb = new StringBuilder("(");
    for (Sexp item : items) {
      if (sb.length() > 1) {
        sb.append(' ');
      }
      sb.append(item);
    }
    return sb.append(')').toString();
  }
}
