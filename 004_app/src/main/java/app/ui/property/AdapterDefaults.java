package app.ui.property;

/**
 * Settings shared by the reference editors of the property panels: the text shown for an unset
 * reference.
 */
public final class AdapterDefaults {

    /** Unset references read as an empty entry. */
    public static final AdapterDefaults DEFAULT = new AdapterDefaults("");

    private final String noneLabel;

    public AdapterDefaults(String noneLabel) {
        this.noneLabel = noneLabel;
    }

    public String getNoneLabel() {
        return noneLabel;
    }
}
