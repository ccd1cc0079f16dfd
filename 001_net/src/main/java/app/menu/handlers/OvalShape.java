package app.menu.handlers;

/**
 * An ellipse drawn on a diagram view inside the bounds of its rectangle, such as the feedback of
 * an oval or a provided interface while it is created or moved.
 */
public class OvalShape extends HandleShape {

    public OvalShape() {
    }

    public OvalShape(double x, double y, double width, double height) {
        setBounds(x, y, width, height);
    }
}
