package ucot.parser;

import ucot.ModuleProperties;
import ucot.input.UseCase;

/**
 * A parser that finds no sentences and reports a null name.
 */
public class DummyParser extends ModuleProperties implements ParserInterface {

	@Override
	public ParsedData parse(UseCase useCase) throws Exception {
		// The use case with no sentences.
		return new ParsedData(useCase);
	}

	@Override
	public String getName() {
		// Callers that show the name must handle null.
		return null;
	}
}
