package app.menu.handlers;

import java.awt.Component;

/**
 * The user interface of a command context: the component commands show their dialogs over.
 */
public class UI {

    /**
     * When set, tool buttons keep their borders whatever their selection; the look and feel then
     * shows the selection alone.
     */
    public static boolean skipButtonBorders = false;

    private final Component component;

    public UI(Component component) {
        this.component = component;
    }

    public Component getComponent() {
        return component;
    }
}
