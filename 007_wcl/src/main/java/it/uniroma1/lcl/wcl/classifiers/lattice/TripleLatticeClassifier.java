package it.uniroma1.lcl.wcl.classifiers.lattice;

import it.uniroma1.lcl.jlt.ser.ObjectSerializer;
import it.uniroma1.lcl.jlt.util.Language;
import it.uniroma1.lcl.jlt.util.Pair;
import it.uniroma1.lcl.wcl.data.dataset.DatasetCollection;
import it.uniroma1.lcl.wcl.data.sentence.Sentence;
import it.uniroma1.lcl.wcl.data.sentence.SentenceAnnotation;
import it.uniroma1.lcl.wcl.data.sentence.SentenceAnnotationMetadata;
import it.uniroma1.lcl.wcl.data.sentence.SentenceAnnotations;
import it.uniroma1.lcl.wcl.data.sentence.SentencePolarity;
import it.uniroma1.lcl.wcl.data.sentence.StarPatterns;
import it.uniroma1.lcl.wcl.data.token.TokenType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Tells definitions from other sentences with three sets of word-class lattices, one for each part
 * of a definition: the defined term (RGET), the verb (VERB) and the genus (GENUS). A lattice is
 * learnt from the parts of the training definitions that share a star pattern. A sentence is a
 * definition when, from its start, an RGET, a VERB and a GENUS lattice match one after the other;
 * its hypernym is the word that the matching GENUS lattice's hypernym node takes.
 */
