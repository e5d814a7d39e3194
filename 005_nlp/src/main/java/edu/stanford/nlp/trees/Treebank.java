package edu.stanford.nlp.trees;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A collection of trees read from files: a file, or the files under a directory (in name order)
 * that a FileFilter accepts; subdirectories are searched when the filter accepts them (as
 * NumberRangesFileFilter does when it is recursive). Files are read as UTF-8 with the
 * TreeReaderFactory's readers.
 */
public abstract class Treebank extends AbstractCollection<Tree> {

  private final TreeReaderFactory trf;

  public Treebank() {
    // By default, files are read as Penn bracket trees.
    this(new PennTreeReaderFactory());
  }

  public Treebank(TreeReaderFactory trf) {
    this.trf = trf;
  }

  protected TreeReaderFactory treeReaderFactory() {
    return trf;
  }

  public void loadPath(String path) {
    loadPath(new File(path));
  }

  /** Loads all files under the path (or the path itself, if it is a file). */
  public void loadPath(File path) {
    // A null filter loads every file.
    loadPath(path, null);
  }

  public void loadPath(String path, FileFilter filt) {
    loadPath(new File(path), filt);
  }

  /** Loads the file, or the files under the directory that filt accepts (all if filt is null). */
  public abstract void loadPath(File path, FileFilter filt);

  /** The files that loadPath reads, in order. */
  protected static List<File> files(File path, FileFilter filt) {
    List<File> files = new ArrayList<File>();
    // A missing path throws instead of loading nothing.
    if (!path.exists()) {
      throw new IllegalArgumentException("No such file or directory: " + path);
    }
    if (path.isDirectory()) {
      addFiles(path, filt, files);
    } else {
      files.add(path);
    }
    return files;
  }

  private static void addFiles(File dir, FileFilter filt, List<File> files) {
    File[] kids = dir.listFiles();
    // A directory that cannot be listed is skipped without error.
    if (kids == null) {
      return;
    }
    // Files are sorted by pathname, so trees load in the same order on every run.
    Arrays.sort(kids);
    for (File kid : kids) {
      // The filter also sees directories, and rejecting a directory skips everything under it.
      if (filt != null && !filt.accept(kid)) {
        continue;
      }
      if (kid.isDirectory()) {
        addFiles(kid, filt, files);
      } else {
        files.add(kid);
      }
    }
  }

  /** A reader of the trees in the file. */
  protected TreeReader treeReader(File file) throws IOException {
    // The file is not closed here. The returned TreeReader holds it open.
    Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
    return trf.newTreeReader(in);
  }
}
