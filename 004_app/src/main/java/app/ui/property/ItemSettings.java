package app.ui.property;

import java.util.function.Predicate;

/**
 * The settings of the item providers of the property tabs.
 */
public final class ItemSettings {

    /** The items a tab lists unless it says otherwise: those a model tree or table lists. */
    public static final Predicate<Object> DEFAULT_FILTER = new TreeFilter();

    private ItemSettings() {
    }
}
