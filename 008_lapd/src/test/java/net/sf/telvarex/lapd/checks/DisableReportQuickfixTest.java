/*
 * Starts an Equinox host on a temporary workspace and runs QuickfixInEclipse inside it. One string
 * then holds the warnings before and after the quick fix, the last logged report and the number of
 * quick-fix snapshots.
 */
package net.sf.telvarex.lapd.checks;

import static org.junit.Assert.assertEquals;

import net.sf.telvarex.lapd.EclipseHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DisableReportQuickfixTest {

	@Rule
	public TemporaryFolder workspace = new TemporaryFolder();

	/**
	 * Before the fix both D2 and E1 are reported and after it only D2 is left. The final 1 is the
	 * snapshot count.
	 */
	@Test
	public void quickFixDisablesTheMarkersWarningInTheWorkspace() throws Exception {
		// the log keeps what the check found, before the filter
		assertEquals("[2: D2, 3: E1] [2: D2] "
				+ "[Error : D2 | AST Type : VARIABLE_DEF | Name : isValid | Type : int, "
				+ "Error : E1 | AST Type : VARIABLE_DEF | Name : values | Type : String] 1",
				EclipseHost.run(workspace.getRoot(), QuickfixInEclipse.class.getName()));
	}
}
