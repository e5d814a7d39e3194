package ucot.parser;

import ucot.ModulePropertyInterface;
import ucot.input.UseCase;

/**
 * Turns the steps of a use case into sentences of classified, linked words.
 */
public interface ParserInterface extends ModulePropertyInterface {
	/**
	 * Both parsers here record themselves on the use case before building the parsed data.
	 */
	public ParsedData parse(UseCase useCase) throws Exception;

	/**
	 * The settings store this name as the current parser.
	 */
	public String getName();
}
