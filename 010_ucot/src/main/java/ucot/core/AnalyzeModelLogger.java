package ucot.core;

import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import ucot.model.Updation;

/**
 * Observer of the analyze model that writes each updation to the "ucot.model" logger.
 */
public class AnalyzeModelLogger implements Observer {
	private Logger logger = Logger.getLogger("ucot.model"); // NOI18N

	public void update(Observable model, Object arg) {
		// Notifications whose argument is not an Updation are ignored.
		if (arg instanceof Updation) {
			Updation updation = (Updation) arg;
			// Shown only when "ucot.model" logs at FINE or finer. The text is built either way.
			logger.fine(updation.getType() + " " + updation.getDataType() + " " // NOI18N
					+ Arrays.toString(updation.getReferences()));
		}
	}
}
