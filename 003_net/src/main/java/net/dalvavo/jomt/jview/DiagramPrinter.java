/*
 * Prints the diagram held by an attached presentation view in one of two ways: as one page fitted
 * into the imageable area through print, or tiled across several pages through the printables made
 * by getPrintables. computePageCount works out the scale and the column and row counts. Each page
 * printable later publishes those fields to PrintSettings for its header and footer, so the count
 * should be computed before pages print. Every paint goes through paintDiagram, which briefly
 * swaps the first view's transform and the canvas graphics context for print values and then puts
 * the old ones back. Node component visibility is forced for printing and restored after each
 * page.
 */
package net.dalvavo.jomt.jview;

import app.ui.BoundsCalculator;
import shared.GraphicsState;
import app.ui.HyperlinkResolver;
import app.ui.ModelSource;
import shared.NodeComponent;
import app.ui.PointFactory;
import shared.PrintGraphics;
import shared.PrintGraphics2D;
import shared.Units;
import shared.ViewNode;
import app.menu.handlers.ViewTransform;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.geom2D.Rect2D;
import net.dalvavo.golf.widget.GraphicsContext;
import net.dalvavo.jmodel.DiagramPresentation;
import net.dalvavo.jmodel.UMLDiagram;

public class DiagramPrinter extends ModelSource implements Printable {
    private static final long serialVersionUID = 7531160906275885444L;

    /**
     * Set by attachView only when the attached view is a PresentationNode. The print paths
     * dereference it, so one must be attached before printing; remove clears it.
     */
    private PresentationNode diagramView;

    /**
     * Tile grid size. computePageCount sets both counts in scaling modes 1 and 2; otherwise they
     * come from the setters, and their product is the page count.
     */
    int columnCount = 1;

    int rowCount = 1;

    /**
     * Scale found by computePageCount and handed to PrintSettings by each page; page painting
     * itself uses the zoom setting.
     */
    double scale = 1.0;

    /**
     * 0.6 divided by the pixels-per-unit factor. It caps the single-page fit and is multiplied by
     * the zoom in mode 1.
     */
    final double baseScale = (0.6 / Units.getPixelsPerUnit());

    /**
     * A fractional page count must exceed its whole number by more than this before an extra row
     * or column is added. So 2.0005 columns stays 2, while 2.3 becomes 3.
     */
    final double tolerance = 0.001;

    /**
     * Number of page printables last built by getPrintables, reported as the total in each page's
     * footer data.
     */
    int pageCount = 1;

    /**
     * Page number shown on the next tiled page instead of its index plus one. Any value not above
     * zero means none, and the value is reset to -1 after one page uses it.
     */
    private int pageOverride = -1;

    /**
     * When set, this rectangle replaces the computed diagram bounds in every layout calculation.
     */
    private Rectangle2D printArea;

    public DiagramPrinter() {
    }

    @Override
    public void attachView(ViewNode e) {
        super.attachView(e);
        if(e instanceof PresentationNode) {
            diagramView = (PresentationNode) e;
        }
    }

    public void setFrameVisible(boolean visible) {
        diagramView.setActive(visible);
    }

    public boolean isFrameVisible() {
        return diagramView.isActive();
    }

    public Rectangle2D getPrintArea() {
        return printArea;
    }

    public void setPrintArea(Rectangle2D printArea) {
        this.printArea = printArea;
    }

    /**
     * Single-page output: draws the optional border, header and footer, then fits the whole
     * diagram below the header into the inner area. Returns 0, which is Printable.PAGE_EXISTS, for
     * every page index, so the caller must limit the page count itself.
     */
    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
        DiagramPresentation presentation = diagramView.getPresentation();

        PrintSettings.setTitle(presentation.getTitle());
        PrintSettings.setSubtitle(presentation.getSubtitle());

