/*
 * Configures AdjustSpaceMode with constant guide kinds and a sign factor of +1, and takes its
 * guide lines from the below points only, ignoring above.
 */
package net.dalvavo.ui.control.mode;

import net.dalvavo.golf.geom2D.Point2D2;

public class ExpandSpaceMode extends AdjustSpaceMode {

    @Override
    protected byte getFirstGuideKind() {
        return 9;
    }

    @Override
    protected byte getSecondGuideKind() {
        return 9;
    }

    @Override
    protected byte getGuideKind() {
        return 3;
    }

    @Override
    protected int getSignFactor() {
        return 1;
    }

    @Override
    protected Point2D2[] computeGuideLines(Point2D2[] above, Point2D2[] below) {
        return below;
    }
}
