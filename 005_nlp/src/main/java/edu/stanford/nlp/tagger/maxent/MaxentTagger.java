package edu.stanford.nlp.tagger.maxent;

import edu.stanford.nlp.io.IOUtils;
import edu.stanford.nlp.ling.HasWord;
import edu.stanford.nlp.ling.TaggedWord;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * English part-of-speech tagger with Penn Treebank tags. The model is a plain text file of
 * weighted features (see models/pos.tagger): a lexicon of known words, suffix and shape rules for
 * unknown words, and context weights. Left to right, each word gets the candidate tag with the
 * highest sum of its own weight and the weights of the context features that hold there.
 */
public class MaxentTagger {

  /** The model shipped with the code; found in the working directory or on the class path. */
  public static final String DEFAULT_NLP_GROUP_MODEL_PATH = "models/pos.tagger";

  private final Map<String, Map<String, Double>> lexicon = new HashMap<>();
  private final Map<String, Map<String, Double>> suffixes = new HashMap<>();
  private final Map<String, Map<String, Double>> shapes = new HashMap<>();
  private final Map<String, Map<String, Double>> context = new HashMap<>();
  private final Set<String> abbreviations = new HashSet<>();
  /**
   * Bounds the suffix search in candidates; 0 until a suffix line is read.
   */
  private int longestSuffix = 0;

