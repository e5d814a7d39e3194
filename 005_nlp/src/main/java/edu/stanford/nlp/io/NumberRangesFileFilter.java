package edu.stanford.nlp.io;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accepts files whose number falls in one of a list of ranges, such as "1-3,7" or "200-270". A
 * file's number is the last run of digits in its name, so wsj_0001.mrg has number 1. Files whose
 * names hold no digits are rejected; directories are accepted only when searching recursively.
 */
public class NumberRangesFileFilter implements FileFilter {

  /**
   * Matches the last run of digits that has only non-digits after it: "wsj_0001.mrg" gives "0001"
   * and "a12b34.txt" gives "34".
   */
  private static final Pattern LAST_NUMBER = Pattern.compile("(\\d+)\\D*$");

  private final List<long[]> ranges = new ArrayList<long[]>();
  private final boolean recursively;

  /**
   * @param ranges comma-separated numbers and inclusive ranges "low-high"
   * @param recursively whether directories are accepted, so that their files are looked at
   */
  public NumberRangesFileFilter(String ranges, boolean recursively) {
    this.recursively = recursively;
    for (String range : ranges.split(",")) {
      range = range.trim();
      try {
        // The dash is searched from the second character, so a leading minus belongs to the
        // number: "-5" is the single number -5.
        int dash = range.indexOf('-', 1);
        long low = Long.parseLong(dash < 0 ? range : range.substring(0, dash).trim());
        // A range whose low end is above its high end matches no file.
        long high = dash < 0 ? low : Long.parseLong(range.substring(dash + 1).trim());
        this.ranges.add(new long[] {low, high});
      } catch (NumberFormatException e) {
        // Any item that is not a number or a range, including an empty one as in "1,,3", rejects
        // the whole list.
        throw new IllegalArgumentException("Bad number range \"" + range + "\" in \"" + ranges + "\"", e);
      }
    }
  }

  public boolean accept(File file) {
    if (file.isDirectory()) {
      // Directories are judged only by this flag, never by their number.
      return recursively;
    }
    Matcher m = LAST_NUMBER.matcher(file.getName());
    if (!m.find()) {
      return false;
    }
    String digits = m.group(1);
    // Runs of more than 18 digits might not fit in a long, so they count as Long.MAX_VALUE.
    long number = digits.length() > 18 ? Long.MAX_VALUE : Long.parseLong(digits);
    for (long[] range : ranges) {
      if (range[0] <= number && number <= range[1]) {
        return true;
      }
    }
    return false;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    for (long[] range : ranges) {
      // Writes the ranges joined by commas, with a single number where the low and high ends are
      // equal.
      sb.append(sb.length() == 0 ? "" : ",").append(range[0]);
      if (range[1] != range[0]) {
        sb.append('-').append(range[1]);
      }
    }
    return sb.toString();
  }
}
