package net.dalvavo.jomt.jview;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import app.menu.handlers.Messages;

/**
 * Asks what to do with an interface name typed in a port's interface table that names no
 * interface: rename the interface of the row to it (0), create a new interface of that name (1),
 * or choose the interface again (2). Renaming is offered only when the row held another interface.
 */
public class UnresolvedInterfaceDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    public static final int RENAME = 0;
    public static final int CREATE = 1;
    public static final int RESELECT = 2;

    private int result = RESELECT;

    /**
     * @param nameChanged whether the typed name differs from the interface of the row
     * @param kind 0 for a provided interface, 1 for a required one
     */
    public UnresolvedInterfaceDialog(JFrame owner, boolean nameChanged, int kind) {
        super(owner, true);
        setTitle(text(kind == 0 ? "ui.unresolved_interface_dialog.provided.title"
                : "ui.unresolved_interface_dialog.required.title",
                kind == 0 ? "Provided Interface" : "Required Interface"));

        JRadioButton rename = new JRadioButton(text("ui.unresolved_interface_dialog.rename.label",
                "Rename the interface"));
        JRadioButton create = new JRadioButton(text("ui.unresolved_interface_dialog.create.label",
                "Create a new interface"));
        JRadioButton reselect = new JRadioButton(text("ui.unresolved_interface_dialog.reselect.label",
                "Choose the interface again"));
        ButtonGroup group = new ButtonGroup();
        group.add(rename);
        group.add(create);
        group.add(reselect);
        rename.setEnabled(nameChanged);
        create.setSelected(true);

        JPanel choices = new JPanel(new GridLayout(0, 1));
        choices.add(new JLabel(text("ui.unresolved_interface_dialog.message",
                "No interface has this name.")));
        choices.add(rename);
        choices.add(create);
        choices.add(reselect);

        JButton ok = new JButton(text("projectview.button.ok.label", "OK"));
        ok.addActionListener(e -> {
            result = rename.isSelected() ? RENAME : create.isSelected() ? CREATE : RESELECT;
            dispose();
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        getRootPane().setDefaultButton(ok);

        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(choices, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        pack();
        setLocationRelativeTo(owner);
    }

    private static String text(String key, String fallback) {
        String text = Messages.getBundle().getString(key);
        return text == null || text.equals(key) ? fallback : text;
    }

    /** RENAME, CREATE or RESELECT; RESELECT when the dialog was closed. */
    public int getResult() {
        return result;
    }
}
