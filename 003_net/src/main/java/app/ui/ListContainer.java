package app.ui;

/**
 * A container view that shows its content as a list of items in its widget.
 */
public class ListContainer extends CompositeContainer {

    public ListContainer() {
        super();
    }

    /**
     * Brings the widget the items are shown in up to date.
     */
    public void refreshWidget() {
        if (component != null) {
            component.update();
        }
    }
}
