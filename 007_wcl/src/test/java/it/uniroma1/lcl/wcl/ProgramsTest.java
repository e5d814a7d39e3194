/*
 * Runs the command-line programs Test, UkWacTest and Main end to end and checks fragments of what
 * they print or log. The run helper captures standard output by swapping System.out for a buffer
 * and restoring it afterwards. The UkWacTest check instead listens on the logger named after Main.
 * The UkWacTest log and Main's evaluation are both expected to report 17 test sentences, 12 of
 * them positive.
 */
package it.uniroma1.lcl.wcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

/**
 * Test, UkWacTest and Main on the shipped corpora and settings.
 */
public class ProgramsTest {

	/**
	 * Any program name other than "Test" runs Main. Restoring in finally keeps a failing program
	 * from leaving System.out redirected for the tests that follow.
	 */
	private static String run(String program, String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// UTF-8 both encodes the printed text and decodes the buffer below, so non-ASCII output
		// comes back unchanged.
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			if (program.equals("Test"))
				it.uniroma1.lcl.wcl.Test.main(args);
			else
				Main.main(args);
		} finally {
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}

	@Test
	public void testPrintsLemmaHypernymAndTheMatchAsAGraph() throws Exception {
		String output = run("Test");
		// Lemma, hypernym and the graph header come on consecutive lines. The lines checked below
		// are Graphviz DOT, each node named word$position, with the matched path drawn in red.
		assertTrue(output, output.contains("WCL\nclassifier\ndigraph G {"));
		assertTrue(output, output.contains("\"root\" -> \"TARGET$0\" [label=\"WCL\",color=\"red\"];"));
		assertTrue(output, output.contains("\"TARGET$0\" -> \"is$1\" [label=\"is\",color=\"red\"];"));
		assertTrue(output, output.contains("\"N$2\" [shape=box, color=red, label=\"N\"];"));
	}

	@Test
	public void ukWacTestCountsTheTestSentencesAndThePositiveOnes() throws Exception {
		final List<String> messages = new ArrayList<String>();
		// Keeps each logged message text so the counts can be compared exactly, trailing newline
		// included. The handler is removed in finally so it does not stay on the shared logger.
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				messages.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger logger = Logger.getLogger(Main.class.getName());
		logger.addHandler(handler);
		try {
			new UkWacTest().run();
		} finally {
			logger.removeHandler(handler);
		}
		assertTrue(messages.toString(), messages.contains("Total:17\n"));
		assertTrue(messages.toString(), messages.contains("Positive:12\n"));
	}

	@Test
	public void mainEvaluatesOnTheTestCorporaAndClassifiesASentence() throws Exception {
		String output = run("Main", "evaluate");
		assertTrue(output, output.contains("Java\tlot\tTARGET is a lot of fun to learn .\n"));
		assertTrue(output, output.contains("Total: 17, positive: 12\n"));
		// A sentence that is no definition prints exactly this line and nothing else.
		assertEquals("no definition of Rome\n", run("Main", "classify", "Rome", "We visited Rome in the summer."));
	}
}
