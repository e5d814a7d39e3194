package ucot.ui;

/**
 * Progress shown while use cases are analysed.
 */
public interface ProgressBarInterface {
	public void setValue(int value);

	public int getValue();

	/**
	 * The value at which the bar shows as full.
	 */
	public void setMaximum(int maximum);

	/** Text shown with the bar, naming the current stage. */
	public void setString(String text);

	public void setVisible(boolean visible);
}
