/*
 * Swing window peer backed by a JDialog. createPanel makes the dialog, owned by the given frame
 * when modal, registers a close handler and wraps the dialog as this peer's component. The other
 * methods pass packing, disposal, background and content pane access through to that dialog, so
 * createPanel must run before them.
 */
package net.dalvavo.jomt.jview.swing;

import ui.SwingContainer;
import ui.SwingDialog;
import ui.SwingFrame;
import ui.SwingStyle;
import app.ui.WindowCloseHandler;

import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JFrame;

import net.dalvavo.golf.widget.ContainerWidget;
import net.dalvavo.golf.widget.DialogWidget;
import net.dalvavo.golf.widget.OwnerWidget;
import net.dalvavo.golf.widget.TopLevelWidget;
import net.dalvavo.golf.widget.WidgetStyle;
import net.dalvavo.jomt.jview.DialogView;

public class DialogWindow extends SwingWindowBase implements DialogView {

    /**
     * Null until createPanel runs.
     */
    protected JDialog dialog;

    @Override
    public TopLevelWidget createPanel(OwnerWidget owner, boolean modal) {
        if (modal) {
            // A modal dialog needs the owner to be a SwingFrame wrapping a JFrame; a non-modal one
            // gets no owner.
            dialog = new JDialog((JFrame) ((SwingFrame) owner).getComponent(), true);
        } else {
            dialog = new JDialog();
        }

        dialog.addWindowListener(new WindowCloseHandler());

        SwingDialog peer = new SwingDialog(dialog);
        setComponent(peer);
        return peer;
    }

    @Override
    public void dispose() {
        dialog.dispose();
    }

    /**
     * Only the style's colour is used, as the dialog background; the style must be a SwingStyle.
     */
    @Override
    public void setLayoutHint(WidgetStyle layout) {
        SwingStyle swingLayout = (SwingStyle) layout;
        dialog.setBackground(swingLayout.getColor());
    }

    @Override
    public void pack() {
        dialog.pack();
    }

    /**
     * Returns a new wrapper on each call, around the same content pane.
     */
    @Override
    public ContainerWidget getContentPane() {
        Container pane = dialog.getContentPane();
        return new SwingContainer(pane);
    }

    @Override
    public DialogWidget getRootPane() {
        return new SwingDialog(dialog);
    }

}
