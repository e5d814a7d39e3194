/*
 * Anything that reports a numeric score.
 */
package unnamed;

public interface Scorable {
	double getScore();

}
