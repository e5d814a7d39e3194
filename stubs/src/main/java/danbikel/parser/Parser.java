// Stand-in for an outside statistical parser (danbikel.parser, served by no registry). Its trained
// model files cannot be had, so it parses with the project's LexicalizedParser: with the grammar
// that the model path names if that is a grammar file, else with the shipped
// models/englishPCFG.grammar.
package danbikel.parser;

import danbikel.lisp.Sexp;
import edu.stanford.nlp.ling.Word;
import edu.stanford.nlp.parser.lexparser.LexicalizedParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Parser {

  private static final String GRAMMAR = "models/englishPCFG.grammar";

  private final LexicalizedParser parser;

  public Parser(String modelPath) throws IOException {
    if (new File(modelPath).isFile() && modelPath.endsWith(".grammar")) {
      parser = LexicalizedParser.loadModel(modelPath);
    } else {
      if (!modelPath.equals(GRAMMAR)) {
        System.err.println("Parser: no grammar at " + modelPath + ", parsing with " + GRAMMAR);
      }
      parser = LexicalizedParser.loadModel(GRAMMAR);
    }
  }

  /**
   * Parses a sentence given as a list of words, each a symbol or a list "(word (TAG))", and returns
   * the tree as an s-expression "(ROOT (S ...))".
   */
  public Sexp parse(Sexp sentence) {
    List<Word> words = new ArrayList<Word>();
    for (int i = 0; i < sentence.length(); i++) {
      Sexp w = sentence.get(i);
      words.add(new Word((w.isSymbol() ? w : w.get(0)).toString()));
    }
    return Sexp.read(parser.apply(words).toString());
  }
}
