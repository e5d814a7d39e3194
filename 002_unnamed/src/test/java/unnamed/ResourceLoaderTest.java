/*
 * Checks that ResourceLoader, while it is being constructed, calls beforeLoad and then processLine
 * for each line of each file path it is given.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ResourceLoaderTest {

	@Test
	public void loadsEveryLineOfEveryFileAfterBeforeLoad() {
		final List<String> seen = new ArrayList<String>();
		String file = getClass().getResource("/unnamed/lines.txt").getPath();
		new ResourceLoader(file, file) {
			protected void beforeLoad() {
				seen.add("BEFORE");
			}

			protected void processLine(String line) {
				seen.add(line);
			}
		};
		// Giving the same file twice repeats both the hook and the lines, the empty line is passed
		// through, and the accented word is decoded intact.
		assertEquals(Arrays.asList("BEFORE", "perché", "", "two words", "BEFORE", "perché", "", "two words"), seen);
	}
}
