package net.dalvavo.jomt.jview;

import app.ui.ViewContext;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Swing side of a form view that can be opened and closed. The view side calls it by the
 * names of the defaults below, which forward to what the peer implements.
 */
public interface FormViewPeer extends ViewContext, PropertyChangeListener {

    void buildUi();

    void remove();

    boolean isOpened();

    void openView();

    void closeView();

    /** Shows the text on the open/close toggle button. */
    void updateToggleButton(String text);

    void updateUI();

    @Override
    void propertyChange(PropertyChangeEvent event);

    default void initialize() {
        buildUi();
    }

    default boolean isActive() {
        return isOpened();
    }

    default void activate() {
        openView();
    }

    default void deactivate() {
        closeView();
    }

    default void handleCommand(String command) {
        updateToggleButton(command);
    }

    default void refresh() {
        updateUI();
    }
}
