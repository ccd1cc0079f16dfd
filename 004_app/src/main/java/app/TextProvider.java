package app;

/**
 * Gives the text an element is shown, sorted and filtered by.
 */
public interface TextProvider {

	String getText(Object element);
}
