/*
 * Runs AttributesLAPDCheck through LAPDChecker on one class whose fields come in pairs: the first
 * of each pair should warn and its near twin should not. The test expects exactly one warning for
 * each rule it tries.
 */
package net.sf.telvarex.lapd.checks;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AttributesLAPDCheckTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void eachRuleOnceWhereItShould() throws Exception {
		String source = "import java.util.List;\n"
				+ "class Sample {\n"
				+ "  List<String> name;\n"        // D1
				+ "  List<String> names;\n"
				+ "  int isValid;\n"              // D2
				+ "  boolean isReady;\n"
				+ "  String values;\n"            // E1
				+ "  int numberOfValues;\n"
				+ "  Minimum maximumValue;\n"     // F1
				+ "  Minimum minimumValue;\n"
				+ "}\n";
		assertEquals(Arrays.asList("3: D1", "5: D2", "7: E1", "9: F1"),
				LAPDChecker.warnings(AttributesLAPDCheck.class, dir.getRoot(), source));
	}
}
