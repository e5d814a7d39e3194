package it.uniroma1.lcl.wcl.data.dataset.factories;

import it.uniroma1.lcl.jlt.util.Files;
import it.uniroma1.lcl.jlt.util.Language;
import it.uniroma1.lcl.wcl.Configuration;
import it.uniroma1.lcl.wcl.data.dataset.DatasetCollection;
import it.uniroma1.lcl.wcl.data.sentence.Sentence;
import it.uniroma1.lcl.wcl.data.sentence.SentencePolarity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads annotated corpora: the files of the folder &lt;corpora folder&gt;/&lt;LANGUAGE&gt;, in name
 * order, the corpora folder being the setting of the corpora's name ("trainingCorpora",
 * "testCorpora"). A line holds one sentence: term, polarity ("+" for a definition, "-" for none)
 * and tokens (TYPE_POS_word, space-separated), tab-separated; blank lines and lines starting with
 * "#" are skipped.
 */
public class AnnotatedDatasetFactory {
	private static final Log log = LogFactory.getLog(AnnotatedDatasetFactory.class);

	public static DatasetCollection getDatasetCollection(String corporaName, Language language) throws IOException {
		return getDatasetCollection(corporaName, false, false, language);
	}

	/**
	 * @param positiveOnly keep only the definitions
	 * @param negativeOnly keep only the sentences that are no definitions
	 */
	public static DatasetCollection getDatasetCollection(String corporaName, boolean positiveOnly,
			boolean negativeOnly, Language language) throws IOException {
		File folder = new File(Configuration.getInstance().getCorporaFolder(corporaName), language.toString());
		File[] files = folder.listFiles();
		// listFiles gives null when the folder is missing or is not a directory.
		if (files == null)
			throw new IOException("No corpora in " + folder);
		// Name order keeps the sentence order, and so the folds, the same on every run.
		Arrays.sort(files);
		List<Sentence> sentences = new ArrayList<Sentence>();
		int positives = 0;
		for (File file : files) {
			BufferedReader in = Files.getBufferedReader(file.getPath());
			String line;
			while ((line = in.readLine()) != null) {
				// Only a "#" in the first column marks a comment line.
				if (line.trim().isEmpty() || line.startsWith("#"))
					continue;
				String[] fields = line.split("\t");
				// Any polarity field other than "+" counts as negative.
				SentencePolarity polarity = fields[1].equals("+") ? SentencePolarity.POSITIVE : SentencePolarity.NEGATIVE;
				// && binds tighter than ||, so both flags set keeps nothing.
				if (positiveOnly && polarity != SentencePolarity.POSITIVE || negativeOnly
						&& polarity != SentencePolarity.NEGATIVE)
					continue;
				String[] tokens = fields[2].split(" ");
				StringBuilder text = new StringBuilder();
				for (String token : tokens)
					text.append(text.length() == 0 ? "" : " ").append(token.split("_", 3)[2]);
				sentences.add(new Sentence(fields[0], text.toString(), tokens, polarity, language));
				if (polarity == SentencePolarity.POSITIVE)
					positives++;
			}
			in.close();
		}
		// The counts are taken after the filtering.
		log.info(corporaName + ": " + sentences.size() + " sentences, " + positives + " positive, "
				+ (sentences.size() - positives) + " negative");
		return new DatasetCollection(sentences, language);
	}
}
