/*
 * Creates non-modal dialogs with the given title, each holding one empty label in the centre,
 * packed and centred on their owner frame. The dialog is returned without being shown.
 */
package net.dalvavo.jomt.jview.swing;

import ui.SwingDialog;
import ui.SwingFrame;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import net.dalvavo.golf.widget.DialogWidget;
import net.dalvavo.golf.widget.WidgetSpec;
import net.dalvavo.jomt.jview.WidgetFactory;

public class LabelDialogFactory implements WidgetFactory {
    /**
     * Made on the first call without an owner and reused as the owner by later such calls.
     */
    private SwingFrame parentFrame = null;

    @Override
    public DialogWidget createWidget(WidgetSpec owner, String title) {
        // A given owner must be a SwingFrame wrapping a JFrame.
        if (owner == null) {
            if (parentFrame == null) {
                parentFrame = new SwingFrame(new JFrame());
            }
            owner = parentFrame;
        }
        JDialog dialog = new JDialog((JFrame) ((SwingFrame) owner).getComponent(), title, false);
        SwingDialog peer = new SwingDialog(dialog);

        Container pane = dialog.getContentPane();
        pane.setLayout(new BorderLayout());
        pane.add(new JLabel(""), BorderLayout.CENTER);
        // Packing first gives the dialog its size, so centring on the owner uses that size.
        dialog.pack();
        dialog.setLocationRelativeTo(((SwingFrame) owner).getComponent());
        return peer;
    }

}
