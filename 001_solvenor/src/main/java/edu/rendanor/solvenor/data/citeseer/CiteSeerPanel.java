/*
 * Panel that shows a Project component along its top edge and, through init, makes sure a
 * "CiteSeer" entry exists in it, creating it with CiteSeerHome and CiteSeerData directories under
 * the working directory, then selects and repaints that entry.
 */
package edu.rendanor.solvenor.data.citeseer;

import edu.rendanor.solvenor.util.project.Project;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CiteSeerPanel extends JPanel implements ActionListener {

	Project project = new Project();

	public CiteSeerPanel() {
		this.setLayout(new BorderLayout());
		this.add(project, BorderLayout.NORTH);
	}

	public void init() {
		if (!project.ContainsInfo("CiteSeer")) {
			String path = System.getProperty("user.dir");
			project
					.create("CiteSeer", new File(path + File.separator
							+ "CiteSeerHome"), new File(path + File.separator
							+ "CiteSeerData"));
		}
		project.setCurrentInfo("CiteSeer");
		project.repaint();
	}

	public void actionPerformed(ActionEvent e) {
	}

	public Project getProject() {
		return this.project;
	}

	/**
	 * Returns the chosen directory, or null when the dialog is cancelled after telling the user
	 * so.
	 */
	private File findDir() {
		File f = null;
		JFileChooser jfc = new JFileChooser();
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int selection = jfc.showOpenDialog(null);
		if (selection == JFileChooser.CANCEL_OPTION) {
			JOptionPane.showMessageDialog(this, "Operation is canceled!");
		} else
			f = jfc.getSelectedFile();
		return f;
	}
}
