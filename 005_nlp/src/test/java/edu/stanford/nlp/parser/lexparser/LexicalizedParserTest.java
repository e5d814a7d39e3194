/*
 * Loads an English PCFG grammar once for the class and checks the exact bracketing of
 * space-tokenized sentences, of a verbless fragment, and of a failed load. The model path is
 * relative, so it is resolved against the working directory the tests run in.
 */
package edu.stanford.nlp.parser.lexparser;

import static org.junit.Assert.assertEquals;

import edu.stanford.nlp.ling.Sentence;

import java.io.FileNotFoundException;

import org.junit.BeforeClass;
import org.junit.Test;

public class LexicalizedParserTest {

  private static LexicalizedParser parser;

  @BeforeClass
  public static void load() throws Exception {
    parser = LexicalizedParser.loadModel("models/englishPCFG.grammar");
  }

  private static String parse(String sentence) {
    // Splitting on single spaces means punctuation must already be its own token, as with the " ."
    // that ends each input.
    return parser.apply(Sentence.toWordList(sentence.split(" "))).toString();
  }

  @Test
  public void parsesSentencesOfTheGrammar() {
    assertEquals("(ROOT (S (NP (DT The) (NN customer)) (VP (VBZ inserts) (NP (DT the) (NN card)) "
        + "(PP (IN into) (NP (DT the) (NNP ATM)))) (. .)))", parse("The customer inserts the card into the ATM ."));
    assertEquals("(ROOT (S (NP (DT The) (NN user)) (VP (VBZ wants) (S (VP (TO to) (VP (VB withdraw) "
        + "(NP (NN money)))))) (. .)))", parse("The user wants to withdraw money ."));
    assertEquals("(ROOT (S (NP (PRP She)) (VP (VBD said) (SBAR (IN that) (S (NP (DT the) (NN bank)) "
        + "(VP (VBD closed))))) (. .)))", parse("She said that the bank closed ."));
  }

  @Test
  public void sentenceOutsideTheGrammarGetsItsLargestPieces() {
    // With no verb, the parser wraps the two NPs and the comma in a FRAG under ROOT.
    assertEquals("(ROOT (FRAG (NP (DT the) (NN bank)) (, ,) (NP (DT the) (NN card))))", parse("the bank , the card"));
  }

  @Test(expected = FileNotFoundException.class)
  public void missingModelFails() throws Exception {
    // Passes only if loading a path that doesn't exist throws FileNotFoundException.
    LexicalizedParser.loadModel("no/such/englishPCFG.grammar");
  }
}
