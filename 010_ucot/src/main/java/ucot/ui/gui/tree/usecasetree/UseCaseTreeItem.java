/*
 * A node for one use case, keyed by the UseCase object itself; its children are built on each call
 * from the steps that have a subusecase.
 */
package ucot.ui.gui.tree.usecasetree;

import java.util.List;
import java.util.Vector;

import javax.swing.Icon;

import ucot.input.UseCase;
import ucot.input.UseCaseStep;

/**
 * A use case; it holds the subusecases of its steps, in step order.
 */
public class UseCaseTreeItem extends TreeItem {
	private UseCase useCase;

	public UseCaseTreeItem(UseCase useCase) {
		this.useCase = useCase;
	}

	public UseCase getUseCase() {
		return useCase;
	}

	public boolean isUsecaseInAnalyzemodel() {
		return useCase.isUseCaseAnalyzed();
	}

	@Override
	public String getName() {
		return useCase.getName();
	}

	@Override
	public List<UseCaseTreeItem> getChildren() {
		List<UseCaseTreeItem> children = new Vector<UseCaseTreeItem>();
		for (UseCaseStep step : useCase) {
			if (step.getSubUseCase() != null)
				children.add(new UseCaseTreeItem(step.getSubUseCase()));
		}
		return children;
	}

	@Override
	public Icon getIcon() {
		// There are four icons. Whether the use case is in the analyse model picks the set, and
		// whether it has any subusecase picks leaf or branch; isLeaf builds the children list
		// again to decide.
		if (isUsecaseInAnalyzemodel())
			return isLeaf() ? UseCaseTree.usecaseLeafIcon : UseCaseTree.usecaseIcon;
		return isLeaf() ? UseCaseTree.usecaseLeafIconNotInModel : UseCaseTree.usecaseIconNotInModel;
	}

	@Override
	protected Object getKey() {
		return useCase;
	}
}
