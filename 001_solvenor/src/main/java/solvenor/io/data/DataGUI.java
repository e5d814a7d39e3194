/*
 * Shows the data import sources as tabs: the built-in database view, then arXiv, NSF, SDSS and WOS
 * panels, each tab tinted its own colour. setVisible wraps the pane in a new frame, and main opens
 * it as a standalone window.
 */
package solvenor.io.data;

import solvenor.io.database.DatabaseView;

import java.awt.Color;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <hr>
 * DataGUI.java<br>
 * This program provides the entry for bibliographies and other data import.
 * <hr>
 * <br>
 */
public class DataGUI extends JTabbedPane{


	DatabaseView dbTab;
	SDSS_Tab sdssTab;
	arXiv_Tab adsTab;
	NSF_Tab nsfTab;

	WOS_Tab wosTab;

	public DataGUI(){
		init();
	}

	private void init(){

		adsTab = new arXiv_Tab();
		nsfTab = new NSF_Tab();
		wosTab = new WOS_Tab();

		dbTab = new DatabaseView();

		sdssTab = new SDSS_Tab();

		// These titles must match the strings in the colouring loop below; a renamed tab would
		// keep the default background.
		add("SolveNor Built-in Database", dbTab);
		add("arXiv", adsTab);
		add("NSF", nsfTab);
		add("SDSS", sdssTab);
		add("WOS", wosTab);

		int count = this.getTabCount();
		for(int i=0; i<count; i++){
			String label = this.getTitleAt(i);
			if ( label.equals("arXiv")){
				this.setBackgroundAt(i, Color.yellow.brighter() );
			}
			if ( label.equals("NSF")){
				this.setBackgroundAt(i, Color.green.brighter() );
			}
			if ( label.equals("SDSS")){
				this.setBackgroundAt(i, Color.cyan.brighter() );
			}
			if ( label.equals("WOS")){
				this.setBackgroundAt(i, Color.pink.brighter() );
			}

			if ( label.equals("SolveNor Built-in Database")){
				this.setBackgroundAt(i, Color.lightGray );
			}

		}

		this.addChangeListener( new ChangeListener(){

			public void stateChanged( ChangeEvent e ){

			}

		});

		this.setSize(550,550);
	}

	private void updateParameters(){

		int index = this.getSelectedIndex();
		switch(index){
		default:
			break;
		}

	}

	/**
	 * Each call builds a new frame around this pane. Calling it twice therefore creates two
	 * frames, and setVisible(false) does not hide a frame made by an earlier call.
	 */
	public void setVisible(boolean foo){
		JFrame frame = new JFrame("SolveNor: Data Exchange");
		Container c = frame.getContentPane();
		c.add(this);
		frame.setSize(750,950);
		frame.setLocationRelativeTo(null); // screen-centered
        // Closing disposes only this frame; the JVM does not exit.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setVisible(foo);
	}

	public static void main(String[] args){
		DataGUI gui = new DataGUI();
		gui.setVisible(true);
	}


}
