/*
 * Translates English sentences that carry nested sense annotations into a target language through
 * the Google Translate GData service. It rebuilds each translation as text with <b sense=...> tags
 * around the words aligned to each annotated span. Sentences go one per query by default. On
 * request they are joined into batches of about 1024 characters, and the single result of each
 * batch is split back per sentence using character offsets and alignment cursors shared between
 * calls. Each produced translation is passed with its sentence to store, which counts the phrase
 * of each annotation in the inherited translation memory; a separate plain-text translate returns
 * only the translated string.
 */
package it.uniroma1.lcl.jlt.mt.google;

import com.google.common.collect.Multimap;
import com.google.common.collect.SortedSetMultimap;
import com.google.common.collect.TreeMultimap;
import com.google.gdata.util.AuthenticationException;
import com.google.gdata.util.ServiceException;
import com.google.translate.gdata.data.TranslateEntry;
import com.google.translate.gdata.data.TranslateFeed;
import com.google.translate.gdata.data.TranslateQuery;
import com.google.translate.gdata.data.TranslateService;
import com.google.translate.gdata.data.TranslationAlignment;

import it.uniroma1.lcl.jlt.mt.Sentence;
import it.uniroma1.lcl.jlt.mt.Translation;
import it.uniroma1.lcl.jlt.util.IntegerCounter;
import it.uniroma1.lcl.jlt.util.Language;
import it.uniroma1.lcl.jlt.util.Sets;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import unnamed.TaggedTranslation;
import unnamed.TranslationException;
import unnamed.TranslatorBase;

public class GoogleAPITranslator extends TranslatorBase {

	final private static Log log = LogFactory
			.getLog(GoogleAPITranslator.class);

	/**
	 * One service instance, logged in once by the constructor, serves every query this object
	 * sends.
	 */
	private final TranslateService translateService;

	/**
	 * Builds the service under the given name and logs in at once; a failed login surfaces as an
	 * unchecked RuntimeException carrying the cause's text.
	 */
	GoogleAPITranslator(String USERNAME, String PASSWORD, String SERVICE) {
		translateService = new TranslateService(SERVICE);
		try {
			translateService.setUserCredentials(USERNAME, PASSWORD);
		} catch (AuthenticationException e) {
			RuntimeException ee = new RuntimeException("Cannot init: " + e);
			throw ee;
		}
	}

	/**
	 * Defaults to one query per sentence; batching must be asked for through the three-argument
	 * overload.
	 */
	@Override
	public List<Translation> translate(Collection<Sentence> sentences,
			Language language) throws TranslationException {
		return this.translate(sentences, language, false);
	}

	public List<Translation> translate(Collection<Sentence> sentences,
			Language language, boolean useBatch) throws TranslationException {

		// Batching addresses sentences by position, so any collection that is not a List is
		// translated one sentence at a time.
		if (!(sentences instanceof List)) {
			log
					.warn("ERROR: needs sentences as a list, falling back to non-batch translation ...");
			return translateSingle(sentences, language);
		}

		if (!useBatch)
			return translateSingle(sentences, language);

		// bi only numbers batches in the log; done counts the sentences whose batches returned,
		// which is where the fallback restarts.
		int bi = 0;
		int done = 0;
		List<Sentence> sentencesL = (List<Sentence>) sentences;
		List<Translation> translations = new ArrayList<Translation>();

		try {
			int len = 0;
			List<Sentence> batch = new ArrayList<Sentence>();
			for (int i = 0; i < sentences.size(); i++) {
				Sentence sentence = sentencesL.get(i);

				// The last sentence always joins the current batch, and that batch is sent
				// whatever its length.
				if (i == sentences.size() - 1) {
					batch.add(sentence);
					log.debug("FIRING FINAL BATCH " + bi + " OF SIZE "
							+ batch.size());
					translations.addAll(translateBatch(batch, language));
				} else {
					len += sentence.toString().length();
					// The check includes the current sentence, but that sentence goes into the
					// next batch: lengths 600, 500, 100 fire [600] when len reaches 1100, len
					// restarts at 500, and the final batch is [500, 100]. Joining spaces are not
					// counted.
					if (len > 1024) {

						log.debug("FIRING BATCH " + bi + " OF SIZE "
								+ batch.size());

						translations.addAll(translateBatch(batch, language));
						done += batch.size();
						bi++;
						batch.clear();
						len = sentence.toString().length();
					}
					batch.add(sentence);
				}
			}
		} catch (Exception e) {
			// Results already gathered are kept and only sentences after the last completed batch
			// are retried singly, so the output order still follows the input.
			log.warn("EXCEPTION: " + e);
			log.warn("ERROR: falling back to non-batch translation ...");
			translations.addAll(translateSingle(
					sentencesL.subList(done, sentencesL.size()), language));
			return translations;
		}

		return translations;
	}

