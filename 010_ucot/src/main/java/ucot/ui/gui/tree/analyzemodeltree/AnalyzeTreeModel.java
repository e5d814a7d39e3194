/*
 * Adapts an AnalyzeModel to Swing's TreeModel so a JTree can show it, and observes that model to
 * push change events to the tree. updateAnalyzeModel fetches the model through the owner's control
 * interface, builds a fresh EntitiesTreeItem root, announces a whole-tree change and registers for
 * updates. The tree is read lazily: child lookups go to each TreeItem's getChildren, so nodes are
 * produced on demand rather than stored here. When the model reports an Updation, update turns it
 * into nodes-changed or structure-changed events, falling back to a refresh from the root when no
 * node path is known.
 */
package ucot.ui.gui.tree.analyzemodeltree;

import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import ucot.model.AnalyzeModel;
import ucot.model.Updation;
import ucot.ui.gui.GraphicalUI;

/**
 * Model for the output tree.
 */
public class AnalyzeTreeModel implements TreeModel, Observer {

	/** @link aggregation*/
	private GraphicalUI owner;

	/***************************************************************************
	 * ATTRIBUTES
	 **************************************************************************/

	// model
	AnalyzeModel model;

	// Listeners
	Set<TreeModelListener> listeners = new HashSet<TreeModelListener>();

	// root
	TreeItem root;

	/***************************************************************************
	 * observer
	 **************************************************************************/

	public void update(Observable arg0, Object arg1) {

		// Notifications whose argument is not an Updation are ignored, so a bare notifyObservers()
		// call on the model produces no tree event.
		if (!(arg1 instanceof Updation))
			return;
		Updation updation = (Updation) arg1;
		String method = updation.getDataType().toString();

		// relevant nodes to the instance of updation change
		List<TreeItem> relevants = new Vector<TreeItem>();

		// convert to treePath
		List<List<TreeItem>> paths = new Vector<List<TreeItem>>();
		// getPath yields the chain from the root down to the item, which is the form a
		// TreeModelEvent path takes; null or empty paths are dropped because an event needs at
		// least one node.
		for (TreeItem item : relevants) {
			List<TreeItem> path = item.getPath();
			if (path != null && path.size() > 0)
				paths.add(path);
		}

		for (List<TreeItem> path : paths) {
			System.out.println("Refreshing path: " + path);
			if (path.size() > 0) {
				// MODIFY only redraws the nodes on the path; NEW announces a structure change
				// below the path's last node so its children are read again; DELETION always
				// announces a structure change at the root instead of at the path.
				switch (updation.getType()) {
				case MODIFY:
					sendTreeNodesChanged(new TreeModelEvent(this, path.toArray()));
					break;
				case NEW:
					sendTreeStructureChanged(new TreeModelEvent(this, path.toArray()));
					break;
				case DELETION:
					sendTreeStructureChanged(new TreeModelEvent(this, new Object[] { root }));
					break;
				}
			}
		}

		// no specific path known: refresh the whole tree
		if (paths.size() == 0)
			sendTreeStructureChanged(new TreeModelEvent(this, new Object[] { root }));

	}

	/***************************************************************************
	 * ACCESSOR FUNCTIONS
	 **************************************************************************/

	public AnalyzeModel getAnalyzeModel() {
		return model;
	}

	/***************************************************************************
	 * CONSTRUCTION
	 **************************************************************************/

	public AnalyzeTreeModel(GraphicalUI owner) {
		// The owner must be stored before updateAnalyzeModel runs, because that method reads the
		// analyze model through it.
		this.owner = owner;
		updateAnalyzeModel();
	}

	/**
	 * Can be called again later to switch to the model the control interface currently holds; each
	 * call replaces the root, so nodes built for the previous root are no longer reachable through
	 * this model.
	 */
	public void updateAnalyzeModel() {
		model = owner.getControlInterface().getAnalyzeModel();
		root = new EntitiesTreeItem(this, null);

		// Listeners such as the JTree must drop the nodes they cached for the old root; during
		// construction the listener set is still empty, so nothing is sent.
		sendTreeStructureChanged(new TreeModelEvent(this, new Object[] { root }));

		// java.util.Observable ignores an observer that is already registered, so repeated calls
		// on the same model do not produce duplicate notifications.
		model.addObserver(this);
	}

	/**
	 * Lets a tree item ask for its subtree to be reloaded; the event path holds only the item
	 * itself, not the chain from the root.
	 */
	public void notifyChange(TreeItem item) {
		sendTreeStructureChanged(new TreeModelEvent(this, new Object[] { item }));
	}

	/***************************************************************************
	 * METHODS THAT IMPLEMENT THE TREEMODEL INTERFACE
	 **************************************************************************/

	public Object getRoot() {
		return root;
	}

	/**
	 * Returns null rather than throwing when the item has no children list or the index is past
	 * the end; any parent that is not a TreeItem raises UnsupportedOperationException, so every
	 * node handed to the tree must be a TreeItem.
	 */
	public Object getChild(Object parent, int index) {
		if (parent instanceof TreeItem) {
			TreeItem ti = (TreeItem) parent;

			List<TreeItem> children = ti.getChildren();

			Object ret = null;
			if (children != null && index < children.size())
				ret = children.get(index);

			return ret;
		}

		throw new UnsupportedOperationException();
	}

	/**
	 * A null children list counts as zero children.
	 */
	public int getChildCount(Object parent) {
		if (parent instanceof TreeItem) {
			TreeItem ti = (TreeItem) parent;

			List<TreeItem> children = ti.getChildren();

			int ret = 0;
			if (children != null)
				ret = children.size();

			return ret;
		}

		throw new UnsupportedOperationException();
	}

	/**
	 * Leaf status is derived from the live child count, so an item whose getChildren returns an
	 * empty list is drawn as a leaf, and getChildren runs every time the tree asks.
	 */
	public boolean isLeaf(Object node) {
		if (getChildCount(node) == 0)
			return true;
		return false;
	}

	/**
	 * Edits made through the tree are discarded; node text comes from the items themselves.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {

	}

	/**
	 * indexOf matches by equals and yields -1 when the child is absent or the parent has no
	 * children list.
	 */
	public int getIndexOfChild(Object parent, Object child) {
		if (parent instanceof TreeItem) {
			TreeItem ti = (TreeItem) parent;

			List<TreeItem> children = ti.getChildren();

			int index = -1;
			if (children != null)
				index = children.indexOf(child);

			return index;
		}

		throw new UnsupportedOperationException();
	}

	/**
	 * Listeners sit in a HashSet, so adding the same listener twice keeps a single copy and the
	 * order in which listeners are notified is not fixed.
	 */
	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(l);
	}

	/**
	 * The send helpers iterate the listener set directly, so a listener must not add or remove
	 * listeners from inside its callback.
	 */
	protected void sendTreeNodesChanged(TreeModelEvent event) {
		for (TreeModelListener listener : listeners) {
			listener.treeNodesChanged(event);
		}
	}

	protected void sendTreeNodesInserted(TreeModelEvent event) {
		for (TreeModelListener listener : listeners) {
			listener.treeNodesInserted(event);
		}
	}

	protected void sendTreeNodesRemoved(TreeModelEvent event) {
		for (TreeModelListener listener : listeners) {
			listener.treeNodesRemoved(event);
		}
	}

	protected void sendTreeStructureChanged(TreeModelEvent event) {
		for (TreeModelListener listener : listeners) {
			listener.treeStructureChanged(event);
		}
	}

}
