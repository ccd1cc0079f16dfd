package app.ui;

import java.awt.Graphics2D;
import java.util.function.Predicate;

/**
 * What the nodes of a scene draw with: the graphics and an optional filter choosing the nodes to
 * draw.
 */
public class RenderContext {

    private final Graphics2D graphics;

    private final Predicate<? super ModelType> filter;

    public RenderContext(Graphics2D graphics) {
        this(graphics, null);
    }

    public RenderContext(Graphics2D graphics, Predicate<? super ModelType> filter) {
        this.graphics = graphics;
        this.filter = filter;
    }

    public Graphics2D getGraphics() {
        return graphics;
    }

    public boolean hasFilter() {
        return filter != null;
    }

    public Predicate<? super ModelType> getFilter() {
        return filter;
    }
}
