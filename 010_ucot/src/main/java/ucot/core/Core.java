/*
 * Core wires the application together: the constructor registers the input adapters, the output,
 * the heuristic and the parsers, builds the graphical UI, then loads and applies saved properties.
 * Use cases are read from URLs into a shared UseCaseCollection. Selected use cases are parsed and
 * run through a heuristic on background threads, and each result is merged into the single shared
 * analyze model. Those background runs queue in the static parsingThreads list and proceed one at
 * a time in queue order, waking each other through this object's monitor. The analyze model can be
 * saved to and restored from a Java-serialized file, and property load, save and apply calls fan
 * out to every registered module, collecting failures into one exception.
 */
package ucot.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import ucot.Messages;
import ucot.ModuleProperties;
import ucot.exceptions.BadPropertyValueException;
import ucot.exceptions.FileFormatNotSupportedException;
import ucot.exceptions.UseCaseException;
import ucot.heuristic.AbbottsHeuristic;
import ucot.heuristic.DummyHeuristic;
import ucot.heuristic.HeuristicInterface;
import ucot.input.InputCollection;
import ucot.input.InputInterface;
import ucot.input.ProcessMlInputAdapter;
import ucot.input.SimpleInputAdapter;
import ucot.input.UseCase;
import ucot.input.UseCaseCollection;
import ucot.model.AnalyzeModel;
import ucot.model.object.ObjectAnalyzeModel;
import ucot.output.GXLOutput;
import ucot.output.OutputInterface;
import ucot.parser.DummyParser;
import ucot.parser.ParsedData;
import ucot.parser.ParserInterface;
import ucot.parser.SimpleInputParser;
import ucot.parser.StanfordAdapter;
import ucot.ui.DummyUI;
import ucot.ui.ProgressBarInterface;
import ucot.ui.UIInterface;
import ucot.ui.gui.GUIUtils;
import ucot.ui.gui.GraphicalUI;
import ucot.utils.PropertiesTools;
import ucot.utils.StringTools;

/**
 * Entry class of the application and its core controller.
 */
public class Core extends ModuleProperties implements ControlInterface {

	/**
	 * Message texts are resolved once, when the class is initialized.
	 */
	public static final String FILEFORMAT_NOT_SUPPORTED_ERROR = Messages.getString("FILEFORMAT_NOT_SUPPORTED"); // NOI18N

	public static final String CANNOT_LOAD_FILES_ERROR = Messages.getString("CANNOT_LOAD_FILES");

	public static final String CANNOT_ADD_SELECTED_USE_CASE_ERROR = Messages.getString("Core.CANNOT_ADD_SELECTED_USE_CASE_ERROR"); // NOI18N

	public static final String FILE_NOT_SAVED_ERROR = Messages.getString("Core.FILE_NOT_SAVED_ERROR"); // NOI18N

	public static final String FILE_NOT_WRITABLE_ERROR = Messages.getString("FILE_NOT_WRITABLE");

	// Formated strings
	// {0} = filename
	public static final String FILE_NOT_FOUND = Messages.getString("FILE_NOT_FOUND"); // NOI18N

	/**
	 * Builds the localized FILE_NOT_FOUND message with the URL's file part as argument {0}; for
	 * example, the URL file:/tmp/a.txt passes "/tmp/a.txt" to the message.
	 */
	public static String getFileNotFoundMessage(URL file) {
		return Messages.getFormatedMessage("FILE_NOT_FOUND", file.getFile()); // NOI18N

	}

	// ------------------------------------------------------

	private InputCollection inputs = new InputCollection();

	/**
	 * Use cases loaded so far, tracked with the URLs they came from, so loadUseCases can detect a
	 * repeated load and reloadUseCases can remove them first.
	 */
	private UseCaseCollection useCases = new UseCaseCollection();

	/**
	 * The shared model that every parser and heuristic run merges into; loadAnalyzeModel replaces
	 * it wholesale and then has to reattach the logging observer.
	 */
	private AnalyzeModel analyzeModel = new ObjectAnalyzeModel();

