package app.menu.handlers;

/**
 * A square handle drawn on a diagram view, such as the one at the end of an interface being
 * drawn. Its position is its top-left corner; its size is the length of its sides.
 */
public class HandleShape extends Bounds2 {

    public double getSize() {
        return getWidth();
    }
}
