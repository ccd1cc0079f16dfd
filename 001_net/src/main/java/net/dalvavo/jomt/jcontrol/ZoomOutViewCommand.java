/*
 * Zooms out by dividing the scale by zoomStep, so 1.1 returns to 1.0.
 */
package net.dalvavo.jomt.jcontrol;

public class ZoomOutViewCommand extends ZoomViewCommand {
    @Override
    protected double nextZoom(double currentZoom) {
        return currentZoom / zoomStep;
    }
}
