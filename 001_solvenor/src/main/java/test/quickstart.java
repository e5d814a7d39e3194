package test;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Demo > Science Foresights: a window with the steps of a quick start, from the records of a
 * field to its networks and burst terms.
 */
public class quickstart extends JFrame {

	/**
	 * The steps name menus and buttons of the main window; renaming one there leaves this text
	 * stale.
	 */
	static final String STEPS = "Quick start\n\n"
			+ "1. Save the records of a field from the Web of Science (Full Record and Cited References,\n"
			+ "   Plain Text) as download*.txt files in a folder of their own, or convert other sources\n"
			+ "   with Data > ISI-XML, DialogWeb, PILOT or InfoVis -> WoS.\n"
			+ "2. Project > New: name the project and point it at that folder.\n"
			+ "3. Set the time slicing (years and years per slice) and the node types.\n"
			+ "4. Press Go to build the networks; press Burst to find the terms whose use surges.\n"
			+ "5. Look for the pivotal points and the bursts between clusters: they foresee where the\n"
			+ "   field is heading.\n";

	public quickstart() {
		super("Science Foresights");
		JTextArea text = new JTextArea(STEPS);
		text.setEditable(false);
		getContentPane().add(new JScrollPane(text));
		// Longer lines scroll in the scroll pane instead of widening the window.
		setSize(650, 300);
		setLocationRelativeTo(null);
		// Closing the demo disposes only this window; the application keeps running.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setVisible(true);
	}
}
