package edu.rendanor.solvenor.util.project;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The projects and the one selected: its title in projectBox, its home and data folders beside.
 * The list is kept in solvenor.projects in the working directory, one project a line: title,
 * project home, data home and language, separated by tabs.
 */
public class Project extends JPanel implements ItemListener {
	public static final String FILENAME = "solvenor.projects";

	public JComboBox projectBox = new JComboBox();
	public JTextField projectHomeField = new JTextField(30);
	public JTextField dataHomeField = new JTextField(30);

	/**
	 * Projects are found by title, and the first with a title wins. infos and projectBox hold the
	 * same titles in the same order.
	 */
	Vector<ProjectInfo> infos = new Vector<ProjectInfo>();
	ProjectInfo current;
	/**
	 * Fixed at construction from the working directory.
	 */
	File listFile = new File(System.getProperty("user.dir"), FILENAME);

	public Project() {
		setLayout(new GridLayout(3, 2));
		add(new JLabel("Project"));
		add(projectBox);
		add(new JLabel("Project Home"));
		add(projectHomeField);
		add(new JLabel("Data Directory"));
		add(dataHomeField);
		projectHomeField.setEditable(false);
		dataHomeField.setEditable(false);
		load();
		// Added after load, so filling the box fires nothing here; the first project is set
		// explicitly below.
		projectBox.addItemListener(this);
		if (!infos.isEmpty())
			setCurrentInfo(infos.firstElement());
	}

	private void load() {
		if (!listFile.exists())
			return;
		try {
			BufferedReader br = new BufferedReader(new FileReader(listFile));
			String line;
			while ((line = br.readLine()) != null) {
				String[] f = line.split("\t");
				// Lines with fewer than four tab fields are skipped; extra fields are ignored.
				if (f.length < 4)
					continue;
				ProjectInfo info = new ProjectInfo();
				info.title = f[0];
				info.projectHome = new File(f[1]);
				info.dataHome = new File(f[2]);
				info.language = f[3];
				infos.add(info);
				// Adding the first item to an empty box selects it.
				projectBox.addItem(info.title);
			}
			br.close();
		} catch (IOException e) {
			System.err.println("Project: " + e.getMessage());
		}
	}

	/** Writes the list of projects, and the current project's signature to its home. */
	public void save() {
		try {
			// The whole list is rewritten each time; a write failure is only printed.
			PrintWriter pw = new PrintWriter(new FileWriter(listFile));
			for (ProjectInfo info : infos)
				pw.println(info.title + "\t" + info.projectHome + "\t" + info.dataHome + "\t"
						+ info.language);
			pw.close();
		} catch (IOException e) {
			System.err.println("Project: " + e.getMessage());
		}
		// The signature is saved only when it is set and the home is known.
		if (current != null && current.signature != null && current.getProjectHomePath() != null)
			current.signature.save(current.getProjectHomePath());
	}

	/** Asks for a new project. */
	public void create() {
		// With exists false, OK adds the project as a new one.
		edit(new ProjectInfo(), "New Project", false);
	}

	/** Adds a project, makes its folders and selects it. */
	public void create(String title, File projectHome, File dataHome) {
		ProjectInfo info = new ProjectInfo();
		info.title = title;
		info.projectHome = projectHome;
		info.dataHome = dataHome;
		add(info);
	}

	private void add(ProjectInfo info) {
		// mkdirs leaves existing folders as they are; its result is not checked.
		info.projectHome.mkdirs();
		info.dataHome.mkdirs();
		infos.add(info);
		projectBox.addItem(info.title);
		// Selecting the title fires itemStateChanged, which sets current as well.
		setCurrentInfo(info.title);
		save();
	}

