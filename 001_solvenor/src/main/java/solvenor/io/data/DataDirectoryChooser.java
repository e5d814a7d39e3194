/*
 * Lets a user pick an input and an output directory through two rows, each with a label, a text
 * field and a Browse button, and keeps both choices in a tab-separated data.properties file in the
 * working directory. The constructor builds the widgets and then fills the fields from that file.
 * Pressing Enter in a field or choosing through Browse updates inDir or outDir and rewrites the
 * file from the current field text. Callers either call setDefaultLayout to stack both rows in
 * this panel or place them through getInputPanel and getOutputPanel; check, IsReady and the
 * getters then report on the chosen directories.
 */
package solvenor.io.data;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.jnlp.FileContents;
import javax.jnlp.FileOpenService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * <hr>
 * DataDirectoryChooser.java
 * <p>
 * A Swing component for specifying input and output directories. This class
 * remembers the input and output directories from the last call and offers
 * browse buttons for choosing a directory.
 * </p>
 * <hr>
 * <br>
 */
public class DataDirectoryChooser extends JPanel {

	/**
	 * The current directories are set from the fields, the Browse dialogs, the setters or check,
	 * and stay null until one of these or the properties file supplies a path.
	 */
	File inDir;
	File outDir;
	boolean Ready;

	JTextField inputDirField;
	JTextField outputDirField;

	JButton inDirBrowseButton;
	JButton outDirBrowseButton;

	JPanel pIn;
	JPanel pOut;

	public DataDirectoryChooser() {
		// The fields default to forty columns wide.
		init(40);
	}

	public DataDirectoryChooser(int width) {
		init(width);
	}

