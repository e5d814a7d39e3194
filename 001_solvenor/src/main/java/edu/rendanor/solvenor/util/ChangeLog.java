/*
 * Reads changelog.txt as UTF-8 from the class path beside this class and shows its lines in a
 * read-only scrolling text area, sized by pack and shown at once.
 */
package edu.rendanor.solvenor.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The "What's New" window: shows changelog.txt, shipped beside this class.
 */
public class ChangeLog extends JFrame {
	private static final long serialVersionUID = 1L;

	public ChangeLog() {
		super("What's New");
		JTextArea area = new JTextArea(20, 60);
		area.setEditable(false);
		StringBuffer buf = new StringBuffer();
		InputStream in = ChangeLog.class.getResourceAsStream("changelog.txt");
		// A missing resource or a read error leaves that notice or the error message in the area
		// in place of the log.
		if (in == null) {
			buf.append("No change log.");
		} else {
			try (BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
				String line;
				while ((line = br.readLine()) != null)
					buf.append(line).append("\n");
			} catch (IOException e) {
				buf.append(e.getMessage());
			}
		}
		area.setText(buf.toString());
		getContentPane().add(new JScrollPane(area));
		pack();
		setVisible(true);
	}
}