        // Origins are the imageable corner rounded up and held to at least 24. Widths shrink by
        // twice any shortfall below 24, which keeps equal margins on both sides.
        double originX = originX(pageFormat);
        double originY = originY(pageFormat);
        double pageW = pageWidth(pageFormat);
        double pageH = pageHeight(pageFormat);
        double clipWidth = pageFormat.getWidth();
        double clipHeight = pageFormat.getHeight();

        Font font = new Font("Serif", Font.PLAIN, 8);
        graphics.setFont(font);

        // draw header and footer
        double padding = 5;
        double headerOffset = 10;

        double headerX = originX + padding;
        double headerY = originY + headerOffset;

        if(PrintSettings.isBorderVisible()) {
            graphics.drawRect((int) originX, (int) originY, (int) (pageW - 1), (int) (pageH - 1));
        }

        // Both page numbers are one-based, for the header and footer text.
        PrintSettings.setCurrentPage(pageIndex + 1);
        PrintSettings.setDisplayedPage(pageIndex + 1);
        PrintSettings.drawHeader(new PrintGraphics(graphics), originX, pageW, font, headerX, headerY);
        PrintSettings.drawFooter(new PrintGraphics(graphics), originX, originY, pageW, pageH, font, PrintSettings.getFooterHeight());

        // position and scale diagram
        double borderWidth = 0;
        double borderHeight = 0;

        double translateX = originX + padding + borderWidth;
        // The diagram starts below the header band and 5 units right of the border, matching the
        // padding that innerWidth removes.
        double translateY = originY + PrintSettings.getHeaderHeight() + borderHeight;

        double bndDiagramWidth = innerWidth(pageFormat);
        double bndDiagramHeight = innerHeight(pageFormat);

        // computeTransform also sets the clip on the graphics to the inner area.
        ViewTransform transform = computeTransform(new PrintGraphics(graphics), baseScale, bndDiagramWidth,
                bndDiagramHeight, translateX, translateY);

        Rect2D clip = new Rect2D(translateX, translateY, clipWidth, clipHeight);

        // Visibility is forced only while the paint runs and is restored right after, so the
        // widgets keep their state.
        applyNodeVisibility();
        paintDiagram(new PrintGraphics(graphics), transform, clip);
        restoreNodes();

