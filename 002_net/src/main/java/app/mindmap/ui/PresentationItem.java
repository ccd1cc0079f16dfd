package app.mindmap.ui;

/**
 * An item selected in a diagram editor: the view of a model object.
 */
public interface PresentationItem {

	/**
	 * The model object the item shows, or null.
	 */
	Object getModel();

	/**
	 * True when the item has all bits of the flag set (64: the item shows a label).
	 */
	boolean hasFlag(int flag);
}
