/*
 * A node of the use case tree for one loaded file, identified by its URL. Each call to getChildren
 * scans the whole shared collection for use cases loaded from this URL that are not subusecases.
 * Subusecases appear under their parent's steps instead.
 */
package ucot.ui.gui.tree.usecasetree;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.UIManager;

import ucot.input.UseCase;
import ucot.input.UseCaseCollection;

/**
 * A loaded file; it holds the file's use cases that are no subusecase of another.
 */
public class FileTreeItem extends TreeItem {
	private URL url;

	private UseCaseCollection collection;

	public FileTreeItem(URL url, UseCaseCollection collection) {
		this.url = url;
		this.collection = collection;
	}

	public URL getUrl() {
		return url;
	}

	public UseCaseCollection getUseCaseCollection() {
		return collection;
	}

	@Override
	public String getName() {
		return new File(url.getFile()).getName();
	}

	@Override
	public List<TreeItem> getChildren() {
		List<TreeItem> children = new Vector<TreeItem>();
		for (int i = 0; i < collection.getUseCaseCount(); i++) {
			UseCase useCase = collection.getUseCase(i);
			if (url.equals(useCase.getUrl()) && !useCase.isSubUseCase())
				children.add(new UseCaseTreeItem(useCase));
		}
		return children;
	}

	@Override
	public Icon getIcon() {
		return UIManager.getIcon("Tree.leafIcon");
	}

	@Override
	protected Object getKey() {
		return url;
	}
}
