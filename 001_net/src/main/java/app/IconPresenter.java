package app;

import javax.swing.Icon;

import net.dalvavo.golf.widget.PresenterWidget;

/**
 * Presents a model element by its icon or by its name.
 */
public class IconPresenter extends net.dalvavo.golf.widget.IconWidget implements PresenterWidget {

	private final Icon icon;

	private final String text;

	/**
	 * @param icon the icon; null when the element has none
	 */
	public IconPresenter(Icon icon) {
		// Only an image icon is taken as the widget's image: other icons are not painted here.
		super(icon instanceof javax.swing.ImageIcon ? (javax.swing.ImageIcon) icon : (javax.swing.ImageIcon) null);
		this.icon = icon;
		this.text = null;
	}

	/**
	 * Presents the element by its name alone, with no icon.
	 */
	public IconPresenter(String text) {
		super((javax.swing.ImageIcon) null);
		this.icon = null;
		this.text = text;
	}

	/**
	 * The name shown; null when the element is presented by its icon.
	 */
	public String getText() {
		return text;
	}

	public Icon getIcon() {
		return icon;
	}
}
