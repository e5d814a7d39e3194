package edu.stanford.nlp.io;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.GZIPInputStream;

/**
 * Helpers for reading and writing files and streams.
 */
public class IOUtils {

  private IOUtils() {
  }

  /** Opens the file for reading; a name ending in .gz is read through gunzip. */
  private static InputStream openFile(String fileName) throws IOException {
    InputStream in = new BufferedInputStream(new FileInputStream(fileName));
    // GZIPInputStream reads the gzip header here, so a .gz file that is not gzip data fails when
    // it is opened.
    return fileName.endsWith(".gz") ? new GZIPInputStream(in) : in;
  }

  /** A UTF-8 reader on the file (gunzipped if its name ends in .gz). */
  public static BufferedReader readerFromString(String fileName) throws IOException {
    // Always UTF-8, whatever the platform's default charset is.
    return new BufferedReader(new InputStreamReader(openFile(fileName), StandardCharsets.UTF_8));
  }

  /**
   * A UTF-8 reader on the file, or else on the class path resource of the same name; what names
   * the model in the message when there is neither.
   */
  public static BufferedReader readerFromFileOrClasspath(String path, String what) throws IOException {
    InputStream in;
    // A file on disk is used before a class path resource of the same name.
    if (new File(path).isFile()) {
      in = new FileInputStream(path);
    } else {
      in = IOUtils.class.getClassLoader().getResourceAsStream(path.replace(File.separatorChar, '/'));
      if (in == null) {
        throw new FileNotFoundException(what + " model not found: " + path);
      }
    }
    // Unlike readerFromString, this reads a .gz file as it is and does not gunzip it.
    return new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
  }

  /** A data stream on the file (gunzipped if its name ends in .gz). */
  public static DataInputStream getDataInputStream(String fileName) throws IOException {
    return new DataInputStream(openFile(fileName));
  }

  /** The whole file as a string (UTF-8). */
  public static String slurpFile(String fileName) throws IOException {
    // Reads the whole file into memory at once.
    return new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.UTF_8);
  }

  /** Serializes the object into the file. */
  public static void writeObjectToFile(Object o, String fileName) throws IOException {
    // The stream is closed even when writing fails.
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileName))) {
      out.writeObject(o);
    }
  }

  /** Copies everything from the input to the output; closes neither. */
  public static void writeStreamToStream(InputStream input, OutputStream output) throws IOException {
    byte[] buffer = new byte[8192];
    int n;
    while ((n = input.read(buffer)) != -1) {
      output.write(buffer, 0, n);
    }
    // Flushes so buffered output is passed on, since the output is left open.
    output.flush();
  }
}
