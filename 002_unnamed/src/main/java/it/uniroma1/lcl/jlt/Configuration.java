package it.uniroma1.lcl.jlt;

import com.google.common.collect.Multimap;

import it.uniroma1.lcl.jlt.util.Collections;
import it.uniroma1.lcl.jlt.util.Language;
import it.uniroma1.lcl.jlt.util.Pair;
import it.uniroma1.lcl.jlt.util.Strings;
import it.uniroma1.lcl.jlt.wordnet.data.WordNetWeightType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import unnamed.GoogleSearchMethod;
import unnamed.WikipediaVersions;
import unnamed.WordNetVersion;
import unnamed.Corpus;

/**
 * Configuration file manager. All configuration for JLT is performed here by
 * means of a properties file.
 * 
 */
public class Configuration {
	/**
	 * The Apache properties file used for the configuration
	 */
	private PropertiesConfiguration config = null;
	
	/**
	 * Logger
	 */
	private static final Log log = LogFactory.getLog(Configuration.class);
	
	/**
	 * The singleton instance
	 */
	private static Configuration instance = null;
	
	/**
	 * The current configuration directory. By default it has value
	 * <em>config/</em>
	 */
	private static String configDirectory = "config/";

	/**
	 * The filename of the configuration file. By default it has value
	 * <em>jlt.properties</em>
	 */
	public static String defaultFileName = "jlt.properties";
	
	/**
	 * Private constructor. It initializes the
	 * <em>PropertiesConfiguration</em> object
	 */
	private Configuration() {
		try {
			// This path is resolved against the process working directory and does not use
			// configDirectory or defaultFileName. If loading fails, the instance is still created
			// with config left null, unlike setConfigurationFile, which falls back to an empty
			// configuration.
			config = new PropertiesConfiguration("config/jlt.properties");
		} catch (ConfigurationException e) {
			e.printStackTrace();
			System.err.println("Cannot find config/jlt.properties");
		}
	}

	/**
	 * This method returns always the same instance of
	 * <code>Configuration</code> class, thus implementing a factory
	 * method for it
	 * 
	 * @return the global Configuration instance
	 */
	public static Configuration getInstance() {
		// The instance is created on the first call and reused afterwards. setConfigurationFile
		// swaps the properties inside that one object, so every holder of the instance sees the
		// new values.
		if (instance == null)
			instance = new Configuration();
		return instance;
	}



	/**
	 * Changes the configuration by loading configuration properties in the
	 * specified subDirectory, which is located in <code>configDirectory</code>
	 * 
	 * @param subDirectory
	 *            the name of the sub configuration directory
	 */
	public void setConfigurationSubDirectory(String subDirectory) {
		// With subDirectory "wsd" this reads config/wsd/jlt.properties. File collapses the doubled
		// separator that follows the trailing slash of configDirectory.
		setConfigurationFile(new File(configDirectory + File.separator
				+ subDirectory, defaultFileName));
	}

	/**
	 * Sets the configuration file
	 * 
	 * @param file
	 *            the new configuration file
	 */
	public void setConfigurationFile(File file) {
		log.info("Changing configuration properties to " + file);
		// The file must have a parent directory. For a bare file name getParentFile() returns
		// null, and the NullPointerException is not caught by the ConfigurationException handler.
		try {
			// The newly loaded properties replace the old ones, but the per-language multimaps
			// below (mosesIniFiles, redirectionLabels, listPrefixes and the rest) are filled once
			// and never cleared here. Values already read keep coming from the earlier file.
			this.config = new PropertiesConfiguration(file);
			/*
			 * Change the base path to that of the file. In this way paths of
			 * files specified in the properties file are relative to the
			 * directory of the file
			 */
			config.setBasePath(file.getParentFile().getAbsolutePath());
		} catch (ConfigurationException e) {
			e.printStackTrace();
			log.info("Setting JLT to an empty configuration");
			// After this fallback getString returns null and getList returns an empty list. getInt
			// and getBoolean throw NoSuchElementException, because a primitive cannot report a
			// missing key.
			this.config = new PropertiesConfiguration();
		}
	}
	
	/**
	 * Returns the path of the directory containing the WordNet data for the
	 * specified version
	 * 
	 * @param version
	 *            the WordNet version
	 * 
	 * @return the path of the directory containing the WordNet data for the
	 *         specified version
	 */
	public String getWordNetData(WordNetVersion version) {
		// Data directories exist for WN_16 up to WN_30. Any other version, WN_15 included, throws.
		// A null version throws NullPointerException from the switch.
		switch (version) {
		case WN_16:
			return config.getString("wordnet.wordnetData1.6");
		case WN_171:
			return config.getString("wordnet.wordnetData1.7.1");
		case WN_20:
			return config.getString("wordnet.wordnetData2.0");
		case WN_21:
			return config.getString("wordnet.wordnetData2.1");
		case WN_30:
			return config.getString("wordnet.wordnetData3.0");

		default:
			throw new RuntimeException("Invalid WordNet version: " + version);
		}
	}
	
	/**
	 * Returns the weight type specified in configuration
	 * 
	 * @return the weight type specified in configuration
	 */
	public WordNetWeightType getWordNetWeightType() {
		// The configured value must match a WordNetWeightType constant name exactly, including
		// case. An unknown name throws IllegalArgumentException, and a missing key throws
		// NullPointerException.
		return WordNetWeightType.valueOf(config.getString("wordnet.weightType"));
	}
	
	/**
	 * Returns the file for the specified weight type
	 * 
	 * @param weightType
	 *            the weight type
	 * 
	 * @return the file for the specified weight type
	 */
	public String getWordNetWeightFile(WordNetWeightType weightType) {
		switch (weightType) {
		case GLOSS_OVERLAP:
		case FREQUENCY:
			// With wordnet.weightPrefix "data/wn" and FREQUENCY, the file is
			// data/wn_frequency.txt. Only GLOSS_OVERLAP and FREQUENCY have files; every other type
			// throws.
			return config.getString("wordnet.weightPrefix") + "_"
					+ weightType.name().toLowerCase() + ".txt";

		default:
			throw new RuntimeException("Invalid WordNet weight type: "
					+ weightType);
		}
	}
	
	/**
	 * Returns max number of files per directories
	 * 
	 * @return max number of files per directories
	 */
	public int getMaxFilesPerDir() {
		// getInt throws NoSuchElementException when the key is missing and ConversionException
		// when the value is not an integer.
		return config.getInt("wiki.dump.maxFilesPerDir");
	}
	
	/**
	 * Gets the number of the first directory to index
	 * 
	 * @return the number of the first directory to index
	 */
	public int getDumpStartDir() {
		return config.getInt("wiki.dump.startDir");
	}
	
