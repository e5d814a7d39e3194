package ucot.input;

import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import ucot.heuristic.HeuristicInterface;
import ucot.model.AnalyzeModel;
import ucot.parser.ParserInterface;

/**
 * Represents a use case in use case collection.
 */
public class UseCase implements Iterable<UseCaseStep>{
	/**
	 * Vector of use case steps. Holds all use case steps.
	 */
	private Vector<UseCaseStep> useCaseSteps;
	/**
	 * Address of original use case text file.
	 */
	private URL url;
	/**
	 * The name of use case.
	 */
	private String name = "";
	/**
	 * True if this usecase has been analyzed. False otherwise.
	 */
	private boolean isUseCaseAnalyzed;
	/**
	 * True if this usecase is subusecase. False otherwise.
	 */
	private boolean subUseCase = false;
	/**
	 * Processed AnalyzeModel of this use case.
	 */
	private AnalyzeModel model = null;
	/**
	 * Heuristic used to process this UseCase
	 */
	private HeuristicInterface heuristic = null;
	/**
	 * Parser used to process this UseCase
	 */
	private ParserInterface parser = null;
	/**
	 * This is used for identifying multiple usecases within i.e a file
	 */
	private String useCaseId = null;

	/**
	 * Creates an empty usecase.
	 */
	public UseCase() {
		// The ID starts as an empty string, not null, so getUseCaseId returns null only after
		// setId(null).
		useCaseSteps = new Vector<UseCaseStep>();
		url = null;
		useCaseId = new String();
		isUseCaseAnalyzed = false;
	}

	/**
	 * Sets parser to this object.
	 * @param parser Parser to use.
	 */
	public void setParser(ParserInterface parser) {
		this.parser = parser;
	}

	/**
	 * Sets heuristic to this object.
	 * @param heuristic Heuristic to use.
	 */
	public void setHeuristic(HeuristicInterface heuristic) {
		this.heuristic = heuristic;
	}

	/**
	 * Gets parser used to parse this use case.
	 * @return Parser used to parse this use case.
	 */
	public ParserInterface getParser() {
		return parser;
	}

	/**
	 * Gets heuristic used to analyze this use case.
	 * @return Heuristic used to analyze this use case.
	 */
	public HeuristicInterface getHeuristic() {
		return heuristic;
	}

	/**
	 * Gets name of the parser used to parse this use case.
	 * @return Name of the parser or empty String if no parser is set.
	 */
	public String getParserName()
	{
		if(parser == null)
			return "";
		return parser.getName();
	}

	/**
	 * Gets name of the heuristic used to analyze this use case.
	 * @return Name of the heuristic or an empty String if heuristic is not set.
	 */
	public String getHeuristicName(){
		if(heuristic == null)
			return "";
		return heuristic.getName();
	}

	/**
	 * Gets the AnalyzeModel produced from this use case.
	 * @return AnalyzeModel produced from this use case.
	 */
	public AnalyzeModel getAnalyzeModel() {
		return model;
	}

	/**
	 * Sets the AnalyzeModel of this use case.
	 * @param model AnalyzeModel produced from this use case.
	 */
	public void setAnalyzeModel(AnalyzeModel model) {
		this.model = model;
	}

	/**
	 * Sets whether this use case is to be included in analysis as subusecase.
	 * @param sub If true sets this use case to be included in analysis as subusecase,
	 * false otherwise.
	 */
	public void setAsSubUseCase(boolean sub) {
		this.subUseCase = sub;
	}

	/**
	 * Tells if this use case is subusecase and should be included in analysis as
	 * an subusecase.
	 * @return True if this use case is subusecase, false otherwise.
	 */
	public boolean isSubUseCase() {
		return subUseCase;
	}

	/**
	 * Tells if use case has been analyzed already.
	 * @return True if use case has been analyzed, false otherwise.
	 */
	public boolean isUseCaseAnalyzed() {
		return isUseCaseAnalyzed;
	}

	/**
	 * Tells if this use case has already been analyzed.
	 * @param analyzed If true sets that this use case has been analyzed, false otherwise.
	 */
	public void setUseCaseAnalyzed(boolean analyzed) {
		this.isUseCaseAnalyzed = analyzed;
	}

	/**
	 * Tells that this use case has been analyzed.
	 */
	public void setUseCaseAnalyzed() {
		setUseCaseAnalyzed(true);
	}

