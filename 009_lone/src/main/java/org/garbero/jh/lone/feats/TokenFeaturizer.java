/*
 * Base for token-based featurizers: tokens(doc) returns every token, and subclasses override it to
 * filter.
 */
package org.garbero.jh.lone.feats;

import org.garbero.jh.lone.data.Document;
import org.garbero.jh.lone.data.Token;

public abstract class TokenFeaturizer implements Featurizer
{

	protected Iterable<Token> tokens(Document doc)
	{
		return doc.getTokens();
	}

}
