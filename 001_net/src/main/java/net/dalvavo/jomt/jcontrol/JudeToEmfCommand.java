/*
 * Exports diagrams and tables as EMF vector files on top of the shared image-export flow. Drawing
 * goes into an EmfGraphics rather than a raster, so createBufferedImage returns no image and
 * writeImage writes the EmfGraphics bytes to the output stream. The forPreview flag is set by
 * exportTable and cleared by exportDiagram, and it chooses where the EMF frame comes from: a size
 * recorded by createBufferedImage, or the padded crop bounds. When a display is present,
 * collecting elements selects the exported elements in the view, and onPrepare puts back the
 * selection that exportDiagram saved.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.jomt.jview.DiagramElementView;
import net.dalvavo.golf.widget.DiagramViewer;
import app.menu.handlers.ElementModelUtil;
import app.menu.handlers.DiagramItem;
import app.EmfGraphics;
import app.menu.handlers.Messages;

import com.google.common.collect.Lists;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.FileChooserDialog;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.UsagePresentation;
import app.menu.handlers.DiagramCanvas;
import net.dalvavo.jomt.jview.DiagramComponent;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.EditorView;
import net.dalvavo.notation.mindmap.MMDiagramElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Export diagram to an EMF file.
 * Export MindMap diagrams to the same EMF file.
 *
 * @see JudeToImageCommand
 */
public class JudeToEmfCommand extends JudeToImageCommand
{
    /**
     * Scaled size that createBufferedImage records in table mode; createGraphics reads it in that
     * mode, so it must be set before createGraphics runs there.
     */
    private Dimension previewSize;
    /**
     * True while a table is exported and false while a diagram is exported; createGraphics uses it
     * to choose how the EMF frame is sized.
     */
    boolean forPreview = false;

    /**
     * Canvas selection and selected views captured before a diagram export; onPrepare reapplies
     * them and then clears them.
     */
    private List<DiagramItem> savedItems = null;
    private List<DiagramItem> savedElements = null;

    private static final Logger logger = LoggerFactory.getLogger(JudeToEmfCommand.class);

    @Override
    protected String getFormatName() {
        return "emf";
    }

    @Override
    protected String adjustFilePath(String filePath) {
        // Only the exact lower-case or upper-case suffix counts, so 'x.Emf' becomes 'x.Emf.emf'.
        if (!filePath.endsWith(".emf") && !filePath.endsWith(".EMF")) {
            filePath += ".emf";
        }
        return filePath;
    }

    protected String[] getExtensions() {
        return new String[] { "emf" };
    }

    protected String getDescription() {
        return "EMF image file";
    }

    @Override
    protected FileChooserDialog createSaveDialog(String dialogTitle) {
        FileChooserDialog dialog = super.createSaveDialog(dialogTitle);
        dialog.addFilter(new String[] {"emf"}, "EMF image file");
        return dialog;
    }

    @Override
    protected void exportTable(EditorView editorTab, String path) {
        // Set before delegating so that createBufferedImage and createGraphics take the table
        // path.
        this.forPreview = true;
        super.exportTable(editorTab, path);
    }

    @Override
    protected void exportDiagram(DiagramView d, String path) {
        this.forPreview = false;

        // The current selection is stored before the base export runs, because
        // collectPresentations replaces it with the exported elements.
        DiagramCanvas canvas = (DiagramCanvas) ((DiagramViewer) d.getViewer()).getComponent();
        this.savedItems = canvas.getSelection();
        this.savedElements = d.getSelectedViews();
        super.exportDiagram(d, path);
    }

    @Override
    protected Graphics2D createGraphics(Rectangle2D wholeBounds, Rectangle2D cropBounds, BufferedImage image, OutputStream outputStream) {
        double width = -1;
        double height = -1;
        int w = -1;
        int h = -1;

        // In table mode the frame starts at 0,0 and takes the scaled preview size. Otherwise width
        // and height receive the crop's left and top bound as the origin, and w and h take its
        // padded size.
        if (this.forPreview) {
            width = 0d;
            height = 0d;
            w = (int)this.previewSize.getWidth();
            h = (int)this.previewSize.getHeight();
        } else {
            width = DiagramBounds.getLeftBound(cropBounds);
            height = DiagramBounds.getTopBound(cropBounds);
            w = DiagramBounds.getPaddedWidth(cropBounds);
            h = DiagramBounds.getPaddedHeight(cropBounds);
        }

        // The font fallback list for EmfGraphics is read from the message bundle.
        String fontSequence = Messages.instance.getString("emf.font.sequence");

        // Math.round() for rounding 0.5f up to 1; (int)0.5f = 0.
        return new EmfGraphics(new Rectangle((int)Math.round(width), (int)Math.round(height), (int)Math.round((double) w), (int)Math.round((double) h)), fontSequence);
    }

