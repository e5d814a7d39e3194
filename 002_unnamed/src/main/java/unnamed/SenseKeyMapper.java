package unnamed;

import edu.mit.jwi.data.parse.ILineParser.MisformattedLineException;
import edu.mit.jwi.data.parse.SenseKeyParser;
import edu.mit.jwi.item.ISenseKey;

import it.uniroma1.lcl.jlt.Configuration;
import it.uniroma1.lcl.jlt.wordnet.WordNet;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Maps sense keys between WordNet versions. Each version's mapping file is named in the
 * configuration and loaded on first use.
 */
public class SenseKeyMapper 
{
	private Log log = LogFactory.getLog(SenseKeyMapper.class);
	private Map<WordNetVersion, Map<String, String>> mappings;
	
	
	private static SenseKeyMapper instance;
	
	
	private SenseKeyMapper() {
		if (this.mappings == null)
			this.mappings = new HashMap<WordNetVersion, Map<String, String>>();
	}
	
	public static synchronized SenseKeyMapper getInstance() {
		if (instance == null)
			instance = new SenseKeyMapper();
		return instance;
	}
	
	/**
	 * Each line needs two whitespace-separated fields, and any other count aborts the load with a
	 * RuntimeException. A pair of nine-character, digit-leading fields is treated as synset
	 * offsets and stored forward only. Any other pair is parsed as sense keys and stored in both
	 * directions if both parse. A line that fails to parse is logged at debug level and skipped.
	 */
	private void loadMappings(String file, WordNetVersion version)
	{
		try
		{			
			BufferedReader reader = new BufferedReader( new InputStreamReader( new FileInputStream( file ), "UTF-8" ) );
			Map<String, String> mapping = new HashMap<String, String>();
			Map<String, String> revMapping = new HashMap<String, String>();
						
			String lineStr = "";
			// Progress on stdout: a count every 1000 lines and a dot every other 100.
			int counter = 0;
			while( reader.ready() )
			{
				lineStr = reader.readLine();
				String[] fields = lineStr.split("\\s+");
				// fields.length should be 2.
				if (fields.length != 2)
					throw new RuntimeException("Invalid input format: expected \"field1 <tab> field2\", got " + Arrays.asList(fields) + " instead!\n");
				
				try
				{
					// If both fields are synset offsets, only the forward mapping is kept.
					if ((fields[0].length() == 9) && (fields[1].length() == 9) && Character.isDigit(fields[0].charAt(0)) && Character.isDigit(fields[1].charAt(0)))
					{
						mapping.put(fields[0], fields[1]);
					}
					else // We have sensekeys on at least one of the columns of the current line.
					{
						ISenseKey key1 = SenseKeyParser.getInstance().parseLine(fields[0]);
						ISenseKey key2 = SenseKeyParser.getInstance().parseLine(fields[1]);
						if (key1 != null && key2 != null)
						{
							mapping.put(fields[0], fields[1]);
							revMapping.put(fields[1], fields[0]);
						}
					}
						
				}
				catch (MisformattedLineException e)
				{
					log.debug("invalid line: " + lineStr);
				}
				counter++;
				if (counter % 1000 == 0)
					System.out.print(counter);
				else if (counter % 100 == 0)
					System.out.print( "." );
			}
			// The forward map is stored under the given version and the reverse map under WN_30,
			// joined with the reverse maps of versions loaded before (which win on a shared key).
			reader.close();
			
			// Save the forward mapping under the given version.
			this.mappings.put(version, mapping);
			
			// Save the reverse mapping under WN 3.0.
			if (this.mappings.containsKey(WordNetVersion.WN_30))
				revMapping.putAll(this.mappings.get(WordNetVersion.WN_30));
			this.mappings.put(WordNetVersion.WN_30, revMapping);
			System.out.println();
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Attempt to map an ISenseKey mapping to a given WordNet version to a new key.
	 * 
	 * @param senseKey The sensekey to be mapped.
	 * @param version The version of WordNet to which the sense originally belongs.
	 * @return the mapped <code>ISenseKey</code>, or <code>null</code> if no mapping is found.
	 */
	public final ISenseKey mapSenseKey( ISenseKey senseKey, WordNetVersion version )
	{
		String sense = senseKey.toString();
		String mappedSense = null;
		if (!this.mappings.containsKey(version))
		{
			// A version's file is loaded only when its mapping is first missing.
			String file = Configuration.getInstance().getWordNetMappings(version);
			log.info( "Loading: " + this.getClass().getSimpleName() + " for " + version + " from " + file );
			this.loadMappings( file, version );
		}
		// The lookup uses the lowercased key string, and keys are stored exactly as read, so only
		// lowercase entries in the file can match.
		if (   (mappedSense = this.mappings.get(version).get(sense.toLowerCase())) != null   )
			return WordNet.getInstance().getSenseKeyFromString(mappedSense);
		return null;
	}
}
