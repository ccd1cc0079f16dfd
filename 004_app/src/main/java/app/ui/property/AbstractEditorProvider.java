package app.ui.property;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the factories that create editors of one kind; it keeps the editors it created, in the
 * order they were made.
 */
public abstract class AbstractEditorProvider<T> {

	private final List<T> editors = new ArrayList<T>();

	protected void addEditor(T editor) {
		if (!editors.contains(editor)) {
			editors.add(editor);
		}
	}
}
