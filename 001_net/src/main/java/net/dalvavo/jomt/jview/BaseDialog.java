package net.dalvavo.jomt.jview;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Base of the application's dialogs. The Escape key closes the dialog as its close button does.
 */
public class BaseDialog extends JDialog implements KeyListener {

    private static final long serialVersionUID = 1L;

    private static final String CLOSE_ACTION = "dalvavo.dialog.close";

    public BaseDialog() {
        this((Frame) null, false);
    }

    public BaseDialog(Frame owner, boolean modal) {
        super(owner, modal);
        installCloseKey();
    }

    public BaseDialog(Dialog owner, boolean modal) {
        super(owner, modal);
        installCloseKey();
    }

    private void installCloseKey() {
        JComponent root = getRootPane();
        root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CLOSE_ACTION);
        root.getActionMap().put(CLOSE_ACTION, new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                dispatchEvent(new java.awt.event.WindowEvent(BaseDialog.this,
                        java.awt.event.WindowEvent.WINDOW_CLOSING));
            }
        });
    }

    /**
     * Keys typed in the components the dialog listens to: Escape closes the dialog as its close
     * box does. Subclasses handle more keys.
     */
    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dispatchEvent(new java.awt.event.WindowEvent(this, java.awt.event.WindowEvent.WINDOW_CLOSING));
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }
}
