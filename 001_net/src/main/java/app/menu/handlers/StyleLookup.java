package app.menu.handlers;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.dalvavo.dd.dg.DGFactory;
import net.dalvavo.dd.dg.Style;
import net.dalvavo.dd.di.Diagram;

/**
 * The styles a diagram shares among its graphics of one kind ("Rectangle", "Line", "Image", ...):
 * every graphic of that kind drawn on the diagram gets the same style object, made with the
 * default look on first use.
 */
public final class StyleLookup {

    private static final Map<Diagram, Map<String, Style>> STYLES = new WeakHashMap<>();

    private StyleLookup() {
    }

    /**
     * The diagram's style for graphics of the kind.
     */
    public static synchronized Style findStyle(Diagram diagram, String kind) {
        Map<String, Style> styles = STYLES.computeIfAbsent(diagram, d -> new HashMap<>());
        return styles.computeIfAbsent(kind, k -> DGFactory.eINSTANCE.createStyle());
    }

    /**
     * The diagram's style for graphics of the kind, as findStyle.
     */
    public static Style find(Diagram diagram, String kind) {
        return findStyle(diagram, kind);
    }
}
