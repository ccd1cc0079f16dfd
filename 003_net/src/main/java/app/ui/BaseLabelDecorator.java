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
}
