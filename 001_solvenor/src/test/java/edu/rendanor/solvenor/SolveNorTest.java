/*
 * Drives the main window end to end: each test builds it in a temporary working folder over twelve
 * generated records in three yearly files, clicks its buttons and menu items on the event thread,
 * and checks the report text, the frames on screen and the files written to the project home. A
 * daemon thread polls for modal dialogs and answers them from the answers map, the choose file and
 * the fields array, which each test sets before the click that opens the dialog. go and burst
 * block until the run they start has finished, so the assertions that follow see its output.
 */
package edu.rendanor.solvenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.rendanor.solvenor.gui.GUI;
import edu.rendanor.solvenor.terms.BurstManager;
import edu.rendanor.solvenor.util.project.Config;
import edu.rendanor.solvenor.util.project.Signature;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The window's jobs, driven through its own buttons and menu items under a display (xvfb-run),
 * on a folder of a few WoS records over 2001-2003. The window is built the way main builds it
 * after its expiry check; main itself ends at that check.
 */
public class SolveNorTest {
	/**
	 * A fresh temporary folder per test; it holds the working folder, the project home and the
	 * data folder.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	String userDir;
	File home, data;
	SolveNor sn;
	GUI gui;
	/** Dialog texts seen, in order; answers: text in the dialog -> button to press. */
	final List<String> seen = new ArrayList<String>();
	/**
	 * Insertion order matters: when several keys occur in one dialog text, the entry put last
	 * wins.
	 */
	final Map<String, String> answers = new LinkedHashMap<String, String>();
	File choose; // the file a file chooser is given
	String[] fields; // typed into the text fields of a dialog
	/**
	 * Written by the test thread and read by the answering thread, so it is volatile.
	 */
	volatile boolean answering = true;

	static final String[] AUTHORS = { "Chen C", "Hu Z", "Small H", "White HD", "Boyack KW" };
	static final String[] ADDRESSES = { "Drexel Univ, Coll Informat Sci, Philadelphia, PA 19104 USA",
			"Univ Sheffield, Dept Informat Studies, Sheffield S10 2TN, England",
			"Dalian Univ Technol, WISE Lab, Dalian 116024, Peoples R China" };
	static final String[] REFS = { "SMALL H, 1973, J AM SOC INFORM SCI, V24, P265",
			"GARFIELD E, 1955, SCIENCE, V122, P108", "PRICE DJD, 1965, SCIENCE, V149, P510",
			"KLEINBERG J, 2002, P 8 ACM SIGKDD, V8, P91" };

	/**
	 * download<year>.txt for 2001-2003, four records a year: two authors and one or two addresses
	 * each; 2001-2002 on citation analysis of journals, 2003 on emerging trends, which cites
	 * KLEINBERG 2002 besides the three older references.
	 */
	static void writeRecords(File folder) throws Exception {
		// Record k of year y has AUTHORS[(y+k)%5] and the next one as its authors: year 2, record
		// 3 gives indices 0 and 1.
		for (int y = 0; y < 3; y++) {
			StringBuilder b = new StringBuilder("FN ISI Export Format\nVR 1.0\n");
			for (int k = 0; k < 4; k++) {
				String topic = y < 2 ? "citation analysis of journal networks" : "emerging trends in science maps";
				b.append("PT J\nAU ").append(AUTHORS[(y + k) % 5]).append("\n   ").append(AUTHORS[(y + k + 1) % 5]);
				b.append("\nTI ").append(topic).append(" ").append(k).append("\nSO SCIENTOMETRICS\nDE ");
				b.append(y < 2 ? "citation analysis; journals" : "emerging trends; science maps");
				b.append("\nAB We study ").append(topic).append(".\nC1 ").append(ADDRESSES[k % 3]);
				// Even records get a second address, so records 0 and 2 of each year have two.
				if (k % 2 == 0)
					b.append("; ").append(ADDRESSES[(k + 1) % 3]);
				b.append("\nCR ").append(REFS[0]).append("\n   ").append(REFS[1]).append("\n   ").append(REFS[2]);
				if (y == 2)
					b.append("\n   ").append(REFS[3]);
				// TC is k, VL is the year index and PG is 10k, so the first record of the first
				// year has VL 0 and PG 0.
				b.append("\nNR 3\nTC ").append(k).append("\nPY ").append(2001 + y).append("\nVL ").append(y);
				b.append("\nPG ").append(10 * k).append("\nER\n\n");
			}
			b.append("EF\n");
			FileWriter w = new FileWriter(new File(folder, "download" + (2001 + y) + ".txt"));
			w.write(b.toString());
			w.close();
		}
	}

