package unnamed;

import it.uniroma1.lcl.jlt.mt.Sentence;
import it.uniroma1.lcl.jlt.mt.Translation;
import it.uniroma1.lcl.jlt.util.Language;
import it.uniroma1.lcl.jlt.util.MapCounter;
import it.uniroma1.lcl.jlt.util.ScoredItem;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * API to retrieve translations from remote services (e.g., Google)
 */
public abstract class TranslatorBase 
{
	/**
	 * Counts, for each source string, how often each target translation was seen; the scores come
	 * from these counts.
	 */
	protected final MapCounter<String, String> translationMemory = 
		new MapCounter<String, String>();
	
	/**
	 * Use the given sentence-levl translations to update the local translation
	 * memory (which can be retrieved using {@link #getScoredTranslations(String)}).
	 * 
	 * @param sentences The sentences to use as source
	 * @param translations The translations of the input sentences
	 */
	public abstract void store (Collection<Sentence> sentences, List<Translation> translations);
	
	/**
	 * Translate the input sentences in the {@link Language#EN} language
	 * to the target language
	 * 
	 * @param sentences The sentences to translate
	 * @param targetLanguage The target language
	 * @return The sentence-level translations
	 * @throws TranslationException
	 */
	public abstract List<Translation> translate(Collection<Sentence> sentences, Language targetLanguage) 
		throws TranslationException;
	
	/**
	 * @return the list of strings for which translations 
	 * have at least one translation in this translator
	 */
	public Set<String> getTitles ()
	{
		// The returned set is a view or copy owned by the memory; callers should not change it.
		return translationMemory.keySet();
	}
	
	/**
	 * Get the scored translations for the given string from this translator's memory
	 * 
	 * @param string The string to look up
	 * @return The scored translations of <code>string</code>
	 */
	public List<ScoredItem<String>> getScoredTranslations (String string)
	{
		// Translations with higher counts come first.
		return translationMemory.getValuesSortedByCount(string);
	}
	
	/**
	 * Translate the input text in the {@link Language#EN} language
	 * to the target language
	 * 
	 * @param text The strings to translate
	 * @param targetLanguage The target language
	 * @return The translated string
	 */
	public String translate (String text, Language targetLanguage)
	{
		// English is the implied source language.
		return translate(text, Language.EN, targetLanguage);
	}
	
	/**
	 * Translate the input text into the given target language
	 * 
	 * @param text The text to translate
	 * @param sourceLanguage The language of the input
	 * @param targetLanguage The language to translate to
	 * @return The translated string
	 */
	public abstract String translate (String text, Language sourceLanguage, Language targetLanguage);
	
	/**
	 * Delete all the entries in the local translation memory (populated
	 * using {@link #store(Collection, List)})
	 */
	public void resetTranslationMemory ()
	{
		// Clears all counts gathered so far.
		translationMemory.resetCounts();
	}
}