    @Override
    protected DiagramElement[] collectPresentations(DiagramView d, DiagramComponent canvas) {
        Objects.requireNonNull(d, "de");
        Objects.requireNonNull(canvas, "canvas");

        // Without a display the selection is left alone and the base collection is returned.
        if (GraphicsEnvironment.isHeadless()) {
            // Not called from the user interface
            return super.collectPresentations(d, canvas);
        }

        List<DiagramElement> elems = new ArrayList<>();

        // The raw casts turn the model's element list into a DiagramElement list. Classifier and
        // usage presentations are kept only when visible, and every other element is kept.
        for (DiagramElement e : (ArrayList<DiagramElement>) (ArrayList) Lists.newArrayList(ElementModelUtil.getElements(d.getDiagram()))) {
            if (e instanceof ClassifierPresentation) {
                if (((ClassifierPresentation) e).isVisible()) {
                    elems.add(e);
                }
            } else if (e instanceof UsagePresentation) {
                if (((UsagePresentation) e).isVisible()) {
                    elems.add(e);
                }
            }
            else {
                elems.add(e);
            }
        }

        // Selects exactly the exported elements in the view, which is why exportDiagram saved the
        // previous selection.
        d.selectItems(d.findItems(elems));

        return elems.toArray(new DiagramElement[0]);
    }

    @Override
    protected MMDiagramElement[] collectMindMapElements(DiagramView d, DiagramComponent canvas) {
        Objects.requireNonNull(d, "de");
        Objects.requireNonNull(canvas, "canvas");

        MMDiagramElement[] elems = super.collectMindMapElements(d, canvas);

        if (GraphicsEnvironment.isHeadless()) {
            // Not called from the user interface
            return elems;
        }

        // As with presentations, the mind-map elements become the view's selection only when a
        // display exists.
        d.selectItems(d.findItems(Arrays.asList(elems)));

        return elems;
    }

    @Override
    protected boolean isFormatSupported() {
        return true;
    }

    @Override
    protected void writeImage(BufferedImage bufferedImage, Graphics graphics, FileOutputStream outStream) throws IOException {
        // The graphics must be the EmfGraphics made by createGraphics; the whole EMF is built in
        // memory and written in one call.
        EmfGraphics emfGraphics = (EmfGraphics) graphics;
        byte[] emfData = emfGraphics.toByteStream().toByteArray();
        // Write failures are logged and reported as status 1 instead of being thrown.
        try {
            outStream.write(emfData);
            outStream.close();
        } catch (FileNotFoundException ex) {
            logger.error("error has occurred.", ex);
            setStatus(1);
        } catch (IOException ex) {
            logger.error("error has occurred.", ex);
            setStatus(1);
        }
    }

    @Override
    protected BufferedImage createBufferedImage(int width, int height, double scale) {
        // No raster is made for EMF. In table mode only the scaled size is kept, e.g. 200x100 at
        // scale 1.5 gives a 300x150 frame.
        if (this.forPreview) {
            this.previewSize = new Dimension((int) (width * scale), (int) (height * scale));
        }
        return null;
    }

    @Override
    protected int getImageType() {
        // -1 because no BufferedImage, and so no raster type, is ever created.
        return -1;
    }

    @Override
    protected boolean isTransparentBackground() {
        return true;
    }

    @Override
    protected void onPrepare(DiagramComponent component) {
        // Works only on a display-backed DiagramCanvas: it clears the export selection, reselects
        // the saved canvas items, marks the saved views selected and then repaints.
        if (!GraphicsEnvironment.isHeadless() && component instanceof DiagramCanvas canvas) {
            canvas.clearSelection();
            canvas.select(savedItems);
            for (DiagramElementView dm : (List<DiagramElementView>) (List) savedElements) {
                dm.setSelected(true);
            }

            // Cleared so that the saved selection is applied once.
            this.savedItems = null;
            this.savedElements = null;
            canvas.refresh();
        }
    }
}
