package ucot.ui.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;

import ucot.ModulePropertyInterface;
import ucot.core.ControlInterface;
import ucot.exceptions.BadPropertyValueException;
import ucot.input.UseCaseCollection;
import ucot.output.OutputInterface;
import ucot.ui.ProgressBarInterface;
import ucot.ui.UIInterface;
import ucot.ui.UseCasePanelInterface;
import ucot.ui.gui.dialog.AboutDialog;
import ucot.ui.gui.dialog.EntityPropertiesDialog;
import ucot.ui.gui.dialog.ProgressBarDialog;
import ucot.ui.gui.dialog.SettingsDialog;
import ucot.ui.gui.dot.DotColorTheme;
import ucot.ui.gui.dot.DotPanel;
import ucot.ui.gui.tree.analyzemodeltree.AnalyzeModelTree;
import ucot.ui.gui.tree.analyzemodeltree.AnalyzeTreeModel;
import ucot.ui.gui.tree.usecasetree.UseCaseTree;
import ucot.utils.CustomFileFilter;
import ucot.utils.PropertiesTools;
import ucot.utils.StringTools;

public class GraphicalUI extends JFrame implements UIInterface, Observer,ModulePropertyInterface {
	private static final long serialVersionUID = -4246720431258449398L;
	/**The mainprogram's core*/
	private ControlInterface core=null;
	
	//Listeners
	/**Listener acting as a response for menu actions*/
	private ActionListener menuListener;
	/**Listener acting as a response for windows actions*/
	private WindowListener windowListener;
	
	//GUI-elements, trees etc.
	/**The tree in which the user sees and can modify the structured system model*/
	private AnalyzeModelTree analyzeModelTree;
	/**Scrolling for the analyze model tree*/
	private JScrollPane modelTreeScrollPane;
	/**The tree for use cases*/
	private UseCaseTree useCaseTree;
	/**The scrollpane for use cases*/
	private JScrollPane useCaseTreeScrollPane;
	/**The menu for the gui*/
	private JMenuBar menu;
	/**The panel for showing a dotted structure of the analyze model*/
	private DotPanel dotPanel;
	private JScrollPane dotScrollPane;
	/**The indicator to show the elapsed time of a dot call*/
	private JLabel dotTimer=new JLabel(" 0 ms ");
	/**The usecasepanel showing all structured elements for all use cases*/
	private UseCasePanelInterface useCasePanel= new SimpleUseCasePanel();
	/**
	 * The cast requires the UseCasePanelInterface implementation to also be a JPanel.
	 * SimpleUseCasePanel is used above for that reason.
	 */
	private JScrollPane useCasePanelScrollPane= new JScrollPane((JPanel)useCasePanel);
	/**The statusbar of the gui*/
	private Statusbar statusbar = new Statusbar();
	/**Dialog to set and adapt properties of entities*/
	private EntityPropertiesDialog entityPropertiesDialog=new EntityPropertiesDialog(this);
	/**Dialog to show the progress of program actions*/
	private ProgressBarDialog progressBarDialog;
	
	//Current file and changes made to it
	/**The file that currently was opened or created*/
	private URL currentFile;
	/**States the changes made to the currently loaded system model*/
	private boolean changesMade=false;
	/**Label for the statusbar showing whether the current model is modified or not*/
	private JLabel changesIndicator=new JLabel(" "+UNMODIFIED_STRING+" ");
	
	/**
	 * Runs during field initialisation, before the constructor body. As a side effect it creates
	 * an empty properties file in the working directory if none exists yet.
	 */
	protected URL propertiesURL=getPropertiesURL();
	/**
	 * Starts from the defaults so that every known key has a value. The constructor's
	 * loadProperties call then merges the stored file over this object.
	 */
	protected Properties properties=loadDefaultProperties();
	
	protected static String SERIALIZATION_DESCRIPTION="Java serialization file";

	protected static String[] SERIALIZATION_EXTENSIONS={"ser"};
	
	protected static String PROGRAM_TITLE="UCOT";
	protected static final String DEFAULT_ERROR_HEADER="Error";
	protected static final String DEFAULT_QUESTION_HEADER="Question";
	protected static final String DEFAULT_WARNING_HEADER="Warning";
	public static final String PROPERTY_DOT_PATH="DOT_PATH";
	public static final String PROPERTY_EPS_TO_PDF_PATH="EPS_TO_PDF_PATH";
	public static final String PROPERTY_TEMP_INPUT_FILE="TEMP_INPUT_FILE";
	public static final String PROPERTY_TEMP_OUTPUT_FILE="TEMP_OUTPUT_FILE";
	public static final String PROPERTY_TEMP_EPS_FILE="TEMP_EPS_FILE";
	public static final String PROPERTY_DOT_HIGHLIGHT_COLOR="DOT_HIGHLIGHT_COLOR";
	public static final String PROPERTY_DOT_COLOR="DOT_COLOR";
	//static Strings for questions and other output
	/**Question for clearing the entire analyze model*/
	protected static String CLEAR_MODEL_QUESTION_HEADER="Clear model";
	protected static String CLEAR_MODEL_QUESTION="Are you sure you want to clear\nthe entire analyze model?";

