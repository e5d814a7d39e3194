/*
 * Shows the analyze model as a single-selection Swing tree backed by AnalyzeTreeModel, with each
 * node's icon taken from its TreeItem. Selecting a node builds a small temporary
 * ObjectAnalyzeModel of that item and passes it to the DotPanel for highlighting; this happens
 * only after setStructurePanel has been called. Right-click menus, added by createMouseListener,
 * are built from the clicked item's type and parent type, and their actions call ModelEditor
 * operations on core's current model or open the properties and merge dialogs. The tree also
 * registers itself as a drag gesture listener and drop target listener; several of those callbacks
 * print the event to standard output.
 */
package ucot.ui.gui.tree.analyzemodeltree;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ucot.core.ControlInterface;
import ucot.model.AnalyzeModel;
import ucot.model.ModelEditor;
import ucot.model.object.ObjectAnalyzeModel;
import ucot.ui.gui.GraphicalUI;
import ucot.ui.gui.dialog.EntityPropertiesDialog;
import ucot.ui.gui.dialog.MergeEntitiesDialog;
import ucot.ui.gui.dot.DotPanel;

/**
 * Represents the AnalyzeModel tree structure in the application main window.
 */
public class AnalyzeModelTree extends JTree implements DragGestureListener,
		DropTargetListener {

	/**
	 * Created in the constructor; it turns each selection into a highlight request for the panel.
	 */
	private TreeSelectionListener treeSelectionListener;
	// The graphical structure panel for the current structure
	private DotPanel panel = null;
	// A reference to the parent GraphicalUI
	private GraphicalUI owner;
	// The object handling drag & drop of graphical entities
	private DragSource dragSource;
	// The drop target listeners
	private DropTargetListener dtListener;
	private DropTarget dropTarget;
	/**
	 * The tree's data model; the selection listener also reads method targets from its analyze
	 * model.
	 */
	private AnalyzeTreeModel atm;
	private AnalyzeModel analyzemodel = null;
	/* Icons for the different types of tree items */
	protected static Icon entitiesIcon = new ImageIcon("img/icon/entities_icon.gif");
	/**
	 * These are file names resolved against the working directory, loaded once and shared by every
	 * tree.
	 */
	protected static Icon entityIcon = new ImageIcon("img/icon/entity_icon.gif");
	protected static Icon methodIcon = new ImageIcon("img/icon/method_icon.gif");
	protected static Icon attributeIcon = new ImageIcon("img/icon/attribute_icon.gif");
	protected static Icon childIcon = new ImageIcon("img/icon/child_icon.gif");

	/**
	 * Keeps the default label and selection look and replaces only the icon with the item's own.
	 */
	private class AnalyzemodelTreeCellRenderer extends DefaultTreeCellRenderer {
		AnalyzemodelTreeCellRenderer() {
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree,
				Object value, boolean sel, boolean expanded, boolean leaf,
				int row, boolean hasFocus) {

			super.getTreeCellRendererComponent(tree, value, sel, expanded,
					leaf, row, hasFocus);
			// Nodes that are not TreeItems keep the default icon.
			if (value instanceof TreeItem) {
				TreeItem item = (TreeItem) value;
				setIcon(item.getIcon());
			}
			return this;
		}
	}

	/**
	 * Each call adds another mouse listener. Menu actions call core.getAnalyzeModel() when
	 * clicked, so they act on whatever model is current at that moment.
	 */
	public void createMouseListener(final ControlInterface core,
			final EntityPropertiesDialog entityPropertiesDialog) {
		/* Additional listener for right-click pop-up menu */
		this.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				TreePath selectionPath = AnalyzeModelTree.this
						.getPathForLocation(e.getX(), e.getY());
				if (selectionPath != null) {
					// This cast requires every node in the tree to be a TreeItem.
					TreeItem selected = (TreeItem) selectionPath.getLastPathComponent();
					// Button 3 is MouseEvent.BUTTON3. Selecting the clicked path first makes the
					// menu's item the selection and also fires the highlight listener.
					if (e.getButton() == 3) {
						AnalyzeModelTree.this.setSelectionPath(selectionPath);
						if (selectionPath != null) {
							JPopupMenu menu = new JPopupMenu();
							// The checks are separate ifs, so each one that matches adds its items
							// to the same menu.
							if (selected instanceof EntitiesTreeItem) {
								menu.add(getNewEntityMenuItem());
							}
							if (selected instanceof AttributeTreeItem) {
								String entity = selected.getName();
								String parent = selected.getParent().getName();
								menu.add(getModifyEntityMenuItem(parent, "ATTRIBUTES"));
								menu.add(getModifyEntityMenuItem(entity));
								menu.addSeparator();
								menu.add(getMergeDialogMenuItem(entity));
								menu.addSeparator();
								menu.add(getRemoveAttributeMenuItem(parent, entity));
								menu.add(getDeleteEntityMenuItem(entity));
							}
							if (selected instanceof ChildTreeItem) {
								String entity = selected.getName();
								String parent = selected.getParent().getName();
								menu.add(getModifyEntityMenuItem(parent, "CHILDREN"));
								menu.add(getModifyEntityMenuItem(entity));
								menu.addSeparator();
								menu.add(getMergeDialogMenuItem(entity));
								menu.addSeparator();
								menu.add(getRemoveChildMenuItem(parent, entity));
								menu.add(getDeleteEntityMenuItem(entity));
							}
							// An entity directly under the entities node is a top-level entity. An
							// entity under a method node is that method's target and is handled
							// below.
							if (selected instanceof EntityTreeItem && selected.getParent() instanceof EntitiesTreeItem) {
								String entity = selected.getName();
								menu.add(getModifyEntityMenuItem(entity));
								menu.addSeparator();
								menu.add(getMergeDialogMenuItem(entity));
								menu.addSeparator();
								menu.add(getDeleteEntityMenuItem(entity));
							}
							if (selected instanceof MethodTreeItem) {
								menu.add(getModifyEntityMenuItem(selected.getParent().getName()));
								menu.addSeparator();
								menu.add(getRemoveMethodMenuItem(selected.getParent().getName(),selected.getName()));
							}
							// The tree has three levels here: the owning entity (grandparent), the
							// method (parent) and the target entity (the selected node).
							if (selected instanceof EntityTreeItem && selected.getParent() instanceof MethodTreeItem) {
								String entity = selected.getName();
								String method = selected.getParent().getName();
								String parent = selected.getParent().getParent().getName();
								
								menu.add(getModifyEntityMenuItem(parent, "METHODS"));
								menu.add(getModifyEntityMenuItem(entity));

								menu.addSeparator();
								menu.add(getMergeDialogMenuItem(entity));								
								menu.add(getChangeFromMethodToAttributeMenuItem(parent, method, entity));
								// The child conversion is not offered when the method targets its
								// own entity.
								if (!entity.equals(parent)) {
									menu.add(getChangeFromMethodToChildMenuItem(parent, method, entity));
								}
								
								menu.addSeparator();
								menu.add(getRemoveMethodTargetMenuItem(parent, method, entity));
								menu.add(getDeleteEntityMenuItem(entity));
							}
							menu.show(e.getComponent(), e.getX(), e.getY());
						}
					}
				}
			}

			private JMenuItem getNewEntityMenuItem() {
				JMenuItem result = new JMenuItem("New entity..");
				result.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						// Finds the first unused name. For example, if "New entity" and "New
						// entity1" exist, count reaches 2 and the dialog opens for "New entity2".
						String entityName = "New entity";
						int count = 0;
						while (core.getAnalyzeModel().getEditor().containsEntity(entityName)) {
							entityName = "New entity" + (++count);
						}
						entityPropertiesDialog.modifyEntityProperties(entityName, 
								core.getAnalyzeModel());
					}
				});
				return result;
			}

			// tab names the dialog tab to show after opening; the one-argument overload passes
			// null.
			private JMenuItem getModifyEntityMenuItem(final String entity,
					final String tab) {
				JMenuItem result = new JMenuItem("Modify " + entity
						+ "..");
				result.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						entityPropertiesDialog.modifyEntityProperties(entity, 
								core.getAnalyzeModel());
						entityPropertiesDialog.showTabFor(tab);
					}
				});
				return result;
			}

			private JMenuItem getModifyEntityMenuItem(String entity) {
				return getModifyEntityMenuItem(entity, null);
			}

			private JMenuItem getDeleteEntityMenuItem(final String entity) {
				JMenuItem result = new JMenuItem("Delete entity");
				result.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						core.getAnalyzeModel().getEditor().removeEntity(
								entity);
					}
				});
				return result;
			}

			private JMenuItem getRemoveAttributeMenuItem(final String entity,
					final String attribute) {
				JMenuItem result = new JMenuItem("Remove attribute");
				result.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						core.getAnalyzeModel().getEditor().removeAttribute(entity,attribute);
					}

				});
				return result;
			}
			
			private JMenuItem getRemoveMethodMenuItem(final String entity, final String method){
				JMenuItem result = new JMenuItem("Remove method");
				result.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						core.getAnalyzeModel().getEditor().removeMethod(entity, method);	
					}
				});
				return result;
			}

			private JMenuItem getRemoveChildMenuItem(final String parent,
					final String child) {
				JMenuItem result = new JMenuItem("Remove child");
				result.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						core.getAnalyzeModel().getEditor().removeChild(parent,child);
					}
				});
				return result;
			}
			
			// The order matters. The target is unlinked first, the method is dropped only if that
			// leaves it with no targets, and then the entity becomes an attribute. For example, if
			// m targets only X, m is removed and X is added as an attribute.
			private JMenuItem getChangeFromMethodToAttributeMenuItem(final String parent, final String method, final String entity){
				JMenuItem result = new JMenuItem("Change from method to attribute");
				result.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						ModelEditor editor = core.getAnalyzeModel().getEditor();
						editor.removeEntityInfluenceByMethod(parent,method,entity);
						Set<String> targets = editor.getEntitiesInfluencedByMethod(parent, method);
						if(targets.size() == 0){
							// There are no targets left, method is removed
							editor.removeMethod(parent, method);
						}
						editor.addAttribute(parent, entity);
					}
				});						
				return result;
			}

			// Follows the same steps as the attribute conversion, but the entity ends up as a
			// child of parent.
			private JMenuItem getChangeFromMethodToChildMenuItem(final String parent, final String method, final String entity){
				JMenuItem result = new JMenuItem("Change from method to child");
				result.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						ModelEditor editor = core.getAnalyzeModel().getEditor();
						editor.removeEntityInfluenceByMethod(parent,method,entity);
						Set<String> targets = editor.getEntitiesInfluencedByMethod(parent, method);
						if(targets.size() == 0){
							// There are no targets left, method is removed
							editor.removeMethod(parent, method);
						}
						editor.addChild(parent, entity);
					}
				});						
				return result;
			}

			private JMenuItem getMergeDialogMenuItem(final String entity) {
				JMenuItem result = new JMenuItem("Merge " + entity + " with..");
				result.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						MergeEntitiesDialog.showDialog(core, entity);
					}

				});
				return result;
			}

			// Removes only this target link; unlike the conversion items, it never removes the
			// method, even when no targets remain.
			private JMenuItem getRemoveMethodTargetMenuItem(final String entity,
					final String method, final String influencedEntity) {
				JMenuItem result = new JMenuItem("Remove method target");
				result.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						
						core.getAnalyzeModel().getEditor().removeEntityInfluenceByMethod(entity,method,influencedEntity);
					}
				});
				return result;
			}
		});
	}

	public AnalyzeModelTree(GraphicalUI owner) {
		this.owner = owner;

		// The tree is a drag source for move gestures, reported to dragGestureRecognized.
		dragSource = DragSource.getDefaultDragSource();

		getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		dragSource.createDefaultDragGestureRecognizer(this,
				DnDConstants.ACTION_MOVE, this);

		atm = new AnalyzeTreeModel(owner);

		this.setModel(atm);

		dtListener = this;

		// acceptableActions is declared below, but field initializers run before the constructor
		// body, so it already holds ACTION_COPY here.
		dropTarget = new DropTarget(this, acceptableActions, dtListener, true);

		// Does nothing until setStructurePanel supplies a panel. Otherwise it builds a fresh model
		// that holds only the selected item's elements.
		treeSelectionListener = new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				TreeItem item = (TreeItem) e.getPath().getLastPathComponent();
				if (panel == null)
					return;
				if (item == null)
					return;
				/* Create a temporary model to send to the panel for highlighting */
				AnalyzeModel highlightModel = new ObjectAnalyzeModel();

				/* Add elements to this model to be highlighted */
				if (item instanceof EntityTreeItem) {
					highlightModel.getEditor().addEntity(item.getName());
				}
				// For a method, the highlight holds the owning entity, the method, every target it
				// influences and each influence link.
				if (item instanceof MethodTreeItem) {
					highlightModel.getEditor().addEntity(item.getParent().getName());
					Set<String> targets = atm.getAnalyzeModel().getEditor()
							.getEntitiesInfluencedByMethod(item.getParent().getName(), item.getName());
					highlightModel.getEditor().addMethod(item.getParent().getName(), item.getName());
					for(String target:targets){
						highlightModel.getEditor().addEntity(target);
						highlightModel.getEditor().addEntityInfluenceByMethod(item.getParent().getName(),item.getName(), target);
					}
				}
				// For an attribute, the highlight holds both entities and the attribute link
				// between them.
				if (item instanceof AttributeTreeItem) {
					highlightModel.getEditor().addEntity(item.getParent().getName());
					highlightModel.getEditor().addEntity(item.getName());
					highlightModel.getEditor().addAttribute(item.getParent().getName(), item.getName());
				}
				panel.highlight(highlightModel);
			}
		};
		this.addTreeSelectionListener(treeSelectionListener);
		this.setCellRenderer(new AnalyzemodelTreeCellRenderer());
	}

	private int acceptableActions = DnDConstants.ACTION_COPY;

	@Override
	public void dragGestureRecognized(DragGestureEvent dragEvent) {
		TreePath path = getSelectionModel().getSelectionPath();
		if (path != null) {
			TreeItem lastPathComponent = (TreeItem) path.getLastPathComponent();
		}
	}

	@Override
	public void dragEnter(DropTargetDragEvent event) {
		System.out.println(event);
	}

	@Override
	public void dragExit(DropTargetEvent event) {
		System.out.println(event);
	}

	@Override
	public void dragOver(DropTargetDragEvent event) {

	}

	@Override
	public void drop(DropTargetDropEvent dtde) {
		Transferable transferable = dtde.getTransferable();
	}

	/**
	 * Prints the node and its direct children only, one per line, without descending further.
	 */
	public void printNodeContents(TreeNode parent) {
		System.out.println("Node is " + parent);
		for (int i = 0; i < parent.getChildCount(); i++) {
			System.out.println(parent.getChildAt(i));
		}
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent event) {
		System.out.println(event);

	}

	/**
	 * Sets the panel that receives highlight models; until this is called, selection changes
	 * highlight nothing.
	 */
	public void setStructurePanel(DotPanel dotPanel) {
		panel = dotPanel;

	}

}
