package app.ui;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The view onto a diagram: the diagram position shown at the view's origin (x, y), the zoom scale
 * and the offset in pixels of the diagram origin within the view. Every change is told to the
 * listeners as a property change ("x", "y", "scale", "offsetX", "offsetY") whose source is the
 * camera.
 */
public class Camera {

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    private double x;

    private double y;

    private double scale = 1.0;

    private double offsetX;

    private double offsetY;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getScale() {
        return scale;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    /**
     * Shows the given diagram position at the view's origin.
     */
    public void moveTo(double newX, double newY) {
        double oldX = x;
        double oldY = y;
        x = newX;
        y = newY;
        changeSupport.firePropertyChange("x", oldX, newX);
        changeSupport.firePropertyChange("y", oldY, newY);
    }

    /**
     * @throws IllegalArgumentException when the scale is not positive
     */
    public void setScale(double newScale) {
        if (!(newScale > 0)) {
            throw new IllegalArgumentException("scale must be positive: " + newScale);
        }
        double oldScale = scale;
        scale = newScale;
        changeSupport.firePropertyChange("scale", oldScale, newScale);
    }

    public void setOffset(double newOffsetX, double newOffsetY) {
        double oldX = offsetX;
        double oldY = offsetY;
        offsetX = newOffsetX;
        offsetY = newOffsetY;
        changeSupport.firePropertyChange("offsetX", oldX, newOffsetX);
        changeSupport.firePropertyChange("offsetY", oldY, newOffsetY);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
}
