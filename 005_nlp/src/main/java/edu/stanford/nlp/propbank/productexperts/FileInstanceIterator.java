/*
 * Each call to iterator opens the named file afresh and flattens the instance lists from
 * InstanceFileIterator into single instances. If any exception occurs, its stack trace is printed
 * and null is returned.
 */
package edu.stanford.nlp.propbank.productexperts;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Iterator;

class FileInstanceIterator implements Iterable<Instance>{
    String filename;
    InstanceFactory<String> fact;
    public FileInstanceIterator(String filename, InstanceFactory<String> fact) {
        this.filename = filename;
        this.fact = fact;
    }

    public Iterator<Instance> iterator() {
      try {
          BufferedReader fReader = new BufferedReader(new FileReader(filename));
          return new FlatteningIterator<Instance>(new InstanceFileIterator(fReader,fact));
      } catch (Exception e) {
          e.printStackTrace();
          return null;
      }
    }
}
