/*
 * Zooms in by multiplying the scale by zoomStep, so 1.0 becomes 1.1.
 */
package net.dalvavo.jomt.jcontrol;

public class ZoomInViewCommand extends ZoomViewCommand {
    @Override
    protected double nextZoom(double currentZoom) {
        return currentZoom * zoomStep;
    }
}
