package app.ui.property;

/**
 * An entry registered for a display name provider in a property panel.
 */
public interface DisplayNameEntry {
}
