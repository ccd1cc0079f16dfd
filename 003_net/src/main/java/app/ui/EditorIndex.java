package app.ui;

/**
 * An editor of a property that edits one item of a list-valued property at a time.
 */
public interface EditorIndex {

	/** Makes the editor edit the item at the index. */
	void setIndex(int index);
}
