/*
 * Declares what a user interface module must offer: hooks for finished exports, a loaded analyze
 * model and loaded or added use cases, a setter for the control interface, error and warning
 * output with an optional header, and a progress bar.
 */
package ucot.ui;

import ucot.ModulePropertyInterface;
import ucot.core.ControlInterface;

public interface UIInterface extends ModulePropertyInterface {
  public void exportDone();
  public void analyzeModelLoaded();
  
  public void useCasesLoaded();
  public void useCaseAdded();
  
  public void setControlInterface(ControlInterface controlInterface);
  
  public void printError(String msg, String header);
  /**
   * The one-argument forms leave the header to the implementation; DummyUI fills in its default
   * title.
   */
  public void printError(String msg);
  public void printWarning(String msg, String header);
  public void printWarning(String msg);
  
  public ProgressBarInterface getProgressBar();
}
