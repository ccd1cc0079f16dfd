package app.ui.property;

/**
 * How a diagram is shown in its canvas: the diagram (world) point at the view's origin, the
 * scroll offset in device pixels, and the scale. A device point d shows the world point
 * origin + (d - offset) / scale. A new instance shows the diagram unscrolled at scale 1.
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
        return originX + (deviceX - offsetX) / scale;
    }

    public double toWorldCoordY(double deviceY) {
        return originY + (deviceY - offsetY) / scale;
    }

    public int toDeviceCoordX(double worldX) {
        return (int) Math.round((worldX - originX) * scale + offsetX);
    }

    public int toDeviceCoordY(double worldY) {
        return (int) Math.round((worldY - originY) * scale + offsetY);
    }

    /** The same mapping as a view transform (offsets rounded to whole pixels). */
    public app.menu.handlers.ViewTransform toViewTransform() {
        app.menu.handlers.ViewTransform transform = new app.menu.handlers.ViewTransform();
        transform.setScale(scale);
        transform.setOrigin(originX, originY);
        transform.setOffset((int) Math.round(offsetX), (int) Math.round(offsetY));
        return transform;
    }
}
