/*
 * Keeps every tree it reads in one list in memory. loadPath hands each file it gets from files to
 * processFile, which reads trees until the reader returns null and appends them in order. add,
 * iterator and size all work on that one list, so trees pile up across loads and duplicates are
 * kept.
 */
package edu.stanford.nlp.trees;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A treebank that reads its trees into memory when loadPath or processFile is called. */
public class MemoryTreebank extends Treebank {

  private final List<Tree> trees = new ArrayList<Tree>();

  public MemoryTreebank() {
  }

  public MemoryTreebank(TreeReaderFactory trf) {
    super(trf);
  }

  @Override
  public void loadPath(File path, FileFilter filt) {
    for (File file : files(path, filt)) {
      processFile(file);
    }
  }

  /** Adds the trees of one file. */
  public void processFile(File file) {
    try {
      TreeReader tr = treeReader(file);
      try {
        for (Tree t = tr.readTree(); t != null; t = tr.readTree()) {
          trees.add(t);
        }
      } finally {
        // Closing in finally frees the reader even when a read fails; the IOException is then
        // rethrown unchecked with the file named.
        tr.close();
      }
    } catch (IOException e) {
      throw new UncheckedIOException("Reading trees from " + file, e);
    }
  }

  @Override
  public boolean add(Tree t) {
    return trees.add(t);
  }

  @Override
  public Iterator<Tree> iterator() {
    return trees.iterator();
  }

  @Override
  public int size() {
    return trees.size();
  }
}
