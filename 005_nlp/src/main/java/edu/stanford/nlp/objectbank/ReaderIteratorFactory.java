package edu.stanford.nlp.objectbank;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Iterator;

/**
 * Gives a fresh UTF-8 reader on each file of a collection, in the collection's order; each reader
 * is opened only when it is asked for.
 */
public class ReaderIteratorFactory implements Iterable<Reader> {

  private final Collection<File> files;

  public ReaderIteratorFactory(Collection<File> files) {
    this.files = files;
  }

  public Iterator<Reader> iterator() {
    final Iterator<File> it = files.iterator();
    return new Iterator<Reader>() {
      public boolean hasNext() {
        return it.hasNext();
      }

      public Reader next() {
        File f = it.next();
        try {
          // Opened here, not up front, so with ObjectBank closing each reader before asking for
          // the next, only one file is open at a time.
          return Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
          // Unchecked because Iterator.next cannot declare IOException.
          throw new UncheckedIOException("Cannot read " + f, e);
        }
      }
    };
  }
}
