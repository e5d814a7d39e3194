/*
 * Reads a serialized Vector of WordCount from a file and shows it in a sortable table: a Term and
 * a Count column, then one column for each year that any term has a count for. The no-argument
 * constructor lets the user pick the file first; a cancelled choice or an unreadable file leaves
 * the window unshown, as only show makes it visible.
 */
package edu.rendanor.solvenor.terms;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A window with the n-gram list that burst detection saved (word.list in the project home):
 * each term, its count, and its count in each year.
 */
public class WordList extends JFrame {
	private static final long serialVersionUID = 1L;

	JTable table;

	/** Asks for a word.list file and shows it. */
	public WordList() {
		super("n-gram List");
		JFileChooser jfc = new JFileChooser(System.getProperty("user.dir"));
		jfc.setFileFilter(new FileNameExtensionFilter("n-gram lists (*.list)", "list"));
		if (jfc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
			show(jfc.getSelectedFile());
	}

	public WordList(File f) {
		super("n-gram List - " + f.getName());
		show(f);
	}

	private void show(File f) {
		Vector<WordCount> list;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
			list = (Vector<WordCount>) in.readObject();
			in.close();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Cannot read " + f + ": " + e.getMessage());
			return;
		}
		// Years are gathered from all terms and sorted as strings, so a term counted only in 2001
		// and one only in 2003 give columns 2001 and 2003, each term with an empty cell in the
		// other's year.
		TreeSet<String> years = new TreeSet<String>();
		for (WordCount wc : list)
			years.addAll(wc.getYearCntMap().keySet());
		Vector<String> columns = new Vector<String>();
		columns.add("Term");
		columns.add("Count");
		columns.addAll(years);
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
		for (WordCount wc : list) {
			Vector<Object> row = new Vector<Object>();
			row.add(wc.getWord());
			row.add(wc.getCount());
			for (String y : years)
				row.add(wc.getYearCntMap().containsKey(y) ? wc.getYearCntMap().get(y) : "");
			rows.add(row);
		}
		table = new JTable(rows, columns);
		table.setAutoCreateRowSorter(true);
		getContentPane().add(new JScrollPane(table));
		// Closing disposes just this window instead of exiting.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(600, 400);
		setVisible(true);
	}
}
