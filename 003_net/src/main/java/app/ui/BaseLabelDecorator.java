package app.ui;

import javax.swing.Icon;

/**
 * Changes the text and the icon a label provider gives for an element, such as by adding a mark.
 */
public interface BaseLabelDecorator {

	/**
	 * The text to show for the element, made from the text given (which may be returned as it
	 * is).
	 */
	String decorateText(String text, Object element);

	/**
	 * The icon to show for the element, made from the icon given (which may be null or be
	 * returned as it is).
	 */
	Icon decorateIcon(Icon icon, Object element);

	/**
	 * Gives up what the decorator holds; it is not used afterwards.
	 */
	void dispose();

	/**
	 * True when the element is kept by the filter text of the tree; by default every element is.
	 */
	default boolean canSelect(Object element, String filterText) {
		return true;
	}

	/**
	 * Starts telling the listener when the decorations change. A decorator whose decorations
	 * never change has nothing to tell, so by default the listener is not kept.
	 */
	default void attach(net.dalvavo.golf.widget.LabelListener listener) {
	}

	/** Stops telling the listener (see attach). */
	default void detach(net.dalvavo.golf.widget.LabelListener listener) {
	}
}
