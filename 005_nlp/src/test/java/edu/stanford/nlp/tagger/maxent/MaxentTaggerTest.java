/*
 * Loads the default tagger model once for the class and checks its output: raw text is tokenized
 * and tagged, pre-tokenized text and word lists are tagged as given, and a missing model path
 * raises FileNotFoundException.
 */
package edu.stanford.nlp.tagger.maxent;

import static org.junit.Assert.assertEquals;

import edu.stanford.nlp.ling.Sentence;
import edu.stanford.nlp.ling.TaggedWord;

import java.io.FileNotFoundException;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class MaxentTaggerTest {

  private static MaxentTagger tagger;

  @BeforeClass
  public static void load() throws Exception {
    tagger = new MaxentTagger(MaxentTagger.DEFAULT_NLP_GROUP_MODEL_PATH);
  }

  @Test
  public void tagsRawTextWithPennTokensAndTags() {
    // Raw text is split first: "don't" gives "do n't", and the final period is its own token.
    assertEquals("I/PRP do/VBP n't/RB want/VB to/TO buy/VB a/DT new/JJ phone/NN ./.",
        tagger.tagString("I don't want to buy a new phone."));
    assertEquals("He/PRP 'll/MD sell/VB three/CD laptops/NNS ,/, wo/MD n't/RB he/PRP ?/.",
        tagger.tagString("He'll sell three laptops, won't he?"));
    assertEquals("We/PRP ca/MD n't/RB go/VB to/TO the/DT U.S./NNP ./.", tagger.tagString("We can't go to the U.S."));
    // Two sentences in one string come back on a single line.
    assertEquals("I/PRP bought/VBD 3/CD ./. Then/RB I/PRP sold/VBD them/PRP ./.",
        tagger.tagString("I bought 3. Then I sold them."));
  }

  @Test
  public void unknownWordsGetTagsFromShapeSuffixAndContext() {
    // Words the model has not seen still get a tag.
    assertEquals("The/DT Zorblat/NNP quickly/RB frobnicated/VBD 12/CD widgets/NNS ./.",
        tagger.tagString("The Zorblat quickly frobnicated 12 widgets."));
    assertEquals("They/PRP want/VBP to/TO frobnicate/VB the/DT happiest/JJS widget/NN",
        tagger.tagString("They want to frobnicate the happiest widget"));
  }

  @Test
  public void tokenizedTextAndWordListsAreNotSplitAgain() {
    // Whitespace alone separates the tokens, so "Mr." and "n't" stay whole and the outer spaces
    // add no tokens.
    assertEquals("Mr./NNP Smith/NNP does/VBZ n't/RB stop/VB", tagger.tagTokenizedString(" Mr. Smith does n't stop "));
    List<TaggedWord> tagged = tagger.tagSentence(Sentence.toWordList("She", "has", "visited", "Rome"));
    // tagSentence returns TaggedWords, whose list form prints as word/TAG.
    assertEquals("[She/PRP, has/VBZ, visited/VBN, Rome/NNP]", tagged.toString());
  }

  @Test(expected = FileNotFoundException.class)
  public void missingModelFails() throws Exception {
    // A relative path to a file that does not exist.
    new MaxentTagger("no/such/pos.tagger");
  }
}
