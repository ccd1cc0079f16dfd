package app.ui.property;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.eclipse.emf.common.util.URI;
import org.eclipse.uml2.uml.Stereotype;

import net.dalvavo.golf.widget.IconWidget;
import net.dalvavo.golf.widget.ImageWidget;
import net.dalvavo.golf.widget.ScalableImage;

/**
 * Reads the pictures of the icons of stereotypes (UML images): from their location (a URI,
 * taken relative to the model's file) or from their content (the picture's bytes in Base64).
 */
public final class ImageWidgetLookup {

    private final org.eclipse.uml2.uml.Image umlImage;

    private ImageWidgetLookup(org.eclipse.uml2.uml.Image umlImage) {
        this.umlImage = umlImage;
    }

    public static ImageWidgetLookup of(org.eclipse.uml2.uml.Image umlImage) {
        return new ImageWidgetLookup(umlImage);
    }

    /** The picture, or null when the image has none that can be read. */
    public ScalableImage resolve() {
        Image image = read();
        return image == null ? null : new ScalableImage(image);
    }

    /** The picture as an icon widget, or null when the image has none that can be read. */
    public IconWidget createWidget() {
        Image image = read();
        return image == null ? null : new IconWidget(image);
    }

    /**
     * The icon of the stereotype as a widget: its picture and where the picture comes from (the
     * location, else the content); null when the image has no picture that can be read.
     */
    public ImageWidget lookup(Stereotype stereotype) {
        Image image = read();
        if (image == null) {
            return null;
        }
        Object source = umlImage.getLocation() != null ? umlImage.getLocation() : umlImage.getContent();
        return new ImageWidget() {
            @Override
            public Icon getIcon() {
                return new ImageIcon(image);
            }

            @Override
            public Image getImage() {
                return image;
            }

            @Override
            public Object getIconSource() {
                return source;
            }
        };
    }

    private Image read() {
        if (umlImage == null) {
            return null;
        }
        try {
            String location = umlImage.getLocation();
            if (location != null && !location.isEmpty()) {
                URI uri = URI.createURI(location);
                if (uri.isRelative() && umlImage.eResource() != null) {
                    uri = uri.resolve(umlImage.eResource().getURI());
                }
                try (InputStream in = new URL(uri.toString()).openStream()) {
                    return ImageIO.read(in);
                }
            }
            String content = umlImage.getContent();
            if (content != null && !content.isEmpty()) {
                return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(content)));
            }
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
        return null;
    }
}
