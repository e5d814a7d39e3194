/*
 * An entity node whose children depend on where it sits. Directly under the entities root, it
 * lists from the model editor the entity's methods, then its attributes, then its children, each
 * group sorted. Anywhere else, such as under a method, it is a leaf.
 */
package ucot.ui.gui.tree.analyzemodeltree;

import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Icon;

import ucot.model.ModelEditor;

/**
 * An entity. Under the entities it holds its methods, attributes and children; as the target
 * of a method it holds nothing.
 */
public class EntityTreeItem extends TreeItem {

	public EntityTreeItem(String name, AnalyzeTreeModel model, TreeItem parent) {
		super(name, model, parent);
	}

	@Override
	public List<TreeItem> getChildren() {
		List<TreeItem> children = new Vector<TreeItem>();
		// Without this check, an entity under a method would expand into its own methods again,
		// and the tree could be opened without end.
		if (!(getParent() instanceof EntitiesTreeItem))
			return children;
		ModelEditor editor = getAnalyzeModel().getEditor();
		for (String method : new TreeSet<String>(editor.getMethodNames(getName())))
			children.add(new MethodTreeItem(method, getTreeModel(), this));
		for (String attribute : new TreeSet<String>(editor.getAttributeNames(getName())))
			children.add(new AttributeTreeItem(attribute, getTreeModel(), this));
		for (String child : new TreeSet<String>(editor.getChildren(getName())))
			children.add(new ChildTreeItem(child, getTreeModel(), this));
		return children;
	}

	@Override
	public Icon getIcon() {
		return AnalyzeModelTree.entityIcon;
	}
}
