/*
 * A non-modal dialog wrapping one JProgressBar, so it can stay open while work goes on; each
 * ProgressBarInterface setter passes straight to the bar.
 */
package ucot.ui.gui.dialog;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

import ucot.ui.ProgressBarInterface;

/**
 * A window with a progress bar, shown while use cases are added to the model.
 */
public class ProgressBarDialog extends JDialog implements ProgressBarInterface {
	private static final long serialVersionUID = 1L;

	private JProgressBar bar = new JProgressBar();

	public ProgressBarDialog(Frame owner, String title) {
		super(owner, title, false);
		// The bar paints its text only when this is on; without it, setString would show nothing.
		bar.setStringPainted(true);
		bar.setPreferredSize(new Dimension(300, 25));
		getContentPane().add(bar);
		pack();
		setLocationRelativeTo(owner);
	}

	public void setValue(int value) {
		bar.setValue(value);
	}

	public int getValue() {
		return bar.getValue();
	}

	public void setMaximum(int maximum) {
		bar.setMaximum(maximum);
	}

	public void setString(String text) {
		bar.setString(text);
	}
}