	protected static String NEW_MODEL_QUESTION_HEADER="Create a new model";
	protected static String NEW_MODEL_QUESTION="Would you like to save changes to the current model\nbefore creating a new one?";

	protected static String QUIT_QUESTION_HEADER="Quit";
	protected static String QUIT_QUESTION="Are you sure you want to quit\nand lose all unsaved changes?";

	protected static String LOG_PREFIX="GUI: ";
	protected static String LOG_FILE_LOAD_TRIGGERED="User wants to load a file.";
	protected static String LOG_QUIT_PROGRAM_TRIGGERED="User wants to quit program.";
	protected static String LOG_QUIT_PROGRAM="Shutting down...";
	protected static String LOG_CLEAR_MODEL_TRIGGERED="User wants to clear the entire analyze model.";
	protected static String LOG_SETTINGS_TRIGGERED="User wants to change program settings.";
	protected static String LOG_EXPORT_AS_IMAGE_TRIGGERED="Exporting analyze model as image.";
	protected static String LOG_EXPORT_DONE_MESSAGE="Analyze model successfully exported.";
	protected static String LOG_ANALYZE_MODEL_LOADED="Analyze model successfully loaded.";
	protected static String LOG_USE_CASES_LOADED="Use cases have been successfully loaded.";
	protected static String LOG_USE_CASE_LOADING_EXCEPTION="No available use cases or the file format is not supported.";
	protected static String LOG_USE_CASES_ADDED="Core told us that usecase was added to analyzemodel";
	
	//Menu captions
	protected static String FILE_MENU_CAPTION="File";
	protected static String NEW_MENU_CAPTION="New";
	protected static String OPEN_MENU_CAPTION="Open...";
	protected static String LOAD_MENU_CAPTION="Load use cases...";
	protected static String SAVE_MENU_CAPTION="Save";
	protected static String MODIFICATION_LOG_MENU_CAPTION="Modification log..";
	protected static String SAVE_AS_MENU_CAPTION="Save as...";
	protected static String EXPORT_MENU_CAPTION="Export...";
	protected static String EXPORT_AS_IMAGE_MENU_CAPTION="Export as Image...";
	protected static String CLEAR_MODEL_MENU_CAPTION="Clear Model...";
	protected static String QUIT_MENU_CAPTION="Quit";
	protected static String PROGRAM_MENU_CAPTION="Program";
	protected static String SETTINGS_MENU_CAPTION="Settings...";
	protected static String CHANGE_DOT_LAYOUTING_CAPTION="Use horizontal layouting";
	protected static String HELP_MENU_CAPTION="Help";
	protected static String ABOUT_MENU_CAPTION="About UCOT";
	protected static String PROGRESS_BAR_DIALOG_TITLE="Progress";
	protected static String MODIFIED_STRING="Modified";
	protected static String UNMODIFIED_STRING="Unmodified";
	//Menu actions
	protected static String NEW_FILE_MENU_ACTION="NEW_MODEL";
	protected static String MODIFICATION_LOG_MENU_ACTION="MODIFICATION_LOG";
	protected static String OPEN_FILE_MENU_ACTION="OPEN_FILE";
	protected static String LOAD_FILE_MENU_ACTION="LOAD_FILE";
	protected static String SAVE_FILE_MENU_ACTION="SAVE_FILE";
	protected static String SAVE_AS_FILE_MENU_ACTION="SAVE_FILE_AS";
	protected static String EXPORT_MENU_ACTION="EXPORT";
	protected static String QUIT_MENU_ACTION="QUIT_PROGRAM";
	protected static String CLEAR_MODEL_MENU_ACTION="CLEAR_MODEL";
	protected static String EXPORT_AS_IMAGE_MENU_ACTION="EXPORT_AS_IMAGE";
	protected static String SETTINGS_MENU_ACTION="PROGRAM_SETTINGS";
	protected static String CHANGE_DOT_LAYOUTING_ACTION="CHANGE_DOT_LAYOUTING";
	protected static String ABOUT_MENU_ACTION="ABOUT_UCOT";
	
	
	
