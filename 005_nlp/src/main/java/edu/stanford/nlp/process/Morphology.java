/*
 * Turns an English word and its Penn Treebank tag into a lemma; lemma, stem and stemStatic all go
 * through lemmatize. The two tables are read once, in the static block, into static maps from
 * inflected form to base, and nothing writes those maps afterwards. lemmatize picks a path by tag:
 * irregular map lookup first, then suffix rules (dropS for -s, and for -ed and -ing either direct
 * string cuts or base). base cuts a doubled consonant or asks needsE whether to put back a final
 * e, and needsE uses syllables and isVowel for this.
 */
package edu.stanford.nlp.process;

import edu.stanford.nlp.ling.WordTag;

import java.util.HashMap;
import java.util.Map;

/**
 * Rule-based English lemmas for Penn Treebank tags: plural nouns (NNS, NNPS) become singular and
 * verb forms (VB*, or just "V" when the form is not known) become the base form, through a table
 * of irregular forms and then suffix rules. Other words are only lower-cased; proper nouns keep
 * their case.
 */
public class Morphology {

  /** Irregular verbs: base, then past and past participle forms ('|' separates alternatives). */
  private static final String[] IRREGULAR_VERBS = {
    "be was|were|is|am|are|'s|'re|'m been|being", "have had|has|'ve|'d having", "do did|does done",
    "go went|goes gone", "arise arose arisen", "awake awoke awoken", "bear bore born|borne",
    "beat beat beaten", "become became become", "begin began begun", "bend bent bent", "bet bet bet",
    "bind bound bound", "bite bit bitten", "bleed bled bled", "blow blew blown", "break broke broken",
    "breed bred bred", "bring brought brought", "build built built", "burn burnt burnt",
    "buy bought bought", "catch caught caught", "choose chose chosen", "cling clung clung",
    "come came come", "cost cost cost", "creep crept crept", "cut cut cut", "deal dealt dealt",
    "dig dug dug", "draw drew drawn", "dream dreamt dreamt", "drink drank drunk", "drive drove driven",
    "eat ate eaten", "fall fell fallen", "feed fed fed", "feel felt felt", "fight fought fought",
    "find found found", "flee fled fled", "fly flew|flies flown", "forbid forbade forbidden",
    "forget forgot forgotten", "forgive forgave forgiven", "freeze froze frozen", "get got gotten",
    "give gave given", "grind ground ground", "grow grew grown", "hang hung hung", "hear heard heard",
    "hide hid hidden", "hit hit hit", "hold held held", "hurt hurt hurt", "keep kept kept",
    "kneel knelt knelt", "know knew known", "lay laid laid", "lead led led", "lean leant leant",
    "leap leapt leapt", "learn learnt learnt", "leave left left", "lend lent lent", "let let let",
    "lie lay|lies lain|lying", "light lit lit", "lose lost lost", "make made made", "mean meant meant",
    "meet met met", "pay paid paid", "prove proved proven", "put put put", "quit quit quit",
    "read read read", "ride rode ridden", "ring rang rung", "rise rose risen", "run ran run",
    "say said|says said", "see saw seen", "seek sought sought", "sell sold sold", "send sent sent",
    "set set set", "shake shook shaken", "shed shed shed", "shine shone shone", "shoot shot shot",
    "show showed shown", "shrink shrank shrunk", "shut shut shut", "sing sang sung", "sink sank sunk",
    "sit sat sat", "sleep slept slept", "slide slid slid", "speak spoke spoken", "speed sped sped",
    "spend spent spent", "spin spun spun", "split split split", "spread spread spread",
    "spring sprang sprung", "stand stood stood", "steal stole stolen", "stick stuck stuck",
    "sting stung stung", "strike struck stricken", "strive strove striven", "swear swore sworn",
    "sweep swept swept", "swim swam swum", "swing swung swung", "take took taken", "teach taught taught",
    "tear tore torn", "tell told told", "think thought thought", "throw threw thrown",
    "understand understood understood", "undertake undertook undertaken", "upset upset upset",
    "wake woke woken", "wear wore worn", "weave wove woven", "weep wept wept", "win won won",
    "wind wound wound", "withdraw withdrew withdrawn", "write wrote written", "die died|dies dying",
    "tie tied|ties tying", "create created creating",
    "focus focused|focuses focusing"
  };

  /**
   * Singular first, then plural; the static block maps plural to singular. Entries such as "series
   * series" map a word to itself, so plural returns it before dropS can cut its s.
   */
  private static final String[] IRREGULAR_NOUNS = {
    "man men", "woman women", "child children", "person people", "foot feet", "tooth teeth",
    "mouse mice", "goose geese", "ox oxen", "life lives", "wife wives", "knife knives", "leaf leaves",
    "half halves", "self selves", "wolf wolves", "shelf shelves", "thief thieves", "calf calves",
    "loaf loaves", "analysis analyses", "basis bases", "crisis crises", "thesis theses",
    "hypothesis hypotheses", "criterion criteria", "phenomenon phenomena", "index indices",
    "matrix matrices", "vertex vertices", "series series",
    "species species", "news news", "shoe shoes", "toe toes", "canoe canoes", "movie movies",
    "cookie cookies", "tie ties", "lie lies", "pie pies"
  };

