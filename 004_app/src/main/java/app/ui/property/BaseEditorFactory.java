package app.ui.property;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.Mode;
import net.dalvavo.jomt.jview.Editor;

/**
 * Base of the editor factories: sets up a new editor with the modes it works in. Subclasses give
 * the modes (createModes) and hand them to the editor (applyEditorModes); an editor that may only
 * be selected in gets the selection-only set.
 */
public abstract class BaseEditorFactory<T extends Editor> {

	/**
	 * Installs the modes of a new editor.
	 */
	protected void initEditor(Editor obj) {
		installModes(obj, isSelectionOnly(obj));
	}

	/**
	 * Creates the modes of the editor and applies them.
	 */
	protected void installModes(Editor obj, boolean selection) {
		applyEditorModes(obj, createModes(castEditor(obj), selection));
	}

	/**
	 * Whether the editor only allows selecting; by default it allows editing.
	 */
	protected boolean isSelectionOnly(Editor obj) {
		return false;
	}

	/**
	 * The modes the editor starts with, in a list subclasses add to; the base set is empty.
	 */
	protected List<Mode> createModes(T obj, boolean selection) {
		return new ArrayList<Mode>();
	}

	protected abstract void applyEditorModes(Editor obj, List list);

	@SuppressWarnings("unchecked")
	private T castEditor(Editor obj) {
		return (T) obj;
	}
}
