package net.dalvavo.jomt.jview.swing;

import java.awt.Rectangle;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import app.ui.InteractiveView;
import app.ui.property.AbstractView;
import app.ui.property.DockableView;

import net.dalvavo.golf.widget.ContentWidget;
import net.dalvavo.golf.widget.FillStyle;
import net.dalvavo.golf.widget.OwnerWidget;
import net.dalvavo.golf.widget.RootWidget;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.golf.widget.WidgetSpec;
import net.dalvavo.jomt.jview.WidgetPeer;

/**
 * Swing side of a view shown in a dialog over the active window. The dialog is made when first
 * needed and titled with the view's title.
 */
public class BaseDialogView extends AbstractView implements WidgetPeer {

    /** The dialog, once made. */
    protected JDialog dialog;

    /** The view the dialog shows, once the dialog is made. */
    protected DockableView view;

    private final List<FillStyle> listeners = new ArrayList<>();

    protected JDialog getDialog() {
        if (dialog == null) {
            view = delegate;
            Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
            dialog = owner == null ? new JDialog() : new JDialog(owner);
            dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            if (view != null && view.getTitle() != null) {
                dialog.setTitle(view.getTitle());
            }
        }
        return dialog;
    }

    /** The view the dialog was made for by initialize, or null. */
    protected InteractiveView container;

    /**
     * Makes the dialog anew over the owner's window, modal or not, for the view.
     */
    public void initialize(InteractiveView container, OwnerWidget owner, boolean modal) {
        dispose();
        this.container = container;
        Component ownerComponent = owner == null ? null : owner.getComponent();
        Window window = ownerComponent instanceof Window ? (Window) ownerComponent
                : ownerComponent == null ? null : SwingUtilities.getWindowAncestor(ownerComponent);
        dialog = window == null ? new JDialog() : new JDialog(window);
        dialog.setModal(modal);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        view = delegate;
        if (view != null && view.getTitle() != null) {
            dialog.setTitle(view.getTitle());
        }
    }

    /** The view the dialog shows. */
    public Object getModel() {
        return delegate;
    }

    /** Lays the dialog out and draws it again. */
    public void refresh() {
        if (dialog != null) {
            dialog.validate();
            dialog.repaint();
        }
    }

    /** Lays the dialog out and shows it centred over its owner. */
    public void show() {
        JDialog d = getDialog();
        d.pack();
        d.setLocationRelativeTo(d.getOwner());
        d.setVisible(true);
    }

    /**
     * A widget over the dialog's content pane, with the dialog's title bar when asked for.
     */
    @Override
    public Widget createWidget(WidgetSpec spec, boolean title) {
        JDialog d = getDialog();
        if (!d.isDisplayable()) {
            d.setUndecorated(!title);
        }
        Container content = d.getContentPane();
        return () -> content;
    }

    @Override
    public ContentWidget getContentWidget() {
        Container content = getDialog().getContentPane();
        return () -> content;
    }

    @Override
    public RootWidget getRootWidget() {
        JDialog d = getDialog();
        return () -> d;
    }

    /** Remembers the style listener of the window. */
    @Override
    public void addListener(FillStyle listener) {
        listeners.add(listener);
    }

    public List<FillStyle> getListeners() {
        return listeners;
    }

    @Override
    public void pack() {
        getDialog().pack();
    }

    @Override
    public Rectangle getBounds() {
        return getDialog().getBounds();
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        getDialog().setBounds(x, y, width, height);
    }

    @Override
    public void dispose() {
        if (dialog != null) {
            dialog.dispose();
            dialog = null;
        }
    }
}