  /**
   * Only the inflected forms are keys, since the loop starts at field 1 and skips the base, so a
   * base form under tag VB is never looked up.
   */
  private static final Map<String, String> verbs = new HashMap<>();
  private static final Map<String, String> nouns = new HashMap<>();

  static {
    for (String entry : IRREGULAR_VERBS) {
      String[] f = entry.split(" ");
      for (int i = 1; i < f.length; i++) {
        for (String form : f[i].split("\\|")) {
          // putIfAbsent keeps the base of the first entry that lists a form.
          verbs.putIfAbsent(form, f[0]);
        }
      }
    }
    for (String entry : IRREGULAR_NOUNS) {
      String[] f = entry.split(" ");
      nouns.put(f[1], f[0]);
    }
  }

  public Morphology() {
  }

  /** The lemma of a word under a Penn Treebank tag, e.g. ("bought", "VBD") gives "buy". */
  public String lemma(String word, String tag) {
    return lemmatize(word, tag);
  }

  /** The word's lemma with the same tag. */
  public WordTag stem(String word, String tag) {
    return stemStatic(word, tag);
  }

  public static WordTag stemStatic(String word, String tag) {
    return new WordTag(lemmatize(word, tag), tag);
  }

  private static String lemmatize(String word, String tag) {
    // word must be non-null; a null tag or empty word comes back unchanged.
    if (tag == null || word.isEmpty()) {
      return word;
    }
    if (tag.equals("NNP")) {
      return word;
    }
    // The lemma of the lower-cased word keeps the word's own case when it is a prefix of it:
    // "Americans" gives "american", a prefix of "americans", so "American" is returned; "Women"
    // gives "woman", which is not a prefix, so the lower-cased "woman" is returned.
    if (tag.equals("NNPS")) {
      String singular = plural(word.toLowerCase());
      return word.toLowerCase().startsWith(singular) ? word.substring(0, singular.length()) : singular;
    }
    String w = word.toLowerCase();
    if (tag.equals("NNS")) {
      return plural(w);
    }
    // Contracted modals and negation: 'll and wo become will, ca becomes can, 'd becomes would,
    // n't becomes not.
    if (tag.equals("MD") || tag.equals("RB")) {
      return w.equals("'ll") || w.equals("wo") ? "will" : w.equals("ca") ? "can" : w.equals("'d") ? "would"
          : w.equals("n't") ? "not" : w;
    }
    if (!tag.startsWith("V")) {
      return w;
    }
    String irregular = verbs.get(w);
    // Under VBP only am, are, 're, 'm and 've use the table; under VB it is never used. So ("lay",
    // "VBD") gives "lie", while ("lay", "VBP") finds no suffix rule and stays "lay".
    if (irregular != null && (tag.equals("VBP") ? w.matches("am|are|'re|'m|'ve") : !tag.equals("VB"))) {
      return irregular;
    }
    // The bare tag V tries every suffix rule, in the order -s, -ed, -ing.
    boolean any = tag.equals("V");
    if ((tag.equals("VBZ") || any) && w.endsWith("s")) {
      return dropS(w);
    }
    // With V alone a word in -eed is kept whole, since it may be a base such as "need".
    if ((tag.equals("VBD") || tag.equals("VBN") || any) && w.endsWith("ed")) {
      if (any && w.endsWith("eed")) {
        return w;
      }
      // "carried" gives "carry", while a four-letter "lied" keeps its first three letters, "lie";
      // under VBD or VBN "agreed" loses only its d, giving "agree".
      return w.endsWith("ied") ? (w.length() <= 4 ? w.substring(0, 3) : w.substring(0, w.length() - 3) + "y")
          : w.endsWith("eed") ? w.substring(0, w.length() - 1) : base(w, w.substring(0, w.length() - 2));
    }
    if ((tag.equals("VBG") || any) && w.endsWith("ing")) {
      // "studying" (longer than five letters) gives "study" and "seeing" gives "see"; other -ing
      // words go through base.
      return w.endsWith("ying") && w.length() > 5 ? w.substring(0, w.length() - 3)
          : w.endsWith("eeing") ? w.substring(0, w.length() - 3) : base(w, w.substring(0, w.length() - 3));
    }
    return w;
  }

  private static String plural(String w) {
    String irregular = nouns.get(w);
    // The irregular noun table is checked before any suffix is cut.
    return irregular != null ? irregular : dropS(w);
  }