	/**
	 * Gets the number of the last directory to index
	 * 
	 * @return number of the last directory to index
	 */
	public int getDumpEndDir() {
		return config.getInt("wiki.dump.endDir");
	}
	
	/**
	 * Gets the name of the directory where Wikipedia dump is read
	 * 
	 * @return the name of the directory where Wikipedia dump is read
	 */
	public String getDocDir() {
		return config.getString("wiki.dump.docDir");
	}
	
	
	/**
	 * Gets the path to the file containing all the information on the
	 * Wikipedia versions
	 * 
	 * @return the path to the file containing all the information on the
	 *         Wikipedia versions
	 */
	public String getWikipediaVersionFile() {
		return config.getString("wiki.dump.versionFile");
	}
	
	/**
	 * Gets the name of the XML dump of the Wikipedia of the index factory
	 * language
	 * 
	 * @return the name of the XML dump
	 */
	public String getWikipediaXMLDump() {
		// The language is read from the properties on each call, not fixed when the instance is
		// created.
		return getWikipediaXMLDump(getIndexFactoryLanguage());
	}
	
	/**
	 * Gets the name of the XML dump of the Wikipedia of the specified language
	 * 
	 * @param language
	 *            the language of the XML dump
	 * 
	 * @return the name of the XML dump
	 */
	public String getWikipediaXMLDump(Language language) {
		// If WikipediaVersions has no entry for the language, version is null and the string
		// "null" ends up in the file name.
		String version = WikipediaVersions.getInstance().versions.get(language);
		String baseDir;
		// This is the only plain getter in the class that rejects a missing key with its own
		// message. The others return null or throw from the configuration library.
		if ((baseDir = config.getString("wiki.dump.dir")) == null)
			throw new RuntimeException(
					"Parameter 'wiki.dump.dir' not specified in the config file");
		String prefix = language.toString().toLowerCase() + "wiki";
		// With wiki.dump.dir "/dumps", a language whose toString is "EN" and version V, the result
		// is /dumps/enwiki/enwiki-V-pages-articles.xml.
		return baseDir + File.separator + prefix + File.separator + prefix
				+ "-" + version + "-pages-articles.xml";
	}
	
	/**
	 * Returns the path of the <code>moses.ini</code> file for the specified
	 * language
	 * 
	 * @param language
	 *            the language
	 * 
	 * @return the path of the <code>moses.ini</code> file for the specified
	 *         language
	 */
	private Multimap<Language, String> mosesIniFiles;
	public String getMosesIniFile(Language language) {
		// The property is read lazily and parsed once for the life of the instance. getList splits
		// a multi-valued property into items, and the items are joined back with "," so
		// parseLanguageParameterValues sees the whole setting as one string. A null result means a
		// language name could not be parsed.
		if (mosesIniFiles == null) {
			List<String> mapping = new ArrayList<String>();
			for (Object o : config.getList("moses.iniFiles"))
				mapping.add(o.toString());
			mosesIniFiles = Strings.parseLanguageParameterValues(Strings
					.join(mapping, ","));
			if (mosesIniFiles == null)
				throw new RuntimeException("Invalid language specified in "
						+ "field moses.iniFiles");
		}
		// Collections here is the jlt util class, not java.util. Guava's Multimap.get returns an
		// empty collection, never null, for a language with no entry, so an empty collection is
		// what gets passed on.
		return Collections.getFirst(mosesIniFiles.get(language));
	}
	
	/**
	 * Returns the path of the Moses binary executable file
	 * 
	 * @return the path of the Moses binary executable file
	 */
	public String getMosesBin() {
		return config.getString("moses.bin");
	}
	
	/**
	 * Gets the label that specifies a Wikipedia page which is a redirection to
	 * another Wikipedia page
	 * 
	 * @return the label that specifies a Wikipedia page which is a redirection
	 *         to another Wikipedia page
	 */
	private Multimap<Language, String> redirectionLabels;
	public String getRedirectionLabel() {
		return getRedirectionLabel(getIndexFactoryLanguage());
	}
	
	/**
	 * Gets the label that specifies a Wikipedia page which is a redirection to
	 * another Wikipedia page
	 * 
	 * @return the label that specifies a Wikipedia page which is a redirection
	 *         to another Wikipedia page
	 */
	public String getRedirectionLabel(Language language) {
		if (redirectionLabels == null) {
			List<String> mapping = new ArrayList<String>();
			for (Object o : config.getList("wiki.dump.redirectionLabel"))
				mapping.add(o.toString());
			redirectionLabels = Strings.parseLanguageParameterValues(Strings
					.join(mapping, ","));
			if (redirectionLabels == null)
				throw new RuntimeException("Invalid language specified in "
						+ "field wiki.dump.redirectionLabel");
		}
		return Collections.getFirst(redirectionLabels.get(language));
	}
	
	/**
	 * Gets the set of prefix that identifies pages representing Wikipedia
	 * lists
	 * 
	 * @return the set of prefix that identifies pages representing Wikipedia
	 *         lists
	 */
	private Multimap<Language, String> listPrefixes;
	public Set<String> getListPrefix() {
		return getListPrefix(getIndexFactoryLanguage());
	}
	
	/**
	 * Gets the set of prefix that identifies pages representing Wikipedia
	 * lists
	 * 
	 * @return the set of prefix that identifies pages representing Wikipedia
	 *         lists
	 */
	public Set<String> getListPrefix(Language language) {
		if (listPrefixes == null) {
			List<String> mapping = new ArrayList<String>();
			for (Object o : config.getList("wiki.dump.listPrefix"))
				mapping.add(o.toString());
			listPrefixes = Strings.parseLanguageParameterValues(Strings.join(
					mapping, ","));
			if (listPrefixes == null)
				throw new RuntimeException("Invalid language specified in "
						+ "field wiki.dump.listPrefix");
		}
		// The values are copied into a fresh HashSet, so callers may modify the result without
		// touching the cached multimap. Duplicate values collapse, and the configured order is not
		// kept. A language with no entry yields an empty set.
		Set<String> set = new HashSet<String>();
		set.addAll(listPrefixes.get(language));
		return set;
	}
	
	/**
	 * Gets the set of prefix that identifies pages representing Wikipedia
	 * glossaries
	 * 
	 * @return the set of prefix that identifies pages representing Wikipedia
	 *         glossaries
	 */
	private Multimap<Language, String> glossaryPrefixes;
	public Set<String> getGlossaryPrefix() {
		return getGlossaryPrefix(getIndexFactoryLanguage());
	}
	
