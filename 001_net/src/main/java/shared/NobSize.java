package shared;

/**
 * The size of the nobs, the small squares on the corners and sides of a selected shape that are
 * dragged to resize it.
 */
public final class NobSize {

    private static final double WIDTH = 6;
    private static final double HEIGHT = 6;

    private NobSize() {
    }

    public static double getWidth() {
        return WIDTH;
    }

    public static double getHeight() {
        return HEIGHT;
    }
}
