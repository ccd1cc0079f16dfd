package app.ui.property;

/**
 * Flags that change how figures answer hit tests.
 */
public final class HitTestFlags {

    /** True while a hit test for a drop runs, so that figures report the elements under them. */
    public static volatile boolean hitTesting = false;

    private HitTestFlags() {
    }
}
