package net.dalvavo.jomt.jview;

import java.awt.Frame;

/**
 * Base of dialogs that are usually modal; closing them disposes them.
 */
public class BaseModalDialog extends BaseDialog {

    private static final long serialVersionUID = 1L;

    public BaseModalDialog(Frame owner, boolean modal) {
        super(owner, modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
}
