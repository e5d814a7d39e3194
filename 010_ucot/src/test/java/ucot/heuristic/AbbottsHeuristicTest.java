/*
 * Checks that the heuristic turns parsed use-case sentences into entities, methods and influences.
 * Each test builds or reads a use case and parses it with SimpleInputParser. It then runs
 * doHeuristic into a fresh ObjectAnalyzeModel and inspects the result only through the model's
 * ModelEditor.
 */
package ucot.heuristic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import ucot.input.SimpleInputAdapter;
import ucot.input.UseCase;
import ucot.model.ModelEditor;
import ucot.model.object.ObjectAnalyzeModel;
import ucot.parser.SimpleInputParser;

public class AbbottsHeuristicTest {

	@Test
	public void useCaseIsAnalysedIntoEntitiesMethodsAndInfluences() throws Exception {
		UseCase useCase = new SimpleInputAdapter().read(getClass().getResource("/ucot/input/atm.txt")).getUseCase(0);
		ObjectAnalyzeModel model = new ObjectAnalyzeModel();
		AbbottsHeuristic heuristic = new AbbottsHeuristic();

		heuristic.doHeuristic(new SimpleInputParser().parse(useCase), model);

		ModelEditor editor = model.getEditor();
		assertEquals(new HashSet<String>(Arrays.asList("Customer", "Card", "ATM", "PIN", "Cash")),
				editor.getEntityNames());
		// Lookups take "customer" in lower case even though the entity is stored as "Customer".
		// Methods are kept in basic verb form, so "inserts" is expected as "insert".
		assertEquals(new HashSet<String>(Arrays.asList("insert", "take")), editor.getMethodNames("customer"));
		assertEquals(new HashSet<String>(Arrays.asList("Card")), editor.getEntitiesInfluencedByMethod("Customer", "insert"));
		assertEquals(new HashSet<String>(Arrays.asList("PIN")), editor.getEntitiesInfluencedByMethod("ATM", "validate"));
		// doHeuristic is expected to record the heuristic on the use case it analysed.
		assertEquals(heuristic, useCase.getHeuristic());
	}

	@Test
	public void aVerbWithoutSubjectAddsOnlyNouns() throws Exception {
		UseCase useCase = new UseCase();
		useCase.addStep("Select the account", null);
		useCase.addStep("The account holds the money", null);
		ObjectAnalyzeModel model = new ObjectAnalyzeModel();

		new AbbottsHeuristic().doHeuristic(new SimpleInputParser().parse(useCase), model);

		ModelEditor editor = model.getEditor();
		// "Select" has no subject, so only its object "Account" becomes a noun entity. "holds" has
		// "account" as subject, so "hold" becomes Account's method, while Money, only an object,
		// gets none.
		assertEquals(new HashSet<String>(Arrays.asList("Account", "Money")), editor.getEntityNames());
		assertEquals(new HashSet<String>(Arrays.asList("hold")), editor.getMethodNames("Account"));
		assertTrue(editor.getMethodNames("Money").isEmpty());
	}
}