	/** Initialize the member variables. */
	public void init(int width) {

		inputDirField = new JTextField(width);
		inputDirField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// A JTextField's action command is its text, so pressing Enter turns whatever was
				// typed into inDir without checking that it exists, and saves it at once.
				inDir = new File(e.getActionCommand());
				saveProperties();
			}
		});

		outputDirField = new JTextField(width);
		outputDirField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				outDir = new File(e.getActionCommand());
				saveProperties();
			}
		});

		// Must come after both text fields are created, because loading writes saved paths into
		// them.
		loadProperties();

		inDirBrowseButton = new JButton("Browse");
		inDirBrowseButton.setToolTipText("Find the input data directory");
		inDirBrowseButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						boolean ForInputData = true;
						findDataDirectory(ForInputData);
						// Runs even when the dialog was cancelled, which rewrites the file with
						// unchanged text.
						saveProperties();
					}
				}
		);

		outDirBrowseButton = new JButton("Browse");
		outDirBrowseButton.setToolTipText("Specify the output data directory");
		outDirBrowseButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						boolean ForInputData = false;
						findDataDirectory(ForInputData);
						saveProperties();
					}
				}
		);

		// The rows are built here but added to no container; setDefaultLayout or the panel getters
		// place them.
		pIn = new JPanel();
		pIn.add(new JLabel("Input Directory", SwingConstants.TRAILING));
		pIn.add(inputDirField);
		pIn.add(inDirBrowseButton);

		pOut = new JPanel();
		pOut.add(new JLabel("Output Directory", SwingConstants.TRAILING));
		pOut.add(outputDirField);
		pOut.add(outDirBrowseButton);

	}

	/** Set the layout of this component in a two-row grid. */
	public void setDefaultLayout() {
		// Only this method puts pIn and pOut into this panel, one row each in a two-row,
		// one-column grid.
		setBorder(BorderFactory.createTitledBorder("Data Directories"));
		setLayout(new GridLayout(2, 1));
		add(pIn);
		add(pOut);
		this.setSize(750, 850);
	}

	public JPanel getInputPanel() {
		return pIn;
	}

	public JPanel getOutputPanel() {
		return pOut;
	}

	/**
	 * Overwrites data.properties with two lines, each a key, a tab and the raw field text, for
	 * example "in<TAB>/data/raw". The keys must keep the prefixes that loadProperties tests for.
	 */
	private void saveProperties() {
		// Instantiate output objects
		FileWriter fw;
		BufferedWriter bw;
		File propertyFile = null;
		try {
			propertyFile = new File("data.properties");
			fw = new FileWriter(propertyFile);
			bw = new BufferedWriter(fw);
			bw.write("in\t" + inputDirField.getText() + "\n");
			bw.write("out\t" + outputDirField.getText() + "\n");
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();

		}
		catch (IOException e) {
			System.err.println("DataGUI 127: " + e.getMessage());
		}

    }

	/**
	 * Reads data.properties line by line and skips lines with fewer than two tab-separated parts.
	 * A key starting with "in" or "out" sets inDir or outDir. The path appears in its field only
	 * if the directory already exists; otherwise the directory is created and the field stays
	 * empty. Both directories are reset to null first, so without the file they stay null.
	 */
	private void loadProperties(){

		inDir = null; outDir = null;
		try{
			File propertyFile = new File("data.properties");

			if (propertyFile.exists()){
				FileReader fr = new FileReader(propertyFile);
				BufferedReader br = new BufferedReader(fr);

				String line;
				String[] row;
				while ((line = br.readLine()) != null) {
					row = line.split("\t");
					if (row.length < 2){ continue; }

					if (row[0].startsWith("in")){
						inDir = new File(row[1]);
						if (inDir.exists()){
							inputDirField.setText(row[1]);
						}
						else{
							inDir.mkdirs();
						}
					}

					if (row[0].startsWith("out")){
						outDir = new File(row[1]);
						if (outDir.exists()){
							outputDirField.setText(row[1]);
						}
						else{
							outDir.mkdirs();
						}
					}
				}

				br.close();
				fr.close();
			}
		}
		catch(IOException e){
			System.err.println("DataGUI 152: " + e.getMessage());
		}

    }

	private void findDataDirectoryWS(boolean ForInputData) {
		FileOpenService fos = null;
        FileContents fileContents = null;


        try{
            fos = (FileOpenService)ServiceManager.lookup("javax.jnlp.FileOpenService");
        } catch (UnavailableServiceException exc) {
            System.err.println("unavailable service");
        }

        if (fos != null){
            try{
                fileContents = fos.openFileDialog(null,null);
            }
            catch (Exception exc) {
                System.err.println("Open command failed: " + exc.getLocalizedMessage() + "\n");
            }
        }
        if (fileContents != null){
            try{
                System.err.println("Opened file: " + fileContents.getName() + ".");
            }
            catch (IOException exc) {
                System.err.println("Problem opening file: " + exc.getLocalizedMessage());
            }
        }
        else{
            System.err.println("User canceled open request.");
        }
	}



	/**
	 * Opens a chooser limited to directories, starting at the current field text, or at the JVM
	 * working directory when that text is empty. If the user cancels, it shows a notice and leaves
	 * everything unchanged. If the user selects a directory, it stores it and shows its absolute
	 * path in the matching field.
	 */
	private void findDataDirectory(boolean ForInputData) {
		String current = null;
		if(ForInputData){
			current = inputDirField.getText();
		}
		else{
			current = outputDirField.getText();
		}
		if (current.length() == 0) {
			current = System.getProperty("user.dir");
		}
		JFileChooser jfc = new JFileChooser(current);
		if(ForInputData){
			jfc.setDialogTitle("Select Input Data Directory");
		}
		else{
			jfc.setDialogTitle("Select Output Data Directory");
		}
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int selection = jfc.showOpenDialog(null);
        if(selection == JFileChooser.CANCEL_OPTION){
			JOptionPane.showMessageDialog(this,"File selection is canceled!");
			return;
        }
        // Other dialog results fall through to here as well; when no file was selected this is
        // null and nothing changes.
        File dir = jfc.getSelectedFile();
		if (dir != null) {
			if(ForInputData){
				inDir = dir;
				inputDirField.setText(dir.getAbsolutePath());
			}
			else{
				outDir = dir;
				outputDirField.setText(dir.getAbsolutePath());
			}

		}
	}

    public File getInDir() {
		return inDir;
	}


    public File getOutDir() {
		return outDir;
	}


    public void setInDir(File in) {
		    inDir=in; inputDirField.setText(in.getAbsolutePath());
	  }


    public void setOutDir(File out) {
	    outDir=out; outputDirField.setText(out.getAbsolutePath());
    }

    /**
     * Unlike setInDir, shows the path exactly as given rather than its absolute form.
     */
    public void setInDirField(String path){
    	inDir= new File(path); inputDirField.setText(path);
    }

    public void setOutDirField(String path){
    	outDir= new File(path); outputDirField.setText(path);
    }

    /**
     * Only tests that both directories exist; unlike check, it neither rereads the fields nor
     * creates the output directory.
     */
    public boolean IsReady(){

		return InDirExist() && OutDirExist();
	}


	public boolean InDirExist(){
		return inDir != null && inDir.exists();
	}


	public boolean OutDirExist(){
		return outDir != null && outDir.exists();
	}




	/**
	 * Rereads both fields into inDir and outDir. Returns true only if the input directory exists
	 * and the output directory exists or mkdirs creates it. Any exception is printed and gives
	 * false.
	 */
	public boolean check() {
		try {
			inDir = new File(inputDirField.getText());
			outDir = new File(outputDirField.getText());
			if (!inDir.exists()) {
				return false;
			}
			if (outDir.exists())
				return true;
			else {
				if (outDir.mkdirs()) {
					return true;
				}
				return false;
			}
		}
		catch (Exception e) {
			System.err.println("DataDirectoryChooser 215: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Clears and disables the field and its button but leaves inDir unchanged, so getInDir and
	 * InDirExist still reflect the previous value.
	 */
	public void blockInputDir(){
		inputDirField.setText("");
		inputDirField.setEnabled(false);
		inDirBrowseButton.setEnabled(false);
	}


	public void blockOutputDir(){
		outputDirField.setText("");
		outputDirField.setEnabled(false);
		outDirBrowseButton.setEnabled(false);
	}


	/**
	 * The two row panels are coloured too; JPanels are opaque by default and would otherwise cover
	 * this panel's background.
	 */
	public void paintBackground(Color c){

		this.setBackground(c);
		pIn.setBackground(c);
		pOut.setBackground(c);
	}

	public void inDirBrowseButtonEnable(boolean foo){
		inDirBrowseButton.setEnabled(foo);
	}

	/**
	 * The text is trimmed here, unlike the text that check and saveProperties read.
	 */
	public String getInDirPath(){
		return inputDirField.getText().trim();
	}
}