  /** phones, watches, cities: the form without its -s or -es. */
  private static String dropS(String w) {
    // Words shorter than three letters and words in -ss, -us or -is are left as they are, e.g.
    // "class", "bus", "basis".
    if (w.length() < 3 || !w.endsWith("s") || w.endsWith("ss") || w.endsWith("us") || w.endsWith("is")) {
      return w;
    }
    // "cities" gives "city"; a four-letter "dies" skips this branch and only loses its s, giving
    // "die".
    if (w.endsWith("ies") && w.length() > 4) {
      return w.substring(0, w.length() - 3) + "y";
    }
    if (w.endsWith("sses") || w.endsWith("shes") || w.endsWith("ches") || w.endsWith("xes")
        || w.endsWith("zzes") || w.endsWith("tzes") || w.endsWith("oes")) {
      // Sibilant and -oes plurals lose -es: "watches" gives "watch", "boxes" gives "box".
      return w.substring(0, w.length() - 2);
    }
    return w.substring(0, w.length() - 1);
  }

  /** The base of a form whose ending (-ed, -ing) left stem: undoes a doubled consonant or restores a final e. */
  private static String base(String w, String stem) {
    // isVowel counts y as a vowel, so this only catches stems with none of aeiouy: "red" leaves
    // stem "r" and is returned whole.
    if (!hasVowel(stem)) {
      return w;                                   // bring, red: no ending at all
    }
    int n = stem.length();
    char last = stem.charAt(n - 1);
    // The doubling needs at least four letters: "stopped" gives stem "stopp" and then "stop",
    // while "added" has stem "add", skips this branch and goes to needsE. "travelled" has two
    // syllables in "travell", so it gives "travel".
    if (n >= 4 && last == stem.charAt(n - 2)) {
      if ("bdgmnprt".indexOf(last) >= 0 || (stem.endsWith("ell") && syllables(stem) >= 2)) {
        return stem.substring(0, n - 1);          // stopped, planned, travelled
      }
      return stem;                                // called, passed, added
    }
    // "loved" leaves stem "lov", which gets its e back: "love".
    if (needsE(stem)) {
      return stem + "e";
    }
    return stem;
  }

  private static boolean needsE(String s) {
    int n = s.length();
    char last = s.charAt(n - 1);
    // A final v or c, or a single final z, always takes an e.
    if (last == 'v' || last == 'c' || (last == 'z' && n > 1 && s.charAt(n - 2) != 'z')) {
      return true;                                // loved, produced, realized
    }
    // Two final consonants take an e only for the listed pairs, an l after a consonant other than
    // l, r or w, or -ang/-eng after a consonant: "challeng" becomes "challenge".
    if (n >= 2 && !isVowel(s.charAt(n - 2)) && !isVowel(last)) {
      String end = s.substring(n - 2);
      // judged, merged, indulged, pulsed, sensed, collapsed, nursed, handled, settled
      return end.equals("dg") || end.equals("rg") || end.equals("lg") || end.equals("ls") || end.equals("ns")
          || end.equals("ps") || end.equals("rs") || (last == 'l' && "lrw".indexOf(s.charAt(n - 2)) < 0)
          || ((end.equals("ng")) && n >= 4 && (s.endsWith("ang") || s.endsWith("eng")) && !isVowel(s.charAt(n - 4)));
    }
    // From here the stem must end in one consonant other than w, x or y, with a vowel just before
    // it.
    if (n < 2 || isVowel(last) || last == 'w' || last == 'x' || last == 'y' || !isVowel(s.charAt(n - 2))) {
      return false;
    }
    // single means that vowel is not part of a vowel pair: in "look" the o follows another o, so
    // no e is added.
    boolean single = n < 3 || !isVowel(s.charAt(n - 3));
    String end = s.substring(n - 2);
    if (end.equals("as") || end.equals("is") || end.equals("os") || end.equals("us")) {
      // "us" (from "used") is single, so it becomes "use"; "caus" and "rais" match -aus and -ais,
      // becoming "cause" and "raise".
      return single || s.endsWith("eas") || s.endsWith("ais") || s.endsWith("ois") || s.endsWith("aus");
    }
    if (syllables(s) == 1) {
      return single;                              // liked, hoped, used, stored
    }
    // related, computed, measured, desired, required, declared, decided, included, engaged, combined
    return (single && (end.equals("at") || end.equals("ut") || end.equals("ur") || end.equals("ir")
        || end.equals("ar") || end.equals("id") || end.equals("ud") || end.equals("od") || end.equals("ad")
        || end.equals("ag") || end.equals("in") || end.equals("ak") || end.equals("ik") || end.equals("ok")
        || end.equals("uk") || end.equals("um") || end.equals("am") || end.equals("im") || end.equals("il")
        || end.equals("ul"))) || s.endsWith("uir");
  }

  /**
   * Counts runs of vowels, y included: "travell" has two runs (a and e), "stopp" has one.
   */
  private static int syllables(String s) {
    int groups = 0;
    for (int i = 0; i < s.length(); i++) {
      if (isVowel(s.charAt(i)) && (i == 0 || !isVowel(s.charAt(i - 1)))) {
        groups++;
      }
    }
    return groups;
  }

  private static boolean hasVowel(String s) {
    return syllables(s) > 0;
  }

  private static boolean isVowel(char c) {
    return "aeiouy".indexOf(c) >= 0;
  }
}
