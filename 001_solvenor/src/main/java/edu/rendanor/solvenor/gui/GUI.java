/*
 * Builds the main window's controls and keeps their state mirrored in public fields. Every radio
 * button, checkbox, threshold field, the scale field, the three year spinners and the tab pane
 * share one Sync listener, and each of its events calls readValues, which reads all controls
 * again. resetValues, resetGUI, setInfoVisValues and updateRBs set controls first and then call
 * readValues, so the fields match the panel even when no event fires. The Stop button's enabled
 * state marks a run in progress; resetGUI turns it into a flag that isResetRequested hands out
 * once.
 */
package edu.rendanor.solvenor.gui;

import edu.rendanor.solvenor.data.citeseer.CiteSeerPanel;
import edu.rendanor.solvenor.graph.NetworkType;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.ProjectInfo;
import edu.rendanor.solvenor.util.project.Signature;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The main panel of the window: the project (or a data directory, or a CiteSeer search), the
 * years and slices, the thresholds, the network type, the term sources, pruning and layout, the
 * buttons, and the report and status areas. Every change of a setting is copied at once into the
 * public fields that the analysis reads.
 */
public class GUI extends JPanel {

	/** The years: from, to, and years per slice. */
	public static class TimeSlicer extends JPanel {
		/**
		 * The models are built from int arguments, so their values are Integer objects; the
		 * getters below rely on this for their casts.
		 */
		JSpinner from = new JSpinner(new SpinnerNumberModel(1990, 1900, 2100, 1));
		JSpinner to = new JSpinner(new SpinnerNumberModel(2000, 1900, 2100, 1));
		JSpinner slice = new JSpinner(new SpinnerNumberModel(1, 1, 100, 1));

		TimeSlicer() {
			setBorder(BorderFactory.createTitledBorder("Time Slicing"));
			// Three rows of a label and its spinner.
			setLayout(new GridLayout(3, 2));
			// The "#" pattern shows a year without a grouping separator, e.g. 1990 rather than
			// 1,990.
			from.setEditor(new JSpinner.NumberEditor(from, "#"));
			to.setEditor(new JSpinner.NumberEditor(to, "#"));
			add(new JLabel("From"));
			add(from);
			add(new JLabel("To"));
			add(to);
			add(new JLabel("Years Per Slice"));
			add(slice);
		}

		public int getSelectedMinYear() {
			return (Integer) from.getValue();
		}

		public int getSelectedMaxYear() {
			return (Integer) to.getValue();
		}

		public int getSliceYear() {
			return (Integer) slice.getValue();
		}
	}

	/**
	 * The thresholds c (citations), cc (co-citations) and ccv (co-citation coefficient, in per
	 * cent), each for the first, middle and last slice; and whether citations are tallied by
	 * slice or over the whole range.
	 */
	public static class LinkPanel extends JPanel {
		/**
		 * Row i is c, cc or ccv, and column j is the first, middle or last slice; read and write
		 * use the same i, which readValues matches to fc, fcc and fccv.
		 */
		JTextField[][] fields = new JTextField[3][3];
		JRadioButton bySliceRB = new JRadioButton("Tally by Slice", true);
		JRadioButton byRangeRB = new JRadioButton("Tally by Range");

		LinkPanel() {
			setBorder(BorderFactory.createTitledBorder("Thresholds"));
			// A header row, three threshold rows, and a last row where the two radio buttons take
			// two of the four cells.
			setLayout(new GridLayout(5, 4));
			String[] head = { "", "First", "Middle", "Last" };
			for (String h : head)
				add(new JLabel(h));
			String[] rows = { "c", "cc", "ccv %" };
			for (int i = 0; i < 3; i++) {
				add(new JLabel(rows[i]));
				for (int j = 0; j < 3; j++) {
					fields[i][j] = new JTextField(4);
					add(fields[i][j]);
				}
			}
			// The group keeps the two tallies exclusive, which lets readValues derive tallyByRange
			// as the opposite of tallyBySlice.
			ButtonGroup g = new ButtonGroup();
			g.add(bySliceRB);
			g.add(byRangeRB);
			add(bySliceRB);
			add(byRangeRB);
		}

		public boolean getTallyBySlice() {
			return bySliceRB.isSelected();
		}

