package ucot.ui.gui.dot;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ucot.model.AnalyzeModel;
import ucot.model.ModelEditor;
import ucot.model.Updation;
import ucot.model.object.ObjectAnalyzeModel;
import ucot.ui.gui.GraphicalUI;

/**
 * Implements an interface to the dot-library
 */
public class DotPanel extends JPanel implements Observer {

	/**
	 * Version identifier
	 */
	public static final long serialVersionUID = 3899637467435823526L;

	public enum ExportImageType {
		PNG, JPG, EPS, PDF
	}

	/**
	 * Contains everything dot needs when executing
	 */
	private class DotJob {

		private AnalyzeModel analyzeModel = new ObjectAnalyzeModel();

		private AnalyzeModel highlightModel = new ObjectAnalyzeModel();

		private Set<String> entitiesToBeHighlighted = new HashSet<String>();
		private Set<String> entitiesInCurrentModel = new HashSet<String>();
		private Set<String> entitiesRequestedForHighlighting = new HashSet<String>();

		private Set<Vector<String>> parentsToBeHighlighted = new HashSet<Vector<String>>();
		private Set<Vector<String>> parentsInCurrentModel = new HashSet<Vector<String>>();
		private Set<Vector<String>> parentsRequestedForHighlighting = new HashSet<Vector<String>>();

		private Set<Vector<String>> methodsToBeHighlighted = new HashSet<Vector<String>>();
		private Set<Vector<String>> methodsInCurrentModel = new HashSet<Vector<String>>();
		private Set<Vector<String>> methodsRequestedForHighlighting = new HashSet<Vector<String>>();

		private Set<Vector<String>> attributesToBeHighlighted = new HashSet<Vector<String>>();
		private Set<Vector<String>> attributesInCurrentModel = new HashSet<Vector<String>>();
		private Set<Vector<String>> attributesRequestedForHighlighting = new HashSet<Vector<String>>();
	}

	/**
	 * Dot jobs are pushed to this stack, frontmost item is executed first
	 */
	private static Stack<DotJob> dotJobStack = new Stack<DotJob>();

	private static boolean threadRunning = true;
	private static Thread executing = null;

    protected long timeElapsed;
    protected JLabel timerComponent;

	/**
	 * This object tells what colors will be used when drawing
	 */
	public DotColorTheme colorTheme = new DotColorTheme();

	/**
	 * Speed for scrolling.
	 */
	public static final int SCROLL_SPEED = 20;

	/**
	 * Currently shown image.
	 */
	private BufferedImage modelImage = null;

	/**
	 * Owning user interface.
	 */
	protected GraphicalUI owner;

	private boolean horizontalLayout = true;

	private boolean isUpdating;

	public DotPanel(GraphicalUI owner) {
		this.owner = owner;
		this.owner.getControlInterface().getAnalyzeModel().addObserver(this);
		this.isUpdating = true;
	}

	/**
	 * Change the way figure is rendered
	 *
	 * @param horizontalLayout
	 *            true means top-bottom layout is used to render the figure
	 */
	public void setHorizontalLayout(boolean horizontalLayout) {
		this.horizontalLayout = horizontalLayout;
		// A null highlight redraws the current model with nothing highlighted, so the new rankdir
		// takes effect.
		highlight(null);
	}

	/**
	 * Checks what kind of layout is used
	 *
	 * @return true if top-bottom layout is used to render the figure
	 */
	public boolean getHorizontalLayout() {
		return this.horizontalLayout;
	}

	/**
	 * Tell thread to update model when entities are modified
	 */
	@Override
	public void update(Observable observableObject, Object updationArg) {

		// Check right argument type
		if (!(updationArg instanceof Updation)) {
			return;
		}
		Updation updation = (Updation) updationArg;

		// Disallow updating current model
		if (updation.getType() == Updation.UpdationType.MODIFICATION_STARTED) {
			// Redraws are suspended while a modification is in progress, so partial model states
			// are not drawn.
			this.isUpdating = false;
		}

		// Allow updating current model
		if (updation.getType() == Updation.UpdationType.READY || updation.getType() == Updation.UpdationType.CLEAR) {
			this.isUpdating = true;
		}

		// Signal thread to update model
		if (this.isUpdating) {
			this.updateModel(this.owner.getControlInterface().getAnalyzeModel());
		}
	}

