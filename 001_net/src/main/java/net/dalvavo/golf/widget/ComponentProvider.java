package net.dalvavo.golf.widget;

import java.awt.Component;

/**
 * Gives the component of a dialog or view together with its widget context and handler.
 */
public interface ComponentProvider {
    public Component getComponent();

    public WidgetContext getContext();

    public void setContext(WidgetContext context);

    public WidgetHandler getHandler();
}
