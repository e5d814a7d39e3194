/*
 * Edits which entities each of an entity's methods influences, using rows of method name and
 * target entity, where a method with several targets spans several rows. load expands the editor's
 * method-to-targets data into rows. save folds the rows back into a map and reconciles it with the
 * editor by adding and removing methods and target links. The buttons only edit rows in between,
 * and SELF_POINTER_NAME stands for the entity itself in the target column both ways.
 */
package ucot.ui.gui.entitytab;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

import ucot.Messages;
import ucot.model.AnalyzeModel;
import ucot.model.ModelEditor;

/**
 * Panel displaying methods of an entity.
 */
public class MethodsPanel extends JTableEntityPropertiesTab {

	private static final long serialVersionUID = -5071995337843998163L;

    protected static final String NEW_METHODS_LOG_MESSAGE = Messages
    .getString("MethodsPanel.NEW_METHODS_LOG_MESSAGE"); //$NON-NLS-1$

    protected static final String DELETED_METHODS_LOG_MESSAGE = Messages
            .getString("MethodsPanel.DELETED_METHODS_LOG_MESSAGE"); //$NON-NLS-1$
    
    protected static final String CHANGED_METHODS_LOG_MESSAGE = Messages
    .getString("MethodsPanel.CHANGED_METHODS_LOG_MESSAGE"); //$NON-NLS-1$
    
    
    protected static String NEW_METHOD_BUTTON = Messages.getString("EntityPropertiesDialog.NEW_METHOD_BUTTON"); //$NON-NLS-1$
    protected static String DELETE_METHOD_BUTTON = Messages.getString("EntityPropertiesDialog.DELETE_METHOD_BUTTON"); //$NON-NLS-1$
    protected static final String NEW_METHOD_BUTTON_ACTION="NEW_METHOD"; //$NON-NLS-1$
    protected static final String DELETE_METHOD_BUTTON_ACTION="DELETE_METHOD"; //$NON-NLS-1$
    
    protected static String METHODS_TAB_HEADER = Messages.getString("EntityPropertiesDialog.METHODS_TAB_HEADER"); //$NON-NLS-1$    
    protected static final String[] METHODS_TABLE_COLUMNS = { 
        Messages.getString("EntityPropertiesDialog.METHOD_COLUMN_NAME"), //$NON-NLS-1$ 
        Messages.getString("EntityPropertiesDialog.METHOD_TARGET_COLUMN_NAME") }; //$NON-NLS-1$
    
    private void newMethodButtonClicked() {
        // Both cells start empty; an empty method name makes save skip the row.
        Vector<String> v = new Vector<String>();
        v.add(""); //$NON-NLS-1$
        v.add(""); //$NON-NLS-1$
        getModel().addRow(v);
    }

    private void deleteMethodButtonClicked() {
        if (getTable().isEditing()) {
            // The pending edit is discarded rather than committed, then the selected row, if any,
            // is removed.
            getTable().getCellEditor().cancelCellEditing();
        }
        if (getTable().getSelectedRow() < 0)
            return;
        getModel().removeRow(getTable().getSelectedRow());
    }


    @Override
    public void action(String cmd) {
        if (NEW_METHOD_BUTTON_ACTION.equals(cmd)) {
            newMethodButtonClicked();
            return;
        }
        if (DELETE_METHOD_BUTTON_ACTION.equals(cmd)) {
            deleteMethodButtonClicked();
            return;
        }
        
    }
    
    
    private static final Logger logger = Logger.getLogger("ucot.gui"); //$NON-NLS-1$

	public MethodsPanel() {
		super(METHODS_TAB_HEADER, METHODS_TABLE_COLUMNS);
	    addButton(NEW_METHOD_BUTTON, NEW_METHOD_BUTTON_ACTION);
	    addButton(DELETE_METHOD_BUTTON, DELETE_METHOD_BUTTON_ACTION);	    	    
	}
	
