package common;

import app.menu.handlers.Messages;

/**
 * Arrow keys move to the next grid line in the key's direction; a coordinate within a tenth of the
 * grid interval of a line counts as on it and passes it. The interval is the user's grid interval
 * ("grid.interval_x", "grid.interval_y"), at least 1, from the origin 0.
 */
public class SnapKeyStrategy extends KeyDragStrategy {

    @Override
    protected double stepTo(final double value, final int sign, final boolean horizontal) {
        double interval = Math.max(Messages.preferences.getDouble(horizontal ? "grid.interval_x" : "grid.interval_y"), 1);
        double pos = value / interval;
        double line;
        if (sign > 0) {
            line = Math.floor(pos) + 1;
            if (line - pos < 0.1) {
                line++;
            }
        } else {
            line = Math.ceil(pos) - 1;
            if (pos - line < 0.1) {
                line--;
            }
        }
        return line * interval;
    }
}
