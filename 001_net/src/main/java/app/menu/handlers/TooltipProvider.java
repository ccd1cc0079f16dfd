package app.menu.handlers;

import java.awt.Color;
import java.awt.RenderingHints;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.jomt.jview.DiagramElementView;

/**
 * An item on a diagram that shows a tooltip. The constants are the rendering hints and the preset
 * colours the diagram painting and colour commands share.
 */
public interface TooltipProvider {

    Map<RenderingHints.Key, Object> RENDER_OPTIONS = renderOptions();

    /** No preset colours. */
    ColorValue[] NO_COLORS = new ColorValue[0];

    /** The preset font colours: black, white, gray, red, orange, yellow, green, blue and magenta. */
    ColorValue[] FONT_COLORS = {
        new ColorValue(Color.BLACK), new ColorValue(Color.WHITE), new ColorValue(Color.GRAY),
        new ColorValue(Color.RED), new ColorValue(Color.ORANGE), new ColorValue(Color.YELLOW),
        new ColorValue(Color.GREEN), new ColorValue(Color.BLUE), new ColorValue(Color.MAGENTA)
    };

    /** The provider of views that show no tool tips and have no parts. */
    TooltipProvider DEFAULT = new TooltipProvider() {
        @Override
        public Object getModel() {
            return null;
        }

        @Override
        public DiagramElementView getNameView() {
            return null;
        }

        @Override
        public String getToolTipText(Point2D2 point) {
            return null;
        }

        @Override
        public void apply(Object[] arguments) {
            // nothing is shown, so nothing takes the choice
        }

        @Override
        public void setActive(boolean active) {
            // nothing is shown as active
        }

        @Override
        public boolean isPending() {
            return false;
        }

        @Override
        public void refresh() {
            // nothing is drawn
        }

        @Override
        public void resetTarget() {
            // nothing is hovered or pressed
        }

        @Override
        public void onClick() {
            // a click on nothing does nothing
        }
    };

    /** The model object the item shows. */
    Object getModel();

    /** The view of the item's name, which is edited in place; null when it has none. */
    DiagramElementView getNameView();

    /** The tool tip at the point, in diagram coordinates; null for none. */
    String getToolTipText(Point2D2 point);

    /** Takes a choice made for the item, such as a command name and its logo. */
    void apply(Object[] arguments);

    /** Shows the item as active (pressed) or not. */
    void setActive(boolean active);

    /** Whether an update of the item waits to be drawn. */
    boolean isPending();

    /** Draws the item again from its model. */
    void refresh();

    /** Ends any hover or press on the item. */
    void resetTarget();

    /** Handles a click on the item. */
    void onClick();

    private static Map<RenderingHints.Key, Object> renderOptions() {
        Map<RenderingHints.Key, Object> options = new HashMap<>();
        options.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        options.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        options.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        options.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        return Collections.unmodifiableMap(options);
    }
}
