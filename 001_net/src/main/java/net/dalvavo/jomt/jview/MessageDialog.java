/*
 * Passes frame and title to PropertySelectionDialog and adds no behaviour of its own.
 */
package net.dalvavo.jomt.jview;

import javax.swing.JFrame;

public class MessageDialog extends PropertySelectionDialog {
    private static final long serialVersionUID = 8865310857687908118L;

    public MessageDialog(JFrame frame, String title) {
        super(frame, title);
    }
}
