/*
 * A modal dialog that lets the user type or browse to a file and choose whether its path is stored
 * as absolute or relative. The constructor builds the input rows, a label showing
 * HyperlinkBinder's base directory and the OK/Cancel bar, then packs the dialog and centers it
 * over the owner. Every button and the text field route through actionPerformed by action command.
 * Browsing fills the field, switching the radio buttons rewrites the field's current text, and OK
 * trims and normalizes the text into resultPath before disposing. Callers read getResultPath after
 * the dialog closes.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.AppSettings;
import app.ui.property.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import net.dalvavo.golf.widget.FileChooserWidget;
import net.dalvavo.jomt.jutil.HyperlinkBinder;
import net.dalvavo.jomt.jutil.NameUtil;
import net.dalvavo.jomt.jutil.PathUtil;
import net.dalvavo.jomt.jutil.WidgetFactory;

public class AddFileDialog extends BaseDialog implements ActionListener {
    private static final long serialVersionUID = -1291956864619469640L;
    private JTextField addressField;
    private JButton browseButton;
    protected JRadioButton relativeButton;
    protected JRadioButton absoluteButton;

    /**
     * Static, so it is shared by every instance: it sets the initial radio selection and is
     * updated whenever the user picks a path type, so a new dialog starts with the previous
     * choice.
     */
    private static boolean absoluteByDefault = true;
    private File selectedFile;
    /**
     * Stays null until confirm runs, so Cancel or Escape leaves getResultPath returning null.
     */
    private String resultPath;

    public AddFileDialog(JFrame owner) {
        super(owner, true);
        initialize(owner);
    }

    private void initialize(JFrame owner) {
        JPanel mainPanel = createMainPanel();
        JPanel buttonPanel = createButtonPanel();

        Container contentPane = getContentPane();
        contentPane.add(mainPanel, BorderLayout.NORTH);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);

        setTitle(localize("ui.add_file_dialog.title"));

        // pack must come first so that setLocationRelativeTo centers the dialog using its final
        // size.
        pack();
        setLocationRelativeTo(owner);
    }

    private JPanel createMainPanel() {
        JPanel locationLabels = createLocationLabels();
        JPanel inputPanel = createInputPanel();

        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.add(locationLabels, BorderLayout.WEST);
        centerPanel.add(inputPanel, BorderLayout.CENTER);

        JLabel baseDirectoryLabel = createBaseDirectoryLabel();

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(centerPanel, BorderLayout.CENTER);
        mainPanel.add(baseDirectoryLabel, BorderLayout.SOUTH);

        return mainPanel;
    }

    protected JLabel createBaseDirectoryLabel() {
        // Normalized with the same PathUtil call that confirm applies to the result, so the shown
        // directory has the same form as the stored path.
        String currentDirectory = PathUtil.normalizePath(HyperlinkBinder.getBaseDirectory());
        JLabel label = new JLabel(currentDirectory);
        label.setBorder(BorderFactory.createTitledBorder(new CompoundBorder(new LineBorder(Color.black), null),
                localize("ui.add_file_dialog.text.current_based_directory.label")));

        return label;
    }

    protected JPanel createLocationLabels() {
        JLabel fileLocationLabel = new JLabel(localize("ui.add_file_dialog.text.file_location.label"));
        JLabel pathTypeLabel = new JLabel(localize("ui.add_file_dialog.text.path_type.label"));

        // Two rows with a computed column count, so the two labels line up row by row with the two
        // rows built in createInputPanel.
        JPanel panel = new JPanel(new GridLayout(2, 0));
        panel.add(fileLocationLabel);
        panel.add(pathTypeLabel);

        return panel;
    }

    protected JPanel createInputPanel() {
        JPanel filePathPanel = createFilePathPanel();
        JPanel pathTypePanel = createPathTypePanel();

        JPanel panel = new JPanel(new GridLayout(2, 0));
        panel.add(filePathPanel);
        panel.add(pathTypePanel);
        return panel;
    }

    protected JPanel createFilePathPanel() {
        addressField = new JTextField(40);
        addressField.addMouseListener(new CellEditorMouseListener());
        // Pressing Enter in the field fires the "OK" command, so typing a path and pressing Enter
        // confirms exactly like the OK button.
        addressField.setActionCommand("OK");
        addressField.addActionListener(this);

        browseButton = new JButton(NameUtil.getIcon("open.png"));
        browseButton.setMargin(new Insets(0, 0, 0, 0));
        browseButton.setActionCommand("SHOW");
        browseButton.addActionListener(this);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(addressField, BorderLayout.CENTER);
        panel.add(browseButton, BorderLayout.EAST);

        return panel;
    }

    protected JPanel createPathTypePanel() {
        // The initial selection comes from the static absoluteByDefault; the ButtonGroup below
        // keeps the two buttons mutually exclusive.
        absoluteButton = new JRadioButton(localize("ui.add_file_dialog.button.absolute.label"), absoluteByDefault);
        absoluteButton.setActionCommand("Absolute");
        absoluteButton.addActionListener(this);
        relativeButton = new JRadioButton(localize("ui.add_file_dialog.button.relative.label"), !absoluteByDefault);
        relativeButton.setActionCommand("Relative");
        relativeButton.addActionListener(this);

        // When relative paths are unavailable, the relative button is disabled and absolute is
        // forced. The static default is also reset, so later dialogs start as absolute.
        if (isRelativeTypeFixed()) {
            relativeButton.setEnabled(false);
            absoluteByDefault = true;
            absoluteButton.setSelected(absoluteByDefault);
        }

        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(absoluteButton);
        buttonGroup.add(relativeButton);

        JPanel panel = new JPanel(new GridLayout(0, 2));
        panel.add(absoluteButton);
        panel.add(relativeButton);

        return panel;
    }

    // Relative paths are unavailable when the setting is "0" and the project has no title yet.
    private boolean isRelativeTypeFixed() {
        // Both conditions must hold. With any other setting value, or a project file with another
        // name, the relative option stays selectable.
        String isFixed = AppSettings.properties.getProperty("hyperlink.relative_path_type.selected");

        if (isFixed.equals("0")
                && "no_title".equals(AppRegistry.instance.getCurrentProject().projectFile.getName())) {
            return true;
        }
        return false;
    }

    private JPanel createButtonPanel() {
        JButton okButton = new JButton(localize("projectview.button.ok.label"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        JButton cancelButton = new JButton(localize("projectview.button.cancel.label"));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Resources decides the button order, so the dialog can match the platform's OK/Cancel
        // convention.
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
        if ("OK".equals(e.getActionCommand())) {
            confirm();
        } else if ("CANCEL".equals(e.getActionCommand())) {
            dispose();
        } else if ("SHOW".equals(e.getActionCommand())) {
            FileChooserWidget fileChooser = showFileChooser();
            // If the chooser was dismissed, the field and selectedFile are left unchanged.
            if (!fileChooser.isApproved()) {
                return;
            }

            selectedFile = fileChooser.getSelectedFile();
            AppContext.setCurrentDirectory(selectedFile.getParent());

            String path = selectedFile.getAbsolutePath();
            // The chosen path is converted at once when relative is selected, so the field text
            // matches the radio state.
            if (relativeButton.isSelected()) {
                path = HyperlinkBinder.toRelativePath(path);
            }
            addressField.setText(path);
        } else if ("Absolute".equals(e.getActionCommand())) {
            // A click fires even when the button is already selected. The conversion methods check
            // the current form first, so repeated clicks leave the text unchanged.
            absoluteByDefault = true;
            convertToAbsolute();
        } else if ("Relative".equals(e.getActionCommand())) {
            absoluteByDefault = false;
            convertToRelative();
        }
    }

    protected void convertToRelative() {
        // An empty field has nothing to convert; text made only of spaces is not caught here and
        // goes on to the isAbsolutePath check.
        if (getPathText().equals("")) {
            return;
        }

        // This check prevents re-relativizing a path that is already relative.
        if (HyperlinkBinder.isAbsolutePath(getPathText())) {
            addressField.setText(HyperlinkBinder.toRelativePath(getPathText()));
        }
    }

    protected void convertToAbsolute() {
        if (getPathText().equals("")) {
            return;
        }

        // Only text that is not already absolute is resolved, so an absolute path typed while
        // Absolute is selected is kept as is.
        if (!HyperlinkBinder.isAbsolutePath(getPathText())) {
            addressField.setText(HyperlinkBinder.toAbsolutePath(getPathText()));
        }
    }

    protected void confirm() {
        // The text is trimmed before normalizing, so stray spaces from typing or pasting do not
        // reach PathUtil; for example "  docs/a.txt " becomes "docs/a.txt".
        resultPath = addressField.getText().trim();
        resultPath = PathUtil.normalizePath(resultPath);
        dispose();
    }

    private String getPathText() {
        return addressField.getText();
    }

    public String getResultPath() {
        return resultPath;
    }

    public void setPath(String path) {
        // The text is written as given, with no absolute/relative conversion, even if it does not
        // match the selected radio button.
        addressField.setText(path);
    }

    public void selectRelativeIfEnabled() {
        // setSelected does not fire an ActionEvent, so the field text is not converted and
        // absoluteByDefault keeps its value.
        if (relativeButton.isEnabled()) {
            relativeButton.setSelected(true);
        }
    }

    private FileChooserWidget showFileChooser() {
        String directory = HyperlinkBinder.getCurrentDirectory();
        // The chooser opens in HyperlinkBinder's current directory.
        return WidgetFactory.getInstance().openFileChooser(directory, "Open Dialog");
    }

    protected static String localize(String key) {
        String labelString = app.ui.property.Resources.getLabelResource().getString(key);
        // When the lookup yields null, the key itself is returned, so an unlabeled control shows
        // for example "ui.add_file_dialog.title" rather than blank text.
        if (labelString == null) {
            return key;
        }
        return labelString;
    }

    public void keyPressed(KeyEvent e) {
        // Enter and Escape mirror the OK and Cancel commands: confirm stores the normalized path,
        // and dispose leaves resultPath untouched.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            confirm();
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dispose();
        }
    }

}