	/**
	 * Export a system model image to external file
	 *
	 * @param target
	 *            Desired file path
	 * @param imageFormat
	 *            Desired image format
	 */
	public void exportImage(File target, DotPanel.ExportImageType imageFormat) {

		// Don't continue when there's no image to export
		if (this.modelImage == null || target == null) {
			return;
		}

		// Write bitmap image for jpg and png formats
		if (imageFormat == ExportImageType.PNG || imageFormat == ExportImageType.JPG) {
			BufferedImage image = this.modelImage;
			if (imageFormat == ExportImageType.JPG) {
				// JPEG holds no alpha channel, so the image is drawn on an opaque one first.
				image = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
				image.getGraphics().drawImage(this.modelImage, 0, 0, this.colorTheme.getBackgroundColorAsJavaObject(), null);
			}
			try {
				ImageIO.write(image, imageTypeToString(imageFormat), target);
			} catch (IOException ex) {
				ex.printStackTrace();
				throw new Error("Exporting image failed!");
			}
		}

		// Write EPS image for EPS format
		if (imageFormat == ExportImageType.EPS) {
			this.exportEps(target);
		}

		// Write vector image for PDF format
		if (imageFormat == ExportImageType.PDF) {
			File epsFile = new File(this.owner.getProperties().getProperty("TEMP_EPS_FILE"));
			// The PDF is made from a temporary EPS file, which is deleted afterwards whether or
			// not conversion succeeded.
			if (this.exportEps(epsFile)) {
				this.epsToPdf(epsFile, target);
			}
			epsFile.delete();
		}
	}

	/**
	 * Export a system model image to external file using extension in file name
	 *
	 * @param target
	 *            Desired file path
	 */
	public void exportImage(File target) {

		// Determine the format for image from file extension
		String filename = target.getName();
		// With no dot, lastIndexOf returns -1, so the whole file name is taken as the extension
		// and no type matches.
		String extension = filename.substring(filename.lastIndexOf(".") + 1);

		// Search for matching file type
		boolean imagetypeFound = false;
		for (ExportImageType imagetype : ExportImageType.values()) {
			// Extensions are compared in lower case only, so "IMAGE.PNG" is rejected.
			if (extension.equals(imagetype.toString().toLowerCase())) {
				this.exportImage(target, imagetype);
				imagetypeFound = true;
			}
		}

		// Throw error if no filetype was found
		if (!imagetypeFound) {
			throw new Error("No ExportImageType found for file extension of \"" + target.getName() + "\".");
		}
	}

	/**
	 * Converts enum to appropriate string
	 *
	 * @param imageFormat
	 *            Chosen image format
	 * @return String to be used in file extension
	 */
	private String imageTypeToString(DotPanel.ExportImageType imageFormat) {
		if (imageFormat == ExportImageType.EPS) return "eps";
		if (imageFormat == ExportImageType.JPG) return "jpg";
		if (imageFormat == ExportImageType.PDF) return "pdf";
		return "png";
	}

	/**
	 * Export current features to Encapsulated PostScript
	 *
	 * @param target
	 *            Where EPS file will be written. Should be * .eps.
	 * @return whether or not export was ok
	 */
	private boolean exportEps(File target) {

		// Create dot job for export
		DotJob job = new DotJob();
		// Works on a merged copy of the current model, so the export ignores any active
		// highlighting.
		job.analyzeModel.getEditor().merge(this.owner.getControlInterface().getAnalyzeModel());
		File dotFile = createDotFile(job);

		// Exit if dot executable is missing
		File dotExecutable = new File(this.owner.getProperties().getProperty("DOT_PATH"));
		if (!dotExecutable.exists()) {
			System.err.println("Error in DotPanel.java: can't find the dot.exe in given path '" + dotExecutable.getAbsolutePath() + "'");
			dotFile.delete();
			return false;
		}

		// Build execution command
		String[] executeCommand = { dotExecutable.getAbsolutePath(),
		// Page size 8 by 10.7 inches with smaller fonts, so the export fits one portrait page.
				"-Gsize=8,10.7", "-Gmargin=0", "-Nfontsize=7", "-Efontsize=6", // Reduced
				"-Gpagedir=TL",
				"-Gremincross=true", "-Gconcentrate=true", // Optimized layout
		// No space after -o: dot accepts the output path attached to the flag.
				"-Tps2", "-o" + target.getAbsolutePath(), // PS to file
				dotFile.getAbsolutePath() };

		// Run process
		Process dotProcess = null;
		try {
			dotProcess = Runtime.getRuntime().exec(executeCommand);
		} catch (IOException exception) {
			System.err.println(exception.getMessage());
			dotFile.delete();
			return false;
		}
		if (dotProcess == null) {
			dotFile.delete();
			return false;
		}

		// Check process
		try {
			// The exit code is not checked; true means only that dot was started and finished.
			dotProcess.waitFor();
		} catch (InterruptedException exception) {
			System.err.println(exception.getMessage());
			dotFile.delete();
			return false;
		}
		return true;
	}

