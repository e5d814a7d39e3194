package edu.stanford.nlp.objectbank;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import edu.stanford.nlp.util.AbstractIterator;

/**
 * Gives, in order, the text inside each element of one tag name in a reader's text: what stands
 * between {@code <tag ...>} and the next {@code </tag>}, the tags themselves left out. Text outside
 * such elements, and an element with no end tag, are skipped.
 */
public class XMLBeginEndIterator extends AbstractIterator<String> {

  private final Matcher begin;
  private final Pattern end;
  private final String text;
  private String next;
  private int pos;

  public XMLBeginEndIterator(Reader in, String tag) {
    // The whole input is read into memory first; the reader is not closed here.
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[8192];
    try {
      int n;
      while ((n = in.read(buf)) != -1) {
        sb.append(buf, 0, n);
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    text = sb.toString();
    String quoted = Pattern.quote(tag);
    // The tag is quoted so regex characters in it match literally. The optional group needs
    // whitespace after the name, so <tagX> does not open an element of tag.
    begin = Pattern.compile("<" + quoted + "(\\s[^>]*)?>").matcher(text);
    end = Pattern.compile("</" + quoted + "\\s*>");
    advance();
  }

  private void advance() {
    next = null;
    // find(pos) resets the matcher and searches from pos. A begin tag with no end tag after it
    // ends the iteration.
    if (pos < text.length() && begin.find(pos)) {
      Matcher m = end.matcher(text);
      if (m.find(begin.end())) {
        // The element ends at the first end tag, so for <s>a<s>b</s>c</s> this gives "a<s>b".
        next = text.substring(begin.end(), m.start());
        pos = m.end();
      }
    }
  }

  public boolean hasNext() {
    return next != null;
  }

  public String next() {
    if (next == null) {
      throw new java.util.NoSuchElementException();
    }
    String result = next;
    // Reads one element ahead, so hasNext only has to check for null.
    advance();
    return result;
  }

  /** A factory of iterators over the elements of the tag. */
  public static IteratorFromReaderFactory<String> getFactory(final String tag) {
    return new IteratorFromReaderFactory<String>() {
      public Iterator<String> getIterator(Reader r) {
        return new XMLBeginEndIterator(r, tag);
      }
    };
  }
}
