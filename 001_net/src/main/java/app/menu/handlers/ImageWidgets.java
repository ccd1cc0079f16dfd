package app.menu.handlers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;

import javax.imageio.ImageIO;

import net.dalvavo.golf.widget.IconWidget;

import org.eclipse.emf.common.util.URI;
import org.eclipse.uml2.uml.Image;

/**
 * Makes widgets that show the images of the model (the icons of stereotypes and elements): from
 * the image's content, Base64-encoded picture data, or else from its location, a URI that may
 * be relative to the model's resource.
 */
public final class ImageWidgets {

    private ImageWidgets() {
    }

    /** A widget that shows the image; null when the image holds no picture that can be read. */
    public static IconWidget createWidget(Image image) {
        if (image == null) {
            return null;
        }
        try {
            BufferedImage picture = null;
            String content = image.getContent();
            if (content != null && !content.isEmpty()) {
                byte[] data = Base64.getMimeDecoder().decode(content);
                picture = ImageIO.read(new ByteArrayInputStream(data));
            } else if (image.getLocation() != null && !image.getLocation().isEmpty()) {
                URI location = URI.createURI(image.getLocation());
                if (location.isRelative() && image.eResource() != null) {
                    location = location.resolve(image.eResource().getURI());
                }
                try (InputStream in = new URL(location.toString()).openStream()) {
                    picture = ImageIO.read(in);
                }
            }
            return picture == null ? null : new IconWidget(picture);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
