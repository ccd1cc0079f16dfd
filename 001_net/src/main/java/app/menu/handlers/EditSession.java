package app.menu.handlers;

/**
 * The editing state of a diagram editor: switches that commands turn off while they change the
 * model in many steps, and back on afterwards.
 */
public interface EditSession {

    /**
     * @return true while the editor redraws itself after each change of the model
     */
    boolean isAutoUpdate();

    void setAutoUpdate(boolean autoUpdate);

    /**
     * @return true while the editor reacts to changes of the model at all
     */
    boolean isEnabled();

    void setEnabled(boolean enabled);

    /**
     * @return true while new elements are laid out along the flow of the diagram
     */
    boolean isFlowMode();

    void setFlowMode(boolean flowMode);

    /**
     * @return true while each change is committed as it is made
     */
    boolean isAutoCommit();

    void setAutoCommit(boolean autoCommit);

    /**
     * @return true while the editor starts editing the name of each element it creates
     */
    boolean isAutoEdit();

    void setAutoEdit(boolean autoEdit);

    /**
     * Makes the editor take input, or keeps it from taking any while it is busy.
     */
    void setActive(boolean active);

    /** Registers a view that shows the session's diagram; the session refreshes it too. */
    void addView(net.dalvavo.jomt.jview.DiagramView view);

    void removeView(net.dalvavo.jomt.jview.DiagramView view);

    /** The grid drawn under the session's diagram. */
    app.ui.GridLayer getGridLayer();

    /** The area the session's diagram takes, which the grid covers. */
    net.dalvavo.golf.geom2D.Area getDiagramArea();

    /** Ends the session: it forgets its views and takes no more changes. */
    void dispose();
}