		/** Row i of the thresholds; a field that is no number keeps the value in old. */
		int[] read(int i, int[] old) {
			// The clone leaves the caller's array untouched until the result is assigned. Empty
			// text also throws NumberFormatException, so old {2, 2, 2} with texts "3", "x" and ""
			// gives {3, 2, 2}.
			int[] values = old.clone();
			for (int j = 0; j < 3; j++) {
				try {
					values[j] = Integer.parseInt(fields[i][j].getText().trim());
				} catch (NumberFormatException e) {
				}
			}
			return values;
		}

		/**
		 * values needs at least three entries. setText fires document events, so readValues runs
		 * once per field while the row is only partly rewritten; a field that is empty at that
		 * moment keeps its old value.
		 */
		void write(int i, int[] values) {
			for (int j = 0; j < 3; j++)
				fields[i][j].setText(String.valueOf(values[j]));
		}
	}

	public Project project = new Project();
	CiteSeerPanel citeSeer = new CiteSeerPanel();
	JTabbedPane tabs = new JTabbedPane();
	public TimeSlicer ts = new TimeSlicer();
	public LinkPanel linkPanel = new LinkPanel();

	public JTextField dirField = new JTextField(40);
	public JTextField burstWeightField = new JTextField("0.0", 4);
	public JTextField scaleField = new JTextField("1.0", 4);
	public JTextField totalMemField = new JTextField(8);
	public JTextField usedMemField = new JTextField(3);
	public JTextArea reportArea = new JTextArea(12, 40);
	public JTextArea statusArea = new JTextArea(12, 30);
	JLabel versionLabel = new JLabel();

	public JButton browseButton = new JButton("Browse");
	public JButton goButton = new JButton("GO!");
	public JButton stopButton = new JButton("Stop");
	public JButton resetButton = new JButton("Reset");
	public JButton burstButton = new JButton("Burst");
	public JButton infovisDemo = new JButton("InfoVis Demo");
	public JButton superstringDemo = new JButton("Superstring Demo");

	public JRadioButton dcaRB = new JRadioButton("Cited Reference (DCA)");
	public JRadioButton acaRB = new JRadioButton("Cited Author (ACA)");
	public JRadioButton jcaRB = new JRadioButton("Cited Journal (JCA)");
	public JRadioButton coaRB = new JRadioButton("Author (COA)");
	public JRadioButton countryRB = new JRadioButton("Country");
	public JRadioButton orgRB = new JRadioButton("Institution");
	public JRadioButton termRB = new JRadioButton("Term");
	public JRadioButton descRB = new JRadioButton("Descriptor");
	public JRadioButton burstRB = new JRadioButton("Burst Terms");
	public JRadioButton allTermsRB = new JRadioButton("All Terms");

	public JCheckBox wordsTICHKBX = new JCheckBox("Title");
	public JCheckBox wordsABCHKBX = new JCheckBox("Abstract");
	public JCheckBox wordsDECHKBX = new JCheckBox("Descriptors");
	public JCheckBox wordsIDCHKBX = new JCheckBox("Identifiers");
	JCheckBox pfCHKBX = new JCheckBox("Pathfinder");
	JCheckBox mstCHKBX = new JCheckBox("Minimum Spanning Tree");
	JCheckBox pruneSliceCHKBX = new JCheckBox("Prune Sliced Networks");
	JCheckBox pruneMergedCHKBX = new JCheckBox("Prune the Merged Network");
	JCheckBox layoutSliceCHKBX = new JCheckBox("Show Sliced Networks");
	JCheckBox layoutMergedCHKBX = new JCheckBox("Show the Merged Network");
	JCheckBox layoutTimeZoneCHKBX = new JCheckBox("Time Zones");
	JCheckBox labelKeyTermsOnlyCHKBX = new JCheckBox("Label Key Terms Only");

	/**
	 * The Go button's default colour, kept so that resetGUI can restore it.
	 */
	public Color backgroundColor = goButton.getBackground();

