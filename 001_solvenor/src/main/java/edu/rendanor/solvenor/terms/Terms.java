/*
 * Counts candidate terms in part-of-speech tagged text whose tokens are written word/TAG. The
 * constructor compiles one lower-case regex for noun phrases, built from a noun tag and a minimum
 * and maximum noun count, plus one for present-tense verbs. extractPhrases and extractVerbs both
 * add to the same phraseMap, so counts accumulate across calls and texts until getMap is read. The
 * static methods stand alone: extractTaggedPhrases returns its matches as a list, and the two
 * addTermToNetwork methods append term records to a caller's vector.
 */
package edu.rendanor.solvenor.terms;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Terms {
    /**
     * A phrase that begins or ends with a word in this list is not counted.
     */
    Stopwords stoplist = new Stopwords();
    /**
     * Maps each term to the number of times it was found; noun phrases and verbs share this map,
     * so equal strings share one count.
     */
    Map<String, Integer> phraseMap = new HashMap<String, Integer>();
    int min, max;
    String tag, nounPTN, nounGroupPTN, adjPTN, phrasePTN;
    Pattern p, vp;
    /**
     * Reassigned by every extract call on this instance.
     */
    Matcher m;

    public Terms(int min, int max, String tag) {
        this.min = min;
        this.max = max;
        this.tag = tag;
        // A word is one or more letters, digits, underscores or hyphens, so a token with other
        // punctuation, such as "fusion./nn", never matches.
        String word = "(?:[-\\w]+)";
        nounPTN = word + "/" + tag;
        // Each noun in a group must be followed by whitespace; with min 1 and max 3, one to three
        // nouns in a row match.
        nounGroupPTN = "(?:" + nounPTN + "\\s+){" + min + "," + max + "}";
        // Modifiers are words tagged VBG, JJ or JJS, each followed by whitespace.
        adjPTN = "(?:" + word + "/(VBG|JJ([S]?))\\s+)";
        // Either any number of modifiers then a noun group, or at least one modifier then a single
        // noun that needs no trailing whitespace. The whole alternation is the first capturing
        // group, so group 1 is the full phrase even though the tag and modifier parts hold groups
        // of their own.
        phrasePTN = "(" + adjPTN + "*" + nounGroupPTN + "|" + adjPTN + "+" + nounPTN + ")";
        p = Pattern.compile(phrasePTN.toLowerCase());// all in lower case
        vp = Pattern.compile(word + "/vbp");
    }

    public Map<String, Integer> getMap() {
        return phraseMap;
    }

    public void extractPhrases(String taggedtext) {
        String tmp;
        tmp = taggedtext.toLowerCase(); // all in lower case
        taggedtext = tmp;
        tmp = tag.toLowerCase();
        // The tag is lowercased in place so the tag-stripping regex below matches the lowercased
        // text.
        tag = tmp;
        // These two words tagged vbz are retagged as plural nouns before matching, so they can
        // join noun phrases.
        taggedtext = taggedtext.replaceAll("dwarfs/vbz", "dwarfs/nns").replaceAll("stars/vbz", "stars/nns");
        m = p.matcher(taggedtext);
        // For "social/jj inertia/nn in/in", the modifier part takes "social/jj ", the noun group
        // takes "inertia/nn ", and "in/in" ends it, so "social inertia" is counted. A last noun
        // with no whitespace after it is only taken when a modifier comes before it.
        while (m.find()) {
            // Tags are removed to leave plain words; "/jjs" is tried before "/jj" so no stray
            // "s" is left behind.
            String phrase = m.group(1).replaceAll("/" + tag + "|/jjs|/jj", "").trim();
            // The first removal leaves vbg tags, so modifiers tagged vbg lose their tag here.
            phrase = phrase.replaceAll("/vbg|/jjs", "");
            boolean stemming = false;
            if (stemming) {
                if (phrase.endsWith("s")
                        && !phrase.endsWith("is")
                        && !phrase.endsWith("ies")
                        && !phrase.endsWith("gas")
                        && !phrase.endsWith("mass")
                        && !phrase.endsWith("news")
                        && !phrase.endsWith("ness"))
                    phrase = phrase.substring(0, phrase.length() - 1);
            }
            // The words are split out only to check the first and last word against the stop list.
            String[] words = phrase.split("\\s+");

            // Phrases of two characters or fewer are dropped.
            if (phrase.length() > 2 && !stoplist.contains(words[0]) && !stoplist.contains(words[words.length - 1])) {
                int i = 1;
                // The first occurrence stores 1 and each repeat adds 1.
                if (phraseMap.containsKey(phrase))
                    i += new Integer((Integer) phraseMap.get(phrase)).intValue();
                phraseMap.put(phrase, new Integer(i));
            }
        }
    }

    public void extractVerbs(String taggedtext) {
        // get Verb Phrases
        String tmp;
        // A comma or colon right before the slash is dropped, so "contrast,/vbp" becomes
        // "contrast/vbp".
        tmp = taggedtext.toLowerCase().replaceAll("[,:]/", "/");// all in  lower case
        taggedtext = tmp;
        // Only tokens tagged vbp are taken; in "we/prp use/vbp a/dt" the verb "use" is counted.
        m = vp.matcher(taggedtext);
        while (m.find()) {
            String phrase = m.group().replaceAll("/vbp", "").trim();
            // Verbs of two characters or fewer are skipped; no stop list applies here.
            if (phrase.length() > 2) {
                int i = 1;
                if (phraseMap.containsKey(phrase))
                    i += new Integer((Integer) phraseMap.get(phrase)).intValue();
                phraseMap.put(phrase, new Integer(i));
            }
        }
    }

    /**
     * Builds its own pattern on each call and touches no instance state. Only /jj words count as
     * modifiers, every noun in the group needs trailing whitespace, and matches come back in text
     * order with repeats kept.
     */
    public static Vector<String> extractTaggedPhrases(String taggedtext, String tag, int min, int max) {
        System.err.println("Terms 123; extractTaggedPhrases is being used ...");
        Vector<String> phrasesVec = new Vector<String>();

        // Punctuation before the slash is removed first, then everything is lowercased.
        String tmp = taggedtext.replaceAll("[,:]/", "/");
        taggedtext = tmp.toLowerCase();// all in  lower case
        tmp = tag.toLowerCase();
        tag = tmp;
        String nounPTN = "(?:[-\\w]+)/" + tag;
        String nounGroupPTN = "(?:" + nounPTN + "\\s+){" + min + "," + max + "}";
        String adjPTN = "(?:[-\\w]+/jj\\s+)*";
        String phrasePTN = "(" + adjPTN + nounGroupPTN + ")";
        Pattern p = Pattern.compile(phrasePTN);
        Matcher m = p.matcher(taggedtext);

        while (m.find()) {
            String phrase = m.group(1).replaceAll("/" + tag + "|/jj", "").trim();
            boolean stemming = false;
            if (stemming) {
                if (phrase.endsWith("s")
                        && !phrase.endsWith("is")
                        && !phrase.endsWith("ies")
                        && !phrase.endsWith("gas")
                        && !phrase.endsWith("mass")
                        && !phrase.endsWith("news")
                        && !phrase.endsWith("ness"))
                    phrase = phrase.substring(0, phrase.length() - 1);
            }
            // Same length filter as extractPhrases, but without the stop-list check.
            if (phrase.length() > 2) {
                phrasesVec.add(phrase);
            }
        }
        return phrasesVec;
    }

    /**
     * Appends to and returns the same vector; the term follows the marker with no separator.
     */
    public static Vector<String> addTermToNetwork(Vector<String> crs, String term, int year) {
        crs.add("@PHRASE" + term + ", " + year + ", CW, VL, PG");
        return crs;
    }

    public static Vector<String> addTermToNetwork(Vector<String> crs, String term) {
        // Without a year the fixed value 1000 is written, e.g. "@PHRASEsocial inertia, 1000, CW,
        // VL, PG".
        crs.add("@PHRASE" + term + ", " + "1000" + ", CW, VL, PG");
        return crs;
    }

    public static void main(String[] args) throws java.io.IOException {
        String s = "science/NN a/DT literature/NN review/NN uncovered/VBD six/CD distinctive/JJ indicators/NNS of/IN failed/JJ information/NN epidemics/NNS in/IN the/DT scientific/JJ journal/NN literature:/NN (1)/CD presence/NN of/IN seminal/JJ papers(s),/NN (2)/CD rapid/JJ growth/decline/NN in/IN author/NN frequency,/NN (3)/CD multi-disciplinary/JJ research,/NN (4)/CD epidemic/JJ growth/decline/NN in/IN journal/NN publication/NN frequency,/NN (5)/CD predominance/NN of/IN rapid/JJ communication/NN journal/NN publications,/NN and/CC (6)/CD increased/VBD multi-authorship./JJ these/DT indicators/NNS were/VBD applied/VBN to/TO journal/NN publication/NN data/NNS from/IN two/CD known/VBN failed/VBD information/NN epidemics,/NN polywater/NN and/CC cold/JJ nuclear/JJ fusion./NN indicators/NNS 1-4/CD were/VBD distinctive/JJ of/IN the/DT failed/JJ epidemics,/NN indicator/NN 6/CD was/VBD not,/JJ and/CC indicator/NN 5/CD might/MD be./VB further/JJ bibliometric/JJ study/NN of/IN these/DT five/CD indicators/NNS in/IN the/DT context/NN of/IN other/JJ epidemic/JJ literatures/NNS needed.social/JJ inertia/NN in/IN collaboration/NN networks/NNS complex/JJ networks/NNS yeast/NN this/DT work/NN is/VBZ a/DT study/NN of/IN the/DT properties/NNS of/IN collaboration/NN networks/NNS employing/VBG the/DT formalism/NN of/IN weighted/JJ graphs/NNS to/TO represent/VB their/PRP$ one-mode/JJ projection./NN the/DT weight/NN of/IN the/DT edges/NNS is/VBZ directly/RB the/DT number/NN of/IN times/NNS that/IN a/DT partnership/NN has/VBZ been/VBN repeated./VBN this/DT representation/NN allows/VBZ us/PRP to/TO define/VB the/DT concept/NN of/IN social/JJ inertia/NN that/WDT measures/VBZ the/DT tendency/NN of/IN authors/NNS to/TO keep/VB on/IN collaborating/VBG with/IN previous/JJ partners./NN we/PRP use/VBP a/DT collection/NN of/IN empirical/JJ datasets/NNS to/TO analyze/VB several/JJ aspects/NNS of/IN the/DT social/JJ inertia:/NN (1)/CD its/PRP$ probability/NN distribution,/NN (2)/CD its/PRP$ correlation/NN with/IN other/JJ properties,/NN and/CC (3)/CD the/DT correlations/NNS of/IN the/DT inertia/NN between/IN neighbors/NNS in/IN the/DT network./NN we/PRP also/RB contrast/VBP these/DT empirical/JJ results/NNS with/IN the/DT predictions/NNS of/IN a/DT recently/RB proposed/VBN theoretical/JJ model/NN for/IN the/DT growth/NN of/IN collaboration/NN networks.acceptance/NN of/IN visual/JJ search/NN interfaces/NNS for/IN the/DT web/NN -/: design/NN and/CC empirical/JJ evaluation/NN of/IN a/DT book/NN search/NN interface/NN information-technology/JJ user/NN acceptance/NN";

        // A file named on the command line (tagged text, word/TAG) replaces the text above.
        if (args.length > 0)
            s = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(args[0])));

        // Noun tag NN with an optional S or P, and groups of one to three nouns.
        Terms ts = new Terms(1, 3, "NN([SP]?)");
        ts.extractPhrases(s);

        Map<String, Integer> map = ts.getMap();
        // Prints the number of distinct terms, then each term in HashMap iteration order.
        System.err.println("# terms\t" + map.keySet().size());
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext())
            System.err.println(it.next());
    }
}
