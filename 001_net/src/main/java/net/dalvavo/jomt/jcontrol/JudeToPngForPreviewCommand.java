/*
 * Renders the first of the command's diagrams into an in-memory ARGB image instead of a file, and
 * exposes it through getPreviewImage. execute opens an editor view for that diagram, and
 * exportDiagram measures the union of the diagram and mind-map bounds. It then paints the canvas
 * into the image at scale 1 with the export grid and icon settings applied, and restores the
 * editor's settings afterwards; the view is removed at the end. resolveOutputPath picks a target
 * from multi-mode naming, a preset file or a save dialog, and confirms overwrites.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import net.dalvavo.golf.widget.DiagramViewer;
import app.GraphicsWrapper;
import app.PaintContext;
import app.menu.handlers.ScreenScale;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JOptionPane;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.widget.FileChooserDialog;
import app.menu.handlers.DiagramCanvas;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Renders a diagram into an in-memory PNG preview image.
 *
 * @see JudeToImageCommand
 */
public class JudeToPngForPreviewCommand extends JudeToPngCommand {
    /**
     * Result of the last exportDiagram, read through getPreviewImage.
     */
    private BufferedImage previewImage;
    private static final Logger logger = LoggerFactory.getLogger(JudeToPngForPreviewCommand.class);
    /**
     * Preset target for resolveOutputPath. When it is null a save dialog asks for a file, and the
     * chosen file is kept here.
     */
    private File selectedFile;

    public BufferedImage getPreviewImage() {
        return previewImage;
    }

    public void setSelectedFile(File selectedFile) {
        this.selectedFile = selectedFile;
    }

    @Override
    public void execute() {
        if (!isFormatSupported()) {
            return;
        }

        // Only the first diagram is rendered, so diagrams must not be empty; the view is removed
        // after painting.
        DiagramView d = createDiagramEditor((Diagram) diagrams.get(0));
        exportDiagram(d, outputDir);
        d.remove();
    }

    /**
     * Returns null when the dialog is cancelled or when the user declines to overwrite an existing
     * file.
     */
    protected String resolveOutputPath(DiagramView d) {
        if (multiMode) {
            return buildFilePath(d.getDiagram());
        }
        if (selectedFile == null) {
            FileChooserDialog dialog = createSaveDialog(AppContext.getLastDirectory());
            if (!dialog.isApproved()) {
                return null;
            }
            selectedFile = dialog.getSelectedFile();
        }
        String filePath = selectedFile.getAbsolutePath();
        AppContext.setLastDirectory(selectedFile.getParent());

        String adjusted = adjustFilePath(filePath);
        // Existence is checked on the adjusted path, e.g. 'a' is checked as 'a.png'.
        if (new File(adjusted).exists()) {
            int answer = ErrorReporter.confirm("app", "ask_overwrite_file.message");
            if (answer != JOptionPane.YES_OPTION) {
                return null;
            }
        }
        return adjusted;
    }

    /**
     * filePath is not used, and the result goes to previewImage. Errors are only logged, so
     * previewImage keeps whatever was assigned before the failure.
     */
    @Override
    protected void exportDiagram(DiagramView d, String filePath) {
        DiagramCanvas canvas = (DiagramCanvas)((DiagramViewer)d.getViewer()).getComponent();

        Rectangle2D diagramWholeBounds = DiagramBounds.getDiagramBounds(collectPresentations(d, canvas));
        Rectangle2D mindMapWholeBounds = DiagramBounds.getMindMapBounds(collectMindMapElements(d, canvas));
        // The union of both bounds lets diagram and mind-map elements fit in one image.
        Rectangle2D wholeBounds = DiagramBounds.unionBounds(diagramWholeBounds, mindMapWholeBounds);

        double scale = 1;
        double left = DiagramBounds.getLeftBound(wholeBounds);
        double top = DiagramBounds.getTopBound(wholeBounds);
        int w = DiagramBounds.getPaddedWidth(wholeBounds);
        int h = DiagramBounds.getPaddedHeight(wholeBounds);

        try {
            // The same bounds serve as both the whole area and the crop area, so the full diagram
            // is rendered.
            previewImage = createBufferedImage(w, h, scale);
            Graphics2D screenG = createGraphics(wholeBounds, wholeBounds, previewImage, null);
            // Export-time grid and icon settings are applied before painting and undone after it.
            applyExportGridVisibility(d);
            applyHyperlinkIconSetting(d);
            applyMiniIconSetting(d);

            PaintContext curPaintContext = (PaintContext) d.getDiagramEditor().getRenderer().getPaintContext();
            // fill background color
            fillBackground(curPaintContext, screenG, w, h, scale);

            // The clip and the paint region both cover the padded area that starts at the left and
            // top bound.
            Area clip = new Area(left, top, w, h);
            double paintOffset = ScreenScale.getScale(); // offset scale
            try {
                // Shrinks the drawing by the screen scale so that canvas output lands on image
                // pixels, e.g. a scale of 2 halves every coordinate. The finally block undoes
                // this, leaving screenG unscaled.
                screenG.scale(1 / paintOffset, 1 / paintOffset);
                canvas.paint(new GraphicsWrapper(screenG), DiagramCanvas.createRegion(left, top, w, h), clip);
            } finally {
                screenG.scale(paintOffset, paintOffset);
            }

            // Restore hyperlink icons if necessary.
            restoreHyperlinkIcons(d, curPaintContext);
            restoreMiniIcons(d, curPaintContext);
            applyGridVisibility(d);
        } catch (Exception e) {
            logger.error("error has occurred.", e);
        }
    }
}