	/**Updates the value of changesMade and changes the statusbar indicator accordingly*/
	public void setChanged(boolean changesMade){
		this.changesMade=changesMade;
		
		if(changesMade){
			changesIndicator.setText(" "+MODIFIED_STRING+" ");
		}else{
			changesIndicator.setText(" "+UNMODIFIED_STRING+" ");
		}
		
	}
	
	/**Quits the program after determining whether all changes should be saved or all changes should be lost.
	 * @param quitWithoutPrompting If this is set to true, the quit confirmation is skipped and only the
	 * question whether to save the unsaved model is asked.
	 */
	private void menuQuit(boolean quitWithoutPrompting){
		//If model not saved until now
		if(changesMade){
			// Only the Quit menu and window closing call this, both with true, so the confirmation
			// is skipped and only the save question is asked.
			if(!quitWithoutPrompting){
				Object userDecision=questionDialog(QUIT_QUESTION, QUIT_QUESTION_HEADER);
				
				//If user does not want to quit after all...
				if(!userDecision.equals(0)){
					//return to main program logic
					return;
				}
			}
			//If a quit is responsive and definite...
			Object saveChanges=questionDialog("Would you like to save the current analyze model before quitting?");
			// The dialog result is parsed from its string form, so it must print as an integer. 0
			// means save first; any other answer quits without saving.
			int saveChanges2=Integer.parseInt(saveChanges.toString());
			if(saveChanges2==0){
				//If saved not successfully... 
				if(!saveModel(currentFile)){
					//return to main program logic
					return;
				}
			}
		}
		// LOG and shutdown program
		System.out.println(LOG_PREFIX+LOG_QUIT_PROGRAM_TRIGGERED);
		System.out.println(LOG_PREFIX+LOG_QUIT_PROGRAM);
		core.shutdown();
	}
	
	/**Calls the core to clear the analyze model, prompting the user first unless clearWithoutPrompting is true.*/
	private void menuClearModel(boolean clearWithoutPrompting){
		System.out.println(LOG_PREFIX+LOG_CLEAR_MODEL_TRIGGERED);
		
		//If for some reason, the header for question was not set properly, using default instead
		if(CLEAR_MODEL_QUESTION_HEADER.length()<=0) CLEAR_MODEL_QUESTION_HEADER=DEFAULT_QUESTION_HEADER;
		
		//Clear without asking, or only if the user agrees
		if(clearWithoutPrompting || questionDialog(CLEAR_MODEL_QUESTION, CLEAR_MODEL_QUESTION_HEADER).equals(0)){
			// Clearing counts as a modification, so the user is asked to save on quit.
			core.clearAnalyzeModel();
			setChanged(true);
		}
	}
	
	/**Determines whether to overwrite the current model, prompts the user for whether to save the current document*/
	private void menuNewModel(){
		Object saveFirst=questionDialog(NEW_MODEL_QUESTION,NEW_MODEL_QUESTION_HEADER);
		//If the question is closed unanswered, the current model stays
		if(saveFirst.equals(JOptionPane.CLOSED_OPTION)) return;
		//If user wants to save their model first...
		if(saveFirst.equals(0)){
			// Answering yes but then cancelling or failing the save leaves the current model and
			// file untouched.
			if(!saveModel(currentFile)){
				// if they did not successfully save, then quit
				return;
			}
		}
		//File cleared, so there is none now
		currentFile=null;
		
		// New empty analyze model.
		menuClearModel(true);
		
		//The new model is untouched.
		setChanged(false);
		// Delete all the data in the use cases.
		useCaseTree.clear();
	}
	
	/**Shows a filedialog for loading use cases and loads all specified usecases into the main program.*/
	private void menuLoadUseCaseFile(){
		//LOG
		System.out.println(LOG_PREFIX+LOG_FILE_LOAD_TRIGGERED);
		//Get desired filepath
		URL file=GUIUtils.showOpenFileDialog(this, null);
		
		//If no file has been selected, quit here and dont load anything
		if(file==null) return;
		
		//See whether model had been modified until now
		boolean rememberChanges=changesMade;
		// Tell the core to load it
		core.loadUseCases(file);
		//Update dotPanel
		dotPanel.updateModel(core.getAnalyzeModel());
		
		//Changes are the same, since loading use cases should not modify the analyze model
		setChanged(rememberChanges);
		
	}
	
