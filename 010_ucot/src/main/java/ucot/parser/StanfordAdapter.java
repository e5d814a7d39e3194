package ucot.parser;

import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import edu.stanford.nlp.ling.HasWord;
import edu.stanford.nlp.parser.lexparser.LexicalizedParser;
import edu.stanford.nlp.process.Morphology;
import edu.stanford.nlp.trees.EnglishGrammaticalStructure;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TypedDependency;
import ucot.ModuleProperties;
import ucot.input.UseCase;
import ucot.input.UseCaseStep;

/**
 * Parser over the project's constituency parser and its grammatical relations. Each sentence of
 * a step is parsed into a tree; its words are nouns (tags NN...), verbs (VB...) or other words,
 * with their lemmas as basic forms (lower case, but names such as "ATM" as written); a verb is
 * linked to its subject (nsubj, or xsubj of a verb under another, as in "wants to withdraw") and
 * to its object (dobj). The grammar is read when the first use case is parsed.
 */
public class StanfordAdapter extends ModuleProperties implements ParserInterface {
	public static final String name = "Stanford parser";

	public static final String GRAMMAR = "models/englishPCFG.grammar";

	/** Words, with inner hyphens or a clitic ('s) apart, numbers, and single punctuation marks. */
	private static final Pattern TOKEN = Pattern.compile("'\\p{L}+|[\\p{L}\\p{N}]+(?:-[\\p{L}\\p{N}]+)*|[^\\s\\p{L}\\p{N}]");

	private LexicalizedParser parser;

	private Morphology morphology = new Morphology();

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Parses every step of the use case; steps of its subusecases are not included.
	 * @throws IOException if the grammar or the tagger model cannot be read
	 */
	public synchronized ParsedData parse(UseCase useCase) throws IOException {
		// The grammar is loaded once, on the first call. Because parse is synchronized, concurrent
		// calls cannot load it twice or share the parser while it works.
		if (parser == null)
			parser = LexicalizedParser.loadModel(GRAMMAR);
		useCase.setParser(this);
		ParsedData data = new ParsedData(useCase);
		for (UseCaseStep step : useCase) {
			// The lookbehind keeps the closing mark in the sentence, where it becomes a token.
			// Unlike the simple parser, ":" does not split.
			for (String text : step.getStep().split("(?<=[.!?;])\\s+")) {
				List<HasWord> words = new Vector<HasWord>();
				Matcher m = TOKEN.matcher(text);
				while (m.find())
					words.add(new edu.stanford.nlp.ling.Word(m.group()));
				if (!words.isEmpty())
					data.addSentence(sentence(parser.apply(words)));
			}
		}
		return data;
	}

	/** The words of the tree, classified, and the links of its verbs. */
	private Sentence sentence(Tree tree) {
		List<Tree> leaves = tree.getLeaves();
		Word[] words = new Word[leaves.size()];
		Sentence sentence = new Sentence();
		for (int i = 0; i < words.length; i++) {
			String word = leaves.get(i).value();
			// A leaf's parent in the tree holds its part-of-speech tag.
			String tag = leaves.get(i).parent(tree).value();
			String lemma = morphology.lemma(word, tag);
			if (tag.startsWith("NN"))
				words[i] = new Word(word, word.length() > 1 && word.equals(word.toUpperCase()) ? word : lemma.toLowerCase(), "noun");
			else
				words[i] = new Word(word, lemma.toLowerCase(), tag.startsWith("VB") ? "verb" : "other");
			sentence.addWord(words[i]);
		}
		for (TypedDependency d : new EnglishGrammaticalStructure(tree).typedDependenciesCollapsed(true)) {
			Word verb = words[d.govIndex()];
			Word dependent = words[d.depIndex()];
			// && binds tighter than ||, so nsubj always sets the subject, replacing an earlier
			// one. xsubj sets it only when none is set yet.
			if (d.reln().equals("nsubj") || d.reln().equals("xsubj") && verb.getLinked("subject") == null)
				verb.setLinked("subject", dependent);
			else if (d.reln().equals("dobj"))
				verb.setLinked("object", dependent);
		}
		return sentence;
	}
}
