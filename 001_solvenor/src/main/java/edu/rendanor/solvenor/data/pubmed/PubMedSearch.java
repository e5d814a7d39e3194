/*
 * Runs a PubMed search year by year and writes the results as ISI Export records, one file per
 * year. Browse picks or creates the output directory and enables Search; Search builds a
 * subdirectory name from the query, year range and maximum and runs search on a SwingWorker, and
 * Stop interrupts that worker. For each year search asks the Entrez query utility for matching
 * IDs, retrieve fetches each ID's XML and turns it into an ISIExportRec held in set, and save
 * writes and clears set. The static path, set and the heading history are shared by these methods.
 */
package edu.rendanor.solvenor.data.pubmed;

import edu.rendanor.solvenor.data.Author;
import edu.rendanor.solvenor.data.isi.ISIExportRec;
import edu.rendanor.solvenor.gui.SwingWorker;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PubMedSearch extends JPanel {
	/**
	 * Worker running the current search; Stop interrupts it, and Stop is enabled only while
	 * construct runs.
	 */
	SwingWorker worker;

	/**
	 * ISIExportRec records retrieved for the year in progress; retrieve adds to it and save writes
	 * and empties it.
	 */
	Set set;

	int PY;

	/**
	 * Maps each filtered MeSH heading to the year it was first seen in, kept for the panel's
	 * lifetime across years and searches.
	 */
	Map history;

	/**
	 * Static, so shared by every instance; browse and each search overwrite it, and save writes
	 * into whatever it holds.
	 */
	static String path = "C:\\temp\\PubMed";

	/** Where the Entrez utilities pmqty.fcgi and pmfetch.fcgi are: the setting solvenor.pubmed.url. */
	String entrez = System.getProperty("solvenor.pubmed.url", "http://www.ncbi.nlm.nih.gov/entrez/utils/");

	String query = "lung cancer [mh]";

	String begin = "2000";

	String end = "2004";

	String max = "25";

	JTextField PubMedField;

	JTextField displayMaxField;

	JTextField dirField;

	JTextField PubMedBeginField;

	JTextField PubMedEndField;

	JTextField statusField;

	JTextArea reportArea;

	JButton searchButton;

	JButton browseButton;

	JButton stopButton;

	PubMedDB database = new PubMedDB(false);

	public PubMedSearch(JTextArea guiReportArea) {
		
		reportArea = guiReportArea;

		dirField = new JTextField(25);
		dirField.setText(path);
		dirField.setEditable(false);

		set = new HashSet();
		history = new HashMap();

		PubMedField = new JTextField(15);
		PubMedField.setText(query);

		displayMaxField = new JTextField(4);
		displayMaxField.setHorizontalAlignment(JTextField.RIGHT);
		displayMaxField.setText(String.valueOf(25));

		PubMedBeginField = new JTextField(3);
		PubMedBeginField.setText(begin);

		PubMedEndField = new JTextField(3);
		PubMedEndField.setText(end);

		searchButton = new JButton("Search");
		// Stays disabled until Browse has been used to choose a directory.
		searchButton.setEnabled(false);
		searchButton
				.setToolTipText("Search PubMed and save data to local files in ISI Export format.");
		searchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				worker = new SwingWorker() {
					public Object construct() {
						stopButton.setEnabled(true);
						try {
							// Example: with directory C:\temp\PubMed, query "lung cancer [mh]",
							// years 2000 to 2004 and max 25 this gives
							// C:\temp\PubMed\lung_cancer_[mh]_2000-2004_max=25.
							path = dirField.getText() + File.separator
									+ PubMedField.getText().replaceAll("\\s+", "_") + "_"
									+ PubMedBeginField.getText() + "-"
									+ PubMedEndField.getText() + "_max="
									+ displayMaxField.getText();
							statusField.setText(path);
							File dir = new File(path);
							if (!dir.exists()) {
								dir.mkdirs();
							}
							search(PubMedField.getText(), PubMedBeginField
									.getText(), PubMedEndField.getText(),
									displayMaxField.getText());
						} catch (Error e) {
							e.printStackTrace();
						}
						stopButton.setEnabled(false);
						return null;
					}
				};
				worker.start();
			}
		});
		stopButton = new JButton("Stop");
		stopButton.setEnabled(false);
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// search tests the interrupt flag before each year and each ID, so the fetch under
				// way finishes and the year in progress is still saved before the loop ends.
				worker.interrupt();
			}
		});

		JPanel topRow = new JPanel();
		topRow.add(new JLabel(" Query "));
		topRow.add(PubMedField);
		topRow.add(PubMedBeginField);
		topRow.add(PubMedEndField);
		topRow.add(displayMaxField);
		topRow.add(searchButton);
		topRow.add(stopButton);

		browseButton = new JButton("Browse");
		browseButton
				.setToolTipText("Find or create a directory for output");
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browse();
				searchButton.setEnabled(true);
			}
		});

		final JPanel bottomRow = new JPanel();
		bottomRow.setLayout(new BorderLayout());
		bottomRow.add(new JLabel("  Home Directory "), BorderLayout.WEST);
		bottomRow.add(dirField, BorderLayout.CENTER);
		bottomRow.add(browseButton, BorderLayout.EAST);

		statusField = new JTextField(44);
		statusField.setEditable(false);

		// Stacks three rows: output directory, query controls, then the status field.
		this.setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 0.5;

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.FIRST_LINE_START;
		add(bottomRow, constraints);

		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.FIRST_LINE_START;
		add(topRow, constraints);

		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.anchor = GridBagConstraints.FIRST_LINE_START;
		add(statusField, constraints);
	}

	private void display(String line) {
		reportArea.append(line + "\n");
	}

	/**
	 * Non-numeric year or maximum fields make parseInt throw before any request is made. Each year
	 * from begin to end inclusive is queried on its own.
	 */
	public void search(String query, String begin, String end, String displayMax) {
		int dispmax = Integer.parseInt(displayMax);
		// Stays 0, so each year's query asks only for the first dispmax IDs.
		int dispstart = 0;
		int beginYear = Integer.parseInt(begin);
		int endYear = Integer.parseInt(end);

		reportArea.setText("Searching PubMed for \""+query+"\"......\n");
		Vector list = new Vector();

		for (int Year = beginYear; Year <= endYear && !Thread.currentThread().isInterrupted(); Year++) {

			try {

				String beginDate = Year + "/01/01";
				String endDate = Year + "/12/31";
				// If encoding fails the URL stays empty. Opening it then throws into the outer
				// catch, which reports it, and the year is still saved.
				String url = "";
				try {
					url = entrez + "pmqty.fcgi?"
							+ "db=pubmed&minpubdate="
							+ beginDate
							+ "&maxpubdate="
							+ endDate
							+ "&term="
							+ URLEncoder.encode(query, "UTF-8")
							+ "&dispmax="
							+ dispmax
							+ "&dispstart=" + dispstart;
				} catch (UnsupportedEncodingException e) {
					System.err.println(e.getMessage());
				}

				InputStream stream = new URL(url).openStream();
				BufferedReader web = new BufferedReader(
						new InputStreamReader(stream));
				String line;
				int cnt = 0;
				int cnt10 = 1;
				// The reply is read line by line: the text before the first '<' is kept as an ID,
				// so "12345678<br>" yields "12345678", while lines that start with a tag or hold
				// only blanks are skipped.
				while ((line = web.readLine()) != null) {
					int lt = line.indexOf("<");
					String id = (lt >= 0) ? line.substring(0, lt) : line;
					if (!line.startsWith("<") && id.trim().length() > 0) {
						list.add(id);
					}

					cnt++;
					// Prints a progress mark to standard error at every hundredth line.
					if (cnt >= cnt10 * 100) {
						System.err.print(cnt10 * 100 + "...");
						cnt10++;
					}
				}
				list.trimToSize();
				
				System.err.println("\n" + list.size()
						+ " PubMed IDs retrieved.");
				Iterator it = list.iterator();

				cnt = 0;
				cnt10 = 1;
				while (it.hasNext() && !Thread.currentThread().isInterrupted()) {
					String id = (String) it.next();

					retrieve(id, Year);

					cnt++;
					if (cnt >= cnt10 * 10) {
						System.err.print(cnt10 * 10 + "...");
						cnt10++;
					}
				}

				System.err.println("\n" + set.size()
						+ " PubMed articles retrieved.");
			} catch (Exception e) {
				// what was retrieved of the year is still saved below, after this report
				display("Search failed for " + Year + ": " + e);
			}

			// Runs whether or not the year's try block failed, so any records retrieved before an
			// error are written.
			save(Year);

			// list is reused for every year, so it must be emptied before the next year's IDs are
			// added.
			list.removeAllElements();
		}
	}

	/**
	 * Parses the pmfetch XML by lines, expecting each wanted element with its closing tag on one
	 * line. Only a record whose </MeshHeadingList> line is reached is added to set; any exception
	 * ends retrieve, and a record not yet finished is not added.
	 */
	private void retrieve(String PubMedId, int Year) {
		try {

			String url = entrez + "pmfetch.fcgi?"
					+ "db=PubMed&id="
					+ PubMedId
					+ "&report=xml&mode=text";

			InputStream stream = new URL(url).openStream();
			BufferedReader web = new BufferedReader(new InputStreamReader(
					stream));
			ISIExportRec wos = new ISIExportRec();
			PubMedRec rec = new PubMedRec(PubMedId);

			// Only the first <Year> element in the record sets the publication year.
			boolean YearParsed = false;
			boolean LastNameOn = false;
			// Together these keep only the first author: a LastName waits for the next Initials
			// line, and once both are seen later LastName lines are ignored. Smith with JQ becomes
			// Author("Smith, JQ"), which parses to first name JQ and initials J.
			boolean AuCompleted = false;

			// A Set, so repeated heading strings within one record collapse to one.
			Set headings = new HashSet(20);
			String au = "";
			String line;

			while ((line = web.readLine().trim()) != null) {

				if (line.startsWith("<Volume>")) {
					String vol = parseItem(line, "Volume");
					if (vol != null) {
						wos.setVL(vol);
						rec.Volume = vol;
					}

				} else if (line.startsWith("<Year>") && !YearParsed) {
					String year = parseItem(line, "Year");
					if (year != null) {
						wos.setPY(year);
						rec.Year = Integer.parseInt(year);
						YearParsed = true;
					}

				} else if (line.startsWith("<ArticleTitle>")) {
					String ti = parseItem(line, "ArticleTitle");
					if (ti != null) {
						// A bracketed title loses its first and last characters for the ISI
						// record, so "[Foo bar]" becomes "Foo bar"; rec.title keeps the brackets.
						if (ti.startsWith("[")) {
							wos.setTI(ti.substring(1, ti.length() - 1));
							rec.title = ti;
						} else {
							wos.setTI(ti);
							rec.title = ti;
						}
					}

				} else if (line.startsWith("<MedlinePgn>")) {
					String pg = parseItem(line, "MedlinePgn");
					if (pg != null) {
						wos.setPG(pg);
						rec.Page = pg;
					}

				} else if (line.startsWith("<AbstractText>")) {
					String ab = parseItem(line, "AbstractText");
					if (ab != null) {
						wos.setAB(ab);
						rec.Abstract = ab;
					}

				} else if (line.startsWith("<LastName>") && !AuCompleted) {
					au = parseItem(line, "LastName");
					if (au != null) {
						LastNameOn = true;
					}

				} else if (line.startsWith("<Initials>") && LastNameOn) {
					String initials = parseItem(line, "Initials");
					if (initials != null) {
						wos.addAuthor(new Author(au + ", " + initials));
						wos.setUT("PubMed:" + PubMedId);

						rec.Author = au;

						LastNameOn = false;
						AuCompleted = true;
						au = "";
					}

				} else if (line.startsWith("<DescriptorName")) {
					// Only major-topic headings are kept; the attribute can't sit at index 0
					// because the line begins with the tag name.
					if (line.indexOf("MajorTopicYN=\"Y\"") > 0) { // test if
						// mesh is
						// major
						String heading = parseItem(line, "DescriptorName");
						if (heading != null) {
							// For "Neoplasms, Lung" first seen in 2000 this adds "@PUBMEDMHLUNG
							// NEOPLASMS, 2000, LUNG NEOPLASMS, V0, P0".
							String entry = filter(heading).trim();
							headings.add("@PUBMEDMH" + entry + ", "
									+ getYear(entry, String.valueOf(Year))
									+ ", " + entry + ", V0, P0");
						}
					}

				} else if (line.startsWith("<QualifierName")) {
					if (line.indexOf("MajorTopicYN=\"Y\"") > 0) { // test if
						// mesh is
						// major
						String heading = parseItem(line, "QualifierName");
						if (heading != null) {
							String entry = filter(heading).trim();
							headings.add("@PUBMEDMH" + entry + ", "
									+ getYear(entry, String.valueOf(Year))
									+ ", " + entry + ", V0, P0");
						}

					}

				} else if (line.startsWith("</MeshHeadingList>")) {
					// The end of the heading list closes the record: headings come first, in
					// HashSet order, then the record's own toCW line, and the finished record
					// joins set.
					Vector cr2 = new Vector(20);
					Iterator it = headings.iterator();
					while (it.hasNext()) {
						cr2.add((String) it.next());
					}

					wos.setSO("PubMedId@" + PubMedId);

					cr2.add(wos.toCW());
					wos.CR2 = cr2;

					set.add(wos);

					wos = null;
					rec = null;
					headings = new HashSet(20);
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Writes every record in set to download<Year>.txt under path, an empty file if none were
	 * retrieved, then clears set for the next year. It also puts path into the directory field.
	 */
	private void save(int Year) {
		try {

			File f = new File(path + File.separator + "download" + Year
					+ ".txt");
			display("Saved: " + f.getName());
			dirField.setText(path);

			// Scrolls the report to its end so the newest line is visible.
			reportArea.setCaretPosition(reportArea.getText().length());

			FileWriter fw = new FileWriter(f);
			BufferedWriter bw = new BufferedWriter(fw);

			Iterator it = set.iterator();
			while (it.hasNext()) {
				ISIExportRec wos = (ISIExportRec) it.next();

				bw.write(wos.toString());
			}
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();

			set.clear();
		} catch (IOException e) {
			e.getMessage();
		}
	}

	/**
	 * Returns the text from the first '>' to the closing tag, so attributes are skipped:
	 * "<DescriptorName MajorTopicYN=\"Y\">Lung</DescriptorName>" gives "Lung".
	 */
	private String parseItem(String line, String tag) {
		int beginIdx = 0;
		int endIdx = 0;
		beginIdx = line.indexOf(">", 0) + 1;
		endIdx = line.indexOf("</" + tag + ">", beginIdx);
		// no closing tag on this line
		if (endIdx >= 0) {
			return line.substring(beginIdx, endIdx);
		} else
			return null;
	}

	/**
	 * Splits on comma, ampersand, hash and semicolon, reverses the parts and joins them
	 * uppercased: "Neoplasms, Lung" gives "LUNG NEOPLASMS".
	 */
	private String filter(String line) {
		StringTokenizer st = new StringTokenizer(line, ",&#;");
		int size = st.countTokens();
		String[] s = new String[size];
		// Filling the array from its end is what reverses the token order.
		int idx = size;
		while (st.hasMoreTokens()) {
			idx--;
			s[idx] = st.nextToken();

		}
		String line2 = "";
		for (int i = 0; i < size; i++) {
			line2 = line2 + s[i] + " ";
		}
		return line2.toUpperCase().trim();
	}

	/**
	 * Returns the year a heading was first recorded, storing the given year on first sight; a
	 * heading seen in 2001 and again in 2003 gets 2001 both times.
	 */
	private String getYear(String heading, String Year) {
		if (history.containsKey(heading)) {
			return (String) history.get(heading);
		}
		history.put(heading, Year);
		return Year;
	}

	/**
	 * Lets the user pick an output directory, which becomes path unless the dialog is cancelled.
	 * An existing directory with files can be emptied after confirmation, each file reported as
	 * deleted or not; a missing one is created. Search is enabled when the directory exists or was
	 * created.
	 */
	private void browse() {
		JFileChooser jfc = new JFileChooser(path);
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int selection = jfc.showSaveDialog(null);
		if (selection == JFileChooser.CANCEL_OPTION) {
			return;
		} else {
			File dir = jfc.getSelectedFile();
			path = dir.getAbsolutePath();
			if (dir.exists()) {
				dirField.setText(path);
				File files[] = dir.listFiles();
				if (files.length > 0) {
					int choice = JOptionPane.showConfirmDialog(null, "There are "
							+ files.length + " files in this directory. Remove them?");
					if (choice == JOptionPane.YES_OPTION) {
						for (int i = 0; i < files.length; i++) {
							if (files[i].delete()) {
								reportArea.append(files[i].getAbsolutePath() + " deleted.\n");
							} else {
								reportArea.append(files[i].getAbsolutePath()
										+ " cannot be deleted.\n");
							}
						}
					}
				}
				searchButton.setEnabled(true);
			} else { // If directory does not exist
				if (dir.mkdirs()) {
					JOptionPane.showMessageDialog(null, path
									+ " does not exist. It was successfully created.");
					dirField.setText(path);
					searchButton.setEnabled(true);
				}
				else {
					JOptionPane.showMessageDialog(null, path
							+ " does not exist. Failed to create. Try again.");
				}
			}
		}
	}
}
