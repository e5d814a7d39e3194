package ucot.model;

import java.util.Observer;

/**
 * Common interface for all analyze models. Should be implemented by all analyze model classes.
 *
 */
public interface AnalyzeModel {
	/**
	 * Returns the editor through which all changes to this model are made.
	 */
	public ModelEditor getEditor();
	public void addObserver(Observer obs);
	
	public void readySignal();
	/**
	 * Tells observers that a batch of model changes is starting.
	 */
	public void updationStartedSignal();
	
	
}