	/**
	 * Gets the set of prefix that identifies pages representing Wikipedia
	 * glossaries
	 * 
	 * @return the set of prefix that identifies pages representing Wikipedia
	 *         glossaries
	 */
	public Set<String> getGlossaryPrefix(Language language) {
		if (glossaryPrefixes == null) {
			List<String> mapping = new ArrayList<String>();
			for (Object o : config.getList("wiki.dump.glossaryPrefix"))
				mapping.add(o.toString());
			glossaryPrefixes = Strings.parseLanguageParameterValues(Strings
					.join(mapping, ","));
			if (glossaryPrefixes == null)
				throw new RuntimeException("Invalid language specified in "
						+ "field wiki.dump.glossaryPrefix");
		}
		Set<String> set = new HashSet<String>();
		set.addAll(glossaryPrefixes.get(language));
		return set;
	}
	
	/**
	 * Gets the prefix that identifies pages representing Wikipedia categories.
	 * The prefix is ended with a colon, even if the prefix set in the
	 * configuration file does not contain the colon
	 * 
	 * @return the prefix that identifies pages representing Wikipedia
	 *         categories
	 */
	private Multimap<Language, String> categoryPrefixes = null;
	public String getCategoryPrefix() {
		return getCategoryPrefix(getIndexFactoryLanguage());
	}
	
	/**
	 * Gets the prefix that identifies pages representing Wikipedia categories.
	 * The prefix is ended with a colon, even if the prefix set in the
	 * configuration file does not contain the colon<br>
	 * 
	 * @param language
	 *            the language for which we get the prefix
	 * 
	 * @return the prefix that identifies pages representing Wikipedia
	 *         categories
	 */
	public String getCategoryPrefix(Language language) {
		if (categoryPrefixes == null) {
			List<String> mapping = new ArrayList<String>();
			for (Object o : config.getList("wiki.dump.categoryPrefix"))
				mapping.add(o.toString());
			categoryPrefixes = Strings.parseLanguageParameterValues(Strings
					.join(mapping, ","));
			if (categoryPrefixes == null)
				throw new RuntimeException("Invalid language specified in "
						+ "field wiki.dump.categoryPrefix");
		}
		String prefix = Collections.getFirst(categoryPrefixes.get(language));
		// The colon is appended only when it is missing. Both "Category" and "Category:" give
		// "Category:".
		if (!prefix.endsWith(":"))
			prefix += ":";
		return prefix;
	}
	
	/**
	 * Gets, for each configured language, the prefix that identifies pages
	 * representing Wikipedia categories, as written in the configuration file
	 * 
	 * @return the map from each language to its Wikipedia category prefix
	 */
	public Map<Language, String> getCategoryPrefixes() {
		// This fills the same cache as getCategoryPrefix, so whichever runs first parses it.
		// Unlike getCategoryPrefix, the values in this map are the raw configured strings, with no
		// colon appended.
		if (categoryPrefixes == null) {
			List<String> mapping = new ArrayList<String>();
			for (Object o : config.getList("wiki.dump.categoryPrefix"))
				mapping.add(o.toString());
			categoryPrefixes = Strings.parseLanguageParameterValues(Strings
					.join(mapping, ","));
			if (categoryPrefixes == null)
				throw new RuntimeException("Invalid language specified in "
						+ "field wiki.dump.categoryPrefix");
		}
		// Only the first value of each language is kept. Languages listed in the property but with
		// no value do not appear as keys.
		Map<Language, String> map = new HashMap<Language, String>();
		for (Language language : categoryPrefixes.keySet()) {
			map.put(language, Collections.getFirst(categoryPrefixes
					.get(language)));
		}
		return map;
	}
	
	/**
	 * Returns the labels that identifies infoboxes within the Wikipedia
	 * pages
	 * 
	 * @return the labels that identifies infoboxes within the Wikipedia
	 *         pages
	 */
	private Multimap<Language, String> infoboxLabels;
	public Set<String> getInfoboxLabels() {
		return getInfoboxLabels(getIndexFactoryLanguage());
	}
	
	/**
	 * Returns the labels that identifies infoboxes within the Wikipedia
	 * pages
	 * 
	 * @param language 
	 * 			the Language for which to get the info box labels
	 *      
	 * @return the labels that identifies infoboxes within the Wikipedia
	 *         pages
	 */
	public Set<String> getInfoboxLabels(Language language) {
		if (infoboxLabels == null) {
			List<String> list = new ArrayList<String>();
			for (Object o : config.getList("wiki.dump.infoboxLabel"))
				list.add(o.toString());
			infoboxLabels = Strings.parseLanguageParameterValues(Strings
					.join(list, ","));
			if (infoboxLabels == null)
				throw new RuntimeException("Invalid language specified in "
						+ "field wiki.dump.infoboxLabel");
		}
		Set<String> set = new HashSet<String>();
		set.addAll(infoboxLabels.get(language));
		return set;
	}
	
	/**
	 * Returns the list of fields of the Wikipedia infobox where image links
	 * are listed
	 * 
	 * @return the list of fields of the Wikipedia infobox where image links
	 *         are listed
	 */
	private Multimap<Language, String> infoboxImageFields;
	public Set<String> getInfoboxImageFields() {
		return getInfoboxImageFields(getIndexFactoryLanguage());
	}
	
	/**
	 * Returns the list of fields of the Wikipedia infobox where image links
	 * are listed
	 * 
	 * @param language
	 * 			the Language for which to get the info box image fields
	 * 
	 * @return the list of fields of the Wikipedia infobox where image links
	 *         are listed
	 */
	public Set<String> getInfoboxImageFields(Language language) {
		if (infoboxImageFields == null) {
			List<String> list = new ArrayList<String>();
			for (Object o : config.getList("wiki.dump.infoboxImageField"))
				list.add(o.toString());
			infoboxImageFields = Strings.parseLanguageParameterValues(Strings
					.join(list, ","));
			if (infoboxImageFields == null)
				throw new RuntimeException("Invalid language specified in "
						+ "field wiki.dump.infoboxImageField");
		}
		Set<String> set = new HashSet<String>();
		set.addAll(infoboxImageFields.get(language));
		return set;
	}
	
	/**
	 * Gets the set of prefix that identifies pages of type disambiguation
	 * (pages that lists all possible meaning of a terms)
	 * 
	 * @return the set of prefix that identifies pages of type disambiguation
	 *         (pages that lists all possible meaning of a terms)
	 */
	private Multimap<Language, String> disambiguationPrefixes;
	public Set<String> getDisambiguationPrefixes() {
		return getDisambiguationPrefixes(getIndexFactoryLanguage());
	}
	
