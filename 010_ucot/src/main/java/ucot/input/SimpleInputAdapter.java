package ucot.input;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;

import ucot.ModuleProperties;
import ucot.exceptions.BadPropertyValueException;

public class SimpleInputAdapter extends ModuleProperties implements InputInterface {

    public static final String name = "Simple input adapter";

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Reads all use cases, then links subusecases. The reader is closed even when reading throws.
	 */
	@Override
	public UseCaseCollection read(URL url) throws IOException {
		UseCaseCollection collection = new UseCaseCollection();
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new InputStreamReader(url.openStream()));
			readUseCases(reader, collection, url);

			// -- Connect UseCases to each other
			collection.resolveSubUseCases(true /*resolveSameFileNamesToOne*/);
		}
		finally{
			if(reader != null)
				reader.close();
		}
		return collection;
	}

	public void readUseCases(BufferedReader reader, UseCaseCollection collection, URL url) throws IOException{
		UseCase usecase = null;
		// readUseCase returns null for a malformed block, and that value is passed to addUseCase
		// unchanged.
		while(reader.ready()){
			usecase = readUseCase(reader, url);
			collection.addUseCase(usecase);
		}
	}

	/**
	 * Format: lines before "[name]" are skipped. The next non-empty line is the name, then an
	 * optional "[id]" line followed by the ID. After "[steps]" comes one step per line until
	 * "[end]". If a tag appears where a name, ID or step is expected, this returns null and resets
	 * to that line, so the next call reads it again.
	 */
	public UseCase readUseCase(BufferedReader reader, URL url) throws IOException{
		UseCase usecase = new UseCase();
		boolean inside = false;
		boolean insideSteps = false;
		boolean nextIsName = false;
		boolean nextIsId = false;

		while(reader.ready()){
			// Set mark for resetting if reading doesn't proceed so well
			reader.mark(500);
			String line = reader.readLine().trim();

			// name must be the first thing in the use case
			if(nextIsName && line.length() > 0)
			{
				if(line.startsWith("[")){
					reader.reset();
					return null;
				}
				usecase.setName(line);
				nextIsName = false;
			}
			// next line is the id of a use case
			else if(nextIsId && line.length() > 0){
				if(line.startsWith("[")){
					reader.reset();
					return null;
				}

				usecase.setId(line);
				nextIsId = false;
			}
			else{
				// Did we hit a tag?
				if(!inside){
					nextIsName = line.trim().equals("[name]");
					if(nextIsName)
						inside = true;
					continue;
				}
				// Check for id outside the [steps] section
				if(line.equals("[id]") && !insideSteps){
					nextIsId = true;
					continue;
				}

				// check for steps-tag
				if(line.equals("[steps]")){
					insideSteps = true;
					continue;
				}

				if(line.equals("[end]")){
					usecase.setUrl(url);
					return usecase;
				}

				if(insideSteps){
					// Check if we hit another tag
					if(line.startsWith("[")){
						reader.reset();
						return null;
					}
					// Empty lines inside the steps section become steps with empty text.
					usecase.addStep(parseStep(line));
				}
			}
		}
		// Input ended before "[end]", so the partial use case is returned without its URL.
		return usecase;
	}

	/**
	 * Example: for "Pay bill (Payment)" the subusecase ID is "Payment" and the step text is "Pay
	 * bill ", keeping the space before "(". A period after the last ")", as in "Go (x).", leaves
	 * the whole line as the step text.
	 */
	private UseCaseStep parseStep(String line){
		if(line == null)
			return null;

		UseCaseStep step = new UseCaseStep(line, null);

		// Is there a (..) in the line
		int dot = line.lastIndexOf(".");
		int end = line.lastIndexOf(")");
		int begin = line.lastIndexOf("(") + 1;
		if(end < 0 || begin <= 0 || begin > end || dot > end)
			return step;

		step.setSubUseCaseId( line.substring(begin, end) );
		step.setStep(line.substring(0, begin - 1));
		return step;
	}

	/**
	 * Decides by a case-insensitive ".txt" ending alone.
	 */
	@Override
	public boolean canRead(URL url) {
		// Let's not waste time opening the file if the file format is not supported
		if(url.getFile().toLowerCase().endsWith(".txt"))
			return true;
		else
			return false;
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public Properties loadDefaultProperties() {
		Properties result = super.loadDefaultProperties();
		// Add implementation specific properties.
		return result;
	}

	@Override
	public void applyProperties() throws BadPropertyValueException {
		// Apply implementation specific properties.
	}
}
