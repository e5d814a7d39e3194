/*
 * Translates tagged English sentences through the Google translate client and counts the
 * translated tag texts per sense title in the inherited translation memory. The batch translate
 * joins all sentences into one request, splits the reply on the same separator and passes the
 * pieces to store, which pairs them with the sentences by position. When the batch hits the length
 * limit or comes back null, translateIndividually sends one request per sentence. Every request
 * goes through the three-argument translate, which may pick a proxy, runs the client call on its
 * own thread with a 10-second wait, and retries failures up to maxAttempts.
 */
package unnamed;

import com.google.api.translate.Translate;

import it.uniroma1.lcl.jlt.Configuration;
import it.uniroma1.lcl.jlt.mt.Sentence;
import it.uniroma1.lcl.jlt.mt.Translation;
import it.uniroma1.lcl.jlt.mt.google.GoogleTranslator;
import it.uniroma1.lcl.jlt.util.Language;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Google-based translator that sends the input sentences as a single batch
 * request, falling back to one request per sentence when the batch fails.
 */
public class GoogleSentenceTranslator extends TranslatorBase
{
	private static final Log log = LogFactory.getLog(GoogleSentenceTranslator.class);
	/**
	 * Caps retries; every failed attempt increases the attempt counter.
	 */
	private static int maxAttempts = 5;
	
	/**
	 * Sets the referrer from configuration once, at construction. Any attempt that picks a proxy
	 * later replaces it with that proxy's host.
	 */
	public GoogleSentenceTranslator ()
	{
		Translate.setHttpReferrer(
			Configuration.getInstance().getGoogleRequester());
	}
	
	/**
	 * Translate the input sentences in English to the target language
	 * 
	 * @param sentences The sentences to translate
	 * @param targetLanguage The language to translate to
	 * @return The sentence-level translations
	 * @throws TranslationException
	 */
	public List<Translation> translate (
		Collection<Sentence> sentences, Language targetLanguage) 
	throws TranslationException
	{
		try
		{
			Language lang = targetLanguage;
			StringBuffer buffer = new StringBuffer();
			List<Translation> result = new ArrayList<Translation>();
			int index = 0;
			
			for (Sentence sentence : sentences)
			{
				String tmp = sentence.toTaggedString();
				// Strips the sentence tags and turns each <t ...>...</t> into <b ...>...</b>.
				// TaggedTranslation later reads the tags back out of the translated text.
				buffer.append(tmp.replaceAll("</?s>", "")
					.replaceAll("<t ", "<b ").replaceAll("</t>", "</b>"));
				// Separators go only between sentences. Three sentences give A<br>B<br>C, so the
				// split below yields one piece per sentence when the reply keeps every <br>.
				if (index < sentences.size() -1)
					buffer.append("<br>");
				index++;
			}
			
			String batch;
			// The two-argument translate in the base class fixes English as the source. A null
			// means every attempt failed, and it is turned into the empty-translation fallback.
			if ((batch = translate(buffer.toString(), lang)) == null)
				throw new GoogleTranslator.EmptyTranslationException();
			
			for (String s : batch.split("<br>"))
			{
				String trim;
				if ((trim = s.trim()) != null)
					result.add(new TaggedTranslation(trim));
			}
			// store pairs pieces with sentences by position, so the batch depends on the reply
			// keeping the sentences in their original order.
			store(sentences, result);
			
			return result;
		}
		catch (GoogleTranslator.MaxLengthException e)
		{
			log.warn("MAX LENGTH ERROR: falling back to non-batch translation ...");
			// A max-length error from any attempt lands here, and each sentence is then sent as a
			// separate, shorter request.
			return translateIndividually(sentences, targetLanguage);
		}
		catch (GoogleTranslator.EmptyTranslationException e)
		{
			log.warn("EMPTY TRANSLATION: falling back to non-batch translation ...");
			return translateIndividually(sentences, targetLanguage);
		}
	}
	
