package solvenor.io.data;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The arXiv tab of DataGUI (arXiv e-prints): a plain panel, which DataGUI only adds.
 */
public class arXiv_Tab extends JPanel {

	public arXiv_Tab() {
		add(new JLabel("arXiv e-prints"));
	}
}
