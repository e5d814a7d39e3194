/*
 * Adapts the use case collection to Swing's TreeModel. It observes the collection, and on every
 * change it tells each listener that the whole structure below the root changed, so the tree
 * reloads. Every query builds the children anew through TreeItem.getChildren. getIndexOfChild
 * therefore depends on TreeItem.equals to find a child among the new instances.
 */
package ucot.ui.gui.tree.usecasetree;

import java.net.URL;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import ucot.input.UseCaseCollection;

/**
 * The loaded use cases grouped by file, below a root for all files. The tree is built again
 * whenever the collection changes.
 */
public class UseCaseTreeModel implements TreeModel, Observer {
	private UseCaseCollection collection;

	private FilesTreeItem root;

	private Vector<TreeModelListener> listeners = new Vector<TreeModelListener>();

	public UseCaseTreeModel(UseCaseCollection collection) {
		this.collection = collection;
		root = new FilesTreeItem(collection);
		collection.addObserver(this);
	}

	/** Removes every loaded use case. */
	public void clear() {
		for (URL url : collection.getURLs())
			collection.removeFromUrl(url);
	}

	public void update(Observable o, Object arg) {
		TreeModelEvent event = new TreeModelEvent(this, new Object[] { root });
		// Iterates over a copy, so a listener can add or remove listeners while it is being
		// notified.
		for (TreeModelListener listener : new Vector<TreeModelListener>(listeners))
			listener.treeStructureChanged(event);
	}

	public Object getRoot() {
		return root;
	}

	public Object getChild(Object parent, int index) {
		return ((TreeItem) parent).getChildren().get(index);
	}

	public int getChildCount(Object parent) {
		return ((TreeItem) parent).getChildren().size();
	}

	public boolean isLeaf(Object node) {
		return ((TreeItem) node).isLeaf();
	}

	public int getIndexOfChild(Object parent, Object child) {
		return ((TreeItem) parent).getChildren().indexOf(child);
	}

	/**
	 * Edits are ignored; the tree's values come only from the collection.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(l);
	}
}
