package edu.stanford.nlp.ie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.util.CoreMap;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class QuantifiableEntityNormalizerTest {

  @Test
  public void runsOfOneTagAreOneQuantity() {
    String[][] tokens = { { "one", "NUMBER" }, { "hundred", "NUMBER" }, { "twenty-one", "NUMBER" }, { "thousand", "NUMBER" },
        { "five", "NUMBER" }, { "rose", null }, { "12.5", "PERCENT" }, { "percent", "PERCENT" }, { "by", null }, { "3:30", "TIME" },
        { "p.m.", "TIME" }, { "many", "NUMBER" } };
    List<CoreMap> words = new ArrayList<CoreMap>();
    for (String[] token : tokens) {
      CoreLabel word = new CoreLabel();
      word.set(CoreAnnotations.TextAnnotation.class, token[0]);
      word.set(CoreAnnotations.NamedEntityTagAnnotation.class, token[1]);
      words.add(word);
    }
    QuantifiableEntityNormalizer.addNormalizedQuantitiesToEntities(words, false);
    assertEquals("121005.0", words.get(0).get(CoreAnnotations.NormalizedNamedEntityTagAnnotation.class));
    assertEquals("121005.0", words.get(4).get(CoreAnnotations.NormalizedNamedEntityTagAnnotation.class));
    assertNull(words.get(5).get(CoreAnnotations.NormalizedNamedEntityTagAnnotation.class));
    assertEquals("%12.5", words.get(7).get(CoreAnnotations.NormalizedNamedEntityTagAnnotation.class));
    assertEquals("T15:30", words.get(10).get(CoreAnnotations.NormalizedNamedEntityTagAnnotation.class));
    assertNull(words.get(11).get(CoreAnnotations.NormalizedNamedEntityTagAnnotation.class));
  }
}
