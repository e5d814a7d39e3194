/*
 * A modal dialog where the user picks a parser and a heuristic before use cases are added to the
 * model. showDialog builds it, blocks while it is visible, disposes it and returns whether OK
 * closed it. The choices are copied into static fields, so getParser and getHeuristic still answer
 * after the dialog is gone. Until the next button press they hold the choice of an earlier dialog.
 */
package ucot.ui.gui.dialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ucot.core.ControlInterface;
import ucot.heuristic.HeuristicInterface;
import ucot.parser.ParserInterface;

/**
 * Asks for the parser and the heuristic with which use cases are added to the model; the
 * current ones are chosen at first. The choice stays readable after the dialog has closed.
 */
public class AddToModelWithDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Shared by every dialog instance; null until a button has been pressed in any dialog.
	 */
	private static ParserInterface parser;

	private static HeuristicInterface heuristic;

	private boolean accepted = false;

	private AddToModelWithDialog(ControlInterface core) {
		super((java.awt.Frame) null, "Add to model with", true);
		final JComboBox<ParserInterface> parsers = new JComboBox<ParserInterface>(core.getParsers());
		parsers.setSelectedItem(core.getCurrentParser());
		final JComboBox<HeuristicInterface> heuristics = new JComboBox<HeuristicInterface>(core.getHeuristics());
		heuristics.setSelectedItem(core.getCurrentHeuristic());

		JPanel choices = new JPanel(new GridLayout(2, 2, 5, 5));
		choices.add(new JLabel("Parser"));
		choices.add(parsers);
		choices.add(new JLabel("Heuristic"));
		choices.add(heuristics);

		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// OK and Cancel both run this listener and both overwrite the static choices; only
				// accepted records which button was pressed.
				accepted = "OK".equals(e.getActionCommand());
				parser = (ParserInterface) parsers.getSelectedItem();
				heuristic = (HeuristicInterface) heuristics.getSelectedItem();
				setVisible(false);
			}
		};
		JPanel buttons = new JPanel();
		for (String caption : new String[] { "OK", "Cancel" }) {
			JButton button = new JButton(caption);
			button.addActionListener(listener);
			buttons.add(button);
		}
		getContentPane().add(choices, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(null);
	}

	/** Shows the dialog; true when OK was pressed. */
	public static boolean showDialog(ControlInterface core) {
		AddToModelWithDialog dialog = new AddToModelWithDialog(core);
		// The dialog is modal, so this blocks until the dialog is hidden. Closing the window by
		// its frame hides it without running the listener, which leaves accepted false and the
		// static choices unchanged.
		dialog.setVisible(true);
		dialog.dispose();
		return dialog.accepted;
	}

	public static ParserInterface getParser() {
		return parser;
	}

	public static HeuristicInterface getHeuristic() {
		return heuristic;
	}
}
