package app.menu.handlers;

/**
 * Something that shows a diagram model and can redraw it.
 */
public interface DiagramPresenter {

    /**
     * @return the model shown
     */
    Object getModel();

    /**
     * Redraws the view from its model.
     */
    void refresh();
}
