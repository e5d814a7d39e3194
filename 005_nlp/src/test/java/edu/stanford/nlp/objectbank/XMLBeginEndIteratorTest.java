package edu.stanford.nlp.objectbank;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.stanford.nlp.io.FileSequentialCollection;

public class XMLBeginEndIteratorTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static List<String> all(Iterable<String> it) {
    List<String> l = new ArrayList<String>();
    for (String s : it) {
      l.add(s);
    }
    return l;
  }

  @Test
  public void givesTheInsideOfEachElementAndSkipsTheRest() {
    String xml = "<?xml version=\"1.0\"?><root>junk <newsitem itemid=\"1\">One <b>bold</b></newsitem>"
        + "<newsitems>no</newsitems>\n<newsitem>Two</newsitem >tail<newsitem>unended";
    IteratorFromReaderFactory<String> f = XMLBeginEndIterator.getFactory("newsitem");
    List<String> items = new ArrayList<String>();
    f.getIterator(new StringReader(xml)).forEachRemaining(items::add);
    assertEquals(List.of("One <b>bold</b>", "Two"), items);
  }

  @Test
  public void objectBankJoinsTheItemsOfAllFilesWithTheSuffix() throws Exception {
    File sub = tmp.newFolder("sub");
    Files.writeString(new File(tmp.getRoot(), "a.xml").toPath(), "<newsitem>a1</newsitem><newsitem>a2</newsitem>");
    Files.writeString(new File(sub, "b.xml").toPath(), "<newsitem>b1</newsitem>");
    Files.writeString(new File(tmp.getRoot(), "c.txt").toPath(), "<newsitem>c1</newsitem>");
    ObjectBank<String> bank = new ObjectBank<String>(
        new ReaderIteratorFactory(new FileSequentialCollection(tmp.getRoot(), ".xml", true)),
        XMLBeginEndIterator.getFactory("newsitem"));
    assertEquals(List.of("a1", "a2", "b1"), all(bank));
    ObjectBank<String> flat = new ObjectBank<String>(
        new ReaderIteratorFactory(new FileSequentialCollection(tmp.getRoot(), ".xml", false)),
        XMLBeginEndIterator.getFactory("newsitem"));
    assertEquals(List.of("a1", "a2"), all(flat));
  }
}
