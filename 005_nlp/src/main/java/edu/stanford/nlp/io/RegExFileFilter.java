package edu.stanford.nlp.io;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the files whose whole name (without its directory) matches a regular expression.
 */
public class RegExFileFilter implements FileFilter {

  private final Pattern pattern;

  public RegExFileFilter(Pattern pattern) {
    this.pattern = pattern;
  }

  public boolean accept(File file) {
    // matches() requires the whole name to match, so ".*\\.mrg" accepts every .mrg file.
    // Directories are tested by name too.
    return pattern.matcher(file.getName()).matches();
  }
}
