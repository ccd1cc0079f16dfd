package net.dalvavo.golf.widget;

import java.util.List;

/**
 * Helpers for selections.
 */
public final class Selections {
    private Selections() {
    }

    public static EmptySelection empty() {
        return EmptySelection.getInstance();
    }

    /**
     * The object a selection is about: the first item of a selection, list or array, or the
     * object itself otherwise. Null for an empty selection.
     */
    public static Object current(Object selection) {
        if (selection instanceof SearchResultList) {
            List<Object> items = ((SearchResultList) selection).getItems();
            return items.isEmpty() ? null : items.get(0);
        }
        if (selection instanceof List) {
            List<?> items = (List<?>) selection;
            return items.isEmpty() ? null : items.get(0);
        }
        if (selection instanceof Object[]) {
            Object[] items = (Object[]) selection;
            return items.length == 0 ? null : items[0];
        }
        return selection;
    }
}
