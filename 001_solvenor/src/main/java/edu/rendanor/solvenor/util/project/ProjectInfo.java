package edu.rendanor.solvenor.util.project;

import java.io.File;

/**
 * Where a project keeps its files. A project made for a bare data folder keeps them in that
 * folder.
 */
public class ProjectInfo {
	File dataHome;

	public void setDataHome(File dataHome) {
		this.dataHome = dataHome;
	}

	public String getDataHomePath() {
		return dataHome == null ? null : dataHome.getAbsolutePath();
	}

	/** The folder that results are written to: the data folder. */
	public String getProjectHomePath() {
		return getDataHomePath();
	}
}
