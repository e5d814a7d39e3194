/*
 * Checks what Mention.process derives for spans of hand-built sentences: mention type,
 * named-entity class, gender, number, semantic class, name tokens and normalized dates and money.
 * Mention.initialize runs once first, with the coref data folder and the WordNet 3.0 files.
 */
package edu.stanford.nlp.coref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.util.CoreMap;

import it.uniroma1.lcl.jlt.Configuration;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.WordNetVersion;

public class MentionTest {

  @BeforeClass
  public static void initialize() {
    // The relative data path means the tests must run from the folder that holds 005_nlp.
    Mention.initialize("005_nlp/data/coref", Configuration.getInstance().getWordNetData(WordNetVersion.WN_30));
  }

  /** Tokens as "word POS lemma NER" (O for no named entity). */
  private static List<CoreMap> sentence(String... tokens) {
    List<CoreMap> sentence = new ArrayList<CoreMap>();
    for (String token : tokens) {
      String[] f = token.split(" ");
      CoreLabel word = new CoreLabel();
      word.set(CoreAnnotations.TextAnnotation.class, f[0]);
      word.set(CoreAnnotations.PartOfSpeechAnnotation.class, f[1]);
      word.set(CoreAnnotations.LemmaAnnotation.class, f[2]);
      // "O" is stored as a null tag, not as the string "O".
      word.set(CoreAnnotations.NamedEntityTagAnnotation.class, f[3].equals("O") ? null : f[3]);
      sentence.add(word);
    }
    return sentence;
  }

  private static Mention mention(List<CoreMap> sentence, int start, int end) {
    // Spans run from start up to but not including end: (0, 2) covers "Mary Jones".
    return Mention.process(0, start, -1, null, sentence, start, end, null, null, null);
  }

  @Test
  public void mentionsOfTheExampleSentence() {
    List<CoreMap> s = sentence("Mary NNP Mary PERSON", "Jones NNP Jones PERSON", ", , , O", "the DT the O", "lawyer NN lawyer O",
        "said VBD say O", "on IN on O", "June NNP June DATE", "3 CD 3 DATE", ", , , DATE", "2005 CD 2005 DATE", "she PRP she O",
        "paid VBD pay O", "$ $ $ MONEY", "5 CD 5 MONEY", "million CD million MONEY");
    Mention mary = mention(s, 0, 2);
    assertEquals(Mention.Type.PROPER, mary.type);
    assertEquals(Mention.NER.PERSON, mary.ner);
    assertEquals(Mention.Gender.FEMALE, mary.gender);
    // The name tokens come out lowercased.
    assertEquals("mary jones", mary.nn.toString());
    Mention lawyer = mention(s, 3, 5);
    assertEquals("lawyer", lawyer.minWord);
    // The head "lawyer" gives the PERSON class even with no named-entity tag, yet its gender stays
    // unknown.
    assertEquals(Mention.PERSON, lawyer.semClass);
    assertEquals(Mention.Gender.UNKNOWN, lawyer.gender);
    Mention date = mention(s, 7, 11);
    assertEquals(Mention.NER.DATE, date.ner);
    // "June 3 , 2005" is normalized to year-month-day form.
    assertEquals("2005-06-03", date.dateNER);
    Mention she = mention(s, 11, 12);
    assertEquals(Mention.Type.PRONOMINAL, she.type);
    assertEquals(Mention.Number.SINGULAR, she.number);
    Mention money = mention(s, 13, 16);
    assertEquals(Mention.NER.MONEY, money.ner);
    // "$ 5 million" becomes $5000000.0, while the date's normal form lives in dateNER and not in
    // normalizedNER.
    assertEquals("$5000000.0", money.normalizedNER);
    assertNull(date.normalizedNER);
  }

  @Test
  public void genderNumberAndAnimacyFromListsAndWordNet() {
    List<CoreMap> s = sentence("Mr. NNP Mr. PERSON", "Lee NNP Lee PERSON", "met VBD meet O", "John NNP John PERSON", "Lee NNP Lee PERSON",
        "and CC and O", "the DT the O", "vice NN vice O", "president NN president O", "of IN of O", "two CD two O",
        "houses NNS house O", "; : ; O", "they PRP they O", "sold VBD sell O", "it PRP it O");
    Mention title = mention(s, 0, 2);
    // The title "Mr." makes the mention male, and it is left out of the name tokens.
    assertEquals(Mention.Gender.MALE, title.gender);
    assertEquals("lee", title.nn.toString());
    assertEquals(Mention.Gender.MALE, mention(s, 3, 5).gender);
    Mention vp = mention(s, 6, 12);
    // The span "the vice president of two houses" takes the compound "vice president" as its head.
    assertEquals("vice president", vp.minWord);
    assertEquals(Mention.PERSON, vp.semClass);
    Mention houses = mention(s, 10, 12);
    assertEquals(Mention.Number.PLURAL, houses.number);
    // "two houses" is plural from its NNS tag and neuter.
    assertEquals(Mention.Gender.NEUTER, houses.gender);
    Mention they = mention(s, 13, 14);
    assertEquals(Mention.Number.PLURAL, they.number);
    // "they" is plural with unknown gender, while "it" is neuter and an OBJECT.
    assertEquals(Mention.Gender.UNKNOWN, they.gender);
    Mention it = mention(s, 15, 16);
    assertEquals(Mention.Gender.NEUTER, it.gender);
    assertEquals(Mention.OBJECT, it.semClass);
  }
}
