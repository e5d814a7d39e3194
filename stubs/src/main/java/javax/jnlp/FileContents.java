// Stand-in for javax.jnlp.FileContents of the Java Web Start API (no registry serves it).
package javax.jnlp;

import java.io.IOException;

/**
 * Only getName is here; the real interface also has getInputStream, getLength and other methods.
 */
public interface FileContents {

	String getName() throws IOException;
}
