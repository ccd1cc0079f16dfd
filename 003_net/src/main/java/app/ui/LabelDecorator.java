package app.ui;

import javax.swing.Icon;

import net.dalvavo.golf.widget.LabelListener;
import net.dalvavo.project.Facet;

/**
 * A decorator of the labels of a tree that can also tell which elements a filter text selects,
 * and whose decorations may depend on a facet (such as UML) of the project or change over time.
 */
public interface LabelDecorator extends BaseLabelDecorator {

	/**
	 * True when the element is kept by the filter text of the tree.
	 */
	boolean canSelect(Object element, String filterText);

	/**
	 * The icon to show for the element while it is disabled; the decorated icon unless a
	 * decorator draws disabled elements differently.
	 */
	default Icon decorateDisabledIcon(Icon icon, Object element) {
		return decorateIcon(icon, element);
	}

	/**
	 * Tells the listener when decorations change. A decorator whose decorations never change
	 * keeps no listener.
	 */
	default void attach(LabelListener listener) {
	}

	default void detach(LabelListener listener) {
	}

	/**
	 * Starts decorating the elements of the facet. A decorator that treats all facets alike
	 * keeps nothing per facet.
	 */
	default void attach(Facet facet) {
	}

	default void detach(Facet facet) {
	}
}
