package edu.stanford.nlp.ling;

import java.util.ArrayList;
import java.util.List;

/** Helpers for sentences held as lists of words. */
public class Sentence {

  private Sentence() {
  }

  /** One Word for each String, in order. */
  public static ArrayList<Word> toWordList(String... words) {
    ArrayList<Word> list = new ArrayList<Word>(words.length);
    for (String w : words) {
      list.add(new Word(w));
    }
    return list;
  }

  /**
   * The items joined by single spaces: the word of a HasWord (when it has one), else the value of a Label, else the
   * item's toString.
   */
  public static String listToString(List<?> list) {
    StringBuilder sb = new StringBuilder();
    for (Object o : list) {
      // Puts single spaces only between items, none at the ends. An empty list gives "".
      if (sb.length() > 0) {
        sb.append(' ');
      }
      // A HasWord with a null word falls back to its label value. A null item prints as "null".
      if (o instanceof HasWord && ((HasWord) o).word() != null) {
        sb.append(((HasWord) o).word());
      } else if (o instanceof Label) {
        sb.append(((Label) o).value());
      } else {
        sb.append(o);
      }
    }
    return sb.toString();
  }
}
