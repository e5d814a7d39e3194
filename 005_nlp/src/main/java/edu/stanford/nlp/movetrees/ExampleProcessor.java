/*
 * Turns a collection of parse trees into a labeled dataset with labels L and features F.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.classify.Dataset;
import edu.stanford.nlp.trees.Tree;

import java.util.Collection;

interface ExampleProcessor<L,F> {

	Dataset<L,F> process(Collection<Tree> trees);

}
