package net.dalvavo.golf.widget;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;

import app.menu.handlers.CommandContext;
import app.menu.handlers.UI;

/**
 * The main window of the application.
 */
public interface MainWindow extends WindowWidget {

    /**
     * The context the window's commands run in: its view is the window and its UI the window's
     * component. Null while the window has no component.
     */
    public default CommandContext getCommandContext() {
        final Component component = getComponent();
        if (component == null) {
            return null;
        }
        final MainWindow window = this;
        return new CommandContext() {
            @Override
            public Object getView() {
                return window;
            }

            @Override
            public String getTitle() {
                return component instanceof Frame ? ((Frame) component).getTitle() : component.getName();
            }

            @Override
            public String getTooltip() {
                return getTitle();
            }

            @Override
            public Object getUI() {
                return new UI(component);
            }

            @Override
            public void onActivated() {
                if (component instanceof Window) {
                    ((Window) component).toFront();
                }
            }

            @Override
            public void onDeactivated() {
                // The main window stays as it is when another context becomes active.
            }

            @Override
            public void remove() {
                // The main window outlives its command contexts; there is nothing to take away.
            }
        };
    }
}