	/**
	 * Registered modules are filled in by the constructor before properties are loaded, so load,
	 * apply and save reach each of them; addToAnalyzeModel ignores a parser or heuristic not found
	 * in these lists.
	 */
	private Vector<HeuristicInterface> heuristics = new Vector<HeuristicInterface>();

	private Vector<ParserInterface> parsers = new Vector<ParserInterface>();

	private Vector<OutputInterface> outputs = new Vector<OutputInterface>();

	/**
	 * Starts as a DummyUI and is replaced by the GraphicalUI in the constructor, so calls made
	 * before that replacement go to the dummy.
	 */
	private UIInterface userInterface = new DummyUI();

	/**
	 * These are placeholders until applyProperties picks a registered parser and heuristic by
	 * their stored names.
	 */
	private ParserInterface currentParser = new DummyParser();

	private HeuristicInterface currentHeuristic = new DummyHeuristic();

	/**
	 * Replaced with the UI's progress bar on each addToAnalyzeModel call, before the worker thread
	 * starts.
	 */
	private ProgressBarInterface progressBar = new DummyProgressBar();

	private Logger logger = Logger.getLogger("ucot.core"); // NOI18N

	/**
	 * Creates a new Core - tries to load configuration and also other module
	 * works.
	 * 
	 */
	public Core() {

		// Installs one console handler on the "ucot" logger at ALL level and turns off parent
		// handlers, so records are not printed a second time by the root logger's handler.
		ConsoleHandler h = new ConsoleHandler();
		h.setLevel(Level.ALL);
		Logger.getLogger("ucot").addHandler(h); // NOI18N
		Logger.getLogger("ucot").setLevel(Level.ALL); // NOI18N
		Logger.getLogger("ucot").setUseParentHandlers(false); // NOI18N

		// Logs model changes through an observer, which must be attached again whenever the model
		// object is replaced.
		analyzeModel.addObserver(new AnalyzeModelLogger());

		System.out.println(Messages.getString("Core.LAUNCHING")); // NOI18N

		// Modules are registered before loadProperties below, since loading and applying
		// properties iterate over these lists.
		inputs.add(new SimpleInputAdapter());
		inputs.add(new ProcessMlInputAdapter());
		outputs.add(new GXLOutput());
		heuristics.add(new AbbottsHeuristic());
		parsers.add(new StanfordAdapter());
		parsers.add(new SimpleInputParser());

		// Built with this Core so the window can call back into the control methods.
		userInterface = new GraphicalUI(this);

		// A failure to read properties is logged at finest only; applyProperties still runs on
		// whatever properties were loaded or defaulted.
		try {
			loadProperties();
		} catch (IOException e) {
			logger.finest(StringTools.exceptionStackTrace(e));
		}

		try {
			// If the stored parser or heuristic names match nothing, applyProperties falls back to
			// the first registered one and still throws, so the corruption message is logged but
			// startup continues.
			applyProperties();
		} catch (BadPropertyValueException e) {
			logger.severe(Messages.formatMessage(Messages.getString("Core.CONFIGURATION_FILE_CORRUPTED_ERROR"), PropertiesTools.propertiesURL)); // NOI18N
		}

		logger.info(Messages.getString("Core.INITIALIZED")); // NOI18N
	}

	/**
	 * Creates instance of class Core
	 * 
	 * 
	 */
	public static void main(String[] args) {
		new Core();
	}

	/**
	 * Saves properties and exits the application.
	 * 
	 * 
	 */
	public void shutdown() {
		// A failed property save is reported to the user but does not stop the exit.
		try {
			saveProperties();
		} catch (IOException e) {
			userInterface.printError(Messages.formatMessage(FILE_NOT_WRITABLE_ERROR, PropertiesTools.propertiesURL));
			logger.warning(StringTools.exceptionStackTrace(e));
		}
		// Reference fields are cleared, then the JVM exits with status 0.
		inputs = null;
		useCases = null;
		analyzeModel = null;
		heuristics = null;
		parsers = null;
		outputs = null;
		currentParser = null;
		currentHeuristic = null;

		System.exit(0);
	}