        return 0;
    }

    /**
     * Paints the whole diagram scaled to fit a clipWidth by clipHeight area at the graphics
     * origin, never enlarging past scale 1.0. Centering is turned off during the fit so the
     * diagram sits at the top-left corner, and the previous setting is put back at the end.
     */
    public void printFitted(Graphics graphics, double clipWidth, double clipHeight) {
        boolean saved = PrintSettings.isCenterOnPage();
        PrintSettings.setCenterOnPage(false);
        // position and scale diagram

        double translateX = 0.0;
        double translateY = 0.0;

        ViewTransform transform = computeTransform(new PrintGraphics(graphics), 1.0, clipWidth, clipHeight, translateX,
                translateY);

        // align the vertical origin to a whole value
        transform.setOrigin(transform.getOriginX(), Math.floor(transform.getOriginY()));
        // clip for the paint method
        Rect2D clip = new Rect2D(0, 0, clipWidth, clipHeight);

        paintDiagram(new PrintGraphics(graphics), transform, clip);
        PrintSettings.setCenterOnPage(saved);
    }

    /**
     * Width available to the diagram: the imageable width, reduced by twice the amount the left
     * edge sits inside 24, minus 5 padding on each side. For example, imageable X 18 and width 576
     * give 576 - 12 - 10 = 554.
     */
    private double innerWidth(PageFormat pageFormat) {
        double result = pageFormat.getImageableWidth();
        double imX = Math.round(pageFormat.getImageableX());
        if(imX < 24) {
            result -= (24 - imX) * 2;
        }
        // remove left and right padding
        result = result - 5 - 5;
        result = result - 0;
        result = result - 0;

        return result;
    }

    /**
     * Uses the same margin rule as innerWidth on the top edge, then takes off the header and
     * footer heights instead of padding.
     */
    private double innerHeight(PageFormat pageFormat) {
        double result = pageFormat.getImageableHeight();
        double imY = Math.round(pageFormat.getImageableY());
        if(imY < 24) {
            result -= (24 - imY) * 2;
        }
        // remove header and footer
        result -= PrintSettings.getHeaderHeight();
        result -= PrintSettings.getFooterHeight();
        result = result - 0;
        result = result - 0;

        return result;
    }

    /**
     * Shows or hides the node component of each presentation node according to the print setting
     * and leaves other view nodes alone. restoreNodes must follow, as both print paths do.
     */
    private void applyNodeVisibility() {
        ViewNode[] array = getViewNodes();
        for(int i = 0; i < array.length; i++) {
            if(array[i] instanceof PresentationNode) {
                NodeComponent component = ((PresentationNode) array[i]).getNodeWidget().getNodeComponent();
                if(PrintSettings.isNodeComponentPrinted()) {
                    component.setVisible(true);
                } else {
                    component.setVisible(false);
                }
            }
        }
    }

    /**
     * Undoes applyNodeVisibility through each presentation node widget's own restore.
     */
    private void restoreNodes() {
        ViewNode[] array = getViewNodes();
        for(int i = 0; i < array.length; i++) {
            if(array[i] instanceof PresentationNode) {
                PresentationNode eNode = (PresentationNode) array[i];
                eNode.getNodeWidget().restoreVisibility();
            }
        }
    }

    /**
     * Renders the views through the given graphics by temporarily writing the print transform's
     * scale, offset and origin into the first view's transform and pointing the canvas at the
     * print graphics. Requires at least one view. Every change is put back afterwards, and the
     * graphics state saved at the start is restored last.
     */
    public void paintDiagram(GraphicsContext g, ViewTransform transform, Rect2D clip) {
        ViewTransform saveTransform = getViews()[0].getTransform();
        GraphicsContext paintCanvas = canvas.getGraphicsContext();

        int tempLeft = saveTransform.getOffsetX();
        int tempTop = saveTransform.getOffsetY();
        double tempScale = saveTransform.getScale();
        double tempX = saveTransform.getOriginX();
        double tempY = saveTransform.getOriginY();

        GraphicsState gs = new GraphicsState();
        gs.save(g.getGraphics());

        saveTransform.setScale(transform.getScale());
        saveTransform.setOffset(transform.getOffsetX(), transform.getOffsetY());
        saveTransform.setOrigin(transform.getOriginX(), transform.getOriginY());

        canvas.setGraphicsContext(g);
        // The clip is mapped from device to world coordinates so the canvas draws only the diagram
        // region that lands on the page.
        double x = transform.toWorldCoordX((int) clip.x);
        double y = transform.toWorldCoordY((int) clip.y);
        double w = transform.toWorldCoordX((int) clip.width) - x;
        double h = transform.toWorldCoordY((int) clip.height) - y;

        canvas.setVisibleRegion(x, y, w, h);
        // Interaction is off and the printing flag is on only while paintViews runs.
        setInteractive(false);

        canvas.setPrinting(true);
        paintViews();
        canvas.setPrinting(false);

        setInteractive(true);

        // restore to old state
        if(paintCanvas != null) {
            canvas.setGraphicsContext(paintCanvas);
        }
        saveTransform.setScale(tempScale);
        saveTransform.setOffset(tempLeft, tempTop);
        saveTransform.setOrigin(tempX, tempY);

        gs.restore(g.getGraphics());
    }

    /**
     * Extra inner margin per side in the tiled layout. It is zero, so the "- 2 * margin" terms
     * leave sizes unchanged.
     */
    private static double margin = 0;

    /**
     * Builds a transform that maps the diagram bounds into a width by height box at (x, y). The
     * scale is the smallest of baseScale and the two fit ratios, so the diagram shrinks to fit but
     * never grows past baseScale. For example, baseScale 0.6, a 1000-pixel-wide diagram and a
     * width of 500 give 0.5. As a side effect it clips the graphics to the box.
     */
    private ViewTransform computeTransform(GraphicsContext g, double baseScale, double width, double height, double x,
            double y) {
        double offsetScaleX = 0.0;
        double offsetScaleY = 0.0;
        double scaleFactor = 1.0 * baseScale;
        int translateX = 0;
        int translateY = 0;

        Rectangle2D diagramRectangle = getDiagramBounds();

        double ox = diagramRectangle.getMinX();
        double oy = diagramRectangle.getMinY();

        // units to pixels conversion factor
        double conversion = Units.getPixelsPerUnit();

        // Bounds are in model units; the conversion turns them into pixels so the fit ratios
        // compare like with like.
        double diagWidth = (diagramRectangle.getWidth() * conversion);
        double diagHeight = (diagramRectangle.getHeight() * conversion);

        double scaleX = width / diagWidth;
        double scaleY = height / diagHeight;

        scaleFactor = Math.min(Math.min(scaleFactor, scaleX), scaleY);

        // Calculate the offset such that
        // the scaled diagram will be within and centered vertically & horizontally in the
        // printArea
        double innerMarginHeight, innerMarginWidth;
        innerMarginHeight = innerMarginWidth = 0.0;

        // With centering on, half the leftover space on each axis becomes a margin. A width of 554
        // holding a 500-pixel diagram gets a 27-pixel left offset.
        if(isFitToPage()) {
            innerMarginWidth = (width - (diagWidth * scaleFactor)) / 2;
            innerMarginHeight = (height - (diagHeight * scaleFactor)) / 2;
        }

        translateX = (int) (Math.round(x) + innerMarginWidth);
        translateY = (int) (Math.round(y) + innerMarginHeight);

        g.setClip((int) x, (int) y, (int) Math.ceil(width), (int) Math.ceil(height));

        ViewTransform transform = new ViewTransform();
        // The diagram's minimum corner becomes the origin, so that corner lands at the offset.
        transform.setOrigin(ox, oy);
        transform.setScale(scaleFactor);
        transform.setOffset(translateX, translateY);

        return transform;
    }

    /**
     * An explicit print area takes priority. Otherwise the bounds enclose the diagram's elements,
     * computed by HyperlinkResolver for UML diagrams and by BoundsCalculator for any other kind.
     * The bounds are recomputed on every call.
     */
    private Rectangle2D getDiagramBounds() {
        Rectangle2D diagramRectangle;
        if(getPrintArea() != null) {
            diagramRectangle = getPrintArea();
        } else {
            Diagram diagram = diagramView.getPresentation().getDiagram();
            if(diagram instanceof UMLDiagram) {
                diagramRectangle = HyperlinkResolver.getBounds(diagram.getElements(), true);
            } else {
                BoundsCalculator calc = new BoundsCalculator();
                diagramRectangle = PointFactory.toRectangle2D(calc.computeBounds(diagram.getElements(), true));
            }
        }

        return diagramRectangle;
    }

    /**
     * Builds a transform with scale 1 anchored at the given origin and zero offset; the bound
     * width and height arguments do not affect the result.
     */
    public static ViewTransform createTransform(double originX, double originY, double bndDiagramWidth,
            double bndDiagramHeight) {
        ViewTransform transform = new ViewTransform();
        transform.setOrigin(originX, originY);
        transform.setScale(1.0);
        transform.setOffset(0, 0);
        return transform;
    }

    /**
     * Same as createTransform but with the given scale.
     */
    public static ViewTransform createScaledTransform(double originX, double originY, double bndDiagramWidth,
            double bndDiagramHeight, double scale) {
        ViewTransform transform = new ViewTransform();
        transform.setOrigin(originX, originY);
        transform.setScale(scale);
        transform.setOffset(0, 0);
        return transform;
    }

    /**
     * Drops the presentation view before the superclass teardown; the print paths need that view,
     * so printing must not follow removal.
     */
    @Override
    public void remove() {
        diagramView = null;
        super.remove();
    }

    /**
     * Recomputes the page count and returns that many page printables. They all share this
     * printer's fields, and each works out its own tile from the page index it is given.
     */
    public List<Printable> getPrintables(PageFormat pageFormat) {
        List<Printable> printables = new ArrayList<>();

        pageCount = computePageCount(pageFormat);
        for(int i = 0; i < pageCount; i++) {
            printables.add(createPrintable());
        }
        return printables;
    }

    /**
     * In scaling modes 1 and 2, the scaled diagram size on each axis is divided by the page's
     * inner size and rounded up past the tolerance. For example, a scaled width of 1300 over an
     * inner width of 554 is about 2.35, giving 3 columns. Any other mode returns the column and
     * row counts set earlier. Updates scale, columnCount and rowCount as a side effect.
     */
    public int computePageCount(PageFormat pageFormat) {
        double scaleX;
        double scaleY;

        int pageType = PrintSettings.getScalingMode();

        if(pageType != 1 && pageType != 2) {
            return columnCount * rowCount;
        }

        Rectangle2D diagramBounds = getDiagramBounds();

        double boundWidth = diagramBounds.getWidth();
        double boundHeight = diagramBounds.getHeight();

        double innerWidth = innerWidth(pageFormat);
        double innerHeight = innerHeight(pageFormat);

        scale = computeScale(pageFormat);
        scaleX = boundWidth * scale;
        scaleY = boundHeight * scale;

        // With margin zero, this is the scaled size divided by the inner size.
        double columnValue = scaleX / (innerWidth - 2 * margin);
        double rowValue = scaleY / (innerHeight - 2 * margin);

        columnCount = (int) Math.floor(columnValue);
        rowCount = (int) Math.floor(rowValue);

        if(columnValue - columnCount > tolerance) {
            columnCount++;
        }

        if(rowValue - rowCount > tolerance) {
            rowCount++;
        }
        return columnCount * rowCount;
    }

    /**
     * Mode 1 uses the zoom setting, clamped to 0.1 through 4, times baseScale. Mode 2 picks the
     * scale that makes the diagram span the requested number of pages across, down, or the tighter
     * of both. Negative requests count as 0, and no request at all means baseScale. For example, 2
     * pages across with inner width 554 and bound width 2000 give 0.554. The mode 2 result is
     * capped at four times baseScale. Any other mode gives 0.
     */
    private double computeScale(PageFormat pageFormat) {
        int pageType = PrintSettings.getScalingMode();
        double scale = 0.0;

        if(pageType == 1) {
            scale = Math.min(Math.max(PrintSettings.getZoom(), 0.1), 4.0) * baseScale;
        } else if(pageType == 2) {
            Rectangle2D diagramBounds = getDiagramBounds();
            double boundWidth = diagramBounds.getWidth();
            double boundHeight = diagramBounds.getHeight();

            double horizontalPages = Math.max(0, (PrintSettings.getHorizontalPages()));
            double verticalPages = Math.max(0, (PrintSettings.getVerticalPages()));

            if(horizontalPages == 0 && verticalPages == 0) {
                scale = 1 * baseScale;
            } else if(horizontalPages > 0 && verticalPages == 0) {
                scale = (horizontalPages * (innerWidth(pageFormat) - 2 * margin)) / boundWidth;
            } else if(horizontalPages > 0 && verticalPages > 0) {
                scale = Math.min((horizontalPages * (innerWidth(pageFormat) - 2 * margin)) / boundWidth,
                        (verticalPages * (innerHeight(pageFormat) - 2 * margin)) / boundHeight);
            } else if(horizontalPages == 0 && verticalPages > 0) {
                scale = (verticalPages * (innerHeight(pageFormat) - 2 * margin)) / boundHeight;
            }
            scale = Math.min(scale, 4 * baseScale);
        }
        return scale;
    }

    /**
     * Border width: the imageable width shrunk by twice any shortfall of the left edge below 24,
     * without the padding that innerWidth also removes.
     */
    private double pageWidth(PageFormat pageFormat) {
        double result = pageFormat.getImageableX();
        double imX = Math.round(result);
        result = pageFormat.getImageableWidth();
        if(imX < 24) {
            result -= (24 - imX) * 2;
        }
        return result;
    }

    private double pageHeight(PageFormat pageFormat) {
        double result = pageFormat.getImageableY();
        double imY = Math.round(result);
        result = pageFormat.getImageableHeight();
        if(imY < 24) {
            result -= (24 - imY) * 2;
        }
        return result;
    }

    /**
     * Top of the border: imageable Y rounded up and held to at least 24, so 18.3 gives 24 and 30.2
     * gives 31.
     */
    private double originY(PageFormat pageFormat) {
        double result = pageFormat.getImageableY();
        result = Math.ceil(result);
        result = Math.max(result, 24);
        return result;
    }

    private double originX(PageFormat pageFormat) {
        double result = pageFormat.getImageableX();
        result = Math.ceil(result);
        result = Math.max(result, 24);
        return result;
    }

    /**
     * Prints one tile of the diagram per page index at the zoom setting. It reads the page grid
     * and scale that computePageCount left on the enclosing printer.
     */
    class PagePrintable implements Printable {
        public PagePrintable() {
        }

        /**
         * Publishes page totals, grid and scale to PrintSettings for the header and footer, and
         * draws them. Then it shifts the graphics to the diagram area and paints only the part of
         * the diagram that falls in this page's tile. Returns PAGE_EXISTS for any index.
         */
        @Override
        public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
            Graphics2D g2d = (Graphics2D) graphics;

            double originX = originX(pageFormat);
            double originY = originY(pageFormat);
            double pageW = pageWidth(pageFormat);
            double pageH = pageHeight(pageFormat);

            // draw header and footer
            Font font = new Font("Serif", Font.PLAIN, 8);
            g2d.setFont(font);

            double headerOffset = 10;
            double padding = 5;

            DiagramPresentation presentation = diagramView.getPresentation();

            PrintSettings.setTitle(presentation.getTitle());
            PrintSettings.setSubtitle(presentation.getSubtitle());
            PrintSettings.setTotalPages(pageCount);
            PrintSettings.setPageColumns(columnCount);
            PrintSettings.setPageRows(rowCount);
            PrintSettings.setPrintScale(scale);

            double headerX = originX + padding;
            double headerY = originY + headerOffset;

            if(PrintSettings.isBorderVisible()) {
                g2d.drawRect((int) originX, (int) originY, (int) (pageW - 1), (int) (pageH - 1));
            }
            // An override above zero replaces the index-based number for this page only; it is
            // reset to -1 right after the header and footer are drawn.
            if(pageOverride > 0) {
                PrintSettings.setCurrentPage(pageOverride);
                PrintSettings.setDisplayedPage(pageOverride);
            } else {
                PrintSettings.setCurrentPage(pageIndex + 1);
                PrintSettings.setDisplayedPage(pageIndex + 1);
            }
            PrintSettings.drawHeader(new PrintGraphics2D(g2d), originX, pageW, font, headerX, headerY);
            PrintSettings.drawFooter(new PrintGraphics2D(g2d), originX, originY, pageW, pageH, font, PrintSettings.getFooterHeight());

            pageOverride = -1;
            // position and scale diagram
            double borderWidth = 0;
            double headerHeight = 0;
            double borderHeight = 0;

            double translateX = originX + padding + borderWidth;
            double translateY = originY + headerHeight + PrintSettings.getHeaderHeight() + borderHeight;

            double pageMinX = pageX(pageIndex, pageFormat);
            double pageMinY = pageY(pageIndex, pageFormat);

            double bndDiagramWidth = innerWidth(pageFormat) - 2 * margin;
            double bndDiagramHeight = innerHeight(pageFormat) - 2 * margin;

            // From here on the graphics origin is the top-left of the diagram area, so the clip
            // below starts at 0,0.
            g2d.translate(translateX, translateY);

            g2d.setClip(0, 0, (int) Math.ceil(bndDiagramWidth), (int) Math.ceil(bndDiagramHeight));

            ViewTransform transform = new ViewTransform();
            // The tile's world-space corner becomes the origin, so only that tile maps into the
            // clipped area.
            transform.setOrigin(pageMinX, pageMinY);
            transform.setScale(PrintSettings.getZoom());

            Rect2D clip = new Rect2D(pageMinX, pageMinY, bndDiagramWidth, bndDiagramHeight);

            applyNodeVisibility();
            double scale = transform.getScale(); // preserve
            try {
                // convert to pixel units
                transform.setScale(scale / Units.getPixelsPerUnit());
                paintDiagram(new PrintGraphics2D(g2d), transform, clip);
            } finally {
                // restore value
                transform.setScale(scale);
            }
            restoreNodes();

            return Printable.PAGE_EXISTS;
        }

        /**
         * World Y of the tile's top edge. Pages run left to right, then top to bottom, so the row
         * is the index divided by the horizontal page count, which must be non-zero. Each row
         * covers the inner height divided by the zoom; with 3 pages across, index 4 is row 1,
         * column 1.
         */
        private double pageY(int pageIndex, PageFormat pageFormat) {
            double diagramMinY = getDiagramBounds().getMinY();
            int row = (pageIndex / PrintSettings.getHorizontalPages());

            double zoom = PrintSettings.getZoom();

            double bndDiagramHeight = (innerHeight(pageFormat) - 2 * margin) / zoom;

            return diagramMinY + offsetY(bndDiagramHeight) + (bndDiagramHeight * row);
        }

        /**
         * World X of the tile's left edge. The column is the index modulo the horizontal page
         * count, and each column spans the inner width divided by the zoom; the centering shift
         * from offsetX is added.
         */
        private double pageX(int pageIndex, PageFormat pageFormat) {
            double diagramMinX = getDiagramBounds().getMinX();
            int column = (pageIndex % PrintSettings.getHorizontalPages());

            double zoom = PrintSettings.getZoom();

            double bndDiagramWidth = (innerWidth(pageFormat) - 2 * margin) / zoom;

            return diagramMinX + offsetX(bndDiagramWidth) + (bndDiagramWidth * column);
        }
    }

    public Printable createPrintable() {
        return new PagePrintable();
    }

    /**
     * With centering on and a tile taller than the diagram, returns minus half the slack so the
     * diagram sits in the middle. A tile 800 high holding a 600-high diagram gives -100. Otherwise
     * returns 0.
     */
    private double offsetY(double bndDiagramHeight) {
        double offset = 0.0;
        if(isFitToPage()) {
            double diagramHeight = getDiagramBounds().getHeight();

            if(bndDiagramHeight > diagramHeight) {
                offset = -(bndDiagramHeight - diagramHeight) / 2;
            }
        }

        return offset;
    }

    /**
     * Horizontal counterpart of offsetY.
     */
    private double offsetX(double bndDiagramWidth) {
        double offset = 0.0;
        if(isFitToPage()) {
            double diagramWidth = getDiagramBounds().getWidth();

            if(bndDiagramWidth > diagramWidth) {
                offset = -(bndDiagramWidth - diagramWidth) / 2;
            }
        }

        return offset;
    }

    /**
     * Fit-to-page here is the center-on-page setting; both the single-page margins and the tile
     * offsets read it.
     */
    private boolean isFitToPage() {
        return PrintSettings.isCenterOnPage();
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Takes a one-based page number for the next tiled page only; zero or below leaves numbering
     * by index.
     */
    public void setPageOverride(int newPageIndex) {
        pageOverride = newPageIndex;
    }

    /**
     * Used as the page grid when the scaling mode is neither 1 nor 2; computePageCount overwrites
     * it in those modes.
     */
    public void setColumnCount(int columns) {
        columnCount = columns;
    }

    public void setRowCount(int rows) {
        rowCount = rows;
    }

    @Override
    public void reshape(int x, int y, int width, int height) {
        super.reshape(x, y, width, height);
    }
}
