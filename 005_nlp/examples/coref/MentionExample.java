/*
 * Reads a file where each line is either a token (text, part of speech, lemma, NER tag) or a
 * mention line giving a span of tokens. It builds a CoreLabel list for the sentence, creates a
 * Mention over each span with Mention.process, and prints each mention's computed attributes.
 * Mention.initialize is called first with the name-list folder and the WordNet 3.0 data folder.
 */
import edu.stanford.nlp.coref.Mention;
import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.util.CoreMap;

import it.uniroma1.lcl.jlt.Configuration;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import unnamed.WordNetVersion;

/**
 * Builds the mentions of a parsed sentence (the file of the argument, see sentence.txt) and prints
 * their attributes. Run from the project root: the name lists are 005_nlp/data/coref, WordNet is
 * the folder that config/jlt.properties names (wordnet.wordnetData3.0).
 */
public class MentionExample {
  public static void main(String[] args) throws Exception {
    Mention.initialize("005_nlp/data/coref", Configuration.getInstance().getWordNetData(WordNetVersion.WN_30));
    List<CoreMap> sentence = new ArrayList<CoreMap>();
    List<Mention> mentions = new ArrayList<Mention>();
    for (String line : Files.readAllLines(Paths.get(args[0]))) {
      String[] f = line.trim().split("\\s+");
      // Comment lines and lines with fewer than three fields are skipped, and a blank line falls
      // into the second case because it splits into one empty field.
      if (line.startsWith("#") || f.length < 3) {
        continue;
      } else if (f[0].equals("mention")) {
        // F[1] and f[2] are token indexes into the tokens read so far, and the current size of the
        // mention list serves as both ids.
        mentions.add(Mention.process(mentions.size(), mentions.size(), -1, null, sentence, Integer.parseInt(f[1]),
            Integer.parseInt(f[2]), null, null, null));
      } else {
        CoreLabel word = new CoreLabel();
        word.set(CoreAnnotations.TextAnnotation.class, f[0]);
        word.set(CoreAnnotations.PartOfSpeechAnnotation.class, f[1]);
        word.set(CoreAnnotations.LemmaAnnotation.class, f[2]);
        // A token line needs a fourth field because f[3] is read, and the tag O is stored as null
        // for no entity.
        word.set(CoreAnnotations.NamedEntityTagAnnotation.class, f[3].equals("O") ? null : f[3]);
        sentence.add(word);
      }
    }
    for (Mention m : mentions) {
      // Spans print half-open, from startIndex up to but not including endIndex.
      System.out.println("[" + m.startIndex + "," + m.endIndex + ") " + m.soonString + ": type=" + m.type + " ner=" + m.ner
          + " gender=" + m.gender + " number=" + m.number + " head=" + m.minWord + " synset=" + m.synset + " semClass="
          + m.semClass + " date=" + m.dateNER + " normalized=" + m.normalizedNER + " name=" + m.nn);
    }
  }
}
