package app.mindmap.ui;

/**
 * The keys under which the labels of elements are read.
 */
public final class LabelKeys {

	/** The name of the element. */
	public static final String NAME_KEY = "name";

	/** The label the element shows by default. */
	public static final String DEFAULT_KEY = "label";

	private LabelKeys() {
	}
}
