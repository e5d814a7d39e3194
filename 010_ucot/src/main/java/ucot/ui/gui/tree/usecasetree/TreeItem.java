package ucot.ui.gui.tree.usecasetree;

import java.util.List;

import javax.swing.Icon;

/**
 * A node of the use case tree. Children are made anew on each call; two items are equal when
 * they are of one kind and stand for the same thing (see getKey), so the tree finds them again.
 */
public abstract class TreeItem {

	public abstract String getName();

	public abstract List<? extends TreeItem> getChildren();

	public abstract Icon getIcon();

	/** The thing that the item stands for: the collection, a file's URL, a use case. */
	protected abstract Object getKey();

	public boolean isLeaf() {
		// Builds the full list of children just to test it.
		return getChildren().isEmpty();
	}

	@Override
	public boolean equals(Object o) {
		// Compares classes exactly, so items of different kinds with equal keys are never equal.
		// getKey must not return null.
		return o != null && o.getClass() == getClass() && getKey().equals(((TreeItem) o).getKey());
	}

	@Override
	public int hashCode() {
		// Uses only the key, which matches equals.
		return getKey().hashCode();
	}

	@Override
	public String toString() {
		return getName();
	}
}
