/*
 * Picks a per-user documents folder by matching substrings of the lowercased os.name property,
 * which is read once when the class loads.
 */
package net.sf.telvarex.lapd.utils;

import java.io.File;

public class OS {

    private static String os = System.getProperty("os.name").toLowerCase();

    public static String getSystemPath() {
	if (isWindows()) {
	    return System.getProperty("user.home") + File.separatorChar
		    + "My Documents";
	} else if (isMac()) {
	    return System.getProperty("user.home") + File.separatorChar
		    + "Documents";
	} else if (isUnix()) {
	    return System.getProperty("user.home") + File.separatorChar
		    + "Documents";
	}

	// An os.name containing none of "win", "mac" or "nux" falls through to null, so callers must
	// handle a missing path.
	return null;
    }

    public static boolean isWindows() {
	if (os.indexOf("win") >= 0) {
	    return true;
	}

	return false;
    }

    public static boolean isMac() {
	if (os.indexOf("mac") >= 0) {
	    return true;
	}

	return false;
    }

    public static boolean isUnix() {
	if (os.indexOf("nux") >= 0) {
	    return true;
	}

	return false;
    }
}
