package ucot.core;

import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import ucot.ModulePropertyInterface;
import ucot.heuristic.HeuristicInterface;
import ucot.input.InputCollection;
import ucot.input.UseCase;
import ucot.input.UseCaseCollection;
import ucot.model.AnalyzeModel;
import ucot.output.OutputInterface;
import ucot.parser.ParserInterface;

/**
 * Contains information about controlling UCoT core module.
 */

public interface ControlInterface extends ModulePropertyInterface {

	/**
	 * Property name of currently used parser
	 */
	public static final String PROPERTY_CURRENT_PARSER = "CURRENT_PARSER"; // NOI18N

	/**
	 * Property name of currently used heuristic
	 */
	public static final String PROPERTY_CURRENT_HEURISTIC = "CURRENT_HEURISTIC"; // NOI18N

	/**
	 * Shutdowns UCoTCore.
	 */
	public void shutdown();

	/**
	 * Empties the analyze model. Use cases loaded so far are then treated as not yet analyzed.
	 */
	public void clearAnalyzeModel();

	/**
	 * Loads use cases from file.
	 * 
	 */
	public void loadUseCases(URL file);

	/**
	 * Reloads UseCaseCollection
	 * 
	 */
	public void reloadUseCases(URL filename);

	// ---------------------------------------------------
	/**
	 * Loads analyze model from file.
	 * 
	 */
	public void loadAnalyzeModel(URL file) throws IOException;

	/**
	 * Saves analyze model to file.
	 * 
	 */
	public void saveAnalyzeModel(URL file);

	/**
	 * Returns UseCaseCollection.
	 * 
	 */
	public UseCaseCollection getUseCaseCollection();

	/**
	 * Adds new UseCase to analytical model.
	 * This is shortcut to
	 * addToAnalyzeModel(s, currentParser, currentHeuristic)
	 */
	public void addToAnalyzeModel(Vector<UseCase> s);

	/**
	 * Analyzes the given use cases with this parser and heuristic and merges the result into the
	 * analyze model. The parser and heuristic are expected to be among those returned by
	 * getParsers and getHeuristics.
	 */
	public void addToAnalyzeModel(Vector<UseCase> s, ParserInterface parser,
			HeuristicInterface heuristic);

	/**
	 * Returns AnalyzeModel.
	 * 
	 */
	public AnalyzeModel getAnalyzeModel();

	/**
	 * Returns currently loaded Parsers
	 * 
	 */
	public Vector<ParserInterface> getParsers();

	/**
	 * Returns currently loaded Heuristics
	 * 
	 */
	public Vector<HeuristicInterface> getHeuristics();

	/**
	 * Returns the registered exporters, any of which can be passed as the output argument of
	 * output.
	 */
	public Vector<OutputInterface> getOutputs();

	/**
	 * Returns the registered input adapters, which pick a reader for each use case file.
	 */
	public InputCollection getInputs();

	/**
	 * Sets current parser
	 * 
	 */
	public void setCurrentParser(ParserInterface parser);

	/**
	 * Sets current Heuristic
	 * 
	 */
	public void setCurrentHeuristic(HeuristicInterface heuristic);

	/**
	 * Returns currently used parser
	 * 
	 */
	public ParserInterface getCurrentParser();

	/**
	 * Returns currently used heuristic
	 * 
	 */
	public HeuristicInterface getCurrentHeuristic();

	/**
	 * Exports analytical model.
	 * 
	 * @throws Exception
	 */
	public void output(URL file, OutputInterface output, AnalyzeModel model)
			throws Exception;

}
