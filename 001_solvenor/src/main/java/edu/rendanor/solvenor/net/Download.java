package edu.rendanor.solvenor.net;

import java.io.File;

/**
 * The folder of the demo data set (Web of Science files), "demo" in the working folder. The
 * caller strips the trailing separator and dot of the path it gets.
 */
public class Download {

	/**
	 * A new File on each call; the demo folder need not exist for it to be made.
	 */
	public File getDir() {
		return new File(System.getProperty("user.dir") + File.separator + "demo", ".");
	}
}
