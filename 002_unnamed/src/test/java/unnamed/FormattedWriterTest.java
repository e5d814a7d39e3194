/*
 * Checks that FormattedWriter writes one line per writeFormatted call using its pattern, keeps
 * non-ASCII text intact as UTF-8, and appends when its third argument is true.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FormattedWriterTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesOneFormattedLinePerCallAndAppends() throws Exception {
		File file = new File(folder.getRoot(), "counts.tsv");
		FormattedWriter writer = new FormattedWriter(file.getPath(), "%s\t%d", false);
		writer.writeFormatted("città", 3);
		writer.close();
		// With true, this second writer keeps the line already written instead of starting the
		// file over.
		writer = new FormattedWriter(file.getPath(), "%s\t%d", true);
		writer.writeFormatted("apple", 12);
		writer.close();
		assertEquals("città\t3\napple\t12\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}
}