public class TripleLatticeClassifier implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final Log log = LogFactory.getLog(TripleLatticeClassifier.class);

	private static final TokenType[] TYPES = { TokenType.RGET, TokenType.VERB, TokenType.GENUS };

	private final Language language;
	private Set<String> frequentWords = new HashSet<String>();
	/**
	 * test needs all three types trained or loaded, or lattices.get returns null.
	 */
	private final Map<TokenType, ArrayList<Lattice>> lattices = new EnumMap<TokenType, ArrayList<Lattice>>(TokenType.class);
	private transient TerminologyHypernymExtender hypernymExtender;
	/**
	 * The counters are serialized with the classifier and grow with every test call.
	 */
	private int truePositives, falsePositives, trueNegatives, falseNegatives;

	public TripleLatticeClassifier(Language language) {
		this.language = language;
	}

	public String getName() {
		return "TripleLatticeClassifier(" + language + ")";
	}

	public void setHypernymExtender(TerminologyHypernymExtender hypernymExtender) {
		this.hypernymExtender = hypernymExtender;
	}

	/**
	 * Learns the three lattice sets from the definitions of the dataset.
	 */
	public void train(DatasetCollection training) {
		for (TokenType type : TYPES)
			lattices.put(type, learn(training.getPatterns(type, SentencePolarity.POSITIVE)));
	}

	/**
	 * Learns the lattices of one type and files them under the label, to be taken back by
	 * {@link #optimezedTrainLoad(TokenType[], String)}, so that they are not all held while the
	 * others are learnt.
	 */
	public void optimizedTrain(Pair<TokenType, StarPatterns> typePair, String label) {
		serializer(typePair.getFirst(), label).saveToSER(learn(typePair.getSecond()));
	}

	public void optimezedTrainLoad(TokenType[] types, String label) {
		// Adds go to a copy, so the set taken from the patterns is left unchanged.
		frequentWords = new HashSet<String>(frequentWords);
		for (TokenType type : types) {
			ArrayList<Lattice> loaded = serializer(type, label).loadFromSER();
			lattices.put(type, loaded);
			// Non-class labels (frequent words and TARGET) rebuild the words that generalize must
			// keep, so that sentences match the loaded lattices.
			for (Lattice lattice : loaded)
				for (int node = 0; node < lattice.labels.size(); node++)
					if (!lattice.wordClasses.get(node))
						frequentWords.add(lattice.labels.get(node));
		}
	}

	private static ObjectSerializer<ArrayList<Lattice>> serializer(TokenType type, String label) {
		return new ObjectSerializer<ArrayList<Lattice>>(Lattice.class.getCanonicalName(), label + type,
				ObjectSerializer.Indexing.NO, false, 1);
	}

	private ArrayList<Lattice> learn(StarPatterns patterns) {
		// Each call replaces the set, so after train it holds the GENUS patterns' words.
		frequentWords = patterns.getFrequentWords();
		ArrayList<Lattice> result = new ArrayList<Lattice>();
		for (Map.Entry<String, List<List<Pair<String, TokenType>>>> cluster : patterns.getClusters().entrySet())
			result.add(new Lattice(cluster.getKey(), patterns, cluster.getValue()));
		log.info(patterns.getType() + ": " + result.size() + " lattices");
		return result;
	}

	/**
	 * Classifies the sentences of a dataset, counting right and wrong answers against their
	 * polarities for {@link #getResults()}.
	 */
	public SentenceAnnotations test(DatasetCollection test) {
		SentenceAnnotations result = new SentenceAnnotations();
		for (Sentence sentence : test) {
			SentenceAnnotation sa = test(sentence);
			boolean positive = sa.getPolarity() == SentencePolarity.POSITIVE;
			if (sentence.getPolarity() == SentencePolarity.POSITIVE) {
				if (positive)
					truePositives++;
				else
					falseNegatives++;
			}
			else if (positive)
				falsePositives++;
			else
				trueNegatives++;
			result.add(sa);
		}
		return result;
	}

	/**
	 * Precision, recall and accuracy of the sentences tested so far by {@link #test(DatasetCollection)}.
	 */
	public Map<String, Double> getResults() {
		Map<String, Double> results = new LinkedHashMap<String, Double>();
		// A zero denominator gives NaN, e.g. precision before any positive answer.
		results.put("precision", (double) truePositives / (truePositives + falsePositives));
		results.put("recall", (double) truePositives / (truePositives + falseNegatives));
		results.put("accuracy", (double) (truePositives + trueNegatives)
				/ (truePositives + trueNegatives + falsePositives + falseNegatives));
		return results;
	}

	/**
	 * Of all the ways that an RGET, a VERB and a GENUS lattice match the sentence one after the
	 * other from its start, takes the one covering most words, then the one whose lattices were
	 * learnt from most definitions.
	 */
	public SentenceAnnotation test(Sentence sentence) {
		// Class i stands for word i, which getHyper relies on when it maps a match back to words.
		List<String> classes = sentence.generalize(frequentWords);
		// Any chain scores above -1, so the first one found is always taken.
		double bestScore = -1;
		Lattice[] best = null;
		int[][] bestMatches = null;
		for (Lattice rget : lattices.get(TokenType.RGET))
			for (int[] m1 : rget.matches(classes, 0))
				for (Lattice verb : lattices.get(TokenType.VERB))
					for (int[] m2 : verb.matches(classes, m1.length))
						for (Lattice genus : lattices.get(TokenType.GENUS))
							for (int[] m3 : genus.matches(classes, m1.length + m2.length)) {
								// 1000 per word makes coverage dominate, and the log supports only
								// break ties. E.g. 7 words with supports 3, 1 and 1 give 7000 + ln
								// 4 + ln 2 + ln 2 ≈ 7002.77.
								double score = 1000 * (m1.length + m2.length + m3.length) + Math.log(rget.support + 1)
										+ Math.log(verb.support + 1) + Math.log(genus.support + 1);
								// Strictly greater: among equal scores the first chain found is
								// kept.
								if (score > bestScore) {
									bestScore = score;
									best = new Lattice[] { rget, verb, genus };
									bestMatches = new int[][] { m1, m2, m3 };
								}
							}
		if (best == null)
			return new SentenceAnnotation(sentence, SentencePolarity.NEGATIVE, null, classes);

		SentenceAnnotation sa = new SentenceAnnotation(sentence, SentencePolarity.POSITIVE, getHyper(sentence,
				best[2], bestMatches[2], bestMatches[0].length + bestMatches[1].length), classes);
		sa.setMetadata(SentenceAnnotationMetadata.BEST_PARSE, best[0].starPattern + "\t" + best[1].starPattern + "\t"
				+ best[2].starPattern);
		sa.setMetadata(SentenceAnnotationMetadata.LATTICE, best[0] + "->" + best[1] + "->" + best[2]);
		return sa;
	}

	/**
	 * The last word of the first run of words that the lattice's hypernym nodes take (the head of
	 * "binary classifier"), extended by the hypernym extender when there is one.
	 */
	private String getHyper(Sentence sentence, Lattice genus, int[] match, int start) {
		// Keeps the last index of the first HYPER run. E.g. types GENUS, HYPER, HYPER, GENUS with
		// start 5 give 7.
		int index = -1;
		for (int i = 0; i < match.length; i++)
			if (genus.types.get(match[i]) == TokenType.HYPER)
				index = start + i;
			else if (index >= 0)
				break;
		// null when no word of the match falls on a hyper node.
		if (index < 0)
			return null;
		if (hypernymExtender == null)
			return sentence.getWords().get(index);
		return hypernymExtender.extend(sentence.getWords(), index);
	}

	/**
	 * A word-class lattice: the parts of one star pattern aligned into one graph. Frequent words
	 * and TARGET are nodes of their own; in a star the word classes are aligned from its end, so
	 * that the heads of "binary classifier" and "tool" meet, and a run of one class is one node,
	 * which takes one or more words of that class.
	 */
	static class Lattice implements Serializable {
		private static final long serialVersionUID = 1L;

		private final String starPattern;
		private final TokenType type;
		private final int support;
		private final List<String> labels = new ArrayList<String>();
		private final List<TokenType> types = new ArrayList<TokenType>();
		private final List<Boolean> wordClasses = new ArrayList<Boolean>();
		private final List<Integer> order = new ArrayList<Integer>();
		private final List<Set<Integer>> successors = new ArrayList<Set<Integer>>();
		private final Set<Integer> starts = new LinkedHashSet<Integer>();
		private final Set<Integer> ends = new HashSet<Integer>();

		Lattice(String starPattern, StarPatterns patterns, List<List<Pair<String, TokenType>>> parts) {
			this.starPattern = starPattern;
			this.type = patterns.getType();
			this.support = parts.size();
			// Nodes are keyed by position, offset and label, so parts sharing a label at the same
			// place share a node.
			Map<String, Integer> nodes = new HashMap<String, Integer>();
			List<Integer> hyperVotes = new ArrayList<Integer>();
			List<Integer> votes = new ArrayList<Integer>();
			for (List<Pair<String, TokenType>> part : parts) {
				int previous = -1;
				int position = -1;
				boolean inStar = false;
				for (int i = 0; i < part.size(); i++) {
					String label = part.get(i).getFirst();
					boolean wordClass = patterns.isWordClass(label);
					boolean hyper = part.get(i).getSecond() == TokenType.HYPER;
					// a run of one word class is one node
					while (wordClass && i + 1 < part.size() && part.get(i + 1).getFirst().equals(label)) {
						hyper |= part.get(++i).getSecond() == TokenType.HYPER;
					}
					// A star takes one position. Its classes then differ only by offset.
					if (!wordClass || !inStar)
						position++;
					inStar = wordClass;
					// The offset counts from the star's end, which aligns stars of different
					// lengths at their last class.
					int offset = wordClass ? classesBefore(patterns, part, i) : 0;
					String key = position + ":" + offset + ":" + label;
					Integer node = nodes.get(key);
					if (node == null) {
						node = labels.size();
						nodes.put(key, node);
						labels.add(label);
						types.add(type);
						wordClasses.add(wordClass);
						// Sorts by position, then from the star's start to its end: position 2
						// gives 1999 at offset 1 and 2000 at offset 0. This holds while a star has
						// fewer than 1000 classes.
						order.add(position * 1000 - offset);
						successors.add(new LinkedHashSet<Integer>());
						hyperVotes.add(0);
						votes.add(0);
					}
					votes.set(node, votes.get(node) + 1);
					if (hyper)
						hyperVotes.set(node, hyperVotes.get(node) + 1);
					if (previous < 0)
						starts.add(node);
					else
						successors.get(previous).add(node);
					previous = node;
				}
				// The last node of every part is an end.
				ends.add(previous);
			}
			// A node becomes HYPER when more than half of the parts through it mark it: 3 of 5 do,
			// 2 of 4 do not.
			for (int node = 0; node < labels.size(); node++)
				if (2 * hyperVotes.get(node) > votes.get(node))
					types.set(node, TokenType.HYPER);
		}

		/**
		 * How many nodes of the star still follow position i of the part.
		 */
		private static int classesBefore(StarPatterns patterns, List<Pair<String, TokenType>> part, int i) {
			// E.g. part A, B, B, C (all classes) at i = 0 gives 2: B and C follow.
			int offset = 0;
			String last = part.get(i).getFirst();
			for (int j = i + 1; j < part.size() && patterns.isWordClass(part.get(j).getFirst()); j++)
				if (!part.get(j).getFirst().equals(last)) {
					offset++;
					last = part.get(j).getFirst();
				}
			return offset;
		}

		/**
		 * Every way the lattice takes the word classes from the given one on, from a start node to
		 * an end node: the node of each word taken.
		 */
		List<int[]> matches(List<String> classes, int from) {
			List<int[]> result = new ArrayList<int[]>();
			for (int start : starts)
				extend(classes, from, start, new ArrayList<Integer>(), result);
			return result;
		}

		private void extend(List<String> classes, int from, int node, List<Integer> taken, List<int[]> result) {
			int size = taken.size();
			// A class node takes one or more equal classes in a row. Any other node takes exactly
			// one.
			for (int i = from; i < classes.size() && classes.get(i).equals(labels.get(node)); i++) {
				taken.add(node);
				// Every end reached is recorded, so shorter and longer matches are all returned.
				if (ends.contains(node)) {
					int[] match = new int[taken.size()];
					for (int k = 0; k < match.length; k++)
						match[k] = taken.get(k);
					result.add(match);
				}
				for (int next : successors.get(node))
					extend(classes, i + 1, next, taken, result);
				if (!wordClasses.get(node))
					break;
			}
			// Restores the path as it was on entry for the caller's next successor.
			while (taken.size() > size)
				taken.remove(taken.size() - 1);
		}

		/**
		 * The edges, from the start edges "(null|TYPE,label|type)" on, in the order of the nodes.
		 */
		@Override
		public String toString() {
			StringBuilder result = new StringBuilder();
			// Starts keep the order in which the parts first reached them.
			for (int start : starts)
				result.append("(null|").append(type).append(',').append(node(start)).append(')');
			List<Integer> sorted = new ArrayList<Integer>();
			for (int node = 0; node < labels.size(); node++)
				sorted.add(node);
			Collections.sort(sorted, (a, b) -> order.get(a) - order.get(b));
			for (int node : sorted)
				for (int next : successors.get(node))
					result.append('(').append(node(node)).append(',').append(node(next)).append(')');
			return result.toString();
		}

		private String node(int node) {
			return labels.get(node) + "|" + types.get(node);
		}
	}
}