  /**
   * Reads the model from a file, or else from the class path under the same name.
   * @throws IOException if there is neither, or the model cannot be read
   */
  public MaxentTagger(String modelFile) throws IOException {
    try (BufferedReader r = IOUtils.readerFromFileOrClasspath(modelFile, "Tagger")) {
      String line;
      // Counts every line, blank and comment too, so error messages give the file's own line
      // numbers.
      int n = 0;
      while ((line = r.readLine()) != null) {
        n++;
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
          continue;
        }
        String[] f = line.split("\\s+");
        if (f[0].equals("abbrev")) {
          for (int i = 1; i < f.length; i++) {
            abbreviations.add(f[i].toLowerCase());
          }
        } else if (f[0].equals("context") && f.length == 4) {
          context.computeIfAbsent(f[1], k -> new HashMap<>()).put(f[2], Double.parseDouble(f[3]));
        } else if (f.length >= 3 && (f[0].equals("word") || f[0].equals("suffix") || f[0].equals("shape"))) {
          Map<String, Map<String, Double>> table = f[0].equals("word") ? lexicon : f[0].equals("suffix") ? suffixes : shapes;
          // A later line for the same word, suffix or shape replaces the earlier entry wholly.
          table.put(f[1], candidates(f));
          if (table == suffixes) {
            longestSuffix = Math.max(longestSuffix, f[1].length());
          }
        } else {
          throw new IOException(modelFile + ":" + n + ": bad model line: " + line);
        }
      }
    } catch (NumberFormatException e) {
      // Weights that fail to parse are reported without a line number.
      throw new IOException(modelFile + ": bad weight: " + e.getMessage());
    }
  }

  /** Tags from the third field on, most likely first: TAG (weight 1, 0.8, 0.6 ... by rank) or TAG:weight. */
  private static Map<String, Double> candidates(String[] f) {
    // Insertion order is kept because tag keeps the first of equally scored tags.
    Map<String, Double> tags = new LinkedHashMap<>();
    for (int i = 2; i < f.length; i++) {
      // lastIndexOf lets a tag hold colons: "::0.5" is tag ":" with weight 0.5, while ":" alone,
      // colon at 0, gets a rank weight.
      int colon = f[i].lastIndexOf(':');
      if (colon > 0) {
        tags.put(f[i].substring(0, colon), Double.parseDouble(f[i].substring(colon + 1)));
      } else {
        // Third field 1.0, then 0.8, 0.6, 0.4, and 0.2 from the seventh field on.
        tags.put(f[i], Math.max(0.2, 1.0 - 0.2 * (i - 2)));
      }
    }
    return tags;
  }

  /**
   * Splits raw text into Penn Treebank style tokens (final and inner punctuation, brackets, quotes,
   * "n't" and the clitics 's 're 've 'll 'd 'm become tokens of their own) and tags them.
   * @return "word/TAG word/TAG ..."
   */
  public String tagString(String text) {
    return format(tokenize(text));
  }

  /** Tags text whose tokens are already separated by white space. */
  public String tagTokenizedString(String text) {
    String t = text.trim();
    // Without the empty check, splitting "" would give one empty token.
    return t.isEmpty() ? "" : format(Arrays.asList(t.split("\\s+")));
  }

  public ArrayList<TaggedWord> tagSentence(List<? extends HasWord> sentence) {
    List<String> words = new ArrayList<>();
    for (HasWord w : sentence) {
      words.add(w.word());
    }
    List<String> tags = tag(words);
    ArrayList<TaggedWord> out = new ArrayList<>();
    for (int i = 0; i < words.size(); i++) {
      out.add(new TaggedWord(words.get(i), tags.get(i)));
    }
    return out;
  }

  private String format(List<String> words) {
    List<String> tags = tag(words);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < words.size(); i++) {
      if (i > 0) {
        sb.append(' ');
      }
      sb.append(words.get(i)).append('/').append(tags.get(i));
    }
    return sb.toString();
  }

  /**
   * Greedy left to right: earlier chosen tags feed the prevtag features, and a choice is never
   * revised.
   */
  List<String> tag(List<String> words) {
    List<String> tags = new ArrayList<>();
    for (int i = 0; i < words.size(); i++) {
      String word = words.get(i);
      List<String> features = new ArrayList<>();
      if (i == 0) {
        features.add("start");
      } else {
        features.add("prevtag=" + tags.get(i - 1));
        features.add("prevword=" + words.get(i - 1).toLowerCase());
      }
      if (i > 1) {
        features.add("prev2tag=" + tags.get(i - 2));
      }
      // The last word gets "end" instead of a nextword feature.
      features.add(i + 1 < words.size() ? "nextword=" + words.get(i + 1).toLowerCase() : "end");
      String best = null;
      double bestScore = Double.NEGATIVE_INFINITY;
      for (Map.Entry<String, Double> c : candidates(word, i == 0).entrySet()) {
        double score = c.getValue();
        for (String feature : features) {
          Map<String, Double> weights = context.get(feature);
          if (weights != null) {
            score += weights.getOrDefault(c.getKey(), 0.0);
          }
        }
        // Strictly greater, so ties go to the candidate listed first.
        if (score > bestScore) {
          best = c.getKey();
          bestScore = score;
        }
      }
      tags.add(best);
    }
    return tags;
  }

  /** The lexicon's tags for a known word, else those of its shape and longest known suffix. */
  private Map<String, Double> candidates(String word, boolean first) {
    String lower = word.toLowerCase();
    // The exact spelling wins over the lowercased one, so "US" and "us" can differ.
    Map<String, Double> known = lexicon.containsKey(word) ? lexicon.get(word) : lexicon.get(lower);
    if (known != null) {
      // The lexicon's own map is returned; callers must not change it.
      return known;
    }
    Map<String, Double> tags = new LinkedHashMap<>();
    String shape;
    // Example: "-3.5", "1,000", "12/31" and "50%" are numbers.
    if (word.matches("[-+]?[0-9][0-9.,:/-]*%?")) {
      shape = "number";
    } else if (!word.matches(".*[\\p{L}\\p{N}].*")) {
      shape = "punct";
    } else if (Character.isUpperCase(word.charAt(0))) {
      shape = first ? "startcapital" : "capital";
    } else if (word.indexOf('-') > 0) {
      shape = "hyphen";
    } else {
      shape = "lower";
    }
    Map<String, Double> s = shapes.get(shape);
    if (s != null) {
      tags.putAll(s);
    }
    // Numbers and punctuation skip the suffix search.
    if (shape.equals("number") || shape.equals("punct")) {
      return tags.isEmpty() ? Map.of("NN", 1.0) : tags;
    }
    // Stops at length - 1, so a suffix never covers the whole word. Only the longest match is
    // used: for "walking", "ing" beats "ng".
    for (int len = Math.min(longestSuffix, lower.length() - 1); len > 0; len--) {
      Map<String, Double> bySuffix = suffixes.get(lower.substring(lower.length() - len));
      if (bySuffix != null) {
        for (Map.Entry<String, Double> e : bySuffix.entrySet()) {
          // A tag from both shape and suffix keeps the larger weight.
          tags.merge(e.getKey(), e.getValue(), Math::max);
        }
        break;
      }
    }
    if (tags.isEmpty()) {
      // With no lexicon, shape or suffix entry, the word falls back to NN.
      tags.put("NN", 1.0);
    }
    return tags;
  }

  private static final String OPENING = "\"`([{";
  /**
   * The apostrophe splits only after s, as in "players'".
   */
  private static final String CLOSING = "\",;:!?)]}'";
  /**
   * Order matters: "n't" is tried first, so "don't" becomes "do" and "n't".
   */
  private static final String[] CLITICS = { "n't", "'s", "'re", "'ve", "'ll", "'d", "'m" };

  List<String> tokenize(String text) {
    List<String> out = new ArrayList<>();
    // Empty or blank text gives one empty chunk, which adds nothing.
    String[] chunks = text.trim().split("\\s+");
    for (int c = 0; c < chunks.length; c++) {
      String s = chunks[c];
      // Length above 1, so a lone bracket or quote stays one token.
      while (s.length() > 1 && OPENING.indexOf(s.charAt(0)) >= 0) {
        out.add(s.substring(0, 1));
        s = s.substring(1);
      }
      List<String> tail = new ArrayList<>();
      while (s.length() > 1) {
        char last = s.charAt(s.length() - 1);
        // Example: "wait..." becomes "wait" and "...".
        if (s.endsWith("...")) {
          tail.add(0, "...");
          s = s.substring(0, s.length() - 3);
        } else if (CLOSING.indexOf(last) >= 0 && !(last == '\'' && !s.endsWith("s'"))) {
          tail.add(0, String.valueOf(last));
          s = s.substring(0, s.length() - 1);
        } else if (last == '.' && !(c < chunks.length - 1 ? isAbbreviation(s) : s.indexOf('.') < s.length() - 1)) {
          tail.add(0, ".");
          s = s.substring(0, s.length() - 1);
        } else {
          break;
        }
      }
      // Only when nothing was split off, so "U.S.)" at the end keeps its period and gets no extra
      // one.
      if (c == chunks.length - 1 && tail.isEmpty() && s.length() > 1 && s.endsWith(".")) {
        tail.add(".");                       // "U.S." ends the text: U.S. .
      }
      String lower = s.toLowerCase();
      if (lower.equals("cannot")) {
        // "cannot" becomes "can" and "not", keeping the original case.
        out.add(s.substring(0, 3));
        s = s.substring(3);
      } else {
        for (String clitic : CLITICS) {
          // A clitic standing alone is not split: "'s" by itself stays whole.
          if (lower.endsWith(clitic) && lower.length() > clitic.length()) {
            // Case is kept from s: "We're" gives "We" and "'re".
            out.add(s.substring(0, s.length() - clitic.length()));
            s = s.substring(s.length() - clitic.length());
            break;
          }
        }
      }
      if (!s.isEmpty()) {
        out.add(s);
      }
      out.addAll(tail);
    }
    return out;
  }

  /** "U.S.", "e.g.", "Mr." and single letters keep their period inside a text. */
  private boolean isAbbreviation(String s) {
    String body = s.substring(0, s.length() - 1);
    // Abbreviation entries are lowercased at load and matched without the final period, so "mr" in
    // the model matches "Mr.".
    return body.indexOf('.') >= 0 || body.length() == 1 && Character.isLetter(body.charAt(0))
        || abbreviations.contains(body.toLowerCase());
  }
}
