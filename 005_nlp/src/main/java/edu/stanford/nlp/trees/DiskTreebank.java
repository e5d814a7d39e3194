package edu.stanford.nlp.trees;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A treebank that keeps only the names of its files and reads the trees again on each iteration,
 * so that large treebanks need not fit in memory. Trees cannot be added.
 */
public class DiskTreebank extends Treebank {

  private final List<File> files = new ArrayList<File>();
  /** Applied to each tree as it is read, or null. */
  private final TreeTransformer transformer;

  public DiskTreebank(TreeReaderFactory trf) {
    this(trf, null);
  }

  private DiskTreebank(TreeReaderFactory trf, TreeTransformer transformer) {
    super(trf);
    this.transformer = transformer;
  }

  @Override
  public void loadPath(File path, FileFilter filt) {
    // Only file names are kept; nothing is read until iteration. Each call adds to the files
    // already listed.
    files.addAll(files(path, filt));
  }

  /** The same files, each tree transformed as it is read. */
  public Treebank transform(TreeTransformer treeTrans) {
    // The new treebank has its own list and applies only treeTrans, not this treebank's
    // transformer.
    DiskTreebank tb = new DiskTreebank(treeReaderFactory(), treeTrans);
    tb.files.addAll(files);
    return tb;
  }

  @Override
  public Iterator<Tree> iterator() {
    return new Iterator<Tree>() {
      private final Iterator<File> fileIt = files.iterator();
      private TreeReader tr;
      // The first tree is read when the iterator is made, so hasNext can simply check for null.
      private Tree next = advance();

      private Tree advance() {
        try {
          while (true) {
            if (tr != null) {
              Tree t = tr.readTree();
              if (t != null) {
                return transformer == null ? t : transformer.transformTree(t);
              }
              // Each reader is closed when its file runs out; a file without trees is passed over.
              tr.close();
              tr = null;
            }
            if (!fileIt.hasNext()) {
              return null;
            }
            tr = treeReader(fileIt.next());
          }
        } catch (IOException e) {
          // Iterator methods cannot throw IOException, so it is wrapped.
          throw new UncheckedIOException(e);
        }
      }

      public boolean hasNext() {
        return next != null;
      }

      public Tree next() {
        if (next == null) {
          throw new NoSuchElementException();
        }
        Tree t = next;
        next = advance();
        return t;
      }

      public void remove() {
        throw new UnsupportedOperationException();
      }
    };
  }

  /** The number of trees, counted by reading them all. */
  @Override
  public int size() {
    // Every call reads all files again.
    int n = 0;
    for (Iterator<Tree> it = iterator(); it.hasNext(); it.next()) {
      n++;
    }
    return n;
  }
}
