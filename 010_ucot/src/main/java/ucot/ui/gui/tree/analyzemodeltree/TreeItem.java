/*
 * Base class for nodes of the analyze tree: each item holds a display name, the AnalyzeTreeModel
 * it belongs to and its parent. Paths from the root are rebuilt from the parent links, and the
 * analyze model is reached through the tree model. Subclasses supply an icon and override
 * getChildren to give children; the default returns an empty list, so a plain item is a leaf.
 */
package ucot.ui.gui.tree.analyzemodeltree;

import java.util.List;
import java.util.Vector;

import javax.swing.Icon;

import ucot.model.AnalyzeModel;

public abstract class TreeItem implements Comparable {

	/***************************************************************************
	 * ATTRIBUTES
	 **************************************************************************/

	private String name;

	private AnalyzeTreeModel model;

	private TreeItem parent;

	/***************************************************************************
	 * ACCESSOR FUNCTIONS
	 **************************************************************************/

	public AnalyzeTreeModel getTreeModel() {
		return model;
	}

	/**
	 * Returns null when the item was built without a tree model.
	 */
	public AnalyzeModel getAnalyzeModel() {
		if (model != null) {
			return model.getAnalyzeModel();
		}
		return null;
	}

	public String getName() {
		return name;
	}

	/***************************************************************************
	 * CONSTRUCTION
	 **************************************************************************/

	public TreeItem(String name, AnalyzeTreeModel model, TreeItem parent) {
		this.name = name;
		this.model = model;
		this.parent = parent;
	}

	/***************************************************************************
	 * METHODS FOR SUBCLASSES TO OVERRIDE
	 **************************************************************************/

	@Override
	public String toString() {
		return getName();
	}

	public List<TreeItem> getChildren() {
		return new Vector<TreeItem>();
	}

	/**
	 * Built recursively by prepending the parent's path; for root R, child A and grandchild B,
	 * B.getPath() gives [R, A, B]. The item with a null parent ends the chain.
	 */
	public List<TreeItem> getPath() {
		List<TreeItem> path = new Vector<TreeItem>();
		path.add(0,this);
		if (parent != null)
			path.addAll(0,parent.getPath());
		return path;
	}

	public TreeItem getParent() {
		return parent;
	}

	public abstract Icon getIcon();

	/**
	 * Compares the argument's name against this one, so sorting gives reverse name order, e.g. "b"
	 * before "a"; any non-TreeItem argument makes this item sort first.
	 */
	public int compareTo(Object o) {
		if (o instanceof TreeItem)
			return ((TreeItem) o).getName().compareTo(getName());
		return -1;
	}
}
