/*
 * Edits an entity's attributes as table rows of name, to-cardinality and from-cardinality. load
 * fills the rows from the model's editor and shows an attribute named like the entity itself as
 * SELF_POINTER_NAME. The New and Delete buttons reach action through the base panel's shared
 * listener and only change rows locally. save then compares the rows with the editor's attributes
 * and applies additions, removals and cardinality values, so the table is a working copy between
 * load and save.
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
 * Panel displaying attributes of an entity.
 */
public class AttributesPanel extends JTableEntityPropertiesTab {
    Logger logger = Logger.getLogger("ucot.gui"); //$NON-NLS-1$

    private static final long serialVersionUID = 1980835276224106020L;

    protected static final String NEW_ATTRIBUTES_LOG_MESSAGE = Messages
    .getString("EntityPropertiesDialog.NEW_ATTRIBUTES_LOG_MESSAGE"); //$NON-NLS-1$

    protected static final String DELETED_ATTRIBUTES_LOG_MESSAGE = Messages
            .getString("EntityPropertiesDialog.DELETED_ATTRIBUTES_LOG_MESSAGE"); //$NON-NLS-1$

    protected static final String CHANGED_ATTRIBUTES_LOG_MESSAGES = Messages
            .getString("EntityPropertiesDialog.CHANGED_ATTRIBUTES_LOG_MESSAGE"); //$NON-NLS-1$

    protected static final String ATTRIBUTES_TAB_HEADER = Messages.getString("EntityPropertiesDialog.ATTRIBUTES_TAB_HEADER"); //$NON-NLS-1$
    protected static String NEW_ATTRIBUTE_BUTTON = Messages.getString("EntityPropertiesDialog.NEW_ATTRIBUTE_BUTTON"); //$NON-NLS-1$
    protected static String DELETE_ATTRIBUTE_BUTTON = Messages.getString("EntityPropertiesDialog.DELETE_ATTRIBUTE_BUTTON"); //$NON-NLS-1$
    protected static final String NEW_ATTRIBUTE_BUTTON_ACTION="NEW_ATTRIBUTE"; //$NON-NLS-1$
    protected static final String DELETE_ATTRIBUTE_BUTTON_ACTION="DELETE_ATTRIBUTE"; //$NON-NLS-1$
    
    /**
     * Column order fixes the indexes used in load and save: 0 is the name, 1 the to-cardinality
     * and 2 the from-cardinality.
     */
    protected static final String[] ATTRIBUTES_TABLE_COLUMNS = {
        Messages.getString("EntityPropertiesDialog.ATTRIBUTE_COLUMN_NAME"), //$NON-NLS-1$
        Messages.getString("EntityPropertiesDialog.ATTRIBUTE_TO_CARDINALITY_COLUMN_NAME"), //$NON-NLS-1$
        Messages.getString("EntityPropertiesDialog.ATTRIBUTE_FROM_CARDINALITY_COLUMN_NAME"),//$NON-NLS-1$
    }; 

    public AttributesPanel() {
        super(ATTRIBUTES_TAB_HEADER, ATTRIBUTES_TABLE_COLUMNS);
        addButton(NEW_ATTRIBUTE_BUTTON, NEW_ATTRIBUTE_BUTTON_ACTION);
        addButton(DELETE_ATTRIBUTE_BUTTON, DELETE_ATTRIBUTE_BUTTON_ACTION);
    }

    private void newAttributeButtonClicked() {
        // A new row starts with an empty name and cardinalities of 1, so save skips it until a
        // name is typed, and the String casts in save never meet a null cell from this row.
        Vector<String> row = new Vector<String>();
        row.add(""); //$NON-NLS-1$
        row.add("1"); //$NON-NLS-1$
        row.add("1"); //$NON-NLS-1$
        getModel().addRow(row);
    }

    private void deleteAttributeButtonClicked() {
        if (getTable().isEditing()) {
            // finish the pending edit before removing the row
            getTable().getCellEditor().stopCellEditing();
        }
        // With no selected row getSelectedRow returns -1, and the delete does nothing.
        if (getTable().getSelectedRow() < 0)
            return;
        getModel().removeRow(getTable().getSelectedRow());

    }

    @Override
    public void action(String cmd) {
        if (NEW_ATTRIBUTE_BUTTON_ACTION.equals(cmd)) {
            newAttributeButtonClicked();
            return;
        }
        if (DELETE_ATTRIBUTE_BUTTON_ACTION.equals(cmd)) {
            deleteAttributeButtonClicked();
            return;
        }
    }

    
    @Override
    public void load(AnalyzeModel analyzeModel, String entityName) {
        super.load(analyzeModel, entityName);        
        // The combo editor is installed after super.load, because the column reset done there
        // rebuilds the table's columns and would drop an editor set earlier; allowSelf is true,
        // matching the self-named rows this method produces.
        updateCellEditor(analyzeModel,entityName,0,true);

        Set<String> attributes = analyzeModel.getEditor().getAttributeNames(entityName);
        // Rows are appended in name, to, from order; rows already in the model are not removed
        // here.
        for (String attribute: attributes) {
            Vector<String> row = new Vector<String>();
            if (attribute.equals(entityName))
                row.addElement(SELF_POINTER_NAME);
            else
                row.addElement(attribute);
            row.addElement(analyzeModel.getEditor().getAttributeToCardinal(entityName,attribute));
            row.addElement(analyzeModel.getEditor().getAttributeFromCardinal(entityName,attribute));
            getModel().addRow(row);            
        }
    }

