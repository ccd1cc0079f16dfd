package app;

/**
 * Receives the messages of a validation run.
 */
public interface ValidationListener {

	/**
	 * A message that is not an error.
	 */
	void addMessage(String message);

	/**
	 * An error found by the validation.
	 */
	void addError(String message);

	/**
	 * Whether any error was reported.
	 */
	boolean hasErrors();
}
