package edu.stanford.nlp.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * String helpers: splitting, joining and reading command-line flags.
 */
public class StringUtils {

  public static final String[] EMPTY_STRING_ARRAY = new String[0];

  private StringUtils() {
  }

  /** Splits on runs of whitespace; leading and trailing whitespace give no empty fields. */
  public static List<String> split(String s) {
    // Trimming first stops leading whitespace from producing an empty first field. String.split
    // already drops trailing empty fields.
    return split(s.trim(), "\\s+");
  }

  /** Splits on the regular expression; an empty string gives an empty list. */
  public static List<String> split(String str, String regex) {
    // "".split(regex) gives one empty string, not an empty array, so the empty case is handled
    // apart.
    if (str.isEmpty()) {
      return new ArrayList<String>();
    }
    // The result is copied into an ArrayList because the list from Arrays.asList cannot grow or
    // shrink.
    return new ArrayList<String>(Arrays.asList(str.split(regex)));
  }

  /** The elements' strings, separated by single spaces. */
  public static String join(Iterable<?> l) {
    StringBuilder sb = new StringBuilder();
    for (Object o : l) {
      if (sb.length() > 0) {
        sb.append(' ');
      }
      sb.append(o);
    }
    return sb.toString();
  }

  public static String join(Object[] elements) {
    return join(Arrays.asList(elements));
  }

  /** The string with its first character in upper case. */
  public static String capitalize(String s) {
    if (s == null || s.isEmpty()) {
      return s;
    }
    // Only the first character changes; the rest is kept as it is.
    return Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }

  /** True when the string is not empty and holds no letter, digit or space. */
  public static boolean isPunct(String s) {
    if (s.isEmpty()) {
      return false;
    }
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // Symbols count as punctuation: "--" and "$" give true, while "a." and "1," give false.
      if (Character.isLetterOrDigit(c) || Character.isWhitespace(c)) {
        return false;
      }
    }
    return true;
  }

  /** Same as {@link #argsToMap(String[], Map)} where no flag takes an argument. */
  public static Map<String, String[]> argsToMap(String[] args) {
    // With no flag taking values, "-x 5" gives -x an empty array, and 5 goes to the null key.
    return argsToMap(args, new HashMap<String, Integer>());
  }

  /**
   * Reads flags: each argument that starts with '-' is a key, and takes as its value the number of
   * following arguments that flagsToNumArgs gives it (none if absent; fewer if the arguments run
   * out). A repeated flag keeps its last value. All other arguments, in order, are the value of
   * the null key, which is always present.
   */
  public static Map<String, String[]> argsToMap(String[] args, Map<String, Integer> flagsToNumArgs) {
    Map<String, String[]> result = new HashMap<String, String[]>();
    List<String> rest = new ArrayList<String>();
    for (int i = 0; i < args.length; i++) {
      String key = args[i];
      if (key.startsWith("-")) {
        Integer n = flagsToNumArgs.get(key);
        // The count is capped by the arguments left. For {"-n", "a"}, with -n taking 2, numArgs is
        // min(2, 1) = 1.
        int numArgs = n == null ? 0 : Math.min(n, args.length - i - 1);
        result.put(key, Arrays.copyOfRange(args, i + 1, i + 1 + numArgs));
        // The consumed values are skipped so that they are read neither as flags nor as rest.
        i += numArgs;
      } else {
        rest.add(key);
      }
    }
    // HashMap allows a null key. The entry is present even when rest is empty.
    result.put(null, rest.toArray(EMPTY_STRING_ARRAY));
    return result;
  }

  /**
   * Reads "-key value" pairs into properties, keys without their leading dashes. A flag followed by
   * nothing or by another flag gets the value "true". Arguments that follow no flag are ignored.
   */
  public static Properties argsToProperties(String[] args) {
    Properties result = new Properties();
    for (int i = 0; i < args.length; i++) {
      String arg = args[i];
      if (!arg.startsWith("-")) {
        continue;
      }
      // All leading dashes go, so "--out" and "-out" both become "out".
      String key = arg.replaceFirst("^-+", "");
      // A following argument that starts with '-', a negative number included, is taken as the
      // next flag, and this flag gets "true".
      if (i + 1 < args.length && !args[i + 1].startsWith("-")) {
        // ++i consumes the value. A repeated key keeps its last value.
        result.setProperty(key, args[++i]);
      } else {
        result.setProperty(key, "true");
      }
    }
    return result;
  }
}
