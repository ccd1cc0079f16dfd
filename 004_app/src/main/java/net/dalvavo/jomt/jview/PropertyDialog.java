/*
 * Shows a PropertyView's component in a dialog window run by a ButtonDialogView controller. Both
 * constructors pass the owner to the superclass and then call initialize. Closing the window hands
 * the dialog to the diagram view's closeDialog, and localize falls back to the key itself when the
 * message bundle has no text for it.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;
import app.ui.property.Resources;
import app.ui.ViewContext;

import java.awt.event.WindowEvent;

import net.dalvavo.golf.widget.Widget;

public class PropertyDialog extends WidgetWindow {
    private PropertyView owner;

    public PropertyDialog(PropertyView owner, net.dalvavo.golf.widget.DialogContent view, boolean isModal) {
        super(owner, view, isModal);
        this.owner = owner;
        initialize();
    }

    public PropertyDialog(PropertyView owner, Widget model) {
        super(owner, model, null, false);
        this.owner = owner;
        initialize();
    }

    /**
     * The controller must be a ButtonDialogView, or the cast throws. getContentWidget's component
     * must be an AWT Container.
     */
    public void initialize() {
        // the owner's view in the centre of the window, made here, before the controller's buttons
        ((java.awt.Container) getContentWidget().getComponent()).add(owner.getViewComponent());
        ((ButtonDialogView) controller).initialize();
    }

    public PropertyView getOwner() {
        return owner;
    }

    public void show() {
        ((ButtonDialogView) controller).show();
    }

    @Override
    public void windowClosing(WindowEvent e) {
        closeDialog();
    }

    public void closeDialog() {
        AppContext.diagramView.closeDialog(this);
    }

    /**
     * Returns the key unchanged when getString gives null. For example, a key with no entry in the
     * bundle is returned as it was passed in.
     */
    public String localize(String descriptionKey) {
        String message = Resources.getMessages().getString(descriptionKey);

        if (message == null) {
            return descriptionKey;
        }

        return message;
    }

    @Override
    protected ViewContext createViewContext() {
        return AppContext.diagramPanel.createButtonDialogView();
    }

    /** Fills the background of the dialog's window with the colour. */
    public void setBackgroundPaint(java.awt.Color paint) {
        java.awt.Component window = getRootWidget() == null ? null : getRootWidget().getComponent();
        // For windows with a root pane the colour goes on the content pane, which covers the
        // window's own background.
        if (window instanceof javax.swing.RootPaneContainer) {
            ((javax.swing.RootPaneContainer) window).getContentPane().setBackground(paint);
        } else if (window != null) {
            window.setBackground(paint);
        }
    }
}
