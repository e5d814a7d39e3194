package ucot.core;

import ucot.ui.ProgressBarInterface;

/**
 * A progress bar with no display; it only keeps its value.
 */
public class DummyProgressBar implements ProgressBarInterface {
	private int value = 0;

	/**
	 * No range check is made; any value is kept, even one above the maximum.
	 */
	public void setValue(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setMaximum(int maximum) {
	}

	public void setString(String text) {
	}

	public void setVisible(boolean visible) {
	}
}
