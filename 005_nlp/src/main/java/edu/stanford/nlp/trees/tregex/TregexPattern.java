package edu.stanford.nlp.trees.tregex;

import edu.stanford.nlp.trees.Tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * A pattern over tree nodes, compiled from a string such as
 * {@code "VP < VBN|VBD > (VP < (/^(VB|AUX)/ < was|is))"}. A pattern is a node description followed
 * by relations; all of them must hold of the node (juxtaposition is "and"). A relation's target is
 * a node description or a parenthesized pattern with relations of its own.
 * <p>
 * Node descriptions: {@code __} (any node), a bare label ({@code NP}, {@code ``}, {@code 's}),
 * alternatives of bare labels ({@code VBN|VBD}), or {@code /regex/} (found anywhere in the label,
 * so {@code /^PP/} is any label starting with PP). {@code =name} after a description (a space
 * before it is allowed) names the node, for {@link TregexMatcher#getNode}.
 * <p>
 * Relations, for a node A and a target B: {@code A < B} B is a child of A; {@code A > B} B is
 * A's parent; {@code A << B} A dominates B; {@code A >>- B} A is the rightmost descendant of B;
 * {@code A >- B} A is B's last child; {@code A <, B} B is A's first child; {@code A >, B} A is B's
 * first child; {@code A <: B} B is A's only child; {@code A $+ B} B is A's next sister;
 * {@code A $- B} B is A's previous sister; {@code A $++ B} B is a sister right of A;
 * {@code A $-- B} B is a sister left of A; {@code A <+C B} A dominates B and every node between
 * them matches description C; {@code A >+C B} B dominates A and every node between them matches C.
 * <p>
 * Patterns compare by identity, so each compiled pattern is its own map key.
 */
public class TregexPattern {

  /** The relations, longest first so that a prefix does not take a longer one. */
  private static final List<String> RELATIONS = Arrays.asList(
      ">>-", "$++", "$--", "<<", "<,", ">,", "<:", ">-", "<+", ">+", "$+", "$-", "<", ">");

  private final String pattern;

  /** The top node of the pattern, that a match's node answers to. */
  final Node root;

  /** Each name's slot in a match's named nodes. */
  final Map<String, Integer> names = new LinkedHashMap<String, Integer>();

  /**
   * The parse position in pattern; it is used only while the constructor runs.
   */
  private int pos;

  private TregexPattern(String pattern) {
    this.pattern = pattern;
    root = parseNode();
    skipSpace();
    // Anything left after the top node, such as an unmatched ')', is rejected.
    if (pos < pattern.length()) {
      throw error("unexpected text");
    }
  }

  /** Compiles a pattern; an IllegalArgumentException tells where a malformed one goes wrong. */
  public static TregexPattern compile(String pattern) {
    return new TregexPattern(pattern);
  }

  /** A matcher of this pattern over the nodes of tree, which is the root for parents and sisters. */
  public TregexMatcher matcher(Tree tree) {
    return new TregexMatcher(this, tree);
  }

  /** The string this pattern was compiled from. */
  public String pattern() {
    return pattern;
  }

  @Override
  public String toString() {
    return pattern;
  }

  /** A node description, its name slot (or -1) and its relations. */
  static class Node {
    Description description;
    /**
     * A slot of -1 means the node is unnamed.
     */
    int slot = -1;
    final List<Relation> relations = new ArrayList<Relation>();
  }

  /** A relation from the node that holds it to its target; chain is the description of a +-chain. */
  static class Relation {
    String op;
    Description chain;
    Node target;
  }

  /** What a node's label must be: any (both null), one of labels, or holding a regex match. */
  static class Description {
    Set<String> labels;
    Pattern regex;

    boolean matches(Tree t) {
      if (labels == null && regex == null) {
        return true;
      }
      String v = t.value();
      if (v == null) {
        return false;
      }
      // A label set needs the whole label to match, while a regex only needs to be found somewhere
      // in it. A null label matches only __.
      return labels != null ? labels.contains(v) : regex.matcher(v).find();
    }
  }

  private Node parseNode() {
    Node n = parseNamed();
    while (true) {
      skipSpace();
      String op = null;
      // The first prefix in list order wins, so ">>-" is never read as ">" followed by ">-".
      for (String r : RELATIONS) {
        if (pattern.startsWith(r, pos)) {
          op = r;
          break;
        }
      }
      // No relation follows, so the node ends here; a ')' or leftover text is checked by the
      // caller.
      if (op == null) {
        return n;
      }
      pos += op.length();
      Relation r = new Relation();
      r.op = op;
      // Only <+ and >+ take a chain description right after the operator; $+ does not, although it
      // also ends in '+'.
      if (op.endsWith("+") && !op.startsWith("$")) {
        r.chain = parseDescription();
      }
      skipSpace();
      if (pos < pattern.length() && pattern.charAt(pos) == '(') {
        pos++;
        r.target = parseNode();
        skipSpace();
        if (pos >= pattern.length() || pattern.charAt(pos) != ')') {
          throw error("missing )");
        }
        pos++;
      } else {
        // A plain target has no relations of its own, so in "VP < NP < PP" both relations belong
        // to VP.
        r.target = parseNamed();
      }
      n.relations.add(r);
    }
  }

  /** A description and its name, if any. */
  private Node parseNamed() {
    Node n = new Node();
    n.description = parseDescription();
    skipSpace();
    if (pos < pattern.length() && pattern.charAt(pos) == '=') {
      int start = ++pos;
      // A name runs over letters and digits only, so "=np1)" names np1.
      while (pos < pattern.length() && Character.isLetterOrDigit(pattern.charAt(pos))) {
        pos++;
      }
      String name = pattern.substring(start, pos);
      if (name.isEmpty()) {
        throw error("missing name");
      }
      // A name seen before keeps its slot, so both nodes with that name write to the same slot.
      if (!names.containsKey(name)) {
        names.put(name, names.size());
      }
      n.slot = names.get(name);
    }
    return n;
  }

  private Description parseDescription() {
    skipSpace();
    Description d = new Description();
    if (pos < pattern.length() && pattern.charAt(pos) == '/') {
      // The regex ends at the next '/', so it cannot contain '/'.
      int end = pattern.indexOf('/', pos + 1);
      if (end < 0) {
        throw error("missing closing /");
      }
      d.regex = Pattern.compile(pattern.substring(pos + 1, end));
      pos = end + 1;
      return d;
    }
    int start = pos;
    // A bare label stops only at space, tab, parentheses, '=', '<' or '>'. '$' does not end it, so
    // a $ relation needs whitespace before it.
    while (pos < pattern.length() && " \t()=<>".indexOf(pattern.charAt(pos)) < 0) {
      pos++;
    }
    String token = pattern.substring(start, pos);
    if (token.isEmpty()) {
      throw error("missing node description");
    }
    if (!token.equals("__")) {
      // "VBN|VBD" becomes the set {VBN, VBD}, and only the exact "__" means any label.
      d.labels = new HashSet<String>(Arrays.asList(token.split("\\|")));
    }
    return d;
  }

  private void skipSpace() {
    while (pos < pattern.length() && Character.isWhitespace(pattern.charAt(pos))) {
      pos++;
    }
  }

  private IllegalArgumentException error(String what) {
    // pos is a 0-based character offset into pattern.
    return new IllegalArgumentException(what + " at " + pos + " in tree pattern: " + pattern);
  }
}