	/**
	 * Gets the set of prefix that identifies pages of type disambiguation
	 * (pages that lists all possible meaning of a terms)
	 * 
	 * @return the set of prefix that identifies pages of type disambiguation
	 *         (pages that lists all possible meaning of a terms)
	 */
	public Set<String> getDisambiguationPrefixes(Language language) {
		if (disambiguationPrefixes == null) {
			List<String> mapping = new ArrayList<String>();
			for (Object o : config.getList("wiki.dump.disambiguationPrefix"))
				mapping.add(o.toString());
			disambiguationPrefixes = Strings
					.parseLanguageParameterValues(Strings.join(mapping, ","));
			if (disambiguationPrefixes == null)
				throw new RuntimeException("Invalid language specified in "
						+ "field wiki.dump.disambiguationPrefix");
		}
		Set<String> set = new HashSet<String>();
		set.addAll(disambiguationPrefixes.get(language));
		return set;
	}
	
	/**
	 * Gets the set of prefix that identifies pages of type disambiguation
	 * (pages that lists all possible meaning of a terms)
	 * 
	 * @return the set of prefix that identifies pages of type disambiguation
	 *         (pages that lists all possible meaning of a terms)
	 */
	private Multimap<Language, String> shortDisambiguationPrefixes;
	public Set<String> getShortDisambiguationPrefix() {
		return getShortDisambiguationPrefix(getIndexFactoryLanguage());
	}
	
	/**
	 * Gets the set of prefix that identifies pages of type disambiguation
	 * (pages that lists all possible meaning of a terms)
	 * 
	 * @return the set of prefix that identifies pages of type disambiguation
	 *         (pages that lists all possible meaning of a terms)
	 */
	public Set<String> getShortDisambiguationPrefix(Language language) {
		if (shortDisambiguationPrefixes == null) {
			List<String> mapping = new ArrayList<String>();
			for (Object o : config
					.getList("wiki.dump.shortDisambiguationPrefix"))
				mapping.add(o.toString());
			shortDisambiguationPrefixes = Strings
					.parseLanguageParameterValues(Strings.join(mapping, ","));
			if (shortDisambiguationPrefixes == null)
				throw new RuntimeException("Invalid language specified in "
						+ "field wiki.dump.shortDisambiguationPrefix");
		}
		Set<String> set = new HashSet<String>();
		set.addAll(shortDisambiguationPrefixes.get(language));
		return set;
	}
	
	/**
	 * Gets the HeiNER file
	 * 
	 * @return the HeiNER file
	 */
	public String getHeiNERFile() {
		return config.getString("heiner.data");
	}
	
	/**
	 * Gets the directory where Moses temporary files are stored
	 * 
	 * @return the directory where Moses temporary files are stored
	 */
	public String getMosesTempDir() {
		return config.getString("jlt.mosesTempDir");
	}
	
	/**
	 * Returns the path of the directory where the TreeTagger program is located
	 * 
	 * @return the path of the directory where the TreeTagger program is located
	 */
	public String getTreeTaggerDirectory() {
		return config.getString("treetagger.home");
	}
	
	/**
	 * Returns the path of the model to be used by TreeTagger
	 * 
	 * @return the path of the model to be used by TreeTagger
	 */
	public String getTreeTaggerModel() {
		return config.getString("treetagger.model");
	}

	/**
	 * Gets the number of the first directory to index for the indexing
	 * procedures
	 * 
	 * @return the number of the first directory to index
	 */
	public int getIndexStartDir() {
		return config.getInt("wiki.index.startDir");
	}
	
	/**
	 * Gets the number of the last directory to index for the indexing
	 * procedures
	 * 
	 * @return the number of the last directory to index
	 */
	public int getIndexEndDir() {
		return config.getInt("wiki.index.endDir");
	}
	
	/**
	 * Gets the language of the Wikipedia to be indexed
	 * 
	 * @return the language of the Wikipedia to be indexed
	 */
	public Language getIndexFactoryLanguage() {
		// Read on every call, so the many getters that default to this language follow the current
		// properties. The value must be a name accepted by Language.valueOf.
		return Language.valueOf(config
				.getString("wiki.index.indexFactoryLanguage"));
	}
	
	/**
	 * Gets the language of the Wikipedia whose categories are to be indexed
	 * 
	 * @return the language of the Wikipedia to be indexed
	 */
	public Language getCategoryIndexFactoryLanguage() {
		return Language.valueOf(config
				.getString("wiki.index.categoryIndexFactoryLanguage"));
	}
	
	/**
	 * Gets the path of the Wikipedia index for the index factory language
	 * 
	 * @return the path of the Wikipedia index to be created
	 */
	public String getIndexFactoryDir() {
		return getIndexDir(getIndexFactoryLanguage());
	}
	
	/**
	 * Gets the path of the Wikipedia category index for the category index
	 * factory language
	 * 
	 * @return the path of the Wikipedia category index to be created
	 */
	public String getCategoryIndexFactoryDir() {
		return getCategoryIndexDir(getCategoryIndexFactoryLanguage());
	}
	
	/**
	 * Gets the path of the Wikipedia index of the specified language
	 * 
	 * @param language
	 *            the language of the Wikipedia to index
	 * 
	 * @return the path of the Wikipedia index
	 */
	public String getIndexDir(Language language) {
		// With wiki.index.indexDir "/idx" and a language whose toString is "EN", the result is
		// /idx/en. A missing key gives "null/en", because string concatenation renders null as
		// "null".
		return config.getString("wiki.index.indexDir") + File.separator
				+ language.toString().toLowerCase();
	}
	
	public String getCategoryIndexDir(Language language) {
		return config.getString("wiki.index.categoryIndexDir")
				+ File.separator + language.toString().toLowerCase();
	}
	
	public String getWikiGlossIndexDir(Language language) {
		return config.getString("wiki.index.glossindexDir")
				+ File.separator + language.toString().toLowerCase();
	}
	
	public String getWikiGlossDump(Language language) {
		return config.getString("wiki.dump.glossFilePrefix")
				+ File.separator + "gloss-" + language.toString().toLowerCase()
				+ ".txt";
	}

	/**
	 * Gets the resume option used when indexing
	 * 
	 * @return the resume option used when indexing
	 */
	public boolean getIndexResume() {
		// A missing key throws NoSuchElementException instead of defaulting to false.
		return config.getBoolean("wiki.index.resume");
	}
	
	/**
	 * Gets the path of the file containing the map of Wikipedia categories and
	 * concepts
	 * 
	 * @return the path of the file containing the map of Wikipedia categories
	 *         and concepts
	 */
	public String getCategoriesConcepts() {
		return config.getString("wiki.categories.concepts");
	}
	
	/**
	 * Gets the path of the file containing the heads of Wikipedia
	 * categories
	 * 
	 * @return the path of the file containing the head of Wikipedia categories
	 */
	public String getCategoriesHeads() {
		return config.getString("wiki.categories.heads");
	}
	