	/**
	 * Sends the whole batch as one query and splits the aligned result into one TaggedTranslation
	 * per sentence.
	 */
	public List<Translation> translateBatch(List<Sentence> sentences,
			Language language) throws TranslationException, IOException,
			ServiceException {

		List<Translation> translations = new ArrayList<Translation>();

		Map<Integer, Integer> i2start = new HashMap<Integer, Integer>();
		Map<Integer, Integer> i2tokenStart = new HashMap<Integer, Integer>();
		StringBuffer sb = new StringBuffer();
		List<String> tokens = new ArrayList<String>();

		for (int i = 0; i < sentences.size(); i++) {
			String sentenceS = sentences.get(i).toString();
			// The offset is taken before appending, so sentence i begins at i2start.get(i) in the
			// joined text, with one space between sentences; buildTaggedOutput subtracts it from
			// alignment positions.
			i2start.put(i, sb.length());
			i2tokenStart.put(i, tokens.size());
			sb.append(sentenceS).append(" ");
			for (String token : sentenceS.split("\\s+"))
				tokens.add(token);
		}
		if (sb.length() > 0)
			sb.deleteCharAt(sb.length() - 1); // delete last added space

		// The source is fixed to English, and alignment is requested so each translated word
		// carries the character position of its source.
		TranslateQuery query = new TranslateQuery(sb.toString(), Language.EN
				.toString().toLowerCase(), language.toString().toLowerCase());
		query.setAlignmentRequest();
		TranslateFeed resultFeed = translateService.query(query,
				TranslateFeed.class);

		// With no entry the list stays empty, and store then records nothing.
		int entriesNumber = resultFeed.getEntries().size();
		if (entriesNumber > 0) {
			TranslateEntry entry = (TranslateEntry) resultFeed.getEntries().get(
					0);
			StringBuffer alignStrBuf = new StringBuffer();

			log.info("Text: " + sb.toString());
			log.info("Translated Text: " + entry.getText());
			TranslationAlignment currentAlignment;
			alignStrBuf.append("Alignments: ");
			for (Iterator it = entry.getTranslationAlignments().iterator(); it
					.hasNext();) {
				currentAlignment = (TranslationAlignment) it.next();
				alignStrBuf.append(currentAlignment.getWord() + " ("
						+ currentAlignment.getPosition() + ")  ");
			}
			log.info(alignStrBuf);
			log.info("=====");

			// shared across the sentences of the batch, so each sentence
			// continues where the previous one stopped
			ArrayList<String> tok2 = new ArrayList<String>();
			ArrayList<TranslationAlignment> a2 = new ArrayList<TranslationAlignment>();
			for (int i = 0; i < sentences.size(); i++) {
				Sentence sentence = sentences.get(i);
				int index = i2start.get(i);
				int tokenStart = i2tokenStart.get(i);
				// tok2 and a2 grow with every call, so these calls must run in sentence order for
				// each sentence to pick up where the previous one stopped.
				String html = buildTaggedOutput(sentence, index, entry,
						language, tok2, a2);
				translations.add(new TaggedTranslation(html));
			}
		}

		store(sentences, translations);
		return translations;
	}

