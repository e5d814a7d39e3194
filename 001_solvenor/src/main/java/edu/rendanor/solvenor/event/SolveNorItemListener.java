package edu.rendanor.solvenor.event;

import edu.rendanor.solvenor.SolveNor;
import edu.rendanor.solvenor.gui.GUI;
import edu.rendanor.solvenor.util.project.ProjectInfo;
import edu.rendanor.solvenor.util.project.Signature;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listens to the project box: a project selected brings its saved settings into the window and
 * its data folder into the directory field.
 */
public class SolveNorItemListener implements ItemListener {
	SolveNor solveNor;

	public SolveNorItemListener(SolveNor solveNor) {
		this.solveNor = solveNor;
	}

	public void itemStateChanged(ItemEvent e) {
		// A change of selection also sends DESELECTED for the old item. Only SELECTED acts, so
		// each change runs once.
		if (e.getStateChange() != ItemEvent.SELECTED)
			return;
		GUI gui = solveNor.getGui();
		ProjectInfo info = gui.getProject().getCurrentInfo();
		// With no current project, the window is left as it is.
		if (info == null)
			return;
		Signature signature = info.getSignature();
		// SolveNor and the window get the same signature.
		solveNor.setSignature(signature);
		gui.resetValues(signature);
		gui.dirField.setText(info.getDataHomePath());
	}
}
