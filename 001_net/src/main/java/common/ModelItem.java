package common;

import app.menu.handlers.DiagramItem;

/**
 * A diagram item that shows a model element (its model).
 */
public class ModelItem extends DiagramItem {

    public ModelItem() {
    }

    public ModelItem(final Object model) {
        setModel(model);
    }
}