	/**
	 * Gets the name of the file containing the stopwords of the specified
	 * language
	 * 
	 * @param language
	 *            the language of the stopwords to get
	 * 
	 * @return the name of the file containing the stopwords of the specified
	 *         language
	 */
	public String getStopwordsFile(Language language) {
		// With stopwords.FilePrefix "res/stop" and a language whose toString is "EN", the file is
		// res/stop_en.txt.
		return config.getString("stopwords.FilePrefix") + "_"
				+ language.toString().toLowerCase() + ".txt";
	}
	
	/**
	 * Gets the name of the file containing the functionwords of the specified
	 * language
	 * 
	 * @param language
	 *            the language of the functionwords to get
	 * 
	 * @return the name of the file containing the functionwords of the
	 *         specified language
	 */
	public String getFunctionwordsFile(Language language) {
		return config.getString("functionwords.FilePrefix") + "_"
				+ language.toString().toLowerCase() + ".txt";
	}
	
	/**
	 * Returns the maximum number of documents indexed for a Lucene
	 * <em>IndexWriter</em>
	 * 
	 * @return the maximum number of documents indexed for a Lucene
	 *         <em>IndexWriter</em>
	 */
	public int getMaxMergeDocs() {
		// This uses Integer.parseInt instead of getInt, so a missing key gives
		// NumberFormatException rather than NoSuchElementException.
		return Integer.parseInt(config.getString("wiki.index.maxmergedocs"));
	}
	
	/**
	 * Returns the number of threads that are used to index Wikipedia
	 * 
	 * @return the number of thread
	 */
	public int getIndexNumThreads() {
		return config.getInt("wiki.index.numThread");
	}
	
	/**
	 * Gets the path where file <em>entities-*.txt</em> could be found
	 * 
	 * @param language
	 *            the language
	 * 
	 * @return the path where file <em>entities-lang.txt</em> could be found
	 */
	public String getEntityList(Language language) {
		// Unlike the index directories, the language is not lower-cased here, so the file name
		// takes the exact case of Language.toString.
		return config.getString("wiki.lexiconDir") + File.separator
				+ "entities-" + language + ".txt";
	}
	
	/**
	 * Gets the path where file <em>terms-*.txt</em> could be found
	 * 
	 * @param language
	 *            the language
	 * 
	 * @return the path where file <em>terms-lang.txt</em> could be found
	 */
	public String getTermList(Language language) {
		return config.getString("wiki.lexiconDir") + File.separator + "terms-"
				+ language + ".txt";
	}
	
	@SuppressWarnings("unchecked")
	public List<String> getItalianLemmaTable() {
		// The list is returned as the configuration library gives it, with no copy. A missing key
		// yields an empty list.
		return (List) config.getList("lemmaTable.italian");
	}
	
	@SuppressWarnings("unchecked")
	public List<String> getEnglishLemmaTable() {
		return (List) config.getList("lemmaTable.english");
	}
	
	/**
	 * Returns true if only redirection text (that is the text of the
	 * redirections) must be indexed
	 * 
	 * @return true if only redirection text must be indexed
	 */
	public boolean indexOnlyWikiPageRedirectionText() {
		return config.getBoolean("wiki.index.onlyWikiPageRedirectionText");
	}
	
	/**
	 * Returns true if only information about Wikipedia pages must be indexed
	 * 
	 * @return true if only information about Wikipedia pages must be indexed
	 */
	public boolean indexOnlyWikiPageInformation() {
		return config.getBoolean("wiki.index.onlyWikiPageInformation");
	}
	
	/**
	 * Returns max number of pages that are written on a file
	 * 
	 * @return max number of pages that are written on a file
	 */
	public int getMaxPagesPerFile() {
		return config.getInt("wiki.dump.maxPagesPerFile");
	}

	/**
	 * Gets the separator used to separate Wikipedia pages
	 * 
	 * @return the separator used to separate Wikipedia pages
	 */
	public String getPagesSeparator() {
		return config.getString("wiki.dump.pagesSeparator");
	}

	/**
	 * Returns the name of the file name used to write lexicon information about
	 * Wikipedia XML dump
	 * 
	 * @return the name of the file name used to write lexicon information about
	 *         Wikipedia XML dump
	 */
	public String getLexiconFileName() {
		return config.getString("wiki.dump.lexiconFileName");
	}
	
	/**
	 * Returns the size of the buffer used by <code>BufferedWriter</code>s
	 * 
	 * @return the size of the buffer used by <code>BufferedWriter</code>s
	 */
	public int getBufferSizeWriter() {
		return config.getInt("wiki.dump.bufferSizeWriter");
	}
	
	/**
	 * Returns the size of the buffer used by <code>BufferedReader</code>s
	 * 
	 * @return the size of the buffer used by <code>BufferedReader</code>s
	 */
	public int getBufferSizeReader() {
		return config.getInt("wiki.dump.bufferSizeReader");
	}
	

	/**
	 * Returns the name of the file used to write the hypernym category tree
	 * file
	 * 
	 * @return the name of the file used to write the hypernym category tree
	 *         file
	 */
	public String getHypernymCategoryTreeFileName() {
		// The same base key serves both trees, and only the suffix differs. "tree" gives
		// tree.hyper.txt here and tree.hypo.txt in getHyponymCategoryTreeFileName.
		return config.getString("wiki.dump.categoryTreeFileName") + ".hyper.txt";
	}
	
	/**
	 * Returns the name of the file used to write the hyponyms category tree
	 * file
	 * 
	 * @return the name of the file used to write the hyponyms category tree
	 *         file
	 */
	public String getHyponymCategoryTreeFileName() {
		return config.getString("wiki.dump.categoryTreeFileName") + ".hypo.txt";
	}
	
	/**
	 * Returns true if we use an unlimited cache for WordNet
	 * 
	 * @return true if we use an unlimited cache for WordNet
	 */
	public boolean getWordNetUnlimitedCache() {
		return config.getBoolean("wordnet.useUnlimitedCache");
	}

	/**
	 * Returns the path of the WordNet mapping to specifed version
	 * 
	 * @param version
	 *            the WordNet version of the mapping
	 * 
	 * @return the path of the WordNet mapping to specifed version
	 */
	public String getWordNetMappings(WordNetVersion version) {
		// Mappings cover WN_15 up to WN_21 but not WN_30, which is the reverse of the range
		// accepted by getWordNetData.
		switch (version) {
		case WN_15:
			return config.getString("wordnet.wordnetMap1.5");
		case WN_16:
			return config.getString("wordnet.wordnetMap1.6");
		case WN_171:
			return config.getString("wordnet.wordnetMap1.7.1");
		case WN_20:
			return config.getString("wordnet.wordnetMap2.0");
		case WN_21:
			return config.getString("wordnet.wordnetMap2.1");

		default:
			throw new RuntimeException("Invalid WordNet version: " + version);
		}
	}

