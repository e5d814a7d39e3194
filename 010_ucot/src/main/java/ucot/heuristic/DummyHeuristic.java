/*
 * A heuristic whose run changes neither the parsed data nor the model, and whose name is null.
 */
package ucot.heuristic;

import ucot.ModuleProperties;
import ucot.model.AnalyzeModel;
import ucot.parser.ParsedData;

public class DummyHeuristic extends ModuleProperties implements HeuristicInterface{

	@Override
	public void doHeuristic(ParsedData data, AnalyzeModel model)
			throws Exception {
		// Does nothing
	}

	@Override
	public String getName() {
		return null;
	}

}