	/**
	 * Загрузили юз кейсы
	 * 
	 * 
	 */
	public void loadUseCases(URL url) {
		// The URL is compared against the URLs of loaded use cases; if it is already present, the
		// user is asked whether to refresh.
		List<URL> urls = useCases.getURLs();

		if (urls.contains(url)) {
			// The dialog result is parsed as an int; 0 removes the old use cases from that URL
			// before reading again, while any other answer leaves the collection untouched and
			// returns.
			int returnValue = Integer.parseInt(GUIUtils.questionDialog(null, 
					"File is already loaded. \nDo you want to refresh file?", "File already loaded").toString()); // NOI18N
			if (returnValue == 0) {
				useCases.removeFromUrl(url);
			} else {
				return;
			}
		}

		try {
			// The input adapter is chosen from the URL, its read result is merged into the
			// existing collection, and the UI is told afterwards.
			InputInterface data = inputs.getInputForUrl(url);

			useCases.merge(data.read(url));
			userInterface.useCasesLoaded();

		} catch (UseCaseException e) {
			// Each failure is shown to the user and logged; only the generic case logs the stack
			// trace at warning instead of finest.
			userInterface.printError(e.getMessage());
			logger.warning(e.getMessage());
			logger.finest(StringTools.exceptionStackTrace(e));

		} catch (FileFormatNotSupportedException e) {
			userInterface.printError(e.getMessage());
			logger.warning(e.getMessage());
			logger.finest(StringTools.exceptionStackTrace(e));

		} catch (FileNotFoundException e) {
			userInterface.printError(e.getMessage());
			logger.warning(e.getMessage());
			logger.finest(StringTools.exceptionStackTrace(e));

		} catch (Exception e) {
			userInterface.printError(e.getMessage());
			logger.warning(e.getMessage());
			logger.warning(StringTools.exceptionStackTrace(e));
		}
	}

