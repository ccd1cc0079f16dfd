package ui;

import java.awt.Container;

import net.dalvavo.golf.widget.ContainerWidget;

/**
 * A container widget backed by a Swing container, such as the content pane of a window.
 */
public class SwingContainer extends SwingComponent implements ContainerWidget {

    public SwingContainer(Container container) {
        super(container);
    }
}
