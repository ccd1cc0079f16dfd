package app.ui.property;

/**
 * Whether reactions to changes are suppressed at the moment, while a change runs that should not
 * trigger them. Whoever sets it restores the previous value when done, so settings nest.
 */
public final class SuppressionState {

    public static boolean active = false;

    private SuppressionState() {
    }
}
