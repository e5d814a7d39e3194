package ucot.input;

import java.net.URL;

import ucot.ModulePropertyInterface;

/**
 * Reader of use case files of one format.
 */
public interface InputInterface extends ModulePropertyInterface {
	/** Reads every use case of the file into a new collection. */
	public UseCaseCollection read(URL url) throws Exception;

	/** Tells whether this reader takes the file. */
	public boolean canRead(URL url);

	/**
	 * InputCollection asks canRead and uses the first reader that answers true.
	 */
	public String getName();
}
