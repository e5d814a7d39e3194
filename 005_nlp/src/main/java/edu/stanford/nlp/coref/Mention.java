package edu.stanford.nlp.coref;

import edu.stanford.nlp.ie.QuantifiableEntityNormalizer;
import edu.stanford.nlp.ie.pascal.ISODateInstance;
import edu.stanford.nlp.ie.pascal.NormalizedName;
import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.stats.ClassicCounter;
import edu.stanford.nlp.stats.Counter;
import edu.stanford.nlp.util.CoreMap;
import edu.stanford.nlp.util.StringUtils;
import edu.stanford.nlp.wsd.WordNet;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents a specific mention in text. (eg: Obama is mentioned by the word "Obama" in sentence 3 of a document)
 * 
 * A key function is computing the characteristics of mentions (animacy / gender / etc) in {@link Mention#process(int, int, int, String, List, int, int, String, String, String)}
 * 
 * Could be a pronoun, a common noun, a proper noun, etc.
 * 
 * @see Document Document - class containing all the mentions
 */
public class Mention implements Comparable<Mention> {
  /**
   * Keyed by integer and wrapped for synchronized access. The copy constructor shares these same
   * maps.
   */
  public Map<Integer, Counter<String>> coreferentFeatures = Collections.synchronizedMap(new HashMap<Integer, Counter<String>>());
  public Map<Integer, Counter<String>> notCoreferentFeatures = Collections.synchronizedMap(new HashMap<Integer, Counter<String>>());

  /**
   * Orders by document index, while equals and hashCode use id. Two mentions with the same index
   * but different ids compare as 0 yet are unequal, and a sorted set keeps only one of them.
   */
  public int compareTo(Mention m) {
    return index - m.index;
  }

  /**
   * Type of the mention (pronominal, proper, common)
   */
  public static enum Type {
    PROPER,
    COMMON,
    PRONOMINAL
  }
   
  /**
   * Named Entity Type
   */
  public static enum NER {
    PERSON,
    ORGANIZATION,
    LOCATION,
    MONEY,
    MISC, // Anything else
    DATE,
    TIME,
    PERCENT,
    GPE,
    NONE // ie: not a NER
  }
  
  public static enum Gender {
    MALE,
    FEMALE,
    NEUTER,
    UNKNOWN
  }

  public static enum Number {
    SINGULAR,
    PLURAL,
    UNKNOWN
  }
  
  // this is for baseline systems
  private final static List<String> days = Arrays.asList("today", "yesterday", "tomorrow");
  /**
   * Used with matches(), so the whole soonString must be a bare four-digit year from 1900 to 2099.
   * "1998" matches, and so does "the 1998" because its leading determiner is dropped; "1998
   * season" and "1990s" do not.
   */
  private final static Pattern yearPattern = Pattern.compile("(19[0-9][0-9])|(20[0-9][0-9])");
  

  

  public Entity entity;
  public final Gender gender;
  public final Number number;
  public final Type type;

  public final String minWord; // a SUBSTRING of the span text only (no tags)
  public final CoreMap headWord; // a WORD (including its tags)
  public final List<CoreMap> sentence;
  public final int startIndex; // the NER span, inclusive
  public final int endIndex; // the NER span, exclusive
  public final List<CoreMap> words; // the wordsfor this mention, including tags and inner structure

  public final int index, id; // index of the mention in a document, and the id of this mention
  public final int ref; // -1 if there is no such referent

  public final NER ner; // named entity type

  public final WordNet.WordNetID semClass;
  public final WordNet.WordNetID synset;

  public final String normalizedNER; // number etc. normalized
  public final String docDate; // the date of the document it occured in, if given
  public final String dateNER; // the date of this named entity, if its a date NER and can be resolved using the documents date
  public final NormalizedName nn; // This is used to compare PER names
  public final String soonString; // Soon et al (2001) minimize NPs before compare them; e.g.: a particular geographic region => geographic region;

  public final int sentenceIndex; // running count of distinct sentences seen by mentions created so far
  public final boolean firstMentionInSentence; // true if this is the first mention in a sentence

  public int entityID = -1; // used for Soon (2001) scoring

  public boolean nearSays() {
    boolean nearSays = false;
    // Looks at up to three tokens before the span and three after it, clamped to the sentence. For
    // example, span [5,7) checks 4, 3, 2 and 7, 8, 9. Tokens without a lemma never match.
    for (int i = startIndex - 1; i >= 0 && i >= startIndex - 3; i--) {
      if ("say".equals(this.sentence.get(i).get(CoreAnnotations.LemmaAnnotation.class))) { 
        nearSays = true; 
      }
    }
    for (int i = endIndex; i < this.sentence.size() && i < endIndex + 3; i++) {
      if ("say".equals(this.sentence.get(i).get(CoreAnnotations.LemmaAnnotation.class))) {
        nearSays = true; 
      }
    }
    return nearSays;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Mention)) return false;
    Mention m = (Mention) o;
    // Identity is the id alone, so a copy made with the copy constructor equals its source.
    return id == m.id;
  }

  @Override
  public int hashCode() {
    return id;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append('{');
    sb.append(entityID);
    sb.append(',');
    sb.append(ner);
    sb.append(',');
    sb.append(normalizedNER);
    sb.append(',');
    sb.append(synset);
    sb.append(',');
    sb.append(semClass);
    sb.append(',');
    sb.append(gender);
    sb.append(',');
    sb.append(number);
    sb.append(',');
    sb.append(type);
    sb.append(',');
    sb.append(minWord);
    sb.append(',');
    sb.append(headWord.get(CoreAnnotations.TextAnnotation.class));
    sb.append(',');
    sb.append(headWord.get(CoreAnnotations.LemmaAnnotation.class));
    sb.append(",{ ");
    for (CoreMap cm : this.words) {
      sb.append(cm.get(CoreAnnotations.TextAnnotation.class));
      sb.append(' ');
    }
    sb.append("},startIndex=");
    sb.append(startIndex);
    sb.append(",endIndex=");
    sb.append(endIndex);
    sb.append(",mentionIndex=");
    sb.append(index);
    sb.append(',');
    sb.append(id);
    sb.append(',');
    sb.append(ref);
    sb.append(',');
    sb.append(docDate);
    sb.append('}');
    return sb.toString();
  }

  // Soon et al 2001 uses these attributes
  public ClassicCounter<Entity> entityScores = new ClassicCounter<Entity>();
  private static String nameDir;

  /**
   * Copy constructor
   * 
   * @param m The mention to be copied to this object 
   */
  public Mention(Mention m) {
    this(m.ner, m.gender, m.number, m.semClass, m.synset, m.type,
        m.words, m.minWord, m.headWord, m.sentence, m.startIndex, m.endIndex,
        m.index, m.id, m.ref, m.docDate);
    // The feature maps are shared, not copied, and updates through the copy show in the original.
    // entity is not carried over and entityScores starts empty.
    this.coreferentFeatures = m.coreferentFeatures;
    this.notCoreferentFeatures = m.notCoreferentFeatures;
    this.entityID = m.entityID;
  }

  /**
   * 
   * @param ner
   *          The named-entity tag for this mention
   * @param gender
   *          The gender of the mention
   * @param number
   *          The number of the mention (whether singular or plural)
   * @param semClass
   *          The semantic class of the mention
   * @param synset
   *          The head word synset ID for this mention for this mention
   * @param type
   *          The type of mention (proper, pronominal, nominal)
   * @param words
   *          The text of the mention (in whole)
   * @param minWord
   *          The head word of the mention. This is actually not the syntactic
   *          head, but a part of the original text which is selected to be the
   *          most important part feature-wise.
   * @param headWord
   *          The syntactic head word of the mention.
   * @param sentence
   *          The sentence this mention is found in.
   * @param startIndex
   *          The starting index of the mention in the sentence.
   * @param endIndex
   *          The ending index of the mention in the sentence.
   * @param index
   *          The position of the mention in the document (0-threaded).
   * @param id
   *          The ID of this mention.
   * @param ref
   *          The ID of the mention this mention refers to (or -1).
   * @param docDate
   *          The date of the document this mention is a part of.
   */
  public Mention(NER ner, Gender gender, Number number, WordNet.WordNetID semClass, 
      WordNet.WordNetID synset, Type type, List<CoreMap> words, String minWord,  
      CoreMap headWord, List<CoreMap> sentence, int startIndex, int endIndex, int index,
      int id, int ref, String docDate) {
    this.gender = gender;
    this.number = number;
    this.semClass = semClass;
    this.synset = synset;
    this.type = type;
    // Copies the list only; the token maps stay shared with sentence.
    this.words = new ArrayList<CoreMap>(words);
    this.minWord = minWord;
    this.headWord = headWord;
    this.sentence = sentence;
    // Sentences are told apart by reference identity with the static lastSentence, so all mentions
    // of one sentence must be built one after another. A later mention on an earlier sentence's
    // list bumps sentenceIndex and is flagged firstMentionInSentence again, and that includes one
    // made by the copy constructor. The counter is never reset between documents.
    if (this.sentence != lastSentence) {
      this.sentenceIndex = ++lastSentenceIndex;
      lastSentence = sentence;
      this.firstMentionInSentence = true;
    } else {
      this.sentenceIndex = lastSentenceIndex;
      this.firstMentionInSentence = false;
    }

    this.startIndex = startIndex;
    this.endIndex = endIndex;
    this.index = index;
    this.id = id;
    this.ref = ref;

    this.docDate = docDate;

    // setting Soon's string
    {
      StringBuilder sb = new StringBuilder();

      for (int i = 0; i < words.size(); i++) {
        CoreMap cm = words.get(i);

        // Only a leading DT is dropped: "The other company" gives "other company", but a
        // determiner later in the span stays. A first token without a POS tag is kept.
        if (i == 0
            && cm.get(CoreAnnotations.PartOfSpeechAnnotation.class) != null
            && ((String) cm.get(CoreAnnotations.PartOfSpeechAnnotation.class)).equals("DT"))
          continue; // skip determiners
        sb.append((String) cm.get(CoreAnnotations.TextAnnotation.class)).append(' ');
      }
      soonString = sb.toString().trim().toLowerCase();
    }

    // setting the dateNER (BASELINE, uses simple rules)
    String tmpDate = null;
    {
      String possible_date = this.soonString.toLowerCase();
      if (days.contains(possible_date)) {
        ner = NER.DATE;
        // Relative day words are resolved against docDate only when it is known. Without it ner
        // still becomes DATE but dateNER stays null.
        if (this.docDate != null) {
          ISODateInstance date = new ISODateInstance(new ISODateInstance(this.docDate), possible_date);
          tmpDate = date.toString();
        }
        // headWord is a token shared with the sentence, so this tag change is seen by every other
        // mention and reader of that token.
        headWord.set(CoreAnnotations.NamedEntityTagAnnotation.class, "DATE"); // hack the head word
      }
      else if (ner == NER.DATE) {
        ISODateInstance date = new ISODateInstance(this.soonString);
        tmpDate = date.toString();
        headWord.set(CoreAnnotations.NamedEntityTagAnnotation.class, "DATE"); // hack the head word
      } else if (yearPattern.matcher(possible_date).matches()) {
        ner = NER.DATE;
        ISODateInstance date = new ISODateInstance(this.soonString);
        tmpDate = date.toString();
        headWord.set(CoreAnnotations.NamedEntityTagAnnotation.class, "DATE"); // hack the head word
      }
    }
    // dateNER is null unless one of the date rules above fired. The name normalization below reads
    // the static nameDir, which only initialize sets.
    this.dateNER = tmpDate;

    // Normalizes the string for names.
    if (ner == NER.PERSON && type != Type.PRONOMINAL)
      this.nn = new NormalizedName(this.soonString, nameDir);
    else
      this.nn = null;

    // ner is stored only after the date rules above may have turned it into DATE. The PERSON check
    // for nn also sees that updated value.
    this.ner = ner;

    // Normalizes the string for number and currencies
    QuantifiableEntityNormalizer.addNormalizedQuantitiesToEntities(this.words, false);

    // take the first normalized value found among the words
    String tmpNormalized = null;
    // Only MONEY, TIME and PERCENT mentions get a normalized value, taken from the first non-null
    // one in word order. Every other type, or a span with no annotated word, leaves normalizedNER
    // null.
    if (this.ner == NER.MONEY || this.ner == NER.TIME || this.ner == NER.PERCENT) {
      for (CoreMap word : this.words) {
        String tmp = (String) word.get(CoreAnnotations.NormalizedNamedEntityTagAnnotation.class);
        if (tmp != null) {
          tmpNormalized = tmp;
          break;
        }
      }
    }

    this.normalizedNER = tmpNormalized;
  }

  private static final Pattern malePronouns = Pattern.compile("he|him|himself|his", Pattern.CASE_INSENSITIVE);
  private static final Pattern femalePronouns = Pattern.compile("she|her|herself|hers", Pattern.CASE_INSENSITIVE);
  private static final Pattern neuterPronouns = Pattern.compile("it|itself|its|this|that|what|which", Pattern.CASE_INSENSITIVE);
  private static final Pattern singularPronouns = Pattern.compile("i|me|myself|he|him|himself|she|her|herself|it|itself|my|his|hers|its|yourself|this|that|one", Pattern.CASE_INSENSITIVE);
  private static final Pattern pluralPronouns = Pattern.compile("these|those|we|us|ourselves|ourself|yourselves|they|them|themselves|themself|ours|our|theirs|their", Pattern.CASE_INSENSITIVE);
  private static List<String> PRONOUNS = Arrays.asList("i", "me", "myself", "he", "him", "himself", "she", "her", "herself", "it", "itself", "we", "us", "ourselves", "yourselves", "they", "them", "themselves", "you"
      , "what", "which", "who", "whose", "one", "yourself", "theirs", "his", "hers", "ours", "yours", "theirs", "its", "my", "your", "their", "our", "this", "that", "these", "those");
  private static Pattern whitespacePattern = Pattern.compile("\\s+", Pattern.DOTALL);

  public static final String DEFAULT_NAME_DIR = "/u/nlp/data/coref/";
  public static final String DEFAULT_WORDNET_DIR = "/u/nlp/data/wordnet/wordnet-3.0-prolog";

  private static int lastSentenceIndex = 0;
  private static List<CoreMap> lastSentence = null;


  /**
   * Static initializer; initialize all the static variables (name dir, wordnet,
   * etc.) for the mention object
   * 
   * @param nameDir
   *          The location for the name directory to initaliaze NormalizedName
   *          from
   * @param wordnetDir
   *          The location for the directory pointing to the WordNet resource
   *          used by the mention object.
   */
  public synchronized static void initialize(String nameDir, String wordnetDir) {
    // nameDir and the name lists are reloaded on every call, but WordNet and the synset constants
    // load only on the first. A later call with another wordnetDir keeps the first WordNet.
    Mention.nameDir = nameDir;
    NormalizedName.initNameLists(nameDir);

    if (wordnet == null) {
      wordnet = WordNet.load(new File(wordnetDir));

      MALE = wordnet.getSynsetID("male#n#2");
      FEMALE = wordnet.getSynsetID("female#n#2");
      PERSON = wordnet.getSynsetID("person#n#1");
      ORGANIZATION = wordnet.getSynsetID("organization#n#1");
      LOCATION = wordnet.getSynsetID("location#n#1");
      DATE = wordnet.getSynsetID("date#n#1");
      TIME = wordnet.getSynsetID("time#n#1");
      MONEY = wordnet.getSynsetID("money#n#1");
      PERCENT = wordnet.getSynsetID("percent#n#1");
      OBJECT = wordnet.getSynsetID("object#n#1");
      ARTIFACT = wordnet.getSynsetID("artifact#n#1");
      ABSTRACTION = wordnet.getSynsetID("abstraction#n#1");
      GROUP = wordnet.getSynsetID("group#n#1");

      // ARTIFACT, ABSTRACTION and GROUP are looked up but not added, so the hyponym walk in
      // process never returns them.
      semClasses.add(MALE);
      semClasses.add(FEMALE);
      semClasses.add(PERSON);
      semClasses.add(ORGANIZATION);
      semClasses.add(LOCATION);
      semClasses.add(DATE);
      semClasses.add(TIME);
      semClasses.add(MONEY);
      semClasses.add(PERCENT);
      semClasses.add(OBJECT);
    }
  }

  public synchronized static void initialize() {
    initialize(DEFAULT_NAME_DIR, DEFAULT_WORDNET_DIR);
  }

  public synchronized static void initSanityCheck() {
    // process calls this first. It checks only that a WordNet and a name directory have been set.
    if(wordnet == null || nameDir == null){
      throw new RuntimeException("Coref system has not been initialized! Make sure you call Mention.initialize()!");
    }
  }

  public static WordNet wordnet = null;
  public static WordNet.SynsetID MALE;
  public static WordNet.SynsetID FEMALE;
  public static WordNet.SynsetID PERSON;
  public static WordNet.SynsetID ORGANIZATION;
  public static WordNet.SynsetID LOCATION;
  public static WordNet.SynsetID DATE;
  public static WordNet.SynsetID TIME;
  public static WordNet.SynsetID MONEY;
  public static WordNet.SynsetID PERCENT;
  public static WordNet.SynsetID OBJECT;
  public static WordNet.SynsetID ARTIFACT;
  public static WordNet.SynsetID ABSTRACTION;
  public static WordNet.SynsetID GROUP;
  public static Set<WordNet.SynsetID> semClasses = new HashSet<WordNet.SynsetID>();


  /**
   * Needs initialize to have run and 0 <= startIndex < endIndex <= sentence.size(); an empty span
   * fails at the first words.get(... - 1). words is a view of sentence until the constructor
   * copies it. A non-null aceRole replaces the head word's NER tag. An aceType of PRONOUN or NAME
   * decides the mention type directly.
   */
  public static Mention process(int mentionIndex, int id, int ref, String minWord, List<CoreMap> sentence, int startIndex, int endIndex, String aceType,
      String aceRole, String docDate) {
    // Sanity checks
    {
      initSanityCheck();
    }

    //
    // get the list of words
    //
    List<CoreMap> words = sentence.subList(startIndex, endIndex);
    CoreMap headWord = null;

    //
    // compute the name of the mention implied by the NER
    //
    boolean isNER = true;

    boolean atLeastOneWord = false;

    int end = 0;
    // end counts tokens up to the first comma that is not the first token. For example, "Smith ,
    // the CEO" stops with end = 1, so only "Smith" feeds the NER minWord. Any non-DT token without
    // an NER tag makes the span non-NER.
    for (CoreMap cm : words) {
      if (",".equals(cm.get(CoreAnnotations.PartOfSpeechAnnotation.class)) && end > 0)
        break;
      if (!"DT".equals(cm.get(CoreAnnotations.PartOfSpeechAnnotation.class)) && cm.get(CoreAnnotations.NamedEntityTagAnnotation.class) == null) {
        isNER = false;
        break;
      }

      // A span counts as a name only if some token is more than a determiner, punctuation other
      // than $ and %, a title or a company suffix. "Mr." or "Inc." alone is not enough.
      if (!atLeastOneWord) {
        String w = ((String) cm.get(CoreAnnotations.TextAnnotation.class)).toLowerCase();
        String tag = cm.get(CoreAnnotations.PartOfSpeechAnnotation.class);

        if (tag != null
            && !tag.equals("DT")
            && (!StringUtils.isPunct(w) || w.equals("$") || w.equals("%"))
            && !w.equals("mr.") && !w.equals("mr") && !w.equals("mrs.") && !w.equals("mrs") && !w.equals("ms.") && !w.equals("ms") && !w.equals("dr.")
            && !w.equals("dr") && !w.equals("corp.") && !w.equals("ltd.") && !w.equals("co.") && !w.equals("inc.") && !w.equals("corp") && !w.equals("ltd")
            && !w.equals("co") && !w.equals("inc"))
          atLeastOneWord = true;
      }

      end++;
    }

    isNER = isNER & atLeastOneWord;

    if (!isNER) { // compute minWord and headWord
      if (minWord == null) {
        // last noun before the first preposition
        minWord = "";

        // end becomes the number of tokens before the first IN or TO past position 0, and the noun
        // search runs backward from there. In "the bank of America" end = 2 and the search starts
        // at "bank". A span starting with a preposition still gives end >= 1.
        end = 0;
        for (CoreMap word : words) {
          String tag = word.get(CoreAnnotations.PartOfSpeechAnnotation.class);
          if (tag != null && (tag.equals("IN") || tag.equals("TO")) && end > 0)
            break;
          end++;
        }

        String w = ((String) words.get(end - 1).get(CoreAnnotations.TextAnnotation.class)).toLowerCase();
        // The title is widened leftward while WordNet knows the underscored compound. With "vice
        // president" it looks up "vice_president#n", and it stops at the first miss.
        if (w.equals("president") || w.equals("officer")) {
          headWord = words.get(end - 1);
          minWord = w;
          String minWordUnderscored = w;

          for (int i = end - 2; i >= 0; i--) {
            String proposedMinWord = ((String) words.get(i).get(CoreAnnotations.TextAnnotation.class)).toLowerCase() + '_' + minWordUnderscored;
            if (wordnet.getWordTagID(proposedMinWord + "#n") == null)
              break;

            minWord = ((String) words.get(i).get(CoreAnnotations.TextAnnotation.class)).toLowerCase() + ' ' + minWord;
            minWordUnderscored = ((String) words.get(i).get(CoreAnnotations.TextAnnotation.class)).toLowerCase() + '_' + minWordUnderscored;
          }
        } else {
          for (int i = end - 1; i >= 0; i--) {
            CoreMap word = words.get(i);
            String tag = word.get(CoreAnnotations.PartOfSpeechAnnotation.class);
            if (tag != null && tag.startsWith("NN")) {
              minWord = ((String) word.get(CoreAnnotations.TextAnnotation.class)).toLowerCase();
              headWord = word;
              break;
            }
          }
        }

        // With no NN* token before the preposition, the last token of the whole span becomes the
        // head.
        if (headWord == null) { // nothing matched the heuristing
          headWord = words.get(words.size() - 1);
          minWord = ((String) headWord.get(CoreAnnotations.TextAnnotation.class)).toLowerCase();
        }

        minWord = minWord.trim();
      } else {
        //
        // use the minWord (from the CoNLL file) and try to match to one of the
        // mention words
        //
        Matcher ws = whitespacePattern.matcher(minWord);
        minWord = ws.replaceAll(" ").toLowerCase();

        String[] minWords = minWord.split("\\s");
        String w = minWords[minWords.length - 1].split("/")[0];
        if (minWords.length > 1 && !StringUtils.isPunct(w) && !w.equals("corp.") && !w.equals("ltd.") && !w.equals("co.") && !w.equals("inc.") && !w.equals("corp")
            && !w.equals("ltd") && !w.equals("co") && !w.equals("inc"))
          w = minWords[minWords.length - 2].split("/")[0];

        // Searches from the end and takes the last token whose lowercased text equals w. If none
        // matches, headWord falls back to the last token and minWord keeps the given text.
        for (int i = words.size() - 1; i >= 0; i--) {
          CoreMap word = words.get(i);

          if (((String) word.get(CoreAnnotations.TextAnnotation.class)).toLowerCase().equals(w)) {
            headWord = word;

            if (w.equals("president") || w.equals("officer")) {
              minWord = w;
              String minWordUnderscored = w;

              for (int j = i - 1; j >= 0; j--) {
                String proposedMinWord = ((String) words.get(j).get(CoreAnnotations.TextAnnotation.class)).toLowerCase() + '_' + minWordUnderscored;
                if (wordnet.getWordTagID(proposedMinWord + "#n") == null)
                  break;

                minWord = ((String) words.get(j).get(CoreAnnotations.TextAnnotation.class)).toLowerCase() + ' ' + minWord;
                minWordUnderscored = ((String) words.get(j).get(CoreAnnotations.TextAnnotation.class)).toLowerCase() + '_' + minWordUnderscored;
              }
            }
            break;
          }
        }

        if (headWord == null)
          headWord = words.get(words.size() - 1);
      }
    } else { // is NER: compute headWord, minWord is just text WITHOUT the DTs
      minWord = "";

      // Only the first end tokens are used, so text after the comma is left out of minWord.
      // headWord is the last kept token.
      for (int i = 0; i < end; i++) {
        CoreMap word = words.get(i);
        String w = ((String) word.get(CoreAnnotations.TextAnnotation.class)).toLowerCase();
        String tag = word.get(CoreAnnotations.PartOfSpeechAnnotation.class);

        // skip extra NNPS and punctuation (except $ and %), and some particular words that we just don't want to parse
        if (tag != null
            && !tag.equals("DT")
            && (!StringUtils.isPunct(w) || w.equals("$") || w.equals("%"))
            && !w.equals("mr.") && !w.equals("mr") && !w.equals("mrs.") && !w.equals("mrs") && !w.equals("ms.") && !w.equals("ms") && !w.equals("dr.")
            && !w.equals("dr") && !w.equals("corp.") && !w.equals("ltd.") && !w.equals("co.") && !w.equals("inc.") && !w.equals("corp") && !w.equals("ltd")
            && !w.equals("co") && !w.equals("inc")) {
          minWord += w + ' ';
          headWord = word; // last one is the head
        }
      }

      if (headWord == null) {
        headWord = words.get(words.size() - 1);
        minWord = ((String) headWord.get(CoreAnnotations.TextAnnotation.class)).toLowerCase();

        System.err.println(words); //TODO: there are many "of" patterns and we don't have a solution for those cases
        System.exit(0);
      }
      minWord = minWord.trim();
    }

    //
    // get the named entity type of this mention
    //
    NER ner = NER.NONE;
    // A non-null aceRole wins over the head's tag. A null tag, or any string not listed below,
    // leaves ner at NONE.
    String nerString = aceRole == null ? headWord.get(CoreAnnotations.NamedEntityTagAnnotation.class) : aceRole;
    if (nerString != null) {
      // note: MISC is the CoNLL category; GPE is the ACE category
      if (nerString.equals("ORGANIZATION"))
        ner = NER.ORGANIZATION;
      else if (nerString.equals("PERSON"))
        ner = NER.PERSON;
      else if (nerString.equals("LOCATION"))
        ner = NER.LOCATION;
      else if (nerString.equals("MISC"))
        ner = NER.MISC;
      else if (nerString.equals("DATE"))
        ner = NER.DATE;
      else if (nerString.equals("TIME"))
        ner = NER.TIME;
      else if (nerString.equals("PERCENT"))
        ner = NER.PERCENT;
      else if (nerString.equals("MONEY"))
        ner = NER.MONEY;
      else if (nerString.equals("GPE")) // ACE categories only
        ner = NER.GPE;
    }

    // set the mention type, which is one of pronoun / proper / nominal
    // if a mention is a pronoun we also set the gender
    // of the mention (m / f not inferred for plural pronouns)
    // and the mention number (s / p)
    String head = (String) headWord.get(CoreAnnotations.TextAnnotation.class);

    // Any other aceType is dropped, so the head-word rules below decide instead.
    if (aceType != null && !aceType.equals("PRONOUN") && !aceType.equals("NAME") && !aceType.equals("NOMINAL"))
      aceType = null; // ignore NER tags (use only pronoun, proper, common, for now)

    Type type = null;
    Gender gender = null;
    Number number = null;

    // && binds tighter than ||, so PRONOUN from aceType always wins and the PRONOUNS list is
    // consulted only when aceType is null. The patterns use matches(), so the whole head must
    // equal a listed form. Heads like "you" or "who" get UNKNOWN gender and number.
    if (aceType == null && PRONOUNS.contains(head.toLowerCase()) || "PRONOUN".equals(aceType)) {
      type = Type.PRONOMINAL;

      if (malePronouns.matcher(head.toLowerCase()).matches())
        gender = Gender.MALE;
      else if (femalePronouns.matcher(head.toLowerCase()).matches())
        gender = Gender.FEMALE;
      else if (neuterPronouns.matcher(head.toLowerCase()).matches())
        gender = Gender.NEUTER;
      else
        gender = Gender.UNKNOWN;

      if (singularPronouns.matcher(head.toLowerCase()).matches())
        number = Number.SINGULAR;
      else if (pluralPronouns.matcher(head.toLowerCase()).matches())
        number = Number.PLURAL;
      else
        number = Number.UNKNOWN;
    } else if (aceType == null && (ner != NER.NONE || ((String) headWord.get(CoreAnnotations.PartOfSpeechAnnotation.class)).equals("NNP")
        || ((String) headWord.get(CoreAnnotations.PartOfSpeechAnnotation.class)).equals("NNPS")) || "NAME".equals(aceType)) {
      type = Type.PROPER;
      gender = Gender.NEUTER; // will be fixed by tagging the name type (PER)
      number = Number.SINGULAR; // number is irrelevant for NE

      // Words are scanned in order and the first title or first-name hit decides, so "Mr. Mary
      // Smith" is MALE. Titles match case-sensitively; names are lowercased before the list
      // lookup.
      if (ner == NER.PERSON) {
        gender = Gender.UNKNOWN;

        for (CoreMap cm : words) {
          String word = cm.get(CoreAnnotations.TextAnnotation.class);

          if (word.equals("Mr.") || word.equals("Mister") || word.equals("Mr") || NormalizedName.getBoyNames().contains(word.toLowerCase())) {
            gender = Gender.MALE;
            break;
          }

          if (word.equals("Mrs") || word.equals("Ms.") || word.equals("Mrs.") || NormalizedName.getGirlNames().contains(word.toLowerCase())) {
            gender = Gender.FEMALE;
            break;
          }
        }
      }
    } else { // not a pronoun or NE
      type = Type.COMMON;
      gender = Gender.UNKNOWN; // inferred later
      number = Number.UNKNOWN; // depends on the determiner but is significant only for some nominals and pronouns

      // headWord must carry a POS tag here and in the proper-name test above, since the tag is
      // cast and compared without a null check.
      if (((String) headWord.get(CoreAnnotations.PartOfSpeechAnnotation.class)).equals("NN"))
        number = Number.SINGULAR;
      if (((String) headWord.get(CoreAnnotations.PartOfSpeechAnnotation.class)).equals("NNS"))
        number = Number.PLURAL;
    }

    // wordNetClass uses some simple rules to get the dominant semantic class for this headword from WordNet
    WordNet.WordNetID semClass = null;
    String lemma = headWord.get(CoreAnnotations.LemmaAnnotation.class);
    // First tries the whole minWord with spaces as underscores ("vice president" becomes
    // "vice_president#n"), then the head lemma.
    WordNet.WordTagID wordTag = wordnet.getWordTagID(whitespacePattern.matcher(minWord.toLowerCase()).replaceAll("_") + "#n");

    if (wordTag == null)
      wordTag = wordnet.getWordTagID(lemma + "#n");

    // synset is the first entry of the found word's synset list. The checks below run in order:
    // gender, then ner, then a few pronoun heads, then the WordNet walk, and the first match sets
    // semClass.
    WordNet.WordNetID synset = null;
    if (wordTag != null)
      synset = wordTag.synsets.get(0);

    // Look for semantic class: male, female, person, location, organization,
    // time, number
    if (gender == Gender.FEMALE)
      semClass = FEMALE;
    else if (gender == Gender.MALE)
      semClass = MALE;
    else if (ner == NER.PERSON)
      semClass = PERSON;
    else if (ner == NER.LOCATION)
      semClass = LOCATION;
    else if (ner == NER.ORGANIZATION)
      semClass = ORGANIZATION;
    else if (ner == NER.PERCENT)
      semClass = PERCENT;
    else if (ner == NER.MONEY)
      semClass = MONEY;
    else if (ner == NER.DATE)
      semClass = DATE;
    else if (ner == NER.TIME)
      semClass = TIME;
    else if (head.toLowerCase().equals("you") || head.toLowerCase().equals("our") || head.toLowerCase().equals("we") || head.toLowerCase().equals("i"))
      semClass = PERSON;
    else if (head.toLowerCase().equals("there"))
    	semClass = LOCATION;
    else if (head.toLowerCase().equals("it") || head.toLowerCase().equals("its"))
      semClass = OBJECT;
    else if (synset != null) {
      // Breadth-first over HYPONYM edges starting from synset. The first node found in semClasses
      // wins; if none is reached, semClass stays null.
      Queue<WordNet.WordNetID> toCheck = new LinkedList<WordNet.WordNetID>();
      toCheck.add(synset);

      while (!toCheck.isEmpty()) {
        WordNet.WordNetID wid = toCheck.poll();

        if (semClasses.contains(wid)) {
          semClass = wid;
          break;
        } else {
          toCheck.addAll(wid.get(WordNet.EdgeType.HYPONYM));
        }
      }
    }

    // Gender is settled after semClass. Any class other than PERSON, MALE or FEMALE forces NEUTER,
    // a PERSON class turns NEUTER into UNKNOWN, and MALE or FEMALE set gender outright. A common
    // noun that reaches PERSON keeps UNKNOWN.
    if (semClass != null && semClass != PERSON && semClass != MALE && semClass != FEMALE)
      gender = Gender.NEUTER;

    if (semClass == PERSON && gender == Gender.NEUTER)
      gender = Gender.UNKNOWN;

    if (semClass == FEMALE)
      gender = Gender.FEMALE;
    else if (semClass == MALE)
      gender = Gender.MALE;

    return new Mention(ner, gender, number, semClass, synset, type, words, minWord, headWord, sentence, startIndex, endIndex, mentionIndex, id, ref, docDate);
  }
}