	/**
	 * File containing WordNet glosses
	 * 
	 * @return file containing WordNet glosses
	 */
	public String getWordNetGlosses() {
		return config.getString("wordnet.wordnetGlosses");
	}
	
	/**
	 * @return true if we use monosemous WordNet gloss words
	 */
	public boolean useWordNetMonosemousGlossWords() {
		return config.getBoolean("wordnet.useMonosemousGlossWords");
	}
	
	/**
	 * @return true if we use semantically disambiguated WordNet gloss words
	 */
	public boolean useWordNetDisambiguatedGlossWords() {
		return config.getBoolean("wordnet.useDisambiguatedGlossWords");
	}
	
	/**
	 * Gets the path of the SemCor corpus
	 * 
	 * @return the path of the SemCor corpus
	 */
	public String getSemcorHome() {
		return config.getString("semcor.semcorHome");
	}
	
	/**
	 * Returns the number of pages for which log messages are printed during
	 * indexing
	 * 
	 * @return the number of pages for which log messages are printed during
	 *         indexing
	 */
	public int getLogNumPages() {
		return config.getInt("wiki.dump.logNumPages");
	}
	
	/**
	 * Returns the Google define URL, with the placeholder <code>QUERY</code>
	 * replaced by the specified query. See <code>jlt.properties</code> for
	 * more information about the format of the URL
	 * 
	 * @param query
	 *            the query for which we want to get the URL
	 * 
	 * @return the Google define URL for the specified query
	 */
	public String getFullGoogleDefineURL(String query) {
		// Every literal occurrence of QUERY is replaced. The query is inserted exactly as given,
		// so any URL encoding must be done by the caller. A missing key throws
		// NullPointerException.
		return config.getString("google.fullDefineUrl").replace("QUERY",
				query);
	}
	
	/**
	 * Returns the url used by Google to submit AJAX requests
	 * 
	 * @return the url used by Google to submit AJAX requests
	 */
	public String getGoogleAjaxURL() {
		return config.getString("google.ajaxUrl");
	}
	
	
	public String getYahooSearchUrl() {
		return config.getString("yahoo.searchUrl");	
	}
	
	public String getYahooSearchUrlAppendix() {
		return config.getString("yahoo.searchUrl.appendix");
	}

	/**
	 * Returns the version name of the software that questions web search engine
	 * such as Google
	 * 
	 * @return the version name of the software that questions web search engine
	 */
	public String getGoogleRequester() {
		return config.getString("google.requester");
	}
	
	/**
	 * Returns the size of the window used to select words near to a Wikipedia
	 * link
	 * 
	 * @return the size of the window used to select words near to a Wikipedia
	 *         link
	 */
	public int getWikicoWindowRadius() {
		return config.getInt("wikico.windowRadius");
	}
	
	/**
	 * Gets the path of the file containing Wikipedia links in the current
	 * Wikipedia dump
	 * 
	 * @return the path of the file containing Wikipedia links in the current
	 *         Wikipedia dump
	 */
	public String getWikicoLinksFile() {
		return config.getString("wikico.links");
	}
	
	public String getWikicoDBUser() {
		return config.getString("wikico.db.user");
	}
	
	public String getWikicoDBPassword() {
		return config.getString("wikico.db.password");
	}
	
	public String getWikicoDBName() {
		return config.getString("wikico.db.name");
	}
	
	public String getWikicoDBURL() {
		return config.getString("wikico.db.url");
	}
	
	/**
	 * Gets the directory where the indexed sentences can be found
	 * 
	 * @return the directory where the indexed sentences can be found
	 */
	public String getWikipediaSentenceIndexDirectory() {
		return config.getString("wiki.sentenceIndexDir");
	}
	
	/**
	 * Returns the directory where the Wikipedia disambiguation index can be
	 * found
	 * 
	 * @return the directory where the Wikipedia disambiguation index can be
	 *         found
	 */
	public String getWikipediaDisambiguationIndexDirectory() {
		return config.getString("wiki.index.disambiguationIndexDir");
	}
	
	/**
	 * Gets the directory where the indexed sentences can be found
	 * 
	 * @return the directory where the indexed sentences can be found
	 */
	public String getUKWacSentenceIndexDirectory() {
		return config.getString("ukwac.sentenceIndexDir");
	}

	/**
	 * Gets the directory where the indexed compounds can be found
	 * 
	 * @return the directory where the indexed compounds can be found
	 */
	public String getUKWacCompoundSentenceIndexDirectory() {
		return config.getString("ukwac.compoundSentenceIndexDir");
	}
	
	/**
	 * Returns the directory where the zipped ukWaC dump can be found
	 * 
	 * @return the directory where the zipped ukWaC dump can be found
	 */
	public String getUKWacDirectory() {
		return config.getString("jlt.ukwacDir");
	}

	public String getUkwacWordlistFilepath() {
		return config.getString("ukwac.wordlistFilepath");
	}

	public int getUKWacCompundMaxLength() {
		return config.getInt("ukwac.compoundMaxLength");
	}

	/**
	 * Accessor method for "ukwac.correlationWindow" parameter.
	 */
	public int getUKWacCorrelationWindow() {
		return config.getInt("ukwac.correlationWindow");
	}
	
	@Deprecated
	public String getUKWaccoDBUser() {
		// This delegates to the pairwise lookup with UKWACCO and returns null if that corpus is
		// not a collocs corpus.
		return this.getCollocsUser(Corpus.UKWACCO);
	}
	
	@Deprecated
	public String getUKWaccoDBPassword() {
		return this.getCollocsPassword(Corpus.UKWACCO);
	}
	
	@Deprecated
	public String getUKWaccoDBURL() {
		return this.getCollocsLocation(Corpus.UKWACCO);
	}
	
	public String getUKWaccoDBName() {
		return config.getString("ukwac.db.name");
	}
	
	public Integer getMaxTopDocs() {
		// The int is boxed, so a missing key throws NoSuchElementException instead of returning
		// null.
		return config.getInt("jlt.maxTopDocs");
	}

	public boolean useProxy() {
		return config.getBoolean("web.useProxy");
	}
	
	public String getProxyDirectory() {
		return config.getString("web.proxyList");
	}

	public String getHtmlUtf8EncodeFile() {
		return config.getString("web.htmlUtf8Encode");
	}
	
	public Integer getYahooResultsNumber() {
		return config.getInt("yahoo.resultsNumber");
	}
	
