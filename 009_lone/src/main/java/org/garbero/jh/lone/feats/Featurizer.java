/*
 * Common contract: each implementation maps one Document to its Features.
 */
package org.garbero.jh.lone.feats;

import org.garbero.jh.lone.data.Document;
import org.garbero.jh.lone.data.Features;

public interface Featurizer
{
	Features featurize(Document doc);
}
