/*
 * An input adapter that accepts no URL: canRead always returns false, and read always throws
 * FileFormatNotSupportedException.
 */
package ucot.input;

import java.net.URL;

import ucot.ModuleProperties;
import ucot.core.Core;
import ucot.exceptions.FileFormatNotSupportedException;

/**
 * Dummy input adapter. Cannot be used.
 */
public class DummyInput extends ModuleProperties implements InputInterface{

	@Override
	public UseCaseCollection read(URL url) throws Exception {
		// Cannot read
		throw new FileFormatNotSupportedException(Core.FILEFORMAT_NOT_SUPPORTED_ERROR);
	}

	@Override
	public boolean canRead(URL url) {
		return false;
	}
}