	public String getGoogleTranslateAPIUSer() {
		return config.getString("google.translate.api.user");
	}
	
	public String getGoogleTranslateAPIPassword() {
		return config.getString("google.translate.api.passwd");
	}
	
	public String getGoogleTranslateAPIApplicationName() {
		return config.getString("google.translate.api.applicationName");
	}
	
	/** 
	 * Accessor method for "stanford.parser.model" parameter.
	 */
	public String getStanfordParserModel() {
		return config.getString("stanford.parser.model");
	}
	
	/** 
	 * Accessor method for "stanford.ner.model" parameter.
	 */
	public String getStanfordNERModel() {
		return config.getString("stanford.ner.model");
	}
	
	/** 
	 * Accessor method for "stanford.pos.model" parameter.
	 */
	public String getStanfordPOSModel() {
		return config.getString("stanford.pos.model");
	}

	public List<Pair<String,String>> getClassSerializationParameterValues(Class<?> clazz) {
		// getCanonicalName returns null for anonymous and local classes, which makes the looked-up
		// key end in "null".
		return getClassSerializationParameterValues(clazz.getCanonicalName());
	}
	
	@SuppressWarnings("unchecked")
	public List<Pair<String,String>> getClassSerializationParameterValues(String classCanonicalName) {
		List<Pair<String, String>> result = new ArrayList<Pair<String,String>>();
		// The key is built from the class name, for example jlt.ser.parameters.a.b.C. Each value
		// listed under it is itself a property key.
		String keyFile = "jlt.ser.parameters."+classCanonicalName;
		for (Object o:config.getList(keyFile)) {
			String field = o.toString();
			// The stored value is the list's toString form, for example "[x, y]". A field with no
			// property gives "[]".
			String values = config.getList(field).toString();
			result.add(new Pair<String, String>(field, values));
		}
		return result;
	}
	
	public String getSerializationDir() {
		return config.getString("jlt.ser.dir");
	}
	
	public boolean isSerializationConfigured() {
		// Only absence counts as unconfigured. A key present with an empty value still returns
		// true.
		return getSerializationDir() != null;
	}
	
	@SuppressWarnings("unchecked")
	public List<String> getWordNetPlusPlusSourceFiles() {
		List<String> list = new ArrayList<String>();
		// Each item is converted with toString into a new list, so callers may modify the result.
		// A missing key yields an empty list.
		for (Object o : config.getList("wnpp.sourceFiles"))
			list.add(o.toString());
		return list;
	}
	
	
	
	public Corpus getCollocsDB() {
		// The configured value must match a Corpus constant name exactly. An unknown name throws
		// IllegalArgumentException.
		return Corpus.valueOf(config.getString("jlt.db.collocsDB"));
	}
	
	@SuppressWarnings("unchecked")
	public String getCollocsLocation(Corpus corpus) {
		// The list is read as alternating name and location items, for example "A, locA, B, locB".
		// The first pair whose name equals corpus.toString() wins.
		Iterator<Object> iterator = config.getList("jlt.db.locations").iterator();
		while (iterator.hasNext()) {
			String type = iterator.next().toString();
			// An odd-length list is reported only when the search reaches the unpaired last name.
			// A match earlier in the list still succeeds.
			if (!iterator.hasNext()) {
				throw new RuntimeException(
						"Missing location for CollocsDB type " + type);
			}
			String location = iterator.next().toString();
			if (corpus.toString().equals(type)) {
				return location;
			}
		}
		// This is also reached when the list is empty or the key is missing, since getList then
		// returns an empty list.
		throw new RuntimeException("UNKNOWN COLLOCS DB: " + corpus);
	}
	
	@SuppressWarnings("unchecked")
	public String getCollocsUser(Corpus corpus) {
		Iterator<Object> iterator = config.getList("jlt.db.users").iterator();
		
		// Corpora for which isCollocs() is false return null without reading the pairs. The list
		// is still fetched first.
		if (corpus.isCollocs()) {
			while (iterator.hasNext()) {
				String type = iterator.next().toString();
				if (!iterator.hasNext()) {
					throw new RuntimeException(
							"Missing user for CollocsDB type " + type);
				}
				String location = iterator.next().toString();
				if (corpus.toString().equals(type)) {
					return location;
				}
			}
			throw new RuntimeException("UNKNOWN COLLOCS DB: " + corpus);
		} else
			return null;
	}
	
	@SuppressWarnings("unchecked")
	public String getCollocsPassword(Corpus corpus) {
		Iterator<Object> iterator = config.getList("jlt.db.passwords").iterator();
		// This follows the same alternating name and value layout and the same null rule as
		// getCollocsUser.
		if (corpus.isCollocs()) {
			while (iterator.hasNext()) {
				String type = iterator.next().toString();
				if (!iterator.hasNext()) {
					throw new RuntimeException(
							"Missing password for CollocsDB type " + type);
				}
				String location = iterator.next().toString();
				if (corpus.toString().equals(type)) {
					return location;
				}
			}
			throw new RuntimeException("UNKNOWN COLLOCS DB: " + corpus);
		} else
			return null;
	}
	
	public String getEuroParlAlignmentFile(Language first, Language second) {
		String baseName = config.getString("europarl.baseName");
		// This uses name() without lower-casing, and argument order matters. EN then IT gives
		// base-EN-IT.txt, which is a different file from base-IT-EN.txt.
		return baseName + "-" + first.name() + "-" + second.name() + ".txt";
	}
	
	public String getSemEvalTestIndexDirectory() {
		return config.getString("semeval.index.testDir");
	}
	
	public String getSemEvalTrainingIndexDirectory() {
		return config.getString("semeval.index.trainingDir");
	}
	
	public String getSemEvalDataDirectory(Corpus corpus) {
		// Only the two SemEval 2010 corpora have data directories. Every other corpus throws.
		switch (corpus) {
		case SEMEVAL10_TEST:
			return getSemEvalTestDataDirectory();
		case SEMEVAL10_TRAIN:
			return getSemEvalTrainingDataDirectory();
		default:
			throw new RuntimeException("UNKNOWN COLLOCS DB: " + corpus);
		}

	}
	
	public String getSemEvalTestDataDirectory() {
		return config.getString("semeval.data.testDir");
	}
	
	public String getSemEvalTrainingDataDirectory() {
		return config.getString("semeval.data.trainingDir");
	}
	
	public String getSemEvalDataset() {
		return config.getString("semeval.dataset");
	}
	
	public String getSemEval07TestDataDirectory() {
		return config.getString("semeval07.data.testDir");
	}
	
	public String getSemEval07TrainingDataDirectory() {
		return config.getString("semeval07.data.trainingDir");
	}
	
