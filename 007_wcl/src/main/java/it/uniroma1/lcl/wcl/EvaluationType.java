package it.uniroma1.lcl.wcl;

/**
 * How a classifier is evaluated: on K folds of one dataset, or trained on the training corpora and
 * tested on the test corpora.
 */
public enum EvaluationType {
	/**
	 * wcl.evaluationType must spell one of these names exactly, as it is read by valueOf.
	 */
	CROSS_VALIDATION, TRAINING_TEST
}
