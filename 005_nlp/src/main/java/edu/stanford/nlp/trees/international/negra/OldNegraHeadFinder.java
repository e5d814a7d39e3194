package edu.stanford.nlp.trees.international.negra;

/**
 * The Negra head rules alone: edge labels (HD) are not looked at, so that trees with and without
 * them get the same heads.
 */
public class OldNegraHeadFinder extends NegraHeadFinder {

  private static final long serialVersionUID = 3457281925346357862L;

  public OldNegraHeadFinder() {
    // Passing false skips the HD scan in findHead, so only the category rules pick heads.
    super(false);
  }
}
