package edu.stanford.nlp.ie.pascal;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A date read from text and written in ISO 8601 form: "2005-06-03", or "2005-06" and "2005"
 * when the day or month is not given; an unknown year is written XXXX ("XXXX-06-03"), and text
 * with no date in it gives "". Reads "June 3, 2005", "3rd of June 2005", "Jun. 2005", "1998",
 * "2005-06-03" and "6/3/2005" (month first, two-digit years as 19xx from 50 and 20xx below).
 */
public class ISODateInstance {

  private static final List<String> MONTHS = Arrays.asList("january", "february", "march", "april", "may", "june", "july",
      "august", "september", "october", "november", "december");
  /**
   * The patterns are tried in order: ISO first, then slashes, then single words. The first one
   * that matches decides the whole date.
   */
  private static final Pattern ISO = Pattern.compile("\\b(\\d{4})-(\\d{1,2})(?:-(\\d{1,2}))?\\b");
  private static final Pattern SLASHES = Pattern.compile("\\b(\\d{1,2})/(\\d{1,2})/(\\d{2}|\\d{4})\\b");
  private static final Pattern WORD = Pattern.compile("[a-z]+|\\d+");

  private int year = -1;
  private int month = -1;
  private int day = -1;

  /** Reads the date in the text. */
  public ISODateInstance(String date) {
    String text = date.toLowerCase();
    Matcher m = ISO.matcher(text);
    if (m.find()) {
      set(m.group(1), m.group(2), m.group(3));
      return;
    }
    m = SLASHES.matcher(text);
    if (m.find()) {
      // Two-digit years below 50 are 20xx and the rest 19xx: "05" gives 2005 and "98" gives 1998.
      // The first number is the month, so "6/3/2005" is June 3.
      String y = m.group(3).length() == 4 ? m.group(3) : (Integer.parseInt(m.group(3)) < 50 ? "20" : "19") + m.group(3);
      set(y, m.group(1), m.group(2));
      return;
    }
    m = WORD.matcher(text);
    while (m.find()) {
      String word = m.group();
      if (Character.isDigit(word.charAt(0))) {
        int n = Integer.parseInt(word);
        // Any four-digit number is a year. When there are several, the last one wins.
        if (word.length() == 4) {
          year = n;
        } else if (word.length() <= 2 && n >= 1 && n <= 31) {
          day = n;
        }
      } else if (word.length() >= 3) {
        for (int i = 0; i < MONTHS.size(); i++) {
          if (MONTHS.get(i).startsWith(word)) {
            month = i + 1;
          }
        }
      }
    }
    // A day without a month is dropped, so "3 2005" gives "2005".
    if (month < 0) {
      day = -1;
    }
  }

  /** The date that a relative day ("today", "yesterday", "tomorrow") names, seen from the given date. */
  public ISODateInstance(ISODateInstance from, String relative) {
    year = from.year;
    month = from.month;
    day = from.day;
    int shift = relative.trim().equalsIgnoreCase("yesterday") ? -1 : relative.trim().equalsIgnoreCase("tomorrow") ? 1 : 0;
    // Only a full date is shifted. Otherwise, or for any other word, the copy is left unchanged.
    if (shift != 0 && year >= 0 && month > 0 && day > 0) {
      // LocalDate carries over months and years, so tomorrow from 2005-12-31 is 2006-01-01. It
      // throws for a date that does not exist, such as February 30.
      LocalDate date = LocalDate.of(year, month, day).plusDays(shift);
      year = date.getYear();
      month = date.getMonthValue();
      day = date.getDayOfMonth();
    }
  }

  private void set(String y, String mo, String d) {
    year = Integer.parseInt(y);
    month = Integer.parseInt(mo);
    day = d == null ? -1 : Integer.parseInt(d);
  }

  @Override
  public String toString() {
    if (year < 0 && month < 0) {
      return "";
    }
    // The year is padded to four digits. A date with a month but no year gets XXXX.
    StringBuilder sb = new StringBuilder(year < 0 ? "XXXX" : String.format("%04d", year));
    if (month > 0) {
      sb.append(String.format("-%02d", month));
      if (day > 0) {
        sb.append(String.format("-%02d", day));
      }
    }
    return sb.toString();
  }
}
