package ucot.parser;

import java.util.Vector;

import ucot.input.UseCase;

/**
 * The sentences that a parser made of one use case.
 */
public class ParsedData {
	private UseCase useCase;
	private Vector<Sentence> sentences = new Vector<Sentence>();

	public ParsedData(UseCase useCase) {
		this.useCase = useCase;
	}

	public UseCase getUseCase() {
		return useCase;
	}

	public Vector<Sentence> getSentences() {
		// Returns the live vector, so changes to it change this data.
		return sentences;
	}

	public void addSentence(Sentence sentence) {
		sentences.add(sentence);
	}
}
