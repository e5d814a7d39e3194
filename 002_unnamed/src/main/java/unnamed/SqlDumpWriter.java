package unnamed;

import it.uniroma1.lcl.jlt.util.Pair;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Instances of this class helps writing SQL insert queries for large tables
 * in an external (batch) MySQL dump file
 */
public abstract class SqlDumpWriter<K, V>
{
	/**
	 * Rows are appended to one temp file per database and table, whose first line is a USE
	 * statement.
	 */
	protected static final Log log = LogFactory.getLog(SqlDumpWriter.class);
	
	/** 
	 * Rows are flushed to an external file whenever the free memory
	 * (in MB) drops below 20% of the maximum heap size
	 */
	private static final long flushThresholdMb = 
		(long) (Runtime.getRuntime().maxMemory() / (1024 * 1024) / 5);

	protected final String keyColumn;
	protected final String table;
	private String sinkPath;
	
	protected SqlDumpWriter (String database, String table, String keyColumn)
	{
		this.table = table;
		this.keyColumn = keyColumn;
		sinkPath = System.getProperty("java.io.tmpdir") + File.separator + 
			database + "-" + table + ".sql";
		try 
		{
			FileWriter out;
			(out = new FileWriter(sinkPath)).write("USE " + database + 
				";\n"); out.close();
		}
		catch (IOException e)
			{throw new RuntimeException("Cannot dump: " + e);}
	}
	
	/**
	 * Flush rows to an external file, if the free memory is below the
	 * fixed threshold
	 */
	public void flush ()
	{
		// Free memory up to the maximum heap size, which the threshold is a part of.
		long free = freeMb();
		if (free < flushThresholdMb)
		{
			log.info("FREE MEMORY: " + free + 
				" LIMIT: " + flushThresholdMb + " FORCING FLUSH");
			forceFlush();
			Runtime.getRuntime().gc();
			free = freeMb();
			log.info("FREE MEMORY (after garbage collection): " + free);
		}
	}
	
	private static long freeMb ()
	{
		Runtime runtime = Runtime.getRuntime();
		return (runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory()) / (1024 * 1024);
	}
	
	/**
	 * Always flush rows to an external file
	 */
	public void forceFlush ()
	{
		try 
		{
			log.info("\tDUMPING QUERIES TO AN EXTERNAL FILE ... ");
			// Appends, so repeated flushes add to the file.
			FileWriter out = new FileWriter(sinkPath, true);
			dumpStmtFile(out);
			out.close();
		}
		catch (IOException e)
			{throw new RuntimeException("Cannot dump: " + e);}
	}
	
	public abstract void dumpStmtFile (Writer out) throws IOException;
	
	public void close ()
	{
		forceFlush();
	}
	
	/**
	 * Iterables become a comma list, pairs two values, others one quoted value; an empty iterable
	 * gives an empty string.
	 */
	protected static String toSqlValues (Object arg)
	{
		StringBuilder builder = new StringBuilder();
		if (arg instanceof Iterable)
		{
			for (Object obj : (Iterable<?>) arg)
				builder.append(quote(obj) + ",");
			if (builder.length() > 0)
				builder.deleteCharAt(builder.length() - 1);
			return builder.toString();
		}
		else if (arg instanceof Pair)
		{
			Pair<?, ?> pair = (Pair<?, ?>) arg;
			builder.append(quote(pair.getFirst()) + "," + 
				quote(pair.getSecond()));
			return builder.toString();
		}
		else
			return quote(arg);
	}
	
	private static String quote (Object arg)
	{
		if (arg instanceof String)
		{
			// Single quotes become underscores and backslashes are doubled, so a string cannot end
			// its literal early.
			String tmp = arg.toString().replaceAll
				("'", "_").replaceAll("\\\\", "\\\\\\\\");
			return "'" + tmp + "'";
		}
		else
			return arg.toString();
	}

	public String getSinkFile() 
	{
		return sinkPath;
	}
}
