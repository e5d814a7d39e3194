/*
 * Holds a score and a position, printed as score@position, e.g. 0.5@3.
 */
package unnamed;

public final class ScorePosition {
	private double score;
	private int position;

	public ScorePosition(double score, int position) {
		this.score = score;
		this.position = position;
	}

	public final String toString() {
		return score + "@" + position;
	}
}
