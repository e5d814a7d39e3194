/*
 * Loads the whole lexicon table of a corpus's MySQL database into three in-memory maps, then
 * answers word-id and frequency lookups from memory only. getInstance keeps one instance per
 * corpus in the ServiceRegistry. The constructor connects with the corpus's configured location
 * and credentials, reads every row and closes the connection before returning.
 */
package unnamed;

import it.uniroma1.lcl.jlt.Configuration;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper for the lexicon table of a collocations database; the whole
 * table is loaded into memory
 */
public class LexiconDatabase extends LexiconSource
{		
	private final Connection connection;
	private final Map<String, Integer> wordToId = 
		new HashMap<String, Integer>();
	private final Map<Integer, String> idToWord = 
		new HashMap<Integer, String>();
	private final Map<Integer, Long> idToCount = 
		new HashMap<Integer, Long>();

	
	/**
	 * The first call for a corpus builds the instance and pays for the full table load. Later
	 * calls return the one stored in the registry.
	 */
	protected static LexiconDatabase getInstance (Corpus corpus)
	{
		ServiceRegistry registry = ServiceRegistry.getInstance();
		if (!registry.contains(LexiconDatabase.class, corpus))
			registry.put(
				LexiconDatabase.class, corpus, 
				new LexiconDatabase(corpus));
		return registry.get(LexiconDatabase.class, corpus);
	}
	
	private LexiconDatabase (Corpus corpus)
	{
		try
		{
			Class.forName("org.gjt.mm.mysql.Driver");
			Configuration conf = Configuration.getInstance();
			connection = DriverManager.getConnection(
				conf.getCollocsLocation(corpus), 
				conf.getCollocsUser(corpus), 
				conf.getCollocsPassword(corpus));
			loadLexicon();
			// Loading is complete at this point, so the connection is closed and all later lookups
			// use only the maps.
			connection.close();
		}
		catch (Exception e)
		{
			// Any failure, such as a missing driver, bad credentials or an SQL error, surfaces as
			// an unchecked RuntimeException.
			throw new RuntimeException("Cannot init: " + e +
				". Check the jlt.properties file.");
		}
	}
	
	private void loadLexicon () throws SQLException
	{
		Statement statement = connection.createStatement();
		StringBuffer query = new StringBuffer();
		query.append("select * from lexicon");
		ResultSet resultSet = statement.executeQuery(query.toString());
		while (resultSet.next())
		{
			Integer wordId = resultSet.getInt("id");
			String word = resultSet.getString("word");
			Long count = resultSet.getLong("count");
			// If a word appears under two ids, wordToId keeps the last id read, while idToWord and
			// idToCount still hold one entry per id.
			wordToId.put(word, wordId);
			idToWord.put(wordId, word);
			idToCount.put(wordId, count);
		}
		resultSet.close();
		statement.close();
	}
	
	@Override
	public final Integer getWordId (String word)
	{
		return wordToId.get(word);
	}
	
	@Override
	public final long getFrequency (String word)
	{
		Integer id;
		// Unknown words count as zero rather than null, unlike getWordId which returns null for them.
		return ((id = wordToId.get(word)) == null) ? 
			0 : idToCount.get(id);
	}
}
