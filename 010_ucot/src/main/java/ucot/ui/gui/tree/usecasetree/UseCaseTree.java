/*
 * Shows the use-case collection held by the ControlInterface as a JTree and lets the user push use
 * cases into the analyze model. Selecting a use-case node shows it in the use-case panel and, when
 * it is already analyzed, highlights its entities in the dot panel. A double-click adds that
 * single use case with the core's current parser and heuristic. A right-click opens a popup whose
 * entries depend on the node kind and either add use cases with the defaults or with a parser and
 * heuristic chosen in a dialog, or reload files from their URLs. setUseCasePanel must be called
 * before the user selects or double-clicks, since those handlers use the panel without a null
 * check.
 */
package ucot.ui.gui.tree.usecasetree;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ucot.core.ControlInterface;
import ucot.heuristic.HeuristicInterface;
import ucot.input.UseCase;
import ucot.parser.ParserInterface;
import ucot.ui.UseCasePanelInterface;
import ucot.ui.gui.dialog.AddToModelWithDialog;
import ucot.ui.gui.dot.DotPanel;

public class UseCaseTree extends JTree {

	private MouseListener mouseListener;

	private ActionListener popupMenuActionListener;

	private UseCaseTreeModel useCaseTreeModel;

	/**
	 * Stays null until setDotPanel is called; selection then skips highlighting.
	 */
	private DotPanel dotPanel = null;  // needed for highlighting

	/** @link aggregation*/
	private ControlInterface core = null;

	/** @link aggregation*/
	private UseCasePanelInterface useCasePanel;

	// Icons needed for rendering the tree.
	protected static Icon usecaseIcon = new ImageIcon(
			"img/icon/usecase_icon.gif");

	/**
	 * These icons are loaded from file paths relative to the working directory when the class is
	 * first loaded.
	 */
	protected static Icon usecaseLeafIcon = new ImageIcon(
			"img/icon/usecase_leaf_icon.gif");

	protected static Icon usecaseIconNotInModel = new ImageIcon(
			"img/icon/usecase_not_in_model_icon.gif");

	protected static Icon usecaseLeafIconNotInModel = new ImageIcon(
			"img/icon/usecase_leaf_not_in_model_icon.gif");

	// Constants needed for the popup menu
	private final static String ADD_SINGLE_POPUP_ACTION = "ADD_SINGLE";

	/**
	 * Action commands link popup entries to the shared popupMenuActionListener; the file and
	 * file-set entries reuse the two subtree commands.
	 */
	private final static String ADD_SINGLE_WITH_POPUP_ACTION = "ADD_SINGLE_WITH";

	private final static String ADD_SUBTREE_POPUP_ACTION = "ADD_SUBTREE";

	private final static String ADD_SUBTREE_WITH_POPUP_ACTION = "ADD_SUBTREE_WITH";

	// Constructor
	public UseCaseTree(ControlInterface core) {
		this.core = core;
		// The core must be assigned first because the tree model is built from its use-case
		// collection.
		useCaseTreeModel = new UseCaseTreeModel(this.core.getUseCaseCollection());

		// Single selection lets the popup listeners treat getSelectionPath as the one node being
		// acted on.
		getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);

		setModel(useCaseTreeModel);
		setCellRenderer(new UseCaseTreeCellRenderer());

