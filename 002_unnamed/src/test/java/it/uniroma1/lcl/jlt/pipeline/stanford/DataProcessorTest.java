package it.uniroma1.lcl.jlt.pipeline.stanford;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class DataProcessorTest {

	/** Tokens split on white space, or by the tokenizer; each gets its tag and the lemma for that tag. */
	@Test
	public void textToWordLemmaTags() {
		DataProcessor processor = DataProcessor.getInstance();
		// processText splits on white space only, so "didn't" and "stop." stay whole;
		// processSentence lets the tokenizer split them.
		assertEquals("[[The/the/DT, drivers/driver/NNS, didn't/didn't/VBP, stop./stop./NN]]",
				processor.processText(Arrays.asList("The drivers didn't stop.")).toString());
		assertEquals("[The/the/DT, drivers/driver/NNS, did/do/VBD, n't/not/RB, stop/stop/VB, ././.]",
				processor.processSentence("The drivers didn't stop.", false).toString());
	}
}
