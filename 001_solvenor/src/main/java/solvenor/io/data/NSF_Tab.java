package solvenor.io.data;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The NSF tab of DataGUI (NSF awards): a plain panel, which DataGUI only adds.
 */
public class NSF_Tab extends JPanel {

	public NSF_Tab() {
		// Only a label; the tab holds no controls and no data.
		add(new JLabel("NSF awards"));
	}
}
