package app.menu.handlers;

/**
 * The colour and font features of a shape that the style handlers set.
 */
public final class ShapeFeature {

    private ShapeFeature() {
    }

    public enum Kind {
        COLOR, LINE_COLOR, FONT_COLOR, FONT
    }

    /** The features under the names the style commands use. */
    public interface Feature {
        Kind COLOR = Kind.COLOR;
        Kind LINE_COLOR = Kind.LINE_COLOR;
        Kind FONT_COLOR = Kind.FONT_COLOR;
        Kind FONT = Kind.FONT;
        /** The border of a shape, which its line colour draws. */
        Kind BORDER = Kind.LINE_COLOR;
    }

    /** The value of the feature of the element: its style text; for a font, the font's URI. */
    public Object getValue(Object element, Kind feature) {
        String text = net.dalvavo.jmodel.StyleUtil.getStyleValue(element, StyleCommandFactory.styleKeyOf(feature));
        return text == null || feature != Kind.FONT ? text : org.eclipse.emf.common.util.URI.createURI(text);
    }

    /** The features under the names of the model's feature literals. */
    public interface Literals {
        Kind COLOR = Kind.COLOR;
        /** The fill of a shape, which its colour is. */
        Kind FILL = Kind.COLOR;
        Kind LINE_COLOR = Kind.LINE_COLOR;
        Kind FONT_COLOR = Kind.FONT_COLOR;
    }

    /** The features under the names of the style keys. */
    public interface Features {
        /** The fill colour of a shape, which its colour is. */
        Kind FILL_COLOR = Kind.COLOR;
    }
}
