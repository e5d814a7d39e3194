package ucot.heuristic;

import ucot.ModulePropertyInterface;
import ucot.model.AnalyzeModel;
import ucot.parser.ParsedData;

/**
 * Turns parsed use case data into entities, methods and relations of an analyze model.
 */
public interface HeuristicInterface extends ModulePropertyInterface {
	/**
	 * Adds to the given model, and any exception passes to the caller.
	 */
	public void doHeuristic(ParsedData data, AnalyzeModel model) throws Exception;

	public String getName();
}
