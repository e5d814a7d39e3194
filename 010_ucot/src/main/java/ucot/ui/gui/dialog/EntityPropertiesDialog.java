/*
 * Shows an editor for one entity of an AnalyzeModel: name and type fields above a tabbed pane of
 * methods, parents, children and attributes panels, with OK, Cancel and Delete buttons below.
 * showDialog or modifyEntityProperties store the entity name and model. initializeDialog then
 * fills the fields and has each tab clear and load that entity before the dialog is shown. On OK
 * the shared button listener applies changes inside the model's update-started and ready signals.
 * It first renames, adds or switches the entity, then sets the type, then lets each tab save under
 * the final name.
 */
package ucot.ui.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import ucot.Messages;
import ucot.model.AnalyzeModel;
import ucot.model.ModelEditor;
import ucot.ui.gui.GraphicalUI;
import ucot.ui.gui.entitytab.AttributesPanel;
import ucot.ui.gui.entitytab.ChildrenPanel;
import ucot.ui.gui.entitytab.EntityPropertiesTab;
import ucot.ui.gui.entitytab.MethodsPanel;
import ucot.ui.gui.entitytab.ParentsPanel;

/**
 * This class represents the dialog used for setting entity properties.
 */
public class EntityPropertiesDialog extends JDialog {

	private static final long serialVersionUID = -3386954136246879640L;
	private GraphicalUI owner;
	private String selectedEntityName;
	private JTabbedPane entityPropertiesTabbedPane;
	private AnalyzeModel analyzeModel;
	/**
	 * Both text fields start out holding the label strings; initializeDialog overwrites them with
	 * the edited entity's name and type before the dialog is shown.
	 */
	private JTextField entityName = new JTextField(Messages.getString("EntityPropertiesDialog.ENTITY_NAME"));
	private JTextField entityType = new JTextField(Messages.getString("EntityPropertiesDialog.ENTITY_TYPE"));
	
	private static final String ENTITY_NAME = Messages.getString("EntityPropertiesDialog.ENTITY_NAME");
	private static final String ENTITY_TYPE= Messages.getString("EntityPropertiesDialog.ENTITY_TYPE");
	
	
	protected static final String DIALOG_HEADER = Messages.getString("EntityPropertiesDialog.DIALOG_HEADER");
	
	protected static final String ENTITY_NAME_CHANGED_LOG_MESSAGE = Messages
			.getString("EntityPropertiesDialog.ENTITY_NAME_CHANGED_LOG_MESSAGE");

	protected static String MAIN_OK_BUTTON = Messages
			.getString("EntityPropertiesDialog.MAIN_OK_BUTTON");
	protected static String MAIN_CANCEL_BUTTON = Messages
			.getString("EntityPropertiesDialog.MAIN_CANCEL_BUTTON");
	protected static String DELETE_ENTITY_BUTTON = Messages
			.getString("EntityPropertiesDialog.DELETE_ENTITY_BUTTON");
	
	protected static final String MAIN_PROPERTIES_HEADER = Messages
			.getString("EntityPropertiesDialog.MAIN_PROPERTIES_HEADER");
	
	public static final String METHODS_TAB_KEY = "METHODS";		
	public static final String PARENTS_TAB_KEY = "PARENTS";		
	public static final String CHILDREN_TAB_KEY = "CHILDREN";		
	public static final String ATTRIBUTES_TAB_KEY = "ATTRIBUTES";
	
	protected static final String MAIN_OK_BUTTON_ACTION = "MAIN_OK";
	protected static final String MAIN_CANCEL_BUTTON_ACTION = "MAIN_CANCEL";
	protected static final String DELETE_ENTITY_BUTTON_ACTION = "DELETE_ENTITY";
	
	/**
	 * Parallel to tabKeys: the entry at index i is registered in tabMap under tabKeys[i], so both
	 * arrays must keep the same order and length.
	 */
	private Object[] tabs = {
			new MethodsPanel(),
			new ParentsPanel(),
			new ChildrenPanel(),
			new AttributesPanel() };
	private String[] tabKeys = {
			METHODS_TAB_KEY,
			PARENTS_TAB_KEY,
			CHILDREN_TAB_KEY,
			ATTRIBUTES_TAB_KEY };
	
	/**
	 * Maps a tab key such as PARENTS_TAB_KEY to that tab's component; showTabFor uses it to select
	 * a tab by key.
	 */
	private Map<String, JComponent> tabMap = new HashMap<String, JComponent>();
		