	/**
	 * Defaults for the first, middle and last slice, kept until a threshold field holds a number.
	 */
	public int[] fc = { 2, 2, 2 };
	public int[] fcc = { 2, 2, 2 };
	public int[] fccv = { 20, 20, 20 };
	public int minYear, maxYear, sliceLength;
	public boolean tallyBySlice, tallyByRange;
	public boolean burstDetection, useTerms, wordsTI, wordsAB, wordsDE, wordsID;
	public boolean pruneWithPF, pruneWithMST, pruneSlice, pruneMerged;
	public boolean layoutSlice, layoutMerged, layoutTimeZone, labelKeyTermsOnly;
	/**
	 * The index of the selected tab: 0 Project, 1 Data Directory, 2 CiteSeer.
	 */
	public int selectedRepository;
	public float scale = 1.0f;
	/**
	 * Set by resetGUI while a run goes, and cleared by isResetRequested.
	 */
	boolean resetRequested;

	public GUI() {
		setLayout(new BorderLayout());

		JPanel dirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		dirPanel.add(new JLabel("Data Directory"));
		dirPanel.add(dirField);
		dirPanel.add(browseButton);
		tabs.addTab("Project", project);
		tabs.addTab("Data Directory", dirPanel);
		tabs.addTab("CiteSeer", citeSeer);
		tabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Index 2 is the CiteSeer tab; init runs each time that tab becomes selected, not
				// just the first time.
				if (tabs.getSelectedIndex() == 2)
					citeSeer.init();
			}
		});
		add(tabs, BorderLayout.NORTH);

		// Only one node type at a time; group() adds only radio buttons to it.
		ButtonGroup types = new ButtonGroup();
		JPanel typePanel = group("Node Types", types, dcaRB, acaRB, jcaRB, coaRB, countryRB,
				orgRB, termRB, descRB);
		// Only Burst Terms and All Terms exclude each other; the four source checkboxes go on the
		// panel but stay out of the group.
		ButtonGroup terms = new ButtonGroup();
		JPanel termPanel = group("Term Sources", terms, burstRB, allTermsRB, wordsTICHKBX,
				wordsABCHKBX, wordsDECHKBX, wordsIDCHKBX);
		termPanel.add(new JLabel("Burst Weight"));
		termPanel.add(burstWeightField);
		termPanel.add(burstButton);
		// No group, so the pruning options can be checked in any combination.
		JPanel prunePanel = group("Pruning", null, pfCHKBX, mstCHKBX, pruneSliceCHKBX,
				pruneMergedCHKBX);
		JPanel layoutPanel = group("Visualization", null, layoutSliceCHKBX, layoutMergedCHKBX,
				layoutTimeZoneCHKBX, labelKeyTermsOnlyCHKBX);
		layoutPanel.add(new JLabel("Scale"));
		layoutPanel.add(scaleField);

		// Top row: years, thresholds and node types; bottom row: term sources, pruning and
		// visualization.
		JPanel settings = new JPanel(new GridLayout(2, 3));
		settings.add(ts);
		settings.add(linkPanel);
		settings.add(typePanel);
		settings.add(termPanel);
		settings.add(prunePanel);
		settings.add(layoutPanel);

		JPanel areas = new JPanel(new GridLayout(1, 2));
		// the titles sit on the scroll panes: a titled border on a text area takes the tree lock
		// while the run appends to it off the event thread
		for (JTextArea area : new JTextArea[] { reportArea, statusArea }) {
			JScrollPane pane = new JScrollPane(area);
			pane.setBorder(BorderFactory.createTitledBorder(area == reportArea ? "Report" : "Status"));
			areas.add(pane);
		}

		JPanel center = new JPanel(new BorderLayout());
		center.add(settings, BorderLayout.NORTH);
		center.add(areas, BorderLayout.CENTER);
		add(center, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// The version label ends the row of buttons and memory readouts.
		for (JComponent c : new JComponent[] { goButton, stopButton, resetButton, infovisDemo,
				superstringDemo, new JLabel("Total Memory (KB)"), totalMemField,
				new JLabel("Used (%)"), usedMemField, versionLabel })
			buttons.add(c);
		// The memory fields are for display only.
		totalMemField.setEditable(false);
		usedMemField.setEditable(false);
		add(buttons, BorderLayout.SOUTH);

		// A single listener for every control; because each event reads every setting again, the
		// order in which the events arrive does not matter.
		Sync sync = new Sync();
		for (AbstractButton b : new AbstractButton[] { dcaRB, acaRB, jcaRB, coaRB, countryRB,
				orgRB, termRB, descRB, burstRB, allTermsRB, wordsTICHKBX, wordsABCHKBX,
				wordsDECHKBX, wordsIDCHKBX, pfCHKBX, mstCHKBX, pruneSliceCHKBX, pruneMergedCHKBX,
				layoutSliceCHKBX, layoutMergedCHKBX, layoutTimeZoneCHKBX,
				labelKeyTermsOnlyCHKBX, linkPanel.bySliceRB, linkPanel.byRangeRB })
			b.addItemListener(sync);
		for (JTextField[] row : linkPanel.fields)
			for (JTextField f : row)
				f.getDocument().addDocumentListener(sync);
		scaleField.getDocument().addDocumentListener(sync);
		ts.from.addChangeListener(sync);
		ts.to.addChangeListener(sync);
		ts.slice.addChangeListener(sync);
		// The tab pane now has two change listeners: the CiteSeer one above and Sync, which
		// updates selectedRepository.
		tabs.addChangeListener(sync);

		stopButton.setEnabled(false); // on only while a run goes
		// resetValues selects DCA first, so resetGUI then finds Term unselected and starts the
		// term sources and the Burst button disabled; with Stop still off, resetGUI also leaves
		// resetRequested false.
		resetValues();
		resetGUI();
	}

	/** Copies every setting of the panel into the fields. */
	class Sync implements ItemListener, DocumentListener, ChangeListener {
		public void itemStateChanged(ItemEvent e) {
			readValues();
		}

		public void insertUpdate(DocumentEvent e) {
			readValues();
		}

		public void removeUpdate(DocumentEvent e) {
			readValues();
		}

		public void changedUpdate(DocumentEvent e) {
			readValues();
		}

		public void stateChanged(ChangeEvent e) {
			readValues();
		}
	}

	private static JPanel group(String title, ButtonGroup group, AbstractButton... buttons) {
		// Two columns and as many rows as needed, e.g. the eight node types make four rows.
		JPanel p = new JPanel(new GridLayout(0, 2));
		p.setBorder(BorderFactory.createTitledBorder(title));
		for (AbstractButton b : buttons) {
			if (group != null && b instanceof JRadioButton)
				group.add(b);
			p.add(b);
		}
		return p;
	}

	void readValues() {
		minYear = ts.getSelectedMinYear();
		maxYear = ts.getSelectedMaxYear();
		sliceLength = ts.getSliceYear();
		fc = linkPanel.read(0, fc);
		fcc = linkPanel.read(1, fcc);
		fccv = linkPanel.read(2, fccv);
		tallyBySlice = linkPanel.getTallyBySlice();
		tallyByRange = !tallyBySlice;
		// A disabled source counts as unchecked, so while resetGUI has the checkboxes disabled,
		// useTerms and burstDetection are false.
		wordsTI = wordsTICHKBX.isEnabled() && wordsTICHKBX.isSelected();
		wordsAB = wordsABCHKBX.isEnabled() && wordsABCHKBX.isSelected();
		wordsDE = wordsDECHKBX.isEnabled() && wordsDECHKBX.isSelected();
		wordsID = wordsIDCHKBX.isEnabled() && wordsIDCHKBX.isSelected();
		useTerms = wordsTI || wordsAB || wordsDE || wordsID;
		// Burst detection needs Burst Terms and at least one term source; with Burst Terms
		// selected but no source checked, it stays false.
		burstDetection = useTerms && burstRB.isSelected();
		pruneWithPF = pfCHKBX.isSelected();
		pruneWithMST = mstCHKBX.isSelected();
		pruneSlice = pruneSliceCHKBX.isSelected();
		pruneMerged = pruneMergedCHKBX.isSelected();
		layoutSlice = layoutSliceCHKBX.isSelected();
		layoutMerged = layoutMergedCHKBX.isSelected();
		layoutTimeZone = layoutTimeZoneCHKBX.isSelected();
		labelKeyTermsOnly = labelKeyTermsOnlyCHKBX.isSelected();
		selectedRepository = tabs.getSelectedIndex();
		// Text that is not a float keeps the last good scale, e.g. "1." gives 1.0 but "abc"
		// changes nothing.
		try {
			scale = Float.parseFloat(scaleField.getText().trim());
		} catch (NumberFormatException e) {
		}
	}

	/** The default settings. */
	public void resetValues() {
		// The years, slice length and thresholds come from a new Signature.
		resetValues(new Signature());
		dcaRB.setSelected(true);
		burstRB.setSelected(true);
		pfCHKBX.setSelected(true);
		mstCHKBX.setSelected(false);
		pruneSliceCHKBX.setSelected(false);
		pruneMergedCHKBX.setSelected(true);
		layoutSliceCHKBX.setSelected(false);
		layoutMergedCHKBX.setSelected(true);
		layoutTimeZoneCHKBX.setSelected(false);
		labelKeyTermsOnlyCHKBX.setSelected(false);
		scaleField.setText("1.0");
		// setSelected on a button that is already selected fires no item event, and an unchanged
		// scale fires no document event, so without this call the fields could keep stale values.
		readValues();
	}

	/** The years, slice length and thresholds of a saved signature. */
	public void resetValues(Signature signature) {
		ts.from.setValue(signature.getBegin());
		ts.to.setValue(signature.getEnd());
		ts.slice.setValue(signature.getSlicelength());
		// Each signature array must hold the three values for the first, middle and last slice.
		linkPanel.write(0, signature.getFc());
		linkPanel.write(1, signature.getFcc());
		linkPanel.write(2, signature.getFccv());
		readValues();
	}

	/**
	 * Clears the report and status, and ends a run in progress (the Stop button is on while one
	 * runs) at its next slice.
	 */
	public void resetGUI() {
		// Stop is enabled only during a run, so a reset during a run raises the flag, and any
		// other reset clears a flag that is left over.
		resetRequested = stopButton.isEnabled();
		stopButton.setEnabled(false);
		goButton.setBackground(backgroundColor);
		// The Burst button and the term sources follow the Term node type as it stands at this
		// reset.
		burstButton.setEnabled(termRB.isSelected());
		for (JCheckBox b : new JCheckBox[] { wordsTICHKBX, wordsABCHKBX, wordsDECHKBX,
				wordsIDCHKBX })
			b.setEnabled(termRB.isSelected());
		reportArea.setText("");
		statusArea.setText("");
		readValues();
	}

	/** Whether a reset asked the run to end; the request is then taken back. */
	public boolean isResetRequested() {
		// Read and clear: after one reset, the first call returns true and later calls return
		// false.
		boolean requested = resetRequested;
		resetRequested = false;
		return requested;
	}

	/** The settings of the InfoVis 2004 contest data set (1974-2004). */
	public void setInfoVisValues() {
		Signature s = new Signature();
		s.setBegin(1974);
		s.setEnd(2004);
		s.setSlicelength(3);
		s.setFc(new int[] { 2, 2, 2 });
		s.setFcc(new int[] { 1, 1, 1 });
		s.setFccv(new int[] { 15, 15, 15 });
		resetValues(s);
		// Index 1 is the Data Directory tab; Sync picks up the change, so selectedRepository
		// becomes 1.
		tabs.setSelectedIndex(1);
	}

	/** Selects the radio button of the network type. */
	public void updateRBs(NetworkType type) {
		// With one flag true, selecting its button deselects the rest of the group; readValues
		// then refreshes the term settings that depend on it.
		dcaRB.setSelected(type.dca);
		acaRB.setSelected(type.aca);
		jcaRB.setSelected(type.jca);
		coaRB.setSelected(type.coa);
		countryRB.setSelected(type.country);
		orgRB.setSelected(type.org);
		termRB.setSelected(type.cot);
		descRB.setSelected(type.desc);
		readValues();
	}

	public void setVersion(String version) {
		versionLabel.setText("SolveNor " + version);
	}

	public JButton getGoButton() {
		return goButton;
	}

	public Project getProject() {
		return project;
	}

	/** The CiteSeer project while its tab is selected, else the selected project. */
	public ProjectInfo getCurrentProjectInfo() {
		// Index 2 is the CiteSeer tab.
		if (getSelectedTabIndex() == 2)
			return citeSeer.getProject().getCurrentInfo();
		return project.getCurrentInfo();
	}

	public String getHomePath() {
		// The project home is the text of the Project tab's home field.
		return project.projectHomeField.getText();
	}

	public int getSelectedTabIndex() {
		return tabs.getSelectedIndex();
	}

	public int getMinYear() {
		return minYear;
	}

	public int getMaxYear() {
		return maxYear;
	}

	public boolean isTallyBySlice() {
		return tallyBySlice;
	}
}
