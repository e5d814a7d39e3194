/*
 * Modal dialog that asks which other entity the given entity should be merged with. The combo box
 * is filled once at construction with every entity name except the given one, sorted
 * alphabetically. On OK the listener passes the selected name and a one-element set holding the
 * given entity to the editor's mergeEntity, then hides the dialog; Cancel only hides it.
 */
package ucot.ui.gui.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ucot.Messages;
import ucot.core.ControlInterface;

public class MergeEntitiesDialog extends JDialog {
	
	private ControlInterface core;
	private String entity;
	JLabel label;
	JComboBox selector;
	JButton okButton;
	JButton cancelButton;
	
	private static final String OK_BUTTON_ACTION = "OK_BUTTON";
	private static final String CANCEL_BUTTON_ACTION = "CANCEL_BUTTON";
			
	private ActionListener buttonListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {

			// With no selection, for example when the model holds only the given entity and the
			// list is empty, OK merges nothing but still closes the dialog.
			if(OK_BUTTON_ACTION.equals(e.getActionCommand())) {
				String entityToMerge = getSelected();
				if(entityToMerge != null) {
					Set<String> mergeList = new HashSet<String>();
					mergeList.add(entity);
					core.getAnalyzeModel().getEditor().mergeEntity(entityToMerge, mergeList);
				}
				setVisible(false);
			}

			if(CANCEL_BUTTON_ACTION.equals(e.getActionCommand())) {
				setVisible(false);
			}
		}
	};

	public MergeEntitiesDialog(Frame owner, ControlInterface core, String entity)
			throws HeadlessException {
		super(owner, Messages.getString("MergeEntitiesDialog.DialogTitle"), true);

		this.core = core;
		this.entity = entity;
		
		JLabel label = new JLabel(Messages.getFormatedMessage("MergeEntitiesDialog.MERGE_LABEL", entity));
		JPanel labelPane = new JPanel();
		labelPane.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
		labelPane.add(label);
		
		// Built only after core and entity are assigned, since getComboBox reads both.
		selector = getComboBox();
		JPanel selectorPane = new JPanel();
		selectorPane.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 0));
		selectorPane.add(selector);
		
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
		
		okButton = new JButton(Messages.getString("MergeEntitiesDialog.ButtonOKCaption"));
		okButton.setActionCommand(OK_BUTTON_ACTION);
		okButton.addActionListener(buttonListener);
				
		cancelButton = new JButton(Messages.getString("MergeEntitiesDialog.ButtonCancelCaption"));
		cancelButton.setActionCommand(CANCEL_BUTTON_ACTION);
		cancelButton.addActionListener(buttonListener);
		
		buttonPane.add(okButton);
		buttonPane.add(cancelButton);
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(labelPane, BorderLayout.NORTH);
		getContentPane().add(selectorPane, BorderLayout.CENTER);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		
		pack();
	}
	
	private JComboBox getComboBox() {
		JComboBox result = new JComboBox();
		
		// Names are copied into a list so they can be sorted; for names B, A, C and entity B the
		// items are A then C.
		List<String> entities = new Vector<String>();
		entities.addAll(core.getAnalyzeModel().getEditor().getEntityNames());
		Collections.sort(entities);
			
		for(String ent : entities) {
			if(ent.equals(entity)) {continue;}
			result.addItem(ent);
		}
		
		return result;
		
	}
	
	private String getSelected() {
		Object selected = selector.getSelectedItem();
		return selected == null ? null : selected.toString();
	}
	
	public static void showDialog(ControlInterface core, String entity) {
		// Nothing is shown when core is null or entity is null or empty.
		if(core == null)
			return;
		
		if(entity == null || entity.equals(""))
			return;

		// Created with no owner frame; because the dialog is modal, setVisible blocks until a
		// button hides it.
		MergeEntitiesDialog dialog = new MergeEntitiesDialog(null, core, entity);
		dialog.setVisible(true);
	}
	
}
