package ucot.ui.gui.entitytab;

import javax.swing.JComponent;

import ucot.Messages;
import ucot.model.AnalyzeModel;

/**
 * Base interface for entity properties tabs. It has to be implemented by all
 * panels that will be displayed in EntityPropertiesDialog. You should extend
 * JTableEntityPropertiesTab instead implementing EntityPropertiesTab interface.
 */
public interface EntityPropertiesTab{
    /**
     * This text stands for the edited entity itself in table cells. Each panel maps it to and from
     * the real entity name.
     */
    public final static String SELF_POINTER_NAME = Messages.getString("SELF_POINTER_NAME"); //$NON-NLS-1$
    
	/** Clears GUI components. */
	public void clear();

	/** Loads values to GUI components from the model. */
	public void load(AnalyzeModel analyzeModel, String entityName);

	/**
	 * This method saves changes from table components to the model.
	 */
	public void save(AnalyzeModel model, String entityName);

	/** Returns tab name */
	public String getTabName();

	/** Returns JComponent to be added to tabbed pane. */
	public JComponent getComponent();
}
