package app.menu.handlers;

import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.dd.dg.Image;
import net.dalvavo.notation.GraphicalShape;

/**
 * Which style menus apply to a graphical shape, by its kind (see ShapeUtil).
 */
public final class ShapeChecks {

    private ShapeChecks() {
    }

    public static GraphicalElement elementOf(GraphicalShape shape) {
        return ShapeUtil.getGraphicalElement(shape);
    }

    public static GraphicalElement graphicalElementOf(GraphicalShape shape) {
        return ShapeUtil.getGraphicalElement(shape);
    }

    /** Shapes that show text in their body: filled nodes and labels. */
    public static boolean hasTextBody(GraphicalShape shape) {
        return ShapeUtil.isFillableNode(shape) || ShapeUtil.isLabel(shape);
    }

    public static boolean hasBorder(GraphicalShape shape) {
        return ShapeUtil.isFrame(shape);
    }

    public static boolean hasBody(GraphicalShape shape) {
        return ShapeUtil.isFillableNode(shape);
    }

    public static boolean supportsTextStyle(GraphicalShape shape) {
        return hasTextBody(shape);
    }

    public static boolean supportsRectType(GraphicalShape shape) {
        return ShapeUtil.isRectangle(shape);
    }

    public static boolean supportsImage(GraphicalShape shape) {
        return ShapeUtil.isFillableNode(shape) || elementOf(shape) instanceof Image;
    }

    /** Shapes whose opacity can be set: highlighters and filled nodes. */
    public static boolean isAlphaTarget(GraphicalShape shape) {
        return ShapeUtil.isHighlighter(shape) || ShapeUtil.isFillableNode(shape);
    }

    /** Images and shapes without a graphical element carry no style to copy. */
    public static boolean isStyleCopyExcluded(GraphicalShape shape) {
        GraphicalElement element = elementOf(shape);
        return element == null || element instanceof Image;
    }

    public static boolean isPasteBlocked(GraphicalShape shape) {
        return isStyleCopyExcluded(shape);
    }

    /** Shapes elements can be dropped on: nodes with a body (rectangles, ellipses, polygons). */
    public static boolean isPlainShape(GraphicalShape shape) {
        return ShapeUtil.isFillableNode(shape);
    }

    /** Shapes that hold the elements dropped into them: frames. */
    public static boolean isContainerShape(GraphicalShape shape) {
        return ShapeUtil.isFrame(shape);
    }

    /** On a mind map, the shapes a topic can be dropped on, as {@link #isPlainShape}. */
    public static boolean isDropTarget(GraphicalShape shape) {
        return isPlainShape(shape);
    }

    /** On a mind map, the shapes that hold what is dropped into them, as {@link #isContainerShape}. */
    public static boolean isDropContainer(GraphicalShape shape) {
        return isContainerShape(shape);
    }

    /** A builder of rectangles. */
    public static RectBuilder rect() {
        return new RectBuilder();
    }

    /** The same as {@link #rect()}. */
    public static RectBuilder rectFactory() {
        return rect();
    }

    /** A builder of ellipses. */
    public static OvalBuilder oval() {
        return new OvalBuilder();
    }

    /** A builder of images. */
    public static ImageBuilder image() {
        return new ImageBuilder();
    }

    /** A builder of straight lines. */
    public static LineBuilder line() {
        return new LineBuilder();
    }

    /** A builder of polylines. */
    public static PolylineBuilder polyLineFactory() {
        return new PolylineBuilder();
    }

    /** A builder of highlighter strokes: thick polylines, translucent when set so. */
    public static HighlighterBuilder highlighter() {
        return new HighlighterBuilder();
    }

    /** A builder of texts. */
    public static TextBuilder getInstance() {
        return new TextBuilder();
    }

    /** The same as {@link #getInstance()}. */
    public static TextBuilder create() {
        return getInstance();
    }

    /** The same as {@link #getInstance()}. */
    public static TextBuilder getTextFactory() {
        return getInstance();
    }

    /** A builder of texts in a box. */
    public static TextBuilder textBox() {
        return getInstance().setBordered(true);
    }

    /**
     * A new graphical element from the factory, of its class as the diagram's resource set
     * registers it when that registers another version.
     */
    private static <T extends net.dalvavo.dd.dg.GraphicalElement> T newElement(final net.dalvavo.dd.di.Diagram diagram,
            final java.util.function.Supplier<T> factory, final Class<T> type) {
        T element = factory.get();
        Object resolved = ShapeCreator.createShape(diagram, null, element.eClass());
        return type.isInstance(resolved) ? type.cast(resolved) : element;
    }