	/**
	 * Открыли файл
	 * 
	 * 
	 */
	public void loadAnalyzeModel(URL url) throws IOException {
		// A null URL returns without notifying the UI.
		if (url == null) {
			return;
		}

		// Existence is checked on the local path from url.getFile(), so a missing file raises
		// FileNotFoundException to the caller before any stream is opened.
		File file = new File(url.getFile());

		if (!file.exists()) {
			throw new FileNotFoundException(Messages.formatMessage(Messages.getString("FILE_NOT_FOUND"), url.getFile())); // NOI18N
		}

		try {
			URLConnection urlConn = url.openConnection();
			urlConn.connect();

			ObjectInputStream inStream = null;
			InputStream in = null;
			try {
				in = urlConn.getInputStream();
				// The anonymous stream overrides resolveClass so each class named in the stream is
				// checked by isModelClassName before it is loaded; a rejected name raises
				// InvalidClassException, which ends up in the generic catch below.
				inStream = new ObjectInputStream(in) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						if (!isModelClassName(desc.getName())) {
							throw new InvalidClassException(desc.getName());
						}
						return super.resolveClass(desc);
					}
				};

				Object data = inStream.readObject();

				// Anything other than an ObjectAnalyzeModel is rejected with
				// FileFormatNotSupportedException, which is rethrown to the caller rather than
				// reported here.
				if (!(data instanceof ObjectAnalyzeModel)) {
					throw new FileFormatNotSupportedException(FILEFORMAT_NOT_SUPPORTED_ERROR);
				}
				// The old model is replaced, and observers attached to it do not carry over, hence
				// the new logger.
				analyzeModel = (ObjectAnalyzeModel) data;
				analyzeModel.addObserver(new AnalyzeModelLogger());

			} finally {
				// The object stream is closed first, then the underlying stream.
				if (inStream != null)
					inStream.close();
				if (in != null)
					in.close();
			}

		} catch (FileFormatNotSupportedException e) {
			throw e;
		} catch (Exception e) {
			// Other failures, such as I/O errors, rejected classes or deserialization errors, are
			// reported and logged, leaving the previous model in place; the method then falls
			// through and still calls analyzeModelLoaded.
			userInterface.printError(Messages.formatMessage(CANNOT_LOAD_FILES_ERROR, url.getFile()));

			logger.warning(e.getMessage());
			logger.warning(StringTools.exceptionStackTrace(e));
		}

		userInterface.analyzeModelLoaded();
	}

	/**
	 * Accepts a serialized class name if it is in the ucot. or java. packages. Array names are
	 * unwrapped first: leading '[' characters are stripped, a single remaining character is a
	 * primitive element type and is accepted, and an "L...;" wrapper is removed. For example,
	 * "[[Ljava.lang.String;" becomes "java.lang.String" and passes, and "[I" becomes "I" and
	 * passes.
	 */
	private static boolean isModelClassName(String name) {
		String n = name;
		if (n.startsWith("[")) { // NOI18N
			while (n.startsWith("[")) { // NOI18N
				n = n.substring(1);
			}
			if (n.length() == 1) {
				return true;
			}
			if (n.startsWith("L") && n.endsWith(";")) { // NOI18N
				n = n.substring(1, n.length() - 1);
			}
		}
		return n.startsWith("ucot.") || n.startsWith("java."); // NOI18N
	}

	/**
	 * Возвращает use case collection
	 * @return Use Case collection.
	 */
	public UseCaseCollection getUseCaseCollection() {
		return useCases;
	}

	/**
	 * Clears analyze model.
	 */
	public void clearAnalyzeModel() {
		// Empties the model through its editor, then clears the analyzed flags so the use cases
		// can be added again.
		analyzeModel.getEditor().clearModel();
		// Marking all use cases as unanalyzed
		useCases.markAllUnanalyzed();
	}

	/**
	 * This is the body of each worker started by addToAnalyzeModel. It blocks until its Runnable
	 * is first in parsingThreads, processes each use case in s, then removes the head of the queue
	 * and wakes all waiters so the next worker can check again.
	 */
	private void runParserAndHeuristic(Runnable currentThread,
			Vector<UseCase> s, ParserInterface parser,
			HeuristicInterface heuristic) {

		// The check and the wait hold the same lock as the notifyAll below, so no wake-up falls
		// between them.
		synchronized (this) {
			// Waits while another worker is ahead; interruptions are swallowed so the worker keeps
			// its place.
			while (parsingThreads.firstElement() != currentThread) {

				try {
					wait();
				} catch (InterruptedException e) {
					// keep waiting for our turn
				} catch (Exception e) {
					logger.warning(StringTools.exceptionStackTrace(e));
				}
			}
		}

		progressBar.setValue(0);
		// Each use case gets 100 progress units: 5 before parsing, 55 after parsing, 25 after the
		// heuristic and 15 after the merge; for example, 3 use cases give a maximum of 300.
		progressBar.setMaximum(s.size() * 100);
		progressBar.setString(Messages.getString("ProgressBar.INITIALIZING")); // NOI18N
		progressBar.setVisible(true);

		AnalyzeModel temp = null;

		for (UseCase useCase : s) {

			// A fresh model per use case holds only that use case's heuristic output; it is stored
			// on the use case and then merged into the shared model.
			temp = new ObjectAnalyzeModel();

			try {
				progressBar.setValue(progressBar.getValue() + 5);
				progressBar.setString(Messages.getString("ProgressBar.PARSING")); // NOI18N

				ParsedData data = parser.parse(useCase);

				progressBar.setValue(progressBar.getValue() + 55);
				progressBar.setString(Messages.getString("ProgressBar.RUNNING_HEURISTIC")); // NOI18N

				heuristic.doHeuristic(data, temp);

				progressBar.setValue(progressBar.getValue() + 25);
				progressBar.setString(Messages.getString("ProgressBar.MERGING")); // NOI18N

				useCase.setAnalyzeModel(temp);

				// Merged on the event thread, where the window reads the model, while this
				// worker waits.
				final AnalyzeModel parsed = temp;
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						analyzeModel.getEditor().merge(parsed);
					}
				});

				progressBar.setValue(progressBar.getValue() + 15);
				progressBar.setString(Messages.getString("ProgressBar.DONE")); // NOI18N

				useCase.setUseCaseAnalyzed();

				userInterface.useCaseAdded();
			} catch (Exception e) {
				// A failure on one use case reports an error and moves on to the next; the failed
				// use case is not marked analyzed, and its progress units stay partly filled.
				userInterface.printError(CANNOT_ADD_SELECTED_USE_CASE_ERROR);
				logger.warning(StringTools.exceptionStackTrace(e));
			}
		}

		progressBar.setVisible(false);
		progressBar.setValue(0);

		synchronized (parsingThreads) {
			// The head is this worker, since it waited until it was first.
			parsingThreads.remove(parsingThreads.firstElement());
		}

		synchronized (this) {
			// Wakes every waiting worker so each can recheck whether it is now first.
			notifyAll();
		}
	}

	/**
	 * Adds use cases to existing AnalyzeModel.
	 * 
	 */
	public void addToAnalyzeModel(final Vector<UseCase> s,
			final ParserInterface parser, final HeuristicInterface heuristic) {
		// A null parser or heuristic, or one not registered in the lists, ends the call silently,
		// with no thread started and no error shown.
		if (heuristic == null) {
			return;
		}
		if (parser == null) {
			return;
		}
		if (parsers.indexOf(parser) < 0) {
			return;
		}
		if (heuristics.indexOf(heuristic) < 0) {
			return;
		}
		// Realization: thread that wants to parse and analyze use cases
		// stores itself in the end of the list of parsing threads and waits
		// until it comes onto the beginning of the list.
		progressBar = userInterface.getProgressBar();

		synchronized (parsingThreads) {
			// The Runnable adds itself to parsingThreads once its new thread runs, so workers
			// queue in the order their threads reach that line.
			Runnable r = new Runnable() {
				public void run() {
					// add running thread to waiting list
					parsingThreads.add(this);
					runParserAndHeuristic(this, s, parser, heuristic);
				}
			};

			// The calling thread returns right away, and parsing happens on the new thread.
			Thread t = new Thread(r);
			t.start();
		}
	}

	public void addToAnalyzeModel(Vector<UseCase> s) {
		// Uses the parser and heuristic chosen by applyProperties or by the setters.
		addToAnalyzeModel(s, currentParser, currentHeuristic);
	}

	public AnalyzeModel getAnalyzeModel() {
		return analyzeModel;
	}

	public Vector<ParserInterface> getParsers() {
		return parsers;
	}

	public Vector<HeuristicInterface> getHeuristics() {
		return heuristics;
	}

	public Vector<OutputInterface> getOutputs() {
		return outputs;
	}

	public InputCollection getInputs() {
		return inputs;
	}

	public void setCurrentParser(ParserInterface parser) {
		this.currentParser = parser;
	}

	public void setCurrentHeuristic(HeuristicInterface heuristic) {
		this.currentHeuristic = heuristic;
	}

	public ParserInterface getCurrentParser() {
		return currentParser;
	}

	public HeuristicInterface getCurrentHeuristic() {
		return currentHeuristic;
	}

	public void output(URL file, OutputInterface output, AnalyzeModel model)
			throws Exception {
		// A null output skips the export, but the UI is still told exportDone; exceptions from the
		// output propagate to the caller.
		if (output != null) {
			output.output(model, file);
		}

		userInterface.exportDone();
	}

	/**
	 * Saves AnalyzeModel to specified file.
	 * 
	 */
	public void saveAnalyzeModel(URL file) {
		// A null URL does nothing.
		if (file == null) {
			return;
		}

		try {
			// Only file: URLs are written; other protocols fall through without saving or
			// reporting anything.
			if (file.getProtocol().equalsIgnoreCase("file")) { // NOI18N

				File f = new File(file.getFile());
				// An existing read-only file is reported and left alone; a file that does not
				// exist yet passes this check and is created by the stream.
				if (!f.canWrite() && f.exists()) {
					userInterface.printError(
							Messages.formatMessage(Core.FILE_NOT_WRITABLE_ERROR, file.getFile()));

					// file is not writable
					return;
				}

				FileOutputStream fos = null;
				ObjectOutputStream oos = null;
				try {
					fos = new FileOutputStream(f);
					oos = new ObjectOutputStream(fos);
					// The model is written as one serialized object, the same form
					// loadAnalyzeModel reads back.
					oos.writeObject((ObjectAnalyzeModel) analyzeModel);
				} finally {
					if (oos != null)
						oos.close();
					if (fos != null)
						fos.close();
				}
			}
		} catch (Exception e) {
			// Any failure here, including one during close, produces the generic not-saved error.
			userInterface.printError(FILE_NOT_SAVED_ERROR);
			logger.warning(StringTools.exceptionStackTrace(e));
		}
	}

	public void reloadUseCases(URL filename) {
		// Removing the URL's use cases first makes loadUseCases see the URL as not loaded, so it
		// skips the refresh question.
		useCases.removeFromUrl(filename);

		loadUseCases(filename);
	}

	/**
	 * A static queue of workers shared by all Core instances; its head is the worker allowed to
	 * run.
	 */
	protected static Vector<Runnable> parsingThreads = new Vector<Runnable>();

	@Override
	public void applyProperties() throws BadPropertyValueException {
		// Every module's failure is collected, so one bad module does not stop the others from
		// applying their properties.
		Vector<BadPropertyValueException> exceptions = new Vector<BadPropertyValueException>();

		// These lines are specific for core
		currentParser = findParser(properties.getProperty(PROPERTY_CURRENT_PARSER));

		// An unknown stored parser name falls back to the first registered parser and rewrites the
		// property, so the message built next names the fallback; with no parsers registered,
		// currentParser stays null and no error is recorded.
		if (currentParser == null && parsers.size() > 0) {
			currentParser = parsers.get(0);
			properties.setProperty(PROPERTY_CURRENT_PARSER, currentParser.getName());

			exceptions.add(new BadPropertyValueException(Messages.formatMessage(Messages.getString("Core.PARSER_NOT_FOUND"), properties.getProperty(PROPERTY_CURRENT_PARSER)))); // NOI18N
		}

		currentHeuristic = findHeuristic(properties.getProperty(PROPERTY_CURRENT_HEURISTIC));
		// The heuristic uses the same fallback: the first registered heuristic replaces an unknown
		// name, and the property is rewritten before the message is built.
		if (currentHeuristic == null && heuristics.size() > 0) {
			currentHeuristic = heuristics.get(0);
			properties.setProperty(PROPERTY_CURRENT_HEURISTIC, currentHeuristic.getName());

			exceptions.add(new BadPropertyValueException(Messages.formatMessage(Messages.getString("Core.HEURISTIC_NOT_FOUND"), properties.getProperty(PROPERTY_CURRENT_HEURISTIC)))); // NOI18N
		}

		// here comes the basic code
		for (int i = 0; i < inputs.getInputCount(); i++) {
			try {
				inputs.getInput(i).applyProperties();
			} catch (BadPropertyValueException e) {
				exceptions.add(e);
			}
		}

		for (HeuristicInterface heuristic : heuristics) {
			try {
				heuristic.applyProperties();
			} catch (BadPropertyValueException e) {
				exceptions.add(e);
			}
		}

		for (ParserInterface parser : parsers) {
			try {
				parser.applyProperties();
			} catch (BadPropertyValueException e) {
				exceptions.add(e);
			}
		}

		for (OutputInterface output : outputs) {
			try {
				output.applyProperties();
			} catch (BadPropertyValueException e) {
				exceptions.add(e);
			}
		}

		try {
			userInterface.applyProperties();
		} catch (BadPropertyValueException e) {
			exceptions.add(e);
		}

		// final exceptions
		String msg = ""; // NOI18N
		// Messages are joined with newlines, and substring(1) drops the leading one; for example,
		// two failures "a" and "b" give "a\nb".
		for (BadPropertyValueException e : exceptions) {
			msg += "\n" + e.getMessage(); // NOI18N
		}
		if (!exceptions.isEmpty()) {
			msg = msg.substring(1);
			throw new BadPropertyValueException(msg);
		}
	}

	/**
	 * Matches by exact getName() and returns the first match, or null when nothing matches,
	 * including for a null name.
	 */
	private ParserInterface findParser(String string) {
		for (int i = 0; i < parsers.size(); i++) {
			if (parsers.get(i).getName().equals(string))
				return parsers.get(i);
		}
		return null;
	}

	private HeuristicInterface findHeuristic(String string) {
		for (int i = 0; i < heuristics.size(); i++) {
			if (heuristics.get(i).getName().equals(string))
				return heuristics.get(i);
		}
		return null;
	}

	@Override
	public Properties loadDefaultProperties() {
		Properties loadDefaultProperties = super.loadDefaultProperties();
		// These defaults are matched by applyProperties against getName() of the registered
		// modules.
		loadDefaultProperties.setProperty(PROPERTY_CURRENT_PARSER, "Stanford parser"); // NOI18N
		loadDefaultProperties.setProperty(PROPERTY_CURRENT_HEURISTIC, "Abbott's heuristic"); // NOI18N

		return loadDefaultProperties;
	}

	@Override
	public synchronized void saveProperties() throws IOException {
		// As in applyProperties, each save runs even if earlier ones fail, and all the messages
		// end up in one IOException.
		Vector<IOException> exceptions = new Vector<IOException>();

		// must be called before inputs
		try {
			super.saveProperties();
		} catch (IOException e) {
			exceptions.add(e);
		}

		for (int i = 0; i < inputs.getInputCount(); i++) {
			try {
				inputs.getInput(i).saveProperties();
			} catch (IOException e) {
				exceptions.add(e);
			}
		}

		for (HeuristicInterface heuristic : heuristics) {
			try {
				heuristic.saveProperties();
			} catch (IOException e) {
				exceptions.add(e);
			}
		}

		for (ParserInterface parser : parsers) {
			try {
				parser.saveProperties();
			} catch (IOException e) {
				exceptions.add(e);
			}
		}

		for (OutputInterface output : outputs) {
			try {
				output.saveProperties();
			} catch (IOException e) {
				exceptions.add(e);
			}
		}

		try {
			userInterface.saveProperties();
		} catch (IOException e) {
			exceptions.add(e);
		}

		String msg = ""; // NOI18N
		for (IOException e : exceptions) {
			msg += "\n" + e.getMessage(); // NOI18N
		}
		if (!exceptions.isEmpty()) {
			msg = msg.substring(1);
			throw new IOException(msg);
		}
	}

	@Override
	public synchronized void loadProperties() throws IOException {
		// Loading uses the same collect-and-rethrow pattern; the constructor catches the combined
		// exception and logs it.
		Vector<IOException> exceptions = new Vector<IOException>();

		// must be called before inputs
		try {
			super.loadProperties();
		} catch (IOException e) {
			exceptions.add(e);
		}

		for (int i = 0; i < inputs.getInputCount(); i++) {
			try {
				inputs.getInput(i).loadProperties();
			} catch (IOException e) {
				exceptions.add(e);
			}
		}

		for (HeuristicInterface heuristic : heuristics) {
			try {
				heuristic.loadProperties();
			} catch (IOException e) {
				exceptions.add(e);
			}
		}

		for (ParserInterface parser : parsers) {
			try {
				parser.loadProperties();
			} catch (IOException e) {
				exceptions.add(e);
			}
		}

		for (OutputInterface output : outputs) {
			try {
				output.loadProperties();
			} catch (IOException e) {
				exceptions.add(e);
			}
		}

		try {
			userInterface.loadProperties();
		} catch (IOException e) {
			exceptions.add(e);
		}

		String msg = ""; // NOI18N
		for (IOException e : exceptions) {
			msg += "\n" + e.getMessage(); // NOI18N
		}
		if (!exceptions.isEmpty()) {
			msg = msg.substring(1);
			throw new IOException(msg);
		}
	}

}
