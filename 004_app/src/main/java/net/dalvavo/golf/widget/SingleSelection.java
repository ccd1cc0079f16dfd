package net.dalvavo.golf.widget;

import java.util.Collections;

/**
 * A selection result of exactly one item.
 */
public class SingleSelection extends SelectionResult {
    public SingleSelection(Object item) {
        super(Collections.singletonList(item));
    }
}