    /** A style with the fill and alpha, added to the element. */
    private static void addStyle(final net.dalvavo.dd.dg.GraphicalElement element, final java.awt.Color fill,
            final double alpha) {
        net.dalvavo.dd.dg.Style style = net.dalvavo.dd.dg.DGFactory.eINSTANCE.createStyle();
        style.setFill(fill);
        style.setAlpha(alpha);
        element.getStyles().add(style);
    }

    /**
     * Builds a rectangle in given bounds; rounded ones get a corner radius that fits the bounds,
     * filled ones are filled white.
     */
    public static final class RectBuilder {

        private boolean rounded;

        private boolean filled;

        public RectBuilder setRounded(final boolean rounded) {
            this.rounded = rounded;
            return this;
        }

        public RectBuilder setFilled(final boolean filled) {
            this.filled = filled;
            return this;
        }

        public GraphicalElement build(final net.dalvavo.dd.dc.Bounds bounds, final net.dalvavo.dd.di.Diagram diagram) {
            net.dalvavo.dd.dg.Rectangle rect = newElement(diagram, net.dalvavo.dd.dg.DGFactory.eINSTANCE::createRectangle,
                    net.dalvavo.dd.dg.Rectangle.class);
            rect.setBounds(new net.dalvavo.dd.dc.Bounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
            if (rounded) {
                rect.setCornerRadius(ValueConverter.toCornerRadius(bounds));
            }
            addStyle(rect, filled ? java.awt.Color.WHITE : null, 1.0);
            return rect;
        }

        /** The same as {@link #build}. */
        public GraphicalElement create(final net.dalvavo.dd.dc.Bounds bounds, final net.dalvavo.dd.di.Diagram diagram) {
            return build(bounds, diagram);
        }
    }

    /** Builds an ellipse filling given bounds; filled ellipses are filled white. */
    public static final class OvalBuilder {

        private boolean filled;

        public OvalBuilder setFilled(final boolean filled) {
            this.filled = filled;
            return this;
        }

        public GraphicalElement build(final net.dalvavo.dd.dc.Bounds bounds, final net.dalvavo.dd.di.Diagram diagram) {
            net.dalvavo.dd.dg.Ellipse ellipse = newElement(diagram, net.dalvavo.dd.dg.DGFactory.eINSTANCE::createEllipse,
                    net.dalvavo.dd.dg.Ellipse.class);
            ellipse.setCenter(net.dalvavo.dd.dc.DCFactory.eINSTANCE.createPoint(bounds.getCenterX(), bounds.getCenterY()));
            ellipse.setRadii(net.dalvavo.dd.dc.DCFactory.eINSTANCE.createDimension(bounds.getWidth() / 2, bounds.getHeight() / 2));
            addStyle(ellipse, filled ? java.awt.Color.WHITE : null, 1.0);
            return ellipse;
        }
    }

    /** Builds an image placed in given bounds; its source is set once the picture is chosen. */
    public static final class ImageBuilder {

        public GraphicalElement build(final net.dalvavo.dd.dc.Bounds bounds, final net.dalvavo.dd.di.Diagram diagram) {
            net.dalvavo.dd.dg.Image image = newElement(diagram, net.dalvavo.dd.dg.DGFactory.eINSTANCE::createImage,
                    net.dalvavo.dd.dg.Image.class);
            image.setBounds(new net.dalvavo.dd.dc.Bounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
            return image;
        }
    }

    /** Builds a straight line between two points. */
    public static final class LineBuilder {

        public GraphicalElement build(final net.dalvavo.dd.dc.Point start, final net.dalvavo.dd.dc.Point end,
                final net.dalvavo.dd.di.Diagram diagram) {
            net.dalvavo.dd.dg.Line line = newElement(diagram, net.dalvavo.dd.dg.DGFactory.eINSTANCE::createLine,
                    net.dalvavo.dd.dg.Line.class);
            line.setStart(new net.dalvavo.dd.dc.Point(start));
            line.setEnd(new net.dalvavo.dd.dc.Point(end));
            return line;
        }
    }

    /** Builds a polyline through points, copied in order. */
    public static final class PolylineBuilder {

