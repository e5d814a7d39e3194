package net.sf.telvarex.lapd.checks;

import com.puppycrawl.tools.checkstyle.Checker;
import com.puppycrawl.tools.checkstyle.DefaultConfiguration;
import com.puppycrawl.tools.checkstyle.api.AuditEvent;
import com.puppycrawl.tools.checkstyle.api.AuditListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Test helper: runs a check (and filters) on one source through Checkstyle's Checker. */
public final class LAPDChecker {

	/** Returns "line: rule" for each warning, such as "4: D1". */
	public static List<String> warnings(Class<?> check, File dir, String source, Class<?>... filters)
			throws Exception {
		File file = new File(dir, "Sample.java");
		Files.write(file.toPath(), source.getBytes(StandardCharsets.UTF_8));
		DefaultConfiguration treeWalker = new DefaultConfiguration("TreeWalker");
		// Checks work on the syntax tree, so they go under TreeWalker, while filters are children
		// of Checker itself and see every event.
		treeWalker.addChild(new DefaultConfiguration(check.getName()));
		DefaultConfiguration config = new DefaultConfiguration("Checker");
		config.addChild(treeWalker);
		for (Class<?> filter : filters)
			config.addChild(new DefaultConfiguration(filter.getName()));
		final List<String> warnings = new ArrayList<String>();
		Checker checker = new Checker();
		checker.setModuleClassLoader(LAPDChecker.class.getClassLoader());
		checker.configure(config);
		checker.addListener(new AuditListener() {
			public void auditStarted(AuditEvent e) { }
			public void auditFinished(AuditEvent e) { }
			public void fileStarted(AuditEvent e) { }
			public void fileFinished(AuditEvent e) { }
			public void addError(AuditEvent e) {
				// The rule is the message's first two characters, so "D2 (name suggests…" gives
				// "D2"; a message shorter than two characters would throw here.
				warnings.add(e.getLine() + ": " + e.getMessage().substring(0, 2));
			}
			public void addException(AuditEvent e, Throwable t) {
				// An exception in a check becomes an entry too, so a test's list comparison shows
				// it rather than losing it.
				warnings.add(e.getLine() + ": " + t);
			}
		});
		// process runs synchronously, so the listener has filled warnings before destroy releases
		// the modules.
		checker.process(Collections.singletonList(file));
		checker.destroy();
		return warnings;
	}
}
