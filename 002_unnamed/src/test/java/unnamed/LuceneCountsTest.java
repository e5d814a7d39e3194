/*
 * Builds, once for the class, a Lucene lexicon index and a collocation index from corpus.txt at
 * the location the configuration gives for SEMEVAL10_TRAIN. The tests then read the counts back
 * through LexiconSource and CollocationCounts. Words and pairs are counted in TreeMaps first and
 * then written one document per entry. The last test points the configuration at a folder with no
 * index and restores the project file afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import it.uniroma1.lcl.jlt.Configuration;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.SimpleFSDirectory;
import org.apache.lucene.util.Version;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Word and co-occurrence counts of corpus.txt (one sentence a line), indexed where the configuration
 * places SEMEVAL10_TRAIN: a word's count is its number of tokens, a pair's the number of sentences
 * holding both words, stored with the words in alphabetical order.
 */
public class LuceneCountsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void indexCorpus() throws Exception {
		Map<String, Integer> words = new TreeMap<String, Integer>();
		Map<String, Integer> pairs = new TreeMap<String, Integer>();
		for (String line : Files.readAllLines(Paths.get(LuceneCountsTest.class.getResource("corpus.txt").toURI()), StandardCharsets.UTF_8)) {
			for (String w : line.split(" "))
				words.merge(w, 1, Integer::sum);
			// The set makes a word repeated in a sentence count once for each pair. With
			// tailSet(w1, false), each unordered pair appears once, alphabetically, with no word
			// paired with itself. For "the cat eats", the pairs are "cat eats", "cat the" and
			// "eats the".
			TreeSet<String> types = new TreeSet<String>(java.util.Arrays.asList(line.split(" ")));
			for (String w1 : types)
				for (String w2 : types.tailSet(w1, false))
					pairs.merge(w1 + " " + w2, 1, Integer::sum);
		}
		String location = Configuration.getInstance().getCollocsLocation(Corpus.SEMEVAL10_TRAIN);
		IndexWriter lexicon = writer(location + "/lexicon");
		for (Map.Entry<String, Integer> e : words.entrySet())
			lexicon.addDocument(document(ColumnName.WORD.toString(), e.getKey(), ColumnName.COUNT.toString(), "" + e.getValue()));
		lexicon.close();
		IndexWriter collocs = writer(location + "/collocs");
		for (Map.Entry<String, Integer> e : pairs.entrySet()) {
			String[] w = e.getKey().split(" ");
			Document doc = document(CountKind.WORD1.toString(), w[0], CountKind.WORD2.toString(), w[1]);
			// The count is only stored, not indexed, since it is read back and never searched.
			doc.add(new Field(CountKind.CO_OCCURR.toString(), "" + e.getValue(), Field.Store.YES, Field.Index.NO));
			collocs.addDocument(doc);
		}
		collocs.close();
	}

	private static IndexWriter writer(String path) throws Exception {
		// Passing true creates a new index and replaces any index already at the path, so reruns
		// start clean.
		return new IndexWriter(new SimpleFSDirectory(new File(path)), new StandardAnalyzer(Version.LUCENE_29),
				true, IndexWriter.MaxFieldLength.UNLIMITED);
	}

	private static Document document(String field1, String value1, String field2, String value2) {
		Document doc = new Document();
		// NOT_ANALYZED indexes each value as one exact term, so a lookup matches the whole word.
		doc.add(new Field(field1, value1, Field.Store.YES, Field.Index.NOT_ANALYZED));
		doc.add(new Field(field2, value2, Field.Store.YES, Field.Index.NOT_ANALYZED));
		return doc;
	}

	@Test
	public void countsComeFromTheCorpusIndexes() {
		LexiconSource lexicon = LexiconSource.forSource(Corpus.SEMEVAL10_TRAIN);
		assertEquals(3, lexicon.getFrequency("the"));
		assertEquals(2, lexicon.getFrequency("eats"));
		assertEquals(1, lexicon.getFrequency("dog"));
		assertEquals(0, lexicon.getFrequency("bird"));

		CollocationCounts collocs = CollocationCounts.forSource(Corpus.SEMEVAL10_TRAIN);
		// Words are given in alphabetical order, as the pairs were stored.
		assertEquals(2, collocs.count("cat", "the"));
		assertEquals(1, collocs.count("cat", "eats"));
		assertEquals(1, collocs.count("dog", "eats"));
		// Two words that never share a sentence count 0, as does any unknown word below.
		assertEquals(0, collocs.count("cat", "dog"));
		assertEquals(0, collocs.count("bird", "fish"));
		assertEquals(0, collocs.count("bird", "owl"));
	}

	@Test
	public void aCorpusWithoutItsLexiconIndexIsAnError() throws Exception {
		File config = tmp.newFile("jlt.properties");
		// The location line gives the corpus name, then its folder after a comma; here the folder
		// holds no index.
		Files.write(config.toPath(), ("jlt.db.locations = SEMEVAL10_TEST, " + tmp.getRoot() + "/none\n").getBytes(StandardCharsets.UTF_8));
		Configuration.getInstance().setConfigurationFile(config);
		try {
			assertThrows(RuntimeException.class, () -> LexiconSource.forSource(Corpus.SEMEVAL10_TEST));
		} finally {
			// The absolute path restores the project configuration for the tests that follow.
			Configuration.getInstance().setConfigurationFile(new File("config/jlt.properties").getAbsoluteFile());
		}
	}
}
