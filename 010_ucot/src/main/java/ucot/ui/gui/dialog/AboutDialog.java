/*
 * A modal dialog owned by the given frame, showing a fixed HTML label about the program and an OK
 * button; the constructor builds and sizes it, and the caller shows it.
 */
package ucot.ui.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Names the program and what it does.
 */
public class AboutDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	public AboutDialog(Frame owner) {
		super(owner, "About UCOT", true);
		JLabel label = new JLabel("<html><b>UCOT</b><br>Use cases to an object model: the steps of use cases"
				+ "<br>are parsed, and a heuristic turns them into entities,<br>methods and relations.</html>");
		label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// OK only hides the dialog and does not dispose it, so the same instance can be
				// shown again.
				setVisible(false);
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(ok);
		getContentPane().add(label, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}
}
