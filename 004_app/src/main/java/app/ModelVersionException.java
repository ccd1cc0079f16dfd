package app;

/**
 * The model version of a project file is not the one of this program, and the user chose not to
 * open it.
 */
public class ModelVersionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ModelVersionException() {
		super();
	}
}