	private static final Logger logger = Logger.getLogger("ucot.gui");
	
//	CONSTRUCTOR
	/**
	 * Constructor. The owner of this dialog is required.
	 */
	public EntityPropertiesDialog(GraphicalUI owner) 
				throws HeadlessException {
		// Field initializers for tabs, entityTabs and buttonListener run before this body even
		// though some are declared further down, so the loops and button wiring below see them
		// already built.
		super(owner, DIALOG_HEADER);
		this.owner = owner;
		this.setLayout(new BorderLayout());
		
		entityPropertiesTabbedPane = new JTabbedPane();
		
		JPanel mainButtonsPanel = new JPanel();
		JPanel mainPropertiesPanel = new JPanel();
		mainPropertiesPanel.setLayout(new BorderLayout());
		
//		Constructing all the tabs
		int count = 0;
		for(Object tab: tabs) {
			if(tab instanceof EntityPropertiesTab) {
				entityTabs.add((EntityPropertiesTab)tab);
				tabMap.put(tabKeys[count], ((EntityPropertiesTab)tab).getComponent());
			}
			else {
				logger.severe(Messages.formatMessage(Messages.getString("EntityPropertiesDialog.UNKNONW_TAB_TYPE"), 
						tab.getClass().toString() ));
			}
			// count advances for every entry, including skipped ones, so each key stays aligned
			// with its position in tabs even when an entry is not an EntityPropertiesTab.
			count++;
		}
		
		
		getContentPane().add(mainButtonsPanel, BorderLayout.SOUTH);
		getContentPane().add(mainPropertiesPanel, BorderLayout.NORTH);
		getContentPane().add(entityPropertiesTabbedPane, BorderLayout.CENTER);
		
		for(EntityPropertiesTab tab: entityTabs) {
			// Tabs are added in the order of the tabs array, so index 0 is the first valid tab,
			// which initializeDialog selects and showTabFor falls back to.
			entityPropertiesTabbedPane.addTab(tab.getTabName(), tab.getComponent());
		}
		
//		MAIN PROPERTIES PANEL
		mainPropertiesPanel.setBorder(BorderFactory.createTitledBorder(MAIN_PROPERTIES_HEADER));

		JPanel mainPropertiesLabelsPanel = new JPanel();
		JPanel mainPropertiesTextsPanel = new JPanel();
		GridBagLayout mainPropertiesLayout = new GridBagLayout();
		mainPropertiesPanel.setLayout(mainPropertiesLayout);
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.EAST;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.ipadx = 5;
		
		// Column 0 holds the label panel with no horizontal weight; the text panel goes in the
		// next column with weightx 1 and horizontal fill, so extra width goes to the text fields.
		mainPropertiesPanel.add(mainPropertiesLabelsPanel, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		
		mainPropertiesPanel.add(mainPropertiesTextsPanel, constraints);
		
		mainPropertiesTextsPanel.setLayout(new BorderLayout());
		// Name goes at the top and type at the bottom in both the text and label panels, so each
		// label lines up with its field.
		mainPropertiesTextsPanel.add(entityName, BorderLayout.NORTH);
		mainPropertiesTextsPanel.add(entityType, BorderLayout.SOUTH);

		mainPropertiesLabelsPanel.setLayout(new BorderLayout());
		JLabel entityNameLabel = new JLabel(ENTITY_NAME);
		mainPropertiesLabelsPanel.add(entityNameLabel, BorderLayout.NORTH);
		JLabel entityTypeLabel = new JLabel(ENTITY_TYPE);
		mainPropertiesLabelsPanel.add(entityTypeLabel, BorderLayout.SOUTH);
		
//		MAIN BUTTONS PANEL
		JButton button = new JButton(MAIN_OK_BUTTON);
		button.setActionCommand(MAIN_OK_BUTTON_ACTION);
		// All three buttons share one listener, which dispatches on the action command set just
		// above.
		button.addActionListener(buttonListener);
		mainButtonsPanel.add(button);
		
		button = new JButton(MAIN_CANCEL_BUTTON);
		button.setActionCommand(MAIN_CANCEL_BUTTON_ACTION);
		button.addActionListener(buttonListener);
		mainButtonsPanel.add(button);

		button = new JButton(DELETE_ENTITY_BUTTON);
		button.setActionCommand(DELETE_ENTITY_BUTTON_ACTION);
		button.addActionListener(buttonListener);
		mainButtonsPanel.add(button);
		
		pack();
	}

	/**
	 * Dialog method that returns updated model.
	 */
	public AnalyzeModel modifyEntityProperties(String entityName ,AnalyzeModel model) {	
		// Both fields must be set before initializeDialog, which reads them; the returned model is
		// the same reference passed in, changed through its editor by the button listener.
		this.selectedEntityName = entityName;
		this.analyzeModel = model;

		initializeDialog();
		
		setVisible(true);

		return analyzeModel;
	}

	private void initializeDialog() {
		// Starts on the first tab each time the dialog is opened, whatever tab was selected
		// before.
		entityPropertiesTabbedPane.setSelectedIndex(0);
		
//		Collecting entity names
		Set<String> entities = analyzeModel.getEditor().getEntityNames();
		String []entitiesArray = new String[entities.size()];
		entitiesArray = entities.toArray(entitiesArray);
		
		
//		Show edited entity properties
		entityName.setText(selectedEntityName);
		entityType.setText(analyzeModel.getEditor().getEntityType(selectedEntityName));
		
		for (EntityPropertiesTab tab: entityTabs) {
			// Each tab is cleared before loading so nothing from a previously shown entity
			// remains.
			tab.clear();
			tab.load(analyzeModel, selectedEntityName);
		}
		
	}

	public static AnalyzeModel showDialog(GraphicalUI owner, String entityName, AnalyzeModel model) {
		EntityPropertiesDialog entityPropertiesDialog = new EntityPropertiesDialog(owner);
		return entityPropertiesDialog.modifyEntityProperties(entityName, model);
}
	
	private Collection<EntityPropertiesTab> entityTabs = new Vector<EntityPropertiesTab>();

	/**
	 * A null or unknown key, for example "FOO", falls back to the component at index 0, while
	 * PARENTS_TAB_KEY selects the parents panel.
	 */
	public void showTabFor(String key) {
		Component comp = null;
		if(key != null) 
			comp = tabMap.get(key);
		if(comp == null) {
			comp = entityPropertiesTabbedPane.getComponentAt(0); 
		}
		entityPropertiesTabbedPane.setSelectedComponent(comp);
	}
	
	private ActionListener buttonListener = new ActionListener() {
	
		// Set from the model at the start of every actionPerformed call and read only by
		// updateEntityName, so it refers to the current model's editor whenever it is used.
		private ModelEditor editor;

		private void updateEntityName() {
			// Trims and upper-cases the first character, so " truck" becomes "Truck"; charAt(0)
			// needs a non-empty name, which mainOKButtonClicked checks before calling.
			String newName = entityName.getText().trim();
			char firstLetter = Character.toUpperCase(newName.charAt(0));
			newName = firstLetter + newName.substring(1);
			
			
			// Work is skipped only when the normalized name equals the current one and that entity
			// exists; typing "car" for the existing "Car" does nothing.
			if (!selectedEntityName.equals(newName) || !analyzeModel.getEditor().containsEntity(newName)) {
				logger.fine(
						Messages.formatMessage(ENTITY_NAME_CHANGED_LOG_MESSAGE,
								selectedEntityName, newName));
				owner.setChanged(true);
				
				// If the new name belongs to an existing entity, the tabs reload that entity and
				// the old one is removed, so later saves write to the existing entity. If the
				// current entity is absent it is added under the new name; otherwise it is
				// renamed.
				if(analyzeModel.getEditor().containsEntity(newName)) {
					for(EntityPropertiesTab tab : entityTabs) {
						tab.load(analyzeModel, newName);
					}
					editor.removeEntity(selectedEntityName);
				}
				else if(!analyzeModel.getEditor().containsEntity(selectedEntityName)) {
					editor.addEntity(newName);
					}
				else
					editor.changeEntityName(selectedEntityName, newName);
				
				// updateEntityType and each tab's save run after this and use the updated name.
				selectedEntityName = newName;
			}
		}
	
		private void updateEntityType () {
			String newType = entityType.getText();
			analyzeModel.getEditor().setEntityType(selectedEntityName, newType);
		}
		
		private void mainOKButtonClicked() {
			// An empty or blank name shows a warning and returns with the dialog still open and
			// nothing changed.
			if( entityName.getText().trim().length() <= 0) {
				owner.printWarning("Each entity must have a name!");
				return;
			}
				
			// All changes sit between this call and readySignal; the name is updated first so the
			// type and tab saves target the final name.
			analyzeModel.updationStartedSignal();
			updateEntityName();
			updateEntityType();
		
//			Calling save method for each tab
			for(EntityPropertiesTab tab : entityTabs) {
				tab.save(analyzeModel, selectedEntityName);
			}
			
			analyzeModel.readySignal();
			setVisible(false);
		}
		
		private void mainCancelButtonClicked() {
			setVisible(false);
		}
		
		private void deleteEntityButtonClicked() {
			analyzeModel.getEditor().removeEntity(selectedEntityName);
			setVisible(false);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			this.editor = analyzeModel.getEditor();
			
			// Commands are matched against the constants set in the constructor; an unrecognized
			// command does nothing.
			if (MAIN_OK_BUTTON_ACTION.equals(e.getActionCommand())) {
				mainOKButtonClicked();
				return;
			}
	
			if (MAIN_CANCEL_BUTTON_ACTION.equals(e.getActionCommand())) {
				mainCancelButtonClicked();
				return;
			}
	
			if (DELETE_ENTITY_BUTTON_ACTION.equals(e.getActionCommand())) {
				deleteEntityButtonClicked();
				return;
			}
		}
	};
}
