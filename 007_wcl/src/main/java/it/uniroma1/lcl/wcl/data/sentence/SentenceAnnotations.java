package it.uniroma1.lcl.wcl.data.sentence;

import java.util.ArrayList;

/**
 * The annotations of the sentences of a dataset, in its order.
 */
public class SentenceAnnotations extends ArrayList<SentenceAnnotation> {
	/**
	 * ArrayList is Serializable, so its subclasses need their own version id.
	 */
	private static final long serialVersionUID = 1L;
}
