package app;

/**
 * The text of an element as its string form; the empty string for null.
 */
public class DefaultTextProvider implements TextProvider {

	@Override
	public String getText(Object element) {
		return element == null ? "" : element.toString();
	}
}
