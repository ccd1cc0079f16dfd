/*
 * Wraps a Swing JDialog by passing it to the DialogAdapter superclass, typing it as DialogView and
 * ViewPeer.
 */
package net.dalvavo.jomt.jview.swing;

import shared.DialogAdapter;

import javax.swing.JDialog;

import net.dalvavo.jomt.jview.DialogView;

public class DialogWrapper extends DialogAdapter implements DialogView, app.ui.property.ViewPeer {

    public DialogWrapper(JDialog dialog) {
        super(dialog);
    }

}
