package edu.stanford.nlp.propbank.srl;

/**
 * Features where all the values are simply binary 1.
 */
class BinaryActiveFeatures extends AbstractActiveFeatures {
	int[] indices;
	
	/**
	 * You'd be better off using the empty feature for
	 * memory reasons
	 */
	static BinaryActiveFeatures emptyFeature = new BinaryActiveFeatures(new int[0]); 

	/**
	 * The array is stored as given, not copied; fNo runs from 0 to active() - 1.
	 */
	public BinaryActiveFeatures(int[] indices) {
		this.indices = indices;
	}

	public int active() {
		return indices.length;
	}

	public int getFIndex(int fNo) {
		return indices[fNo];
	}

	public float value(int fNo) {
		// Every active feature has value 1.
		return 1;
	}
}
