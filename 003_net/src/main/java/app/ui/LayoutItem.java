package app.ui;

import net.dalvavo.jmodel.JomtPresentation;

/**
 * Holds computed geometry until applyTo copies it onto a presentation.
 */
public abstract class LayoutItem {

	/**
	 * Applies this layout to a given JomtPresentation.
	 * @param presentation presentation to apply changes to
	 */
	public abstract void applyTo(JomtPresentation presentation);
}