	public List<Translation> translateSingle(Collection<Sentence> sentences,
			Language language) throws TranslationException {

		List<Translation> translations = new ArrayList<Translation>();

		List<Sentence> translated = new ArrayList<Sentence>();
		// A sentence that fails is skipped, so the result can be shorter than the input and store
		// is given only the sentences that were translated.
		for (Sentence sentence : sentences) {
			try {
				Translation translation = translateSingle(sentence, language);
				if (translation != null) {
					translations.add(translation);
					translated.add(sentence);
				}
			} catch (IOException e) {
				log.warn("Cannot translate: \"" + sentence + "\" " + e);
			} catch (ServiceException e) {
				log.warn("Cannot translate: \"" + sentence + "\" " + e);
			}
		}

		store(translated, translations);
		return translations;
	}

	/**
	 * Returns null when the service gives no entry; offset 0 and fresh empty lists make
	 * buildTaggedOutput treat the whole result as this one sentence.
	 */
	public Translation translateSingle(Sentence sentence, Language language)
			throws IOException, ServiceException {

		TranslateQuery query = new TranslateQuery(sentence.toString(),
				Language.EN.toString().toLowerCase(), language.toString()
						.toLowerCase());
		query.setAlignmentRequest();
		TranslateFeed resultFeed = translateService.query(query,
				TranslateFeed.class);

		int entriesNumber = resultFeed.getEntries().size();
		if (entriesNumber > 0) {
			TranslateEntry entry = (TranslateEntry) resultFeed.getEntries()
					.get(0);
			StringBuffer alignStrBuf = new StringBuffer();

			log.info("Text: " + sentence.toString());
			log.info("Tagged: " + sentence.toTaggedString());
			log.info("Translated Text: " + entry.getText());
			TranslationAlignment currentAlignment;
			alignStrBuf.append("Alignments: ");
			for (Iterator it = entry.getTranslationAlignments().iterator(); it
					.hasNext();) {
				currentAlignment = (TranslationAlignment) it.next();
				alignStrBuf.append(currentAlignment.getWord() + " ("
						+ currentAlignment.getPosition() + ")  ");
			}
			log.info(alignStrBuf);
			String taggedString = buildTaggedOutput(sentence, 0, entry,
					language, new ArrayList<String>(),
					new ArrayList<TranslationAlignment>());
			log.info("=====");
			return new TaggedTranslation(taggedString);
		}
		return null;
	}

	/**
	 * index is this sentence's character offset in the queried text; allTokens and allAligns hold
	 * the words and alignments taken by earlier sentences, and this call appends its own. The
	 * sentence text needs at least one character, since last() throws on an empty key set.
	 */
	private String buildTaggedOutput(Sentence sentence, int index,
			TranslateEntry entry, final Language language,
			List<String> allTokens, List<TranslationAlignment> allAligns) {

		// result is a taggedSentence, though not so nicely written
		final List<String> tags = new ArrayList<String>();

		// basic assumption: words are not relocated in text by translation
		List<TranslationAlignment> translationAlignments = entry
				.getTranslationAlignments();

		SortedSetMultimap<String, Integer> senseTag2tokens = TreeMultimap.create();

		Map<Integer, Integer> allC2t = charIndex2tokenIndex(sentence
				.toString());
		TreeSet<Integer> tokensL = new TreeSet<Integer>(allC2t.keySet());
		// The start of the last token bounds the positions that can still belong to this sentence.
		int lastC2t = tokensL.last();

		String current = "";
		// Consecutive alignments with the same word collapse into one entry, so several source
		// positions can feed one translated word.
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < translationAlignments.size(); i++) {
			String word = translationAlignments.get(i).getWord();
			if (!word.equals(current)) {
				words.add(word);
				current = word;
			}
		}

