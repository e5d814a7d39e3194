/*
 * Turns raw sentences into lists of word, lemma and POS triples: each sentence is split into
 * tokens, either on whitespace or by the Stanford tokenizer, then tagged by the PosTagger
 * singleton, and each tagged word is lemmatized through the morphology held by MorphologyHolder
 * using its tag. One shared, lazily created instance is reached through getInstance, and it keeps
 * no state of its own.
 */
package it.uniroma1.lcl.jlt.pipeline.stanford;

import edu.stanford.nlp.ling.HasWord;
import edu.stanford.nlp.ling.Sentence;
import edu.stanford.nlp.ling.TaggedWord;
import edu.stanford.nlp.ling.WordLemmaTag;

import java.util.ArrayList;
import java.util.List;

import unnamed.MorphologyHolder;
import unnamed.PosTagger;

public class DataProcessor {
    private static DataProcessor instance = null;

    private DataProcessor() {
    }

    /**
     * Synchronized so that two threads calling it first at the same time cannot create two
     * instances.
     */
    public static synchronized DataProcessor getInstance() {
        if (instance == null) {
            instance = new DataProcessor();
        }
        return instance;
    }

    public List<List<WordLemmaTag>> processText(List<String> sentences) {
        // Defaults to whitespace splitting rather than the Stanford tokenizer.
        return processText(sentences, true);
    }

    public List<List<WordLemmaTag>> processText(List<String> sentences, boolean splitOnWhitespace) {
        // One output list per input sentence, in input order; an empty input list gives an empty
        // result.
        List<List<WordLemmaTag>> result = new ArrayList<List<WordLemmaTag>>();
        for (String sentence : sentences) {
            result.add(processSentence(sentence, splitOnWhitespace));
        }
        return result;
    }

    public List<WordLemmaTag> processSentence(String sentence) {
        return processSentence(sentence, true);
    }

    public List<WordLemmaTag> processSentence(String sentence, boolean splitOnWhitespace) {
        MorphologyHolder morphHolder = MorphologyHolder.getInstance();
        PosTagger tagger = PosTagger.getInstance();

        List<WordLemmaTag> words = new ArrayList<WordLemmaTag>();

        ArrayList<TaggedWord> taggedWords;
        if (splitOnWhitespace) {
            // Splits on runs of whitespace, so "the  cats ran" gives three tokens; leading
            // whitespace yields an empty first token, as String.split does.
            taggedWords = tagger.tagWords(Sentence.toWordList(sentence.split("\\s+")));
        }
        else {
            List<HasWord> hasWords = (List) StanfordTokenizer.getInstance().tokenize(sentence);
            taggedWords = tagger.tagWords(hasWords);
        }

        for (TaggedWord taggedWord: taggedWords) {
            String word = taggedWord.word();
            String pos = taggedWord.tag();

            // The tag is passed so the lemma can depend on the part of speech; only the text of
            // the returned word is kept.
            String lemma = morphHolder.morphology.stem(word, pos).word();
            WordLemmaTag wordLemmaTag = new WordLemmaTag(word, lemma, pos);
            words.add(wordLemmaTag);
        }

        return words;
    }
}
