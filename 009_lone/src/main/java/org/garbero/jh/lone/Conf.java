/*
 * Loads a properties configuration chosen on the command line and works out the program's
 * directories and files from it. `load` must run first, because it stores the configuration in a
 * static field that `getFile`, `getFileImpl`, `getConf` and every directory accessor read. Each
 * accessor first takes the path configured under its key. If that key is missing, it falls back to
 * the defaults table and resolves the parent key the same way, recursively, until it reaches the
 * root entry, whose path is `appDir`.
 */
package org.garbero.jh.lone;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.garbero.jh.lone.util.Pair;
import org.garbero.jh.lone.util.err.Err;
import org.garbero.jh.lone.util.err.Logger;

public class Conf {

	private static final Logger log = Logger.getLogger(Conf.class);

	public static final String	cRootDir	= "rootDir";
	public static final String	cDataDir	= "dataDir";
	public static final String	cId2grpFile	= "id2grpFile";
	public static final String	cTrainDir	= "trainDir";
	public static final String	cTestDir	= "testDir";
	public static final String	cAllDir		= "allDir";
	public static final String	cBuildDir	= "buildDir";
	/**
	 * The parent of the code source location, computed once when the class loads. For a jar this
	 * is the directory holding it. The location is turned into a URI first so that escaped
	 * characters in it become a plain file path.
	 */
	public static final File appDir;
	static {
		File tmp = null;
		try {
			tmp = new File(Conf.class.getProtectionDomain().getCodeSource().getLocation().toURI())
					.getParentFile();
		} catch (URISyntaxException ex) {throw Err.shouldNotHappen();}
		appDir = tmp;
	}

	// key -> (key of the parent directory, relative path); a null parent means an absolute path
	private static final ImmutableMap<String, Pair<String, String>>	defaults =
		ImmutableMap.<String, Pair<String,String>>builder()
			.put(cRootDir,		Pair.of((String) null	,appDir.getAbsolutePath()))
			.put(cDataDir,		Pair.of(cRootDir		,"data"))
			.put(cId2grpFile,	Pair.of(cDataDir		,"id2group.map"))
			.put(cTrainDir,		Pair.of(cDataDir		,"train"))
			.put(cTestDir,		Pair.of(cDataDir		,"test"))
			.put(cBuildDir,		Pair.of(cRootDir		,"build"))
			.put(cAllDir,		Pair.of(cDataDir		,"all"))
			.build();

	private static Configuration conf;

////////////////////////////////
	public static Configuration load(String[] argsArray) throws ConfigurationException {
		List<String> args = Arrays.asList(argsArray);

		// Without a -conf option the file name conf.properties is used.
		String file = getCmdLineArg(args, "-conf", "conf.properties");
		log.info("Loading configuration from %s", file);
		// Each call replaces the configuration stored for every later lookup.
		conf = new PropertiesConfiguration(file);
		return conf;
	}



////////////////////////////////
	/**
	 * Return a file specified in the configuration, or a default path.
	 *
	 * @param key  String key of the file.
	 * @param def  String Default, if the configuration does not contain the key.
	 * @return  Requested File.
	 */
	public static File getFile(String key, String def) { return new File(conf.getString(key, def)); }

	/**
	 * Example: rootDir is set to /x and dataDir is unset. `getFileImpl(dataDir)` returns null, the
	 * defaults give (rootDir, "data"), the recursive call returns /x, and the result is /x/data. A
	 * key that is neither configured nor in the defaults fails `checkNotNull`.
	 */
	private static File getFile(String key) {
		File file = getFileImpl(key);
		if(file != null) { return file; }

		Pair<String, String> rootKey_rel = defaults.get(key);
		Preconditions.checkNotNull(rootKey_rel);
		String rootKey = rootKey_rel.getFirst();
		String rel = rootKey_rel.getSecond();
		if(rootKey == null) { return new File(rel); }

		File root = getFile(rootKey);
		return new File(root, rel);
	}

	public static File rootDir() { return getFile(cRootDir); }
	public static File dataDir() { return getFile(cDataDir); }
	public static File id2grpFile() { return getFile(cId2grpFile); }
	public static File trainDir() { return getFile(cTrainDir); }
	public static File testDir() { return getFile(cTestDir); }
	public static File allDir() { return getFile(cAllDir); }
	public static File buildDir() { return getFile(cBuildDir); }
	/**
	 * Returns null for an absent key. A configured relative path stays relative, so it resolves
	 * against the working directory.
	 */
	public static File getFileImpl(String key) {
		String value = conf.getString(key);
		return value == null ? null : new File(value);
	}

////////////////////////////////

	private static String getCmdLineArg(
			final List<String> args, final String key, final String def) {
		// Only the first occurrence of the key counts, and its value is the element that follows
		// it.
		final int confIdx = args.indexOf(key);
		if(confIdx == -1) return def;

		Err.fAssert(confIdx+1 < args.size(), "The argument of the %s is missing", key);
		return args.get(confIdx+1);
	}

	public static Configuration getConf() { return conf; }

}
