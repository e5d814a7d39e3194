package edu.stanford.nlp.parser.ensemble;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.maltparser.MaltParserService;
import org.maltparser.core.exception.MaltChainedException;

/**
 * An ensemble of MaltParser dependency parsers over CoNLL-X files. Each base model name is
 * {@code <algorithm>-<ltr|rtl>[+PP]}: the MaltParser parsing algorithm, the direction (right to left
 * parses each sentence reversed) and pseudo-projective parsing.
 * <ul>
 * <li>{@code --run train --trainCorpus F}: trains each base model into
 * {@code <modelDirectory>/<modelName>-<base>.mco}.</li>
 * <li>{@code --run test --testCorpus F}: parses F with each base model, writing
 * {@code <workingDirectory>/<outputPrefix>.<modelName>-<base>}, and writes the vote of the base parses on
 * each token's head, then its label, to {@code <workingDirectory>/<outputPrefix>.<modelName>-ensemble}.</li>
 * </ul>
 * Options are {@code --name value} pairs: {@code --baseModelNames a,b,c}, {@code --modelName},
 * {@code --modelDirectory}, {@code --workingDirectory}, {@code --outputPrefix}.
 */
public class Ensemble implements Runnable {

	private static int experiments;
	private final Map<String, String> options = new HashMap<String, String>();

	public Ensemble(String[] args) {
		// Arguments are read two at a time. A trailing name with no value is ignored, and a
		// repeated name keeps its last value.
		for (int i = 0; i + 1 < args.length; i += 2)
			options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
	}

	public static void main(String[] args) {
		new Ensemble(args).run();
	}

	private String option(String name) {
		String value = options.get(name);
		if (value == null)
			throw new IllegalArgumentException("Ensemble: missing option --" + name);
		return value;
	}

