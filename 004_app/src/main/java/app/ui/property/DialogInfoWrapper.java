/*
 * Adapts an AWT dialog to the dialog widget interface, passing the component and title requests
 * straight to the wrapped dialog.
 */
package app.ui.property;

import java.awt.Component;
import java.awt.Dialog;

import net.dalvavo.golf.widget.DialogWidget;

/**
 * A Swing dialog as a dialog widget.
 */
public class DialogInfoWrapper implements DialogWidget {

    private final Dialog dialog;

    public DialogInfoWrapper(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Component getComponent() {
        // A Dialog is itself a Component, so the wrapped dialog is returned as it is.
        return dialog;
    }

    @Override
    public void setTitle(String title) {
        dialog.setTitle(title);
    }
}