	public String getSemEval07Dataset() {
		return config.getString("semeval07.dataset");
	}
	
	public String getSemeval07ParsedFilePath() {
		return config.getString("semeval07.parsedSentences");
	}

	public String getSemeval07Keys() {
		return config.getString("semeval07.keys");
	}

	public String getSemeval07SyntacticRelations() {
		return config.getString("semeval07.syntacticRelations");
	}
	
	public String getSemeval07WsiTestData() {
		return config.getString("semeval07.wsi.data.test");
	}
	
	public String getSemeval07WsiTestWords() {
		return config.getString("semeval07.wsi.data.words");
	}

	public List<String> getSemeval07WsiPoses() {
		return (List) config.getList("semeval07.wsi.poses");
	}
	
	public String getSemeval07WSISimilarityDir() {
		return config.getString("semeval07.wsi.similarity_dir");
	}
	
	public String getURPGoogleSearchURL(Language language) {
		// Unlike the cached getters above, this parses the property again on every call.
		List<String> mapping = new ArrayList<String>();
		for (Object o : config.getList("google.urp.searchURL"))
			mapping.add(o.toString());
		Multimap<Language, String> google_search_localized;
		google_search_localized = Strings
				.parseLanguageParameterValues(Strings.join(mapping, ","));
		// A null parse result is not checked here, so an unparsable language name throws
		// NullPointerException at keySet(). A missing language, or one with no values, returns
		// null. Otherwise the first configured value is returned.
		if (google_search_localized.keySet().contains(language)) {
			Collection<String> gsl = google_search_localized.get(language);
			if (!gsl.isEmpty()) 
				return gsl.iterator().next();
		}
		
		return null;
	}
	
	public String getURPGoogleSearchURL() {
		// This defaults to Language.EN rather than the index factory language.
		return getURPGoogleSearchURL(Language.EN);
	}	

	public String getFullGoogleAjaxURL(Language language) {
		List<String> mapping = new ArrayList<String>();
		
		for (Object o : config.getList("google.fullAjaxUrl"))
			mapping.add(o.toString());
		
		Multimap<Language, String> google_search_localized;
		
		google_search_localized = Strings
				.parseLanguageParameterValues(Strings.join(mapping, ","));
		
		// This follows the same parse-per-call and first-value rules as getURPGoogleSearchURL.
		if (google_search_localized.keySet().contains(language)) {
			Collection<String> gsl = google_search_localized.get(language);
			if (!gsl.isEmpty()) 
				return gsl.iterator().next();
		}
		
		return null;
	}
	
	public String getFullGoogleAjaxURL() {
		return getFullGoogleAjaxURL(Language.EN);
	}
	
	public GoogleSearchMethod getGoogleSearchMethod() {
		// The configured value must match a GoogleSearchMethod constant name exactly. An unknown
		// name throws IllegalArgumentException.
		return GoogleSearchMethod.valueOf(config.getString("google.searchMethod"));
	}
	
	public String getWebSnippetCache() {
		return config.getString("websnippetcache.folder");
	}
	
	public String getWebCounterCache() {
		return config.getString("webcountercache.folder");
	}
	
	public boolean getWebQueryEnabled() {
		return config.getBoolean("websnippetcache.postNewQueries");
	}
	
	public boolean getWebCounterEnabled() {
		return config.getBoolean("webcountercache.postNewQueries");
	}
	
	public String getMultilanguagePOSMappingFolder() {
		return config.getString("multilanguagePOSMapping.folder");
	}
	
	public String getWiktionaryDump() {
		return config.getString("wiktionary.dump");
	}

	public String getWiktionaryIndex() {
		return config.getString("wiktionary.index");
	}

	public String getGigawordTaggedDirectory() {
		return config.getString("jlt.gigawordTaggedDir");
	}

	public String getGigawordSentenceCompoundIndexDirectory() {
		return config.getString("jlt.gigawordCompoundIndexDir");
	}
	
	public String getGigawordDumpWordlistFilepath() {
		return config.getString("jlt.gigawordDumpWordListFilePath");
	}
	
	public List<String> getGigawordSubdirectories() {
		List<String> list = new ArrayList<String>();
		for (Object o : config.getList("jlt.gigawordSubdirectories"))
			list.add(o.toString());
		return list;
	}
	public String getGigawordIndexWordlistFilepath() {
		return config.getString("jlt.gigawordIndexWordListFilePath");
	}
	public String getGigawordParsedDir() {
		return config.getString("jlt.gigawordParsedDir");
	}
	
	public String getUkwaccoDefaultLexicon() {
		return config.getString("ukwac.factory.defaultLexicon");
	}
	
	public String getUkwaccoCustomLexiconLocation() {
		return config.getString("ukwac.factory.customLexicon");
	}

	public String getBncDirectory() {
		return config.getString("jlt.bncDir");
	}

	public String getBncLexiconFile() {
		return config.getString("jlt.bncLexiconFile");
	}
	
	public String getBncMatrixOfContextsPath() {
		return config.getString("jlt.bncContextMatrix");
	}
	
	public String getBncVectorMethod() {
		return config.getString("jlt.bncVectorMethod");
	}

	public String getBncDataInputDir() {
		return config.getString("jlt.bncDataInputDir");
	}

	public String getBncCooccurrenceFile() {
		return config.getString("jlt.bncCooccurrencesFile");
	}

	public boolean getBncOnlyContentWords() {
		return config.getBoolean("jlt.bncGetOnlyContentWords");
	}

	public String getBncDocuments() {
		return config.getString("jlt.bncDocuments");
	}

	public int getBncTopKWords() {
		return config.getInt("jlt.bncTopKWords");
	}

	public int getBncCooccurrenceWindow() {
		return config.getInt("jlt.bncCooccurrenceWindow");
	}

	public String getBncMatrixOfCooccurrencesPath() {
		return config.getString("jlt.bncCooccurrenceMatrix");
	}
	
	public String getMiniparDir() {
		return config.getString("minipar.miniparHomeDir");
	}

	public String getAolQueryDirectory() {
		return config.getString("aol.datasetDir");
	}

	public String getAolDBName() {
		return config.getString("aol.db.name");
	}

	public String getBncStopwordsFile() {
		return config.getString("jlt.bnc.stopwords.filename");
	}
	
	public String getGigawordDirectory() {
		return config.getString("jlt.gigawordOriginalDir");
	}
	public String getGigaword5Directory() {
		return config.getString("jlt.gigawordOriginal5Dir");
	}

	public String getBncStanfordParsedFile() {
		return config.getString("jlt.bnc.parsed.stanfordfile");
	}

	public String getJWeb1TDir() {
		return config.getString("jweb1t.indexdir");
	}

}
