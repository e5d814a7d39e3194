/*
 * A modal dialog that edits the program's settings. The constructor fills six label and editor
 * rows from the owner's properties and colour theme and from the core's current parser and
 * heuristic. OK writes the paths and colours into the owner and the module choices into the core,
 * hides the dialog, then asks the core to apply its properties. A bad value is reported through
 * the owner. showDialog centres, shows and disposes the dialog.
 */
package ucot.ui.gui.dialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ucot.core.ControlInterface;
import ucot.exceptions.BadPropertyValueException;
import ucot.heuristic.HeuristicInterface;
import ucot.parser.ParserInterface;
import ucot.ui.gui.GUIUtils;
import ucot.ui.gui.GraphicalUI;
import ucot.ui.gui.dot.DotColorModel;

/**
 * The program's settings: the paths of dot and epstopdf, the colours of the graph and of its
 * highlights, and the current parser and heuristic. OK puts them into the properties of the
 * window and of the core and applies them; they are saved with the other settings on quit.
 */
public class SettingsDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private JTextField dotPath = new JTextField(25);
	private JTextField epsToPdfPath = new JTextField(25);
	private JComboBox<DotColorModel.ColorModel> color = new JComboBox<DotColorModel.ColorModel>(DotColorModel.ColorModel.values());
	private JComboBox<DotColorModel.ColorModel> highlight = new JComboBox<DotColorModel.ColorModel>(DotColorModel.ColorModel.values());
	private JComboBox<ParserInterface> parser;
	private JComboBox<HeuristicInterface> heuristic;

	private SettingsDialog(final GraphicalUI owner) {
		super(owner, "Settings", true);
		final ControlInterface core = owner.getControlInterface();
		Properties p = owner.getProperties();
		// A missing property gives null, and setText with null leaves the field empty.
		dotPath.setText(p.getProperty(GraphicalUI.PROPERTY_DOT_PATH));
		epsToPdfPath.setText(p.getProperty(GraphicalUI.PROPERTY_EPS_TO_PDF_PATH));
		color.setSelectedItem(owner.getColorTheme().getColor());
		highlight.setSelectedItem(owner.getColorTheme().getHighlight());
		parser = new JComboBox<ParserInterface>(core.getParsers());
		parser.setSelectedItem(core.getCurrentParser());
		heuristic = new JComboBox<HeuristicInterface>(core.getHeuristics());
		heuristic.setSelectedItem(core.getCurrentHeuristic());

		JPanel fields = new JPanel(new GridLayout(6, 2, 5, 5));
		String[] labels = { "Path of dot", "Path of epstopdf", "Graph colours", "Highlight colours", "Parser", "Heuristic" };
		// Kept in the same order as labels, because row i shows labels[i] beside editors[i]. A new
		// setting needs an entry in both arrays and a larger row count in the GridLayout above.
		java.awt.Component[] editors = { dotPath, epsToPdfPath, color, highlight, parser, heuristic };
		for (int i = 0; i < labels.length; i++) {
			fields.add(new JLabel(labels[i]));
			fields.add(editors[i]);
		}

		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Properties gui = new Properties();
				// Paths are trimmed, so spaces around a pasted path are not stored.
				gui.setProperty(GraphicalUI.PROPERTY_DOT_PATH, dotPath.getText().trim());
				gui.setProperty(GraphicalUI.PROPERTY_EPS_TO_PDF_PATH, epsToPdfPath.getText().trim());
				gui.setProperty(GraphicalUI.PROPERTY_DOT_COLOR, color.getSelectedItem().toString());
				gui.setProperty(GraphicalUI.PROPERTY_DOT_HIGHLIGHT_COLOR, highlight.getSelectedItem().toString());
				owner.setProperties(gui);
				Properties modules = new Properties();
				// The chosen modules are stored by getName rather than as objects, in a new
				// Properties handed to the core.
				modules.setProperty(ControlInterface.PROPERTY_CURRENT_PARSER, ((ParserInterface) parser.getSelectedItem()).getName());
				modules.setProperty(ControlInterface.PROPERTY_CURRENT_HEURISTIC, ((HeuristicInterface) heuristic.getSelectedItem()).getName());
				core.setProperties(modules);
				// The dialog is hidden before applyProperties runs, so an error from a bad value
				// is shown after the dialog has gone.
				setVisible(false);
				try {
					core.applyProperties();
				} catch (BadPropertyValueException ex) {
					owner.printError(ex.getMessage());
				}
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	/**
	 * Each call builds a new dialog, so the fields always start from the owner's and the core's
	 * current values; this call blocks until OK or Cancel hides the dialog.
	 */
	public static void showDialog(GraphicalUI owner) {
		SettingsDialog dialog = new SettingsDialog(owner);
		GUIUtils.centerDialog(dialog);
		dialog.setVisible(true);
		dialog.dispose();
	}
}