		// walk the alignments word by word, attaching the sense tags whose
		// token range covers the aligned source position; stops once the
		// alignments run past the end of this sentence
		int a = allAligns.size();
		// a always equals allAligns.size() and i - allTokens.size() equals tags.size(), so that
		// difference is the index the current word will take in this sentence's output.
		int i = allTokens.size();
		// For "An apple is" with sense X on tokens 0 to 1 and alignments (Une,0), (pomme,3),
		// (est,9): Une and pomme hit tokens 0 and 1, recording X at word indices 0 and 1, est hits
		// token 2, and the output is <b sense="X">Une pomme</b> est.
		aaa: while (i < words.size()) {
			String word = words.get(i);
			bbb: while (true) {
				if (a >= translationAlignments.size()
						|| !translationAlignments.get(a).getWord().equals(word)) {
					tags.add(word);
					i++;
					continue aaa;
				}
				TranslationAlignment at = translationAlignments.get(a);

				int t = at.getPosition() - index;

				// A position past the start of the last token belongs to a later sentence; leaving
				// both loops without emitting the word lets the next call resume at this word and
				// alignment.
				if (t > lastC2t)
					break bbb;

				// A position that is not a token start matches no annotation but is still
				// consumed.
				if (allC2t.containsKey(t)) {
					int tokenIndex = allC2t.get(t);
					for (Sentence.SenseAnnotation sense : sentence.getSenseAnnotations()) {
						int start = sense.start;
						int end = sense.end;
						if (tokenIndex >= start && tokenIndex <= end) {
							// Annotation token ranges are inclusive at both ends.
							senseTag2tokens.put(sense.title, i - allTokens.size());
						}
					}
					allAligns.add(at);
				} else {
					allAligns.add(at);
				}
				a++;
			}
			break;
		}

		allTokens.addAll(tags);

		Multimap<Integer, String> start2senseTag = TreeMultimap.create();
		IntegerCounter<Integer> end2senseTagN = new IntegerCounter<Integer>();

		log.info("senseTag2tokens=" + senseTag2tokens.toString());

		// Only the first and last word index of a tag count, so a tag spans every word between
		// them; tags opening at one index are ordered by name, and closings are only counted.
		for (String senseTag : senseTag2tokens.keySet()) {
			SortedSet<Integer> tokenIndices = senseTag2tokens.get(senseTag);
			start2senseTag.put(tokenIndices.first(), senseTag);
			end2senseTagN.count(tokenIndices.last());
		}

		log.info("start2senseTag=" + start2senseTag.toString());
		log.info(end2senseTagN.toString());

		// languages written without spaces between words
		final boolean useSpaces;
		switch (language) {
		case ZH:
		case JA:
			useSpaces = false;
			break;
		default:
			useSpaces = true;
		}

		StringBuffer tb = new StringBuffer();
		for (int i2 = 0; i2 < tags.size(); i2++) {
			if (start2senseTag.containsKey(i2)) {
				for (String senseTag : start2senseTag.get(i2))
					tb.append("<b sense=\"").append(senseTag).append("\">");
			}
			tb.append(tags.get(i2));

			// One </b> is written for each tag whose last word is at this index.
			for (int n = 0; n < end2senseTagN.get(i2); n++)
				tb.append("</b>");

			if (useSpaces)
				tb.append(" ");

		}
		if (tb.length() > 0 && useSpaces)
			tb.deleteCharAt(tb.length() - 1);

		log.info("HTML: " + tb);

