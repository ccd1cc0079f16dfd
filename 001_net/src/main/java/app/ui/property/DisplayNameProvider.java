package app.ui.property;

/**
 * Gives the label under which a property editor row is shown.
 */
public interface DisplayNameProvider {

    String getDisplayName();
}
