package ucot;

import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import ucot.exceptions.BadPropertyValueException;
import ucot.utils.PropertiesTools;

/**
 * Base of the modules: properties kept in an XML properties file named after the class
 * (for example "SimpleInputAdapter.xml") in the folder of PropertiesTools.propertiesURL.
 */
public class ModuleProperties implements ModulePropertyInterface {

	/**
	 * getClass() is the subclass here, so each module gets its own file.
	 */
	protected URL propertiesURL = PropertiesTools.getPropertiesURL(getClass());

	/** Starts from the defaults, so every known key has a value. */
	protected Properties properties = loadDefaultProperties();

	/** The module's name; the simple class name unless a module names itself. */
	public String getName() {
		return getClass().getSimpleName();
	}

	/**
	 * Returns the live object, not a copy.
	 */
	public synchronized Properties getProperties() {
		return properties;
	}

	public synchronized void setProperties(Properties properties) {
		this.properties = PropertiesTools.merge(properties, this.properties);
	}

	public void applyProperties() throws BadPropertyValueException {
	}

	public synchronized void saveProperties() throws IOException {
		PropertiesTools.saveProperties(properties, propertiesURL);
	}

	/** Only keys that appear in the defaults are read from the file. */
	public synchronized void loadProperties() throws IOException {
		// The defaults are built afresh, so the keys read do not depend on the current values.
		properties = PropertiesTools.merge(PropertiesTools.loadProperties(
				loadDefaultProperties().propertyNames(), propertiesURL), properties);
	}

	/**
	 * Subclasses override this to list their keys. The base lists none, so nothing is read from
	 * the file.
	 */
	public Properties loadDefaultProperties() {
		return new Properties();
	}
}
