package net.dalvavo.golf.widget;

import java.util.List;

/**
 * What is selected in a view, as the commands started from that view see it.
 */
public class SelectionContext extends Selection {
    public SelectionContext() {
        super();
    }

    public SelectionContext(List<?> items) {
        super(items);
    }
}
