package app;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import app.ui.property.ResourceUriResolver;

import net.dalvavo.golf.widget.IconWidget;
import net.dalvavo.golf.widget.ImageWidget;

import org.eclipse.emf.common.util.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads images from the class path.
 */
public final class ImageLoader {

	private static final Logger LOG = LoggerFactory.getLogger(ImageLoader.class);

	private static final String IMAGES = "net/dalvavo/jomt/resource/images/";

	private ImageLoader() {
	}

	/**
	 * Loads the icon at the given class path location ("a/b/c.png"; a leading '/' is allowed); a
	 * bare file name is also looked for among the program's images. Null when there is no such
	 * resource.
	 */
	public static ImageIcon loadIcon(String path) {
		if (path == null || path.isEmpty()) {
			return null;
		}
		String name = path.startsWith("/") ? path.substring(1) : path;
		URL url = ImageLoader.class.getClassLoader().getResource(name);
		if (url == null && name.indexOf('/') < 0) {
			// A bare file name is one of the program's images, as the splash window reads them.
			url = ImageLoader.class.getClassLoader().getResource(IMAGES + name);
		}
		if (url == null) {
			LOG.warn("The image '{}' is not found", path);
			return null;
		}
		return new ImageIcon(url);
	}

	/**
	 * Reads the image a model refers to by the URI the resolver gave it (see
	 * ResourceUriResolver.toUri and store). The image's source is the URI.
	 *
	 * @throws IOException when the URI names no readable image
	 */
	public static ImageWidget load(ResourceUriResolver resolver, URI uri) throws IOException {
		if (uri == null || uri.isRelative()) {
			throw new IOException("The image URI is not absolute: " + uri);
		}
		BufferedImage image = ImageIO.read(new URL(uri.toString()));
		if (image == null) {
			throw new IOException("Not a readable image: " + uri);
		}
		return new IconWidget(new ImageIcon(image, uri.toString()));
	}
}
