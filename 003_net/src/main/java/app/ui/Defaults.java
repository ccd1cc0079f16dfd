package app.ui;

/**
 * Values that stand for "nothing given" where views are set up.
 */
public final class Defaults {

    private Defaults() {
    }

    /**
     * The root of a view that was given none: the view then starts at the input it is shown, not
     * at a fixed element.
     */
    public static final Object DEFAULT_OBJECT = new Object() {
        @Override
        public String toString() {
            return "DEFAULT_OBJECT";
        }
    };
}