	/** Exports the analyze model to a GXL file chosen by the user, using the first output module. */
	private void menuExport(){
		// Only the GXL filter is offered, but the chosen output module decides the actual format.
		CustomFileFilter filter=new CustomFileFilter("GXL files", new String[]{"gxl"});
		
		Vector<CustomFileFilter> filters=new Vector<CustomFileFilter>();
		
		filters.add(filter);
		URL file=GUIUtils.showSaveFileDialog(this,filters);
		
		if(file==null) return;
		// Always uses the first registered output module; an empty list throws here, outside the
		// try block.
		OutputInterface oi=core.getOutputs().get(0);
		
		try{
			core.output(file, oi, core.getAnalyzeModel());
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/** Opens the modification log window for the current analyzeModel. */
	private void menuModificationLog(){
		new ModificationLogWindow(core.getAnalyzeModel());
	}
	
	/**Shows the settingsdialog*/
	private void menuSettings(){
		System.out.println(LOG_PREFIX+LOG_SETTINGS_TRIGGERED);
		SettingsDialog.showDialog(this);
	}
	
	/**Prompts the user with a filechooser dialog to determine the file to export the current analyze model as image to.*/
	private void menuExportAsImage(){
		Vector<CustomFileFilter> filters=new Vector<CustomFileFilter>();
		
		// Creating filters for each currently supported image format
		for(DotPanel.ExportImageType imagetype: DotPanel.ExportImageType.values()){
			// For example, a type PNG produces the filter "PNG files" with the extension "png".
			filters.add(new CustomFileFilter(imagetype.toString()+" files",new String[]{imagetype.toString().toLowerCase()}));
		}
		
		URL file=GUIUtils.showSaveFileDialog(this,filters);
		
		if(file==null) return;
		
		OutputInterface oi=core.getOutputs().get(0);
		
		try{
			// A URL without the file scheme makes toURI or the File constructor throw. That
			// exception is only printed.
			File exportFile = new File(file.toURI());
			dotPanel.exportImage(exportFile);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void changeDotLayouting(){
		// Toggles the layout in the panel; the checkbox in the menu flips its own selection when
		// clicked.
		dotPanel.setHorizontalLayout(!dotPanel.getHorizontalLayout());
	}
	
	/**Creates a windowlistener and saves it in windowListener*/
	private void createWindowListener(){
		windowListener=new WindowListener(){
			public void windowClosing(WindowEvent e) {
				System.out.println("Closing");
				// The frame also uses EXIT_ON_CLOSE, which Swing applies after the window
				// listeners return.
				menuQuit(true);
				
			}
			public void windowActivated(WindowEvent e) {}
			public void windowClosed(WindowEvent e) {}
			public void windowDeactivated(WindowEvent e) {}
			public void windowDeiconified(WindowEvent e) {}
			public void windowIconified(WindowEvent e) {}
			public void windowOpened(WindowEvent e) {}
			
		};
	}
	
	/**Creates a menulistener and saves it in menuListener*/
	private void createMenuListener(){
		//Return upon invalid core, can't do anything without a core!
		if(core==null) return;
		
		menuListener=new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				System.out.println("Action: "+e.getActionCommand());
				// Commands are matched by string against the action constants set in createMenu.
				// Each branch returns once its command has been handled.
				if(LOAD_FILE_MENU_ACTION.equals(e.getActionCommand())){
					menuLoadUseCaseFile();
					return;
				}
				
				if(EXPORT_MENU_ACTION.equals(e.getActionCommand())){
					menuExport();
					return;
				}
				
				if(QUIT_MENU_ACTION.equals(e.getActionCommand())){
					menuQuit(true);
					return;
				}
				if(CLEAR_MODEL_MENU_ACTION.equals(e.getActionCommand())){
					menuClearModel(false);
					return;
				}
				if(SETTINGS_MENU_ACTION.equals(e.getActionCommand())){
					menuSettings();
					return;
				}
				if(EXPORT_AS_IMAGE_MENU_ACTION.equals(e.getActionCommand())){
					menuExportAsImage();
					return;
				}
				if(CHANGE_DOT_LAYOUTING_ACTION.equals(e.getActionCommand())){
					changeDotLayouting();
					return;
				}
				if(ABOUT_MENU_ACTION.equals(e.getActionCommand())){
					showAboutDialog();
					return;
				}
				if(SAVE_FILE_MENU_ACTION.equals(e.getActionCommand())){
					// With no current file this behaves like "save as".
					saveModel(currentFile);
					return;
				}
				if(SAVE_AS_FILE_MENU_ACTION.equals(e.getActionCommand())){
					// A null target forces the file chooser, which is what makes this "save as".
					saveModel(null);
					return;
				}
				if(NEW_FILE_MENU_ACTION.equals(e.getActionCommand())){
					menuNewModel();
					return;
				}
				if(MODIFICATION_LOG_MENU_ACTION.equals(e.getActionCommand())){
					// No other command can match after this one, so falling through to the
					// remaining check has no effect.
					menuModificationLog();
				}
				if(OPEN_FILE_MENU_ACTION.equals(e.getActionCommand())){
					loadModel();
					return;
				}
			}
		};
	}
	
	/***CONSTRUCTOR***/
	/**Creates a new standard interface and displays it*/
	public GraphicalUI(ControlInterface controlInterface){
		// Save core and build subviews with core reference
		core=controlInterface;
		// GUI will be informed upon changes of the model through the observer pattern.
		core.getAnalyzeModel().addObserver(this);

		// Loading program properties
		try{
			this.loadProperties();
		}catch(IOException e){
			System.out.println(StringTools.exceptionStackTrace(e));
		}
		
		// Creating structure view
		dotPanel=new DotPanel(this);
		
		//Plug dotpanel into a scrollpane
		dotScrollPane=new JScrollPane(dotPanel);
		// Minimum sizes keep the split panes from collapsing the graph and tree views below 250 x
		// 400.
		dotScrollPane.setMinimumSize(new Dimension(250,400));
		// A unit increment of 20 pixels makes wheel and arrow scrolling move noticeably on large
		// graphs.
		dotScrollPane.getHorizontalScrollBar().setUnitIncrement(DotPanel.SCROLL_SPEED);
		dotScrollPane.getVerticalScrollBar().setUnitIncrement(DotPanel.SCROLL_SPEED);
		
		setLayout(new BorderLayout());
		// Tree & Menuitem creation
		analyzeModelTree=new AnalyzeModelTree(this);
		modelTreeScrollPane=new JScrollPane(analyzeModelTree);
		modelTreeScrollPane.setMinimumSize(new Dimension(250,400));
		
		// Must run before createMenu, because every menu item registers menuListener. With a null
		// core the listener stays null and the items get no handler.
		createMenuListener();
		// The listener routes window closing through the same save prompt as the Quit menu item.
		createWindowListener();
		addWindowListener(windowListener);
		
		analyzeModelTree.createMouseListener(core,entityPropertiesDialog);
		analyzeModelTree.setStructurePanel(dotPanel);
		
		// Set up the view 
		useCaseTree=new UseCaseTree(core);
		useCaseTree.setUseCasePanel(useCasePanel);
		useCaseTree.setDotPanel(dotPanel);
		useCaseTreeScrollPane=new JScrollPane(useCaseTree);
		
		// All the rest of the static view creation and displaying
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		// Creating the split pane containing all three views
		JSplitPane treePane=new JSplitPane(JSplitPane.VERTICAL_SPLIT,modelTreeScrollPane,useCaseTreeScrollPane);
		JSplitPane viewPane=new JSplitPane(JSplitPane.VERTICAL_SPLIT,dotScrollPane,useCasePanelScrollPane);
		JSplitPane sp=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,treePane,viewPane);
		
		getContentPane().add(statusbar,BorderLayout.SOUTH);
		getContentPane().add(sp,BorderLayout.CENTER);
		// Needs dotPanel to exist already, since the layout checkbox reads its current
		// orientation.
		menu=createMenu();
		setJMenuBar(menu);
		this.setTitle(PROGRAM_TITLE);
		// Set before pack so that pack sizes the frame around 1000 x 700 of content.
		this.getContentPane().setPreferredSize(new Dimension(1000, 700));

		
		statusbar.addColumn(changesIndicator);
		statusbar.addColumn(dotTimer);
		// The dot panel writes the elapsed time of each dot call into this label, which is shown
		// in the statusbar.
		dotPanel.setTimerComponent(dotTimer);
		
		pack();
		setVisible(true);
	}
	
	/**Shows the AboutDialog centered for this GraphicalUI*/
	private void showAboutDialog(){
		AboutDialog dialog=new AboutDialog(this);
		GUIUtils.centerDialog(dialog);
		dialog.setVisible(true);
	}
	
	/**Creates the menus for the program, customizes and activates them resp.*/
	private JMenuBar createMenu(){
		JMenuBar result=new JMenuBar();
		
		// File Menu
		JMenu menu=new JMenu(FILE_MENU_CAPTION);
		
		JMenuItem menuItem=new JMenuItem(NEW_MENU_CAPTION);
		menuItem.addActionListener(menuListener);
		menuItem.setActionCommand(NEW_FILE_MENU_ACTION);
		menu.add(menuItem);
		
		menuItem=new JMenuItem(OPEN_MENU_CAPTION);
		menuItem.addActionListener(menuListener);
		menuItem.setActionCommand(OPEN_FILE_MENU_ACTION);
		menu.add(menuItem);
		
		menuItem=new JMenuItem(LOAD_MENU_CAPTION);
		menuItem.addActionListener(menuListener);
		menuItem.setActionCommand(LOAD_FILE_MENU_ACTION);
		menu.add(menuItem);
		
		menu.add(new JSeparator());
		
		menuItem=new JMenuItem(SAVE_MENU_CAPTION);
		menuItem.addActionListener(menuListener);
		menuItem.setActionCommand(SAVE_FILE_MENU_ACTION);
		menu.add(menuItem);
		
		menuItem=new JMenuItem(SAVE_AS_MENU_CAPTION);
		menuItem.addActionListener(menuListener);
		menuItem.setActionCommand(SAVE_AS_FILE_MENU_ACTION);
		menu.add(menuItem);

		menuItem=new JMenuItem(EXPORT_AS_IMAGE_MENU_CAPTION);
		menuItem.addActionListener(menuListener);
		menuItem.setActionCommand(EXPORT_AS_IMAGE_MENU_ACTION);
		menu.add(menuItem);
		
		menuItem=new JMenuItem(EXPORT_MENU_CAPTION);
		menuItem.addActionListener(menuListener);
		menuItem.setActionCommand(EXPORT_MENU_ACTION);
		menu.add(menuItem);
		
		menu.add(new JSeparator());
		
		menuItem=new JMenuItem(CLEAR_MODEL_MENU_CAPTION);
		menuItem.addActionListener(menuListener);
		menuItem.setActionCommand(CLEAR_MODEL_MENU_ACTION);
		menu.add(menuItem);
		
		menu.add(new JSeparator());
		
		menuItem=new JMenuItem(MODIFICATION_LOG_MENU_CAPTION);
		menuItem.addActionListener(menuListener);
		menuItem.setActionCommand(MODIFICATION_LOG_MENU_ACTION);
		menu.add(menuItem);
		
		menuItem=new JMenuItem(QUIT_MENU_CAPTION);
		menuItem.addActionListener(menuListener);
		menuItem.setActionCommand(QUIT_MENU_ACTION);
		menu.add(menuItem);
		
		result.add(menu);
		
		// Program Menu
		menu=new JMenu(PROGRAM_MENU_CAPTION);
		
		menuItem=new JCheckBoxMenuItem(CHANGE_DOT_LAYOUTING_CAPTION);
		((JCheckBoxMenuItem)menuItem).setSelected(dotPanel.getHorizontalLayout());
		menuItem.addActionListener(menuListener);
		menuItem.setActionCommand(CHANGE_DOT_LAYOUTING_ACTION);
		menu.add(menuItem);
		
		menu.add(new JSeparator());
		
		menuItem=new JMenuItem(SETTINGS_MENU_CAPTION);
		menuItem.addActionListener(menuListener);
		menuItem.setActionCommand(SETTINGS_MENU_ACTION);
		menu.add(menuItem);
		
		result.add(menu);
		
		// Help Menu
		menu=new JMenu(HELP_MENU_CAPTION);
		
		menuItem=new JMenuItem(ABOUT_MENU_CAPTION);
		menuItem.addActionListener(menuListener);
		menuItem.setActionCommand(ABOUT_MENU_ACTION);
		menu.add(menuItem);
		
		result.add(menu);
		
		return result;
	}

	
	/******************************
	 * CONTROLLER CONTACT
	 ******************************/

	public void exportDone() {
		System.out.println(LOG_PREFIX+LOG_EXPORT_DONE_MESSAGE);
	}
	
	public void analyzeModelLoaded() {
		// Marks the model modified while the tree and graph rebuild, since those updates can fire
		// observer calls. The flag is reset to unmodified at the end.
		setChanged(true);
		// The window and the graph observe the loaded model from now on.
		core.getAnalyzeModel().addObserver(this);
		core.getAnalyzeModel().addObserver(dotPanel);
		//Updates the tree
		((AnalyzeTreeModel)analyzeModelTree.getModel()).updateAnalyzeModel();
		//Update dotPanel
		dotPanel.updateModel(core.getAnalyzeModel());
		System.out.println(LOG_PREFIX+LOG_ANALYZE_MODEL_LOADED);
		
		// Must be after the update of the tree to not set the modified state wrongly.
		setChanged(false);
	}
	
	public void useCasesLoaded() {
		// This flag is overwritten again by menuLoadUseCaseFile when the load started from the
		// menu.
		setChanged(true);
		System.out.println(LOG_PREFIX+LOG_USE_CASES_LOADED);
		UseCaseCollection collection=core.getUseCaseCollection();
		
		// Report an exception if nothing was loaded.
		try{
			// An empty collection is only reported as a stack trace on the console. The exception
			// is caught immediately and the loaded state is kept.
			if(collection.getUseCaseCount()<=0){
				throw new Exception(LOG_USE_CASE_LOADING_EXCEPTION);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void useCaseAdded() {
		setChanged(true);
		System.out.println(LOG_PREFIX+LOG_USE_CASES_ADDED);
	}
	
	public void setControlInterface(ControlInterface controlInterface) {
		core=controlInterface;
	}
	
	/**Method called by the analyze model via the observer pattern when the model is modifying something.*/
	public void update(Observable o,Object arg) {
		//Always true when there is an update going on.
		setChanged(true);
	}
	
	/**If target is null, user gets asked to choose target file. Returns whether file could be saved properly.*/
	public boolean saveModel(URL target){

		if(target==null){
			Vector<CustomFileFilter> fileFilters=new Vector<CustomFileFilter>();
			
			//Only show java serialization files
			fileFilters.add(new CustomFileFilter(SERIALIZATION_DESCRIPTION,SERIALIZATION_EXTENSIONS));

			// Let the user choose the file to save the model to
			target=GUIUtils.showSaveFileDialog(this, fileFilters);
			
			//If user cancels, nothing is saved
			if(target==null){
				return false;
			}
			
			// URL.getFile() keeps any percent-escapes, so a path containing spaces may not match
			// the real file when checked for existence.
			File file=new File(target.getFile());
			
			if(file.exists()){
				int overwrite=Integer.parseInt(questionDialog("File "+target.getFile()+" already exists.\n"+"Do you want to replace it?").toString());
				
				// Only 0, the "yes" answer, overwrites the file.
				if(overwrite!=0) return false;
			}

		}

		// Saving everything, choose it as current, no model changes made.
		setChanged(false);
		core.saveAnalyzeModel(target);
		currentFile=target;
		return true;
	}
	
	/** Saves the current model to the current file. */
	public void saveModel(){
		saveModel(currentFile);
	}
	
	/** Lets the user choose a serialized analyze model and loads it. */
	public void loadModel(){
		Vector<CustomFileFilter> fileFilters=new Vector<CustomFileFilter>();
		//Only show java serialization files
		fileFilters.add(new CustomFileFilter(SERIALIZATION_DESCRIPTION,SERIALIZATION_EXTENSIONS));

		URL target=GUIUtils.showOpenFileDialog(this,fileFilters);
		
		if(target==null){
			return;
		}
		
		// The chooser can return a name that does not exist, so existence is checked before
		// loading.
		File file=new File(target.getFile());
		// Only file that does exist is ok.
		if(!file.exists()){
			printError("File "+target.getFile()+" does not exist!");
			return;
		}

		// The new file becomes current only if loading succeeds; an error is only shown in a
		// dialog.
		Object oldModel=core.getAnalyzeModel();
		boolean rememberChanges=changesMade;
		try{
			core.loadAnalyzeModel(target);
			// The core reports most failures itself and keeps the old model, with its state.
			if(core.getAnalyzeModel()==oldModel){
				setChanged(rememberChanges);
				return;
			}
			setChanged(false);
			currentFile=target;
		}catch(Exception e){
			printError(e.getMessage());
		}
	}

	public ProgressBarInterface getProgressBar() {
		// Created lazily on first request and reused afterwards.
		if(progressBarDialog==null){
			progressBarDialog=new ProgressBarDialog(this,PROGRESS_BAR_DIALOG_TITLE);
		}
		return progressBarDialog;
	}
	
	/** Shows an error dialog. */
	public void printError(String errorMessage){
		GUIUtils.printError(this, errorMessage);
	}
	  
	/** Shows a warning dialog with the given title. */
	public void printWarning(String warningMessage,String warningTitle){
		GUIUtils.printWarning(this, warningMessage, warningTitle);
	}
	  
	public void printWarning(String warningMessage){
		GUIUtils.printWarning(this, warningMessage);
	}
	
	/** Shows a question dialog with specific title, message and options.
	 * @param question The question (message) of the dialog.
	 * @param title The title of the dialog.
	 * @return the user's choice, 0 for yes
	 */
	public Object questionDialog(String question,String title,int options){
		return GUIUtils.questionDialog(this, question, title, options);
	}
	
	/** Shows a question dialog with custom title and message.
	 * @return the user's choice, 0 for yes */
	public Object questionDialog(String question,String title){
		return GUIUtils.questionDialog(this, question, title);
	}
	
	/**Same as questionDialog(String,String) but only the question is given.*/
	public Object questionDialog(String question){
		return GUIUtils.questionDialog(this, question);
	}

	public void printError(String errorMessage,String errorTitle){
		GUIUtils.printError(this, errorMessage, errorTitle);
	}
	
	/**Disables every tree and the menu if <code>disabled</code> is true, enables them otherwise*/
	public void setDisabled(boolean disabled){
		// The menu bar is disabled as a whole, which also blocks quitting through the menu while
		// disabled.
		analyzeModelTree.setEnabled(!disabled);
		useCaseTree.setEnabled(!disabled);
		menu.setEnabled(!disabled);
		
	}

	/**Returns the URL of the properties for this module. Takes the part of the class name that follows the last '.'
	 * as filename and appends '.xml' to it. The file is created in the working directory if it does not exist yet.
	 */
	private URL getPropertiesURL(){
		String filename=this.getClass().toString();
		// Class.toString() yields "class ucot.ui.gui.GraphicalUI", so the text after the last '.'
		// gives "GraphicalUI.xml". A subclass would get its own simple name instead.
		filename=filename.substring(1+filename.lastIndexOf('.'))+".xml";
		
		File propertiesFile=new File(filename);
		try{
			// An IOException here is ignored; the URL is still returned even if the file could not
			// be created.
			propertiesFile.createNewFile();
		}catch(IOException e){
		}
		try{
			return propertiesFile.toURL();
		}catch(MalformedURLException e){
			return null;
		}
	}
	
	/**Returns this module's properties*/
	public synchronized Properties getProperties(){
		return this.properties;
	}
	
	/**Merges the given properties into this module's properties.*/
	public synchronized void setProperties(Properties properties){
		// The given properties and the current ones are combined rather than replaced. Keys absent
		// from the argument keep their current values.
		this.properties=PropertiesTools.merge(properties,this.properties);
	}
	
	/** Applies properties to the gui (such as the dot colors). */
	public synchronized void applyProperties() throws BadPropertyValueException{
		// Both color values come from the merged properties and are interpreted by DotColorTheme.
		// An unrecognised value surfaces as BadPropertyValueException.
		dotPanel.colorTheme.changeColor(properties.getProperty(PROPERTY_DOT_COLOR));
		dotPanel.colorTheme.changeHighlight(properties.getProperty(PROPERTY_DOT_HIGHLIGHT_COLOR));
		
		// Redraw the model with the new colors.
		dotPanel.updateModel(core.getAnalyzeModel());
	}
	
	/**Saves this module's properties in the properties file*/
	public synchronized void saveProperties() throws IOException{
		PropertiesTools.saveProperties(this.properties, propertiesURL);
	}
	
	/**Loads this module's properties from the properties file*/
	public synchronized void loadProperties() throws IOException{
		// Only keys that appear in the defaults are read from the file, so unknown keys stored
		// there are dropped.
		properties=PropertiesTools.merge(PropertiesTools.loadProperties(this.loadDefaultProperties().propertyNames(),propertiesURL), this.properties);
	}

	/**Sets all default properties for this module*/
	public Properties loadDefaultProperties(){
		Properties result=new Properties();
		
		// Default tool paths are where Debian's graphviz and texlive put them.
		result.setProperty(PROPERTY_DOT_PATH,"/usr/bin/dot");
		result.setProperty(PROPERTY_EPS_TO_PDF_PATH, "/usr/bin/epstopdf");
		result.setProperty(PROPERTY_TEMP_INPUT_FILE, "temp.dot");
		result.setProperty(PROPERTY_TEMP_OUTPUT_FILE, "graph.png");
		result.setProperty(PROPERTY_TEMP_EPS_FILE, "temp.eps");
		result.setProperty(PROPERTY_DOT_COLOR,"BLACK_ON_WHITE");
		result.setProperty(PROPERTY_DOT_HIGHLIGHT_COLOR,"GREEN");
		
		return result;
	}

	public ControlInterface getControlInterface() {
		return core;
	}

	/**Fetches the color theme of the dotPanel.
	 * @return the dot color theme in use
	 */
	public DotColorTheme getColorTheme() {
		return this.dotPanel.colorTheme;
	}
	
}