	@Before
	public void buildWindowAsMainDoes() throws Exception {
		// Skips the test rather than failing it when no display is available.
		Assume.assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		userDir = System.getProperty("user.dir");
		// Points the working folder at the temporary root so the project list and configuration
		// are written there; closeAll restores the old value.
		System.setProperty("user.dir", tmp.getRoot().getPath());
		home = new File(tmp.getRoot(), "home");
		data = new File(tmp.getRoot(), "data");
		data.mkdirs();
		writeRecords(data);
		startAnswering();

		// Sets the static fields SolveNor reads in the order its main sets them: home path first,
		// then Config, which gives the data path, then the burst manager.
		SolveNor.homePath = System.getProperty("user.dir");
		SolveNor.config = new Config(SolveNor.homePath);
		SolveNor.dataPath = SolveNor.config.getValue("Home");
		SolveNor.burstMan = new BurstManager();
		// invokeAndWait builds the window on the event thread and returns only once it exists, so
		// gui is set before any test runs.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				sn = new SolveNor(SolveNor.dataPath, SolveNor.burstMan);
				sn.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
				sn.setVisible(true);
				gui = sn.getGui();
				gui.getProject().create("Trends", home, data);
				Signature s = new Signature();
				// Begin, end and a slice length of 1 give one slice per year of the records.
				s.setBegin(2001);
				s.setEnd(2003);
				s.setSlicelength(1);
				s.setFc(new int[] { 1, 1, 1 });
				s.setFcc(new int[] { 1, 1, 1 });
				s.setFccv(new int[] { 1, 1, 1 });
				gui.resetValues(s);
			}
		});
	}

	@After
	public void closeAll() throws Exception {
		// Stops the answering loop after its current pass.
		answering = false;
		// A null userDir means Assume skipped the setup, so nothing was built.
		if (userDir == null)
			return;
		// Lets any events already queued run first, so a window they open is also disposed below.
		SwingUtilities.invokeAndWait(new Runnable() { // a viewer may still be queued
			public void run() {
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows())
					w.dispose();
			}
		});
		System.setProperty("user.dir", userDir);
	}

	/** Presses the answer of each dialog that opens, the first button when none is set. */
	void startAnswering() {
		// Polls every 100 ms; the dialogs are read and clicked on the event thread through
		// invokeAndWait, and any exception is swallowed so the loop keeps polling.
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (answering) {
					try {
						Thread.sleep(100);
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								for (Window w : Window.getWindows())
									if (answering && w instanceof JDialog && w.isShowing())
										answer((JDialog) w);
							}
						});
					} catch (Exception e) {
					}
				}
			}
		});
		// A daemon thread does not keep the JVM alive once the tests end.
		t.setDaemon(true);
		t.start();
	}

	void answer(JDialog d) {
		JFileChooser fc = find(d, JFileChooser.class);
		if (fc != null) {
			// A null choose cancels the chooser; a file in another directory first moves the
			// chooser there, and the next poll about 100 ms later selects and approves it.
			if (choose == null) {
				fc.cancelSelection();
			} else if (!choose.getParentFile().equals(fc.getCurrentDirectory())) {
				fc.setCurrentDirectory(choose.getParentFile()); // the file is given at the next look
			} else {
				fc.setSelectedFile(choose);
				fc.approveSelection();
			}
			return;
		}
		JOptionPane p = find(d, JOptionPane.class);
		if (p == null)
			return;
		// Values go into the text fields in depth-first order: fields[i] into the i-th field
		// found.
		if (fields != null && p.getMessage() instanceof java.awt.Container) {
			List<javax.swing.JTextField> l = all((java.awt.Container) p.getMessage(), javax.swing.JTextField.class);
			for (int i = 0; i < fields.length; i++)
				l.get(i).setText(fields[i]);
		}
		String text = String.valueOf(p.getMessage());
		seen.add(text);
		String button = null;
		// With no matching key, button stays null and the first button found is pressed.
		for (Map.Entry<String, String> e : answers.entrySet())
			if (text.contains(e.getKey()))
				button = e.getValue();
		// Buttons inside the message component itself are skipped, so only the dialog's option
		// buttons are pressed.
		for (AbstractButton b : all(d, AbstractButton.class))
			if ((button == null || button.equals(b.getText()))
					&& !(p.getMessage() instanceof java.awt.Component
							&& SwingUtilities.isDescendingFrom(b, (java.awt.Component) p.getMessage()))) {
				b.doClick();
				return;
			}
	}

	static <T> T find(java.awt.Container c, Class<T> type) {
		List<T> l = all(c, type);
		return l.isEmpty() ? null : l.get(0);
	}

	/**
	 * Depth-first pre-order walk; a match that is also a container is searched in turn.
	 */
	static <T> List<T> all(java.awt.Container c, Class<T> type) {
		List<T> l = new ArrayList<T>();
		for (java.awt.Component k : c.getComponents()) {
			if (type.isInstance(k))
				l.add(type.cast(k));
			if (k instanceof java.awt.Container)
				l.addAll(all((java.awt.Container) k, type));
		}
		return l;
	}

	/** Clicks Go and waits for the run to end. */
	void go() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				gui.goButton.doClick();
			}
		});
		waitForWorker();
	}

	/** Waits until the window's worker thread has ended. */
	void waitForWorker() throws Exception {
		// Gives up silently after two minutes, leaving the assertions to fail.
		long end = System.currentTimeMillis() + 120000;
		boolean running = true;
		while (running && System.currentTimeMillis() < end) {
			Thread.sleep(200);
			running = false;
			// The worker counts as running while any thread has a frame from that class on its
			// stack; the sleep comes first, which gives a freshly clicked run time to start.
			for (StackTraceElement[] st : Thread.getAllStackTraces().values())
				for (StackTraceElement e : st)
					running |= e.getClassName().startsWith("edu.rendanor.solvenor.gui.SwingWorker");
		}
	}

	/** The node labels of the GraphML file that the last run wrote, and its edge count last. */
	List<String> graphML() throws Exception {
		// Takes the latest .xml in the home folder by modification time; on a tie, the one listed
		// later wins.
		File newest = null;
		for (File f : home.listFiles())
			if (f.getName().endsWith(".xml") && (newest == null || f.lastModified() >= newest.lastModified()))
				newest = f;
		org.w3c.dom.Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(newest);
		// Deleted so that the next call finds only the next run's file.
		newest.delete();
		List<String> l = new ArrayList<String>();
		org.w3c.dom.NodeList nodes = doc.getElementsByTagName("node");
		for (int i = 0; i < nodes.getLength(); i++)
			l.add(((org.w3c.dom.Element) nodes.item(i)).getElementsByTagName("data").item(0).getTextContent());
		l.add(String.valueOf(doc.getElementsByTagName("edge").getLength()));
		return l;
	}

	/** The window's check box of that name. */
	AbstractButton box(String text) {
		// Searches only check boxes in the window; null when none has that text.
		for (AbstractButton b : all(gui, javax.swing.JCheckBox.class))
			if (b.getText().equals(text))
				return b;
		return null;
	}

	void click(final AbstractButton b) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	void config(String text) throws Exception {
		// Overwrites the configuration file in the project home before the run reads it.
		Files.write(new File(home, Config.FILENAME).toPath(), text.getBytes("UTF-8"));
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	String report() {
		return gui.reportArea.getText();
	}

	/**
	 * Disposes every frame except the main window, so frames() then lists only windows opened
	 * afterwards.
	 */
	void closeFrames() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (java.awt.Frame f : java.awt.Frame.getFrames())
					if (f != sn)
						f.dispose();
			}
		});
	}

	/** The titles of the frames on screen, besides the main window (and viewers of other tests' files). */
	List<String> frames() {
		List<String> l = new ArrayList<String>();
		// A title starting with "/" is a file path; it is kept only when it lies under this test's
		// temporary root, and a ": N nodes" suffix is cut off.
		for (java.awt.Frame f : java.awt.Frame.getFrames())
			if (f.isShowing() && f != sn && !(f.getTitle().startsWith("/") && !f.getTitle().startsWith(tmp.getRoot().getPath())))
				l.add(f.getTitle().replaceAll(": \\d+ nodes.*", ""));
		return l;
	}

	@Test
	public void goBuildsEachNetworkTypeWithPathfinder() throws Exception {
		answers.put("Visualize it now", "No"); // saved as GraphML
		AbstractButton[] types = { gui.dcaRB, gui.acaRB, gui.jcaRB, gui.coaRB, gui.countryRB, gui.orgRB, gui.descRB };
		// The expected labels are five characters long and end with the edge count, one string per
		// network type in the order of types.
		String[] labels = { "[GARFI, PRICE, SMALL, KLEIN, 6]", "[GARFI, PRICE, SMALL, KLEIN, 6]",
				"[J AM , SCIEN, P 8 A, 3]", "[Boyac, Chen , Hu Z, Small, White, 5]", "[Engla, Peopl, USA, 2]",
				"[Dalia, Drexe, Univ , 2]", "[citat, journ, emerg, scien, 2]" };
		for (int i = 0; i < types.length; i++) {
			click(types[i]);
			go();
			assertEquals(types[i].getText(), labels[i], graphML().toString());
			if (i == 0) { // the references cited by year, and the burst found in them: KLEINBERG, cited from 2003 on
				// One header line per year opens the cited-reference counts; the history line
				// holds the reference cited only in the last year, with its burst values.
				assertTrue(read(new File(home, "CitationBurst.in")).startsWith("# 2001 12 0\n# 2002 12 1\n# 2003 16 2\n"));
				assertTrue(read(new File(home, "CitationBurstHistory.txt")).contains("KLEINBERG J, 2002, P 8 ACM SIGKDD, V8, P91\t4\t1.3592\t2002\t2003\t2003"));
			}
		}
		assertTrue(report().contains("Algorithm: Pathfinder"));
		assertTrue(report().contains("\tdownload2001.txt\t4\t4"));

		// terms: noun phrases of the titles, tagged once a year and kept for the next run
		click(gui.termRB);
		click(gui.allTermsRB);
		click(gui.wordsTICHKBX);
		go();
		assertEquals("[citation analysis, journal networks, emerging trends, science maps, 2]", graphML().toString());
		assertTrue(new File(home, "download2001_pos.txt").length() > 0);
		go();
		assertEquals("[citation analysis, journal networks, emerging trends, science maps, 2]", graphML().toString());
	}

	@Test
	public void recordOutsideTheSliceLeavesNoTitleBehind() throws Exception {
		// Inserts a first-year record at the head of the second year's file; the expected labels
		// are unchanged, so none of its title's terms appear.
		File f = new File(data, "download2002.txt"); // a record of 2001 first
		Files.write(f.toPath(), read(f).replace("VR 1.0\n", "VR 1.0\nPT J\nAU Doe J\nTI unrelated outlier topic\nSO J DOC\nPY 2001\nER\n").getBytes());
		click(gui.termRB);
		click(gui.allTermsRB);
		click(gui.wordsTICHKBX);
		answers.put("Visualize it now", "No");
		go();
		assertEquals("[citation analysis, journal networks, emerging trends, science maps, 2]", graphML().toString());
	}

	@Test
	public void minimumSpanningTreeAndSliceImageReopened() throws Exception {
		config("SaveMergedSliceFiles=on\n");
		// Both boxes are clicked, switching the spanning tree on and Pathfinder off.
		click(box("Minimum Spanning Tree"));
		click(box("Pathfinder"));
		answers.put("Visualize it now", "No");
		go();
		assertTrue(report().contains("Algorithm: Minimum Spanning Tree"));
		assertEquals("[GARFI, PRICE, SMALL, KLEIN, 3]", graphML().toString()); // a tree: n - 1 links
		File slice = new File(home, "merged4.slice");
		assertTrue(slice.exists());

		choose = slice; // File > Open Slice Image
		closeFrames();
		click(sn.openSliceImageItem);
		assertEquals("[Trends - Merged]", frames().toString());
		choose = null; // cancelled: the window stays
		click(sn.openSliceImageItem);
		// Gives the answering thread, which polls every 100 ms, time to cancel the chooser and
		// answer the message.
		Thread.sleep(500);
		assertTrue(seen.contains("File selection is canceled!") && sn.isShowing());
	}

	@Test
	public void sliceLayoutShowsEachSlice() throws Exception {
		click(box("Show Sliced Networks"));
		answers.put("Visualize it now", "No");
		go();
		// One frame per slice, then the viewer of the merged network file.
		assertEquals("[Trends - Slice 0, Trends - Slice 1, Trends - Slice 2, " + new File(home, "4.xml") + "]", frames().toString());
	}

	@Test
	public void slicePruningWithTheSpanningTree() throws Exception {
		click(box("Minimum Spanning Tree")); // with Pathfinder: the tree of each slice's Pathfinder network
		click(box("Prune Sliced Networks"));
		answers.put("Visualize it now", "No");
		go();
		assertTrue(report().contains("Merged network: Nodes=4, Links=3\n"));
		closeFrames();
		click(box("Pathfinder")); // the tree alone, each slice shown
		click(box("Show Sliced Networks"));
		go();
		assertEquals("[Trends - Slice 0, Trends - Slice 1, Trends - Slice 2, " + new File(home, "4.xml") + "]", frames().toString());
	}

	@Test
	public void descriptorTermsAlsoOnTheSecondRun() throws Exception {
		click(gui.termRB);
		click(gui.allTermsRB);
		click(gui.wordsDECHKBX);
		answers.put("Visualize it now", "No");
		go(); // writes the keyword files
		String first = graphML().toString();
		go(); // reads them
		assertEquals(first, graphML().toString());
	}

	@Test
	public void excludedRecordLeavesTheRestOfItsFileRead() throws Exception {
		config("ExclusionList=on\n");
		// The line matches the first record of the first year: its first author, VL 0 and PG 0.
		Files.write(new File(home, "solvenor.exclusion").toPath(), "CHEN C, 2001, SCIENTOMETRICS, V0, P0\n".getBytes());
		answers.put("Visualize it now", "No");
		go();
		assertTrue(report().contains("Exclusion List: 1"));
		assertTrue(report().contains("\tdownload2001.txt\t4\t4")); // read to its end
	}

	@Test
	public void emptyDataFolderGivesNoNodes() throws Exception {
		// With no record files left, the run must end with an empty network and exactly one
		// dialog.
		for (File f : data.listFiles())
			f.delete();
		go();
		assertTrue(report().contains("Merged network: Nodes=0, Links=0"));
		assertEquals("[No qualified nodes to show. Try again with lower thresholds!]", seen.toString());
	}

	/** Waits for the Burst button's run, which is queued on the event thread, to say its count. */
	void burst() throws Exception {
		// Waits, with no time limit, until the status area gains a line.
		int lines = gui.statusArea.getLineCount();
		click(gui.burstButton);
		while (gui.statusArea.getLineCount() == lines)
			Thread.sleep(100);
	}

	@Test
	public void burstButtonDetectsTermBursts() throws Exception {
		click(gui.termRB);
		click(gui.allTermsRB);
		click(gui.wordsTICHKBX);
		answers.put("Visualize it now", "No");
		go(); // tags the titles of each year
		// Answers the dialog that asks which of two kinds of text to use.
		answers.put("Two types", "noun phrases");
		burst();
		// Each title phrase counts once per title: 4 titles a year over two years gives 8, and the
		// last year alone gives 4.
		assertEquals("citation-analysis,8\nemerging-trends,4\njournal-networks,8\nscience-maps,4\n", read(new File(home, "terms.csv")));
		assertEquals("Term,Weight,Begin,End\nemerging-trends,1.8800,2003,2003\nscience-maps,1.8800,2003,2003\n", read(new File(home, "burst.csv")));
		assertTrue(new File(home, "word.list").length() > 0 && new File(home, "burst.out").length() > 0);

		// plain text: word runs of the records; the weight typed is the least weight of the burst
		// terms that the next run takes
		answers.put("Two types", "plain text");
		gui.burstWeightField.setText("2");
		burst();
		assertTrue(read(new File(home, "burst.csv")).contains("\ntrends-in-science-maps,1.7512,2003,2003\n"));
		// The status area holds the counts of both Burst runs, the noun-phrase run first.
		assertTrue(gui.statusArea.getText().endsWith("2 burst terms detected.\n7 burst terms detected.\n"));
		click(gui.burstRB);
		go();
		// With least weight 2, no burst term qualifies, so the run reports the empty network
		// instead of a range.
		assertTrue(!report().contains("Burst terms within range") && seen.contains("No qualified nodes to show. Try again with lower thresholds!"));
		gui.burstWeightField.setText("1");
		burst();
		go();
		assertTrue(report().contains("Burst terms within range (weight threshold 0.0): 7\n"));
		assertEquals("[emerging-trends, science-maps, 1]", graphML().toString());
	}

	@Test
	public void viewGraphMLShowsTheFile() throws Exception {
		answers.put("Visualize it now", "No");
		go();
		// Keeps the last .xml listed, the one the viewer opens below.
		for (File f : home.listFiles())
			if (f.getName().endsWith(".xml"))
				choose = f;
		closeFrames(); // the viewer that showed the file as it was saved
		click(sn.viewGraphMLItem);
		assertEquals("[" + choose.getPath() + "]", frames().toString());
	}

	@Test
	public void informationEntropyAndCSV2GML() throws Exception {
		// A CSV of year, count and term rows; choose hands it to the file chooser the menu item
		// opens.
		choose = new File(data, "terms.csv");
		Files.write(choose.toPath(), "2001,2,a\n2001,2,b\n2003,1,a\n2003,3,b\n".getBytes());
		click(sn.metricsItem);
		assertTrue(new File(data, "KL-net.gml").exists() && new File(data, "term-entropy.csv").exists());
		choose = new File(data, "rules.tsv");
		// A tab-separated table with a header row; the check looks for an edge in the GML written
		// beside it.
		Files.write(choose.toPath(), "id\trule\tconfidence\n1\ta=>b\t0.9\n".getBytes());
		click(sn.csv2gmlItem);
		assertTrue(new String(Files.readAllBytes(new File(data, "rules.tsv.gml").toPath())).contains("<edge"));
	}

	@Test
	public void projectMenuAndSavedParameters() throws Exception {
		File maps = new File(tmp.getRoot(), "maps");
		// Typed in order into the new project dialog's fields: name, home folder, data folder.
		fields = new String[] { "Maps", maps.getPath(), data.getPath() };
		click(sn.newProjectItem);
		// The second project menu item renames the selected project; the projects file below shows
		// Maps written as Atlas.
		fields = new String[] { "Atlas" };
		click(sn.projectMenu.getItem(1));
		assertEquals("Trends\t" + home + "\t" + data + "\tEnglish\nAtlas\t" + maps + "\t" + data + "\tEnglish\n",
				read(new File(tmp.getRoot(), "solvenor.projects")));
		// resetValues runs on the event thread, like every other change to the window here.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Signature s = new Signature();
				s.setBegin(1999);
				s.setEnd(2004);
				gui.resetValues(s);
			}
		});
		click(sn.saveItem); // File > Save Current Parameters, into the selected project
		assertTrue(read(new File(maps, "solvenor.signature")).contains("begin=1999"));
		// Confirms the removal that the fourth project menu item asks about; only the first
		// project is left.
		answers.put("Are you sure", "Yes");
		click(sn.projectMenu.getItem(3));
		assertEquals("Trends\t" + home + "\t" + data + "\tEnglish\n", read(new File(tmp.getRoot(), "solvenor.projects")));
	}

	@Test
	public void dataMenuAndHelp() throws Exception {
		Files.copy(new File("001_solvenor/examples/converters/DialogWeb1.txt").toPath(), new File(tmp.getRoot(), "DialogWeb1.txt").toPath());
		// Answers the converter's prompt so the conversion goes on.
		answers.put("DialogWeb", "Continue");
		click(sn.dialogwebItem); // converts the DialogWeb*.txt of the working folder
		assertTrue(read(new File(tmp.getRoot(), "download1974.txt")).contains("\nPY 1974\n"));
		click(sn.dataItem);
		click(sn.aboutItem);
		click(sn.changelogItem);
		click(sn.solvenorHomepageItem); // no browser here: said on the console
		// Only the frames of the data and change-log items stay open; the about item shows a
		// dialog instead.
		assertEquals("[SolveNor: Data Exchange, What's New]", frames().toString());
		// The about dialog is the second dialog seen, after the converter's prompt.
		assertTrue(seen.get(1).contains("Version: 2.1. Release 7\nBuilt: January 3, 2008\nExpire: January 1, 2010"));
	}
}