		addTreeSelectionListener(getTreeSelectionListener());
		addMouseListener(getMouseListener());
		// Created once and attached to every popup menu built later.
		popupMenuActionListener = getActionListenerForPopupMenu();
	}

	// CellRenderer
	private class UseCaseTreeCellRenderer extends DefaultTreeCellRenderer {
		private Font defaultFont = new Font("Dialog", Font.PLAIN, 12);

		private Font highlightFont = new Font("Dialog", Font.ITALIC, 12);

		UseCaseTreeCellRenderer() {
			super();
		}

		/**
		 * The default renderer runs first to set text and selection colours; then the item's own
		 * icon replaces the default one, and use cases already in the analyze model are drawn in
		 * italics. The font is reset on every call because one renderer component is reused for
		 * all rows.
		 */
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
					row, hasFocus);
			setFont(defaultFont);

			if (value instanceof TreeItem) {
				TreeItem item = (TreeItem) value;
				setIcon(item.getIcon());
			}

			if (value instanceof UseCaseTreeItem) {
				UseCaseTreeItem item = (UseCaseTreeItem) value;
				if (item.isUsecaseInAnalyzemodel())
					setFont(highlightFont);
			}

			return this;
		}
	}

	/**
	 * Collects children before the item itself, depth first, and leaves out any use case already
	 * analyzed; for A (not analyzed) with children B (analyzed) and C (not analyzed) the result is
	 * [C, A].
	 */
	private Vector<UseCase> getSubtreeInVector(UseCaseTreeItem item) {
		Vector<UseCase> result = new Vector<UseCase>();
		List<UseCaseTreeItem> list = item.getChildren();

		for (UseCaseTreeItem child : list) {
			result.addAll(getSubtreeInVector(child));
		}

		if (!item.getUseCase().isUseCaseAnalyzed())
			result.add(item.getUseCase());
		return result;
	}

	/**
	 * Each child of a file node is cast to UseCaseTreeItem, so a file node may hold only use-case
	 * nodes; anything else raises ClassCastException.
	 */
	private Vector<UseCase> getSubtreeInVector(FileTreeItem item) {
		Vector<UseCase> result = new Vector<UseCase>();
		List<TreeItem> list = item.getChildren();

		for (TreeItem child : list) {
			UseCaseTreeItem useCaseTreeItem = (UseCaseTreeItem) child;
			result.addAll(getSubtreeInVector(useCaseTreeItem));
		}

		return result;
	}

	/**
	 * Overloads are chosen at compile time, so this picks the right one from the runtime type; any
	 * other node type gives null.
	 */
	private Vector<UseCase> getSubtreeInVector(TreeItem item) {
		if (item instanceof FilesTreeItem)
			return getSubtreeInVector((FilesTreeItem) item);
		if (item instanceof FileTreeItem)
			return getSubtreeInVector((FileTreeItem) item);
		if (item instanceof UseCaseTreeItem)
			return getSubtreeInVector((UseCaseTreeItem) item);
		return null;
	}

	/**
	 * Concatenates the lists of the files in child order.
	 */
	private Vector<UseCase> getSubtreeInVector(FilesTreeItem item) {
		Vector<UseCase> result = new Vector<UseCase>();

		List<FileTreeItem> list = item.getChildren();
		for (FileTreeItem file : list) {
			result.addAll(getSubtreeInVector(file));
		}

		return result;
	}

	/**
	 * A use case that is already analyzed is skipped before anything reaches the core; a failure
	 * is printed to stderr with the use case's name and not rethrown.
	 */
	private void addToAnalyzeModel(UseCase usecase, ParserInterface parser,
			HeuristicInterface heuristic) {

		if (usecase.isUseCaseAnalyzed())
			return;

		Vector<UseCase> usecases = new Vector<UseCase>();
		usecases.add(usecase);

		try {
			core.addToAnalyzeModel(usecases);
		} catch (Exception ex) {
			System.err.println("Error when trying to add \"" + usecase.getName()
					+ "\" into analyzemodel.");
			ex.printStackTrace();
		}
	}

	/**
	 * The defaults are the core's current parser and heuristic.
	 */
	private void addToAnalyzeModel(UseCase usecase) {
		addToAnalyzeModel(usecase, core.getCurrentParser(), core
				.getCurrentHeuristic());
	}

	/**
	 * Unlike the single use-case variant, this does no already-analyzed check of its own, and
	 * exceptions are printed and not rethrown.
	 */
	private void addToAnalyzeModel(Vector<UseCase> usecases,
			ParserInterface parser, HeuristicInterface heuristic) {
		try {
			core.addToAnalyzeModel(usecases, parser, heuristic);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void addToAnalyzeModel(Vector<UseCase> usecases) {
		addToAnalyzeModel(usecases, core.getCurrentParser(), core
				.getCurrentHeuristic());
	}

	private void addToAnalyzeModelWith(UseCase usecase) {
		Vector<UseCase> usecases = new Vector<UseCase>();
		usecases.add(usecase);
		addToAnalyzeModelWith(usecases);
	}

	/**
	 * When the dialog returns false nothing is added; otherwise the parser and heuristic chosen in
	 * it are read back through its static getters, so they must be read only after showDialog has
	 * returned true.
	 */
	private void addToAnalyzeModelWith(Vector<UseCase> usecases) {
		if (!AddToModelWithDialog.showDialog(core))
			return;

		ParserInterface parser = AddToModelWithDialog.getParser();
		HeuristicInterface heuristic = AddToModelWithDialog.getHeuristic();

		addToAnalyzeModel(usecases, parser, heuristic);
	}

	// TreeSelectionListener
	private TreeSelectionListener getTreeSelectionListener() {
		TreeSelectionListener listener = new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// Assumes every node in the tree is a TreeItem. Selecting an analyzed use case
				// highlights its entities, selecting one not yet analyzed clears the highlight
				// with null, and selecting any other node clears the use-case panel.
				TreeItem ti = (TreeItem) e.getPath().getLastPathComponent();
				if (ti instanceof UseCaseTreeItem) {
					UseCaseTreeItem c = (UseCaseTreeItem) ti;

					if (c.isUsecaseInAnalyzemodel()) {
						System.out.println("UseCaseTree: highlight entities from usecase: "
								+ c.getName());
						if (dotPanel != null)
							dotPanel.highlight(c.getUseCase().getAnalyzeModel());
					} else {
						if (dotPanel != null)
							dotPanel.highlight(null);
					}
					useCasePanel.showUseCase(c.getUseCase());
				} else {
					useCasePanel.Clear();
				}
			}
		};

		return listener;
	}

	// MouseListener
	private MouseListener getMouseListener() {
		MouseListener mouselistener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {

				// A click outside any row yields a null path and is ignored.
				TreePath selectionPath = getPathForLocation(e.getX(), e.getY());

				if (selectionPath == null)
					return;

				// The popup action listeners read getSelectionPath, so the clicked row must be
				// selected first or they would act on the previously selected node.
				setSelectionPath(selectionPath); // select clicked item

				// Handle left click its own for double-click
				if (e.getButton() == MouseEvent.BUTTON1) {
					// A double-click adds only that use case, not its subtree; repaint redraws the
					// italic fonts and the use-case panel is refreshed to show its new state.
					if (e.getClickCount() == 2) {
						Object o = selectionPath.getLastPathComponent();

						if (o instanceof UseCaseTreeItem) {
							UseCaseTreeItem item = (UseCaseTreeItem) o;

							addToAnalyzeModel(item.getUseCase());
							repaint();
							useCasePanel.refresh();
						}

					}
				}

				// For right click show popup menu
				if (e.getButton() == MouseEvent.BUTTON3) {
					Object o = selectionPath.getLastPathComponent();
					if (!(o instanceof TreeItem)) {
						return;
					}

					TreeItem item = (TreeItem) o;
					// The menu may have no entries, for example for an analyzed use case without
					// children.
					JPopupMenu popup = getPopupMenuFor(item);
					popup.show(e.getComponent(), e.getX(), e.getY());

				}

			}

		};

		return mouselistener;
	}

	// Creates the popup menu for a given tree item
	private JPopupMenu getPopupMenuFor(TreeItem treeitem) {
		// All add entries are built on every call, but only those matching the node kind are
		// placed in the menu. The file entries carry the subtree commands, so getSubtreeInVector
		// decides what gets collected.
		JPopupMenu menu = new JPopupMenu();

		JMenuItem addSingle = new JMenuItem("Add to model with defaults");
		addSingle.setActionCommand(ADD_SINGLE_POPUP_ACTION);
		addSingle.addActionListener(popupMenuActionListener);

		JMenuItem addSingleWith = new JMenuItem("Add to model with...");
		addSingleWith.setActionCommand(ADD_SINGLE_WITH_POPUP_ACTION);
		addSingleWith.addActionListener(popupMenuActionListener);

		JMenuItem addSubtree = new JMenuItem(
				"Add subtree to model with defaults");
		addSubtree.setActionCommand(ADD_SUBTREE_POPUP_ACTION);
		addSubtree.addActionListener(popupMenuActionListener);

		JMenuItem addSubtreeWith = new JMenuItem("Add subtree to model with...");
		addSubtreeWith.setActionCommand(ADD_SUBTREE_WITH_POPUP_ACTION);
		addSubtreeWith.addActionListener(popupMenuActionListener);

		JMenuItem addFile = new JMenuItem("Add file to model with defaults");
		addFile.setActionCommand(ADD_SUBTREE_POPUP_ACTION);
		addFile.addActionListener(popupMenuActionListener);

		JMenuItem addFileWith = new JMenuItem("Add file to model with..");
		addFileWith.setActionCommand(ADD_SUBTREE_WITH_POPUP_ACTION);
		addFileWith.addActionListener(popupMenuActionListener);

		JMenuItem addFiles = new JMenuItem("Add files to model with defaults");
		addFiles.setActionCommand(ADD_SUBTREE_POPUP_ACTION);
		addFiles.addActionListener(popupMenuActionListener);

		JMenuItem addFilesWith = new JMenuItem("Add files to model with..");
		addFilesWith.setActionCommand(ADD_SUBTREE_WITH_POPUP_ACTION);
		addFilesWith.addActionListener(popupMenuActionListener);

		JMenuItem refreshFiles = new JMenuItem("Refresh files");
		refreshFiles.addActionListener(getRefreshFileActionListener());
		JMenuItem refreshFile = new JMenuItem("Refresh file");
		refreshFile.addActionListener(getRefreshFileActionListener());

		// The single-add entries appear only while the use case is not yet analyzed; the subtree
		// entries appear whenever it has children, with a separator only when both groups are
		// shown.
		if (treeitem instanceof UseCaseTreeItem) {
			UseCaseTreeItem item = (UseCaseTreeItem) treeitem;

			if (!item.isUsecaseInAnalyzemodel()) {
				menu.add(addSingle);
				menu.add(addSingleWith);
			}


			if (!item.isLeaf()) {

				if (!item.isUsecaseInAnalyzemodel()) {
					menu.addSeparator();
				}

				menu.add(addSubtree);
				menu.add(addSubtreeWith);

			}

		}

		if (treeitem instanceof FileTreeItem) {
			menu.add(addFile);
			menu.add(addFileWith);
			menu.addSeparator();
			menu.add(refreshFile);
		}

		if (treeitem instanceof FilesTreeItem) {
			menu.add(addFiles);
			menu.add(addFilesWith);
			menu.addSeparator();
			menu.add(refreshFiles);
		}

		return menu;
	}

	// Returns an ActionListener to handle the "refresh" popup menu entry
	private ActionListener getRefreshFileActionListener() {
		// For each file, its use cases are removed from the collection before the file is loaded
		// again from the same URL.
		ActionListener listener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				TreePath selectionPath = getSelectionPath();
				Object source = selectionPath.getLastPathComponent();

				if (source instanceof FileTreeItem) {
					FileTreeItem item = (FileTreeItem) source;
					URL url = item.getUrl();
					item.getUseCaseCollection().removeFromUrl(url);
					core.loadUseCases(url);
				}

				if (source instanceof FilesTreeItem) {
					FilesTreeItem item = (FilesTreeItem) source;
					// Only children that are file nodes are reloaded.
					List childs = item.getChildren();
					for (Object o : childs) {
						if (o instanceof FileTreeItem) {
							FileTreeItem i = (FileTreeItem) o;
							URL url = i.getUrl();
							item.getUseCaseCollection().removeFromUrl(url);
							core.loadUseCases(url);
						}
					}
					return;
				}
			}

		};
		return listener;
	}

	// Returns an ActionListener to handle popup menu events
	private ActionListener getActionListenerForPopupMenu() {
		ActionListener listener = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				TreePath selectionPath = getSelectionPath();
				Object source = selectionPath.getLastPathComponent();

				// The command strings are all distinct, so one action runs at most one of the add
				// calls below.
				if (source instanceof UseCaseTreeItem) {
					UseCaseTreeItem item = (UseCaseTreeItem) source;

					if (e.getActionCommand().equals(ADD_SINGLE_POPUP_ACTION)) {

						addToAnalyzeModel(item.getUseCase());

					}

					if (e.getActionCommand().equals(ADD_SINGLE_WITH_POPUP_ACTION)) {

						addToAnalyzeModelWith(item.getUseCase());

					}

				}

				if (source instanceof TreeItem) {
					TreeItem item = (TreeItem) source;

					if (e.getActionCommand().equals(ADD_SUBTREE_POPUP_ACTION)) {

						addToAnalyzeModel(getSubtreeInVector(item));

					}

					if (e.getActionCommand().equals(
							ADD_SUBTREE_WITH_POPUP_ACTION)) {

						addToAnalyzeModelWith(getSubtreeInVector(item));

					}

				}

				// Repainting redraws the italic fonts for any use cases just added.
				repaint();
			}

		};
		return listener;
	}

	public void setDotPanel(DotPanel panel) {
		dotPanel = panel;
	}

	public void setUseCasePanel(UseCasePanelInterface useCasePanel) {
		this.useCasePanel = useCasePanel;
	}

	/**
	 * Delegates to the tree model.
	 */
	public void clear() {
		useCaseTreeModel.clear();
	}
}