	/**
	 * Shows the project's title, folders and language in a dialog; OK applies them, to the
	 * project itself when it exists, else as a new project.
	 */
	public void edit(ProjectInfo info, String dialogTitle, boolean exists) {
		if (info == null)
			return;
		JTextField title = new JTextField(info.title, 30);
		JTextField home = new JTextField(info.getProjectHomePath() == null ? "" : info
				.getProjectHomePath(), 30);
		JTextField data = new JTextField(info.getDataHomePath() == null ? "" : info
				.getDataHomePath(), 30);
		JComboBox language = new JComboBox(new String[] { "English", "Chinese" });
		language.setSelectedItem(info.language);
		JPanel p = new JPanel(new GridLayout(4, 2));
		p.add(new JLabel("Title"));
		p.add(title);
		p.add(new JLabel("Project Home"));
		p.add(home);
		p.add(new JLabel("Data Directory"));
		p.add(data);
		p.add(new JLabel("Language"));
		p.add(language);
		int answer = JOptionPane.showConfirmDialog(this, p, dialogTitle,
				JOptionPane.OK_CANCEL_OPTION);
		// Cancel or an empty title changes nothing, as info is only written after this check.
		if (answer != JOptionPane.OK_OPTION || title.getText().trim().length() == 0)
			return;
		String oldTitle = info.title;
		info.title = title.getText().trim();
		info.projectHome = new File(home.getText().trim());
		info.dataHome = new File(data.getText().trim());
		info.language = (String) language.getSelectedItem();
		if (!exists) {
			add(info);
			return;
		}
		// For an existing project only the home folder is made, not the data folder.
		info.projectHome.mkdirs();
		// The project's position in infos is also its position in projectBox.
		int i = infos.indexOf(info);
		if (i >= 0 && !oldTitle.equals(info.title)) {
			// The new title goes in at the old position before the old one is removed, so the box
			// keeps the order of infos.
			projectBox.insertItemAt(info.title, i);
			projectBox.removeItem(oldTitle);
			// Removing the selected old title moves the selection, so it is set back to i.
			projectBox.setSelectedIndex(i);
		}
		setCurrentInfo(info);
		save();
	}

	/** Drops the current project from the list; its folders stay. */
	public void delete() {
		if (current == null)
			return;
		infos.remove(current);
		projectBox.removeItem(current.title);
		// The listener may already have set current to the newly selected project; it is set again
		// below from the box.
		current = null;
		if (!infos.isEmpty())
			setCurrentInfo((String) projectBox.getSelectedItem());
		else
			setCurrentInfo((ProjectInfo) null);
		save();
	}

	public boolean ContainsInfo(String title) {
		return find(title) != null;
	}

	private ProjectInfo find(String title) {
		for (ProjectInfo info : infos)
			if (info.title.equals(title))
				return info;
		return null;
	}

	/**
	 * The project set by setCurrentInfo(ProjectInfo) when it is not in the list, else the one
	 * selected in projectBox (read from the box, as other listeners of the box run first).
	 */
	public ProjectInfo getCurrentInfo() {
		if (current != null && !infos.contains(current))
			return current;
		return find((String) projectBox.getSelectedItem());
	}

	public void setCurrentInfo(String title) {
		// Selection fires the listener only when the title differs; current is set directly either
		// way.
		projectBox.setSelectedItem(title);
		setCurrentInfo(find(title));
	}

	/** Shows info's folders; info need not be in the list. */
	public void setCurrentInfo(ProjectInfo info) {
		current = info;
		projectHomeField.setText(info == null || info.getProjectHomePath() == null ? "" : info
				.getProjectHomePath());
		dataHomeField.setText(info == null || info.getDataHomePath() == null ? "" : info
				.getDataHomePath());
	}

	public void setSignature(Signature signature) {
		// Without a current project the signature is dropped.
		if (current != null)
			current.signature = signature;
	}

	public void itemStateChanged(ItemEvent e) {
		// Only SELECTED events count; the old item's DESELECTED event is ignored.
		if (e.getStateChange() == ItemEvent.SELECTED)
			setCurrentInfo(find((String) e.getItem()));
	}
}