	/**
	 * Iterates over use case steps of this use case.
	 * @return Iterates over use case steps.
	 */
  public Iterator<UseCaseStep> iterator() {
    // The iterator reads through getStep by index, so steps added during iteration are also
    // visited.
    return new Iterator<UseCaseStep>() {
      int index = 0;
      public boolean hasNext() {
        if (index < getStepCount())
        { return true;
        }
        else
        { return false;
        }
      }
      public UseCaseStep next() {
        // Calling next() past the end returns null instead of throwing NoSuchElementException.
        return getStep(index++);
      }
      public void remove() {
        throw new java.lang.UnsupportedOperationException();
      }
    };
  }

  /**
   * Any value is stored, including null.
   */
  public void setId(String relationId)
  {
  	this.useCaseId = relationId;
  }

  public String getUseCaseId()
  {
  	return this.useCaseId;
  }

	/**
	 * Gets number of steps inside this use case.
	 * @return Number of steps inside this use case.
	 */
	public int getStepCount() {
		return useCaseSteps.size();
	}

	/**
	 * Gets use case step by index. Returns null if
	 * index is less than 0 or not less than the step count.
	 * See method getStepCount() to find out number of steps in a use case.
	 * @param index Index of wanted step numbered from 0.
	 * @return Step with corresponding index or null.
	 */
	public UseCaseStep getStep(int index) {
		if (index < 0 || index >= getStepCount()) {
			return null;
		}

		return useCaseSteps.get(index);
	}

	/**
	 * Empty steps from this use case. After this method
	 * is called getStepCount() has return value zero.
	 */
	public void clear()
	{
		useCaseSteps.clear();
	}

	/**
	 * Add step to use case.
	 * @param step Text step to add.
	 * @param subUseCase Possible subusecase of this step.
	 */
	public void addStep(String step, UseCase subUseCase) {
		useCaseSteps.add(new UseCaseStep(step, subUseCase));
	}

	/**
	 * Null steps are ignored, so a failed step parse can be passed in directly.
	 */
	public void addStep(UseCaseStep step) {
		if (step != null){
			useCaseSteps.add(step);
		}
	}

	/**
	 * Gets URL address of the original use case text file.
	 * @return URL address of the original use case text file.
	 */
	public URL getUrl() {
		return url;
	}

	/**
	 * Sets URL address of the original use case text file.
	 * @param url URL address of the original use case text file.
	 */
	public void setUrl(URL url) {
		this.url = url;
	}

	/**
	 * Gets the name of the use case.
	 * @return Name of the use case.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of use case. If null is given as an argument
	 * nothing happens.
	 * @param name Name of the use case.
	 */
	public void setName(String name) {
		if (name == null) {
			return;
		}
		this.name = name;
	}

	/**
	 * Gets the usecase as plain readable text.
	 * @return A plain text representation of this use case.
	 */
	public String toString() {
		// Example: name "Login" with steps "a" and "b" gives "Login\n---\n0. a\n1. b\n". Steps
		// print through UseCaseStep.toString, so a subusecase follows after " -> ".
		StringBuffer sb = new StringBuffer();
		sb.append(name + "\n---\n");
		for (int i = 0; i < getStepCount(); ++i) {
			sb.append(Integer.toString(i) + ". "
					+ getStep(i) + "\n");
		}
		return sb.toString();
	}

	/**
	 * Tells whatever two UseCase objects represent the same use case.
	 * Two use cases are equal if:<br>
	 * a) have same number of steps inside<br>
	 * b) have same step texts inside (note: steps set
	 * as subusecase are not considered here)<br>
	 * c) the same name<br>
	 * @param obj UseCase to check for equality.
	 * @return True if two use cases have the same step and same name
	 * inside, false otherwise.
	 */
	public boolean equals(Object obj) {
		// The null check is redundant with instanceof, which is already false for null.
		if(obj == null || !(obj instanceof UseCase))
			return false;

		UseCase useCase = (UseCase)obj;
		boolean result = true;

		// The loop stops at the first differing step. URL, ID, the analyzed flag and the model are
		// not compared.
		result = useCase.getStepCount() == this.getStepCount();
		for (int i = 0; i < this.getStepCount() && i < useCase.getStepCount()
		&& result; ++i) {
			if (!this.getStep(i).equals(useCase.getStep(i))) {
				result = false;
			}
		}
		// getName is never null, because setName ignores null and the field starts as "".
		if (!this.getName().equals(useCase.getName())) {
			return false;
		}
		return result && true;
	}
}
