/*
 * Exports diagrams as SVG files through the Batik SVG generator instead of a raster. execute turns
 * on the global ExportSettings.svgMode for the length of the export and restores the earlier value
 * afterwards, even on failure. createGraphics builds the SVGGraphics2D and records the scaled
 * canvas rectangle. Because createBufferedImage returns no image, writeImage uses that rectangle
 * as the SVG size and then streams the document as UTF-8.
 */
package net.dalvavo.jomt.jcontrol;

import app.ExportSettings;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import net.dalvavo.golf.widget.FileChooserDialog;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGeneratorContext;
import org.apache.batik.svggen.SVGGraphics2D;

/**
 * Export diagram to an SVG file.
 * Export MindMap diagrams to the same SVG file.
 *
 * @see JudeToImageCommand
 */
public class JudeToSvgCommand extends JudeToImageCommand {
    private final String svgNamespace = "http://www.w3.org/2000/svg";
    /**
     * Set by createGraphics and read by writeImage, so createGraphics must run first.
     */
    private Rectangle canvasBounds;

    @Override
    protected String getFormatName() {
        return "svg";
    }

    @Override
    protected String adjustFilePath(String filePath) {
        return (filePath.endsWith(".svg") || filePath.endsWith(".SVG")) ? filePath : filePath + ".svg";
    }

    @Override
    protected FileChooserDialog createSaveDialog(String dialogTitle) {
        FileChooserDialog dialog = super.createSaveDialog(dialogTitle);
        dialog.addFilter(new String[] {"svg"}, "SVG image file");
        return dialog;
    }

    @Override
    public void execute() {
        boolean isSVGMode = ExportSettings.svgMode;
        ExportSettings.svgMode = true;

        try {
            super.execute();
        } finally {
            ExportSettings.svgMode = isSVGMode;
        }
    }

    @Override
    protected Graphics2D createGraphics(Rectangle2D wholeBounds, Rectangle2D cropBounds, BufferedImage image, OutputStream outputStream) {
        // A fresh DOM document holds the generated SVG elements for each export.
        SVGGeneratorContext ctx = SVGGeneratorContext.createDefault(GenericDOMImplementation.getDOMImplementation().createDocument(svgNamespace, "svg", null));
        // Embed fonts in the generated SVG.
        ctx.setEmbeddedFontsOn(true);
        // The second argument makes Batik draw text as shapes.
        SVGGraphics2D svgGraphics = new SVGGraphics2D(ctx, true);
        // The size is the whole bounds times scale, truncated, e.g. 300.8 at scale 1 gives 300;
        // the origin stays at 0,0.
        int w = (int) (wholeBounds.getWidth() * scale);
        int h = (int) (wholeBounds.getHeight() * scale);

        canvasBounds = new Rectangle(0, 0, w, h);
        svgGraphics.setClip(canvasBounds);
        return svgGraphics;
    }

    @Override
    protected boolean isFormatSupported() {
        return true;
    }

    @Override
    protected void writeImage(BufferedImage bufferedImage, Graphics graphics, FileOutputStream outStream) throws IOException {
        SVGGraphics2D svgGraphics = (SVGGraphics2D) graphics;
        // A raster's size is used when one is passed; this class never creates one, so
        // canvasBounds decides the size.
        svgGraphics.setSVGCanvasSize(bufferedImage != null ? new Dimension(bufferedImage.getWidth(), bufferedImage.getHeight()) : canvasBounds.getSize());
        // Closing the writer also closes the file stream.
        try (Writer out = new OutputStreamWriter(outStream, "UTF-8")) {
            svgGraphics.stream(out, true);
        }
    }

    @Override
    protected BufferedImage createBufferedImage(int width, int height, double scale) {
        return null;
    }

    @Override
    protected int getImageType() {
        return -1;
    }

    @Override
    protected boolean isTransparentBackground() {
        return true;
    }
}
