/*
 * Shows a password field and an OK button; a correct entry disposes the prompt frame and makes the
 * application frame visible, a wrong one shows an error and clears the field.
 */
package edu.rendanor.solvenor.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Asks for the password before the application window is shown. Only the given key opens it; with
 * no key (null) every entry is refused.
 */
public class Password extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;

	JFrame frame;
	JFrame application;
	char[] key;
	JPasswordField field = new JPasswordField(12);

	public Password(JFrame frame, JFrame application, char[] key) {
		this.frame = frame;
		this.application = application;
		this.key = key;
		// Enter in the field and the OK button both lead to actionPerformed.
		field.addActionListener(this);
		JButton ok = new JButton("OK");
		ok.addActionListener(this);
		add(new JLabel("Password:"));
		add(field);
		add(ok);
	}

	public void actionPerformed(ActionEvent e) {
		char[] input = field.getPassword();
		boolean correct = key != null && Arrays.equals(input, key);
		// The array from getPassword is overwritten once compared, so the typed characters do not
		// stay in it.
		Arrays.fill(input, '0');
		if (correct) {
			frame.dispose();
			application.setVisible(true);
		} else {
			JOptionPane.showMessageDialog(frame, "Invalid password.", "SolveNor", JOptionPane.ERROR_MESSAGE);
			field.setText("");
		}
	}
}
