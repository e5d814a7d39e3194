/*
 * Edits the parent links of one entity as a one-column table of names. load fills one row per
 * parent from the model's editor, and the entity's own name is shown as SELF_POINTER_NAME. The New
 * and Delete buttons send their command strings to action, which appends a blank row or removes
 * the selected one. save compares the table with the editor's current parents and applies only the
 * additions and removals.
 */
package ucot.ui.gui.entitytab;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

import ucot.Messages;
import ucot.model.AnalyzeModel;
import ucot.model.ModelEditor;

/**
 * Panel implementing the parents editing tab from EntityPropertiesDialog.
 */
public class ParentsPanel extends JTableEntityPropertiesTab {

	private static final long serialVersionUID = 4325462850141268992L;

	protected static final String NEW_PARENTS_LOG_MESSAGE = Messages
			.getString("EntityPropertiesDialog.NEW_PARENTS_LOG_MESSAGE");
	protected static final String DELETED_PARENTS_LOG_MESSAGE = Messages
			.getString("EntityPropertiesDialog.DELETED_PARENTS_LOG_MESSAGE");
	protected static String NEW_PARENT_BUTTON = Messages
			.getString("EntityPropertiesDialog.NEW_PARENT_BUTTON");
	protected static String DELETE_PARENT_BUTTON = Messages
			.getString("EntityPropertiesDialog.DELETE_PARENT_BUTTON");

	protected static final String NEW_PARENT_BUTTON_ACTION = "NEW_PARENT";

	protected static final String DELETE_PARENT_BUTTON_ACTION = "DELETE_PARENT";

	protected static final String[] PARENTS_TABLE_COLUMNS = { Messages
			.getString("EntityPropertiesDialog.PARENT_COLUMN_NAME") };

	protected static String PARENTS_TAB_HEADER = Messages
			.getString("EntityPropertiesDialog.PARENTS_TAB_HEADER");

	private static final Logger logger = Logger.getLogger("ucot.gui");

	public ParentsPanel() {
		super(PARENTS_TAB_HEADER, PARENTS_TABLE_COLUMNS);
		// The second argument is the command string that action matches to pick a handler.
		addButton(NEW_PARENT_BUTTON, NEW_PARENT_BUTTON_ACTION);
		addButton(DELETE_PARENT_BUTTON, DELETE_PARENT_BUTTON_ACTION);
	}

	private void newParentButtonClicked() {
		Vector<String> row = new Vector<String>();
		// The cell starts as an empty string rather than null, because save casts and trims every
		// cell, and save skips blank names.
		row.add("");
		getModel().addRow(row);
	}

	private void deleteParentButtonClicked() {
		// The edit in progress is committed before the row is removed, so the editor is not left
		// pointing at a row that has gone.
		if (getTable().isEditing()) {
			getTable().getCellEditor().stopCellEditing();
		}
		// getSelectedRow returns -1 when no row is selected.
		if (getTable().getSelectedRow() < 0) {
			return;
		}
		getModel().removeRow(getTable().getSelectedRow());
	}

	/**
	 * Catch button press events and handle them appropriately.
	 */
	@Override
	public void action(String cmd) {
		if (NEW_PARENT_BUTTON_ACTION.equals(cmd)) {
			newParentButtonClicked();
			return;
		} else if (DELETE_PARENT_BUTTON_ACTION.equals(cmd)) {
			deleteParentButtonClicked();
			return;
		}
	}

	@Override
	public void save(AnalyzeModel analyzeModel, String saveEntityName) {
		ModelEditor editor = analyzeModel.getEditor();
		Set<String> oldParents = editor.getParents(saveEntityName);
		Set<String> currentParents = new HashSet<String>();
		// Blank cells and the entity's own name are skipped, and duplicate names collapse into one
		// set entry.
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			String parentName = ((String) tableModel.getValueAt(i, 0)).trim();
			if (parentName.length() > 0 && !parentName.equals(saveEntityName)) {
				currentParents.add(parentName);
			}
		}
		// Two set differences give the changes. For example, old {A, B} and table {B, C} give
		// newParents {C} and deletedParents {A}.
		Set<String> newParents = new HashSet<String>();
		newParents.addAll(currentParents);
		newParents.removeAll(oldParents);
		Set<String> deletedParents = new HashSet<String>();
		deletedParents.addAll(oldParents);
		deletedParents.removeAll(currentParents);
		if (newParents.size() > 0 || deletedParents.size() > 0) {
		}
		logger.fine(Messages.formatMessage(NEW_PARENTS_LOG_MESSAGE, newParents));
		logger.fine(Messages.formatMessage(DELETED_PARENTS_LOG_MESSAGE,
				deletedParents));

		Set<String> entityNames = editor.getEntityNames();
		// A name is added only if an entity of that name already exists, so unknown names are
		// dropped without notice; removals are applied without that check.
		for (String parentName : newParents) {
			if (!parentName.equals(saveEntityName)
					&& entityNames.contains(parentName)) {
				editor.addParent(saveEntityName, parentName);
			}
		}
		for (String parentName : deletedParents) {
			editor.removeParent(saveEntityName, parentName);
		}
	}

	@Override
	public void load(AnalyzeModel analyzeModel, String loadEntityName) {
		super.load(analyzeModel, loadEntityName);
		updateCellEditor(analyzeModel, loadEntityName, 0, false);
		Set<String> parents = analyzeModel.getEditor().getParents(loadEntityName);
		for (String parent : parents) {
			// A self-reference is shown under the shared self-pointer label instead of the
			// entity's name.
			if (parent.equals(loadEntityName)) {
				parent = SELF_POINTER_NAME;
			}
			Vector<String> row = new Vector<String>();
			row.addElement(parent);
			getModel().addRow(row);
		}
	}
}
