package shared;

import javax.swing.Icon;

/**
 * Paints an image at the origin of a renderer's target.
 */
public class ImagePainter {

	private final Icon image;

	public ImagePainter(Icon image) {
		this.image = image;
	}

	public void paint(Renderer renderer) {
		renderer.paintIcon(image, 0, 0);
	}
}
