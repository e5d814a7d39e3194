/*
 * Runs DocumentationLAPDCheck on methods and fields whose Javadoc either fits or contradicts their
 * code. It expects exactly four warnings, one on each contradicting member.
 */
package net.sf.telvarex.lapd.checks;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocumentationLAPDCheckTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void eachRuleOnceWhereItShould() throws Exception {
		// Each member that should warn is followed by a twin that must stay silent. setValue's doc
		// says "if" but its body tests nothing, unlike setSize. runner's anonymous Runnable has no
		// test either. getMinimum is documented as the maximum, and the field maximum as the
		// minimum.
		String source = "class Sample {\n"
				+ "  /** Sets the value if it is positive. */\n"
				+ "  void setValue(int v) { value = v; }\n"                       // B1
				+ "  /** Sets the size if it is positive. */\n"
				+ "  void setSize(int v) { if (v > 0) size = v; }\n"
				+ "  /** Returns a runner if it is ready. */\n"
				+ "  Runnable runner() { return new Runnable() { public void run() { return; } }; }\n" // B1
				+ "  /** Returns the maximum of the values. */\n"
				+ "  int getMinimum() { return Math.min(size, 0); }\n"            // C2
				+ "  /** Returns the minimum, never the maximum. */\n"
				+ "  int getMinimumSize() { return Math.min(size, 0); }\n"
				+ "  /** The minimum of the values. */\n"
				+ "  int maximum;\n"                                              // F2
				+ "  /** The largest of the values. */\n"
				+ "  int maximumSize;\n"
				+ "}\n";
		// Counting from the class line as 1, the two B1 warnings sit on setValue and runner, C2 on
		// getMinimum and F2 on the field maximum.
		assertEquals(Arrays.asList("3: B1", "7: B1", "9: C2", "13: F2"),
				LAPDChecker.warnings(DocumentationLAPDCheck.class, dir.getRoot(), source));
	}
}
