package app.ui.property;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Turns images into buffered images and into PNG bytes.
 */
public final class ImageConverter {

    private ImageConverter() {
    }

    /** The image itself when it is buffered, else a copy drawn into a buffered image. */
    public static BufferedImage toBufferedImage(Image image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        // ImageIcon waits until the image is loaded, so its size is known.
        ImageIcon loaded = new ImageIcon(image);
        int width = Math.max(1, loaded.getIconWidth());
        int height = Math.max(1, loaded.getIconHeight());
        BufferedImage buffered = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = buffered.createGraphics();
        try {
            g.drawImage(loaded.getImage(), 0, 0, null);
        } finally {
            g.dispose();
        }
        return buffered;
    }

    /** The image encoded as PNG. */
    public static byte[] toByteArray(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(image, "png", out)) {
            throw new IOException("no PNG writer");
        }
        return out.toByteArray();
    }
}
