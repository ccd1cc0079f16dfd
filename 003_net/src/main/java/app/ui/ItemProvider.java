package app.ui;

import java.awt.Color;

/**
 * The labels of the items of a model view: their text and icon, and the colour of their text.
 */
public interface ItemProvider extends LabelProvider {

	/**
	 * The colour of the element's text, or null for the view's own colour.
	 */
	default Color getForeground(Object element) {
		return null;
	}
}
