package it.uniroma1.lcl.wcl;

import it.uniroma1.lcl.jlt.util.Language;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Configuration file manager of WCL: the settings are read from <em>config/wcl.properties</em>
 * in the working directory.
 */
public class Configuration {
	private static final Log log = LogFactory.getLog(Configuration.class);

	/**
	 * The singleton instance
	 */
	private static Configuration instance = null;

	/**
	 * The Apache properties file used for the configuration
	 */
	private PropertiesConfiguration config = null;

	/**
	 * A missing file is only logged. String settings then read as null, and int settings throw
	 * when asked for.
	 */
	private Configuration() {
		try {
			config = new PropertiesConfiguration("config/wcl.properties");
		} catch (ConfigurationException e) {
			log.error("Cannot find config/wcl.properties");
			config = new PropertiesConfiguration();
		}
	}

	public static Configuration getInstance() {
		// Built on the first call and kept, so the file is read once per run.
		if (instance == null)
			instance = new Configuration();
		return instance;
	}

	public Language getLanguage() {
		// The value must be the exact name of a Language constant, or valueOf throws.
		return Language.valueOf(config.getString("wcl.language"));
	}

	/**
	 * The folder of the corpora with the given name ("trainingCorpora", "testCorpora").
	 */
	public String getCorporaFolder(String corporaName) {
		// The key is "wcl." plus the name, e.g. "trainingCorpora" reads wcl.trainingCorpora.
		return config.getString("wcl." + corporaName);
	}

	public EvaluationType getEvaluationType() {
		return EvaluationType.valueOf(config.getString("wcl.evaluationType"));
	}

	public int getKForKFoldCrossValidation() {
		return config.getInt("wcl.kForKFoldCrossValidation");
	}

	/**
	 * How many of the most frequent words of a dataset star patterns keep.
	 */
	public int getFrequentWords() {
		return config.getInt("wcl.frequentWords");
	}

	public String getHtmlUtf8EncodeFile() {
		return config.getString("wcl.htmlUtf8Encode");
	}

	public String getBadCharsFile() {
		return config.getString("wcl.badChars");
	}
}
