// Stand-in for javax.jnlp.FileOpenService of the Java Web Start API (no registry serves it).
package javax.jnlp;

import java.io.IOException;

/**
 * The real interface also has openMultiFileDialog, which this stub lacks.
 */
public interface FileOpenService {

	FileContents openFileDialog(String pathHint, String[] extensions) throws IOException;
}
