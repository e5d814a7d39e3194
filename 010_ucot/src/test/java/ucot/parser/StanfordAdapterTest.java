/*
 * Runs StanfordAdapter on a three-step use case and checks the sentences it splits out and the
 * subject and object links on each verb. links prints each verb as basic(subject, object), with
 * "null" for a missing link, so one string compares every link of a sentence.
 */
package ucot.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.Test;

import ucot.input.UseCase;

public class StanfordAdapterTest {

	/** "verb(subject, object)" for each verb of the sentence, with basic forms. */
	private static String links(Sentence sentence) {
		Vector<String> links = new Vector<String>();
		for (Word word : sentence.getWords()) {
			if (word.getWordClass().equals("verb"))
				links.add(word.getBasicForm() + "(" + basic(word.getLinked("subject")) + ", "
						+ basic(word.getLinked("object")) + ")");
		}
		return links.toString();
	}

	private static String basic(Word word) {
		return word == null ? null : word.getBasicForm();
	}

	@Test
	public void subjectVerbAndObjectOfThreeSteps() throws Exception {
		UseCase useCase = new UseCase();
		useCase.addStep("The customer inserts the card into the ATM.", null);
		useCase.addStep("The user wants to withdraw money. The clerk shipped the boxes", null);
		useCase.addStep("The system validates the PIN", null);
		StanfordAdapter parser = new StanfordAdapter();

		ParsedData data = parser.parse(useCase);

		assertEquals("Stanford parser", useCase.getParserName());
		// Three steps give four sentences because the second step holds two, split at its period.
		assertEquals(4, data.getSentences().size());
		Sentence first = data.getSentences().get(0);
		// Tokens are joined by single spaces, so the final period stands apart from "ATM".
		assertEquals("The customer inserts the card into the ATM .", first.toString());
		assertEquals("[insert(customer, card)]", links(first));
		// Nouns by their tags; capitals keep their form, as "ATM".
		assertEquals("noun ATM", first.getWords().get(7).getWordClass() + " " + basic(first.getWords().get(7)));
		// Index 6 is "the" before "ATM" and is classed other, while index 7, "ATM", keeps its
		// capitals as basic form.
		assertEquals("other", first.getWords().get(6).getWordClass());
		// The subject of "withdraw" is that of "wants" (xsubj).
		assertEquals("[want(user, null), withdraw(user, money)]", links(data.getSentences().get(1)));
		assertEquals("[ship(clerk, box)]", links(data.getSentences().get(2)));
		assertEquals("[validate(system, PIN)]", links(data.getSentences().get(3)));
		// The article "The" carries no subject link of its own.
		assertNull(first.getWords().get(0).getLinked("subject"));
	}
}
