package edu.rendanor.solvenor.graph;

/**
 * A weighted link between two node keys, made in the time slice periodID.
 */
public class TimedLink {
	/**
	 * The slice's index in the merged array, for the first slice that holds the link.
	 */
	int periodID;
	String source;
	String target;
	float weight;

	public TimedLink(int periodID, String source, String target, float weight) {
		this.periodID = periodID;
		this.source = source;
		this.target = target;
		this.weight = weight;
	}
}
