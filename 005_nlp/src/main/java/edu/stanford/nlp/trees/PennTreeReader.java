package edu.stanford.nlp.trees;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads trees in Penn Treebank bracket form, one after another:
 * <pre>( (S (NP-SBJ-1 (DT The) (NN cat)) (VP (VBD was) (VP (VBN seen) (NP (-NONE- *-1))))) )</pre>
 * A bracket's first token is its category (an unlabeled bracket, such as the outer one above,
 * gets a null category); the other tokens are leaves. Words and categories go through the
 * normalizer, then each whole tree (a tree for which it gives null is skipped). Text between trees
 * is ignored.
 */
public class PennTreeReader implements TreeReader {

  private final Reader in;
  private final TreeFactory tf;
  private final TreeNormalizer tn;
  /** One token read ahead, or null. */
  private String pushedBack;

  public PennTreeReader(Reader in, TreeFactory tf) {
    this(in, tf, new TreeNormalizer());
  }

  public PennTreeReader(Reader in, TreeFactory tf, TreeNormalizer tn) {
    // Input is read one character at a time, so it is buffered unless it already is.
    this.in = in instanceof BufferedReader ? in : new BufferedReader(in);
    this.tf = tf;
    // A null normalizer means the plain TreeNormalizer.
    this.tn = tn == null ? new TreeNormalizer() : tn;
  }

  public Tree readTree() throws IOException {
    while (true) {
      String token;
      do {
        token = nextToken();
      } while (token != null && !token.equals("("));
      if (token == null) {
        return null;
      }
      Tree t = tn.normalizeWholeTree(readNode(), tf);
      // A tree that the normalizer turns into null is skipped, and the next one is read.
      if (t != null) {
        return t;
      }
    }
  }

  /** Reads the rest of a bracket whose "(" has been read. */
  private Tree readNode() throws IOException {
    String label = nextToken();
    if (label == null) {
      throw new IOException("Input ends inside a tree");
    }
    // In "( (S ...", the token after "(" is another bracket, so the node has no category; the
    // bracket is pushed back and read as a child.
    if (label.equals("(") || label.equals(")")) {
      pushedBack = label;
      label = null;
    }
    List<Tree> kids = new ArrayList<Tree>();
    while (true) {
      String token = nextToken();
      if (token == null) {
        throw new IOException("Input ends inside a tree");
      } else if (token.equals(")")) {
        break;
      } else if (token.equals("(")) {
        kids.add(readNode());
      } else {
        kids.add(tf.newLeaf(tn.normalizeTerminal(token)));
      }
    }
    // A null category goes to the normalizer, which may name it ROOT.
    return tf.newTreeNode(tn.normalizeNonterminal(label), kids);
  }

  /** "(", ")", a run of other non-space characters, or null at the end. */
  private String nextToken() throws IOException {
    if (pushedBack != null) {
      String t = pushedBack;
      pushedBack = null;
      return t;
    }
    int c = in.read();
    while (c >= 0 && Character.isWhitespace(c)) {
      c = in.read();
    }
    if (c < 0) {
      return null;
    }
    // Brackets are tokens even without spaces: "(NN cat)" gives "(", "NN", "cat", ")".
    if (c == '(' || c == ')') {
      return String.valueOf((char) c);
    }
    StringBuilder sb = new StringBuilder();
    while (c >= 0 && !Character.isWhitespace(c) && c != '(' && c != ')') {
      sb.append((char) c);
      c = in.read();
    }
    if (c == '(' || c == ')') {
      pushedBack = String.valueOf((char) c);
    }
    return sb.toString();
  }

  public void close() throws IOException {
    in.close();
  }
}
