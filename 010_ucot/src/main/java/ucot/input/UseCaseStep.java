package ucot.input;

/**
 * Represents one step inside a use case.
 */
public class UseCaseStep{
	/**
	 * Textual representation of this step.
	 */
	private String step = new String();
	/**
	 * Subusecase of this step or null if none exists.
	 */
	private UseCase subUseCase = null;
	/**
	 * Subusecase Id, this might be used in situations wherein the subusecase
	 * is not yet known
	 */
	private String subUseCaseId = null;

	/**
	 * Creates a new use case step with given name and
	 * possible subusecase.
	 * @param step Use case step name.
	 * @param subUseCase Possible subusecase.
	 */
	public UseCaseStep(String step, UseCase subUseCase) {
		this.step = step;
		this.subUseCase = subUseCase;
	}

	/**
	 * Set by input adapters before the subusecase object is known. The ID and subUseCase are
	 * independent, so setting one never changes the other.
	 */
	public void setSubUseCaseId(String id)
	{
		this.subUseCaseId = id;
	}

	public String getSubUseCaseId()
	{
		return this.subUseCaseId;
	}

	/**
	 * Sets the textual representation of this use case step.
	 * @param step Textual representation of this use case step.
	 */
	public void setStep(String step) {
		this.step = step;
	}

	/**
	 * Gets the textual representation of this use case step without
	 * subusecase name included.
	 * @return Textual representation of use case step without
	 * subusecase name.
	 */
	public String getStep() {
		return getStep(false);
	}

	/**
	 * Gets the textual representation of this use case step.
	 * @param addSubusecaseName If true and usecase has a subusecase,
	 * subusecase name is added at the end of the returned String
	 * (enclosed by parentheses).
	 * @return Textual representation of this use case step with or
	 * without the subusecase name.
	 */
	public String getStep(boolean addSubusecaseName) {
		if (addSubusecaseName && subUseCase != null) {
			// Example: step "Pay" with a subusecase named "Payment" gives "Pay (Payment)".
			return step + " (" + subUseCase.getName() + ")";
		} else {
			return step;
		}
	}

	/**
	 * Gets the subusecase of this use case step or null if none exists.
	 * @return Subusecases of this use case step or null.
	 */
	public UseCase getSubUseCase() {
		return subUseCase;
	}

	/**
	 * Sets the subusecase of this use case step.
	 * @param usecase Subusecase of this use case step or null.
	 */
	public void setSubUseCase(UseCase usecase) {
		this.subUseCase = usecase;
	}

	/**
	 * Tells whatever this object equals to object <code>o</code>.
	 * Two UseCaseSteps are considered equal if they have the
	 * same textual representation. Possible subusecase is ignored
	 * in this comparison.
	 * @param o Object this object is compared against.
	 * @return True if this object equals to object <code>o</code>,
	 * false otherwise.
	 */
	public boolean equals(Object o) {
		if (o instanceof UseCaseStep) {
			UseCaseStep step = (UseCaseStep) o;
			// Only the texts are compared through getStep(false), so subUseCaseId is ignored as
			// well.
			return this.getStep().equals(step.getStep());
		} else {
			return false;
		}
	}

	/**
	 * Gets the String representation of this object.
	 * @return The String representation of this object.
	 */
	public String toString() {
		if (this.subUseCase == null) {
			return this.step;
		}
		// The subusecase's full toString is appended, including its own steps, so nested
		// subusecases print recursively.
		return this.step + " -> " + subUseCase.toString();
	}
}
