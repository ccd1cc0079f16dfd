package app.ui;

import javax.swing.Icon;

import net.dalvavo.golf.widget.WidgetLabelProvider;

/**
 * Gives the text and the icon that trees, tables and lists show for an element.
 */
public interface LabelProvider extends WidgetLabelProvider {

	@Override
	String getText(Object element);

	/**
	 * The icon of the element, or null when it has none.
	 */
	Icon getImage(Object element);

	/**
	 * Gives up what the provider holds (such as listeners); it is not used afterwards. A provider
	 * that holds nothing has nothing to give up.
	 */
	default void dispose() {
	}
}
