package ucot.ui.gui.tree.analyzemodeltree;

import javax.swing.Icon;

/**
 * A child entity of the parent entity.
 */
public class ChildTreeItem extends TreeItem {

	public ChildTreeItem(String name, AnalyzeTreeModel model, TreeItem parent) {
		super(name, model, parent);
	}

	@Override
	public Icon getIcon() {
		return AnalyzeModelTree.childIcon;
	}
}
