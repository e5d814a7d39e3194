package ucot.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import ucot.input.UseCase;

public class SimpleInputParserTest {
	private SimpleInputParser parser = new SimpleInputParser();

	/** The first sentence that parse makes of a use case of the one step. */
	private Sentence parseSentence(String step) {
		UseCase useCase = new UseCase();
		useCase.addStep(step, null);
		// Only the first sentence is returned, even if the step makes more.
		return parser.parse(useCase).getSentences().get(0);
	}

	private Word verb(Sentence sentence) {
		for (Word word : sentence.getWords()) {
			// Gives the first verb of the sentence, or null when it has none.
			if (word.getWordClass().equals("verb"))
				return word;
		}
		return null;
	}

	private String basic(Word word) {
		return word == null ? null : word.getBasicForm();
	}

	@Test
	public void stepsOfAUseCaseBecomeSentences() throws Exception {
		UseCase useCase = new UseCase();
		// This step holds two sentences, so the two steps give three sentences.
		useCase.addStep("The customer inserts the card. The ATM reads it.", null);
		useCase.addStep("The clerk carries the boxes", null);

		ParsedData data = parser.parse(useCase);

		assertEquals(3, data.getSentences().size());
		// parse records itself on the use case it parsed.
		assertEquals(parser, useCase.getParser());
		Word carry = verb(data.getSentences().get(2));
		assertEquals("carry", carry.getBasicForm());
		assertEquals("clerk", basic(carry.getLinked("subject")));
		// The basic form drops the plural: "boxes" gives "box".
		assertEquals("box", basic(carry.getLinked("object")));
	}

	@Test
	public void subjectVerbAndObjectFollowTheRules() {
		// The object is the head of the noun run after the verb; capitals keep their form.
		Word enter = verb(parseSentence("The bank customer enters the PIN code"));
		assertEquals("enter", enter.getBasicForm());
		assertEquals("customer", basic(enter.getLinked("subject")));
		assertEquals("code", basic(enter.getLinked("object")));

		// A modal marks the verb; a preposition after the verb leaves it without an object.
		Word go = verb(parseSentence("The ATM will go to the bank"));
		assertEquals("go", go.getBasicForm());
		assertEquals("ATM", basic(go.getLinked("subject")));
		assertNull(go.getLinked("object"));

		// An imperative step has a verb without a subject.
		Word select = verb(parseSentence("Select the accounts"));
		assertEquals("select", select.getBasicForm());
		assertNull(select.getLinked("subject"));
		assertEquals("account", basic(select.getLinked("object")));

		// "has" before an article is the verb "have".
		Word have = verb(parseSentence("Each customer has an address"));
		assertEquals("have", have.getBasicForm());
		assertEquals("address", basic(have.getLinked("object")));
	}

	@Test
	public void wordsAreClassified() {
		Sentence sentence = parseSentence("The customer's card is checked quickly by 2 clerks");
		StringBuilder classes = new StringBuilder();
		for (Word word : sentence.getWords())
			classes.append(word.getWordClass().charAt(0));
		// the customer card is checked quickly by 2 clerks
		assertEquals("onnovooon", classes.toString());
		// Index 8 is the last word, "clerks".
		assertEquals("clerk", sentence.getWords().get(8).getBasicForm());
	}
}
