package edu.stanford.nlp.ie.pascal;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A person's name reduced for comparison: titles, suffixes, punctuation and middle names are
 * dropped, leaving a known first name (from the name lists) and the last name, lowercased.
 * The name lists are the files boy_names.txt and girl_names.txt of a name folder, one first name a line.
 */
public class NormalizedName {

  private static final Set<String> TITLES = new HashSet<String>(Arrays.asList("mr.", "mr", "mrs.", "mrs", "ms.", "ms",
      "dr.", "dr", "mister", "miss", "sir", "jr.", "jr", "sr.", "sr"));

  private static Set<String> boyNames;
  private static Set<String> girlNames;

  private final String first; // null if the name has no known first name
  private final String last;

  public NormalizedName(String name, String nameDir) {
    // The lists are read only once, when the first name is made. Later nameDir values are not used
    // unless initNameLists is called again.
    if (boyNames == null) {
      initNameLists(nameDir);
    }
    List<String> words = new ArrayList<String>();
    String[] parts = name.toLowerCase().split(",");
    // Starts at the part after the first comma and ends with the part before it, so "Smith, John"
    // is read as "john smith". A name with no comma is read as it stands.
    for (int i = 1; i <= parts.length; i++) {
      for (String word : parts[i % parts.length].trim().split("\\s+")) {
        // Words with no letter, such as "&" or "3", are dropped along with titles and suffixes.
        if (!TITLES.contains(word) && word.matches(".*\\p{L}.*")) {
          words.add(word);
        }
      }
    }
    String firstWord = words.isEmpty() ? null : words.get(0);
    // A single word is always taken as the last name. Words between the first and the last are
    // dropped.
    first = words.size() > 1 && (boyNames.contains(firstWord) || girlNames.contains(firstWord)) ? firstWord : null;
    // A name with no kept words has the last name "".
    last = words.isEmpty() ? "" : words.get(words.size() - 1);
  }

  /** Reads the first-name lists of the folder. */
  public static synchronized void initNameLists(String nameDir) {
    boyNames = readNames(new File(nameDir, "boy_names.txt"));
    girlNames = readNames(new File(nameDir, "girl_names.txt"));
  }

  private static Set<String> readNames(File file) {
    Set<String> names = new HashSet<String>();
    try {
      for (String line : Files.readAllLines(file.toPath())) {
        if (!line.trim().isEmpty()) {
          names.add(line.trim().toLowerCase());
        }
      }
    } catch (IOException e) {
      // The exception is unchecked, so a missing list makes the first NormalizedName fail.
      throw new RuntimeException("Cannot read the name list " + file + ": " + e);
    }
    return names;
  }

  /** Male first names, lowercased. */
  public static Set<String> getBoyNames() {
    return boyNames;
  }

  /** Female first names, lowercased. */
  public static Set<String> getGirlNames() {
    return girlNames;
  }

  @Override
  public String toString() {
    return first == null ? last : first + ' ' + last;
  }
}
