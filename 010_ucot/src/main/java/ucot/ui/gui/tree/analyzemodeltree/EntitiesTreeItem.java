/*
 * Root item of the analyse model tree. Each call to getChildren reads the entity names from the
 * model editor and returns a new EntityTreeItem for each name, sorted and without duplicates by
 * the TreeSet.
 */
package ucot.ui.gui.tree.analyzemodeltree;

import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Icon;

/**
 * Root of the model tree: the entities of the model, by name.
 */
public class EntitiesTreeItem extends TreeItem {

	public EntitiesTreeItem(AnalyzeTreeModel model, TreeItem parent) {
		super("Entities", model, parent);
	}

	@Override
	public List<TreeItem> getChildren() {
		List<TreeItem> children = new Vector<TreeItem>();
		for (String entity : new TreeSet<String>(getAnalyzeModel().getEditor().getEntityNames()))
			children.add(new EntityTreeItem(entity, getTreeModel(), this));
		return children;
	}

	@Override
	public Icon getIcon() {
		return AnalyzeModelTree.entitiesIcon;
	}
}
