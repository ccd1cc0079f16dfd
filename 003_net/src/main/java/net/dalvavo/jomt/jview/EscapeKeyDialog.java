/*
 * A deprecated JDialog that hides itself when Escape is pressed in any of its components. The
 * dialog registers itself as the key listener on every component in its tree. It also acts as the
 * container listener on every container, so that components added later get the key listener and
 * components removed lose it. Its pack override also widens the dialog so that the title fits with
 * 200 pixels to spare.
 */
package net.dalvavo.jomt.jview;

import app.ui.WindowCloseHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * A JDialog that responds to the escape key.
 *
 * Well, now responsible also to resize to fit width for titlebar.
 */
@Deprecated
public class EscapeKeyDialog extends JDialog implements ContainerListener,
        KeyListener {
    private static final long serialVersionUID = -4895924307973995470L;

    /**
     * Extra width added to the measured title width.
     */
    private static final int ESCAPE_PADDING = 200;

    public EscapeKeyDialog(final Frame owner, final boolean modal) {
        super(owner, modal);
        addWindowListener(new WindowCloseHandler());
        // This runs in both constructors, before any content has been added, so later children are
        // reached through componentAdded.
        addEscapeListeners(this);
    }

    public EscapeKeyDialog(final JDialog owner, final boolean modal) {
        super(owner, modal);
        addWindowListener(new WindowCloseHandler());
        addEscapeListeners(this);
    }

    private void addEscapeListeners(final Component component) {
        // Removing before adding keeps a component from getting two registrations when a subtree
        // is visited again.
        component.removeKeyListener(this);
        component.addKeyListener(this);
        if (component instanceof Container) {
            final Container container = (Container) component;
            container.removeContainerListener(this);
            container.addContainerListener(this);
            Component[] components = container.getComponents();
            for (int i = 0; i < components.length; i++) {
                addEscapeListeners(components[i]);
            }
        }
    }

    private void removeEscapeListeners(final Component component) {
        component.removeKeyListener(this);
        if (component instanceof Container) {
            final Container container = (Container) component;
            container.removeContainerListener(this);
            Component[] components = container.getComponents();
            for (int i = 0; i < components.length; i++) {
                removeEscapeListeners(components[i]);
            }
        }
    }

    @Override
    public void componentAdded(ContainerEvent event) {
        // The whole new subtree is walked, so nested containers added in one step are covered too.
        addEscapeListeners(event.getChild());
    }

    @Override
    public void componentRemoved(ContainerEvent event) {
        removeEscapeListeners(event.getChild());
    }

    @Override
    public void keyPressed(KeyEvent ev) {
        if (ev.getKeyCode() == KeyEvent.VK_ESCAPE) {
            // Key events reach only the focused component, which is why every component in the
            // tree carries this listener. The dialog is hidden, not disposed.
            setVisible(false);
        }
    }

    @Override
    public void keyReleased(KeyEvent ev) {
    }

    @Override
    public void keyTyped(KeyEvent ev) {
    }

    @Override
    public void pack() {
        super.pack();
        // The width is fitted after the normal layout, because pack would otherwise reset it to
        // the preferred size.
        fitTitleWidth();
    }

    public void fitTitleWidth() {
        int titleWidth = measureTitleWidth();
        // Add some breathing room
        titleWidth += ESCAPE_PADDING;
        // Only widening happens, never narrowing. Example: a title 150 pixels wide gives 350, so a
        // dialog 300 pixels wide grows to 350 and keeps its height.
        if (this.getSize().width < titleWidth) {
            setSize(titleWidth, this.getSize().height);
        }
    }

    private int measureTitleWidth() {
        Object font = Toolkit.getDefaultToolkit().getDesktopProperty(
                "win.frame.captionFont");
        if (font == null) {
            font = UIManager.get("InternalFrame.titleFont");
        }

        if (font instanceof Font) {
            JLabel label = new JLabel();
            label.setFont(Font.class.cast(font));
            return label.getFontMetrics(label.getFont()).stringWidth(
                    getTitle());
        } else {
            // With no usable title font, the minimum width falls to the 200-pixel padding alone.
            return 0;
        }
    }
}