	/**
	 * Converts .eps file to .pdf outputting pdf to given file object
	 *
	 * @param epsFile
	 *            Which .eps file to use as an input
	 * @param pdfFile
	 *            Where to write the .pdf, this should end in .pdf
	 * @return Wether or not conversion was performed without errors
	 */
	private boolean epsToPdf(File epsFile, File pdfFile) {

		// Get converter program
		File epstopdfExecutable = new File(this.owner.getProperties().getProperty("EPS_TO_PDF_PATH"));

		// Build execution command
		String[] executeCommand = { epstopdfExecutable.getAbsolutePath(),
				"--outfile=" + pdfFile.getAbsolutePath(),
				epsFile.getAbsolutePath() };

		// Run process
		Process epstopdfProcess = null;
		try {
			epstopdfProcess = Runtime.getRuntime().exec(executeCommand);
		} catch (IOException exception) {
			System.err.println(exception.getMessage());
			return false;
		}
		if (epstopdfProcess == null) {
			return false;
		}

		// Check process
		try {
			epstopdfProcess.waitFor();
		} catch (InterruptedException exception) {
			System.err.println(exception.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Runs dot program in command-line and creates image from its output
	 *
	 * @param dotInputFile
	 *            Is executed by dot program
	 * @return Image file that contains dot program's output
	 */
	private File runDot(File dotInputFile) {

		// Get file containing dot executable
		File dotExecutable = new File(this.owner.getProperties().getProperty("DOT_PATH"));

		// Exit if dot executable is missing
		if (!dotExecutable.exists()) {
			System.err.println("Error in DotPanel.java: can't find the dot.exe in given path '" + dotExecutable.getAbsolutePath() + "'");
			return null;
		}

		// Build execution command
		File imageFile = new File(this.owner.getProperties().getProperty("TEMP_OUTPUT_FILE"));
		String[] executeCommand = { dotExecutable.getAbsolutePath(), "-Tpng", dotInputFile.getAbsolutePath(), "-o", imageFile.getAbsolutePath() };

		// Run process
		Process dotProcess = null;
		try {
			dotProcess = Runtime.getRuntime().exec(executeCommand);
		} catch (IOException exception) {
			System.err.println(exception.getMessage());
			// If exec fails, dotProcess stays null and the method returns null just below.
			imageFile = null;
		}
		if (dotProcess == null) {
			return null;
		}

		// Check process
		try {
			dotProcess.waitFor();
		} catch (InterruptedException exception) {
			exception.printStackTrace();
		}
		// The file is returned even if dot failed; the caller checks that it exists.
		return imageFile;
	}

	/**
	 * For given entity writes its method relations
	 *
	 * @param job
	 *            which entities to draw
	 * @param writer
	 *            Used to write file
	 * @param entity
	 *            whose relations to write
	 * @throws IOException
	 */
	private void writeEntityMethods(DotJob job, BufferedWriter writer, String entity) throws IOException {
		ModelEditor editor = job.analyzeModel.getEditor();

		Set<String> methods = editor.getMethodNames(entity);
		try {
			for (String method : methods) {

				Set<String> targets = editor.getEntitiesInfluencedByMethod(entity, method);
				for (String target : targets) {
					writer.write("  \"" + entity + "\" -> \"" + target + "\" [label=\"" + method + "\", arrowhead=\"vee\", ");

					// Check if this should be highlighted
					Vector<String> compare = new Vector<String>();
					compare.add(entity);
					compare.add(method);
					compare.add(target);
					writer.write(this.colorTheme.getColorString(job.methodsToBeHighlighted != null && job.methodsToBeHighlighted.contains(compare)));

					writer.write("];");
					writer.newLine();
				}
			}
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * For given entity writes its attribute relations
	 *
	 * @param job
	 *            which entities to draw
	 * @param writer
	 *            Used to write the dot file
	 * @param entity
	 *            whose relations to write
	 * @throws IOException
	 */
	private void writeEntityAttributes(DotJob job, BufferedWriter writer, String entity) throws IOException {
		ModelEditor editor = job.analyzeModel.getEditor();

		// Get attributes for this entity
		Set<String> attributes = editor.getAttributeNames(entity);
		for (String attribute : attributes) {

			writer.write(
					"  \"" + entity + "\" -> \"" + attribute + "\" [" + "taillabel=\"" + editor.getAttributeFromCardinal(entity, attribute)
							+ "\", headlabel=\"" + editor.getAttributeToCardinal(entity, attribute) + "\", "
							+ "arrowtail=\"diamond\", arrowsize=\"1.3\", labeldistance=\"1.7\", arrowhead=\"none\", dir=\"both\", ");

			// Check if this should be highlighted
			Vector<String> compare = new Vector<String>();
			compare.add(entity);
			compare.add(attribute);
			writer.write(this.colorTheme.getColorString(job.attributesToBeHighlighted != null && job.attributesToBeHighlighted.contains(compare)));

			writer.write("];");
			writer.newLine();
		}
	}

	/**
	 * For given entity writes its parents relations
	 *
	 * @param job
	 *            which entities to draw
	 * @param writer
	 *            used
	 * @param entity
	 *            whose properties to write
	 * @throws IOException
	 */
	private void writeEntityParents(DotJob job, BufferedWriter writer, String entity) throws IOException {
		ModelEditor editor = job.analyzeModel.getEditor();

		// Get parents for this entity
		Set<String> parents = editor.getParents(entity);
		for (String parent : parents) {
			writer.write("  \"" + entity + "\" -> \"" + parent + "\" [arrowhead=\"onormal\", arrowsize=\"1.4\", ");

			// Check if this should be highlighted
			Vector<String> compare = new Vector<String>();
			compare.add(entity);
			compare.add(parent);
			writer.write(this.colorTheme.getColorString(job.parentsToBeHighlighted != null && job.parentsToBeHighlighted.contains(compare)));

			writer.write("];");
			writer.newLine();
		}
	}

	/**
	 * Write entity relations in order: methods, attributes, then generalizations
	 *
	 * @param job
	 *            which entities to draw
	 * @param writer
	 *            File writer
	 * @throws IOException
	 */
	private void writeEntities(DotJob job, BufferedWriter writer) throws IOException {
		ModelEditor editor = job.analyzeModel.getEditor();
		Set<String> entityNames = editor.getEntityNames();
		try {
			for (String entity : entityNames) {

				writer.write("  \"" + entity + "\" [");

				// Check if this should be highlighted
				writer.write(this.colorTheme.getColorString(job.entitiesToBeHighlighted != null && job.entitiesToBeHighlighted.contains(entity)));
				writer.write("];");
				writer.newLine();

				// Write entity info stringset
				writeEntityMethods(job, writer, entity);
				writeEntityAttributes(job, writer, entity);
				writeEntityParents(job, writer, entity);
			}
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * Writes dot.exe input file from current model
	 *
	 * @param job
	 *            describes entities to draw
	 * @return the new dot file
	 */
	private File createDotFile(DotJob job) {

		// Write to dot input file
		File result = new File(this.owner.getProperties().getProperty("TEMP_INPUT_FILE"));
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(result));
			// Despite the field name, true gives top-to-bottom ranks and false gives
			// left-to-right.
			String rankdir = this.horizontalLayout ? "TB" : "LR";
			// Graph-level attributes carry the theme background and the rank direction.
			writer.write("digraph G { graph [" + this.colorTheme.getBackgroundColorString() + ", rankdir=\"" + rankdir + "\"" + "]");
			writer.newLine();

			writeEntities(job, writer);

			writer.write("}");
			writer.newLine();
			writer.flush();
			writer.close();

		} catch (IOException e) {
			System.err.println(e.getMessage());
			// Returns null on any write error; callers must check before using the file.
			return null;
		}
		return result;
	}

	private void mapCurrentModel(DotJob job) {
		for (String entity : job.entitiesInCurrentModel) {
			for (String method : job.analyzeModel.getEditor().getMethodNames(entity)) {
				for (String target : job.analyzeModel.getEditor().getEntitiesInfluencedByMethod(entity, method)) {
					Vector<String> methodVector = new Vector<String>();
					methodVector.add(entity);
					methodVector.add(method);
					methodVector.add(target);
					job.methodsInCurrentModel.add(methodVector);
				}
			}

			for (String attribute : job.analyzeModel.getEditor().getAttributeNames(entity)) {
				Vector<String> attributeVector = new Vector<String>();
				attributeVector.add(entity);
				attributeVector.add(attribute);
				job.attributesInCurrentModel.add(attributeVector);
			}

			for (String parent : job.analyzeModel.getEditor().getParents(entity)) {
				Vector<String> parentVector = new Vector<String>();
				parentVector.add(entity);
				parentVector.add(parent);
				job.parentsInCurrentModel.add(parentVector);
			}
		}
	}

	private void mapHighlightRequest(DotJob job, boolean drawNewElements) {
		for (String entity : job.entitiesRequestedForHighlighting) {
			for (String method : job.highlightModel.getEditor().getMethodNames(entity)) {
				for (String target : job.highlightModel.getEditor().getEntitiesInfluencedByMethod(entity, method)) {
					Vector<String> methodVector = new Vector<String>();
					methodVector.add(entity);
					methodVector.add(method);
					methodVector.add(target);
					job.methodsRequestedForHighlighting.add(methodVector);
				}
			}

			for (String attribute : job.highlightModel.getEditor().getAttributeNames(entity)) {
				Vector<String> attributeVector = new Vector<String>();
				attributeVector.add(entity);
				attributeVector.add(attribute);
				job.attributesRequestedForHighlighting.add(attributeVector);
			}

			for (String parent : job.highlightModel.getEditor().getParents(entity)) {
				Vector<String> parentVector = new Vector<String>();
				parentVector.add(entity);
				parentVector.add(parent);
				job.parentsRequestedForHighlighting.add(parentVector);
			}

			// An entity is highlighted only if it already exists in the current model, unless
			// drawNewElements allows drawing elements that exist only in the highlight model.
			if (job.entitiesInCurrentModel.contains(entity) || drawNewElements) {
				job.entitiesToBeHighlighted.add(entity);
			}
		}
	}

	/**
	 * Request dot to draw custom highlights on current system model
	 *
	 * @param highlight
	 *            Where are the highlighted elements
	 * @param drawNewElements
	 *            Should new model elements be included into drawing?
	 */
	public void highlight(AnalyzeModel highlight, boolean drawNewElements) {

		// Create new dotjob from current editor
		DotJob job = new DotJob();
		job.analyzeModel.getEditor().merge(this.owner.getControlInterface().getAnalyzeModel());

		job.highlightModel = highlight;
		// Names are taken from the live model, while the job draws the merged copy;
		// mapCurrentModel reads relations from that copy.
		job.entitiesInCurrentModel = this.owner.getControlInterface().getAnalyzeModel().getEditor().getEntityNames();

		if (highlight != null) {
			job.entitiesRequestedForHighlighting = highlight.getEditor().getEntityNames();
		}

		// Highlight only elements present in the current model, unless new elements are drawn
		if (highlight != null) {
			mapCurrentModel(job);
			mapHighlightRequest(job, drawNewElements);

			// Same filter as for entities: a requested edge counts only if the identical tuple
			// exists in the current model, or drawNewElements is set.
			for (Vector<String> method : job.methodsRequestedForHighlighting) {
				if (job.methodsInCurrentModel.contains(method) || drawNewElements) {
					job.methodsToBeHighlighted.add(method);
				}
			}

			for (Vector<String> attribute : job.attributesRequestedForHighlighting) {
				if (job.attributesInCurrentModel.contains(attribute) || drawNewElements) {
					job.attributesToBeHighlighted.add(attribute);
				}
			}

			for (Vector<String> parent : job.parentsRequestedForHighlighting) {
				if (job.parentsInCurrentModel.contains(parent) || drawNewElements) {
					job.parentsToBeHighlighted.add(parent);
				}
			}
		}

		// Execute job
		this.updateModel(job);
	}

	/**
	 * Request dot to draw custom highlights on current system model
	 *
	 * @param highlight
	 *            Where are the highlighted elements
	 *
	 */
	public void highlight(AnalyzeModel highlight) {
		this.highlight(highlight, false);
	}

	private void updateModel(DotJob job) {

		// Push new dotJob to stack
		synchronized (dotJobStack) {
			dotJobStack.push(job);
		}

		// Create and launch the executor
		if (executing == null) {
			executing = new Thread(new Runnable() {
				@Override
				public void run() {
					executeDot();
				}
			});
			executing.start();
		} else {
			synchronized (executing) {
				executing.notify();
			}
		}
	}

	/**
	 * Update drawn model
	 *
	 * @param analyzeModel
	 *            model to draw
	 */
	public void updateModel(AnalyzeModel analyzeModel) {
		// Create new dotjob from current editor
		DotJob job = new DotJob();
		job.analyzeModel.getEditor().merge(analyzeModel);
		this.updateModel(job);
	}

	/**
	 * Shut down the thread
	 */
	@Override
	protected void finalize() throws Throwable {
		threadRunning = false;
		// Throws NullPointerException if no job was ever queued, because executing is created only
		// by the first updateModel call.
		synchronized (executing) {
			executing.notify();
		}
		super.finalize();
	}

	/**
	 * Used when repainting the panel. Draws modelImage.
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.setBackground(this.colorTheme.getBackgroundColorAsJavaObject());
		super.paintComponent(g);
		int x = 0;
		int y = 0;
		if (this.modelImage != null) {
			// Centers the image; when the image is larger than the panel, the offset is clamped to
			// 0 so the image stays at the top-left and scrolling shows the rest. Example: panel
			// 800, image 600 gives x = 100.
			x = Math.max(0, (int) Math.floor((this.getWidth() - this.modelImage.getWidth()) / 2));
			y = Math.max(0, (int) Math.floor((this.getHeight() - this.modelImage.getHeight()) / 2));
			g.drawImage(this.modelImage, x, y, this);
			// The preferred size follows the image, so an enclosing scroll pane can scroll over
			// all of it.
			this.setPreferredSize(new Dimension(this.modelImage.getWidth(), this.modelImage.getHeight()));
			this.revalidate();
		}
	}

	/**
	 * Lets dot draw and store an image, then displays the image.
	 */
	private void executeDot() {
		while (threadRunning) {
			// Checked without holding the stack lock; a job pushed just after this check is caught
			// on the next pass, because updateModel notifies the thread.
			if (!dotJobStack.isEmpty()) {
				long startTime = System.currentTimeMillis();
				DotJob job = null;
				synchronized (dotJobStack) {
					job = dotJobStack.pop();
					// Older queued jobs are dropped: only the most recently pushed job is drawn,
					// since it reflects the latest model state.
					dotJobStack.clear();
				}
				File dotFile = createDotFile(job);
				if (dotFile == null) {
					System.err.println("Error in initializing dotFile, exiting updateAnalyzemodel.");
					// A failed job is dropped; the worker stays for the next one.
					continue;
				}

				File imageFile = runDot(dotFile);
				if (imageFile == null) {
					System.err.println("Error in initializing imageFile, exiting updateAnalyzemodel.");
					continue;
				}

				if (!imageFile.exists()) {
					System.err.println("DotPanel.java: imageFile (" + imageFile.getName() + ") not found.");
					continue;
				}

				try {
					// Written from the worker thread and read in paintComponent on the event
					// thread without synchronization.
					this.modelImage = ImageIO.read(imageFile);
				} catch (IOException e) {
					System.err.println("DotPanel.java: Error in reading image from file.");
					e.printStackTrace();
					continue;
				}
				this.repaint();
				this.timeElapsed = System.currentTimeMillis() - startTime;
			    if (this.timerComponent != null) {
			    	this.timerComponent.setText(" " + this.timeElapsed + " ms ");
			    }
			} else {
				try {
					synchronized (executing) {
						// Sleeps until updateModel or finalize calls notify on the same thread
						// object.
						if (dotJobStack.isEmpty()) {
							executing.wait();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

    /**
     * Set timer which shows the number of milliseconds it takes for panel to draw.
     * If null, time won't be displayed
     * @param timerComponent New timer component
     */
	public void setTimerComponent(JLabel timerComponent) {
		this.timerComponent = timerComponent;
	}

}
