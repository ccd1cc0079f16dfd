package app.menu.handlers;

/**
 * Maps diagram (world) coordinates to device pixels and back: a world point at the origin is
 * drawn at the device offset, and distances are multiplied by the scale.
 * device = (world - origin) * scale + offset.
 */
public class ViewTransform {
    private double scale = 1.0;
    private double originX;
    private double originY;
    private int offsetX;
    private int offsetY;

    public ViewTransform() {
    }

    public double getScale() {
        return scale;
    }

    /**
     * @param scale a positive factor; 1.0 draws one world unit as one pixel
     */
    public void setScale(double scale) {
        if (scale <= 0) {
            throw new IllegalArgumentException("scale must be positive: " + scale);
        }
        this.scale = scale;
        repaintViews();
    }

    public double getOriginX() {
        return originX;
    }

    public double getOriginY() {
        return originY;
    }

    public void setOrigin(double x, double y) {
        this.originX = x;
        this.originY = y;
        repaintViews();
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
        repaintViews();
    }

    public double toWorldCoordX(double deviceX) {
        return (deviceX - offsetX) / scale + originX;
    }

    public double toWorldCoordY(double deviceY) {
        return (deviceY - offsetY) / scale + originY;
    }

    /**
     * The device pixel of a world coordinate, rounded to the nearest pixel.
     */
    public int toDeviceCoordX(double worldX) {
        return (int) Math.round((worldX - originX) * scale + offsetX);
    }

    public int toDeviceCoordY(double worldY) {
        return (int) Math.round((worldY - originY) * scale + offsetY);
    }

    /** Moves the world origin by the given world distances, shifting what the view shows. */
    public void pan(double dx, double dy) {
        this.originX += dx;
        this.originY += dy;
        repaintViews();
    }

    /** The world x coordinate at the device offset; the same as getOriginX. */
    public double getX() {
        return getOriginX();
    }

    /** The world y coordinate at the device offset; the same as getOriginY. */
    public double getY() {
        return getOriginY();
    }

    /** Shows the world point at the device offset; the same as setOrigin. */
    public void moveTo(double x, double y) {
        setOrigin(x, y);
    }

    /** Moves the world origin by the offset; the same as pan. */
    public void translate(net.dalvavo.golf.geom2D.Offset offset) {
        pan(offset.getX(), offset.getY());
    }

    /** The views drawn through this transform, repainted whenever it changes. */
    private final java.util.List<net.dalvavo.jomt.jview.DiagramView> views = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The view is repainted after each change of the transform until it is removed. */
    public void addPropertyChangeListener(net.dalvavo.jomt.jview.DiagramView view) {
        if (view != null && !views.contains(view)) {
            views.add(view);
        }
    }

    public void removePropertyChangeListener(net.dalvavo.jomt.jview.DiagramView view) {
        views.remove(view);
    }

    private void repaintViews() {
        for (net.dalvavo.jomt.jview.DiagramView view : views) {
            view.repaint();
        }
    }
}
