/*
 * Writes one line per call, built by String.format from a pattern fixed at construction, to a file
 * opened through Files with an optional append flag; I/O errors are printed and swallowed.
 */
package unnamed;

import it.uniroma1.lcl.jlt.util.Files;

import java.io.BufferedWriter;
import java.io.IOException;

import org.apache.commons.logging.LogFactory;

public class FormattedWriter	{
	
	static {
		LogFactory.getLog(FormattedWriter.class);
	}
	
	private BufferedWriter writer;
	
	private String format;
	
	public FormattedWriter(String fileName, String format, boolean append)	{
		try	{
			this.writer = Files.getBufferedWriter(fileName, append);
		} catch (final IOException ex)	{
			ex.printStackTrace();
		}
		this.format = format;
	}
	
	public final void writeFormatted(Object... arg)	{
		try	{
			 // A newline is always added, e.g. format "%s=%d" with ("a", 3) writes "a=3\n".
			 writer.write(String.format(format, arg) + "\n");	
		}catch (final IOException ex)	{
			ex.printStackTrace();
		}
	}
	
	public final void close()	{
		try	{
			 writer.close();
		}catch (final IOException ex)	{
			ex.printStackTrace();
		}
	}
}
