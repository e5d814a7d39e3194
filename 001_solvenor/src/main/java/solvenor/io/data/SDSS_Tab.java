/*
 * Gives the SDSS source a tab with a Start button above a read-only console that scrolls and wraps
 * lines. Start builds an SDSS object bound to that console, sets its query, retrieves the XML and
 * parses the records.
 */
package solvenor.io.data;

import solvenor.io.data.ads.SDSS;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * SDSS_Tab.java
 */
public class SDSS_Tab extends JPanel{

	JTextArea console;
	JButton startButton;
	JButton downloadButton;
	JButton loadDatabaseButton;
	JButton launchADSpageButton;
	JTextField field;

	int lastNDays;
	SDSS sdss;

	public SDSS_Tab() {
		init();
	}

	/** Initialize the member variables. */
	private void init(){


		console = new JTextArea(10,10);
		console.setEditable(false);
		console.setLineWrap(true);

		startButton = new JButton("Start");
		startButton.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e){
				launch();
			}
		});


      	setSize(750,850);
      	setLayout(new BorderLayout());
      	add(startButton, BorderLayout.NORTH);
      	add(new JScrollPane(console), BorderLayout.CENTER);

	}

	public void launch(){

		// The whole run is queued on the Swing event thread. The wait cursor is set just before
		// retrieval and parsing and reset right after them.
		SwingUtilities.invokeLater(
			new Runnable(){
				public void run(){
					sdss = new SDSS(console);
					sdss.setQuery();

					// Replaces any earlier console text with the query string.
					console.setText("Query " +sdss.getQuery() );

					setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));

					sdss.retrieveXML();
					sdss.parseRecords();

              		setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
				}
			}
		);
	}



}
