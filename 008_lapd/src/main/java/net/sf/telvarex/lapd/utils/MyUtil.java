package net.sf.telvarex.lapd.utils;

import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import net.didion.jwnl.JWNLException;
import net.didion.jwnl.data.IndexWord;
import net.didion.jwnl.data.IndexWordSet;
import net.didion.jwnl.data.POS;
import net.didion.jwnl.data.PointerUtils;
import net.didion.jwnl.data.Synset;
import net.didion.jwnl.data.Word;
import net.didion.jwnl.data.list.PointerTargetNode;

/**
 * Word lists and language helpers of the LAPD checks. A template is the terms of an identifier
 * tagged by the part-of-speech tagger: "is/VBZ valid/JJ".
 */
public class MyUtil
{
    /**
     * Made on the first getInstance call, so the tagger model loads once and all static helpers
     * share it.
     */
    private static MyUtil instance;

    private final MaxentTagger tagger;

    private static final Set<String> STOP_WORDS = new HashSet<String>(Arrays.asList(
        "a", "an", "the", "of", "to", "in", "on", "at", "by", "for", "with", "from", "as",
        "and", "or", "but", "if", "then", "else", "is", "are", "was", "were", "be", "been",
        "it", "its", "this", "that", "these", "those", "which", "who", "what", "when", "there",
        "has", "have", "had", "do", "does", "not", "no", "all", "any", "some", "than", "so"));

    private static final Set<String> JAVA_KEYWORDS = new HashSet<String>(Arrays.asList(
        "abstract", "boolean", "break", "byte", "case", "catch", "char", "class", "continue",
        "default", "double", "extends", "final", "finally", "float", "implements", "import",
        "instanceof", "int", "interface", "long", "native", "new", "null", "package", "private",
        "protected", "public", "return", "short", "static", "super", "switch", "synchronized",
        "throw", "throws", "true", "false", "try", "void", "volatile", "while"));

    private static final Set<String> COLLECTION_KEYWORDS = new HashSet<String>(Arrays.asList(
        "collection", "list", "set", "map", "vector", "array", "queue", "deque", "stack",
        "hashtable", "iterator", "iterable", "enumeration"));

    private static final Set<String> NUMERIC_TYPES = new HashSet<String>(Arrays.asList(
        "byte", "short", "int", "long", "float", "double", "Byte", "Short", "Integer", "Long",
        "Float", "Double", "BigInteger", "BigDecimal", "Number"));

    private static final Set<String> SINGULAR_AND_PLURAL = new HashSet<String>(Arrays.asList(
        "data", "metadata", "information", "news", "series", "species", "software", "hardware",
        "equipment", "media", "sheep", "fish", "deer", "aircraft"));

    private static final Set<String> AGGREGATIONS = new HashSet<String>(Arrays.asList(
        "number", "num", "nb", "nr", "count", "counter", "total", "sum", "size", "length",
        "amount", "max", "min", "average", "avg"));

    private MyUtil()
    {
        try
        {
            // If loading fails, the exception leaves instance null, so the next getInstance call
            // tries again.
            tagger = new MaxentTagger(MaxentTagger.DEFAULT_NLP_GROUP_MODEL_PATH);
        }
        catch (IOException e)
        {
            throw new RuntimeException("Cannot load the POS tagger: " + e);
        }
    }

    /**
     * Synchronized so that two threads never build two taggers.
     */
    public static synchronized MyUtil getInstance()
    {
        if (instance == null)
        {
            instance = new MyUtil();
        }
        return instance;
    }

    /**
     * "isValidName" gives "is valid name"; apostrophes go ("don't" gives "dont").
     */
    public static String identifierToSentence(String identifier)
    {
        // Apostrophes go before splitting; otherwise the splitter would break "don't" at the
        // non-letter into "don" and "t".
        return String.join(" ", Splitter.splitIdentifier(identifier.replace("'", "")))
            .toLowerCase();
    }

    /**
     * Drops English stop words, Java keywords and single letters from a sentence, as asked.
     */
    public static String removeStopWords(String sentence, boolean englishStopWords,
        boolean javaKeywords, boolean singleLetters)
    {
        StringBuilder sb = new StringBuilder();
        // Leading white space gives an empty first element, which the length check drops. Matching
        // uses lower case, but each kept word keeps its own case.
        for (String word : sentence.split("\\s+"))
        {
            String w = word.toLowerCase();
            if (w.length() == 0 || (englishStopWords && STOP_WORDS.contains(w))
                || (javaKeywords && JAVA_KEYWORDS.contains(w))
                || (singleLetters && w.length() == 1))
            {
                continue;
            }
            sb.append(sb.length() > 0 ? " " : "").append(word);
        }
        return sb.toString();
    }

    /**
     * Tags the terms (in lower case) as one sentence.
     */
    public static String applySplitOnlyTemplate(Vector<String> terms)
    {
        // The helpers below read the tagger's output as space-separated term/TAG tokens.
        return getInstance().tagger.tagTokenizedString(String.join(" ", terms).toLowerCase());
    }

