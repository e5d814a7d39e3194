/*
 * Saves and loads a list of lines for each query as a file under the configured web snippet cache
 * directory. Files are spread into subdirectories named by the query's first two characters once
 * double quotes are removed. read returns null when no file exists, so a miss stays distinct from
 * an empty cached list.
 */
package unnamed;

import it.uniroma1.lcl.jlt.Configuration;
import it.uniroma1.lcl.jlt.util.Files;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class SnippetCache	{
	
	private static SnippetCache instance = null;
	
	private String cacheDir;
	
	public final static SnippetCache getInstance()	{
		if (instance == null)	{
			instance = new SnippetCache();
		}	
		return instance;
	}
	
	private SnippetCache()	{	
		Configuration config = Configuration.getInstance();
		cacheDir = config.getWebSnippetCache();
	}

	public final List<String> read(String query) throws IOException	{
		final List<String> result = new ArrayList<String>();
		
		// E.g. the query "\"ab cd\"" goes under "ab/"; a query with fewer than two characters left
		// after removing quotes makes substring throw.
		final String dir = subdirectoryFor(query) + "/";
		final String freebaseCacheDir = cacheDir + "/" + dir;
		// The directory is created even when read finds nothing.
		new File(freebaseCacheDir).mkdirs();
		// Slashes become spaces so the query is a single file name; "a/b" and "a b" therefore
		// share a file.
		if (new File((freebaseCacheDir + query.replaceAll("/", " "))).exists())	{
			BufferedReader resultReader = Files.getBufferedReader(freebaseCacheDir + query.replaceAll("/", " "));
			while (resultReader.ready())	{
				result.add(resultReader.readLine());
			}
			resultReader.close();
			return result;
		}
		else	{
			return null;
		}
	}
	
	public final void write(String query, List<String> results) throws IOException	{
		final String dir = subdirectoryFor(query) + "/";
		final String freebaseCacheDir = cacheDir + "/" + dir;
		new File(freebaseCacheDir).mkdirs();
		
		BufferedWriter resultWriter = Files.getBufferedWriter(freebaseCacheDir + query.replaceAll("/", " "));
		for (String resultItem : results)	{
			resultWriter.write(resultItem + "\n");
		}
		resultWriter.close();
	}
	
	private static String subdirectoryFor(String search)	{
		return search.replaceAll("\"", "").substring(0, 2);
	}

}
