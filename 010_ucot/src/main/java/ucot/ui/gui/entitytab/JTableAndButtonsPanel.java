/*
 * Lays out a table in a scroll pane with a row of buttons below it. Every button click goes
 * through one shared listener to action, which receives the button's action command. action does
 * nothing here, and subclasses override it to react to the commands they registered with
 * addButton.
 */
package ucot.ui.gui.entitytab;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class JTableAndButtonsPanel extends JPanel {
    Map<String,JButton> buttons = new HashMap<String,JButton>();    
    private static final long serialVersionUID = -3785955762470238856L;

    private JPanel buttonsPanel;
    private JTable table;
    private JPanel containerPanel;
    private JScrollPane scrollPane; 

    private ActionListener actionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            action(e.getActionCommand());
        }
    };



    public JTableAndButtonsPanel() {
        DefaultTableModel tableModel = new DefaultTableModel();
        containerPanel = new JPanel();
        buttonsPanel = new JPanel();
            
        this.containerPanel.setLayout(new BorderLayout());
        
        table = new JTable(tableModel);
        table.setRowSelectionAllowed(false);
        scrollPane = new JScrollPane();
        scrollPane.setAutoscrolls(true);
        // Going through setTable places the table as the scroll pane's viewport view.
        setTable(table);
        this.containerPanel.add(scrollPane, BorderLayout.CENTER);
        
                
        setLayout( new BorderLayout() );
        add(containerPanel,BorderLayout.CENTER);
        add(buttonsPanel,BorderLayout.SOUTH);
        
    }



    public void setTable(JTable newTable) {
        scrollPane.remove(this.table);
        // setViewportView replaces the viewport's view, so the new table takes the old one's place
        // in the scroll pane.
        scrollPane.setViewportView(newTable);
        this.table = newTable;        
    }

    public JTable getTable() {
        return table;
    }        
    
    /**
     * The button is added to the south panel and returned so callers can adjust it; its action
     * command is the string later passed to action.
     */
    public JButton addButton(String label, String actionCommand) {
    	JButton button = new JButton(label);
        button.setActionCommand(actionCommand);
    	buttonsPanel.add(button);
    	button.addActionListener( actionListener );
    	return button;
    }    

    protected void action(String actionCmd) {
    }

}