    /**
     * The tag of the first occurrence of a term in a template, or null.
     */
    public static String getPOS(String template, String term)
    {
        for (String token : template.split(" "))
        {
            // lastIndexOf keeps any slash inside the term. slash > 0 skips tokens without a term
            // before a slash.
            int slash = token.lastIndexOf('/');
            if (slash > 0 && token.substring(0, slash).equalsIgnoreCase(term))
            {
                return token.substring(slash + 1);
            }
        }
        return null;
    }

    public static boolean hasPOS(String template, String pos)
    {
        for (String token : template.split(" "))
        {
            // A token with no slash gives -1 + 1 = 0, so the whole token is compared as its tag.
            if (token.substring(token.lastIndexOf('/') + 1).equalsIgnoreCase(pos))
            {
                return true;
            }
        }
        return false;
    }

    private static String lastPOS(String template)
    {
        // With no slash the whole template is returned; an empty template gives "".
        return template.substring(template.lastIndexOf('/') + 1);
    }

    public static boolean endsWithVBG(String template)
    {
        return lastPOS(template).equals("VBG");
    }

    public static boolean endsWithPluralNoun(String template)
    {
        return lastPOS(template).equals("NNS") || lastPOS(template).equals("NNPS");
    }

    public static boolean startsWithVerb(String template)
    {
        // An empty template yields one empty token, which gives false.
        String first = template.split(" ")[0];
        return first.substring(first.lastIndexOf('/') + 1).startsWith("VB");
    }

    /**
     * A type or name is a collection if it is an array or one of its terms names a collection:
     * "String[]", "List<String>", "userMap".
     */
    public static boolean isCollection(String identifier)
    {
        // Checked before splitting, because the splitter drops the brackets.
        if (identifier.contains("[]"))
        {
            return true;
        }
        // "List<String>" splits to List and String, and "userMap" to user and Map. Each term is
        // matched in lower case.
        for (String term : Splitter.splitIdentifier(identifier))
        {
            if (containsCollectionKeyword(term, true))
            {
                return true;
            }
        }
        return false;
    }

    public static boolean containsCollectionKeyword(String term, boolean ignoreCase)
    {
        // With ignoreCase false, only an all-lower-case term can match.
        return COLLECTION_KEYWORDS.contains(ignoreCase ? term.toLowerCase() : term);
    }

    public static boolean isNumericType(String type)
    {
        // Case-sensitive and simple names only, so "java.lang.Integer" is not numeric.
        return NUMERIC_TYPES.contains(type);
    }

    /**
     * Words whose plural is the same as their singular, such as "data".
     */
    public static boolean singularButAlsoPlural(String word)
    {
        return SINGULAR_AND_PLURAL.contains(word.toLowerCase());
    }

    /**
     * Terms that make a plural name stand for one number, such as "count" in "countOfItems".
     */
    public static boolean shouldBeIgnoredFromSingleNamesBecauseAggregations(String term)
    {
        return AGGREGATIONS.contains(term.toLowerCase());
    }

    /**
     * Terms of one or two letters are too short to be taken as antonyms.
     */
    public static boolean shouldBeIgnoredFromAntonyms(String term)
    {
        // "of" and "is" are ignored; "max" is kept.
        return term.length() < 3;
    }

    /**
     * True if a sense of the first word (of the given part of speech, or of any if null) has
     * the second word as an antonym in WordNet.
     */
    public static boolean checkForANTONYMRelations(IndexWordSet words1, IndexWordSet words2,
        POS pos) throws JWNLException
    {
        for (IndexWord word : words1.getIndexWordArray())
        {
            // Only senses of the asked part of speech are kept, and only where the second word
            // also has that part of speech. Antonyms are thus compared within one part of speech.
            if ((pos != null && !word.getPOS().equals(pos))
                || words2.getIndexWord(word.getPOS()) == null)
            {
                continue;
            }
            for (Synset sense : word.getSenses())
            {
                for (Object o : PointerUtils.getInstance().getAntonyms(sense))
                {
                    PointerTargetNode node = (PointerTargetNode) o;
                    // A lexical pointer targets one word; a semantic one targets a whole synset,
                    // all of whose words count.
                    Word[] antonyms = node.isLexical() ? new Word[] {node.getWord()}
                        : node.getSynset().getWords();
                    for (Word antonym : antonyms)
                    {
                        // Compared with the second set's lemma, ignoring case; the first match
                        // ends the search.
                        if (antonym.getLemma().equalsIgnoreCase(words2.getLemma()))
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean matchesWholeWordCaseInsensitive(String text, String words)
    {
        // Quoting makes regex characters in words literal. \b means "max" does not match inside
        // "maximum".
        return Pattern.compile("\\b" + Pattern.quote(words) + "\\b", Pattern.CASE_INSENSITIVE)
            .matcher(text).find();
    }

    /**
     * The index of a word in a list, or -1.
     */
    public static int getIndex(List<String> words, String word, boolean caseSensitive)
    {
        // Returns the first match.
        for (int i = 0; i < words.size(); i++)
        {
            if (caseSensitive ? words.get(i).equals(word) : words.get(i).equalsIgnoreCase(word))
            {
                return i;
            }
        }
        return -1;
    }
}
