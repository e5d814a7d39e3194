package net.sf.telvarex.lapd.checks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import net.sf.telvarex.lapd.filters.XMLUtils;
import net.sf.telvarex.lapd.utils.OS;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DisableReportQuickfixTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** The host's part: one project folder holding one file, and a marker on its line 3. */
	@Test
	public void suppressesTheMarkersWarningAndSnapshotsTheFile() throws Exception {
		String project = dir.getRoot().getName();
		final File source = new File(dir.newFolder(project, "src"), "Quick.java");
		String text = "class Quick {\n  int a;\n  String values;\n}\n";
		Files.write(source.toPath(), text.getBytes(StandardCharsets.UTF_8));
		final Map<String, Object> file = new HashMap<String, Object>();
		file.put("getFullPath", new Path("/" + project + "/src/Quick.java"));
		file.put("getProjectRelativePath", new Path("src/Quick.java"));
		file.put("getCharset", "UTF-8");
		final IFile iFile = host(IFile.class, file);
		Map<String, Object> proj = new HashMap<String, Object>();
		proj.put("getFile", iFile);
		file.put("getProject", host(IProject.class, proj));
		Map<String, Object> marker = new HashMap<String, Object>();
		marker.put("getResource", iFile);
		marker.put(IMarker.MESSAGE, "E1 (says one but contains many): in Quick, attribute 'values'");
		marker.put(IMarker.LINE_NUMBER, 3);

		new DisableReportQuickfix().run(host(IMarker.class, marker));

		String report = new String(Files.readAllBytes(new File(XMLUtils.filePathXML(
				"/" + project + "/src/Quick.java")).toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(report, report.contains("<suppress files=\"Quick.java\" msg=\"E1 (says one but "
				+ "contains many): in Quick, attribute 'values'\"/>"));
		File snapshots = new File(OS.getSystemPath() + "/net.sf.telvarex.lapd_logs/null/snapshots/"
				+ project + "/src/Quick_snapshots");
		assertEquals(text, new String(Files.readAllBytes(snapshots.listFiles()[0].toPath()),
				StandardCharsets.UTF_8));
		assertEquals(text, new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8));
	}

	/** A resource of the host: answers from the map, getContents and setContents on the file. */
	private <T> T host(Class<T> type, final Map<String, Object> answers) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
				(p, m, args) -> {
					String name = m.getName();
					if (name.equals("getAttribute"))
						return answers.containsKey(args[0]) ? answers.get(args[0])
								: args.length > 1 ? args[1] : null;
					if (name.equals("getContents"))
						return new FileInputStream(source(answers));
					if (name.equals("setContents")) {
						Files.copy((InputStream) args[0], source(answers).toPath(),
								java.nio.file.StandardCopyOption.REPLACE_EXISTING);
						return null;
					}
					return name.equals("toString") ? type.getSimpleName() : answers.get(name);
				}));
	}

	private File source(Map<String, Object> answers) {
		return new File(dir.getRoot(), answers.get("getFullPath").toString());
	}
}
