/*
 * Shows an analyze model's editor updations as text lines in a frame that opens itself when
 * constructed. A refresh appends only entries added since the last one, and the text can be saved
 * to a file. The update, save and close buttons share one listener that dispatches on action
 * commands. The counter last ties the text area to the updation list. A successful save also
 * closes the window.
 */
package ucot.ui.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;

import ucot.model.AnalyzeModel;
import ucot.model.Updation;
import ucot.utils.CustomFileFilter;

public class ModificationLogWindow extends JFrame {
  private static final long serialVersionUID = -711720267848958080L;
  
  AnalyzeModel model = null;
  JTextArea text;
  /**
   * Number of updations already written to the text area; update starts here so earlier entries
   * are not appended twice.
   */
  int last = 0;
  
  static final String CLOSE_CAPTION = "Close";
  static final String SAVE_AS_CAPTION = "Save as..";
  static final String UPDATE_CAPTION = "Update";
  
  static final String CLOSE_ACTION = "CLOSE";
  static final String SAVE_AS_ACTION = "SAVE_AS";
  static final String UPDATE_ACTION = "UPDATE";

  static final String TEXT_DESCRIPTION = "Text file";
  static final String[] TEXT_EXTENSIONS = new String[] { "txt" };

  /**
   * Created on the first saveAs and then reused, so the chooser keeps the last folder it showed.
   */
  JFileChooser fileChooser;
  
  ActionListener actionListener = new ActionListener() {
    private void closeAction() {
      close();
    }
    private void saveAsAction() {
      // The window closes only after the file is written. A cancel, a declined overwrite or a
      // write error leaves it open.
      if (saveAs()) {
        close();
      }
    }
    private void updateAction() {
      update();
    }

    public void actionPerformed(ActionEvent e) {
      String cmd = e.getActionCommand();
      // Buttons without an action command are ignored.
      if (cmd == null)
        return;

      if (cmd.equals(CLOSE_ACTION)) {
        closeAction();
      } else if (cmd.equals(SAVE_AS_ACTION)) {
        saveAsAction();
      } else if (cmd.equals(UPDATE_ACTION)) {
        updateAction();
      }
    }
  }; 
  
  /**
   * Modification log window
   * @param model - analyze model
   */
  public ModificationLogWindow(AnalyzeModel model) {
    this.model = model;
    setTitle("Modification log");
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    
    text = new JTextArea();
    JScrollPane textScrollPane = new JScrollPane(text);
    textScrollPane.setAutoscrolls(true);
    
    JPanel buttonsPanel = new JPanel();
    buttonsPanel.setLayout(new FlowLayout());
    
    JButton closeButton = new JButton(CLOSE_CAPTION);
    closeButton.setActionCommand(CLOSE_ACTION);
    closeButton.addActionListener(actionListener);

    JButton saveButton = new JButton(SAVE_AS_CAPTION);
    saveButton.setActionCommand(SAVE_AS_ACTION);
    saveButton.addActionListener(actionListener);

    JButton updateButton = new JButton(UPDATE_CAPTION);
    updateButton.setActionCommand(UPDATE_ACTION);
    updateButton.addActionListener(actionListener);

    JFileChooser fileChooser = new JFileChooser();
    
    buttonsPanel.add(updateButton);
    buttonsPanel.add(saveButton);
    buttonsPanel.add(closeButton);
    
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(textScrollPane, BorderLayout.CENTER);
    getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
    
    setPreferredSize(new Dimension(400, 400));
    
    // Runs once with last at 0, so the whole existing log shows when the window opens.
    update();
    pack();
    
    setVisible(true);
  }
  
  /**
   * Update current model 
   */
  public void update() {
    update(this.model);
  }
  
  /**
   * Update with new model 
   */
  public void update(AnalyzeModel model) {
    // Another model, compared by identity, clears the text and restarts at the first updation; the
    // same model only gets new lines. A null model throws at getEditor.
    if (model != this.model) {
      last = 0;
      text.setText("");
    }
    this.model = model;
    
    List<Updation> updations = model.getEditor().getUpdations();
    // Example: with last at 3 and five updations, entries 3 and 4 are appended and last becomes 5.
    for (int i = last; i < updations.size(); i++) {
      Updation updation = updations.get(i);
      String[] ref = updation.getReferences();
      StringBuffer sb = new StringBuffer();
      sb.append("[");
      for (String str: ref) {
        sb.append(str);
        sb.append(",");
      }
      // Removes the trailing comma. With no references the buffer is just "[", so nothing is cut
      // and "[]" results; references a and b give "[a,b]".
      if (sb.length() > 1)
        sb.setLength(sb.length() - 1);
      sb.append("]");
      // Each line holds the type, the data type and the reference list, separated by spaces.
      text.append(updation.getType().toString());
      text.append(" ");
      text.append(updation.getDataType().toString());
      text.append(" ");
      text.append(sb.toString());
      text.append("\n");
    }
    last = updations.size();
  }
  
  /**
   * Close window 
   */
  public void close() {
    setVisible(false);
    dispose();
  }

  /**
   * Save log to specified location 
   */
  public boolean saveAs() {
    if (fileChooser == null) {
      fileChooser = new JFileChooser(".");
    }

    Vector<CustomFileFilter> fileFilters = new Vector<CustomFileFilter>();
    fileFilters.add(new CustomFileFilter(TEXT_DESCRIPTION, TEXT_EXTENSIONS));
    
    fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
    // Unlike GUIUtils.showSaveFileDialog, the all-files filter stays on and the name is used as
    // typed, with no extension added.
    fileChooser.setAcceptAllFileFilterUsed(true);
    for(FileFilter filter : fileFilters) {
      fileChooser.setFileFilter(filter);
    }

    int returnValue = fileChooser.showSaveDialog(this);

    if (returnValue == JFileChooser.APPROVE_OPTION) {
      File file = fileChooser.getSelectedFile();
      if (file.exists()) {
        // The dialog returns an Integer, parsed back from its text; only YES_OPTION
        // replaces the file.
        int overwrite = Integer.parseInt(GUIUtils.questionDialog(this, "File " + file + " already exists." + "\n" + "Do you want to replace it?").toString());
        if (overwrite != JOptionPane.YES_OPTION) {
          return false;
        }
      }
      try {
        // Writes the text area's contents with the platform default charset, replacing any
        // existing file.
        OutputStream out = new FileOutputStream(file);
        String textStr = text.getText(); 
        out.write(textStr.getBytes());
        out.close();
        return true;
      } catch (Exception e) {
        // The error shows in a modal dialog and false is returned, so the window stays open.
        GUIUtils.printError(this, e.getMessage());
      }
    }
    return false;
  }
}
