package net.dalvavo.jomt.jview;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Sets dialogs up the same way: Escape closes them, and they are placed over their owner and kept
 * on the screen.
 */
public final class DialogUtil {

    private static final String CLOSE_ACTION = "dialog.close";

    private DialogUtil() {
    }

    /**
     * Lets Escape close the dialog, as its close box does.
     */
    public static void setupRootPane(RootPaneContainer dialog) {
        JRootPane rootPane = dialog.getRootPane();
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                CLOSE_ACTION);
        rootPane.getActionMap().put(CLOSE_ACTION, new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                Window window = SwingUtilities.getWindowAncestor(rootPane);
                if (window != null) {
                    window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
                }
            }
        });
    }

    /** The same as setupRootPane. */
    public static void configure(RootPaneContainer dialog) {
        setupRootPane(dialog);
    }

    /** The same as setupRootPane. */
    public static void initRootPane(RootPaneContainer dialog) {
        setupRootPane(dialog);
    }

    /** The same as setupRootPane. */
    public static void installKeyBindings(RootPaneContainer dialog) {
        setupRootPane(dialog);
    }

    /** The same as setupRootPane. */
    public static void apply(RootPaneContainer dialog) {
        setupRootPane(dialog);
    }

    /**
     * Centres the window over its owner (on the screen when it has none), then shrinks and moves
     * it as far as needed to keep it wholly on the screen.
     */
    public static void locate(Window window) {
        window.setLocationRelativeTo(window.getOwner());
        Rectangle screen = screenBounds(window);
        Rectangle bounds = window.getBounds();
        bounds.width = Math.min(bounds.width, screen.width);
        bounds.height = Math.min(bounds.height, screen.height);
        bounds.x = Math.max(screen.x, Math.min(bounds.x, screen.x + screen.width - bounds.width));
        bounds.y = Math.max(screen.y, Math.min(bounds.y, screen.y + screen.height - bounds.height));
        window.setBounds(bounds);
    }

    /** The same as locate. */
    public static void adjustBounds(Window window) {
        locate(window);
    }

    /** The same as locate. */
    public static void adjustLocation(Window window) {
        locate(window);
    }

    public static void showMessageDialog(Component parent, Object message, String title, int messageType) {
        JOptionPane.showMessageDialog(parent, message, title, messageType);
    }

    /** The usable area of the screen the window is on, without task bars. */
    private static Rectangle screenBounds(Window window) {
        GraphicsConfiguration configuration = window.getGraphicsConfiguration();
        if (configuration == null) {
            return new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        }
        Rectangle bounds = configuration.getBounds();
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(configuration);
        return new Rectangle(bounds.x + insets.left, bounds.y + insets.top,
                bounds.width - insets.left - insets.right, bounds.height - insets.top - insets.bottom);
    }
}
