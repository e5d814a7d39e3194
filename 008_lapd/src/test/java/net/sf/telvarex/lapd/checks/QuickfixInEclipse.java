package net.sf.telvarex.lapd.checks;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import net.sf.telvarex.lapd.filters.WarningReportFilter;
import net.sf.telvarex.lapd.logs.LogsManager;
import net.sf.telvarex.lapd.logs.WarningReport;
import net.sf.telvarex.lapd.utils.OS;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Run in the host (EclipseHost): a project named after the workspace folder holds src/Sample.java;
 * Checkstyle with the warning filter checks it, the quick fix disables the E1 warning of its
 * marker, and Checkstyle checks it again. Returns both runs' warnings, the last logged report
 * and the quick fix's snapshot.
 */
public class QuickfixInEclipse implements Callable<String> {

	static final String SOURCE = "class Sample {\n  int isValid;\n  String values;\n}\n";

	public String call() throws Exception {
		File root = ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile();
		// Named after the temporary workspace folder plus "-demo". The project is created and
		// opened before any file goes in.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(root.getName() + "-demo");
		project.create(null);
		project.open(null);
		// Made through java.io, so the workspace only learns of it at refreshLocal.
		File src = new File(project.getLocation().toFile(), "src");
		src.mkdirs();
		List<String> before = LAPDChecker.warnings(AttributesLAPDCheck.class, src, SOURCE,
				WarningReportFilter.class);
		// Refreshed after the first run, so the workspace knows Sample.java and can mark it.
		project.refreshLocal(IResource.DEPTH_INFINITE, null);

		IFile file = project.getFile("src/Sample.java");
		IMarker marker = file.createMarker(IMarker.PROBLEM);
		marker.setAttribute(IMarker.LINE_NUMBER, 3);
		marker.setAttribute(IMarker.MESSAGE, "E1 (says one but contains many): in Sample, "
				+ "attribute 'values' of type 'String' has a plural name.");
		new DisableReportQuickfix().run(marker);

		List<String> after = LAPDChecker.warnings(AttributesLAPDCheck.class, src, SOURCE,
				WarningReportFilter.class);
		// Log and snapshot paths are built from the system path, the project name and the file's
		// path inside it.
		String logs = OS.getSystemPath() + "/net.sf.telvarex.lapd_logs/" + project.getName();
		List<WarningReport> last = LogsManager.extractLastReport(logs + "/min_info/logs/"
				+ project.getName() + "/src/Sample_logs.txt");
		// listFiles gives null if the folder does not exist, so the length call then fails the
		// test.
		File[] snapshots = new File(logs + "/snapshots/" + project.getName()
				+ "/src/Sample_snapshots").listFiles((d, n) -> n.startsWith("Sample_quickfixes_"));
		return before + " " + after + " " + last + " " + snapshots.length;
	}
}
