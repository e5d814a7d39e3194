package ucot.ui;

import ucot.input.UseCase;

/**
 * A view of the use case chosen in the use case tree.
 */
public interface UseCasePanelInterface {
	/** Shows the use case: its name, ID, steps, and how it was analyzed. */
	public void showUseCase(UseCase useCase);

	/** Shows no use case. */
	public void Clear();

	/** Shows the current use case again, as after it was added to the model. */
	public void refresh();
}