        public GraphicalElement create(final java.util.List<net.dalvavo.dd.dc.Point> points,
                final net.dalvavo.dd.di.Diagram diagram) {
            net.dalvavo.dd.dg.Polyline polyline = newElement(diagram, net.dalvavo.dd.dg.DGFactory.eINSTANCE::createPolyline,
                    net.dalvavo.dd.dg.Polyline.class);
            for (net.dalvavo.dd.dc.Point p : points) {
                polyline.getPoints().add(new net.dalvavo.dd.dc.Point(p));
            }
            return polyline;
        }
    }

    /**
     * Builds a highlighter stroke: a polyline through points drawn in yellow, at half opacity
     * when translucent.
     */
    public static final class HighlighterBuilder {

        private boolean translucent;

        public HighlighterBuilder setTranslucent(final boolean translucent) {
            this.translucent = translucent;
            return this;
        }

        public GraphicalElement build(final java.util.List<net.dalvavo.dd.dc.Point> points,
                final net.dalvavo.dd.di.Diagram diagram) {
            GraphicalElement stroke = new PolylineBuilder().create(points, diagram);
            addStyle(stroke, java.awt.Color.YELLOW, translucent ? 0.5 : 1.0);
            return stroke;
        }
    }

    /**
     * Builds a text whose top-left corner is at a point, sized to the text in the default font;
     * filled texts are filled white, bordered ones are drawn in a box.
     */
    public static final class TextBuilder {

        private static final double PADDING = 4;

        private boolean filled;

        private boolean bordered;

        private boolean wrapping;

        private boolean autoSize;

        public TextBuilder setFilled(final boolean filled) {
            this.filled = filled;
            return this;
        }

        public TextBuilder setBordered(final boolean bordered) {
            this.bordered = bordered;
            return this;
        }

        /** The same as {@link #setBordered}. */
        public TextBuilder withBorder(final boolean bordered) {
            return setBordered(bordered);
        }

        /** The same as {@link #setBordered}. */
        public TextBuilder setBoxed(final boolean boxed) {
            return setBordered(boxed);
        }

        public TextBuilder setWrapping(final boolean wrapping) {
            this.wrapping = wrapping;
            return this;
        }

        public TextBuilder setAutoSize(final boolean autoSize) {
            this.autoSize = autoSize;
            return this;
        }

        public GraphicalElement build(final net.dalvavo.dd.dc.Point point, final String value,
                final net.dalvavo.dd.di.Diagram diagram) {
            net.dalvavo.dd.dg.Text text = newElement(diagram,
                    () -> (net.dalvavo.dd.dg.Text) net.dalvavo.dd.dg.DGFactory.eINSTANCE.create(net.dalvavo.dd.dg.DGPackage.Literals.TEXT),
                    net.dalvavo.dd.dg.Text.class);
            java.awt.geom.Rectangle2D size = new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, 12)
                    .getStringBounds(value == null ? "" : value, new java.awt.font.FontRenderContext(null, true, true));
            text.eSet(net.dalvavo.dd.dg.DGPackage.Literals.TEXT__TEXT, value);
            text.eSet(net.dalvavo.dd.dg.DGPackage.Literals.TEXT__BOUNDS, new net.dalvavo.dd.dc.Bounds(point.getX(), point.getY(),
                    Math.ceil(size.getWidth()) + 2 * PADDING, Math.ceil(size.getHeight()) + 2 * PADDING));
            text.eSet(net.dalvavo.dd.dg.DGPackage.Literals.TEXT__BORDERED, bordered);
            text.eSet(net.dalvavo.dd.dg.DGPackage.Literals.TEXT__WRAPPING, wrapping);
            text.eSet(net.dalvavo.dd.dg.DGPackage.Literals.TEXT__AUTO_SIZE, autoSize);
            addStyle(text, filled ? java.awt.Color.WHITE : null, 1.0);
            return text;
        }

        /** The same as {@link #build}. */
        public GraphicalElement create(final net.dalvavo.dd.dc.Point point, final String value,
                final net.dalvavo.dd.di.Diagram diagram) {
            return build(point, value, diagram);
        }

        /** The same as {@link #build}. */
        public GraphicalElement createText(final net.dalvavo.dd.dc.Point point, final String value,
                final net.dalvavo.dd.di.Diagram diagram) {
            return build(point, value, diagram);
        }
    }
}
