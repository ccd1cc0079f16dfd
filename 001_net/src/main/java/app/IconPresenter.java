package app;

import javax.swing.Icon;

import net.dalvavo.golf.widget.PresenterWidget;

/**
 * Presents a model element by its icon.
 */
public class IconPresenter implements PresenterWidget {

	private final Icon icon;

	/**
	 * @param icon the icon; null when the element has none
	 */
	public IconPresenter(Icon icon) {
		this.icon = icon;
	}

	public Icon getIcon() {
		return icon;
	}
}
