package edu.stanford.nlp.ie.pascal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ISODateInstanceTest {

  @Test
  public void readsWordsNumbersAndPartialDates() {
    assertEquals("2005-06-03", new ISODateInstance("june 3 , 2005").toString());
    assertEquals("2005-06-03", new ISODateInstance("the 3rd of Jun. 2005").toString());
    assertEquals("2005-06-03", new ISODateInstance("6/3/05").toString());
    assertEquals("1998-12", new ISODateInstance("1998-12").toString());
    assertEquals("XXXX-09-01", new ISODateInstance("sept. 1").toString());
    assertEquals("", new ISODateInstance("the season").toString());
  }

  @Test
  public void relativeDaysCountFromTheDocumentDate() {
    assertEquals("2005-02-28", new ISODateInstance(new ISODateInstance("2005-03-01"), "yesterday").toString());
    assertEquals("2005-03-01", new ISODateInstance(new ISODateInstance("2005-02-28"), "tomorrow").toString());
  }
}
