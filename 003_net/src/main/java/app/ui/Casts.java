package app.ui;

/**
 * Unchecked casts in one place.
 */
public final class Casts {

    private Casts() {
    }

    /**
     * The object as the type the caller expects; a wrong type fails where the result is used.
     */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object object) {
        return (T) object;
    }
}