	public void run() {
		// baseModelNames, modelDirectory and modelName are required in both modes; any run value
		// other than train runs the test.
		String[] bases = option("baseModelNames").split(",");
		File models = new File(option("modelDirectory"));
		String modelName = option("modelName");
		try {
			if (option("run").equals("train")) {
				for (String base : bases)
					train(base, new File(option("trainCorpus")), models, modelName);
				return;
			}
			File work = new File(option("workingDirectory"));
			String prefix = option("outputPrefix");
			List<List<String[]>> test = read(new File(option("testCorpus")));
			List<List<List<String[]>>> parses = new ArrayList<List<List<String[]>>>();
			for (String base : bases) {
				File output = new File(work, prefix + "." + modelName + "-" + base);
				parse(base, test, models, modelName, output);
				// Read back after parse, whose output is already in left-to-right order even for
				// rtl bases.
				parses.add(read(output));
			}
			write(vote(test, parses), new File(work, prefix + "." + modelName + "-ensemble"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (MaltChainedException e) {
			throw new IllegalStateException("Ensemble: MaltParser failed: " + e.getMessage(), e);
		}
	}

	private static void train(String base, File corpus, File models, String modelName) throws IOException, MaltChainedException {
		File input = corpus;
		// Right-to-left models learn from reversed sentences, written to a temp file that is
		// deleted after learning.
		if (isRightToLeft(base)) {
			input = File.createTempFile("ensemble", ".conll");
			write(reverse(read(corpus)), input);
		}
		models.mkdirs();
		// The algorithm is the text before the first '-'. For example, nivreeager-rtl+PP gives -a
		// nivreeager and -pp head.
		malt("-c " + modelName + "-" + base + " -i " + input.getAbsolutePath() + " -m learn -a " + base.substring(0, base.indexOf('-'))
				+ " -l liblinear" + (base.endsWith("+PP") ? " -pp head" : "") + " -w " + models.getAbsolutePath());
		// Identity comparison: only the temp file is deleted, never the given corpus.
		if (input != corpus)
			input.delete();
	}

	/** Parses in {@code <modelDirectory>/<base>/}, holding a copy of the base model. */
	private static void parse(String base, List<List<String[]>> test, File models, String modelName, File output)
			throws IOException, MaltChainedException {
		String config = modelName + "-" + base;
		File dir = new File(models, base);
		dir.mkdirs();
		// Each base parses in a directory of its own that holds a copy of its model.
		Files.copy(new File(models, config + ".mco").toPath(), new File(dir, config + ".mco").toPath(), StandardCopyOption.REPLACE_EXISTING);
		File input = File.createTempFile("ensemble", ".conll");
		boolean reversed = isRightToLeft(base);
		write(reversed ? reverse(test) : test, input);
		malt("-c " + config + " -i " + input.getAbsolutePath() + " -o " + output.getAbsolutePath() + " -m parse -w " + dir.getAbsolutePath());
		input.delete();
		if (reversed)
			write(reverse(read(output)), output);
	}

	/** Runs one MaltParser experiment, each in an option container of its own. */
	private static void malt(String command) throws MaltChainedException {
		// The static counter gives each experiment its own container index, across all Ensembles
		// in the JVM.
		new MaltParserService(experiments++).runExperiment(command + " -v error");
	}

	private static boolean isRightToLeft(String base) {
		return base.contains("-rtl");
	}

	/**
	 * Each token's head is the one most base parses give it (the earlier parse wins a tie), its label the
	 * one most of the parses with that head give it; the other columns are the test corpus's.
	 */
	static List<List<String[]>> vote(List<List<String[]>> test, List<List<List<String[]>>> parses) {
		List<List<String[]>> result = new ArrayList<List<String[]>>();
		for (int s = 0; s < test.size(); s++) {
			List<String[]> sentence = new ArrayList<String[]>();
			for (int t = 0; t < test.get(s).size(); t++) {
				// Columns 6 and 7 (0-based) are the CoNLL-X HEAD and DEPREL.
				String head = best(parses, s, t, 6, null);
				String[] row = test.get(s).get(t).clone();
				row[6] = head;
				// The label is voted only among the parses that agree on the chosen head.
				row[7] = best(parses, s, t, 7, head);
				sentence.add(row);
			}
			result.add(sentence);
		}
		return result;
	}

	/** The value of a column that most parses give the token, among those whose head is {@code head} if given. */
	private static String best(List<List<List<String[]>>> parses, int s, int t, int column, String head) {
		Map<String, Integer> votes = new HashMap<String, Integer>();
		String best = null;
		for (List<List<String[]>> parse : parses) {
			// Every parse must have the test corpus's sentences and tokens in the same order.
			String[] row = parse.get(s).get(t);
			// At least one parse has this head, since the head was chosen from these parses.
			if (head != null && !row[6].equals(head))
				continue;
			int n = votes.merge(row[column], 1, Integer::sum);
			// Strictly greater, so on a tie the value that first reached the top count wins. For
			// example, heads 3, 5, 5, 3 give 5.
			if (best == null || n > votes.get(best))
				best = row[column];
		}
		return best;
	}

	/** Sentences in reverse token order, ids and heads renumbered. */
	private static List<List<String[]>> reverse(List<List<String[]>> sentences) {
		List<List<String[]>> result = new ArrayList<List<String[]>>();
		for (List<String[]> sentence : sentences) {
			int n = sentence.size();
			List<String[]> reversed = new ArrayList<String[]>();
			for (String[] row : sentence) {
				String[] r = row.clone();
				// With n = 4, id 1 becomes 4 and head 2 becomes 3; a root head of 0 stays 0.
				r[0] = String.valueOf(n + 1 - Integer.parseInt(row[0]));
				// A "_" head is copied unchanged.
				if (!row[6].equals("_")) {
					int head = Integer.parseInt(row[6]);
					r[6] = String.valueOf(head == 0 ? 0 : n + 1 - head);
				}
				reversed.add(r);
			}
			Collections.reverse(reversed);
			result.add(reversed);
		}
		return result;
	}

	/** The sentences of a CoNLL-X file, each a list of ten-column rows. */
	static List<List<String[]>> read(File file) throws IOException {
		List<List<String[]>> sentences = new ArrayList<List<String[]>>();
		List<String[]> sentence = new ArrayList<String[]>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			// Blank or whitespace-only lines end a sentence, and runs of them never give empty
			// sentences.
			if (line.trim().isEmpty()) {
				if (!sentence.isEmpty())
					sentences.add(sentence);
				sentence = new ArrayList<String[]>();
			} else
				sentence.add(line.split("\t"));
		}
		if (!sentence.isEmpty())
			sentences.add(sentence);
		return sentences;
	}

	private static void write(List<List<String[]>> sentences, File file) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (List<String[]> sentence : sentences) {
			for (String[] row : sentence)
				sb.append(String.join("\t", row)).append('\n');
			// The blank line after each sentence is the separator that read expects.
			sb.append('\n');
		}
		Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
	}
}
