package ui;

import javax.swing.JFrame;

import net.dalvavo.golf.widget.OwnerWidget;
import net.dalvavo.golf.widget.TopLevelWidget;

/**
 * A frame window as a widget; it can own dialogs.
 */
public class SwingFrame extends SwingComponent implements OwnerWidget, TopLevelWidget {

    public SwingFrame(JFrame frame) {
        super(frame);
    }
}
