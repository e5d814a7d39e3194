package edu.stanford.nlp.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Collection;

/**
 * Helpers for collections.
 */
public class CollectionUtils {

  private CollectionUtils() {
  }

  /**
   * Adds one item per non-blank line of the file, made by the item class's String constructor
   * from the trimmed line.
   */
  public static <T> void loadCollection(String fileName, Class<T> itemClass, Collection<T> collection)
          throws Exception {
    try (BufferedReader in = new BufferedReader(new FileReader(fileName))) {
      String line;
      while ((line = in.readLine()) != null) {
        line = line.trim();
        if (!line.isEmpty()) {
          // Needs a public String constructor. A class without one, or a constructor that throws,
          // ends the load, and items already added stay in the collection.
          collection.add(itemClass.getConstructor(String.class).newInstance(line));
        }
      }
    }
  }
}
