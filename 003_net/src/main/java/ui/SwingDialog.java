/*
 * Presents a dialog window as a top-level dialog widget.
 */
package ui;

import javax.swing.JDialog;

import net.dalvavo.golf.widget.DialogWidget;
import net.dalvavo.golf.widget.TopLevelWidget;

/**
 * A dialog window as a widget.
 */
public class SwingDialog extends SwingComponent implements DialogWidget, TopLevelWidget {

    public SwingDialog(JDialog dialog) {
        super(dialog);
    }

    /**
     * The cast holds because the constructor accepts only a JDialog.
     */
    @Override
    public void setTitle(String title) {
        ((JDialog) getComponent()).setTitle(title);
    }
}
