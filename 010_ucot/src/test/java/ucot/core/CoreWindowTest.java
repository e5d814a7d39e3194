package ucot.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ucot.input.UseCase;
import ucot.model.ModelEditor;
import ucot.ui.gui.GraphicalUI;
import ucot.ui.gui.dot.DotPanel;
import ucot.ui.gui.tree.usecasetree.UseCaseTree;

/**
 * The window's jobs through its own menus, tree clicks and dialogs (needs a display: Xvfb).
 */
public class CoreWindowTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Files that the window writes in the working directory, removed after if it made them. */
	private List<File> written = new java.util.Vector<File>();

	private GraphicalUI window;

	@After
	public void tearDown() {
		if (window != null)
			window.dispose();
		for (File file : written)
			file.delete();
	}

	/** Starts the program as Core.main does and finds its window; the files it writes in the working folder go at the end. */
	private Core start() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		for (String name : new String[] { "GraphicalUI.xml", "temp.dot", "graph.png" }) {
			if (!new File(name).exists())
				written.add(new File(name));
		}
		Core core = new Core();
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof GraphicalUI && frame.isShowing())
				window = (GraphicalUI) frame;
		}
		return core;
	}

	@Test
	public void loadAddSaveOpenAndExport() throws Exception {
		Core core = start();
		ModelEditor editor = core.getAnalyzeModel().getEditor();

		// Load use cases of both formats: the tree shows them by file.
		menu("LOAD_FILE");
		choose(new File("010_ucot/examples/atm.txt"));
		menu("LOAD_FILE");
		choose(new File("010_ucot/examples/orders.xml"));
		final UseCaseTree tree = find(window, UseCaseTree.class, t -> true);
		waitFor(() -> tree.getRowCount() == 3, "two files in the tree");
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < tree.getRowCount(); row++)
				tree.expandRow(row);
		});
		assertEquals("[[Use cases, atm.txt, Withdraw cash, Validate PIN]]", "" + Arrays.asList(tree.getPathForRow(3).toString()));

		// A double click adds a use case with the current parser; "Add to model with..." asks.
		UseCase withdraw = core.getUseCaseCollection().getUseCase(0);
		click(tree, "Withdraw cash", MouseEvent.BUTTON1, 2);
		waitFor(withdraw::isUseCaseAnalyzed, "Withdraw cash in the model");
		assertEquals(core.getCurrentParser().getName(), withdraw.getParserName());
		assertTrue(editor.getEntitiesInfluencedByMethod("customer", "insert").contains("Card"));

		click(tree, "Order goods", MouseEvent.BUTTON3, 1);
		press(find(null, JMenuItem.class, i -> i.getText().equals("Add to model with...") && i.isShowing()));
		JComboBox<?> parsers = find(null, JComboBox.class, c -> c.isShowing() && c.getItemAt(0) == core.getParsers().get(0));
		SwingUtilities.invokeAndWait(() -> parsers.setSelectedItem(core.getParsers().get(1)));
		press(find(parsers.getTopLevelAncestor(), AbstractButton.class, b -> b.getText().equals("OK")));
		UseCase order = core.getUseCaseCollection().getUseCase(2);
		waitFor(order::isUseCaseAnalyzed, "Order goods in the model");
		assertEquals("Simple input parser", order.getParserName());
		assertTrue(editor.getEntitiesInfluencedByMethod("clerk", "receive").contains("Order"));

		// Save, a new empty model, then open the saved one.
		File saved = folder.newFile("model.ser");
		saved.delete();
		menu("SAVE_FILE_AS");
		choose(saved);
		waitFor(() -> saved.length() > 0, "the model saved");
		// The question closed with Escape keeps the model; answered No, a new one.
		menu("NEW_MODEL");
		answer(JOptionPane.CLOSED_OPTION);
		SwingUtilities.invokeAndWait(() -> { });
		assertFalse(editor.getEntityNames().isEmpty());
		menu("NEW_MODEL");
		answer(JOptionPane.NO_OPTION);
		waitFor(() -> editor.getEntityNames().isEmpty() && core.getUseCaseCollection().getUseCaseCount() == 0, "a new model");
		menu("OPEN_FILE");
		choose(saved);
		waitFor(() -> core.getAnalyzeModel().getEditor() != editor, "the saved model");
		final ModelEditor opened = core.getAnalyzeModel().getEditor();
		waitFor(() -> opened.getEntitiesInfluencedByMethod("clerk", "receive").contains("Order"), "the saved model");
		// The window observes the opened model: a change marks it modified.
		JLabel modified = find(window, JLabel.class, l -> l.getText().contains("odified"));
		assertEquals(" Unmodified ", modified.getText());
		opened.addEntity("bank");
		waitFor(() -> modified.getText().equals(" Modified "), "the change seen");

		// Export as GXL, and the graph that dot drew as PNG.
		File gxl = new File(folder.getRoot(), "model.gxl");
		menu("EXPORT");
		choose(gxl);
		waitFor(() -> text(gxl).contains("Bank") && text(gxl).contains("</gxl>"), "GXL written");
		final DotPanel dot = find(window, DotPanel.class, d -> true);
		waitFor(() -> dot.getPreferredSize().width > 100, "the graph drawn by dot");
		File png = new File(folder.getRoot(), "model.png");
		menu("EXPORT_AS_IMAGE");
		choose(png);
		waitFor(() -> {
			try {
				return ImageIO.read(png).getWidth() > 100;
			} catch (Exception e) {
				return false;
			}
		}, "PNG written");
	}

	@Test
	public void aModelFileThatFailsToOpenIsNotSavedOver() throws Exception {
		Core core = start();
		core.getAnalyzeModel().getEditor().addEntity("bank");
		File broken = folder.newFile("broken.ser");
		Files.write(broken.toPath(), "not a model".getBytes("UTF-8"));

		menu("OPEN_FILE");
		choose(broken);
		answer(JOptionPane.OK_OPTION);
		// The old model stays, still modified, and Save asks for a file instead of writing over the broken one.
		menu("SAVE_FILE");
		JFileChooser chooser = find(null, JFileChooser.class, JFileChooser::isShowing);
		SwingUtilities.invokeAndWait(chooser::cancelSelection);
		assertEquals("not a model", text(broken));
		assertEquals(" Modified ", find(window, JLabel.class, l -> l.getText().contains("odified")).getText());
	}

	private static String text(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private void menu(String command) throws Exception {
		press(find(window.getJMenuBar(), JMenuItem.class, i -> command.equals(i.getActionCommand())));
	}

	/** Clicks the button later on the event thread, since it may open a modal dialog. */
	private void press(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Picks the file in the open file chooser, with the filter that accepts it. */
	private void choose(File file) throws Exception {
		JFileChooser chooser = find(null, JFileChooser.class, JFileChooser::isShowing);
		SwingUtilities.invokeAndWait(() -> {
			for (FileFilter filter : chooser.getChoosableFileFilters()) {
				if (filter.accept(file))
					chooser.setFileFilter(filter);
			}
			chooser.setSelectedFile(file.getAbsoluteFile());
			chooser.approveSelection();
		});
		waitFor(() -> !chooser.isShowing(), "the file chooser closed");
	}

	private void answer(int option) throws Exception {
		JOptionPane pane = find(null, JOptionPane.class, JOptionPane::isShowing);
		SwingUtilities.invokeAndWait(() -> pane.setValue(option));
	}

	private void click(JTree tree, String name, int button, int count) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < tree.getRowCount(); row++) {
				if (tree.getPathForRow(row).getLastPathComponent().toString().equals(name)) {
					Rectangle r = tree.getRowBounds(row);
					tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
							r.x + 5, r.y + 5, count, button == MouseEvent.BUTTON3, button));
				}
			}
		});
	}

	/** Waits for a component of the type in the container, or in any showing window if null. */
	private <T extends Component> T find(Container in, Class<T> type, Predicate<T> test) throws Exception {
		Object[] found = new Object[1];
		waitFor(() -> {
			for (Container c : in != null ? new Container[] { in } : Window.getWindows())
				if (found[0] == null && (in != null || c.isShowing()))
					found[0] = search(c, type, test);
			return found[0] != null;
		}, "a " + type.getSimpleName());
		return type.cast(found[0]);
	}

	private static <T extends Component> T search(Component c, Class<T> type, Predicate<T> test) {
		if (type.isInstance(c) && test.test(type.cast(c)))
			return type.cast(c);
		Component[] children = c instanceof javax.swing.JMenu ? ((javax.swing.JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			T t = search(child, type, test);
			if (t != null)
				return t;
		}
		return null;
	}

	private static void waitFor(BooleanSupplier condition, String what) throws Exception {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue("waited for " + what, condition.getAsBoolean());
	}
}
