/*
 * Static Swing helpers for the GUI. Open and save choosers return the chosen file as a URL, or
 * null. A modal option-pane dialog serves all the warning, error and question helpers. Other
 * helpers centre a dialog on the screen and build a combo-box table cell editor from sorted
 * values. No state is kept between calls: each method builds its own chooser or dialog and blocks
 * until the user answers.
 */
package ucot.ui.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import ucot.utils.CustomFileFilter;

public class GUIUtils {
  // Error
  protected static final String DEFAULT_ERROR_HEADER = "Error";
  // Warning
  protected static final String DEFAULT_WARNING_HEADER = "Warning";
  // Question
  protected static final String DEFAULT_QUESTION_HEADER = "Question";

  /**
   * Starts in the working directory. Each setFileFilter call makes that filter current, so the
   * last filter in the vector is selected when the chooser opens. Returns null on cancel or if the
   * URL conversion throws.
   */
  public static URL showOpenFileDialog(Component owner, Vector<CustomFileFilter> fileFilters, boolean acceptAllFileFiltersUsed) {
    JFileChooser fileChooser = new JFileChooser(".");
    if (fileFilters != null) {
      // The all-files choice changes only when filters are given; with null the chooser keeps its
      // own default.
      fileChooser.setAcceptAllFileFilterUsed(acceptAllFileFiltersUsed);
      for(FileFilter filter : fileFilters) {
        fileChooser.setFileFilter(filter);
      }
    }
    int choice = fileChooser.showOpenDialog(owner);
    URL result = null;

    if (choice == JFileChooser.APPROVE_OPTION) {
      try {
        result = fileChooser.getSelectedFile().toURL();
      } catch (Exception e) {
        System.err.println(e.getMessage());
        System.err.println(e.getStackTrace().toString());
      }
    }

    return result;
  }
  /**
   * Hides the all-files filter whenever filters are given.
   */
  public static URL showOpenFileDialog(Component owner, Vector<CustomFileFilter> fileFilters) {
    return showOpenFileDialog(owner, fileFilters, false);
  }

  public static URL showSaveFileDialog(Component owner, Vector<CustomFileFilter> fileFilters) {
    JFileChooser fileChooser = new JFileChooser(".");
    if (fileFilters != null) {
      fileChooser.setAcceptAllFileFilterUsed(false);
      for(FileFilter filter : fileFilters) {
        fileChooser.setFileFilter(filter);
      }
    }
    int choice = fileChooser.showSaveDialog(owner);
    URL result = null;

    if (choice == JFileChooser.APPROVE_OPTION) {
      try {
        // With null filters the current filter is the chooser's accept-all one, not a
        // CustomFileFilter, so the cast throws and the catch leaves the result null.
        CustomFileFilter filter = (CustomFileFilter)fileChooser.getFileFilter();
        File resultFile = fileChooser.getSelectedFile();
        // Example: with a txt filter, "report" has no dot, so it becomes "report.txt". For
        // "report.doc", the substring ".doc" is tested against the filter and, if rejected, the
        // result is "report.doc.txt".
        int dotIndex = resultFile.getAbsolutePath().lastIndexOf('.');
        // Append the filter's default extension if the name has none or a wrong one
        if (dotIndex < 0 || !filter.accept(new File(resultFile.getAbsolutePath().substring(dotIndex)))) {
          resultFile = new File(resultFile.getAbsolutePath() + "." + filter.getExtensions().firstElement());
        }
        result = resultFile.toURL();
      } catch (Exception e) {
        System.err.println(e.getMessage());
        System.err.println(e.getStackTrace().toString());
      }
    }

    return result;
  }

