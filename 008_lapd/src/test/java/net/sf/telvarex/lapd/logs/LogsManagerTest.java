/*
 * Checks that LogsManager writes a check's warnings to the file's log under the system path and
 * reads the last report back. It also checks that an identical report is logged only once.
 */
package net.sf.telvarex.lapd.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.sf.telvarex.lapd.utils.OS;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogsManagerTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void writesALogAndReadsItsLastReportBack() throws Exception {
		// Cutting the five characters of ".java" gives the log's base, so /tmp/x/Sample.java logs
		// to …/null/min_info/logs/tmp/x/Sample_logs.txt.
		String file = new File(dir.getRoot(), "Sample.java").getPath();
		// outside Eclipse the file is in no project: its logs go under "null"
		File log = new File(OS.getSystemPath() + "/net.sf.telvarex.lapd_logs/null/min_info/logs"
				+ file.substring(0, file.length() - 5) + "_logs.txt");
		// Two identical rounds are run, each begun, given the same two warnings and ended with the
		// file's lines. The second round therefore repeats the first.
		for (int i = 0; i < 2; i++) {
			LogsManager.warnBeginCheck();
			LogsManager.reportWarning("D2", "VARIABLE_DEF", "isValid", "int");
			LogsManager.reportWarning("E1", "VARIABLE_DEF", "values", "String");
			LogsManager.warnEndCheck(file, new String[] {"class Sample {", "}"});
		}
		List<WarningReport> last = LogsManager.extractLastReport(log.getPath());
		assertEquals(2, last.size());
		// The last report keeps the order in which the warnings were reported.
		assertTrue(last.get(0).compareTo(new WarningReport("D2", "VARIABLE_DEF", "isValid", "int")));
		assertTrue(last.get(1).compareTo(new WarningReport("E1", "VARIABLE_DEF", "values", "String")));
		// the same report again is not written twice
		assertEquals(1, Files.readAllLines(log.toPath()).stream().filter(l -> l.startsWith("[")).count());
	}
}
