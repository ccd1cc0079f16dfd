package net.dalvavo.jomt.jview;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import app.ui.property.Resources;

/**
 * Modal dialog for file paths of hyperlinks: the panel of the subclass, a check box that turns
 * the paths relative to the base directory shown below it, and OK and Cancel. OK hands over to
 * {@link #applyPaths()}; toggling the check box converts the paths at once.
 */
public abstract class BaseFileDialog extends BaseDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    private static final String RELATIVE = "RELATIVE";

    /** The path form last picked carries over to later dialogs of the session. */
    private static boolean relativeByDefault = false;

    protected JCheckBox relativePathCheckBox;

    protected BaseFileDialog(JFrame owner) {
        super(owner, true);
        relativePathCheckBox = new JCheckBox(translate("ui.add_file_dialog.button.relative.label"), relativeByDefault);
        relativePathCheckBox.setActionCommand(RELATIVE);
        relativePathCheckBox.addActionListener(this);

        JPanel filePanel = new JPanel(new BorderLayout());
        filePanel.add(createFilePanel(), BorderLayout.CENTER);
        filePanel.add(relativePathCheckBox, BorderLayout.EAST);

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(filePanel, BorderLayout.CENTER);
        mainPanel.add(createBaseDirectoryLabel(), BorderLayout.SOUTH);

        Container contentPane = getContentPane();
        contentPane.add(mainPanel, BorderLayout.NORTH);
        contentPane.add(createButtonPanel(), BorderLayout.SOUTH);

        setTitle(translate("ui.add_file_dialog.title"));
        pack();
        setLocationRelativeTo(owner);
    }

    protected abstract JPanel createFilePanel();

    protected abstract JLabel createBaseDirectoryLabel();

    protected abstract void convertToRelativePaths();

    protected abstract void convertToAbsolutePaths();

    /** Takes over the paths and closes the dialog. */
    protected abstract void applyPaths();

    private JPanel createButtonPanel() {
        JButton okButton = new JButton(translate("projectview.button.ok.label"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        JButton cancelButton = new JButton(translate("projectview.button.cancel.label"));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if (Resources.isCancelButtonFirst()) {
            panel.add(cancelButton);
            panel.add(okButton);
        } else {
            panel.add(okButton);
            panel.add(cancelButton);
        }

        JPanel panelBottom = new JPanel(new BorderLayout());
        panelBottom.add(new JSeparator(), BorderLayout.NORTH);
        panelBottom.add(panel, BorderLayout.SOUTH);
        return panelBottom;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if ("OK".equals(command)) {
            applyPaths();
        } else if ("CANCEL".equals(command)) {
            dispose();
        } else if (RELATIVE.equals(command)) {
            relativeByDefault = relativePathCheckBox.isSelected();
            if (relativeByDefault) {
                convertToRelativePaths();
            } else {
                convertToAbsolutePaths();
            }
        }
    }

    /** The label text for the key; a missing label shows the key itself. */
    protected static String translate(String key) {
        String label = Resources.getLabelResource().getString(key);
        return label == null ? key : label;
    }
}
