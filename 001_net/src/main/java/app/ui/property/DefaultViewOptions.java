package app.ui.property;

/**
 * How a diagram is shown in its canvas: the diagram (world) point at the view's origin, the
 * scroll offset in device pixels, and the scale. A device point d shows the world point
 * origin + (d - offset) / scale. A new instance shows the diagram unscrolled at scale 1. The
 * mappings read the getters, so a subclass may follow a camera.
 */
public class DefaultViewOptions {

    private double originX;

    private double originY;

    private double offsetX;

    private double offsetY;

    private double scale = 1.0;

    public DefaultViewOptions() {
    }

    /** Options showing the world point (originX, originY) at the scroll offset, at the scale. */
    public DefaultViewOptions(double originX, double originY, double offsetX, double offsetY, double scale) {
        this.originX = originX;
        this.originY = originY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale > 0 ? scale : 1.0;
    }

    public double getOriginX() {
        return originX;
    }

    public double getOriginY() {
        return originY;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public double getScale() {
        return scale;
    }

    public double toWorldCoordX(double deviceX) {
        return getOriginX() + (deviceX - getOffsetX()) / getScale();
    }

    public double toWorldCoordY(double deviceY) {
        return getOriginY() + (deviceY - getOffsetY()) / getScale();
    }

    public int toDeviceCoordX(double worldX) {
        return (int) Math.round((worldX - getOriginX()) * getScale() + getOffsetX());
    }

    public int toDeviceCoordY(double worldY) {
        return (int) Math.round((worldY - getOriginY()) * getScale() + getOffsetY());
    }

    /** The same mapping as a view transform (offsets rounded to whole pixels). */
    public app.menu.handlers.ViewTransform toViewTransform() {
        app.menu.handlers.ViewTransform transform = new app.menu.handlers.ViewTransform();
        transform.setScale(getScale());
        transform.setOrigin(getOriginX(), getOriginY());
        transform.setOffset((int) Math.round(getOffsetX()), (int) Math.round(getOffsetY()));
        return transform;
    }
}
