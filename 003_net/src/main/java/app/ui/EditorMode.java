package app.ui;

/**
 * An editor of a property that can be switched between showing and editing its value.
 */
public interface EditorMode {

	/** Switches editing on (true) or back to showing the value (false). */
	void setActive(boolean active);
}
