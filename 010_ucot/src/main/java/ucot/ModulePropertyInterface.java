package ucot;

import java.io.IOException;
import java.util.Properties;

import ucot.exceptions.BadPropertyValueException;

/**
 * Settings of a module: defaults, the current values, and their file.
 */
public interface ModulePropertyInterface {
	/** Returns this module's properties. */
	public Properties getProperties();

	/** Merges the given properties into this module's properties. */
	public void setProperties(Properties properties);

	/** Applies the current properties to the module. */
	public void applyProperties() throws BadPropertyValueException;

	/** Saves this module's properties in its properties file. */
	public void saveProperties() throws IOException;

	/** Loads this module's properties from its properties file. */
	public void loadProperties() throws IOException;

	/** Returns the default properties of this module. */
	public Properties loadDefaultProperties();
}
