/*
 * Edits an entity's child links as a one-column table of entity names. load lists the editor's
 * children, save compares the table with them and calls addChild or removeParent, and the New and
 * Delete buttons only change rows in between. Unlike the attributes tab, save here does not call
 * the base save and reads the tableModel field directly, which is the same model getModel returns.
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
 * Panel displaying inheritance relations of an entity.
 */
public class ChildrenPanel extends JTableEntityPropertiesTab {

	private static final long serialVersionUID = 4303304569865873821L;
	
    protected static final String NEW_CHILDREN_LOG_MESSAGE = Messages
    .getString("EntityPropertiesDialog.NEW_CHILDREN_LOG_MESSAGE"); //$NON-NLS-1$
    protected static final String DELETED_CHILDREN_LOG_MESSAGE = Messages
            .getString("EntityPropertiesDialog.DELETED_CHILDREN_LOG_MESSAGE"); //$NON-NLS-1$
    
    protected static String NEW_CHILD_BUTTON = Messages.getString("EntityPropertiesDialog.NEW_CHILD_BUTTON"); //$NON-NLS-1$
    protected static String DELETE_CHILD_BUTTON = Messages.getString("EntityPropertiesDialog.DELETE_CHILD_BUTTON"); //$NON-NLS-1$
    protected static final String NEW_CHILD_BUTTON_ACTION="NEW_CHILD"; //$NON-NLS-1$
    protected static final String DELETE_CHILD_BUTTON_ACTION="DELETE_CHILD"; //$NON-NLS-1$

    protected static final String[] CHILDREN_TABLE_COLUMNS = { Messages.getString("EntityPropertiesDialog.CHILD_COLUMN_NAME") }; //$NON-NLS-1$
    protected static String CHILDREN_TAB_HEADER = Messages.getString("EntityPropertiesDialog.CHILDREN_TAB_HEADER"); //$NON-NLS-1$
    
    
    public ChildrenPanel() {
        super(CHILDREN_TAB_HEADER, CHILDREN_TABLE_COLUMNS);
        addButton(NEW_CHILD_BUTTON, NEW_CHILD_BUTTON_ACTION);
        addButton(DELETE_CHILD_BUTTON, DELETE_CHILD_BUTTON_ACTION);
    }

    private void newParentButtonClicked() {
        // The new row has an empty name, which save drops until one is entered.
        Vector<String> v = new Vector<String>();
        v.add(""); //$NON-NLS-1$
        getModel().addRow(v);
    }

    private void deleteParentButtonClicked() {
        if (getTable().isEditing()) {
            // finish the pending edit before removing the row
            getTable().getCellEditor().stopCellEditing();

        }
        if (getTable().getSelectedRow() < 0)
            return;
        getModel().removeRow(getTable().getSelectedRow());
    }


    @Override
    public void action(String cmd) {
        if (NEW_CHILD_BUTTON_ACTION.equals(cmd)) {
            newParentButtonClicked();
            return;
        }
        if (DELETE_CHILD_BUTTON_ACTION.equals(cmd)) {
            deleteParentButtonClicked();
            return;
        }
        
    }

    
    @Override
    public void save(AnalyzeModel analyzeModel, String saveEntityName) {
        ModelEditor editor = analyzeModel.getEditor();
        // Snapshot of the editor's children before any change; both the add list and the remove
        // list are derived from it.
        Set<String> oldChildren = editor.getChildren(saveEntityName);
        Set<String> currentChildren = new HashSet<String>();
        
        for (int i=0; i< tableModel.getRowCount(); i++) {
            String child = ((String)tableModel.getValueAt(i, 0)).trim();
            // Blank names and the entity's own name are never collected, so this tab never adds
            // the entity as its own child.
            if (child.length()>0 && !child.equals(saveEntityName))
                currentChildren.add(child);
        }        
        // For example old {A, B} and table {B, C} give new {C} and deleted {A}.
        Set<String> newChildren = new HashSet<String>();
        newChildren.addAll(currentChildren);
        newChildren.removeAll(oldChildren);

        Set<String> deletedChildren = new HashSet<String>();
        deletedChildren.addAll(oldChildren);
        deletedChildren.removeAll(currentChildren);

        if (newChildren.size()>0 || deletedChildren.size()>0);
        logger.fine(Messages.formatMessage(NEW_CHILDREN_LOG_MESSAGE, newChildren));
        logger.fine(Messages.formatMessage(DELETED_CHILDREN_LOG_MESSAGE, deletedChildren));
        
        // A new name is linked only when getEntityNames contains it, so a typed name that matches
        // no entity is dropped without any error.
        Set<String> entityNames = editor.getEntityNames();
        for (String newChild: newChildren ) {
            if (!newChild.equals(saveEntityName))
                if (entityNames.contains(newChild))
                    editor.addChild( saveEntityName, newChild );
        }
        
        // Every old child missing from the table is unlinked through removeParent, whether or not
        // the name still exists as an entity.
        for (String deletedChild: deletedChildren ) {
            editor.removeParent( saveEntityName, deletedChild );
        }        
    }

    
    private static final Logger logger = Logger.getLogger("ucot.gui"); //$NON-NLS-1$    
    
    

    @Override
    public void load(AnalyzeModel analyzeModel, String loadEntityName) {
        super.load(analyzeModel,loadEntityName);
        
        // allowSelf is false, so the name column's combo editor is built without the self option;
        // it goes in after super.load, whose column reset would otherwise discard it.
        updateCellEditor(analyzeModel,loadEntityName,0,false);

        Set<String> children = analyzeModel.getEditor().getChildren(loadEntityName);
        for (String child: children) {
            // A child equal to the entity itself is shown as SELF_POINTER_NAME.
            if (child.equals(loadEntityName))
                child = SELF_POINTER_NAME;
            Vector<String> row = new Vector<String>();
            row.addElement(child);
            getModel().addRow(row);
        }
    }

}
