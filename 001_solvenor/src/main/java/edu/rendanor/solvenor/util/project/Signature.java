/*
 * Holds the settings of a run and moves them between the window and a properties file in a project
 * home. export copies the window's years, slice length and threshold arrays through getValues,
 * then writes them with save. retrieve reads them back onto this object and keeps the field
 * defaults for any key the file lacks. The three threshold arrays are stored as comma-separated
 * integers through text and read back through ints, so a saved "2,3,4" returns as {2, 3, 4}. Load
 * and save failures only print to standard error and leave the current values in place.
 */
package edu.rendanor.solvenor.util.project;

import edu.rendanor.solvenor.gui.GUI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

/**
 * The settings of a run (years, slice length, thresholds c|cc|ccv), kept with the project as
 * solvenor.signature in its home.
 */
public class Signature {
	public static final String FILENAME = "solvenor.signature";

	String version;
	String dataHomePath;
	/**
	 * Defaults used until a saved file or the window supplies values.
	 */
	int begin = 1990, end = 2000, slicelength = 1;
	int[] fc = { 2, 2, 2 };
	int[] fcc = { 2, 2, 2 };
	int[] fccv = { 20, 20, 20 };
	String excluded = "";
	public Map aliasMap;

	/** Takes the window's current settings and saves them in its project home. */
	public void export(GUI gui) {
		getValues(gui);
		save(gui.getHomePath());
	}

	/** Takes the years, slice length and thresholds from the window. */
	public void getValues(GUI gui) {
		begin = gui.ts.getSelectedMinYear();
		end = gui.ts.getSelectedMaxYear();
		slicelength = gui.ts.getSliceYear();
		// The arrays are cloned so that later edits in the window do not change a signature
		// already taken.
		fc = gui.fc.clone();
		fcc = gui.fcc.clone();
		fccv = gui.fccv.clone();
	}

	/** Loads the signature saved in homePath, if there is one, and returns it. */
	public Signature retrieve(String homePath) {
		File f = new File(homePath, FILENAME);
		// With no home or no saved file the object comes back unchanged, so callers get the
		// defaults.
		if (homePath == null || !f.exists())
			return this;
		Properties p = new Properties();
		try {
			FileInputStream in = new FileInputStream(f);
			p.load(in);
			in.close();
		} catch (IOException e) {
			System.err.println("Signature: " + e.getMessage());
			return this;
		}
		version = p.getProperty("version", version);
		dataHomePath = p.getProperty("dataHome", dataHomePath);
		// A key that is present but not an integer makes parseInt throw NumberFormatException,
		// which this method does not catch.
		begin = Integer.parseInt(p.getProperty("begin", String.valueOf(begin)));
		end = Integer.parseInt(p.getProperty("end", String.valueOf(end)));
		slicelength = Integer.parseInt(p.getProperty("sliceLength", String.valueOf(slicelength)));
		fc = ints(p.getProperty("c"), fc);
		fcc = ints(p.getProperty("cc"), fcc);
		fccv = ints(p.getProperty("ccv"), fccv);
		excluded = p.getProperty("excluded", excluded);
		return this;
	}

	public void save(String homePath) {
		Properties p = new Properties();
		// A null version or data home is left out of the file, so a later retrieve keeps its own
		// values for them.
		if (version != null)
			p.setProperty("version", version);
		if (dataHomePath != null)
			p.setProperty("dataHome", dataHomePath);
		p.setProperty("begin", String.valueOf(begin));
		p.setProperty("end", String.valueOf(end));
		p.setProperty("sliceLength", String.valueOf(slicelength));
		p.setProperty("c", text(fc));
		p.setProperty("cc", text(fcc));
		p.setProperty("ccv", text(fccv));
		p.setProperty("excluded", excluded);
		try {
			// Overwrites any signature already saved in that home.
			FileOutputStream out = new FileOutputStream(new File(homePath, FILENAME));
			p.store(out, "SolveNor signature");
			out.close();
		} catch (IOException e) {
			System.err.println("Signature: " + e.getMessage());
		}
	}

	private static int[] ints(String s, int[] given) {
		if (s == null)
			return given;
		// Each piece is trimmed before parsing, so "20, 20, 20" reads as three 20s; an empty value
		// splits into one empty piece, which parseInt rejects.
		String[] parts = s.split(",");
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++)
			values[i] = Integer.parseInt(parts[i].trim());
		return values;
	}

	private static String text(int[] values) {
		StringBuffer buf = new StringBuffer();
		// A comma goes before every value but the first, giving "2,2,2" for the default arrays.
		for (int i = 0; i < values.length; i++)
			buf.append(i > 0 ? "," : "").append(values[i]);
		return buf.toString();
	}

	/**
	 * Replaces the excluded text rather than adding to it.
	 */
	public void addExcluded(String excluded) {
		this.excluded = excluded;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setDataHomePath(String dataHomePath) {
		this.dataHomePath = dataHomePath;
	}

	public void setFc(int[] fc) {
		this.fc = fc;
	}

	public void setFcc(int[] fcc) {
		this.fcc = fcc;
	}

	public void setFccv(int[] fccv) {
		this.fccv = fccv;
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public void setSlicelength(int slicelength) {
		this.slicelength = slicelength;
	}

	public int getBegin() {
		return begin;
	}

	public int getEnd() {
		return end;
	}

	public int getSlicelength() {
		return slicelength;
	}

	public int[] getFc() {
		return fc;
	}

	public int[] getFcc() {
		return fcc;
	}

	public int[] getFccv() {
		return fccv;
	}
}