  /**
   * Displays a JOptionPane in a modal dialog
   * 
   * @param parent
   * @param messageType
   * @param message
   * @param header
   * @param options
   * @return status code
   */
  public static Object showDialog(Window parent, int messageType, String message, String header, int options) {
    final JOptionPane optionPane = new JOptionPane(message, messageType, options);
    // A new JFrame owns the modal dialog, and centerDialog places it in the middle of the screen.
    final JDialog dialog = new JDialog(new JFrame(), header, true);
    dialog.setContentPane(optionPane);
    // Closing from the title bar does nothing, so the dialog only goes away once the option pane
    // gets a value.
    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    dialog.pack();
    dialog.setResizable(false);

    @SuppressWarnings("serial")
    PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();

        // The value property changes when a button is pressed. Hiding the dialog then returns
        // control from the blocking setVisible(true) below, and getValue yields the pressed
        // option, for example an Integer equal to YES_OPTION.
        if (dialog.isVisible() && (e.getSource() == optionPane) && prop.equals(JOptionPane.VALUE_PROPERTY)) {
          dialog.setVisible(false);
        }
      }
    };

    optionPane.addPropertyChangeListener(propertyChangeListener);
    GUIUtils.centerDialog(dialog);
    dialog.setAlwaysOnTop(true);
    // Blocks here until the listener hides the dialog, because the dialog is modal.
    dialog.setVisible(true);

    return optionPane.getValue();
  }

  /**
   * Expects the dialog to be packed or sized already; a 0x0 dialog would have its top-left corner
   * placed at the screen centre.
   */
  public static void centerDialog(JDialog dialog) {
    Toolkit toolkit =  dialog.getToolkit();
    Dimension size = toolkit.getScreenSize();
    Dimension dialogSize = dialog.getSize();
    Point location = new Point();
    // Example: a 1920x1080 screen and a 300x120 dialog give (810, 480). A dialog larger than the
    // screen is clamped to 0 and never placed above or left of the screen.
    location.setLocation(Math.max(Math.floor((size.getWidth() - dialogSize.getWidth())/2),0), Math.max(Math.floor((size.getHeight() - dialogSize.getHeight())/2), 0));
    dialog.setLocation(location);
  }
  
  public static Object questionDialog(Window win, String question) {
    return questionDialog(win, question, DEFAULT_QUESTION_HEADER);
  }
  public static void printWarning(Window win, String warning, String header) {
    showDialog(win, JOptionPane.WARNING_MESSAGE, warning, header, JOptionPane.DEFAULT_OPTION);
  }
  public static void printWarning(Window win, String warning) {
    printWarning(win, warning, DEFAULT_WARNING_HEADER);
  }
  public static void printError(Window win, String errorMessage, String errorTitle) {
    showDialog(win, JOptionPane.ERROR_MESSAGE, errorMessage, errorTitle, JOptionPane.DEFAULT_OPTION);
  }
  public static void printError(Window win, String errorMessage) {
    printError(win, errorMessage, DEFAULT_ERROR_HEADER);
  }

  /**
   * Opens modal dialog with question
   * 
   * @param win
   * @param question
   * @param header
   * @param options
   * @return status code
   */
  public static Object questionDialog(Window win, String question, String header, int options) {
    return showDialog(win, JOptionPane.QUESTION_MESSAGE, question, header, options);
  }
  public static Object questionDialog(Window win, String question, String header) {
    // Shows Yes and No buttons; the result is the pressed option from showDialog.
    return questionDialog(win, question, header, JOptionPane.YES_NO_OPTION);
  }

  /**
   * Creates combobox celleditor with sorted values, excluding self and
   * skipping adjacent duplicates, and appends at head
   * - self pointer, if allowSelf == true
   * - first item should be empty string, if addEmpty == true
   * @param values
   * @param self
   * @param selfPointer
   * @param addEmpty prepend empty value 
   * @return Combobox Celleditor
   */
  @SuppressWarnings("unchecked")
  public static DefaultCellEditor createComboBoxCellEditor(String[] values, 
      String self, String selfPointer, boolean allowSelf, boolean addEmpty) {
    JComboBox result = new JComboBox();

    // Arrays.asList is backed by the caller's array, so sorting here also reorders the values
    // array passed in.
    List<String> valuesList = Arrays.asList(values);
    Collections.sort(valuesList);

    if (addEmpty) {
      result.addItem("");
    }
    if (allowSelf) {
      result.addItem(selfPointer);
    }

    // A value is added only if it differs from the box's last item, so sorted duplicates collapse
    // to one. Because the prepended "" or selfPointer can be that last item, a value equal to it
    // is skipped too. Example: {b, a, b, s} with self "s" and no extras sorts to a, b, b, s and
    // yields a, b.
    for (int i = 0; i < valuesList.size(); i++) {
      if (!valuesList.get(i).equals(self)) {
        if ((i >= 0) && (result.getItemCount() > 0) && (!valuesList.get(i).equals(result.getItemAt(result.getItemCount()-1)))) {
          result.addItem(valuesList.get(i));
        } else if (result.getItemCount() == 0){
          result.addItem(valuesList.get(i));
        }
      }
    }

    return new DefaultCellEditor(result);
  }
}
