package ucot.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Reads, writes and merges the modules' XML properties files.
 */
public class PropertiesTools {

	/**
	 * The folder of the properties files: the working directory, where the program is started.
	 */
	public static final URL propertiesURL = folderURL();

	private PropertiesTools() {
	}

	private static URL folderURL() {
		try {
			// The absolute form of "." is the working directory followed by "."; its parent is the
			// working directory itself. The URL of an existing directory ends in "/", which the
			// relative URL in getPropertiesURL needs.
			return new File(".").getAbsoluteFile().getParentFile().toURI().toURL();
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/**
	 * The local file of a file URL, its percent-encoded characters decoded; a URL that gives no
	 * such file (not hierarchical, or with unencoded spaces) is taken by its path as it stands.
	 */
	public static File toFile(URL url) {
		try {
			// File(URI) decodes escapes, so file:/a/use%20cases/x.xml gives the folder "use
			// cases". It throws IllegalArgumentException for a URI that is not a hierarchical file
			// URI.
			return new File(url.toURI());
		} catch (URISyntaxException | IllegalArgumentException e) {
			return new File(url.getFile());
		}
	}

	/**
	 * URL of the properties file of a module class: its simple name with ".xml", in the folder
	 * of propertiesURL.
	 */
	public static URL getPropertiesURL(Class<?> moduleClass) {
		try {
			// This resolves against the folder URL: class GraphicalUI gives GraphicalUI.xml in the
			// working directory. It returns null if the folder URL could not be made.
			return new URL(propertiesURL, moduleClass.getSimpleName() + ".xml");
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/**
	 * Returns a new Properties holding every key of both; a key in both takes the value of
	 * <code>first</code>. Either argument may be null.
	 */
	public static Properties merge(Properties first, Properties second) {
		Properties result = new Properties();
		// Second goes in first so that putAll of first overwrites the shared keys. Only the
		// entries of each are copied, not their defaults.
		if (second != null)
			result.putAll(second);
		if (first != null)
			result.putAll(first);
		return result;
	}

	/**
	 * Reads the given keys from the XML properties file at the URL. Keys that the file lacks are
	 * left out; a missing or empty file gives empty properties.
	 */
	public static Properties loadProperties(Enumeration<?> names, URL url) throws IOException {
		Properties result = new Properties();
		File file = toFile(url);
		// An empty file is treated like a missing one, since loadFromXML would fail on it.
		if (!file.exists() || file.length() == 0)
			return result;

		Properties stored = new Properties();
		InputStream in = new FileInputStream(file);
		try {
			stored.loadFromXML(in);
		} finally {
			// The stream is closed even when the XML is invalid; that error is passed on to the
			// caller as an IOException.
			in.close();
		}
		// This uses up the enumeration, so the caller cannot read it again.
		while (names.hasMoreElements()) {
			String name = names.nextElement().toString();
			String value = stored.getProperty(name);
			if (value != null)
				result.setProperty(name, value);
		}
		return result;
	}

	/**
	 * Writes the properties as an XML properties file at the URL.
	 */
	public static void saveProperties(Properties properties, URL url) throws IOException {
		// This creates the file or truncates an existing one. A failed write leaves the file
		// partly written.
		OutputStream out = new FileOutputStream(toFile(url));
		try {
			// A null comment writes no comment element.
			properties.storeToXML(out, null);
		} finally {
			out.close();
		}
	}
}
