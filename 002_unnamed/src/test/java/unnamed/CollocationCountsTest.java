package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.uniroma1.lcl.jlt.Configuration;
import it.uniroma1.lcl.jlt.mysql.CooccurrenceDB;

import java.io.File;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.SimpleFSDirectory;
import org.junit.Test;

public class CollocationCountsTest {

	@Test
	public void mySqlCountsAreTheCountsPutIn() {
		CooccurrenceDB db = CooccurrenceTestDatabase.empty();
		CooccurrenceTestDatabase.fill(db);
		db.close();
		CollocationCounts counts = CollocationCounts.forSource(Corpus.WEBCO);
		assertTrue(counts instanceof MySqlCollocations);
		assertEquals(2, counts.count("cat", "the"));
		assertEquals(1, counts.count("ran", "dog"));
		assertEquals(0, counts.count("the", "dog"));
		assertEquals(0, counts.count("the", "zebra"));
		LexiconSource lexicon = LexiconSource.forSource(Corpus.WEBCO);
		assertEquals(2, lexicon.getFrequency("ran"));
		assertEquals(0, lexicon.getFrequency("zebra"));
		assertEquals(Integer.valueOf(6), lexicon.getWordId("dog"));
	}

	@Test
	public void luceneCountsAreTheCountsIndexed() throws Exception {
		String location = Configuration.getInstance().getCollocsLocation(Corpus.SEMEVAL10_TRAIN);
		index(location + "/lexicon", "word", "cat", "count", "2", "word", "sat", "count", "1");
		index(location + "/collocs", "word1", "the", "word2", "cat", "co-occurrences", "2.0");
		LexiconSource lexicon = LexiconSource.forSource(Corpus.SEMEVAL10_TRAIN);
		assertTrue(lexicon instanceof LexiconFrequencies);
		assertEquals(2, lexicon.getFrequency("cat"));
		assertEquals(0, lexicon.getFrequency("dog"));
		assertEquals(2, CollocationCounts.forSource(Corpus.SEMEVAL10_TRAIN).count("the", "cat"));
	}

	/** Writes documents of a fixed number of fields (the lexicon's two, the pairs' three). */
	private static void index(String folder, String... fields) throws Exception {
		IndexWriter writer = new IndexWriter(new SimpleFSDirectory(new File(folder)), new WhitespaceAnalyzer(), true,
				IndexWriter.MaxFieldLength.UNLIMITED);
		int size = folder.endsWith("lexicon") ? 4 : 6;
		for (int d = 0; d < fields.length; d += size) {
			Document doc = new Document();
			for (int f = d; f < d + size; f += 2)
				doc.add(new Field(fields[f], fields[f + 1], Field.Store.YES, Field.Index.NOT_ANALYZED));
			writer.addDocument(doc);
		}
		writer.close();
	}
}
