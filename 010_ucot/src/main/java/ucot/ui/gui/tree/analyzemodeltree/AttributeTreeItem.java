package ucot.ui.gui.tree.analyzemodeltree;

import javax.swing.Icon;

/**
 * An attribute of the parent entity, named by the entity it holds.
 */
public class AttributeTreeItem extends TreeItem {

	public AttributeTreeItem(String name, AnalyzeTreeModel model, TreeItem parent) {
		super(name, model, parent);
	}

	@Override
	public Icon getIcon() {
		return AnalyzeModelTree.attributeIcon;
	}
}
