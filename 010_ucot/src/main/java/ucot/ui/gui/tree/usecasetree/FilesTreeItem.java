/*
 * Root of the use case tree; its children are a new FileTreeItem for each URL that the collection
 * reports, and all of them share this collection.
 */
package ucot.ui.gui.tree.usecasetree;

import java.net.URL;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.UIManager;

import ucot.input.UseCaseCollection;

/**
 * Root of the use case tree: the loaded files, in loading order.
 */
public class FilesTreeItem extends TreeItem {
	private UseCaseCollection collection;

	public FilesTreeItem(UseCaseCollection collection) {
		this.collection = collection;
	}

	public UseCaseCollection getUseCaseCollection() {
		return collection;
	}

	@Override
	public String getName() {
		return "Use cases";
	}

	@Override
	public List<FileTreeItem> getChildren() {
		List<FileTreeItem> children = new Vector<FileTreeItem>();
		for (URL url : collection.getURLs())
			children.add(new FileTreeItem(url, collection));
		return children;
	}

	@Override
	public Icon getIcon() {
		return UIManager.getIcon("Tree.openIcon");
	}

	@Override
	protected Object getKey() {
		// The collection is the key, so a rebuilt root equals the old one as long as it wraps the
		// same collection.
		return collection;
	}
}
