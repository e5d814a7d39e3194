/*
 * Provides a user interface with no windows. Every notification method does nothing. Errors and
 * warnings go to the "ucot.ui" logger as "title: message", at severe or warning level, with
 * default titles read from the message bundle when the class loads. Each progress bar request gets
 * a DummyProgressBar.
 */
package ucot.ui;

import java.util.logging.Logger;

import ucot.Messages;
import ucot.ModuleProperties;
import ucot.core.ControlInterface;
import ucot.core.DummyProgressBar;

public class DummyUI extends ModuleProperties implements UIInterface {
  public static final String DEFAULT_ERROR_TITLE = Messages.getString("UI.DEFAULT_ERROR_TITLE");
  public static final String DEFAULT_WARNING_TITLE = Messages.getString("UI.DEFAULT_WARNING_TITLE"); 
  
  private Logger logger = Logger.getLogger("ucot.ui");
  
  public void exportDone() {}
  public void analyzeModelLoaded() {}

  public void useCasesLoaded() {}
  public void useCaseAdded() {}

  public void setControlInterface(ControlInterface controlInterface) {}

  public void printError(String errorMessage, String errorTitle) {
    // Logged at severe level, so the message shows wherever the "ucot.ui" logger's handlers print
    // severe records.
    logger.severe(errorTitle + ": " + errorMessage);
  }
  public void printError(String errorMessage) {
    printError(errorMessage, DEFAULT_ERROR_TITLE);
  }

  public void printWarning(String warningMessage, String warningTitle) {
    logger.warning(warningTitle + ": " + warningMessage);
  }
  public void printWarning(String warningMessage) {
    printWarning(warningMessage, DEFAULT_WARNING_TITLE);
  }

  public ProgressBarInterface getProgressBar() {
    // A new instance is made on every call, so no two callers share one progress bar.
    return new DummyProgressBar();
  }
}