	@Override
	public void load(AnalyzeModel analyzeModel, String loadEntityName) {
		super.load(analyzeModel, loadEntityName);
		
	    // The combo editor goes on the target column, index 1, after super.load's column reset,
	    // with the self option allowed.
	    updateCellEditor(analyzeModel,loadEntityName,1,true);
	    Set<String> methods = analyzeModel.getEditor().getMethodNames(loadEntityName);
	    for (String method: methods) {
	        Set<String> targets = analyzeModel.getEditor().getEntitiesInfluencedByMethod(loadEntityName,method);
	        // A method with targets yields one row per target, so m influencing A and B gives (m,
	        // A) and (m, B); a method with none still gets one row with an empty target so it
	        // survives a load and save round trip.
	        if (targets.size()>0)
	            for (String target: targets) {
	                Vector<String> row = new Vector<String>();
	                row.addElement(method);
	                if (target.equals(loadEntityName))
	                    target=SELF_POINTER_NAME;	            
	                row.addElement(target);
	                getModel().addRow(row);
	            }
	        else {
                Vector<String> row = new Vector<String>();
                row.addElement(method);
                row.addElement(""); //$NON-NLS-1$
                getModel().addRow(row);
	        }
	    }
	}

	
	@Override
	public void save(AnalyzeModel analyzeModel, String saveEntityName) {
        if (getTable().isEditing()) {
            // commit the pending edit so it is included in the saved values
            getTable().getCellEditor().stopCellEditing();
        }
        
        ModelEditor editor = analyzeModel.getEditor();
        
        // per method map of target entities
        Map<String,Set<String>> methodEntityRelations = new HashMap<String,Set<String>>(); 
	        
	    //selects method with the list of entities it influences
        Set<String> oldMethods = analyzeModel.getEditor().getMethodNames(saveEntityName);
        Set<String> currentMethods = new HashSet<String>();
        // Rows are folded by method name, so (m, A), (m, B) and (m, empty) give m mapped to {A,
        // B}. Each non-blank method gets a map entry even with no target, so the get calls below
        // never return null for a current method.
        for (int i=0; i< getModel().getRowCount(); i++) {
            String method = ((String)getModel().getValueAt(i, 0)).trim(); 
            String entityName = ((String)getModel().getValueAt(i, 1)).trim(); 
            if (SELF_POINTER_NAME.equals(entityName))
                entityName = saveEntityName;
            
            if (method.length()>0) {
                currentMethods.add(method);
                Set<String> list = methodEntityRelations.get(method);
                if (list==null) {
                    list = new HashSet<String>();
                    methodEntityRelations.put(method, list);
                }                
                                
                if (entityName.length()>0){
                    list.add(entityName);
                }
            }        
        }
        
        Set<String> newMethods = new HashSet<String>();
        newMethods.addAll(currentMethods);
        newMethods.removeAll(oldMethods);
        
        Set<String> deletedMethods = new HashSet<String>();
        deletedMethods.addAll(oldMethods);
        deletedMethods.removeAll(currentMethods);
        
        // Old minus deleted leaves the methods present both before and in the table; only these
        // are compared target by target, while new methods take all their targets at once.
        Set<String> possiblyChangedMethods = new HashSet<String>();
        possiblyChangedMethods.addAll(oldMethods);
        possiblyChangedMethods.removeAll(deletedMethods);
        
        
        if (newMethods.size()>0 || deletedMethods.size()>0);

        // Additions run before removals, and a new method gets each of its collected targets right
        // after it is added.
        for (String newMethod: newMethods) {
            editor.addMethod(saveEntityName, newMethod);            
            Set<String> currentEntities = methodEntityRelations.get(newMethod);            
            for (String entity: currentEntities)
                editor.addEntityInfluenceByMethod(saveEntityName, newMethod, entity );        
        }

        
        for (String deletedMethod: deletedMethods) {
            editor.removeMethod( saveEntityName, deletedMethod );
        }
        
        
        
        Set<String> changedMethods = new HashSet<String>();
        // For each kept method the editor's targets are compared with the table's: old {A, B} and
        // table {B, C} add C, remove A and mark the method changed. Both difference sets are built
        // before the editor is touched in that iteration.
        for (String possiblyChangedMethod: possiblyChangedMethods) {            
            Set<String> oldEntities = editor.getEntitiesInfluencedByMethod(saveEntityName, possiblyChangedMethod);
            Set<String> currentEntities = methodEntityRelations.get(possiblyChangedMethod);
            
            Set<String> missingEntities = new HashSet<String>();
            missingEntities.addAll( currentEntities );
            missingEntities.removeAll(oldEntities);
            
            Set<String> unnecessaryEntities = new HashSet<String>();
            unnecessaryEntities.addAll( oldEntities );
            unnecessaryEntities.removeAll(currentEntities);
            
            for (String entity: missingEntities) {
                editor.addEntityInfluenceByMethod(saveEntityName, possiblyChangedMethod, entity );
            }                
            for (String entity: unnecessaryEntities) {
                editor.removeEntityInfluenceByMethod(saveEntityName, possiblyChangedMethod, entity );
            }
            
            if (missingEntities.size()>0 || unnecessaryEntities.size()>0) {
                changedMethods.add(possiblyChangedMethod);
            }
        }
        // The three summaries are logged at FINE level after all edits, and any of the sets may be
        // empty.
        logger.fine(Messages.formatMessage(NEW_METHODS_LOG_MESSAGE, newMethods));
        logger.fine(Messages.formatMessage(DELETED_METHODS_LOG_MESSAGE, deletedMethods));
        logger.fine(Messages.formatMessage(CHANGED_METHODS_LOG_MESSAGE, changedMethods));
	}
}