		return tb.toString();
	}

	/**
	 * Maps the character index where each token starts to the token's number; only ' ' separates
	 * tokens, each space ends one, as Sentence splits its words and numbers its sense annotations.
	 * For example, "An apple  is" gives {0=0, 3=1, 10=3}.
	 */
	public Map<Integer, Integer> charIndex2tokenIndex(String text) {
		Map<Integer, Integer> t2c = new TreeMap<Integer, Integer>();
		int t = 0;
		boolean s = false;
		for (int i = 0; i < text.toCharArray().length; i++) {
			// Index 0 always maps to token 0, even when it is a space: " a" gives {0=0, 1=1}.
			if (i == 0)
				t2c.put(i, t);
			if (text.toCharArray()[i] == ' ') {
				s = true;
				t++;
			} else if (s == true) {
				t2c.put(i, t);
				s = false;
			}
		}
		return t2c;
	}

	/**
	 * Translates between any two languages without alignment; returns null after an IO or service
	 * error or when no entry comes back.
	 */
	@Override
	public String translate(String text, Language sourceLanguage, Language targetLanguage) {
        try {
            TranslateQuery query = new TranslateQuery(text, sourceLanguage.toString().toLowerCase(), targetLanguage.toString().toLowerCase());
            TranslateFeed resultFeed = translateService.query(query, TranslateFeed.class);

            int entriesNumber = resultFeed.getEntries().size();
            if (entriesNumber > 0) {
                TranslateEntry entry = (TranslateEntry) resultFeed.getEntries().get(0);
                return entry.getText();
            }
        } catch (java.io.IOException e) {
            log.warn("CANNOT TRANSLATE: " + text + " EXCEPTION: " + e);
        } catch (com.google.gdata.util.ServiceException e) {
            // An unchanged translation comes back as a service error, and in that case the input
            // is returned as its own translation.
            if(e.getResponseBody().contains("Translated text matches original text.")) return text;
            log.warn("CANNOT TRANSLATE: " + text + " EXCEPTION: " + e);
        }
        return null;
    }

	/**
	 * Credits the i-th phrase of each translation, lowercased, to the title of the sentence's i-th
	 * sense annotation in the inherited translationMemory.
	 */
	@Override
	public void store(Collection<Sentence> sentences,
			List<Translation> translations) {
		Iterator<Sentence> it = sentences.iterator();

		for (Translation translation : translations) {
			// Sentences and translations pair up by iteration order, so there must be at least as
			// many sentences as translations, or next() throws NoSuchElementException.
			Sentence sentence = it.next();
			List<Sentence.SenseAnnotation> senseAnnotations = sentence
					.getSenseAnnotations();
			int i = 0;
			for (Sentence.SenseAnnotation annotation : senseAnnotations) {
				String phrase = translation.getTranslationPhrase(i);
				// A null phrase is not counted, but i still advances, so later annotations keep
				// their own phrases.
				if (phrase != null) {
					phrase = phrase.toLowerCase();
					translationMemory.count(annotation.title, phrase);
				}
				i++;
			}
		}
	}

	/**
	 * Translates four annotated English sentences into French through the GoogleTranslator
	 * instance and prints each result.
	 */
	public static void main(String a[]) throws Exception {
		GoogleTranslator t = GoogleTranslator.getInstance();
		TranslatorBase ti = t.getTranslatorImpl();
		System.out.println(ti.getClass());

		Sentence s1 = new Sentence(
				"<t sense=\"RGET\">An apple</t> <t sense=\"VERB\">is a kind of</t> <t sense=\"GENUS\">coloured <t sense=\"HYPER\">fruit</t> </t> <t sense=\"REST\">whose colour is typically red, yellow or green.</t>");

		Sentence s2 = new Sentence(
				"<t sense=\"SENT\"><t sense=\"a\">An <t sense=\"b\">apple</t> is <t sense=\"c\">a</t> kind of </t> <t sense=\"d\"> fruit</t></t>");

		Sentence s3 = new Sentence(
				"<t sense=\"b\">The <t sense=\"tt\">AK-47</t> ( )</t> <t sense=\"i\">is</t> <t sense=\"em\">a 7.62 mm assault <t sense=\"u\">rifle</t></t> developed in the Soviet Union by Mikhail Kalashnikov in two versions : the fixed stock <t sense=\"TARGET\">target</t> and the AKS-47 ( ) variant equipped with an underfolding metal shoulder stock .");

		// Rewrites each HTML-like opening tag into <t sense="name"> and each closing tag into
		// </t>; "< ;" stays as text because a space follows the '<'.
		Sentence s4 = new Sentence(
				"<b><tt>Giga-</tt> ( )</b> <i>is</i> <em>a <u>prefix</u></em> in the SI system of units denoting 10 < ; 9 < ; , or 1,000,000,000 ( ) ."
						.replaceAll("<([^/> ][^/>]*)>", "<t sense=\"$1\">")
						.replaceAll("</([^> ][^>]*)>", "</t>").replaceAll(
								"<t sense=\"TARGET\">",
								"<t sense=\"TARGET\">target</t>"));

		for (Sentence s : Arrays.asList(s1, s2, s3, s4)) {
			System.out.println("SENTENCE: " + s);
			
			// Each sentence is passed alone, inside a one-element set.
			for (Translation tr : t.translate(Sets.varargsToHashSet(s), Language.FR)) {
				System.out.println("TRANSLATION: " + tr.toString());
			}

			System.out.println("---------------");
		}
	}

}
