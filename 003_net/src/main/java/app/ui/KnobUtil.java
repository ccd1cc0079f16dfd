package app.ui;

/**
 * The size of the knobs (selection handles) drawn around selected diagram elements.
 */
public final class KnobUtil {

    private static volatile double width;

    private static volatile double height;

    private KnobUtil() {
    }

    public static void setSize(double width, double height) {
        KnobUtil.width = width;
        KnobUtil.height = height;
    }

    public static double getWidth() {
        return width;
    }

    public static double getHeight() {
        return height;
    }
}
