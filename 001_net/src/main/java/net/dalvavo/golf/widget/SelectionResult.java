package net.dalvavo.golf.widget;

import java.util.List;

/**
 * A selection as a view reports it to others.
 */
public class SelectionResult extends Selection {
    public SelectionResult() {
        super();
    }

    public SelectionResult(List<?> items) {
        super(items);
    }
}
