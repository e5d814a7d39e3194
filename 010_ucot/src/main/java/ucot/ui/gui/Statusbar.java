package ucot.ui.gui;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The bar at the bottom of the main window; each column is a component with a border.
 */
public class Statusbar extends JPanel {
	private static final long serialVersionUID = 1L;

	public Statusbar() {
		// Columns are aligned left, with 2 pixels between them horizontally and vertically.
		super(new FlowLayout(FlowLayout.LEFT, 2, 2));
	}

	public void addColumn(JComponent column) {
		// This replaces any border the component had.
		column.setBorder(BorderFactory.createLoweredBevelBorder());
		add(column);
	}
}
