package app.ui;

/**
 * Controls what a canvas draws over its diagram, such as the frame of the visible area.
 */
public interface OverlayController {

    /**
     * The scene node the overlay figures are attached to.
     */
    ModelType getRenderContext();
}
