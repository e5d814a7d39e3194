package edu.rendanor.solvenor.util.project;

import java.io.File;

/**
 * A project: its title, the home folder its results and settings go to, the folder its data
 * files are read from, and the language of the data. A project made for a bare data folder
 * keeps its files in that folder.
 */
public class ProjectInfo {
	String title = "";
	File projectHome;
	File dataHome;
	String language = "English";
	Signature signature;

	public void setDataHome(File dataHome) {
		this.dataHome = dataHome;
	}

	public File getDataHome() {
		return dataHome;
	}

	public String getDataHomePath() {
		// Null while no data folder is set, and getProjectHomePath passes that null on.
		return dataHome == null ? null : dataHome.getAbsolutePath();
	}

	/** The folder that results are written to: the project home, else the data folder. */
	public String getProjectHomePath() {
		return projectHome == null ? getDataHomePath() : projectHome.getAbsolutePath();
	}

	public String getTitle() {
		return title;
	}

	public String getLanguage() {
		return language;
	}

	/** The settings saved in the project home, or the defaults while none are saved. */
	public Signature getSignature() {
		if (signature == null)
			signature = new Signature().retrieve(getProjectHomePath());
		return signature;
	}
}
