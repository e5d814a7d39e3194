/*
 * Tests that WarningReportFilter drops only the warnings listed in a file's warning report, found
 * through XMLUtils.filePathXML, and that WarningReportLoader refuses a report it cannot parse.
 */
package net.sf.telvarex.lapd.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.puppycrawl.tools.checkstyle.api.CheckstyleException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import net.sf.telvarex.lapd.checks.AttributesLAPDCheck;
import net.sf.telvarex.lapd.checks.LAPDChecker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WarningReportFilterTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void dropsTheListedWarningOnly() throws Exception {
		// The report names the file as its folder plus an escaped regex of its name and holds D2's
		// full message, so only that warning can match.
		File file = new File(dir.getRoot(), "Sample.java");
		// outside Eclipse every file has the one warning report of "no project"
		XMLUtils.writeXML(XMLUtils.filePathXML(file.getPath()), dir.getRoot().getName() + "/Sample\\.java",
				"D2 (name suggests boolean but type does not): in Sample, attribute 'isValid' is of type 'int'.");
		String source = "class Sample {\n  int isValid;\n  String values;\n}\n";
		assertEquals(Arrays.asList("3: E1"), LAPDChecker.warnings(AttributesLAPDCheck.class,
				dir.getRoot(), source, WarningReportFilter.class));
	}

	@Test
	public void loaderRejectsAMalformedReport() throws Exception {
		// This report, for the bare name Sample.java, lies outside the temporary folder. It must
		// already exist, else readAllBytes throws, and its bytes are written back in finally
		// whatever the load does.
		Path report = Paths.get(XMLUtils.filePathXML("Sample.java"));
		byte[] kept = Files.readAllBytes(report);
		Files.write(report, "<suppressions><suppress msg=\"x\"/></suppressions>".getBytes(StandardCharsets.UTF_8));
		try {
			WarningReportLoader.loadSuppressions("Sample.java");
			throw new AssertionError("loaded");
		} catch (CheckstyleException e) {
			// The message must name the report's path, so reading the wrong file would fail too.
			assertTrue(e.getMessage(), e.getMessage().startsWith("unable to parse " + report));
		} finally {
			Files.write(report, kept);
		}
	}
}
