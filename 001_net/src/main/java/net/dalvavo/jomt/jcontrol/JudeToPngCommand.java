/*
 * Exports diagrams as PNG files by drawing directly into an ARGB BufferedImage and encoding it
 * with ImageIO. The raster is sized by the export scale, and createGraphics returns the raster's
 * own graphics, so drawImage has nothing to copy. Before writing, writeImage adds a pHYs chunk
 * that carries the export resolution. JudeToPngForPreviewCommand reuses these steps to render into
 * memory.
 */
package net.dalvavo.jomt.jcontrol;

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
import javax.imageio.stream.ImageOutputStream;

import net.dalvavo.golf.widget.FileChooserDialog;

/**
 * Export diagram to a PNG file.
 * Export MindMap diagrams to the same PNG file.
 *
 * @see JudeToImageCommand
 */
public class JudeToPngCommand extends JudeToImageCommand {

    @Override
    protected String getFormatName() {
        return "png";
    }

    @Override
    protected void writeImage(BufferedImage bufferedImage, Graphics graphics, FileOutputStream outStream) throws IOException {
        // The image stream is closed in finally even when encoding fails.
        ImageOutputStream iOut = ImageIO.createImageOutputStream(outStream);
        try {
            IIOMetadata metadata = null;

            ImageTypeSpecifier imageType = ImageTypeSpecifier.createFromRenderedImage(bufferedImage);
            // Takes the first ImageIO writer for this image type as png; if there is none, an
            // IllegalStateException is thrown.
            Iterator<?> writers = ImageIO.getImageWriters(imageType, getFormatName());
            if (!writers.hasNext()) { throw new IllegalStateException(); }
            ImageWriter writer = (ImageWriter) writers.next();

            metadata = writer.getDefaultImageMetadata(imageType, null);
            String metaFormatName = metadata.getNativeMetadataFormatName();
            IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(metaFormatName);

            // set metadata
            IIOMetadataNode node = new IIOMetadataNode("pHYs");
            // PNG stores resolution per metre, so dpi*100/2.54 converts from inches and +0.5
            // rounds to the nearest value, e.g. 96 dpi gives 3779.53+0.5, truncated to 3780.
            node.setAttribute("pixelsPerUnitXAxis", Integer.toString((int) (this.dpi * 100.0 / 2.54 + 0.5))); //set actual dpm
            node.setAttribute("pixelsPerUnitYAxis", Integer.toString((int) (this.dpi * 100.0 / 2.54 + 0.5)));
            node.setAttribute("unitSpecifier", "meter");
            // The node is appended to the native tree and applied with setFromTree; the writer
            // then uses its default parameters.
            root.appendChild(node);
            metadata.setFromTree(metaFormatName, root);
            writer.setOutput(iOut);
            writer.write(null, new IIOImage(bufferedImage, null, metadata), null);
        } finally {
            iOut.close();
        }
    }

    @Override
    protected String adjustFilePath(String filePath) {
        // Only '.png' or '.PNG' counts, so 'a.Png' becomes 'a.Png.png'.
        if (!filePath.endsWith(".png") && !filePath.endsWith(".PNG")) {
            filePath += ".png";
        }
        return filePath;
    }

    @Override
    protected boolean isTransparentBackground() {
        return true;
    }

    @Override
    protected int getImageType() {
        // ARGB keeps an alpha channel, so transparent pixels are preserved in the PNG.
        return BufferedImage.TYPE_INT_ARGB;
    }

    protected String[] getExtensions() {
        return new String[] { "png" };
    }

    protected String getDescription() {
        return "PNG image file";
    }

    @Override
    protected FileChooserDialog createSaveDialog(String title) {
        FileChooserDialog dialog = super.createSaveDialog(title);
        dialog.addFilter(new String[] { "png" }, "PNG image file");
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
        return new BufferedImage((int)(width * scale), (int)(height * scale), getImageType());
    }
}
