/*
 * Exports diagrams as JPEG files by drawing straight into an RGB BufferedImage and encoding it
 * with ImageIO. createBufferedImage sizes the raster by the export scale, and createGraphics
 * returns that raster's own graphics, so drawImage has nothing to do. writeImage then writes the
 * export dpi into the JFIF header and compresses the image at a quality read from the message
 * bundle.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.Messages;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

import net.dalvavo.golf.widget.FileChooserDialog;

import org.w3c.dom.Element;

/**
 * Export diagram to a JPEG file.
 * Export MindMap diagrams to the same JPEG file.
 *
 * @see JudeToImageCommand
 */
public class JudeToJpegCommand extends JudeToImageCommand {

    @Override
    protected String getFormatName() {
        return "jpg";
    }

    @Override
    protected void writeImage(BufferedImage bufferedImage, Graphics graphics, FileOutputStream outStream) throws IOException {

        // The image stream wraps the caller's file stream and is closed in finally even when
        // encoding fails.
        ImageOutputStream imageOut = ImageIO.createImageOutputStream(outStream);
        try {
            IIOMetadata metadata = null;
            ImageTypeSpecifier imageType = ImageTypeSpecifier.createFromRenderedImage(bufferedImage);
            // Takes the first ImageIO writer that can encode this image type as jpg; if there is
            // none, an IllegalStateException is thrown.
            Iterator<?> writers = ImageIO.getImageWriters(imageType, getFormatName());
            if (!writers.hasNext()) { throw new IllegalStateException(); }
            ImageWriter writer = (ImageWriter) writers.next();

            JPEGImageWriteParam param;
            metadata = writer.getDefaultImageMetadata(imageType, null);
            String metaFormatName = metadata.getNativeMetadataFormatName();
            IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(metaFormatName);
            // Edits the JFIF header in the default native metadata: resUnits 1 means the densities
            // are dots per inch, and dpi is truncated, e.g. 96.6 becomes 96.
            Element jfif = (Element) root.getElementsByTagName("app0JFIF").item(0);
            jfif.setAttribute("resUnits", "1");
            jfif.setAttribute("Xdensity", Integer.toString((int) this.dpi));
            jfif.setAttribute("Ydensity", Integer.toString((int) this.dpi));
            // Writes the edited tree back; without this step the changed attributes would not
            // reach the file.
            metadata.setFromTree(metaFormatName, root);

            param = (JPEGImageWriteParam) writer.getDefaultWriteParam();
            // ImageIO allows setCompressionQuality only in explicit mode, so the mode must be set
            // first.
            param.setCompressionMode(JPEGImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(getCompressionQuality());

            writer.setOutput(imageOut);
            writer.write(null, new IIOImage(bufferedImage, null, metadata), param);
        } finally {
        	imageOut.close();
        }
    }

    /**
     * Returns the compression quality using resource bundle.
     *
     * If we cannot read the quality setting in the
     * resource bundle, it sets it to the default value,
     * which is 0.75.
     *
     * @return compression quality rate
     */
    private float getCompressionQuality() {
        String quality = Messages.instance.getValue("basic.image_jpeg_export_quality");
        double q;
        try {
            // Text that does not parse as a number, e.g. 'high', falls to the catch branch.
            q = Double.valueOf(quality).doubleValue();
        } catch (NumberFormatException e) {
            q = 0.75;
        }
        return (float) q;
    }

    @Override
    protected String adjustFilePath(String filePath) {
        // Any other suffix case gets '.jpg' appended, e.g. 'diagram.Jpg' becomes
        // 'diagram.Jpg.jpg'.
        if (!filePath.endsWith(".jpeg") && !filePath.endsWith(".jpg") &&
            !filePath.endsWith(".JPEG") && !filePath.endsWith(".JPG")) {
            filePath += ".jpg";
        }
        return filePath;
    }

    @Override
    protected boolean isTransparentBackground() {
        return true;
    }

    @Override
    protected int getImageType() {
        // RGB with no alpha channel, since JPEG stores no transparency.
        return BufferedImage.TYPE_INT_RGB;
    }

    protected String[] getExtensions() {
        return new String[] { "jpeg", "jpg" };
    }

    protected String getDescription() {
        return "JPEG image file";
    }

    @Override
    protected FileChooserDialog createSaveDialog(String title) {
        FileChooserDialog dialog = super.createSaveDialog(title);
        dialog.addFilter(new String[] {"jpeg", "jpg"}, "JPEG image file");
        return dialog;
    }

    @Override
    protected void drawImage(BufferedImage image, Graphics2D screenG, double scale) {
        // do nothing
    }

    @Override
    protected Graphics2D createGraphics(Rectangle2D wholeBounds, Rectangle2D cropBounds, BufferedImage image, OutputStream outputStream) {
        return image.createGraphics();
    }

    @Override
    protected BufferedImage createBufferedImage(int width, int height, double scale) {
        // The scaled size is truncated, e.g. 101 at scale 1.5 gives 151.
        return new BufferedImage((int) (width * scale), (int) (height * scale), getImageType());
    }
}
