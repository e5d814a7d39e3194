/*
 * Pairs a byte array with the count of its leading bytes that hold data.
 */
package edu.stanford.nlp.web.crawler;

public class LimitedBuffer {
  public byte[] buffer;
  public int limit;
  public LimitedBuffer(byte[] buffer, int limit) {
    this.buffer = buffer;
    this.limit = limit;
  }
}
