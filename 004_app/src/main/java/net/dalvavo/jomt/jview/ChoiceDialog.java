package net.dalvavo.jomt.jview;

import app.mindmap.ui.ResourceBundleHolder;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A modal dialog that lets the user pick one of several items from a list. getSelectedIndex
 * gives the index of the picked item, or -1 when the dialog was cancelled or closed.
 */
public class ChoiceDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** getCloseOption after OK. */
    public static final int OK_OPTION = 0;

    /** getCloseOption after Cancel or closing the window. */
    public static final int CANCEL_OPTION = 3;

    private final JList<String> list;

    private int selectedIndex = -1;

    private int closeOption = CANCEL_OPTION;

    /**
     * A dialog over the frame listing the items; the caller shows it with setVisible(true).
     */
    public ChoiceDialog(Frame owner, List<String> items) {
        this(owner, null, null, items);
    }

    /**
     * A dialog with the title and the message read from the bundle above the items. It is shown
     * at once and returns when the user has chosen.
     */
    public ChoiceDialog(Frame owner, String title, String bundleName, String messageKey, List<String> items) {
        this(owner, title, ErrorLogger.getMessage(bundleName, messageKey, new Object[0]), items);
        setVisible(true);
    }

    private ChoiceDialog(Frame owner, String title, String message, List<String> items) {
        super(owner, title, true);
        // an item that is a key of the application's messages shows its text
        list = new JList<String>(items.stream().map(item -> Objects.requireNonNullElse(
                ResourceBundleHolder.getBundle().getString(item), item)).toArray(String[]::new));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (!items.isEmpty()) {
            list.setSelectedIndex(0);
        }
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && list.getSelectedIndex() != -1) {
                    close(OK_OPTION);
                }
            }
        });

        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        if (message != null) {
            content.add(new JLabel(message), BorderLayout.NORTH);
        }
        content.add(new JScrollPane(list), BorderLayout.CENTER);

        JButton ok = new JButton("OK");
        ok.addActionListener(e -> close(OK_OPTION));
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> close(CANCEL_OPTION));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        content.add(buttons, BorderLayout.SOUTH);

        setContentPane(content);
        getRootPane().setDefaultButton(ok);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                closeOption = CANCEL_OPTION;
                selectedIndex = -1;
            }
        });
        pack();
        setLocationRelativeTo(owner);
    }

    private void close(int option) {
        closeOption = option;
        selectedIndex = option == OK_OPTION ? list.getSelectedIndex() : -1;
        dispose();
    }

    /** The index of the chosen item; -1 when nothing was chosen. */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** How the dialog was closed: OK_OPTION, or CANCEL_OPTION (3) for Cancel and the window's close box. */
    public int getCloseOption() {
        return closeOption;
    }
}
