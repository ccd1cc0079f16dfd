/*
 * Gives static helpers that let any dialog close on the Escape key and that widen a dialog so its
 * title has room to show. Escape is bound in the root pane's input map, and pressing it sends a
 * WINDOW_CLOSING event, so the window's own close handling runs. The width helper measures the
 * title with the platform caption font and changes the size only when no preferred size has been
 * set.
 */
package net.dalvavo.jomt.jview;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.EventObject;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class DialogUtils {
    private static final int MIN_WIDTH = 200;

    public static void bindEscapeKey(RootPaneContainer c) {
        Objects.requireNonNull(c, "container");

        JRootPane rootPane = c.getRootPane();
        KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

        String windowCloseKey = "close";
        // WHEN_IN_FOCUSED_WINDOW makes the binding fire whichever component inside the window has
        // focus.
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKey, windowCloseKey);
        rootPane.getActionMap().put(windowCloseKey, new CloseAction());
    }

    public static void fitPreferredWidth(JDialog dialog) {
        Objects.requireNonNull(dialog, "dialog");

        JRootPane rootPane = dialog.getRootPane();
        // An explicitly set preferred size is left alone. Example: a title 120 pixels wide gives a
        // target of 320, so a preferred width of 280 is raised to 320 and the dialog is packed
        // again.
        if (!rootPane.isPreferredSizeSet()) {
            int width = measureTitleWidth(dialog) + MIN_WIDTH;

            Dimension pre = rootPane.getPreferredSize();
            if (pre.getWidth() < width) {
                pre.width = width;
                rootPane.setPreferredSize(pre);
                dialog.pack();
            }
        }
    }

    private static int measureTitleWidth(JDialog dialog) {
        // This desktop property is present only on some platforms. When it is missing, the
        // look-and-feel title font is used, and if neither one is a Font the title width counts as
        // 0.
        Object font = Toolkit.getDefaultToolkit().getDesktopProperty("win.frame.captionFont");
        if (font == null) {
            font = UIManager.get("InternalFrame.titleFont");
        }

        if (font instanceof Font) {
            JLabel label = new JLabel();
            label.setFont((Font) font);
            // A null title is measured as an empty string.
            return label.getFontMetrics(label.getFont()).stringWidth(Objects.toString(dialog.getTitle(), ""));
        } else {
            return 0;
        }
    }

    /**
     * Action on escape
     */
    static class CloseAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent event) {
            Window window = findWindow(event);
            if (window != null) {
                // Sending the closing event, instead of hiding the window, lets the default close
                // operation and the window listeners run.
                window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
            }
        }

    }

    private static Window findWindow(EventObject event) {
        Object source = event.getSource();
        if (source instanceof Window) {
            return (Window) source;
        }
        if (source instanceof Component) {

            // The source is null when the component is not inside any window, and then the action
            // does nothing.
            return (Window) SwingUtilities.getAncestorOfClass(Window.class, (Component) source);
        }
        return null;
    }
}
