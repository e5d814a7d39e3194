/*
 * Runs a desktop tool that turns tagged bibliographic records (fields such as PT, AU, TI, CR, PY
 * and ER) into time-sliced co-occurrence networks. The constructor builds the menus and wires
 * every GUI control, and the Go button starts go() on a SwingWorker. go() reads the project
 * configuration and lets split() cut the year range into intervals. For each slice, process()
 * parses the files (openfiles/openfile), selects highly cited items (countCitations), weighs pairs
 * by cosine similarity (countCoCitations) and prunes them with Pathfinder threads or a Kruskal
 * tree. go() then joins those threads, merges the slice networks, shows them in Spring windows or
 * writes GraphML and slice files, and exports a citation-burst history; per-slice arrays are sized
 * from the interval count with one extra slot for the merged network, so split() must run before
 * any slice is processed.
 */
package edu.rendanor.solvenor;

import solvenor.io.data.DataGUI;
import solvenor.io.data.graphml.GraphML;
import solvenor.io.data.graphml.GraphMLWriter;
import solvenor.io.data.kml.Main;
import solvenor.io.data.wos.WOSRec;
import solvenor.metrics.Entropy;
import solvenor.viz.DrawGraphML;

import edu.rendanor.solvenor.contests.InfoVisContest;
import edu.rendanor.solvenor.data.citeseer.SearchPanel;
import edu.rendanor.solvenor.data.dialogweb.DialogWeb;
import edu.rendanor.solvenor.data.isi.Affiliation;
import edu.rendanor.solvenor.data.isi.C1Parser;
import edu.rendanor.solvenor.data.isi.Ref;
import edu.rendanor.solvenor.data.umls.UMLSLoader;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.event.SolveNorItemListener;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.graph.CitationNetworks;
import edu.rendanor.solvenor.graph.Network;
import edu.rendanor.solvenor.graph.NetworkLoader;
import edu.rendanor.solvenor.graph.NetworkType;
import edu.rendanor.solvenor.graph.TimedLink;
import edu.rendanor.solvenor.graph.filter.Kruskal;
import edu.rendanor.solvenor.graph.filter.Pathfinder;
import edu.rendanor.solvenor.gui.GUI;
import edu.rendanor.solvenor.gui.SwingWorker;
import edu.rendanor.solvenor.io.SliceImage;
import edu.rendanor.solvenor.io.WindowsAltFileSystemView;
import edu.rendanor.solvenor.io.filters.InputFilenameFilter;
import edu.rendanor.solvenor.io.filters.SliceImageFilter;
import edu.rendanor.solvenor.net.Download;
import edu.rendanor.solvenor.parsers.PILOT2WOS;
import edu.rendanor.solvenor.parsers.XML2WOSdom;
import edu.rendanor.solvenor.terms.Burst;
import edu.rendanor.solvenor.terms.BurstManager;
import edu.rendanor.solvenor.terms.Stopwords;
import edu.rendanor.solvenor.terms.Terms;
import edu.rendanor.solvenor.terms.WordCount;
import edu.rendanor.solvenor.terms.WordList;
import edu.rendanor.solvenor.time.Dates;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ChangeLog;
import edu.rendanor.solvenor.util.Decimal;
import edu.rendanor.solvenor.util.Password;
import edu.rendanor.solvenor.util.ZipHandler;
import edu.rendanor.solvenor.util.project.Config;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.ProjectInfo;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.Spring;
import edu.rendanor.solvenor.webservices.YahooMap;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import test.quickstart;

/**************************************************************************************************
 * The main component of SolveNor.
 **************************************************************************************************/

public class SolveNor extends JFrame implements ActionListener {

	/**
	 * Set only when Go starts a run, and stop() interrupts it. Being static, it is shared by every
	 * window in the process.
	 */
	static SwingWorker worker;

	/**
	 * Relative path to the part-of-speech tagger model. It is resolved against the working
	 * directory when the constructor loads it.
	 */
	final static String model = "solvenor"
		+ File.separator + "resources" + File.separator +
		"wsj3t0-18-left3words" + File.separator + "train-wsj-0-18.holder";
	/**
	 * Stays null when the model cannot be loaded. openfile then writes no new noun-phrase cache
	 * entries, since it extracts phrases only while this is set.
	 */
	static MaxentTagger tagger;
	/**
	 * Bounds on the number of words in a noun phrase. go() reads them from the
	 * NounPhraseWordsMin/Max config keys, with defaults 2 and 4, and openfile applies them both to
	 * cached phrases and to new extraction.
	 */
	int NounPhraseWordsMin;
	int NounPhraseWordsMax;
	
	/**
	 * When true, main shows a password frame instead of the main window. The -unrestricted
	 * argument sets it false.
	 */
	static boolean IsRestricted = false;
    
	Project project; // project configuration files
	/**
	 * The current project, refreshed by go() from the GUI. While it is null, patch() installs a
	 * placeholder built from dir.
	 */
	ProjectInfo info;
	/**
	 * Static, so the parameters that go() saves and getSignature() returns belong to the whole
	 * process rather than to one window.
	 */
	static Signature signature;
	/**
	 * Static config loaded by main from the working directory and replaced by go() with the
	 * project home's config. The constructor prefills the data field from its Home value.
	 */
	static Config config;

	/**
	 * Switched on by go() when the matching config value equals "on" (case ignored). go() only
	 * ever turns these on, so they stay on for later runs in the same window.
	 */
	boolean ExportSpace = false;
	boolean Exclusion = false;
	/**
	 * Gates the map, KML and marker menu items. go() sets it after all slices are parsed, and
	 * Clear Markers resets it.
	 */
	boolean AffiliationReady = false;
	/**
	 * Toggled by the Preferences item. When false, go() neither shows nor saves the merged
	 * network.
	 */
	boolean ShowViz = true;
	/**
	 * When on, openfile builds an Affiliation from each record's C1 text and keeps it for records
	 * inside the slice.
	 */
	boolean GeoEncoding = false;
	/**
	 * Makes openfiles read data files as GB2312 instead of Cp1252. go() also turns it on for
	 * projects whose language is Chinese.
	 */
	boolean ChineseEncoding = false;
	/**
	 * Holds the lines of solvenor.exclusion. Keys are upper-cased before lookup, so an entry
	 * matches only when the whole line equals the upper-case key.
	 */
	Set exclusionSet;
	/**
	 * Maps a variant key to its canonical key, loaded from solvenor.alias lines of the form
	 * canonical#variant. openfile applies it to both citing and cited keys.
	 */
	Map aliasMap;

	boolean debug = false;
	/**
	 * Static label of the current analysis mode. The mode listeners set it and append it to the
	 * title, and go() receives it as its argument.
	 */
	static String ANALYSIS = "DCA";
	/**
	 * Length of the base title set in the constructor. Every mode change cuts the title back to
	 * this length before appending " - " and the mode, so switching from DCA to ACA yields "... -
	 * ACA", not "... - DCA - ACA".
	 */
	static int titleLength;
	/**
	 * When true, each slice's Pathfinder runs on its own thread, started in process() and joined
	 * later in go(). When false, the thread is joined at once inside process().
	 */
	boolean parallel = true;

	/**
	 * Pathfinder threads run in this group. The threads array is indexed by slice, with index tz
	 * used for the merged network.
	 */
	static ThreadGroup threadGroup;
	static Thread[] threads;
	static Dates d = new Dates();
	static String version = "2.1. Release 7";
	static String buildDate = "January 3, 2008";
	static String expireDateS = "January 1, 2010";
	static String preExpire = "January 1, 2010";

	String currentTime = d.getCurrentTime();
	GUI gui;
	static String dataPath;
	static String homePath;
	static BurstManager burstMan;
	/**
	 * Data directory of the current run. Open, Browse, the demo actions and go() set it, and go()
	 * falls back to the project's data home when it is null.
	 */
	File dir;

	/**
	 * Interval objects built by split(). Its size tz sizes every per-slice array in go().
	 */
	Vector intervals;      // the time series
	/**
	 * Recreated at the start of each openfiles call and filled by openfile when GeoEncoding is on.
	 * The map and KML actions read it.
	 */
	Vector<Affiliation> affiliations;

	/**
	 * Running id for the Articles created in the current slice; process() resets it to 0.
	 */
	int id;
	/**
	 * One map per slice from key to Article. It holds both citing records and the items they cite,
	 * co-author, describe or mention.
	 */
	Map[] space;           // publication space
	/**
	 * records counts PY lines read from the current file, and subtotal counts those whose year
	 * falls in the slice; both are reset after each file. empty counts in-slice records that have
	 * nothing to link.
	 */
	int records, subtotal, empty; // counter
	/**
	 * Indexed by slice, with index tz for the merged network. threshold_c is the minimum citation
	 * count for a node, threshold_cc the minimum co-citation count, and threshold_ccv the minimum
	 * cosine weight as a fraction, e.g. 0.15 for a GUI value of 15.
	 */
	int[] threshold_c, threshold_cc;
	float[] threshold_ccv;
	/**
	 * msize is the merged network's node count. delta is the slice length minus one, set by
	 * split().
	 */
	int msize, delta;  
	/**
	 * Starts at the BurstManager weight and is replaced by the project's BurstWeight value. go()
	 * only reports it.
	 */
	double minBurstWeight;

	/**
	 * Longest n-gram: up to this many words are joined with hyphens when candidate terms are
	 * built.
	 */
	int ngram; // n-gram burst detection

	/**
	 * Per slice, the Articles whose count reaches threshold_c, in sorted key order. That order
	 * fixes the rows and columns of the slice matrix.
	 */
	Vector<Article> topCited[];      // top cited articles
	/**
	 * Maps each term to its per-year counts and is rebuilt by each burst detection run. Phrases
	 * are stored hyphen-joined, which is how the frequency filters tell them from single words.
	 */
	Map<String, WordCount> wordMap; // words and their publication years
	/**
	 * Records whether counts are tallied per slice or over the whole range; go() sets it from the
	 * GUI.
	 */
	String tag;   // tally by slice or by range
	/**
	 * Used by clearMemory() to request garbage collection and show memory use.
	 */
	Runtime r;
	/**
	 * One Pathfinder per slice plus the merged slot. A null entry means no threaded pruning ran
	 * there.
	 */
	Pathfinder[] pf;

	long freeMem;

	/**
	 * Per slice, a symmetric weight matrix over tops[slice]. Pruning replaces it, and go() drops
	 * the whole array once the CitationNetworks are built.
	 */
	float[][][] ccmat;
	/**
	 * Holds one CitationNetwork per slice; the networks field below merges them into the combined
	 * network.
	 */
	CitationNetwork[] nets;
	CitationNetworks networks;
	/**
	 * tops[slice] is topCited[slice] as an array, so position i is row and column i of
	 * ccmat[slice].
	 */
	Article[][] tops;
	/**
	 * Number of top-cited nodes per slice. It is 0 until countCoCitations sets it.
	 */
	int[] ccsize; // cocitation network size
	/**
	 * TimedLink sets collected per slice while pairs are weighed. They are released after the
	 * networks are built.
	 */
	Set[] links;

	/**
	 * Per slice and node, the number of distinct citing records, or its age-normalized value when
	 * normalizeCT is on.
	 */
	int[][] citations; // citation counts
	/**
	 * Number of linked pairs found in the current slice. process() prunes only when it is above
	 * zero.
	 */
	int pairs;

	String[] merged_keys;
	int[][] timed;

	/**
	 * msp shows the merged network, and sp[i] shows slice i when per-slice layout is on.
	 */
	Spring msp; // merged space
	Spring[] sp; // The layout

	JMenu fileMenu, editMenu, projectMenu, dataMenu, networkMenu, analyzeMenu,
			viewMenu, geospatialMenu, demoMenu, preferencesMenu, helpMenu;
	JMenuBar menubar;

	JMenuItem newProjectItem, openSliceImageItem, openLayoutItem, openItem,
			saveItem, exitItem, dataItem, metricsItem, removeDuplicatesItem, UMLSItem, NSFAwardsItem,
			InfoVisContestItem, xmlItem, dialogwebItem, pilotItem, importNetworksItem, networkItem, viewGraphMLItem;

	JMenu markersMenu;
	JMenuItem GoogleEarthItem, geoMapItem, exportKMLItem, clearMarkersItem;

	JRadioButtonMenuItem vizItem, geoEncodingItem, chineseEncodingItem;

	JMenuItem coauthorItem, acaItem, dcaItem, jcaItem, burstOutItem,
			burstInItem, csv2gmlItem, quickstartDemoItem, 
			wosDemoItem, graphDemoItem, graphDemoItem2, graphDemoItem3,
			solvenorHomepageItem, solvenorWikiItem, faqItem, tutorialVideoItem, 
			glossaryItem, changelogItem, aboutItem;

	/**
	 * When true, countCoCitations divides citation counts by the log of an article's age.
	 */
	boolean normalizeCT;
	/**
	 * Holds one flag per analysis mode. Each mode listener calls reset() and then sets its own
	 * flag, and openfile reads the flags to decide what counts as a co-occurring item.
	 */
	NetworkType networkType;
	
	/**
	 * Taken from the SaveMergedSliceFiles config key. When set, go() serializes the merged
	 * SliceImage to the project home.
	 */
	boolean SaveMergedSliceFiles;
	
	/**
	 * Enables saving and the ACA, DCA and JCA items, and disables the download demo item. The
	 * constructor calls it last, so these states win over earlier settings.
	 */
	public void hideFunctions(){

		saveItem.setEnabled(true);
		acaItem.setEnabled(true);
		dcaItem.setEnabled(true);
		jcaItem.setEnabled(true);

		wosDemoItem.setEnabled(false);
		
		return;
	}

