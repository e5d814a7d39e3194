package edu.rendanor.solvenor.data.umls;

import edu.rendanor.solvenor.data.isi.ISIExportRec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Loads MEDLINE citations indexed with UMLS concepts and writes them in the ISI export format,
 * the concepts as descriptors (DE), so that SolveNor builds concept networks from them. A line:
 * PMID, year, title and the concepts separated by "; ", tab-separated. The file is read from the
 * working folder, else from the demo files beside this class; the records go to a folder named
 * after the file (hypertension100/download&lt;PY&gt;.txt). The focal concept is the file name's
 * leading word (hypertension): withFocal keeps it among each citation's concepts, else it goes.
 */
public class UMLSLoader {

	public static final String DEFAULT_FILE = "hypertension100.txt";

	Vector<ISIExportRec> records = new Vector<ISIExportRec>();
	/**
	 * Stays null when no input is found or reading fails.
	 */
	File outDir;

	public UMLSLoader(boolean withFocal) {
		this(DEFAULT_FILE, withFocal);
	}

	public UMLSLoader(String filename, boolean withFocal) {
		this(filename, withFocal, new File(System.getProperty("user.dir")));
	}

	UMLSLoader(String filename, boolean withFocal, File dir) {
		// "hypertension100.txt" gives stem "hypertension100" and focal "hypertension".
		String stem = filename.replaceAll("\\.txt$", "");
		String focal = stem.replaceAll("[^A-Za-z].*", "");
		File in = new File(dir, filename);
		// A file in dir comes before the bundled demo of the same name.
		try (InputStream is = in.isFile() ? new FileInputStream(in) : UMLSLoader.class.getResourceAsStream(filename)) {
			if (is == null) {
				System.err.println("UMLSLoader: no " + in);
				return;
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				String[] f = line.split("\t");
				// Lines with fewer than four tab fields are skipped.
				if (f.length < 4) {
					continue;
				}
				ISIExportRec wos = new ISIExportRec();
				wos.setUT("PubMed:" + f[0].trim());
				wos.setPY(f[1].trim());
				wos.setTI(f[2].trim());
				wos.setSO("MEDLINE");
				StringBuffer de = new StringBuffer();
				for (String c : f[3].split(";")) {
					// Empty concepts are dropped. The focal concept is matched ignoring case.
					if (c.trim().length() > 0 && (withFocal || !c.trim().equalsIgnoreCase(focal))) {
						de.append(de.length() > 0 ? "; " : "").append(c.trim());
					}
				}
				wos.setDE(de.toString());
				records.add(wos);
			}
			// The output folder is made only after the whole input has been read.
			outDir = new File(dir, stem);
			outDir.mkdirs();
			ISIExportRec.save(outDir, records);
		} catch (IOException e) {
			System.err.println("UMLSLoader: " + e.getMessage());
		}
	}
}
