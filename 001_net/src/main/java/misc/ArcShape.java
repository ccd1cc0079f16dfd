package misc;

import app.menu.handlers.HandleShape;

/**
 * The handle of an interface being drawn as a required interface: a half-open socket, an arc of
 * the circle in its bounds, from its start angle to its end angle in degrees. Turning it sets the
 * angle the opening faces; the arc keeps its extent.
 */
public class ArcShape extends HandleShape {

    private double startAngle;

    private double endAngle;

    private final int style;

    public ArcShape(double x, double y, double width, double height, double startAngle, double endAngle, int style) {
        setBounds(x, y, width, height);
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.style = style;
    }

    /**
     * Turns the arc so it starts at the angle, in degrees, keeping its extent.
     */
    public void setAngle(double angle) {
        double extent = endAngle - startAngle;
        startAngle = angle;
        endAngle = angle + extent;
    }
}
