package solvenor.io.database;

import solvenor.io.data.DataDirectoryChooser;
import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;

import edu.rendanor.solvenor.terms.TaggerFactory;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The Built-in Database tab of DataGUI: loads the Web of Science files of the input directory into
 * the database solvenor_db/solvenor under a project name, with the phrases of their titles and
 * abstracts, and lists the tables with their counts.
 */
public class DatabaseView extends JPanel {

	static final String DBNAME = "solvenor";
	/**
	 * listTables counts these in this order, one line each.
	 */
	static final String[] TABLES = { "articles", "authors", "refs", "keywords", "phrases", "verbs" };

	String dbname = DBNAME;
	Database db;
	DataDirectoryChooser dirs = new DataDirectoryChooser();
	JTextField projectField = new JTextField("WOS", 15);
	JTextArea console = new JTextArea(20, 40);

	public DatabaseView() {
		JButton loadButton = new JButton("Load");
		loadButton.setToolTipText("Load the download*.txt files of the input directory");
		loadButton.addActionListener(e -> load());
		JButton countButton = new JButton("Tables");
		countButton.addActionListener(e -> listTables());
		JPanel p = new JPanel();
		p.add(new JLabel("Project"));
		p.add(projectField);
		p.add(loadButton);
		p.add(countButton);
		JPanel north = new JPanel(new GridLayout(2, 1));
		north.add(dirs.getInputPanel());
		north.add(p);
		console.setEditable(false);
		setLayout(new BorderLayout());
		add(north, BorderLayout.NORTH);
		add(new JScrollPane(console), BorderLayout.CENTER);
	}

	/** Opens the database, creating it with its tables the first time. */
	Database getDatabase() {
		// The database is opened on first use, from either Load or Tables.
		if (db == null) {
			// Asked before opening, so createTables runs only for a database that did not exist at
			// that moment.
			boolean exists = Database.Exists(dbname);
			db = new Database(dbname);
			if (!exists) {
				db.createTables();
			}
		}
		return db;
	}

	void load() {
		File dir = dirs.getInDir();
		// A missing or non-directory input ends with a message, and nothing is written.
		if (dir == null || !dir.isDirectory()) {
			console.append("No input directory.\n");
			return;
		}
		Vector<WOSRec> records = new WOSReader(dir.getPath()).getRecords();
		// Surrounding spaces are dropped, so " WOS " and "WOS" load into the same project.
		String project = projectField.getText().trim();
		int n = getDatabase().insertWOSRecords(records, project);
		console.append("Loaded " + n + " records from " + dir + "\n");
		// The phrases of the project's untagged articles, as Database.main extracts them; marked
		// tagged, so that the next Load takes only its own records
		MaxentTagger tagger = TaggerFactory.getMaxentTagger();
		// Without a tagger model no phrases are stored and the articles are not marked tagged, so
		// a later Load with the model still takes them.
		if (tagger != null) {
			for (WOSRec r : db.getTextFields(project)) {
				// true stores title phrases, false abstract phrases; both of two to four nouns.
				db.insertPhrases(r, true, r.extractTitlePhrases(tagger, 2, 4));
				db.insertPhrases(r, false, r.extractSummaryPhrases(tagger, 2, 4));
			}
			// Marks every article of the project, including those already tagged by earlier loads.
			db.update("UPDATE articles SET tagged=true WHERE project=?", project);
		}
		// HSQLDB keeps its log back a while: what is reported here is written to the files now
		db.update("CHECKPOINT");
		listTables();
	}

	void listTables() {
		for (String t : TABLES) {
			// Goes through getDatabase, because Tables can be pressed before any Load.
			console.append(t + "\t" + getDatabase().validateToString("SELECT count(*) FROM " + t));
		}
	}
}
