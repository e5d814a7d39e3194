package ucot.output;

import java.net.URL;

import ucot.ModulePropertyInterface;
import ucot.model.AnalyzeModel;

/**
 * Exporter of an analyze model to a file.
 */
public interface OutputInterface extends ModulePropertyInterface {
	/**
	 * file is a URL; GXLOutput opens it as a local file.
	 */
	public void output(AnalyzeModel model, URL file) throws Exception;

	public String getName();
}
