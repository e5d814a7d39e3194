package solvenor.io.data;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The WOS tab of DataGUI (Web of Science records): a plain panel, which DataGUI only adds.
 */
public class WOS_Tab extends JPanel {

	public WOS_Tab() {
		// Only a label; the tab holds no controls and no data.
		add(new JLabel("Web of Science records"));
	}
}
