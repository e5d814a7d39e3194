/*
 * A method node whose children are the entities the method influences. They are looked up from the
 * model editor by the parent entity's name and the method's own name, then sorted, and
 * EntityTreeItem shows them as leaves.
 */
package ucot.ui.gui.tree.analyzemodeltree;

import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Icon;

/**
 * A method of the parent entity; it holds the entities that the method influences.
 */
public class MethodTreeItem extends TreeItem {

	public MethodTreeItem(String name, AnalyzeTreeModel model, TreeItem parent) {
		super(name, model, parent);
	}

	@Override
	public List<TreeItem> getChildren() {
		List<TreeItem> children = new Vector<TreeItem>();
		for (String target : new TreeSet<String>(getAnalyzeModel().getEditor().getEntitiesInfluencedByMethod(getParent().getName(), getName())))
			children.add(new EntityTreeItem(target, getTreeModel(), this));
		return children;
	}

	@Override
	public Icon getIcon() {
		return AnalyzeModelTree.methodIcon;
	}
}
