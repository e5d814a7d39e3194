/*
 * Turns the table-and-buttons panel into an entity properties tab. It owns a DefaultTableModel
 * that replaces the one built by the base constructor, reapplies the stored column names each time
 * load runs, and gives subclasses clear and a combo cell editor helper. save does nothing here,
 * and each shown subclass calls super.load before filling rows.
 */
package ucot.ui.gui.entitytab;

import java.util.Set;

import javax.swing.JComponent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import ucot.model.AnalyzeModel;
import ucot.ui.gui.GUIUtils;

/**
 * Base class for panels that contain table components.
 */
public abstract class JTableEntityPropertiesTab extends JTableAndButtonsPanel implements EntityPropertiesTab {
    DefaultTableModel tableModel = new DefaultTableModel();
    String[] columnNames;
    String tabName;

    public JTableEntityPropertiesTab(String name, String[] columnNames) {
        this.tabName = name;
        this.columnNames = columnNames;
        
        getTable().setModel(tableModel);        
    }

    public String getTabName() {
        return this.tabName;
    }
    
    public DefaultTableModel getModel() {
        return tableModel;
    }
    

    public void clear() {
        // Rows are removed from the last index down, so each removal leaves the indexes still to
        // visit unchanged.
        for (int i = tableModel.getRowCount() - 1; i >= 0; i--)
            tableModel.removeRow(i);
    }
    
    
    // Installs a combo box cell editor listing all entity names on the given column
    public void updateCellEditor(AnalyzeModel analyzeModel, String entityName, int column_index, boolean allowSelf) {

        Set<String> entities = analyzeModel.getEditor().getEntityNames();
        String[] entitiesArray = new String[entities.size()];
        entitiesArray = entities.toArray(entitiesArray);
        
        TableColumn column = getTable().getColumnModel().getColumn(column_index);
        column.setCellEditor(GUIUtils.createComboBoxCellEditor(entitiesArray, entityName, SELF_POINTER_NAME, allowSelf, true));
    }
    
    
    
    
    public void setColumns(String[] columnNames) {
        this.columnNames = columnNames;
        // New column identifiers make the table rebuild its columns, which discards any cell
        // editor set on the old ones, so updateCellEditor must run after this.
        getModel().setColumnCount(columnNames.length);
        getModel().setColumnIdentifiers(columnNames);        
    }

    public void load(AnalyzeModel analyzeModel, String entityName) {
        setColumns(this.columnNames);
    }
        
    public void save(AnalyzeModel model , String entityName) {
    }
    
    public JComponent getComponent() {
        return this;
    }

}
