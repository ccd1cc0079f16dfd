package net.dalvavo.notation.mindmap;

/**
 * A text label in a mind map, for instance on a link.
 */
public interface MMLabel extends MMShape {

	String getText();

	/**
	 * True when the label's size follows its text.
	 */
	boolean isAutoResize();

	void setAutoResize(boolean autoResize);
}
