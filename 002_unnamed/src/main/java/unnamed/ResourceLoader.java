package unnamed;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An abstract class the defines a framework for the loading of
 * resources from input files.
 */
public abstract class ResourceLoader {
	
	private Log log;
	
	/**
	 * The constructor simply invokes the various methods defined in the
	 * body of this abstract class.
	 * 
	 * @param mapPath A path of maps to load
	 */
	public ResourceLoader(String... mapPath) {
		log = LogFactory.getLog(this.getClass());
		String loaderName = this.getClass().getSimpleName();
		log.info("Loading: "+loaderName);
		// Load all the files in mapPath
		long memBefore = usedMemory();
		for (String fileName : mapPath) {
			log.info("Loading file: "+fileName);
			load(fileName);
		}
		// Compute the memory used (in whole MB)
		long memAfter = usedMemory();
		// Integer division truncates before the double conversion, so 3.9 MB of growth logs as
		// 3.0. A collection during loading can make the figure negative.
		double memUsed = (memAfter-memBefore)/(1024*1024);
		log.info(loaderName+" loaded -- memory consumption: +"+memUsed+"MB");
	}
	
	/**
	 * This method loads the file in the given path.
	 * 
	 * @param fileName The input file
	 */
	public void load(String fileName) {
		// Pre-loading task (e.g. preparing resource containers)
		beforeLoad();
		// Process the file
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
			while (reader.ready()) {
				// IOException is printed, not rethrown, so construction goes on with the next
				// file.
				processLine(reader.readLine());
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Pre-loading tasks and checkings
	 */
	protected abstract void beforeLoad();
	
	/**
	 * What to do with each input line
	 * @param line The line
	 */
	protected abstract void processLine(String line);
	
	/**
	 * Returns the amount of used memory
	 */
	private static long usedMemory() {
		// Heap in use at this moment, including garbage not yet collected.
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}

}
