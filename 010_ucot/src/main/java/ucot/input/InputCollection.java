package ucot.input;

import java.net.URL;
import java.util.Vector;

import ucot.Messages;
import ucot.exceptions.FileFormatNotSupportedException;

/**
 * The registered input adapters, asked in the order they were added.
 */
public class InputCollection {
	private Vector<InputInterface> inputs = new Vector<InputInterface>();

	public void add(InputInterface input) {
		inputs.add(input);
	}

	public int getInputCount() {
		return inputs.size();
	}

	public InputInterface getInput(int index) {
		// An index out of range throws ArrayIndexOutOfBoundsException.
		return inputs.get(index);
	}

	/**
	 * Returns the first adapter that can read the file.
	 * @throws FileFormatNotSupportedException when none can.
	 */
	public InputInterface getInputForUrl(URL url) throws FileFormatNotSupportedException {
		// The first match wins, so an earlier adapter takes a file that several adapters can read.
		for (InputInterface input : inputs) {
			if (input.canRead(url))
				return input;
		}
		// Also thrown when no adapter is registered.
		throw new FileFormatNotSupportedException(Messages.getString("FILEFORMAT_NOT_SUPPORTED"));
	}
}
