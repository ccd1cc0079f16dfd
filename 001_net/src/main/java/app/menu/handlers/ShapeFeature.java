package app.menu.handlers;

/**
 * The colour features of a shape that the colour handlers set.
 */
public final class ShapeFeature {

    private ShapeFeature() {
    }

    public enum Kind {
        COLOR, LINE_COLOR, FONT_COLOR
    }

    /** The features under the names the style commands use. */
    public interface Feature {
        Kind COLOR = Kind.COLOR;
        Kind LINE_COLOR = Kind.LINE_COLOR;
        Kind FONT_COLOR = Kind.FONT_COLOR;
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
