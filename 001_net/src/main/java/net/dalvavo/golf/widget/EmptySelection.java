/*
 * Keeps one shared empty selection, and the private constructor leaves getInstance as the way to
 * reach it.
 */
package net.dalvavo.golf.widget;

/**
 * The selection of nothing.
 */
public final class EmptySelection extends SelectionResult {
    private static final EmptySelection INSTANCE = new EmptySelection();

    private EmptySelection() {
        super();
    }

    public static EmptySelection getInstance() {
        return INSTANCE;
    }
}
