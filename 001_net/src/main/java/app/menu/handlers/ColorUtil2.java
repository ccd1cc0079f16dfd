package app.menu.handlers;

import java.awt.Color;

import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.notation.GraphicalShape;

import org.eclipse.emf.common.util.URI;

/**
 * Colours in the form the style commands take, URIs like "color://rgb/255/0/0", and the colours
 * the shapes' styles hold.
 */
public final class ColorUtil2 {

    private static final String SCHEME = "color";
    private static final String RGB = "rgb";

    private ColorUtil2() {
    }

    public static URI toUri(ColorValue color) {
        return URI.createURI(SCHEME + "://" + RGB + "/" + color.getRed() + "/" + color.getGreen() + "/"
                + color.getBlue());
    }

    /** The colour a "color://rgb/r/g/b" URI names, or null for any other URI. */
    public static ColorValue fromUri(URI uri) {
        if (uri == null || !SCHEME.equals(uri.scheme()) || !RGB.equals(uri.authority())
                || uri.segmentCount() != 3) {
            return null;
        }
        try {
            return new ColorValue(new Color(Integer.parseInt(uri.segment(0)), Integer.parseInt(uri.segment(1)),
                    Integer.parseInt(uri.segment(2))));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The colour the element's style holds for the feature, or null when it holds none. */
    public static Color colorOf(Object element, Object feature) {
        String key = StyleCommandFactory.styleKeyOf(feature);
        ColorValue value = key == null ? null : ColorValue.parse(StyleUtil.getStyleValue(element, key));
        return value == null ? null : value.getColor();
    }

    public static ColorValue fillColorOf(GraphicalShape shape) {
        return StyleUtil.findFillColor(shape);
    }

    /** The colour of the shape's own border line, or null when it draws none. */
    public static ColorValue borderOf(GraphicalShape shape) {
        return ColorValue.parse(StyleUtil.getStyleValue(shape,
                StyleCommandFactory.styleKeyOf(ShapeFeature.Kind.LINE_COLOR)));
    }

    /** The border colour of the element when it is a graphical shape; null otherwise. */
    public static ColorValue borderOf(net.dalvavo.dd.di.DiagramElement element) {
        return element instanceof GraphicalShape ? borderOf((GraphicalShape) element) : null;
    }
}