    @Override
    public void save(AnalyzeModel model , String saveEntityName) {
        super.save(model, saveEntityName);
        
        ModelEditor editor = model.getEditor();
        Set<String> oldAttributes = editor.getAttributeNames(saveEntityName);
        Set<String> currentAttributes = new HashSet<String>();
        // Arrays hash by identity, so these sets never merge entries, and two rows with the same
        // name give two separate arrays.
        Set<String[]> oldCardinalities = new HashSet<String[]>();
        Set<String[]> currentCardinalities = new HashSet<String[]>();
        
        for (String attribute: oldAttributes) {
            // Snapshot taken before any edit, stored as {name, from, to}, so index 1 is from and 2
            // is to, the reverse of the table's column order.
            String[] cardinality = {attribute, editor.getAttributeFromCardinal(saveEntityName,attribute), editor.getAttributeToCardinal(saveEntityName,attribute) };
            oldCardinalities.add(cardinality);
        }
        
        
        for (int i=0; i< getModel().getRowCount(); i++) {
            // The SELF_POINTER_NAME label maps back to the entity's own name, undoing the
            // substitution made in load; rows whose trimmed name is blank are dropped.
            String attribute = ((String)getModel().getValueAt(i, 0)).trim();
            if (attribute.equals(SELF_POINTER_NAME))
                attribute = saveEntityName;
            String cardToRange = ((String)getModel().getValueAt(i, 1)).trim(); 
            String cardFromRange = ((String)getModel().getValueAt(i, 2)).trim();
            if (attribute.length()>0) {
                currentAttributes.add(attribute);
                
                String[] cardinality = {attribute, cardFromRange, cardToRange };
                currentCardinalities.add(cardinality);
            }

        }        
        // For example old {a, b} and current {b, c} give new {c} and deleted {a}, while b is kept
        // and only its cardinalities are revisited below.
        Set<String> newAttributes = new HashSet<String>();
        newAttributes.addAll(currentAttributes);
        newAttributes.removeAll(oldAttributes);

        Set<String> deletedAttributes = new HashSet<String>();
        deletedAttributes.addAll(oldAttributes);
        deletedAttributes.removeAll(currentAttributes);

        if (newAttributes.size()>0 || deletedAttributes.size()>0);
        logger.fine(Messages.formatMessage(NEW_ATTRIBUTES_LOG_MESSAGE, newAttributes));
        logger.fine(Messages.formatMessage(DELETED_ATTRIBUTES_LOG_MESSAGE, deletedAttributes));
        
        for (String newAttribute: newAttributes ) {
            editor.addAttribute( saveEntityName, newAttribute );
        }
        
        for (String deletedAttribute: deletedAttributes ) {
            editor.removeAttribute( saveEntityName, deletedAttribute );
        }

        Set<String> changedAttributes = new HashSet<String>();
        
        // Runs after the add and remove loops, so new attributes exist before their cardinalities
        // are written. Old values default to 1 and 1, so a new attribute with from 1 and to *
        // counts as changed while one left at 1 and 1 does not. Both setters run for every current
        // attribute, changed or not.
        for (String attribute: currentAttributes) {        
            String oldAttributeFromCardinality = "1"; //$NON-NLS-1$ 
            String oldAttributeToCardinality = "1"; //$NON-NLS-1$
            for (String[] oldAttributeCardinalities: oldCardinalities) {
                if (oldAttributeCardinalities[0].equals(attribute)) {
                    oldAttributeFromCardinality = oldAttributeCardinalities[1];
                    oldAttributeToCardinality = oldAttributeCardinalities[2];
                    break;
                }
            }
            // The first matching current entry supplies the values; with duplicate names, which
            // entry comes first depends on HashSet iteration order.
            for (String[] newAttributeCardinalities: currentCardinalities) {
                if (!newAttributeCardinalities[0].equals(attribute))
                    continue;
                
                if (!oldAttributeFromCardinality.equals(newAttributeCardinalities[1]) || !oldAttributeToCardinality.equals(newAttributeCardinalities[2])) {
                   changedAttributes.add(attribute); 
                }
                
                
                oldAttributeFromCardinality = newAttributeCardinalities[1];
                oldAttributeToCardinality = newAttributeCardinalities[2];
                break;
            }
            
            editor.setAttributeFromCardinal(saveEntityName,attribute, oldAttributeFromCardinality);
            editor.setAttributeToCardinal(saveEntityName,attribute, oldAttributeToCardinality);
        }
        
        if (changedAttributes.size()>0);
        logger.fine(Messages.formatMessage(CHANGED_ATTRIBUTES_LOG_MESSAGES, changedAttributes));
    }

}