	/**
	 * Sends each sentence alone with the same tag rewriting as the batch path. Sentences whose
	 * translation stays null after all attempts are left out of both lists.
	 */
	private List<Translation> translateIndividually(Collection<Sentence> sentences,
			Language targetLanguage) throws TranslationException {
		List<Translation> result = new ArrayList<Translation>();
		List<Sentence> translated = new ArrayList<Sentence>();
		for (Sentence sentence : sentences)
		{
			String tmp = sentence.toTaggedString();
			String t = tmp.replaceAll("</?s>", "")
				.replaceAll("<t ", "<b ").replaceAll("</t>", "</b>");
			String trans;
			if ((trans = translate(t, targetLanguage)) != null)
			{
				result.add(new TaggedTranslation(trans));
				// The sentence is recorded only together with its translation, so translated and
				// result stay aligned position by position for store.
				translated.add(sentence);
			}
		}
		store(translated, result);
		return result;
	}
	
	@Override
	public String translate (String string, Language source, Language target)
	{		
		String result = null;
		int k = 0;
		
		// valueOf matches the Language's toString against constant names such as EN or IT. It
		// throws IllegalArgumentException when no constant matches.
		TranslationLanguage sourceLanguage = TranslationLanguage.valueOf(source.toString());
		TranslationLanguage targetLanguage = TranslationLanguage.valueOf(target.toString());

		do
		{
			ProxyServer proxy = null;
			// With no proxy left, the request goes out as the proxy settings stand.
			if (Configuration.getInstance().useProxy() && (proxy = ProxyPool.getInstance().nextProxy()) != null)
			{
				// These are system properties shared by the whole JVM, and they are not reset
				// after the attempt.
				System.setProperty("http.proxyHost", proxy.host);
				System.setProperty("http.proxyPort", proxy.port + "");
				Translate.setHttpReferrer(proxy.host);
			}
			
			try
			{
				// use a future to force translator timeout
				final String text = string;
				FutureTask<String> future = new FutureTask<String>(new Callable<String>()
				{
					@Override
					public final String call() throws Exception 
					{
						return Translate.execute(text, sourceLanguage.getGoogleLanguage(), 
							targetLanguage.getGoogleLanguage());
					}
				});
				// The call runs on a new thread so that get can give up after 10 seconds. A
				// TimeoutException then falls into the catch below like any other failure.
				new Thread(future).start();
				result = future.get(10, TimeUnit.SECONDS);
			}
			catch (Exception e) 
			{
				String code;
				// A max-length error is rethrown at once, without using up an attempt, so the
				// batch translate can fall back to per-sentence requests.
				if ((code = e.getMessage()) != null && code.contains
					("[400] the string to be translated exceeds the maximum length allowed"))
					throw new GoogleTranslator.MaxLengthException();
				else
				{
					log.warn("Could not translate \"" + string + "\" exception: " + e);
					if (proxy != null)
					{
						log.warn("EXCEPTION:" + e);
						log.warn("BAD PROXY? = " + proxy.toString() + 
							", current size: " + ProxyPool.getInstance().size());
						log.warn("ATTEMPT: " + k);
						// A failing proxy is removed from the pool.
						ProxyPool.getInstance().remove(proxy);
					}
					// Each failure other than max-length increments k. With maxAttempts at 5, the
					// loop stops after the fifth such failure and returns null.
					k++;
				}
			}
		}
		while (result == null && k < maxAttempts);
		
		return result;
	}

	@Override
	public void store (Collection<Sentence> sentences, List<Translation> translations)
	{
		// Translations must be in the same order as the sentences and no more numerous, since one
		// sentence is taken per translation.
		Iterator<Sentence> sentenceIt = sentences.iterator();
		for (Translation translation : translations)
		{
			List<Sentence.SenseAnnotation> senseAnnotations = 
				sentenceIt.next().getSenseAnnotations();
			int k = 0;
			for (Sentence.SenseAnnotation senseAnnotation : senseAnnotations) 
			{
				String translationPhrase;
				// Tag k of the translation is credited to the title of sense annotation k. When
				// the translation has fewer tags than annotations, getTranslationPhrase returns
				// null and that annotation is skipped.
				if ((translationPhrase = translation.getTranslationPhrase(k)) != null)
				{
					// Lowercasing merges case variants, so Bank and bank add to the same count for
					// the title.
					String lower = translationPhrase.toLowerCase();
					translationMemory.count(senseAnnotation.title, lower);
				}
				k++;
			}	
		}
	}
}