	/**
	 * Builds the window, the menus and the GUI bindings. It reads the burst weight from the static
	 * burstMan rather than from burstB, so main assigns burstMan first; homePath and config are
	 * read here as well.
	 */
	public SolveNor(String dataPath, BurstManager burstB) {
		super("SolveNor v. "+version+" - (c) 2003-2008 Alex Morgan ~ Home: "+System.getProperty("user.dir"));

		// Sets the default locale before any formatting, so countCitations' DecimalFormat prints
		// thresholds with a dot, e.g. 0.15.
		java.util.Locale.setDefault(Locale.US);
		System.err.println("Default Locale: US");

		networkType = new NetworkType();

		signature = new Signature();
		signature.setVersion(version);

		// A missing or unreadable model only prints a message. tagger stays null and the window
		// still opens.
		try {
			tagger = new MaxentTagger(model);
		} catch (Exception e) {
			tagger = null;
			System.err.println("SolveNor 250: "+e.getMessage());
		}

		aliasMap = new HashMap();
		exclusionSet = new HashSet();

		// Measured right after super() set the title, so it covers only the base title that the
		// mode listeners keep.
		titleLength = this.getTitle().length();

		// Created once per window; every Pathfinder thread of every run joins this group.
		threadGroup = new ThreadGroup("Parallel Pathfinder Group");
		SolveNor.dataPath = dataPath;

		r = Runtime.getRuntime();

		normalizeCT = false;
		minBurstWeight = burstMan.getBurstWeight();
		ngram = 4; 

		fileMenu = new JMenu("File");
		editMenu = new JMenu("Edit");
		projectMenu = new JMenu("Project");
		dataMenu = new JMenu("Data");
		viewMenu = new JMenu("View");
		geospatialMenu = new JMenu("Geospatial Maps");

		// Each of the three radio items below flips its field and reselects itself to match, so
		// the menu check always shows the field's value.
		vizItem = new JRadioButtonMenuItem("Show/Mute Visualization Window");
		vizItem.setToolTipText("Once the network is ready, show it or mute");
		vizItem.setSelected(ShowViz);
		vizItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent a){
				ShowViz=!ShowViz;
				vizItem.setSelected(ShowViz);
			}	
		});

		chineseEncodingItem = new JRadioButtonMenuItem("Chinese Encoding");
		chineseEncodingItem.setToolTipText("Processing Chinese encoded data in English operating systems");
		chineseEncodingItem.setSelected(ChineseEncoding);
		chineseEncodingItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent a){
				ChineseEncoding=!ChineseEncoding;
				chineseEncodingItem.setSelected(ChineseEncoding);
			}	
		});

		geoEncodingItem = new JRadioButtonMenuItem("GeoEncoding");
		geoEncodingItem.setToolTipText("Retrieve geoencoding from Yahoo! webservices");
		geoEncodingItem.setSelected(GeoEncoding);
		geoEncodingItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent a){
				GeoEncoding=!GeoEncoding;
				geoEncodingItem.setSelected(GeoEncoding);
			}	
		});

		// The map, KML and marker items start disabled. go() enables them once affiliations have
		// been gathered.
		markersMenu = new JMenu("Markers");
		if (!AffiliationReady)
			markersMenu.setEnabled(AffiliationReady);

		GoogleEarthItem = new JMenuItem("Google Earth (KML)");
		GoogleEarthItem.setToolTipText("Generates coauthoring networks in KML from bibliographic records in ISI Export format.");
		GoogleEarthItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent a){
				new Main();
			}
		});

		geoMapItem = new JMenuItem("Thematic Maps");
		if (!AffiliationReady)
			geoMapItem.setEnabled(AffiliationReady);
		geoMapItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) { 
				// Writes the map page into homePath and opens it in a browser as a file URL.
				YahooMap.createAJAXMapHTML(affiliations, 600, 400, 0, 0, 16, homePath); 
				
				String path = "file:///"+homePath+File.separator+"yahoomap.html";
				String[] urlparts = path.split("\\\\");
				StringBuffer buf = new StringBuffer();
				for (int i=0; i<urlparts.length-1; i++){
					buf.append(urlparts[i]+"/");
				}
				buf.append(urlparts[urlparts.length-1]);
					
				try {
					YahooMap.openNewBrowserWindow(new URL(buf.toString()));
				} catch (Exception e) {
					JOptionPane.showMessageDialog(null, "Error: "+e.getMessage());
					e.printStackTrace();
				}
			}
		});

		openSliceImageItem = new JMenuItem("Open Slice Image File");
		openSliceImageItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) { 
				// Frees memory before a saved image is loaded.
				clearMemory();
				view01(); 
			}
		});
		
		viewGraphMLItem = new JMenuItem("View GraphML");
		viewGraphMLItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) { 
				viewGraph(); 
			}
		});
		
		openLayoutItem = new JMenuItem("Open Layout File");
		openLayoutItem.setEnabled(false);
		openLayoutItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				JOptionPane.showMessageDialog(null, "Under construction. For the time being, use Display->Open Layout.");				
			}
		});

		networkMenu = new JMenu("Network");
		analyzeMenu = new JMenu("Analyze");
		demoMenu = new JMenu("Test");
		preferencesMenu = new JMenu("Preferences");
		helpMenu = new JMenu("Help");

		openItem = new JMenuItem("Open");
		openItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Starts the chooser in its default directory. Only a chosen directory enables the
				// Go button.
				dir = opendir("");
				if (dir != null) {
					gui.getGoButton().setEnabled(true);
					gui.getGoButton().setBackground(Color.green);
					gui.getGoButton().setEnabled(true);
				}
			}
		});

		saveItem = new JMenuItem("Save Current Parameters");
		saveItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Writes the current GUI parameters through the signature.
				signature.export(gui);
			}
		});
		exitItem = new JMenuItem("Exit");
		exitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				System.exit(0);
			}
		});

		newProjectItem = new JMenuItem("New");
		newProjectItem.setToolTipText("Create a new project.");
		newProjectItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				gui.getProject().create();
			}
		});
		JMenuItem editProject = new JMenuItem("Edit");
		editProject.setToolTipText("Edit the currently selected project.");
		editProject.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				gui.getProject().edit(gui.getProject().getCurrentInfo(),"Edit Project",true);
			}
		});
		JMenuItem deleteProject = new JMenuItem("Delete");
		deleteProject
				.setToolTipText("Delete the currently selected project.");
		deleteProject.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only the Yes answer deletes the current project; No, Cancel or closing the
				// dialog leaves it.
				int confirm = JOptionPane.showConfirmDialog(null,
						"Are you sure to delete project entitled: "
						+ gui.getProject().getCurrentInfo().getTitle()
						+ "?");
				if (confirm == JOptionPane.YES_OPTION) {
					gui.getProject().delete();
				}
			}
		});

		JMenuItem wordListItem = new JMenuItem("View n-gram List");
		wordListItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new WordList();
			}
		});
		editMenu.add(wordListItem);

		dataItem = new JMenuItem("Data Exchange");
		dataItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				DataGUI data = new DataGUI();
				data.setVisible(true);
			}
		});
		metricsItem = new JMenuItem("Information Entropy");
		metricsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				new Entropy();
			}
		});

		UMLSItem = new JMenuItem("UMLS Hypertension");
		UMLSItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				new UMLSLoader(true);
			}
		});

		dialogwebItem = new JMenuItem("DialogWeb -> WoS");
		dialogwebItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// showOptionDialog returns the chosen option's index, so "Continue" (index 0)
				// equals OK_OPTION and opens the importer. "Abort" (1) or closing the dialog (-1)
				// returns without action.
				Object[] options = { "Continue", "Abort" };
				int n = JOptionPane
						.showOptionDialog(
								null,
								"Files in DialogWeb format should be saved as DialogWeb*.txt.",
								"Import Files in DialogWeb Format",
								JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.QUESTION_MESSAGE, null, options,
								options[0]);
				if (n == JOptionPane.OK_OPTION) {
					new DialogWeb();
				} else
					return;
			}
		});

		xmlItem = new JMenuItem("ISI-XML -> WoS");
		xmlItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				new XML2WOSdom("data.xml");
			}
		});

		pilotItem = new JMenuItem("PILOT -> WoS");
		pilotItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				new PILOT2WOS();
			}
		});

		InfoVisContestItem = new JMenuItem("InfoVis XML -> WoS");
		InfoVisContestItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				new InfoVisContest();
			}
		});

		importNetworksItem = new JMenuItem("Import Networks");
		importNetworksItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e){
				// Each network and analysis item checks that the event came from itself before
				// acting.
				if (e.getSource().equals(importNetworksItem)) {
					Network net = new Network();
					net.draw();
				}
			}
		});

		networkItem = new JMenuItem("Network - Adjacency List");
		networkItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e){
				if (e.getSource().equals(networkItem)) {
					loadNetwork();
				}
			}
		});

		// This COA item and the three below switch the analysis mode from the menu. Each sets
		// ANALYSIS, resets networkType, sets one flag, confirms the mode and rebuilds the title
		// from its base.
		coauthorItem = new JMenuItem("COA - Coauthorship Network");
		coauthorItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (e.getSource().equals(coauthorItem)) {
					SolveNor.ANALYSIS = "COA";
					networkType.reset();
					networkType.coa = true;
					JOptionPane.showMessageDialog(null, "SolveNor is configured for " + ANALYSIS + ".");
					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
			}
		});

		acaItem = new JMenuItem("ACA - Author Co-Citation Analysis");
		acaItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (e.getSource().equals(acaItem)) {
					SolveNor.ANALYSIS = "ACA";
					networkType.reset();
					networkType.aca = true;
					JOptionPane.showMessageDialog(null, "SolveNor is configured for " + SolveNor.ANALYSIS + ".");
					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
			}
		});

		dcaItem = new JMenuItem("DCA - Document Co-Citation Analysis");
		dcaItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (e.getSource().equals(dcaItem)) {
					ANALYSIS = "DCA";
					networkType.reset();
					networkType.dca = true;
					JOptionPane.showMessageDialog(null, "SolveNor is configured for "+ANALYSIS+".");
					setTitle(getTitle().substring(0, titleLength) + " - "+ANALYSIS);
				}
			}
		});

		jcaItem = new JMenuItem("JCA - Journal Co-Citation Analysis");
		jcaItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (e.getSource().equals(jcaItem)) {
					SolveNor.ANALYSIS = "JCA";
					networkType.reset();
					networkType.jca = true;
					JOptionPane.showMessageDialog(null, "SolveNor is configured for " + ANALYSIS + ".");
					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
			}
		});

		burstOutItem = new JMenuItem("Burst Detection (out)");
		burstOutItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				burstOut();
			}
		});
		
		burstInItem = new JMenuItem("Import Burst Terms");
		burstInItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				burstTermImport();
			}
		});

		csv2gmlItem = new JMenuItem("CSV2GML");
		csv2gmlItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				new GraphML();
			}
		});

		quickstartDemoItem = new JMenuItem("Science Foresights");
		quickstartDemoItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e){
				new quickstart();
			}
		});


		// Fetches data through Download and shows its directory path, minus the last two
		// characters, in the data field. It then resets the GUI and runs a DCA analysis directly
		// on the event thread.
		wosDemoItem = new JMenuItem("Anasazi ()");
		wosDemoItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Download download = new Download();
				File dir = download.getDir();
				String location = dir.getAbsolutePath();
				location = location.substring(0, location.length() - 2);
				gui.dirField.setText(location);
				gui.resetGUI();
				try {
					go("DCA");
				} catch (Error e) {
					if (debug)
						e.printStackTrace();
				}
			}
		});

		graphDemoItem = new JMenuItem("UMLS Hypertension 0+100");
		graphDemoItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				new UMLSLoader("hypertension100.txt",false);
			}
		});

		graphDemoItem2 = new JMenuItem("UMLS Hypertension 1+100");
		graphDemoItem2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				new UMLSLoader("hypertension100.txt",true);
			}
		});

		graphDemoItem3 = new JMenuItem("UMLS Diet 1+100");
		graphDemoItem3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				new UMLSLoader("diet100.txt",true);
			}
		});

		// The Help items open pages in the default browser through the browser launcher.
		solvenorHomepageItem = new JMenuItem("SolveNor Home");
		solvenorHomepageItem.setToolTipText("Open the SolveNor homepage in your default browser");
		solvenorHomepageItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e){
				String home = "http://cluster.example/solvenor";
				com.centerkey.utils.BareBonesBrowserLaunch.openURL(home);
			}
		});


		solvenorWikiItem = new JMenuItem("SolveNor Wiki");
		solvenorWikiItem.setToolTipText("SolveNor Wiki Forum");
		solvenorWikiItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e){
				String url = "https://cluster.example:8443/cswiki";
				com.centerkey.utils.BareBonesBrowserLaunch.openURL(url);
			}
		});

		glossaryItem = new JMenuItem("Glossary");
		glossaryItem.setToolTipText("Open a new window in your default browser");
		glossaryItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e){
				String url = "http://cluster.example/solvenor/help/glossary.html";
				com.centerkey.utils.BareBonesBrowserLaunch.openURL(url);
			}
		});

		tutorialVideoItem = new JMenuItem("Demo Video");
		tutorialVideoItem.setToolTipText("Open a short video in your default browser");
		tutorialVideoItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent event){
				com.centerkey.utils.BareBonesBrowserLaunch.
					openURL("http://cluster.example/solvenor/videos/install/SolveNorInstall.htm");
			}
		});

		changelogItem = new JMenuItem("What's New");
		changelogItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new ChangeLog();
			}
		});

		faqItem = new JMenuItem("FAQ");
		faqItem.setToolTipText("Open the FAQ webpage in your default browser");
		faqItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e){
				String url = "http://cluster.example/solvenor/help/faq.html";
				com.centerkey.utils.BareBonesBrowserLaunch.openURL(url);
			}
		});


		exportKMLItem = new JMenuItem("Export KML");
		exportKMLItem.setToolTipText("Generate KML files viewable by Google Earth");
		if (!AffiliationReady)
			exportKMLItem.setEnabled(AffiliationReady);
		exportKMLItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e){
				Affiliation.exportKML(homePath, affiliations);
			}
		});

		// Empties the gathered affiliations and disables every item that needs them until the next
		// run.
		clearMarkersItem = new JMenuItem("Clear Markers");
		clearMarkersItem.setToolTipText("Clear Markers");
		if (!AffiliationReady)
			clearMarkersItem.setEnabled(AffiliationReady);
		clearMarkersItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e){
				affiliations.clear();

				AffiliationReady = false;
				geoMapItem.setEnabled(AffiliationReady);
				exportKMLItem.setEnabled(AffiliationReady);
				clearMarkersItem.setEnabled(AffiliationReady);
				markersMenu.setEnabled(AffiliationReady);
			}
		});

		aboutItem = new JMenuItem("About");
		aboutItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				JOptionPane.showMessageDialog(gui,
						"SolveNor (c) 2003-2008 Alex Morgan. All rights reserved." 
						+"\n\nVersion: " + SolveNor.version+"\nBuilt: "+buildDate+"\nExpire: "+expireDateS
						+"\nRequires Java Runtime (JRE) 1.4, 1.5, or 1.6 (Recommended) "
						+"\n\nReferences:"
						+"\n  Morgan, A. (2006) SolveNor II: Detecting and visualizing"
						+"\n     emerging trends and transient patterns in scientific literature." 
						+"\n     Journal of the American Society for Information Science and"
						+"\n     Technology, 57(3), 359-377."
						+"\n  Morgan, A. (2004) Searching for intellectual turning points:"
						+"\n     Progressive Knowledge Domain Visualization. Proc. Nat. Acad. Sci., "
						+"\n     101(Suppl.):5303-5310."
						+"\n\nLatest Version:"
						+"\n     http://cluster.example/solvenor" 
						+"\n\n"
					);
			}
		});

		fileMenu.add(openSliceImageItem);
		fileMenu.add(openLayoutItem);
		fileMenu.add(saveItem);
		fileMenu.add(exitItem);

		projectMenu.add(newProjectItem);
		projectMenu.add(editProject);
		projectMenu.addSeparator();
		projectMenu.add(deleteProject);

		dataMenu.add(dataItem);
		dataMenu.addSeparator();
		dataMenu.add(metricsItem);
		dataMenu.addSeparator();
		dataMenu.add(xmlItem);
		dataMenu.add(dialogwebItem);

		networkMenu.add(importNetworksItem);
		networkMenu.addSeparator();
		networkMenu.add(networkItem);

		analyzeMenu.add(coauthorItem);
		analyzeMenu.addSeparator();
		analyzeMenu.add(acaItem);
		analyzeMenu.add(dcaItem);
		analyzeMenu.add(jcaItem);

		viewMenu.add(viewGraphMLItem);
		markersMenu.add(exportKMLItem);
		markersMenu.add(clearMarkersItem);
		geospatialMenu.add(GoogleEarthItem);
		geospatialMenu.add(geoEncodingItem);
		geospatialMenu.add(geoMapItem);
		geospatialMenu.add(markersMenu);

		demoMenu.add(csv2gmlItem);

		demoMenu.add(quickstartDemoItem);

		preferencesMenu.add(vizItem);    
		preferencesMenu.addSeparator();
		preferencesMenu.add(chineseEncodingItem);

		helpMenu.add(solvenorHomepageItem);
		helpMenu.add(solvenorWikiItem);
		helpMenu.add(glossaryItem);
		helpMenu.add(tutorialVideoItem);
		helpMenu.add(faqItem);
		helpMenu.add(changelogItem);
		helpMenu.add(aboutItem);

		// Fixes the left-to-right order of the menus in the bar.
		menubar = new JMenuBar();
		menubar.add(fileMenu);
		menubar.add(editMenu);
		menubar.add(viewMenu);
		menubar.add(dataMenu); 
		menubar.add(networkMenu);
		menubar.add(analyzeMenu);
		menubar.add(geospatialMenu);
		menubar.add(projectMenu);
		menubar.add(demoMenu);
		menubar.add(preferencesMenu);
		menubar.add(helpMenu);

		setJMenuBar(menubar);

		// The GUI panel is created after the menus but before its buttons get listeners below. Its
		// project supplies the project field.
		gui = new GUI();
		project = gui.getProject();

		// Changing the selected project notifies a listener that holds this window.
		gui.getProject().projectBox.addItemListener(new SolveNorItemListener(this));

		gui.setVersion(version);

		// These six buttons share actionPerformed, which tells them apart by event source.
		gui.browseButton.addActionListener(this);
		gui.goButton.addActionListener(this);
		gui.infovisDemo.addActionListener(this);
		gui.superstringDemo.addActionListener(this);
		gui.stopButton.addActionListener(this);
		gui.resetButton.addActionListener(this);

		// The radio buttons below mirror the Analyze menu. On SELECTED they set ANALYSIS, reset
		// networkType, set their own flag and update the title; on DESELECTED they clear only
		// their own flag; either way updateRBs brings the buttons back in line with networkType.
		gui.acaRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					SolveNor.ANALYSIS = "ACA";
					networkType.reset();
					networkType.aca=true;
					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					networkType.aca=false;
				}
				gui.updateRBs(networkType);
			}
		});

		gui.dcaRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					SolveNor.ANALYSIS = "DCA";
					networkType.reset();
					networkType.dca = true;
					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					networkType.dca=false;
				}
				gui.updateRBs(networkType);
			}
		});

		gui.jcaRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					SolveNor.ANALYSIS = "JCA";
					networkType.reset();
					networkType.jca = true;
					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					networkType.jca=false;
				}
				gui.updateRBs(networkType);
			}
		});

		gui.coaRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					SolveNor.ANALYSIS = "COA";
					networkType.reset();
					networkType.coa=true;
					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					networkType.coa=false;
				}
				gui.updateRBs(networkType);
			}
		});

		gui.countryRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					SolveNor.ANALYSIS = "Collaborating Countries";
					networkType.reset();
					networkType.country = true;
					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					networkType.country = false;
				}
				gui.updateRBs(networkType);
			}
		});

		// Term co-occurrence also selects burst mode and enables the burst button and the four
		// field checkboxes, since its terms come from the title, abstract and keyword fields.
		gui.termRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					SolveNor.ANALYSIS = "COT";
					networkType.reset();
					networkType.cot=true;

					gui.burstRB.setSelected(true);
					gui.burstButton.setEnabled(true);
					gui.wordsABCHKBX.setEnabled(true);
					gui.wordsDECHKBX.setEnabled(true);
					gui.wordsIDCHKBX.setEnabled(true);
					gui.wordsTICHKBX.setEnabled(true);

					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					networkType.cot=false;
				}
				gui.updateRBs(networkType);
			}
		});

		gui.descRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					SolveNor.ANALYSIS = "CO-DESC";
					networkType.reset();
					networkType.desc=true;
					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					networkType.desc=false;
				}
				gui.updateRBs(networkType);
			}
		});

		gui.orgRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					SolveNor.ANALYSIS = "ORG";
					networkType.reset();
					networkType.org = true;
					setTitle(getTitle().substring(0, titleLength) + " - " + ANALYSIS);
				}
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					networkType.org = false;
				}
				gui.updateRBs(networkType);
			}
		});

		// Runs burst detection later on the event thread, so the window does not repaint until it
		// ends; the wait cursor shows meanwhile.
		gui.burstButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { 
				java.awt.EventQueue.invokeLater(new Runnable() 
				{
					public void run() 
					{
						setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));

						// The weight is read from the GUI field and passed on to the chosen
						// detector.
						double w = Double.parseDouble(gui.burstWeightField.getText());
						int bursts = 0;
						
						Object[] options = { "noun phrases", "plain text" };

						int n = JOptionPane.showOptionDialog(null, 
								"Two types of candidate terms are available. \nNoun phrases are identified with part-of-speech tagging.\n" 
								+"Plain text terms are identified by a sliding-window term selector.\n"
								+"Which source would you use?",
								"Choose Sources of Candidate Terms",
								JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE, 
								null, options, options[0]
						);

						// YES_OPTION is index 0, "noun phrases", which reads the tagged phrase
						// files. "plain text" (1) or closing the dialog (-1) falls to the
						// sliding-window detector over the raw records.
						if (n == JOptionPane.YES_OPTION) {
							bursts = POS2burst(w);
						} 
						else {
							bursts = WOS2burst(w);
						}

						setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));

						// Both detectors return -1 when their input files cannot be listed or
						// found, which selects the error message.
						if (bursts >= 0)
							gui.statusArea.append(bursts+" burst terms detected.\n");
						else
							gui.statusArea.append("Unable to generate burst terms. Please make sure that the project configurations are up to date and try again.\n");
					}
				} );
			}
		});

		// Shows total memory divided by 1000 and used memory as a percentage. With 200,000,000
		// bytes total and 50,000,000 free, used is 100*150,000,000/200,000,000 = 75.
		gui.totalMemField.setText(String.valueOf(r.totalMemory()/1000));
		long m=100*(r.totalMemory()-r.freeMemory())/r.totalMemory();
		gui.usedMemField.setText(String.valueOf(m));

		// main sets config before the window is built, so a Home value prefills the data directory
		// and enables Go.
		if (config != null) {
			SolveNor.dataPath = config.getValue("Home");
			gui.dirField.setText(dataPath);
			gui.goButton.setEnabled(true);
			gui.goButton.setBackground(Color.green);
		}

		// Loads the saved parameters from the static homePath and pushes them into the GUI.
		setSignature(signature.retrieve(homePath));
		gui.resetValues(signature);

		Container c = this.getContentPane();
		c.add(gui);

		// Screens at least 1024 pixels wide get a 1024x768 window. Narrower ones get a warning and
		// a window the size of the screen.
		int w = (int) getToolkit().getScreenSize().getWidth();
		int h = (int) getToolkit().getScreenSize().getHeight();
		if (w >= 1024)
			setSize(1024, 768);
		if (w < 1024) {
			JOptionPane.showMessageDialog(null,
					"Your screen resolution is " + w + "x" + h
					+ " pixels. The optimal setting: 1024 by 768 or higher.");
			setSize(w, h);
		}

		hideFunctions();

		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setLocationRelativeTo(null);
	}

	/**
	 * Dispatches by event source. The branches are independent ifs, and the final clearMemory()
	 * runs for every event, including a Go click whose worker is still running.
	 */
	public void actionPerformed(ActionEvent e) {

		if (e.getSource().equals(gui.goButton)) {

			// Paths come from the project fields. dir is replaced only when the data path is
			// non-empty, so an empty field keeps the last directory, and a null dir stops here.
			homePath = gui.project.projectHomeField.getText();
			dataPath = gui.project.dataHomeField.getText();

			if (dataPath.length() > 0) {
				dir = new File(dataPath);
			}

			if (dir == null) {
				JOptionPane.showMessageDialog(null,"The current project is not configured properly. Please create or edit the project and try again.");
				return;
			}

			gui.goButton.setBackground(gui.backgroundColor);

			// Copies the time-slicing and tally choices into gui before the worker starts; go()
			// and countCitations read them from there.
			gui.minYear = gui.ts.getSelectedMinYear();
			gui.maxYear = gui.ts.getSelectedMaxYear();
			gui.sliceLength = gui.ts.getSliceYear();
			gui.tallyBySlice = gui.linkPanel.getTallyBySlice();
			gui.tallyByRange = !gui.tallyBySlice;

			// Runs go() off the event thread, with the Stop button enabled only while it runs. A
			// NullPointerException is printed and an Error only in debug mode; in both cases the
			// button is disabled afterwards.
			worker = new SwingWorker() {
				public Object construct() {
					gui.stopButton.setEnabled(true);
					try {
						go(ANALYSIS);
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (Error e) {
						if (debug)
							e.printStackTrace();
					}
					gui.stopButton.setEnabled(false);
					return null;
				}
			};
			worker.start();
		}

		// Browse enables Go and the burst button only when a directory is chosen.
		if (e.getSource().equals(gui.browseButton)) {
			dir = opendir(dataPath);
			if (dir != null) {
				gui.goButton.setEnabled(true);
				gui.goButton.setBackground(Color.green);
				gui.burstButton.setEnabled(true);
			}
		}

		// Interrupts the running worker. stop() needs an earlier Go run to have set it.
		if (e.getSource().equals(gui.stopButton)) {
			stop();
			System.err.println("\n*** Process terminating ... ***\n");
			gui.stopButton.setEnabled(false);
		}

		// Restores default values and the GUI layout.
		if (e.getSource().equals(gui.resetButton)) {
			gui.resetValues();
			gui.resetGUI();
		}

		// Demo run over a fixed directory; if it is missing, dir is cleared and nothing runs. Its
		// worker is a local variable, so stop() does not reach it.
		if (e.getSource().equals(gui.infovisDemo)) {
			gui.setInfoVisValues();
			dir = new File("C:" + File.separator + "temp" + File.separator
					+ "SolveNorDemo" + File.separator + "WOS");
			if (!dir.exists()) {
				JOptionPane.showMessageDialog(this, dir + "does not exist.");
				dir = null;
				return;
			} else {
				gui.dirField.setText(dir.getAbsolutePath());
			}
			SwingWorker worker = new SwingWorker() {
				public Object construct() {
					try {
						go(ANALYSIS);
					} catch (Error e) {
						if (debug)
							e.printStackTrace();
					}
					return null;
				}
			};
			worker.start();
		}

		clearMemory();

	}



	/*******************************************************************************************
	 * Once, if any, new parameters are set in GUI, "go" clicked,(re-)-start
	 * modeling process according to the most recent parameters & settings.
	 *******************************************************************************************/

	public void go(String ANALYSIS) throws Error {

		// Logs the start time in the report area.
		gui.reportArea.append("Network modeling starts at "+(new Date())+".\n");

		// Saves the GUI parameters before the project's own signature replaces the field below.
		signature.export(gui);
		info = gui.getCurrentProjectInfo();

		// With a current project, its home path, a freshly read Config and its signature take
		// over. A Chinese-language project switches ChineseEncoding on.
		if (info != null){
			homePath = info.getProjectHomePath();
			config = new Config(homePath);
			if (info.getLanguage().equals("Chinese")){
				ChineseEncoding = true;
			}
			signature = info.getSignature();
		}

		if (config != null) {
			// A config switch is on only for the text "on", case ignored; a missing key leaves the
			// field as it is.
			String configValue = config.getValue("ExportSpace");
			if (configValue != null && configValue.toLowerCase().equals("on")) {
				ExportSpace = true;
			}

			configValue = config.getValue("ExclusionList");
			if (configValue != null && configValue.toLowerCase().equals("on")) {
				Exclusion = true;
				// Each line is kept whole in exclusionSet, and its part before the first comma
				// goes into the signature. A line without a comma throws
				// StringIndexOutOfBoundsException, caught outside the loop, so reading stops at
				// that line and the signature is not updated.
				File f = new File(gui.project.projectHomeField.getText()
						+ File.separator + "solvenor.exclusion");
				try {
					if (f.exists()) {
						BufferedReader br = new BufferedReader(new FileReader(f));
						String line = null;
						StringBuffer buf = new StringBuffer();
						while ((line = br.readLine()) != null) {
							exclusionSet.add(line);
							buf.append(line.substring(0, line.indexOf(","))+";");
						}
						br.close();
						signature.addExcluded(buf.toString()); // update the signature file
					}
				} catch (IOException ioe) {
				} catch (StringIndexOutOfBoundsException indexof){
				}
			}

			// A present value replaces the weight and must parse as a double.
			configValue = config.getValue("BurstWeight");
			if (configValue != null) {
				minBurstWeight = Double.parseDouble(configValue);
			}

			configValue = config.getValue("AliasList");
			if (configValue != null && configValue.toLowerCase().equals("on")) {
				Exclusion = true;
				// Each line reads canonical#variant and maps the variant to the canonical key;
				// lines without '#' are skipped. The map is shared with the signature when one
				// exists.
				File f = new File(homePath + File.separator + "solvenor.alias");
				try {
					if (f.exists()) {
						BufferedReader br = new BufferedReader(new FileReader(f));
						String line = null;
						while ((line = br.readLine()) != null) {
							String[] alias = line.split("#");
							if (alias.length < 2) continue;
							aliasMap.put(alias[1], alias[0]);
						}
						br.close();
						if (signature != null) {
							signature.aliasMap = aliasMap;
						}
					}
				} catch (IOException ioe) {
				}
			}

			// Missing keys give 2 and 4 words; present values must parse as integers.
			configValue = config.getValue("NounPhraseWordsMin");
            if (configValue != null) {
            	NounPhraseWordsMin = Integer.parseInt(configValue);
            	
            } else {
            	NounPhraseWordsMin = 2; // default to 2
            }

			configValue = config.getValue("NounPhraseWordsMax");
            if (configValue != null) {
            	NounPhraseWordsMax = Integer.parseInt(configValue);
            } else {
            	NounPhraseWordsMax = 4; // default to 4
            }

			// Only "on", case ignored, enables saving; any other value or a missing key disables
			// it.
			configValue = config.getValue("SaveMergedSliceFiles");
            if (configValue != null) {
            	if (configValue.toLowerCase().equals("on"))
            		SaveMergedSliceFiles = true;
            	else
            		SaveMergedSliceFiles = false;
            } else {
            	SaveMergedSliceFiles = false;
            }
            
		}

		// Without a chosen directory, the project's data home is used. A data home that does not
		// exist stops the run with a message.
		if (dir == null) {
			dir = (File) (gui.project.getCurrentInfo().getDataHome());
			if (!dir.exists()) {
				JOptionPane.showMessageDialog(this, dir + "does not exist.");
				dir = null;
				return;
			}
		}

		dataPath = dir.getAbsolutePath();

		// Saves the refreshed signature to the project home and stores it in the project.
		if (signature != null) {
			signature.getValues(gui);
			signature.setVersion(version);
			signature.setDataHomePath(dataPath);
			signature.save(homePath);

			project.setSignature(signature);
			project.save();
		}

		clearMemory();

		// Handle CiteSeer search
		if (gui.getSelectedTabIndex() == 2) {
			// The search writes download.txt into the data directory, and its presence offers
			// reuse.
			File download = new File(dataPath + File.separator + "download.txt");
			int choice = -1;
			boolean doSearch = true;
			if (download.exists()) {
				Object[] options = { "New Search", "Use Existing Data", "Cancel" };
				// The answer is an option index: 2 (Cancel) ends go(), 1 keeps the existing file,
				// and 0 or closing the dialog (-1) starts a new search.
				choice = JOptionPane.showOptionDialog(null,
						"Previous search data is still available. How would you like to proceed?",
						"CiteSeer Options", JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
				// Cancel
				if (choice == 2)
					return;
				// Use Existing Data
				else if (choice == 1)
					doSearch = false;
				// New Search
			}
			if (doSearch) {
				if (download.exists()) {
					// A file that cannot be deleted is reported, but the new search still starts.
					if (!download.delete()) {
						JOptionPane.showMessageDialog(null,
								"Failed to remove the existing 'download.txt' file." +
								"Delete the file and try again.");
					}
				}
				// The search runs on its own thread but is joined at once, so go() waits for it.
				// The data path is then taken from the project info.
				SearchPanel csSearch = new SearchPanel(info);
				Thread t = new Thread(csSearch);
				t.start();
				try {
					t.join();
				} catch (InterruptedException e) {
				}
				dataPath = info.getDataHomePath();
			}
		}

		// Must run before the threshold arrays below, which are sized from the intervals it
		// builds.
		split(gui.getMinYear(), gui.getMaxYear(), gui.sliceLength);

		String str = "\nPlease wait while SolveNor imports files and builds networks.\n" +
		"The process may take several minutes to complete.\n\n"
		+gui.sliceLength+"-year slices "
		+"\tc | cc | ccv\tspace\tnodes\tlinks\n"
		+"\nPruning configuration:\n";
		gui.statusArea.append(str);

		// Report header naming the pruning algorithm and which networks are pruned.
		if (gui.pruneWithPF) gui.reportArea.append("Algorithm: Pathfinder");
		if (gui.pruneWithMST) gui.reportArea.append("Algorithm: Minimum Spanning Tree");

		gui.reportArea.append("\nPruning sliced networks: " + gui.pruneSlice);
		gui.reportArea.append("\nPruning merged network: " + gui.pruneMerged + "\n\n");

		// if the burst option is on, find all burst terms by calling Burst.burstTermsReader
		if (gui.burstDetection && dir != null) {
			// Burst terms are read from the project home only when none are loaded yet, so later
			// runs reuse the first set within this process.
			if (burstMan.burstWords == null || burstMan.burstWords.size() == 0) {
				burstMan.setBurstMin(gui.getMinYear());
				burstMan.setBurstMax(gui.getMaxYear());
				Burst.burstTermsReader(homePath, burstMan);
			}
			int bsize = burstMan.burstWords.size();
			if (bsize > 0) {
				gui.reportArea.append("Burst terms within range (weight threshold "+minBurstWeight+"): "+bsize+"\n\n");
			}
		}

		gui.reportArea.append("Slice\tFilename\t\tRec in file\tRec in slice\n");

		// tz is the number of slices. The threshold arrays below get one slot more than tz, for
		// the merged network.
		int tz = intervals.size();

		// initialize all thresholds using GUI settings
		threshold_c = new int[tz + 1];
		threshold_cc = new int[tz + 1];
		threshold_ccv = new float[tz + 1];

		// Midpoint slice of the threshold curve: 5 slices give ceil(2.5) = 3.
		int pp = (int) Math.ceil(tz / 2.0);

		// The three GUI endpoints are the values at the first slice, the midpoint slice and the
		// last slice.
		double e1 = gui.fc[0]; // endpoints for citation threshold
		double e2 = gui.fc[1];
		double e3 = gui.fc[2];

		double ee1 = gui.fcc[0]; // endpoints for co-citation threshold
		double ee2 = gui.fcc[1];
		double ee3 = gui.fcc[2];

		// The co-citation coefficient endpoints are entered as percentages and scaled by 0.01 when
		// stored.
		double eev1 = (float) (gui.fccv[0] * 1); // endpoints for co-citation coefficient threshold
		double eev2 = (float) (gui.fccv[1] * 1);
		double eev3 = (float) (gui.fccv[2] * 1);

		// Creates a signature if none exists, then saves the thresholds and the time range with
		// the project.
		if (signature==null){
		   signature = new Signature();
		}
		signature.setFc(gui.fc);
		signature.setFcc(gui.fcc);
		signature.setFccv(gui.fccv);
		signature.setBegin(gui.minYear);
		signature.setEnd(gui.maxYear);
		signature.setSlicelength(gui.sliceLength);
		signature.save(homePath);
		project.setSignature(signature);
		project.save();
		
		double k = 1.3;
		boolean PNAS_run = false;

		if (PNAS_run) {
			pp = (int) Math.ceil(tz / 3.0);
			for (int i = 0; i < tz + 1; i++) {
				if (i <= pp) {
					threshold_c[i] = 3;
					threshold_cc[i] = 1;
					threshold_ccv[i] = 0.15f;
				}
				if (i >= pp && i < 2 * pp) {
					threshold_c[i] = 10;
					threshold_cc[i] = 5;
					threshold_ccv[i] = 0.15f;
				}
				if (i >= 2 * pp) {
					threshold_c[i] = 15;
					threshold_cc[i] = 10;
					threshold_ccv[i] = 0.15f;
				}
				if (i == tz) { // merged threshold
					threshold_c[i] = 10;
					threshold_cc[i] = 5;
					threshold_ccv[i] = 0.15f;
				}
			}
		} else {

			// Thresholds rise linearly from endpoint 1 to endpoint 2 up to slice pp, and fall from
			// 2 toward 3 after it. With tz = 5, pp = 3 and fc = {2, 4, 3}, slices 0 to 3 get 2 +
			// 2i/3 truncated (2, 2, 3, 4); slice 4 gets fc[2] = 3 after the loop and the merged
			// slot 5 gets fc[1] = 4.
			for (int i = 0; i < tz - 1; i++) {
				if (i <=pp) { // up trend of thresholds
					threshold_c[i] = (int) (((e2 - e1) * (float) i) / (float) pp + e1);
					threshold_cc[i] = (int) (((ee2 - ee1) * (float) i) / (float) pp + ee1);
					threshold_ccv[i] = (float) (0.01 * (((eev2 - eev1) * (float) i) / (float) pp + eev1));
				}
				// Algebraically this is e2 + (e3 - e2)(i - pp)/(tz - pp - 1). With tz = 7 and pp =
				// 4, slice 5 lies halfway between e2 and e3, and slice 6 would reach e3, the value
				// it is given after the loop.
				if (i > pp) { // down trend of thresholds
					threshold_c[i] = (int) (((e3 - e2) * (float) i) / (float) (tz-pp-1)+e2 
								- (float)pp*(e3-e2)/(float)(tz-pp-1));
					threshold_cc[i] = (int) (((ee3 - ee2) * (float) i) / (float) (tz-pp-1)+ ee2
								- (float)pp*(ee3-ee2)/(float)(tz-pp-1));
					threshold_ccv[i] = (float) (0.01 * (((eev3 - eev2)*(float) i) / (float) (tz-pp-1)+ eev2
								- (float)pp*(eev3-eev2)/(float)(tz-pp-1)));
				}
				// With fewer than three slices, each looped slice takes its own GUI endpoint
				// instead. tz = 2 sets slice 0 from fc[0] here and slice 1 from fc[2] below; tz =
				// 1 runs no loop at all.
				if (tz<3){
					if (i<tz){
					threshold_c[i] = gui.fc[i];
					threshold_cc[i] = gui.fcc[i];
					threshold_ccv[i] = (float) (gui.fccv[i] * 0.01);
					}
					if (i==tz){
						threshold_c[i] = gui.fc[0];
						threshold_cc[i] = gui.fcc[0];
						threshold_ccv[i] = (float) (gui.fccv[0] * 0.01);
					}
				}
			}
			// The last slice always ends at the third endpoint, and the merged network uses the
			// middle one.
			threshold_c[tz - 1] = gui.fc[2];
			threshold_cc[tz - 1] = gui.fcc[2];
			threshold_ccv[tz - 1] = (float) (gui.fccv[2] * 0.01);

			// merged networks
			threshold_c[tz] = gui.fc[1];
			threshold_cc[tz] = gui.fcc[1];
			threshold_ccv[tz] = (float) (gui.fccv[1] * 0.01);

		}

		if (gui.tallyBySlice) {
			tag = "tallyBySlice";
		} else {
			tag = "tallyByRange";
		}

		boolean fixed_threshold = false; // hard-coded thresholds, disabled
		if (fixed_threshold) {
			threshold_c[0] = 1;
			threshold_cc[0] = 1;
			threshold_c[1] = 1;
			threshold_cc[1] = 1;
			threshold_c[2] = 1;
			threshold_cc[2] = 1;

			threshold_c[3] = 2;
			threshold_cc[3] = 1;
			threshold_c[4] = 5;
			threshold_cc[4] = 3;
			threshold_c[5] = 5;
			threshold_cc[5] = 3;

			threshold_c[6] = 3;
			threshold_cc[6] = 1;
		}

		// Layout, Pathfinder and thread arrays have tz + 1 slots, the last for the merged network;
		// the per-slice data arrays have tz.
		sp = new Spring[tz + 1];
		pf = new Pathfinder[tz + 1];

		threads = new Thread[tz + 1];

		ccmat = new float[tz][][];
		nets = new CitationNetwork[tz];

		ccsize = new int[tz];
		topCited = new Vector[tz];
		tops = new Article[tz][];
		citations = new int[tz][];
		space = new Map[tz];
		links = new HashSet[tz];

		long startTime = System.currentTimeMillis();

		int[] status = new int[tz];
		// Paths are read again from the project fields, so process() and openfile use what the
		// project shows now.
		homePath = gui.project.projectHomeField.getText();
		dataPath = gui.project.dataHomeField.getText();

		for (int i = 0; i < tz; i++) {

			// A reset request is checked between slices; a slice already in progress finishes
			// first.
			if (gui.isResetRequested()) {
				JOptionPane.showMessageDialog(null, "Process terminating.");
				return;
			}

			gui.reportArea.append(intervals.elementAt(i).toString());
			// Parses, counts and weighs slice i. With parallel Pathfinder pruning its thread may
			// still be running, which status records as 0.
			process(i, dir, gui.pruneSlice);
			if (threads[i] != null && threads[i].isAlive()) {
				status[i] = 0;
				if (debug)
					System.err.println("\nAlive Thread: #"
							+ threads[i].getName());
			} else {
				status[i] = 1;
			}
		}

		// Affiliations exist only after parsing, so the geospatial items are enabled here.
		AffiliationReady = true;
		geoMapItem.setEnabled(AffiliationReady);
		markersMenu.setEnabled(AffiliationReady);
		exportKMLItem.setEnabled(AffiliationReady);
		clearMarkersItem.setEnabled(AffiliationReady);

		// Serializes all slice spaces before the pruned matrices are collected.
		if (ExportSpace) {
			export(space);
		}

		clearMemory();

		// see if all threads are finished
		synchronized (this) {
			// For every slice, an alive Pathfinder thread is joined and its output replaces the
			// slice matrix, followed by a Kruskal spanning tree when MST pruning is on, which
			// process() left for here. finished grows by one per slice, so the while body runs
			// once; a slice without a Pathfinder keeps the matrix process() produced.
			int finished = 0;
			int i;
			while (finished < tz) {
				for (i = 0; i < tz; i++) {
					if (threads[i] != null && threads[i].isAlive()) {
						try {
							threads[i].join();
							System.err.println("Thread #" + threads[i].getName()
									+ " completed.");
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (pf[i] != null) {
						ccmat[i] = pf[i].getOutput();
						if (gui.pruneWithMST) {
							Kruskal kruskal = new Kruskal(ccmat[i]);
							ccmat[i] = kruskal.getMST();
						}
					}
					finished++;
				}
			}
		}

		// Labels are taken from topCited in the same order as tops, so label k names row k of the
		// matrix.
		Vector[] labels = new Vector[tz];
		Article a = null;
		for (int slice = 0; slice < tz; slice++) {
			labels[slice] = new Vector();

			for (int i = 0; i < topCited[slice].size(); i++) {
				a = topCited[slice].elementAt(i);
				labels[slice].add(a.getKey());
			}
			nets[slice] = new CitationNetwork(ccmat[slice],
					labels[slice], tops[slice]);

		}

		// release unused cc matrices
		ccmat = null;

		// The labels, matrices and link sets are held by nets from here on, so these arrays are
		// released before layout.
		labels = null;
		links = null;

		clearMemory();

		// The run time covers parsing, counting, weighing and pruning of all slices.
		long stopTime = System.currentTimeMillis();
		long runTime = stopTime - startTime;

		gui.reportArea.append("\nRun time: " + runTime + " milliseconds.\n");

		// Makes sure a project info exists before building windows that take one.
		patch();

		for (int i = 0; i < tz; i++) {
			if (gui.layoutSlice) {
				if (tops[i].length > 0) {
					// With parallel Pathfinder pruning and no MST, the slice net gets the
					// Pathfinder output again before layout.
					if (parallel && gui.pruneSlice && pf[i] != null && !gui.pruneWithMST) {
						nets[i].setMat(pf[i].getOutput());
					}

					// Opens one window per slice that has nodes; an empty slice shows a message
					// instead.
					sp[i] = new Spring(
							info,
							signature,
							gui.selectedRepository, 
							gui.labelKeyTermsOnly, 
							gui.layoutTimeZone,
							gui.scale, i, 
							intervals, 
							ccsize[i], 
							nets[i], 
							citations[i],
							threshold_ccv[i],
							tops[i], 
							timed,
							tz);

					sp[i].setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
				} else {
					JOptionPane.showMessageDialog(this,
							"No qualified nodes to show. Try again with lower thresholds!");
				}
			}
		}

		// Merge networks and look at the metrics

		networks = new CitationNetworks(nets);
		// Merges the slice networks into one; the merged node, link and exclusion counts are
		// reported.
		networks.mergeNetworks(true);
		gui.reportArea.append("\nMerged network: Nodes="+networks.getMergedNodes().size()+", "
				+"Links="+networks.getMergedLinks().size()+"\n");
		gui.reportArea.append("Exclusion List: "+exclusionSet.size()+"\n");

		gui.reportArea.setCaretPosition(gui.reportArea.getText().length());

		// Node count of the merged network, used for layout and for the saved file name.
		msize = networks.getMergedNodes().size();

		// The merged articles are looked up in the slice spaces; their total citation counts feed
		// the layout and the burst export.
		Article[] mTopArticles = networks.getMergedArticles(space);
		int[] merged_citations = Article.getTCs(mTopArticles);
		// Builds the merged network using the merged slot's coefficient threshold.
		CitationNetwork mNet = networks.getMergedCitationNetwork(threshold_ccv[tz]);
		
		// The merged Pathfinder runs in the thread group but is joined at once, so this step is
		// sequential. With both algorithms on, the spanning tree is taken from the Pathfinder
		// output.
		if (gui.pruneMerged) {
			if (gui.pruneWithPF) {
				 pf[tz] = new Pathfinder(mNet.getMat(), false);
				 threads[tz] = new Thread(threadGroup, pf[tz], String.valueOf(tz));
				 threads[tz].start();
				 
				 if ((threads[tz] != null) && threads[tz].isAlive()) {
					 try {
						threads[tz].join();
						System.err.println("Thread #" + threads[tz].getName() + " completed.");
					 } catch (InterruptedException e) {
						e.printStackTrace();
					 }
				 }

				 if (pf[tz] != null) mNet.setMat(pf[tz].getOutput());
			}
			
			if (gui.pruneWithMST){
				Kruskal kruskal = new Kruskal(mNet.getMat());
				mNet.setMat(kruskal.getMST());
			}
		}
		
		
		if (gui.layoutMerged) {
			// The image carries everything view01 needs to rebuild the merged layout.
			SliceImage image = new SliceImage(
					info, 
					gui.selectedRepository,
					gui.labelKeyTermsOnly,
					gui.layoutTimeZone,
					gui.scale,
					intervals.size(), 
					intervals, 
					msize, 
					mNet, 
					merged_citations, 
					threshold_ccv[tz],
					mTopArticles,
					networks.getTimed()
			);
			
			// Written as merged<msize>.slice, e.g. merged120.slice for 120 nodes. view01 and
			// burstOut read it back through openSliceStream.
			if (SaveMergedSliceFiles) {
				try {
					FileOutputStream out = new FileOutputStream(homePath + File.separator + "merged" + msize+".slice");
					ObjectOutputStream s = new ObjectOutputStream(out);
					s.writeObject(image);
					s.flush();
					s.close();
					out.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}

			// Citation bursts of the merged articles are exported before any window opens.
			exportCitationBurstsDataSet(mTopArticles);

			if (ShowViz) {
				if (mTopArticles.length > 0) {
					patch();
					// Yes opens the layout window; No, Cancel or closing the dialog writes GraphML
					// to the project home instead.
					int show = JOptionPane.showConfirmDialog(this,
					"Visualize it now, or save it to a file?");
					if (show == JOptionPane.YES_OPTION)
					{
						msp = new Spring(
								info, 
								signature, 
								gui.selectedRepository, 
								gui.labelKeyTermsOnly,
								gui.layoutTimeZone,
								gui.scale, 
								tz, 
								intervals, 
								msize, 
								mNet,
								merged_citations,
								threshold_ccv[tz],
								mTopArticles,
								networks.getTimed(),
								tz);
						msp.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
					} else {
						JOptionPane.showMessageDialog(this,
								"Save the network in GraphML to the project home directory!");
						new GraphMLWriter(
								info, 
								signature, 
								mNet, 
								networks.getTimed(), 
								mTopArticles, 
								gui.useTerms);
					}
					// The Pathfinders and spaces are released once the merged output has been
					// used.
					pf = null;
					space = null;
					clearMemory();
				} else {
					JOptionPane.showMessageDialog(this, "No qualified nodes to show. Try again with lower thresholds!");
				}
			}
		}

		// Marks Go as ready for another run.
		gui.goButton.setBackground(Color.green);
		
		gui.reportArea.append("Network modeling ends at "+(new Date())+".\n");
		
	}

	/**
	 * Serializes the array of slice spaces to solvenor.space in the project home. I/O errors are
	 * ignored, leaving any partial file in place.
	 */
	private void export(Map[] space) {
		try {
			FileOutputStream out = new FileOutputStream(homePath + File.separator + "solvenor.space");
			ObjectOutputStream s = new ObjectOutputStream(out);
			s.writeObject(space);
			s.flush();
			s.close();
			out.close();
		} catch (IOException e) {
		}

	}

	/**
	 * Writes an .arff file with one row per Article in every slice: citation count, publication
	 * year and formatted half-life. Each Article's mean, median and half-life are computed first,
	 * and it is put back into its space.
	 */
	private void export2(Map[] space) {
		String outfile = homePath + File.separator + "weka.arff";
		try {
			FileWriter fw = new FileWriter(new File(outfile));
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write("@relation solvenor\n"
					+"@attribute freq real\n"
					+"@attribute py real\n"
					+"@attribute halflife real\n"
					+"@data\n" 
			);

			// Each row must match the three attributes declared in the header, in that order.
			int tz = space.length;
			for (int i = 0; i < tz; i++) {
				Set s = space[i].keySet();
				Iterator it = s.iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					Article a = (Article) space[i].get(key);
					a.setMeanMedianHalfLife();
					space[i].put(key, a);
					Decimal halflife2 = new Decimal(a.getHalfLife2());
					Decimal mean2 = new Decimal(a.getMean2());
					Decimal median2 = new Decimal(a.getMedian2());
					bw.write(a.getCT() + "," + a.getPY() +","+ halflife2.formatted+"\n");
				}
			}
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (IOException ioe) {
		}
	}

	/**
	 * Builds one slice: parses its records into space[periodID], selects the top-cited nodes,
	 * weighs their pairs into ccmat[periodID] and prunes the matrix. The counters are reset first
	 * because openfile and countCoCitations add to them.
	 */
	public void process(int periodID, File dir, boolean pruneSlice) {
		records = 0;
		subtotal = 0; // subtotals in the given time interval
		pairs = 0;
		id = 0;

		space[periodID] = new HashMap(); // publication space
		openfiles(dir, periodID);

		countCitations(periodID);

		// countCoCitations replaces this with the number of top-cited nodes.
		ccsize[periodID] = 0; // by default, no top cited articles are available

		countCoCitations(periodID);

		// A slice without linked pairs is never pruned.
		if (pairs > 0 && pruneSlice) {
			if (gui.pruneWithPF) {
				// In parallel mode the thread is only started, and go() joins it and takes the
				// output. Otherwise the thread is joined here and its output replaces the matrix
				// at once.
				if (parallel) {
					pf[periodID] = new Pathfinder(ccmat[periodID], false);
					threads[periodID] = new Thread(threadGroup,
							pf[periodID], String.valueOf(periodID));
					threads[periodID].start();
					if (debug)
						System.err.println("Thread #"
								+ threads[periodID].getName() + "...");

				} else {
					Pathfinder pf0 = new Pathfinder(ccmat[periodID], false);
					Thread t = new Thread(pf0, String.valueOf(periodID));
					t.start();
					try {
						t.join();
						ccmat[periodID] = pf0.getOutput();
					} catch (InterruptedException e) {
					}
				}
			}
			// MST runs here unless a parallel Pathfinder will produce the matrix later, in which
			// case go() applies it after the join. MST alone prunes here; MST together with a
			// parallel Pathfinder waits for go().
			if (gui.pruneWithMST && !(parallel && gui.pruneWithPF)){
				Kruskal kruskal = new Kruskal(ccmat[periodID]);
				ccmat[periodID] = kruskal.getMST();
			}
		}
	}

	/**
	 * a diagnoistc method, it lists the ids of all threads currently alive
	 */
	public void listCurrentThreads() {
		// Sizes the array from the group's active count and lets enumerate fill it; the thread
		// names go to standard output.
		int numThreads = threadGroup.activeCount();
		System.err.println(" Active  threads: " + numThreads);
		Thread[] listOfThreads = new Thread[numThreads];
		threadGroup.enumerate(listOfThreads);
		for (int i = 0; i < numThreads; i++) {
			System.out.println("Thread #" + i + " = " + listOfThreads[i].getName());
		}
	}

	/**
	 * splits a time series into consecutive intervals of the given unit length.
	 */
	public void split(int min, int max, int unit) {

		// A unit longer than the range ends the whole program with exit code 1 after the message.
		if (unit > max - min + 1) {
			JOptionPane.showMessageDialog(this,"The duration of each unit interval ("+unit+") must be less than "
							+ (max - min + 1) + ". Try again.");
			System.exit(1);
		}

		delta = unit - 1;
		// With min 2000, max 2009 and unit 3, delta is 2 and parts is ceil(10/3) = 4. The loop
		// builds 2000-2002, 2003-2005, 2006-2008, and 2009-2011 clamped to 2009-2009; at i = 4 the
		// start 2012 exceeds max and the loop stops.
		int parts = (int) Math.ceil((double) (max - min + 1)/ (double) unit);

		intervals = new Vector();

		for (int i = 0; i <= parts; i++) {
			int m = min + i * (delta + 1);
			int n = min + i * (delta + 1) + delta;
			if (m > max)
				break;
			if (n > max) {
				// The last interval ends at the GUI's maximum year, which equals max when go()
				// calls this.
				n = gui.getMaxYear();
			}
			intervals.add(new Interval(m, n));
		}
	}

	/**
	 * Asks for password.
	 */

	public static void password(JFrame application) {
		// Shows a separate password frame that is handed the application frame, which is not made
		// visible here.
		JFrame f = new JFrame("SolveNor Password");
		f.setLocation(300,300);
		Password pwd = new Password(f, application, null);
		pwd.setOpaque(true);
		f.setContentPane(pwd);
		f.pack();
		f.setVisible(true);
	}

	/**
	 * Runs the main program.
	 */
	public static void main(final String[] args) {
    
		// The static paths and config are set before the window exists, because the constructor
		// reads them.
		homePath = System.getProperty("user.dir");

		ZipHandler z = new ZipHandler();
		config = new Config(homePath);
		dataPath = config.getValue("Home");

		burstMan = new BurstManager();
		boolean IsLocal = false;

		// "-b" followed by a number, e.g. -b0.5, sets the burst weight, and a bare -b fails the
		// length check and is ignored. -w enables single-word counting, and -local and
		// -unrestricted set their flags.
		if (args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				String s = args[i];
				if (s.startsWith("-b") && args[i].length() > 2) {
					burstMan.setBurstWeight(Double.parseDouble(args[i].substring(2).toString()));
				}
				if (s.startsWith("-w")) {
					burstMan.SingleWordDetection = true;
				}
				if (s.startsWith("-local")) {
					IsLocal = true;
				}
				if (s.startsWith("-unrestricted")) {
					IsRestricted = false;
				}
			}
		}

		boolean PNAS_run = false;

		if (PNAS_run && IsLocal) {
			dataPath = "C:" + File.separator + "Documents and Settings"
					+ File.separator + "Alex" + File.separator
					+ "RESEARCH DATA" + File.separator + "Superstring 1990-2002";
		}
    
		// Compares today with the expiry texts parsed as US long dates. Past expiry the program
		// shows a notice and exits; past the warning date it only warns; a text that fails to
		// parse is logged and startup continues.
		DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, Locale.US);

		try {
			Date currentDate = new Date();

			if (currentDate.after(df.parse(expireDateS))) {
				JOptionPane.showMessageDialog(null,
						"This version of SolveNor expires on " + expireDateS+ ". \nPlease visit \n"
						+"   http://www.pages.example/solvenor \nfor further information.");
				System.exit(0);
			} else if (currentDate.after(df.parse(preExpire))) {
				JOptionPane.showMessageDialog(null,
						"This version of SolveNor expires on " + expireDateS+ ". \nFurther information is available at:\n"
						+ "   http://www.pages.example/solvenor \nPress OK to continue.");
			}

		} catch (ParseException e) {
			System.err.println("Unable to parse " + expireDateS);
		}

		// The window is built on the event thread; restricted mode shows the password frame
		// instead of the window.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				SolveNor solveNor = new SolveNor(dataPath, burstMan);
				solveNor.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
				if (IsRestricted) {
					password(solveNor);
				} else {
					solveNor.setVisible(true);
				}
			}
		});
	}

	/**
	 * Lets the user choose a data directory.
	 */
	public File opendir(String Home) {
		// Lists directories only, starting at Home; a cancel returns null after a message. A
		// chosen directory also becomes the static dataPath and the text of the data field.
		JFileChooser jfc = new JFileChooser(Home, new WindowsAltFileSystemView ());
		jfc.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
		int selection = jfc.showOpenDialog(this);

		if (selection == JFileChooser.CANCEL_OPTION) {
			JOptionPane.showMessageDialog(this, "File selection is canceled!");
			return null;
		}

		File dir = jfc.getSelectedFile();

		dataPath = dir.getPath(); // get directory path
		gui.dirField.setText(dataPath); // add directory name to GUI
		return dir;
	}

	/**
	 * Opens all files in a directory (dir, dataPath).
	 */

	public void openfiles(File dir, int periodID) {

		// The interval bounds decide which year-named files are read.
		Interval p = (Interval) intervals.elementAt(periodID);

		File[] files = dir.listFiles(new InputFilenameFilter());
		// Cp1252 by default, GB2312 when Chinese encoding is on.
		String encoding = "Cp1252";
		if (ChineseEncoding) encoding = "GB2312";

		// Affiliations start anew for each slice.
		affiliations = new Vector();

		int min = p.getBegin();
		int max = p.getEnd();
		int year = min;
		for (int i = 0; i < files.length; i++) {
			String filename = files[i].getName();
			// Files ending in unique.txt carry their year in the four characters after an
			// eight-character prefix, e.g. download2003_unique.txt gives 2003, and are opened only
			// for slices containing it. If parsing fails, year keeps its last value, initially the
			// slice start. Other files are opened for every slice and filtered record by record.
			if (filename.endsWith("unique.txt")) {
				try {
					year = Integer.parseInt(filename.substring(8, 12));
				} catch (Exception e) {
					System.err.println("SolveNor 2265:  Unexpected " + filename + ".");
				}
				if (min <= year && year <= max){
					openfile(files[i], periodID, encoding);
				}
			} else {
				openfile(files[i], periodID, encoding);
			}
			

		}
	}

	/**
	 * Reads a file and creates all articles within the given interval.
	 */
	public void openfile(File f, int periodID, String encoding) {

		// Parses one file for one slice: fields are gathered line by line into per-record state,
		// and at each ER line an in-slice record becomes a citing Article linked to its
		// co-occurring items in space[periodID].
		Interval p = (Interval) intervals.elementAt(periodID);
		Stopwords stopwords = new Stopwords();
		Affiliation affiliation = null;

		FileWriter tagsOutWriter = null;
		BufferedWriter tagsOut = null;
		FileWriter keysOutWriter = null;
		BufferedWriter keysOut = null;
		FileReader tagsInReader = null;
		BufferedReader tagsIn = null;
		// Cached phrases, mapping a citing key to its comma-separated phrase list.
		Map<String, String> taggedPhrases = new HashMap<String, String>();

		// True when phrases come from an existing cache file, in which case no new cache is
		// written.
		boolean POSExist = false;


		try {
			FileInputStream is = new FileInputStream(f);
			BufferedReader br = new BufferedReader(new InputStreamReader(is, encoding));

			// variables to be exrtacted from a record
			String citerKey = "";// citerKey = AU + ", " + PY + ", " + SO + ", " + VL + ", " + PG;
			String citeeKey = "";
			String AU = ""; // first author
			String TI = "";
			String SO = "";
			String DE = "";
			String ID = "";
			String VL = "";
			String PG = "";
			String NR = "";
			String TC = "-1"; // -1 if not available in the record
			String AU2 = "";

			// POS file
			if (!gui.burstDetection && gui.useTerms) {

				// The cache for x.txt is x_pos.txt in the project home, and its keywords file is
				// keywords_x_pos.txt.
				String filename = f.getName().replace(".txt", "_pos.txt");

				int year;
				// Otherwise the year is the four characters after the eight-character prefix, as
				// in openfiles.
				if (filename.startsWith("downloadADS_"))
					// ADS data has missing PY (publication year)
					year = Calendar.getInstance().get(Calendar.YEAR);
				else
					year=Integer.parseInt(filename.substring(8, 12));


				File taggedFile   = new File(homePath + File.separator + filename);
				File keywordsFile = new File(homePath + File.separator + "keywords_" + filename);
				
				// Only the files of this slice's years are made, read or rewritten; a cache of
				// another year is left as it is. The keywords file is written only when it does
				// not exist yet. Keyword terms are added to the network whether or not that file
				// is being written.
				boolean inSlice = year >= p.getBegin() && year <= p.getEnd();
				if (!keywordsFile.exists() && inSlice){
					keysOutWriter = new FileWriter(keywordsFile);
					keysOut = new BufferedWriter(keysOutWriter);
				}

				if (gui.wordsTI || gui.wordsAB) {

					// An existing, nonempty tagged file is read when its year falls in this
					// slice. Otherwise, in this slice, it is written anew with phrases extracted
					// again by the tagger.
					if (taggedFile.exists() && taggedFile.length() > 0 && inSlice) {
						POSExist = true;
						tagsInReader = new FileReader(taggedFile);
						tagsIn = new BufferedReader(tagsInReader);

						String trline = null;
						while ((trline = tagsIn.readLine()) != null) {
							// Cache lines read citerKey@phrases; a line that does not split into
							// exactly two parts at '@' is skipped.
							String[] ps = trline.split("@");
							if (ps.length == 2) {
								taggedPhrases.put(ps[0], ps[1]);
							}
						}
						tagsInReader.close();
						tagsIn.close();
					} else if (inSlice) {
						tagsOutWriter = new FileWriter(taggedFile);
						tagsOut = new BufferedWriter(tagsOutWriter);
					}
				}
			}

			String line;
			int ct = 0; // citation count of citerKey
			int py = 0; // PY
			int cpy = 0; // cited PY
			Vector crs = new Vector(); // cited references and descriptors of a given citerKey

			StringBuffer termsbuf = new StringBuffer();
			StringBuffer keywordsBuf = new StringBuffer();
			StringBuffer c1Buf = new StringBuffer();

			// Reading stops at end of file or at a line starting with EF.
			while (((line = br.readLine()) != null) 
					&& !line.startsWith("EF")) {

				if (line.startsWith("PT ")) {
					// crs collects the co-occurring items of one record: cited references,
					// coauthors, descriptors, countries, institutions or terms, depending on the
					// network type. It is cleared at each PT, as are the texts of a record left
					// out of the slice, which reach no ER branch.
					crs.removeAllElements();
					termsbuf = new StringBuffer();
					keywordsBuf = new StringBuffer();
					continue;
				} 

				else if (line.trim().length() == 0 || line.startsWith("XD ") 
						|| line.startsWith("LA English") 
						|| line.startsWith("DT Article")
						|| line.startsWith("EM ")
						|| line.startsWith("RP ")
						|| line.startsWith("PD "))
					continue;
				else {
					// Blank lines and the fields listed above carry nothing this parser uses.
					// Apostrophes are removed from every other line before matching, so keys,
					// titles and terms never contain them.
					String tmpline = line.replaceAll("\\'", "");
					line = tmpline;
				}

				// First author with commas removed, e.g. "AU Author, A" gives "Author A";
				// continuation lines up to TI or AF are further authors. The loop leaves the next
				// field's line in line, which is why the field checks below are separate ifs
				// rather than one else chain.
				if (line.startsWith("AU ")) {
					AU = line.substring(3).replaceAll("\\,","");
					if (networkType.coa) crs.add(AU);

					line = br.readLine(); // check next line
					while (line != null && !line.startsWith("TI ") && !line.startsWith("AF ")) {
						AU2 = line.trim().replaceAll("\\,","");
						if (networkType.coa) crs.add(AU2);
						line = br.readLine();
					}
				}

				// The title and its continuation lines up to SO or SE are gathered as text for
				// terms. Commas are removed from the continuation lines only.
				if (line.startsWith("TI ") && gui.wordsTI) {
					TI = line.substring(3);
					termsbuf.append(TI);
					line = br.readLine(); // check next line

					while (line != null && !line.startsWith("SO ") && !line.startsWith("SE ")) {
						termsbuf.append(" "+line.trim().replaceAll("\\,",""));
						line = br.readLine(); // check next line
					}
				}

				if (line.startsWith("SO ")) {
					SO = line.substring(3);
				} 

				else if (line.startsWith("DE ") && (networkType.desc || gui.wordsDE)) {

					// For descriptor networks the raw lines, "DE " prefix included, are joined
					// without separators, and the prefix is cut off later. For keyword terms the
					// text goes into keywordsBuf.
					StringBuffer dsBuffer = new StringBuffer();

					if (networkType.desc) { // collection for cocitation-descriptor co-occurrence analysis
						dsBuffer.append(line);
					}
					if (gui.wordsDE){
						keywordsBuf.append(" "+line.substring(3));
					}

					line = br.readLine(); // check next line

					// Descriptor text continues until the next known field.
					while (line != null && !line.startsWith("ID ") 
							&& !line.startsWith("AB ")
							&& !line.startsWith("C1 ")
							&& !line.startsWith("RP ")
							&& !line.startsWith("EM ")
							&& !line.startsWith("CR ")
							&& !line.startsWith("NR ")
							&& !line.startsWith("TC ")) {
						if (networkType.desc) 
							dsBuffer.append(line);
						if (gui.wordsDE){
							keywordsBuf.append(" "+line.trim());
						}
						line = br.readLine(); // check next line
					}
					String dslist = dsBuffer.toString().replaceAll("\\'", "");
					dsBuffer = null;

					// Descriptors are split at commas, semicolons and colons, lowercased and
					// trimmed. Only items longer than three characters become nodes, so "DE Graph;
					// Web" adds "graph" but not "web".
					if (dslist.length() > 3) {
						String[] ds = dslist.substring(3)
								.toLowerCase().split("[,;:]");
						String d;
						for (int i = 0; i < ds.length; i++) {
							d = ds[i].trim();
							if (d.length() > 3) {
								crs.add(d);
							}
						}
					}
				}

				if (line.startsWith("ID ") && (networkType.desc || gui.wordsID)) {
					StringBuffer idBuffer = new StringBuffer();
					if (gui.wordsID){
						String pre = " ";
				        // A "; " before the ID text keeps it apart from the DE keywords when the
				        // buffer is later split at semicolons.
				        if (keywordsBuf.length()>0) pre = "; ";
						keywordsBuf.append(pre+line.substring(3));
					}
					if (networkType.desc) { // collection for cocitation-descriptor co-occurrence analysis
						idBuffer.append(line);
					}

					line = br.readLine(); // check next line

					while (line != null && !line.startsWith("AB ") 
							&& !line.startsWith("C1 ")
							&& !line.startsWith("RP ")
							&& !line.startsWith("EM ")
							&& !line.startsWith("CR ")
							&& !line.startsWith("NR ")
							&& !line.startsWith("TC ")) {
						if (gui.wordsID)
							keywordsBuf.append(" "+line.trim());
						if (networkType.desc) 
							idBuffer.append(line);
						line = br.readLine(); // check next line
					}
					// Same splitting and length rule as for descriptors.
					if (networkType.desc && idBuffer.length() > 3) {

						String[] ds = idBuffer.toString().substring(3)
								.toLowerCase().split("[,;:]");

						String d;
						for (int i = 0; i < ds.length; i++) {
							d = ds[i].trim();
							if (d.length() > 3) {
								crs.add(d);
							}
						}
					}
				}

				// Abstract text and its continuation lines join the title text for term
				// extraction.
				if (line.startsWith("AB ") && gui.wordsAB) {

					termsbuf.append(" "+line.substring(3));
					line = br.readLine(); // check next line

					while (line != null && !line.startsWith("C1 ")
							&& !line.startsWith("RP ")
							&& !line.startsWith("EM ")
							&& !line.startsWith("CR ")
							&& !line.startsWith("NR ")
							&& !line.startsWith("TC ")) {
						termsbuf.append(" "+line.trim());
						line = br.readLine(); // check next line
					}
				}
				// Takes the C1 line and at most one continuation line. The combined text yields an
				// Affiliation when geo-encoding is on, and country or institution names as nodes
				// in those modes.
				if (line.startsWith("C1 ")) {

					c1Buf.append(line.substring(3)+" ");

					line = br.readLine(); // check next line

					if (line != null && !line.startsWith("RP ")
							&& !line.startsWith("CR ")
							&& !line.startsWith("NR ")
							&& !line.startsWith("TC ")) {

						c1Buf.append(line.substring(3)+" ");
						line = br.readLine(); // check next line
					}
					String c1 = c1Buf.toString();
					c1Buf = new StringBuffer();
					if (c1.length() > 0) {
						if (GeoEncoding) {
							affiliation = new Affiliation(c1);
						}

						if (networkType.country) {
							C1Parser c1parser = new C1Parser(c1);
							Vector<String> countries = c1parser.getCountryNames();
							
							for (String c : countries) {
								crs.add(c);
							}
						}

						if (networkType.org) {
							C1Parser c1parser = new C1Parser(c1);
							Vector<String> entities = c1parser.getInstitutionsNames();
							for (String c : entities) {
								crs.add(c);
							}
							
						}
					}
				}
				// Cited references for the three citation modes: the first as written and
				// continuation lines upper-cased, up to NR.
				if (line.startsWith("CR ") && (networkType.aca || networkType.dca || networkType.jca)) {

					crs.add(line.substring(3));
					line = br.readLine(); // check next line
					while (line != null && !line.startsWith("NR ")) {
						crs.add(line.substring(3).toUpperCase());
						line = br.readLine(); // check next line
					}
				}
				if (line.startsWith("NR ")) {
					NR = line.substring(3);
				} else if (line.startsWith("TC ")) {
					TC = line.substring(3);
				} 
				else if (line.startsWith("PG ")) {
					PG = "P" + line.substring(3);
				} 
				else if (line.startsWith("PD ")) {
					
				}
				else if (line.startsWith("PY ")) {// publication year of the citerKey
					// "PY 2001" gives 2001, and a shorter line takes the slice start. Every PY
					// counts as a record, only in-slice years count toward subtotal, and only
					// in-slice records keep their affiliation.
					if (line.length() >= 7) {
						py = Integer.parseInt(line.substring(3, 7));
					} else {
						py = p.getBegin(); // no year in the record
					}

					records++;
					
					if (p.IsIncluded(py)) {
						subtotal++;
						if (GeoEncoding && affiliation!=null) {
							affiliations.add(affiliation);
							affiliation = null;
						}
					}
					
				} else if (line.startsWith("VL ")) {
					VL = "V" + line.substring(3);
				} else if (line.startsWith("SC ")
						|| line.startsWith("GA ")
						|| line.startsWith("UT ")) {
				} else if (line.startsWith("ER") && (py >= p.getBegin() && py <= p.getEnd())) {
					// For example "Author A, 2001, J X, V12, P34" for author "Author A", source "J
					// X", volume 12 and page 34.
					citerKey = AU + ", " + py+", "+ SO + ", " + VL + ", " + PG;
					String termS = termsbuf.toString().toLowerCase();
					termS.replaceAll("\\'","");
					String keywordS = keywordsBuf.toString().toLowerCase();
					termsbuf = new StringBuffer();
					keywordsBuf = new StringBuffer();

					// In term mode without burst detection, keywords are split at semicolons and
					// each is added to crs. While a keywords file is being written, the record's
					// line is citerKey@k1,k2,....
					if (!gui.burstDetection && gui.useTerms) {
						if (gui.wordsDE || gui.wordsID){

							String[] ks = keywordS.split(";");

							if (keysOut !=null) {
								keysOut.write(citerKey+"@");
								for (int i=0; i<ks.length; i++) {
									crs = Terms.addTermToNetwork(crs, ks[i].trim());
									keysOut.write(ks[i].trim());
									if (i<ks.length-1)
										keysOut.write(",");
								}
								keysOut.write("\n");
								keysOut.flush();
							} else {
								for (int i=0; i<ks.length; i++)
									crs = Terms.addTermToNetwork(crs, ks[i].trim());
							}
						}

						if (gui.wordsTI || gui.wordsAB) {
							// Cached phrases are kept when their word count lies between the
							// configured bounds and they are longer than two characters. With
							// bounds 2 and 4, "neural network" is kept and "network" is not.
							if (POSExist) {
								if (taggedPhrases.containsKey(citerKey)) {
									String phrases = taggedPhrases.get(citerKey);
									String[] ps = phrases.split(",");
									for (int i = 0; i < ps.length; i++) {
										String[] tmp = ps[i].split("\\s+");

										if (tmp.length >= NounPhraseWordsMin 
												&& tmp.length <= NounPhraseWordsMax
												&& ps[i].trim().length() > 2) 
											crs = Terms.addTermToNetwork(crs, ps[i].trim());
									}
								}
							} else {
								try {
									// New phrases are extracted from the title and abstract text,
									// added to crs and written to the cache as citerKey@p1,p2. A
									// failure is printed, and the record keeps the terms added so
									// far.
									if (tagger != null) {
										tagsOut.write(citerKey + "@");
										int min = this.NounPhraseWordsMin;
										int max = this.NounPhraseWordsMax;
	
										WOSRec rx = new WOSRec();
										Map<String, Integer> phrases = rx.extractPhrasesFaster(termS, min, max);
										Vector<String> v = new Vector<String>();// list of key phrases
										Iterator pit = phrases.keySet().iterator();
										while (pit.hasNext()) {
											String phrase = ((String) pit.next()).trim();
											crs = Terms.addTermToNetwork(crs, phrase);
											v.add(phrase);
										}
										for (int i = 0; i < v.size(); i++) {
											tagsOut.write(v.elementAt(i));
											if (i < v.size() - 1)
												tagsOut.write(",");
										}
										v = null;
										rx = null;
										tagsOut.write("\n");
										tagsOut.flush();
									}
								} catch (Exception e) {
									System.err.println("SolveNor 2789: "+ e.getMessage());
								}
							}
						}
					} else {
						// Word Splitting
						termsbuf = new StringBuffer("");
						// Reached when burst detection is on or terms are off. Each non-stopword
						// longer than one character starts hyphen-joined phrases of up to ngram
						// words, stopwords skipped, and phrases found in burstWords become nodes;
						// with ngram 4 and "deep neural network model" the phrases from "deep" are
						// deep-neural and deep-neural-network, since j stops before the last word.
						String delim = "[\\p{Punct}\\p{Space}]";
						String[] terms = termS.split(delim);
						for (int i = 0; i < terms.length; i++) {
							String phrase = terms[i];
							if (!stopwords.contains(phrase) && phrase.length() > 1 ) {
								if (ngram > 1) {
									for (int j = i + 1; j < terms.length -1 && j < i + ngram; j++) {
										if (!stopwords.contains(terms[j])) {
											phrase = phrase + "-" + terms[j];
											if (burstMan.burstWords.containsKey(phrase)) {
												crs = burstMan.addBurstTerm(crs, phrase, p);
											}
										}
									}
								} else {
									if (burstMan.burstWords.containsKey(phrase)) {
										crs = burstMan.addBurstTerm(crs, phrase, p);
									}
								}
							}
						}
					}

					// Aliases are applied before the key is looked up.
					if (aliasMap.containsKey(citerKey)) {
						citerKey = (String) aliasMap.get(citerKey);
					}

					Article citer;
					// A citing record may already exist as a cited item with a placeholder title,
					// which this record's title replaces.
					if (space[periodID].containsKey(citerKey)) {
						citer = (Article) space[periodID].get(citerKey);
						if (citer.TI.equals("Title not found")) {
							citer.setTI(TI);
						}
					} else {

						citer = new Article(id++, py, ct, citerKey, AU, TI, SO, VL, PG);
						
					}

					// A record with no co-occurring items is only counted and never stored.
					if (crs.isEmpty()) {

						empty++;
					} else {

						cpy = 0;
						int cnt = 0;
						Ref[] refs = new Ref[crs.size()];

						Iterator it = crs.iterator();
						while (it.hasNext()) {
							String s1 = (String) it.next();

							// For the non-citation modes, the node key is the text before the
							// first comma.
							if (networkType.coa || networkType.desc || networkType.org || networkType.cot || networkType.country) {
								String[] header = s1.split(",");
								citeeKey = header[0];
							}

							if (networkType.aca || networkType.dca || networkType.jca) {
								if (networkType.dca) { // gather cited references
									refs[cnt] = new Ref();
									refs[cnt].setRefText(s1);
									cnt++;
								}

								// References with fewer than three comma fields are skipped. Four
								// fields read author, year, source and then a volume (V...) or a
								// page; three fields are a book whose year must have four
								// characters; five fields add volume and page. Each branch reads
								// all its tokens, so the later size checks no longer match, and a
								// first field starting with 1 or 2, or a second that does not,
								// skips the reference.
								StringTokenizer bag = new StringTokenizer(s1, ",");
								if (bag.countTokens() < 3)
									continue;
								else {// error check
									// For example "AUTHOR A, 1999, J X, V12" gives year 1999,
									// volume V12 and page P0.
									if (bag.countTokens() == 4) {
										String ss = bag.nextToken().trim();
										if (ss.startsWith("1") || ss.startsWith("2")) {
											continue;
										}
										AU = ss;

										ss = bag.nextToken().trim();
										if (ss.startsWith("1") || ss.startsWith("2")) {
											try {

												cpy = Integer.parseInt(ss);
											} catch (NumberFormatException e) {
												System.err.println(f.getName() + ": NumberFormatException: " + e.getMessage());
												continue;
											}
										} else
											continue;

										SO = bag.nextToken().trim();

										ss = bag.nextToken().trim();
										if (ss.startsWith("V")) {
											VL = ss;
											PG = "P0";
										} else {
											VL = "V0";
											PG = ss;
										}
									}

									if (bag.countTokens() == 3) { // book
										String ss = bag.nextToken().trim();
										if (ss.startsWith("1") || ss.startsWith("2")) {
											continue;
										}
										AU = ss;

										ss = bag.nextToken().trim();
										if (ss.startsWith("1")
												|| ss.startsWith("2")) {
											if (ss.length() == 4);
											else
												continue;
										} else
											continue;
										cpy = Integer.parseInt(ss);

										SO = bag.nextToken().trim();

										VL = "VBOOK";
										PG = "P0";
									}

									if (bag.countTokens() == 5) { // cited
										// article

										String ss = bag.nextToken().trim();
										if (ss.startsWith("1") || ss.startsWith("2")) {
											continue;
										}
										AU = ss;

										ss = bag.nextToken().trim();
										if (ss.startsWith("1") || ss.startsWith("2")) {

											cpy = Integer.parseInt(ss);
										} else {
											continue;
										}

										SO = bag.nextToken().trim();

										VL = bag.nextToken().trim();

										PG = bag.nextToken().trim();
									}

									// DCA keys the full reference, while ACA keeps only the author
									// and JCA only the source, each with fixed placeholder fields.
									// As a result, all works of one author or one source merge
									// into a single node.
									if (networkType.dca) {

										citeeKey = AU + ", " + cpy + ", " + SO + ", " + VL + ", " + PG;
									} else if (networkType.aca) {

										citeeKey = AU + ", " + "1000" + ", " + "SO" + ", " + "VL" + ", " + "PG";
									} else if (networkType.jca) {

										citeeKey = SO + ", " + "1000"
												+ ", " + "SO" + ", "
												+ "VL" + ", " + "PG";
									}
								}
							}

							if (aliasMap.containsKey(citeeKey)) {
								citeeKey = (String) aliasMap.get(citeeKey);
							}
							// For URL references, the source text becomes the key.
							if (AU.equals("@URL")) {
								citeeKey = SO;
							}

							// Exclusion entries are matched against the upper-cased key.
							if (!exclusionSet.contains(citeeKey.toUpperCase())) {// not excluded

								// handling citee keys that start with @PHRASE
								if (citeeKey.startsWith("@PHRASE")) {
									// Keys starting with @PHRASE carry the phrase and, optionally
									// after a comma, its year; without a year the slice start is
									// used.
									String[] items = citeeKey.split(",");
									AU = items[0].substring("@PHRASE".length());
									if (items.length > 1)
										cpy = Integer.parseInt(items[1].trim());
									else
										cpy = p.getBegin();
									SO = "CW";
									VL = "VL";
									PG = "PG";
								}
								// A journal network gets no node for phrase items.
								if (SO.equals("CW") && networkType.jca)
									continue; // if this is JCA and SO has not value, don't draw it in.

								// Non-citation nodes are labelled by the key itself, with a
								// placeholder title and source.
								if (networkType.coa || networkType.desc
										|| networkType.org) {
									AU = citeeKey;
									TI = "TI";
									SO = "CW";
									VL = "VL";
									PG = "PG";
								}

								if (networkType.country) {
									AU = citeeKey;
									TI = "TI";
									SO = "CW";
									VL = "VL";
									PG = "PG";
								}

								Article citee;
								// A new cited item gets the title "Title not found", which is
								// replaced later if the same key appears as a citing record. Each
								// citation records the citing year and key.
								if (!space[periodID].containsKey(citeeKey)) {
									citee = new Article(id++, cpy, ct, citeeKey, AU, "Title not found", SO, VL, PG);
								} else {

									citee = (Article) space[periodID].get(citeeKey);
								}

								citee.addYearCited(py, citerKey);
								space[periodID].put(citeeKey, citee);
							}
						}

						// An excluded citing record is not stored, although its cited items
						// already were.
						if (exclusionSet != null
								&& exclusionSet.contains(citerKey.toUpperCase())) {
							continue;
						}

						citer.setTC(TC); // citation count

						// Reference ages for DCA: a 2005 record whose references average 1998 gets
						// a mean of 7.
						if (networkType.dca) {
							citer.setMean(py - Ref.getMean(refs));
							citer.setMedian(py - Ref.getMedian(refs));
							citer.setHalfLife(Ref.getCitingHalfLife(refs, py));

							if (debug) {
								System.err.println("SolveNor 3011: "+citer.toString());
								System.err.println("Mean: "+ Ref.getMean(refs));
								for (int i = 0; i < refs.length; i++)
									if (refs[i] != null)
										System.err.println(i + "\t" + refs[i].getRefText());
							}
						}

						space[periodID].put(citerKey, citer);
					}
					// Continues with the next line of the file.
					continue;
				}
			}
			is.close();
			br.close();
			// Closes the phrase cache only when one was being written.
			if (!POSExist && tagsOut != null) {
				tagsOut.flush();
				tagsOutWriter.flush();
				tagsOut.close();
				tagsOutWriter.close();

			}
			if (keysOut != null) {
				keysOut.flush();
				keysOutWriter.flush();
				keysOut.close();
				keysOutWriter.close();
			}
			// Writes one report line per file, then resets the per-file counters.
			gui.reportArea.append("\t" + f.getName() + "\t" + records + "\t" + subtotal +"\n");

			int pos = gui.reportArea.getText().length();
			gui.reportArea.setCaretPosition(pos);

			records = 0;
			subtotal = 0;
			empty = 0;

		} catch (Exception e) {
			// An error in a file is reported, and the rest of that file is skipped.
			gui.reportArea.append("SolveNor 3052: "+e.getMessage()+"\n");
		}
	}


	/**************************************************************************************
	 * Restores a saved merged image of the map and the layout from a slice file.
	 *************************************************************************************/
	
	public void view01() {

		// A placeholder project info is installed first when none exists.
		patch();

		JFileChooser jfc = new JFileChooser(homePath, new WindowsAltFileSystemView());
		jfc.setFileSelectionMode(javax.swing.JFileChooser.FILES_AND_DIRECTORIES);
		jfc.setFileFilter(new SliceImageFilter());

		int selection = jfc.showOpenDialog(this);

		if (selection == JFileChooser.CANCEL_OPTION) {
			JOptionPane.showMessageDialog(this, "File selection is canceled!");
			return;
		}

		File f = jfc.getSelectedFile();
		
		try {
			// The file is read through the class-restricted stream. A SliceImage with merged nodes
			// opens in a new layout window; otherwise a message appears.
			ObjectInputStream s = openSliceStream(f);
			SliceImage image = (SliceImage) s.readObject();

			if (image.merged_tops.length > 0) {
				new Spring(
						info,
						signature,
						image.selectedRepository, 
						image.labelKeyTermsOnly, 
						image.layoutTimeZone,
						image.scale, 
						image.tz,
						image.intervals,
						image.msize,
						image.getNet(),
						image.merged_citations, 
						image.threshold_ccv_tz,
						image.merged_tops, 
						image.timed,
						image.tz);
			} else {
				JOptionPane.showMessageDialog(this,
						"No qualified nodes to show. Try again with lower thresholds!");
			}
			s.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Every Article whose count reaches threshold_c[periodID] joins topCited, using the
	 * slice-local count when tallying by slice and the overall count otherwise. With a threshold
	 * of 3, an item cited five times is kept and one cited twice is dropped.
	 */
	public void countCitations(int periodID) {
		int count; // count of citations

		// Sorted keys give a fixed order, which later becomes the matrix index order.
		TreeSet keys = new TreeSet(space[periodID].keySet());
		Iterator it = keys.iterator();
		topCited[periodID] = new Vector();
		Article a;

		int selected = 0;

		try {
			boolean LOCAL_top_cited_list_ON = false;

			File out = null;
			FileWriter fw = null;
			BufferedWriter br = null;

			if (LOCAL_top_cited_list_ON) {
				out = new File(homePath + File.separator+"top_cited_list" + periodID + ".txt");
				fw = new FileWriter(out);
				br = new BufferedWriter(fw);
			}
			while (it.hasNext()) {

				a = (Article) space[periodID].get((String) it.next());

				a.updateMCT();

				if (gui.isTallyBySlice()) {
					count = a.getMCT();
				} else {
					count = a.getCT();
				}

				if (count >= threshold_c[periodID]) {
					selected++;
					topCited[periodID].add(a);
					if (LOCAL_top_cited_list_ON) {
						br.write(a.getCT() + "\t" + a.toString() + "\r\n");
					}
				}
			}
			if (LOCAL_top_cited_list_ON) {
				br.flush();
				br.close();
				fw.close();
				gui.reportArea.append("\nOutput: " + out.getAbsolutePath());
			}
			// Appends the slice, its thresholds, the space size and the node count; a coefficient
			// of 0.0333 prints as 0.03. countCoCitations completes the line with the pair count.
			DecimalFormat f = new DecimalFormat("#.##");
			gui.statusArea.append(intervals.elementAt(periodID)+"\t"
				+threshold_c[periodID]+" | "+threshold_cc[periodID]+" | "+f.format(threshold_ccv[periodID])+"\t"
				+space[periodID].size()+"\t"+topCited[periodID].size());

		} catch (IOException e1) {
		}
	}

	/**
	 * Counts pairwise co-citations.
	 */

	public void countCoCitations(int periodID) {
		// tops mirrors topCited, so index i in tops is row i of the matrix.
		int topcitedsize = topCited[periodID].size();

		tops[periodID] = new Article[topcitedsize];
		for (int i = 0; i < topcitedsize; i++) {
			tops[periodID][i] = (Article) topCited[periodID].elementAt(i);
		}
		ccsize[periodID] = tops[periodID].length;
		citations[periodID] = new int[ccsize[periodID]];

		links[periodID] = new HashSet();

		Set Sa = new HashSet();
		Set Sb = new HashSet();

		float cc = 0;
		float ca = 0;
		float cb = 0;
		float ccnorm = 0;

		ccmat[periodID] = new float[tops[periodID].length][tops[periodID].length];

		int min = gui.getMinYear();

		for (int i = 0; i < tops[periodID].length; i++) {
			for (int j = 0; j < tops[periodID].length; j++) {
				ccmat[periodID][i][j] = 0;
			}
		}

		float weight = 0;
		double age = 1;

		// For each pair, ca and cb are the numbers of distinct citing keys over all years, and cc
		// is the number they share. The weight is cc/sqrt(ca*cb): with ca = 4, cb = 9 and cc = 3
		// it is 3/6 = 0.5.
		for (int i = 0; i < tops[periodID].length; i++) {

			Article a = tops[periodID][i];
			Map Ma = a.getYearCited();

			Iterator Ia = Ma.keySet().iterator();
			while (Ia.hasNext()) {
				Sa.addAll((Set) Ma.get(Ia.next()));
			}

			ca = Sa.size();

			citations[periodID][i] = (int) ca;
			// Age assumes three-year steps. With minimum year 2000, slice 0 and publication year
			// 1995, age is 2003 - 1995 - 1 = 7, and the count becomes floor(ca / ln 7).
			if (normalizeCT) {
				age = (min + (periodID + 1) * 3) - a.getPY() - 1;
				citations[periodID][i] = (int) Math.floor(ca / Math.log(age));
			}

			for (int j = (i + 1); j < tops[periodID].length; j++) {

				Article b = tops[periodID][j];
				Map Mb = b.getYearCited();

				Iterator Ib = Mb.keySet().iterator();
				while (Ib.hasNext()) {
					Sb.addAll((Set) Mb.get(Ib.next()));
				}

				cb = Sb.size();

				Sb.retainAll(Sa);
				cc = Sb.size();

				citations[periodID][j] = (int) cb;
				if (normalizeCT) {
					age = (min + (periodID + 1) * 3) - b.getPY() - 1;
					citations[periodID][j] = (int) Math.floor(cb / Math.log(age));
				}

				weight = (float) (cc / Math.sqrt(ca * cb));

				// A pair is linked when either test passes: with threshold_cc 2 and threshold_ccv
				// 0.6, the pair above (cc 3, weight 0.5) is linked by its count alone. Both matrix
				// cells get the weight.
				if (cc >= threshold_cc[periodID] || weight >= threshold_ccv[periodID]) {
					ccmat[periodID][i][j] = weight;
					ccmat[periodID][j][i] = ccmat[periodID][i][j];
					links[periodID].add(new TimedLink(periodID, a.getKey(), b.getKey(), weight));
					pairs++;
				}
				// Sb is cleared per partner and Sa per row, so citing sets do not leak into the
				// next pair.
				cc = 0;
				Sb.clear();
			}
			Sa.clear();
		}

		// Finishes the status line begun in countCitations.
		gui.statusArea.append("\t" + pairs + "\n");

		int pos = gui.statusArea.getText().length();
		gui.statusArea.setCaretPosition(pos);
	}


	/*********************************************************************************
	 * Reads a slice image file selected by the user.
	 *********************************************************************************/
	
	public void burstOut() {
		// Reads one SliceImage from the chosen file through the class-restricted stream; read
		// errors are printed.
		patch(); // if info == null, using gui for default info
		JFileChooser jfc = new JFileChooser(homePath, new WindowsAltFileSystemView());
		jfc.setFileSelectionMode(javax.swing.JFileChooser.FILES_ONLY);
		jfc.setFileFilter(new SliceImageFilter());

		int selection = jfc.showOpenDialog(this);

		if (selection == JFileChooser.CANCEL_OPTION) {
			JOptionPane.showMessageDialog(this, "File selection is canceled!");
			return;
		}

		File f = jfc.getSelectedFile();

		String g = f.getAbsolutePath();

		try {
			ObjectInputStream s = openSliceStream(f);
			SliceImage image = (SliceImage) s.readObject();
			s.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a slice image file, accepting only the classes a slice image is made of.
	 */
	private static ObjectInputStream openSliceStream(File f) throws IOException {
		return new ObjectInputStream(new FileInputStream(f)) {
			// Every class descriptor is checked by name before it is resolved, and a rejected name
			// stops reading with InvalidClassException.
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				checkSliceClass(desc.getName());
				return super.resolveClass(desc);
			}

			// Proxy classes are refused outright.
			protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
				throw new InvalidClassException("Proxy classes are not expected in a slice image file");
			}
		};
	}

	/**
	 * Array classes arrive in descriptor form, so the element type is unwrapped before the package
	 * check. Example: "[[Ljava.lang.String;" becomes "java.lang.String", while "[I" leaves the
	 * single letter "I", which marks an array of primitives and is accepted at once. Any other
	 * class outside the java., edu.rendanor.solvenor. and solvenor. prefixes stops deserialization
	 * with InvalidClassException.
	 */
	private static void checkSliceClass(String name) throws InvalidClassException {
		String n = name;
		if (n.startsWith("[")) {
			while (n.startsWith("[")) n = n.substring(1);
			if (n.length() == 1) return; // array of primitives
			if (n.startsWith("L") && n.endsWith(";")) n = n.substring(1, n.length() - 1);
		}
		if (n.startsWith("java.") || n.startsWith("edu.rendanor.solvenor.") || n.startsWith("solvenor.")) return;
		throw new InvalidClassException(name, "not expected in a slice image file");
	}

	/**
	 * Detects burst terms among single words and n-grams of the data files.
	 */

	public int WOS2burst(double w) {
		
		// Counts words and n-grams per year in the raw data files, keeps the frequent ones, writes
		// burst.in and runs Burst. It returns the count of bursting terms, or -1 when the data
		// directory cannot be listed.
		burstMan.setBurstWeight(w);
		burstMan.burstWords = new TreeMap();

		burstMan.setBurstMin(gui.getMinYear());
		burstMan.setBurstMax(gui.getMaxYear());

		homePath = gui.project.projectHomeField.getText();
		dataPath = gui.project.dataHomeField.getText();
		dir = new File(dataPath);

		// listFiles returns null when the directory does not exist or is not a directory.
		File[] files = dir.listFiles(new InputFilenameFilter());
		if (files ==null) return -1;
		
		wordMap = new TreeMap<String, WordCount>();
		
		for (int i = 0; i < files.length; i++) {
		  String filename = files[i].getName();
		  // Only download*.txt files are counted: n-grams always, single words only with the -w
		  // option.
		  if (filename.startsWith("download") && filename.endsWith(".txt")) {
			if (burstMan.SingleWordDetection) {
				getWords(files[i]);
			}
			getNWords(files[i], ngram);
		  }
		}
		
		// One total per year of the burst range, indexed by year minus the first year.
		int[] total = new int[burstMan.getBurstMax() - burstMan.getBurstMin() + 1];
		Iterator it = wordMap.keySet().iterator();

		int uid = 0;
		int cct = 0;
		StringBuffer buf = new StringBuffer("");
		String word;
		WordCount wc;

		Vector<WordCount> list = new Vector<WordCount>();
		
		// Phrases, marked by a hyphen after the first character, need at least 2 occurrences;
		// single words need (int)(1.25*2) = 2.
		int minimumFreqLevel = 2;
		int phraseLevel = 2;
		int singleLevel = (int)(1.25*phraseLevel); 
		
		while (it.hasNext()) {
			word = (String) it.next();
			wc = (WordCount) wordMap.get(word);
			
			if (wc.getWord().indexOf("-") > 0){
				if (wc.getCount() >= phraseLevel) { // if a frequency is lower than a threshold, skip it.
					list.add(wc);
				} else
					continue;
			} else {
				if (wc.getCount() >= singleLevel) { // if a frequency is lower than a threshold, skip it.
					list.add(wc);
				} else
					continue;
			}

			int bMin = burstMan.getBurstMin(); // first year
			int bMax = burstMan.getBurstMax();

			// Each kept term gets a uid in list order and one line "yearIndex uid count" per year
			// it occurs, while total sums the counts per year.
			for (int i = bMin; i < bMax + 1; i++) {
				String py = String.valueOf(i);
				if (wc.getYearCntMap().containsKey(py)) {
					int pyid = Integer.parseInt(py) - bMin;
					cct = Integer.parseInt((String) wc.getYearCntMap().get(py));
					total[pyid] += cct;
					buf.append(pyid + " " + uid + " " + cct + "\n");
				}
			}
			uid++;
		}

		// list is now the final list of terms
		try {
			// The kept terms are serialized as word.list, so uid k names the k-th entry of list.
			FileOutputStream out = new FileOutputStream(homePath + File.separator + "word.list");
			ObjectOutputStream s = new ObjectOutputStream(out);
			s.writeObject(list);
			s.flush();
			s.close();
			out.close();
		} catch (IOException e) {
		}
				
		try {
			// burst.in starts with one header line per year, "# year total index", followed by the
			// term lines.
			File burstIn = new File(homePath + File.separator + "burst.in");
			FileWriter fw = new FileWriter(burstIn);
			BufferedWriter bw = new BufferedWriter(fw);
			for (int i = 0; i < total.length; i++) {
				bw.write("# " + (i + burstMan.getBurstMin()) + " " + total[i] + " " + i + "\n");
			}
			bw.write(buf.toString());
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (IOException e) {
		}

		String burstInFilePath = new File(homePath + File.separator + "burst.in").getAbsolutePath();
		String burstOutFilePath = new File(homePath + File.separator + "burst.out").getAbsolutePath();
		String burstOutCSVFilePath = new File(homePath + File.separator + "burst.csv").getAbsolutePath();
		String[] parameters = { "-in", burstInFilePath, "-out", burstOutFilePath, "-bin", "-eps",
				"-rel", "2", "2", "1", "-trans", "1" };

		// Runs the detector over burst.in, exports its output and the CSV of bursting terms, and
		// returns the detector's count.
		Burst b = new Burst(
				burstMan.getBurstMin(),
				burstMan.getBurstMax(), parameters);

		try {
			b.export(b.output_file_ptr);
			b.exportCSV(burstOutCSVFilePath, list);
			list = null;
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return b.getCount(); // detected burst terms
		
	}
      
	/**
	 * Detects burst terms among the noun phrases in the project's _pos.txt files.
	 */

	public int POS2burst(double w) {
		// Runs the same pipeline over the tagged phrase caches download*_pos.txt in the project
		// home. It returns -1 when there are no such files, and it also writes terms.csv.
		burstMan.setBurstWeight(w);
		burstMan.burstWords = new TreeMap();

		burstMan.setBurstMin(gui.getMinYear());
		burstMan.setBurstMax(gui.getMaxYear());

		// catches all the _pos files within the project home
		homePath = gui.project.projectHomeField.getText();

		File dir = new File(homePath);
		File[] files = dir.listFiles();
		 
		if (files ==null) return -1;
		
		Vector<File> posfilesVec = new Vector<File>();

		// find all _pos.txt files
		for (File f : files) {
			if (f.getName().startsWith("download")
					 && f.getName().endsWith("_pos.txt")) {
				posfilesVec.add(f);
			}
		}

		if (posfilesVec.size() == 0) 
		{
			JOptionPane.showMessageDialog(null,
				"Run noun phrases selection first, then run this function.");
			return -1;
		}

		wordMap = new TreeMap<String, WordCount>();


		for (File f : posfilesVec) {
			// A file's year comes from the four characters after "download"; files outside the
			// burst range are skipped.
			int year = Integer.parseInt(f.getName().substring(8, 12));
			if (year >= burstMan.getBurstMin() && year <= burstMan.getBurstMax())
				getTaggedTerms(f);
		}

		int[] total = new int[burstMan.getBurstMax() - burstMan.getBurstMin() + 1];
		int uid = 0; 
		int cct = 0; 
		StringBuffer buf = new StringBuffer("");
		Vector<WordCount> list = new Vector<WordCount>();
		
		// Phrases need 4 occurrences and single words (int)(1.25*4) = 5.
		int minimumFreqLevel = 4;
		int phraseLevel = 4;
		int singleLevel = (int)(1.25*phraseLevel);
		
		Iterator it = wordMap.keySet().iterator();
		while (it.hasNext()) {

			String word = (String) it.next();
			WordCount wc = (WordCount) wordMap.get(word);

			if (wc.getWord().indexOf("-") > 0){
				if (wc.getCount() >= phraseLevel) { // if a frequency is lower than a threshold, skip it.
					list.add(wc);
				} else
					continue;
			} else {
				if (wc.getCount() >= singleLevel) { // if a frequency is lower than a threshold, skip it.
					list.add(wc);
				} else
					continue;
			}
			

			int bMin = burstMan.getBurstMin(); // first year
			int bMax = burstMan.getBurstMax();

			for (int i = bMin; i < bMax + 1; i++) {

				String py = String.valueOf(i);
				if (wc.getYearCntMap().containsKey(py)) {
					int pyid = Integer.parseInt(py) - bMin;
					cct = Integer.parseInt((String) wc.getYearCntMap().get(py));
					total[pyid] += cct;
					buf.append(pyid + " " + uid + " " + cct + "\n");
				}
			}
			uid++;
		}

		// list is now the final list of terms
		try {
			FileOutputStream out = new FileOutputStream(homePath + File.separator + "word.list");
			ObjectOutputStream s = new ObjectOutputStream(out);
			s.writeObject(list);
			s.flush();
			s.close();
			out.close();
		} catch (IOException e) {
			System.err.println(e.getMessage());
		}
		
		// write the word list into terms.csv
		try {
			// terms.csv lists each kept term with its total count, one "term,count" per line.
			BufferedWriter bw = new BufferedWriter(new FileWriter(homePath+File.separator+"terms.csv"));
			for (WordCount w0: list){
				bw.write(w0.getWord()+","+w0.getCount()+"\n");
			}
			bw.flush();
			bw.close();
		} catch (IOException e) {
			System.err.println(e.getMessage());
		}
		
		try {
			File burstIn = new File(homePath + File.separator + "burst.in");
			FileWriter fw = new FileWriter(burstIn);
			BufferedWriter bw = new BufferedWriter(fw);
			for (int i = 0; i < total.length; i++) {
				bw.write("# " + (i + burstMan.getBurstMin()) + " " + total[i] + " " + i + "\n");
			}
			bw.write(buf.toString());
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (IOException e) {
		}

		String burstInFilePath = new File(homePath + File.separator + "burst.in").getAbsolutePath();
		String burstOutFilePath = new File(homePath + File.separator + "burst.out").getAbsolutePath();
		String burstOutCSVFilePath = new File(homePath + File.separator + "burst.csv").getAbsolutePath();
		String[] parameters = { "-in", burstInFilePath, "-out", burstOutFilePath, "-bin", "-eps",
				"-rel", "2", "2", "1", "-trans", "1" };

		Burst b = new Burst(
				burstMan.getBurstMin(), // minimum year
				burstMan.getBurstMax(), parameters);

		try {
			b.export(b.output_file_ptr);
			b.exportCSV(burstOutCSVFilePath, list);// terms, in the form
													// of Vector<WordCount>
			list = null;
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return b.getCount(); // detected burst terms
	}

	
	/**
	 * Counts single words per publication year. The first line of each selected field is
	 * lowercased into a buffer, and at each PY line the buffer is split and every word counted
	 * under that year, so continuation lines are not read.
	 */
	public void getWords(File f) {
		StringBuffer buf = new StringBuffer("");
		String py;
		int burstMin = burstMan.getBurstMin();
		int burstMax = burstMan.getBurstMax();

		try {
			FileReader fr = new FileReader(f);
			BufferedReader br = new BufferedReader(fr);
			String line;
			while ((line = br.readLine()) != null) {

				String tmpline = line.replaceAll("\\'", "");
				line = tmpline;

				if ((line.startsWith("TI ") && gui.wordsTI) 
						|| (line.startsWith("DE ") && gui.wordsDE) 
						|| (line.startsWith("ID ") && gui.wordsID)
						|| (line.startsWith("AB ") && gui.wordsAB)) {
	
					buf.append(line.substring(3).toLowerCase()+" ");
				}

				if (line.startsWith("PY ")) {
					String stream;

					// A PY line shorter than seven characters leaves "1000" as the year.
					py = "1000";
					try {
						py = line.substring(3, 7);
					} catch (StringIndexOutOfBoundsException x) {
						System.err.println("SolveNor 3447: Data error: " + line);
					}
					int pyInt = Integer.parseInt(py);

					if (pyInt > burstMax)
						burstMax = pyInt;
					if (pyInt < burstMin)
						burstMin = pyInt;

					stream = buf.toString().replaceAll("['^\\s+]", "");
					String delim = "[\\p{Punct}\\p{Space}]";

					String[] words = stream.split(delim);
					buf = new StringBuffer("");	

					WordCount wc;
					String word;
					
					int wordslength = words.length;

					// Empty pieces are skipped; every other word is counted, stopwords included.
					for (int i = 0; i < wordslength; i++) {

						word = words[i].trim();
						if (word.length() == 0)
							continue;

						if (wordMap.containsKey(word)) {
							wc = (WordCount) wordMap.get(word);
						} else {
							wc = new WordCount(word);
						}

						wc.add(py, 1); // increment the wordCount (per year)
						wordMap.put(word, wc); // update the word count
					}
				}
			}
		} catch (IOException e) {
		}
	}


	/**
	 * Drops terms with fewer than 5 occurrences. Keys are collected first and removed after the
	 * loop, because removing from the map while its key iterator runs would break the iteration.
	 */
	private void pruneWordMap(){

		Iterator it =	wordMap.keySet().iterator();
		String key = null;
		WordCount wc = null;
		Vector removals = new Vector();

		while (it.hasNext()) {
			key = (String)it.next();
			wc  = wordMap.get(key);
			if (wc.getCount()<5){
				removals.add(key);
			}
		}
		for (int i=0; i<removals.size(); i++){
			wordMap.remove(removals.elementAt(i));
		}		
	}

	
	/**
	 * Counts words and n-grams per year: TI and AB text goes to phraseBuf, DE and ID text to
	 * wordBuf, and the on flags follow continuation lines that begin with three spaces. At each PY
	 * line the buffers are counted under that year and cleared, so field text counts toward the
	 * next PY line after it; years outside the burst range are dropped.
	 */
	public void getNWords(File f, int N) {

		try {
			FileReader fr = new FileReader(f);
			BufferedReader br = new BufferedReader(fr);
			String line;

			StringBuffer wordBuf = new StringBuffer("");
			StringBuffer phraseBuf = new StringBuffer("");
			String delim;

			boolean tiOn = false;
			boolean abOn = false;
			boolean deOn = false;
			boolean idOn = false;

			Stopwords stopwords = new Stopwords();

			while ((line = br.readLine()) != null) {

				String tmpline = line.replaceAll("\\'", "");
				line = tmpline;

				// Record boundaries reset all the field flags.
				if (line.startsWith("PT ") || line.startsWith("ER ")) {
					tiOn = false;
					abOn = false;
					deOn = false;
					idOn = false;

				} else if (line.startsWith("TI ")) {
					if (gui.wordsTI) {
						phraseBuf.append(line.substring(3).toLowerCase()+" ");
						tiOn = true;
					}
				} else if (tiOn && line.startsWith("   ")) {
					phraseBuf.append(line.trim().toLowerCase()+" ");
					continue;
				} else {
					tiOn = false;
					if (line.startsWith("DE ") && gui.wordsDE) {
						wordBuf.append(line.substring(3).toLowerCase()+" ");
						deOn = true;
					} else if (deOn && line.startsWith("   ")) {
						wordBuf.append(line.substring(3).toLowerCase()+" ");
						continue;
					} else {
						deOn = false;
						if (line.startsWith("ID ") && gui.wordsID) {
							wordBuf.append(line.substring(3).toLowerCase()+" ");
							idOn = true;
						} else if (idOn && line.startsWith("   ")) {
							wordBuf.append(line.substring(3).toLowerCase()+" ");
							continue;
						} else {
							idOn = false;
							if (line.startsWith("AB ")) {

								if (gui.wordsAB) {
									phraseBuf.append(line.substring(3).toLowerCase()+" ");
									abOn = true;
								}

							} else if (abOn && line.startsWith("   ")) {
								phraseBuf.append(line.trim().toLowerCase()+" ");
								continue;
							} else {
								abOn = false;

								String py;
								if (line.startsWith("PY ")) {
									py = "1000";
									try {

										py = line.substring(3, 7);
									} catch (StringIndexOutOfBoundsException x) {
										System.err.println("SolveNor 3581: Data error: " + line);
									}
									int pyInt = Integer.parseInt(py);

									if (pyInt > burstMan.getBurstMax() || pyInt < burstMan.getBurstMin()) {

										wordBuf = new StringBuffer("");
										phraseBuf = new StringBuffer("");

										tiOn = false;
										abOn = false;
										deOn = false;
										idOn = false;
										continue;
									}

									delim = "[\\p{Punct}\\p{Space}]";

									// Single words skip stopwords and words of at most two
									// characters.
									if (burstMan.SingleWordDetection) {
										String tmp = wordBuf.toString().trim();
										wordBuf = new StringBuffer("");

										tmp.replaceAll("[\\'^\\s+]", "");
										String[] words = tmp.split(delim);

										int length = words.length;
										for (int i = 0; i < length; i++) {
											if (stopwords.contains(words[i]))
												continue;
											if (words[i].length() <= 2)
												continue;
											WordCount wc;
											if (wordMap.containsKey(words[i])) {
												wc = (WordCount) wordMap.get(words[i]);
											} else {
												wc = new WordCount(words[i]);
											}
											wc.add(py, 1);
											wordMap.put(words[i], wc);
										}
									}

									// Phrases never cross sentence marks. Within a sentence each
									// non-stopword start grows by the following words, stopwords
									// included, until an empty word or N words, and each prefix of
									// two or more words is counted; with N = 4, "graph based data
									// mining" yields graph-based, graph-based-data,
									// graph-based-data-mining, based-data, based-data-mining and
									// data-mining.
									String sentences[] = phraseBuf.toString().split("[.?!:;]");

									phraseBuf = new StringBuffer("");

									for (int ii = 0; ii < sentences.length; ii++) {
										String sentence = sentences[ii];
										String words2[] = sentence.split(delim);
										
										if (words2.length >= 1) {
											String phrases[] = new String[words2.length - 1];
											for (int i = 0; i < words2.length - 1; i++) {
												if (words2[i].length() <= 0 || stopwords.contains(words2[i]))
													continue;
												phrases[i] = words2[i];
												for (int j = i + 1; j < words2.length && j < i + N && words2[j].length() != 0; j++) {
													phrases[i] = phrases[i] + "-" + words2[j];
													WordCount wc;
													if (wordMap.containsKey(phrases[i])) {
														wc = (WordCount) wordMap.get(phrases[i]);
													} else {
														wc = new WordCount(phrases[i]);
													}
													wc.add(py, 1);
													wordMap.put(phrases[i], wc);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (IOException e) {
		}
	}
      
      
	private void loadNetwork() {
		new NetworkLoader(this);
	}

	/**
	 * Interrupts the worker of the last Go run, so it needs such a run, since worker is set only
	 * there.
	 */
	public void stop() {
		worker.interrupt();
	}

	/**
	 * Without a project info, a placeholder pointing at dir becomes the GUI project's current
	 * info; the info field itself stays null.
	 */
	private void patch() {
		if (info == null) {
			ProjectInfo tempInfo = new ProjectInfo();
			tempInfo.setDataHome(dir);
			gui.project.setCurrentInfo(tempInfo);
		}
	}

	/**
	 * Prints the paths; a null dir is reported through the caught exception.
	 */
	private void debug() {
		System.err.println("homePath: " + homePath);
		System.err.println("dataPath: " + dataPath);

		try {
			System.err.println("dir: " + dir.getAbsolutePath());
		} catch (NullPointerException n) {
			System.err.println("dir == null" + n.getMessage());
		}

	}

	public Signature getSignature() {
		return signature;
	}

	/**
	 * Writes the static field shared by every window.
	 */
	public void setSignature(Signature signature) {
		this.signature = signature;
	}

	public GUI getGui() {
		return gui;
	}

	/**
	 * Requests garbage collection and refreshes the memory fields with the same arithmetic as the
	 * constructor.
	 */
	private void clearMemory(){

		r.gc();
		gui.totalMemField.setText(String.valueOf(r.totalMemory()/1000));
		long m=100*(r.totalMemory()-r.freeMemory())/r.totalMemory();
		gui.usedMemField.setText(String.valueOf(m));
	}

	/**
	 * Reads burst terms from a chosen directory into burstMan. opendir also makes that directory
	 * the data path shown in the GUI.
	 */
	public void burstTermImport() {

		File f = opendir("");

		if (f != null) {
			Burst.burstTermsReader(f.getAbsolutePath(), burstMan);
		} else
			JOptionPane.showMessageDialog(null, "Open directory error!");
	}

	/**
	 * Counts the phrases in one cache file, where each line is citerKey@p1,p2 and the year is the
	 * second comma field of the key. Whitespace inside a phrase becomes hyphens, so "neural
	 * network" is counted as neural-network, which the hyphen test in POS2burst treats as a
	 * phrase; any error ends reading of that file.
	 */
	public void getTaggedTerms(File f) {

		int burstMin = burstMan.getBurstMin();
		int burstMax = burstMan.getBurstMax();
		String py;

		try {
			FileReader fr = new FileReader(f);
			BufferedReader br = new BufferedReader(fr);
			String line;
			String[] items = null;
			String[] ref = null;
			String[] tags = null;

			while ((line = br.readLine()) != null) {

				items = line.split("@");
				if (items.length != 2)
					continue;

				ref = items[0].split(",");
				tags = items[1].split(",");

				py = ref[1].trim();
				int pyInt = Integer.parseInt(py);

				if (pyInt <= burstMax && pyInt >= burstMin) {
					WordCount wc;

					for (int i = 0; i < tags.length; i++) {
						String word = tags[i].trim().replaceAll("\\s+", "-");

						if (word.length() == 0)
							continue;

						if (wordMap.containsKey(word)) {
							wc = (WordCount) wordMap.get(word);
						} else {
							wc = new WordCount(word);
						}
						wc.add(py, 1); // increment the wordCount (per year)
						wordMap.put(word, wc); // update the word count
					}
				}
			}
		} catch (Exception e) {
			System.err.println("SolveNor 3788: " + e.getMessage());
		}
	}


	/**
	 * Starts the chooser in the directory named by the last "out..." row of the tab-separated
	 * data.properties, or else in the working directory, and draws the chosen GraphML file.
	 */
	public void viewGraph() {
		File previousDir = new File(System.getProperty("user.dir"));
		
		File propertyFile = new File("data.properties");
		if (propertyFile.exists()){
			try {
				FileReader fr = new FileReader(propertyFile);
				BufferedReader br = new BufferedReader(fr);
				String line;

				while ((line = br.readLine())!=null){
					String[] row = line.split("\t");
					if (row.length<2) continue;
					if (row[0].startsWith("out")){
						previousDir = new File(row[1]);
					}
				}
				br.close();
				fr.close();
			} catch (IOException e) {
				System.err.println("SolveNor 3797: "+e.getMessage());
			}
		}
		JFileChooser jfc = new JFileChooser(previousDir, new WindowsAltFileSystemView());

		jfc.setFileSelectionMode(javax.swing.JFileChooser.FILES_ONLY);
		int selection = jfc.showOpenDialog(this);

		if (selection == JFileChooser.CANCEL_OPTION) {
			JOptionPane.showMessageDialog(this, "File selection is canceled!");
			return;
		}

		File selectedFile = jfc.getSelectedFile();
		String g = selectedFile.getAbsolutePath();

		new DrawGraphML(g);
		
	}

	
	/**
	 * Runs burst detection on the yearly citation counts of the merged articles and writes
	 * CitationBurstHistory.txt to the project home.
	 */
	public void exportCitationBurstsDataSet(Article[] mTopArticles){
		
		int size = mTopArticles.length;

		Article a = null;
		Map ycMap = null; // key: cited year, value: set of citing article keys

		String projectHome = gui.getHomePath();

		File burstInFile = new File(projectHome + File.separator + "CitationBurst.in");
		File burstOutFile = new File(projectHome + File.separator + "CitationBurst.out");

		// The range runs from the first interval's start to the last interval's end.
		int begin = ((Interval)intervals.elementAt(0)).getBegin();
		int end = ((Interval)intervals.lastElement()).getEnd();
		
		int yearMin = begin;
		int yearMax = end;

		int[] total = new int[end - begin + 1];
		int uid = 0;

		StringBuffer buf = new StringBuffer("");
		// uid is the article's position in mTopArticles, so the detector output maps back to the
		// article. For each year, the count is the number of citing keys recorded for it.
		for (int i=0; i<size; i++){
			a = mTopArticles[i];

			ycMap = a.getYearCited();

			for (int k = begin; k < end + 1; k++) {
				String py = String.valueOf(k);
				if (ycMap.containsKey(py)) {
					int pyid = k - begin;
					int pyct = ((Set)ycMap.get(py)).size();
					total[pyid] += pyct;
					buf.append(pyid + " " + uid + " " + pyct + "\n");
				}
			}
			uid++;
		}

		try {
			FileWriter fw = new FileWriter(burstInFile);
			BufferedWriter bw = new BufferedWriter(fw);
			for (int i = 0; i < total.length; i++) {
				bw.write("# " + (i + begin) + " " + total[i] + " " + i + "\n");
			}
			bw.write(buf.toString());
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this,"Fail to create "+burstInFile.getAbsolutePath()+". Abort.");
			return;
		}

		// Uses the same detector settings as the term bursts.
		String[] parameters = { 
				"-in", burstInFile.getAbsolutePath(), 
				"-out", burstOutFile.getAbsolutePath(), 
				"-bin",	
				"-eps", 
				"-rel", "2", "2", "1",
				"-trans", "1" 
		};

		Burst b = new Burst(begin, end, parameters);

		try {
			b.export(b.output_file_ptr);
			
			FileReader fr = new FileReader(burstOutFile);
			BufferedReader br = new BufferedReader(fr);

			FileWriter fw = new FileWriter(projectHome + File.separator + "CitationBurstHistory.txt");
			BufferedWriter bw = new BufferedWriter(fw);

			bw.write("#Key\tTC\tBurst\tPY\tBurstBegin\tBurstEnd\tSpan\tHalfLife2\n");
			uid=0;

			String line;
			while ((line = br.readLine()) != null) {
				// Each output line loses its first two characters and is split at spaces, colons,
				// parentheses and hyphens. The tokens read as uid, a count, the weight, two
				// skipped tokens, the start year and the end token.
				StringTokenizer st = new StringTokenizer(line.substring(2)," :(-");

				uid = Integer.parseInt(st.nextToken());
				int c = Integer.parseInt(st.nextToken());
				float weight = Float.parseFloat(st.nextToken());
				st.nextToken();
				st.nextToken();

				begin = Integer.parseInt(st.nextToken());
				String ending = st.nextToken();
				// An end token shorter than four characters means the burst runs to the last year
				// of the range.
				if (ending.length() < 4)
					end = yearMax;
				else
					end = Integer.parseInt(ending.substring(0, 4));

				Article d = mTopArticles[uid];
				// The span counts both ends: a burst from 2003 to 2005 spans 3 years.
				bw.write(d.getKey() + "\t" 
						+ d.getCT() + "\t"
						+ weight + "\t" 
						+ d.getPY() + "\t" 
						+ begin + "\t" 
						+ end + "\t" 
						+ (end - begin + 1)+ "\t" 
						+ d.getHalfLife2()
						+ "\n");

			}
			br.close();
			fr.close();
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this,	"Fail to retrieve "+burstOutFile.getAbsolutePath()+". Abort.");
			return;
		} catch (ArrayIndexOutOfBoundsException e) {
			if (!networkType.country) System.err.println("SolveNor 4186: RunTime Error\t"+e.getMessage());
			return;
		}
	}
}
