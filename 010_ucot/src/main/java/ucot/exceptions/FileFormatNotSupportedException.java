package ucot.exceptions;

import java.io.IOException;

/**
 * A file that no reader can read, or whose content does not match its format.
 */
public class FileFormatNotSupportedException extends IOException {
	private static final long serialVersionUID = 1L;

	public FileFormatNotSupportedException() {
		super();
	}

	/**
	 * An IOException, so callers that catch IOException also catch this one.
	 */
	public FileFormatNotSupportedException(String message) {
		super(message);
	}
}
