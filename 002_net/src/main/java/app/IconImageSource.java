package app;

import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;

import net.dalvavo.golf.widget.ImageSource;

/**
 * An image source backed by an icon: its name is the icon's description (the location the icon
 * was loaded from, when loaded from one).
 */
public class IconImageSource implements ImageSource {

	private final ImageIcon icon;

	public IconImageSource(ImageIcon icon) {
		this.icon = icon;
	}

	@Override
	public String getName() {
		return icon == null ? null : icon.getDescription();
	}

	@Override
	public int getWidth(ImageObserver observer) {
		return icon == null ? -1 : icon.getIconWidth();
	}

	@Override
	public int getHeight(ImageObserver observer) {
		return icon == null ? -1 : icon.getIconHeight();
	}
}
