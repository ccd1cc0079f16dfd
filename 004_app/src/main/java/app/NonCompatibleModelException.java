package app;

/**
 * A project file holds a model this program cannot read.
 */
public class NonCompatibleModelException extends Exception {

	private static final long serialVersionUID = 1L;

	public NonCompatibleModelException() {
		super();
	}
}
