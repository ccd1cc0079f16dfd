package app;

/**
 * How labels of model elements are made.
 */
public enum LabelFormat {
	/** The label the element's item provider gives. */
	DEFAULT
}
