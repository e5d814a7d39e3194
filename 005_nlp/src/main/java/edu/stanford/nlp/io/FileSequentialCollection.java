package edu.stanford.nlp.io;

import java.io.File;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The files under a path whose names end with a suffix, in name order; subdirectories are searched
 * when recursive is set. A path that is a plain file stands for itself.
 */
public class FileSequentialCollection extends AbstractCollection<File> {

  private final List<File> files = new ArrayList<File>();

  public FileSequentialCollection(File path, String suffix, boolean recursive) {
    if (path.isDirectory()) {
      addFiles(path, suffix, recursive);
    } else if (path.exists()) {
      files.add(path);
    }
  }

  private void addFiles(File dir, String suffix, boolean recursive) {
    File[] children = dir.listFiles();
    // listFiles gives null when the directory cannot be listed, and then nothing is added.
    if (children == null) {
      return;
    }
    // Sorting at each level makes the order the same on every run. A subdirectory's files come
    // where its name sorts.
    Arrays.sort(children);
    for (File child : children) {
      if (child.isDirectory()) {
        if (recursive) {
          addFiles(child, suffix, true);
        }
      } else if (child.getName().endsWith(suffix)) {
        files.add(child);
      }
    }
  }

  @Override
  public Iterator<File> iterator() {
    return files.iterator();
  }

  @Override
  public int size() {
    return files.size();
  }
}
