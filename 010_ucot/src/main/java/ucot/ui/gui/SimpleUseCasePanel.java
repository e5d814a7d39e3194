/*
 * Renders a use case as read-only text in the panel. showUseCase builds the whole text in one pass
 * and remembers the use case. refresh can then rebuild the text after the use case changes, and
 * Clear forgets the use case so a later refresh does nothing.
 */
package ucot.ui.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

import ucot.input.UseCase;
import ucot.input.UseCaseStep;
import ucot.ui.UseCasePanelInterface;

/**
 * Shows the chosen use case as text: name, ID, parser and heuristic once analyzed, and the
 * numbered steps with the names of their subusecases.
 */
public class SimpleUseCasePanel extends JPanel implements UseCasePanelInterface {
	private static final long serialVersionUID = 1L;

	private JTextArea text = new JTextArea();

	private UseCase useCase;

	public SimpleUseCasePanel() {
		super(new BorderLayout());
		text.setEditable(false);
		add(text, BorderLayout.CENTER);
	}

	public void showUseCase(UseCase useCase) {
		this.useCase = useCase;
		StringBuilder sb = new StringBuilder("Use case: " + useCase.getName() + "\n");
		// The ID line is left out when the ID is null or empty.
		if (useCase.getUseCaseId() != null && useCase.getUseCaseId().length() > 0)
			sb.append("ID: ").append(useCase.getUseCaseId()).append('\n');
		if (useCase.isUseCaseAnalyzed())
			sb.append("In the model, by ").append(useCase.getParserName()).append(" and ")
					.append(useCase.getHeuristicName()).append('\n');
		// Steps are numbered from 1 in iteration order, so three steps give the lines "1.", "2."
		// and "3.".
		int n = 1;
		for (UseCaseStep step : useCase)
			sb.append('\n').append(n++).append(". ").append(step.getStep(true));
		text.setText(sb.toString());
		// Puts the caret at the start of the new text, so a long use case is shown from its first
		// line.
		text.setCaretPosition(0);
	}

	public void Clear() {
		useCase = null;
		text.setText("");
	}

	public void refresh() {
		if (useCase != null)
			showUseCase(useCase);
	}
}
