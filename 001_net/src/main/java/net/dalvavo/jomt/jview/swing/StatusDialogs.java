/*
 * Shows an Eclipse IStatus in a JOptionPane dialog whose icon type and title follow the status
 * severity. The message is an Object[] that JOptionPane stacks vertically: the caller's text, a
 * blank spacer label, then either the plain status message or, for a multi-status, its own message
 * above a panel. That panel holds a two-column table built from the status and a Save button. The
 * table's columns take their text and icons from nameOf, statusIcon and each element's message, so
 * the rows use the same severity mapping as the dialog itself.
 */
package net.dalvavo.jomt.jview.swing;

import app.menu.handlers.ColumnBuilder;
import app.menu.handlers.DefaultTableSettings;
import common.IconLibrary;
import app.menu.handlers.StatusTableSupport;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import net.dalvavo.emf.edit.provider.swing.TableBuilder;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.jomt.jcontrol.SaveStatusCommand;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.core.runtime.IStatus;

public class StatusDialogs {

    /**
     * Returns JOptionPane's chosen option (for example YES_OPTION or CLOSED_OPTION) for the given
     * optionType, with the same content, title and icon rules as showMessageDialog.
     */
    public static int showConfirmDialog(Component parent, String msg,
            IStatus status, int optionType) {
        int messageType = messageType(status);
        return JOptionPane.showConfirmDialog(parent, buildDialogContent(msg,
                status), dialogTitle(status), optionType, messageType);
    }

    public static void showMessageDialog(Component parent, String msg,
            IStatus status) {
        int messageType = messageType(status);
        JOptionPane.showMessageDialog(parent, buildDialogContent(msg, status),
                dialogTitle(status), messageType);
    }

    /**
     * For a plain status with message "Disk full" and msg "Save failed", the array is {"Save
     * failed", empty label, "Disk full"}; for a multi-status it is {msg, empty label, the
     * multi-status message, table panel}.
     */
    public static Object[] buildDialogContent(String msg, IStatus status) {
        Object content = detailContent(status);
        List contents = new ArrayList();
        contents.add(msg);
        // An empty label only adds vertical space between the caller's text and the status
        // details.
        contents.add(new JLabel());
        if (status.isMultiStatus()) {
            contents.add(status.getMessage());
        }
        contents.add(content);
        return contents.toArray(new Object[contents.size()]);
    }

    /**
     * IStatus severities below ERROR (OK, INFO, WARNING) get the localized title; ERROR and
     * CANCEL, whose values are higher, get the fixed "Alert" title.
     */
    public static String dialogTitle(IStatus status) {
        return status.getSeverity() < IStatus.ERROR ? ErrorReporter.getMessage(
                "app", "status_dialog.title") : "Alert";
    }

    /**
     * Only INFO and WARNING map to their own types; OK, CANCEL, ERROR and any other severity fall
     * through to ERROR_MESSAGE.
     */
    public static int messageType(IStatus status) {
        switch (status.getSeverity()) {
        case IStatus.INFO:
            return JOptionPane.INFORMATION_MESSAGE;
        case IStatus.WARNING:
            return JOptionPane.WARNING_MESSAGE;
        default:
            break;
        }
        return JOptionPane.ERROR_MESSAGE;
    }

    /** The name of the status's severity, such as "Error" or "Warning". */
    protected static String nameOf(IStatus status) {
        return StatusTableSupport.toSeverityLabel(status.getSeverity());
    }

    /** The option pane icon of the message type the status is shown with. */
    protected static Icon statusIcon(IStatus status) {
        // Follows messageType rather than the raw severity, so an OK or CANCEL row shows the error
        // icon, matching the icon the dialog itself uses.
        switch (messageType(status)) {
        case JOptionPane.INFORMATION_MESSAGE:
            return javax.swing.UIManager.getIcon("OptionPane.informationIcon");
        case JOptionPane.WARNING_MESSAGE:
            return javax.swing.UIManager.getIcon("OptionPane.warningIcon");
        default:
            return javax.swing.UIManager.getIcon("OptionPane.errorIcon");
        }
    }

    /**
     * Fills the first table column with the severity label and icon of each status row.
     */
    private static final class StatusNameColumn extends StatusTableSupport {

        protected String textOf(IStatus element) {
            return nameOf(element);
        }

        protected Icon iconOf(IStatus element) {
            return statusIcon(element);
        }
    }

    /**
     * Fills the second table column with each row's own message.
     */
    private static final class StatusMessageColumn extends StatusTableSupport {

        protected String textOf(IStatus element) {
            return element.getMessage();
        }
    }

    /**
     * A multi-status gets the table panel; any other status gets just its message string, which
     * JOptionPane shows as a label.
     */
    protected static Object detailContent(IStatus status) {
        if (status.isMultiStatus()) {
            return buildStatusTable(status);
        } else {
            return status.getMessage();
        }
    }

    protected static Component buildStatusTable(IStatus status) {
        DefaultTableSettings tableSettings = new DefaultTableSettings();
        // Column widths go through IconLibrary.scale so they grow with the display scaling; the
        // message column wraps its text within its width.
        JTable table = TableBuilder
                .newBuilder()
                .withSettings(tableSettings)
                .addColumn(
                        ColumnBuilder.of(
                                ErrorReporter.getMessage("app",
                                        "status_dialog.status"),
                                new StatusNameColumn()).width(
                                IconLibrary.scale(120)))
                .addColumn(
                        ColumnBuilder.of(
                                ErrorReporter.getMessage("app",
                                        "status_dialog.message"),
                                new StatusMessageColumn()).wrapped(true).width(
                                IconLibrary.scale(680))).withStatus(status)
                .build();
        // With AUTO_RESIZE_ALL_COLUMNS, resizing the dialog spreads the width change over both
        // columns instead of adding a horizontal scroll bar.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setShowGrid(true);

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(IconLibrary.scale(800),
                IconLibrary.scale(480)));

        // Fires each time the scroll pane joins a new hierarchy; once it sits inside a dialog, the
        // dialog is made resizable so the large table can be enlarged, since JOptionPane dialogs
        // are not resizable by default. The isResizable check keeps repeated events from setting
        // it again.
        scrollPane.addHierarchyListener(new HierarchyListener() {

            @Override
            public void hierarchyChanged(HierarchyEvent e) {
                Window window = SwingUtilities
                        .getWindowAncestor(scrollPane);
                if (window instanceof Dialog) {
                    Dialog dialog = (Dialog) window;
                    if (!dialog.isResizable()) {
                        dialog.setResizable(true);
                    }
                }
            }
        });
        // Stretches the table to the viewport height, so a few rows still fill the whole 800 by
        // 480 scaled area.
        table.setFillsViewportHeight(true);

        Component saveButtonPanel = createSaveButtonPanel(status);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(scrollPane, BorderLayout.CENTER);
        panel.add(saveButtonPanel, BorderLayout.SOUTH);

        return panel;
    }

    /**
     * Wraps the button in a BorderLayout panel at EAST so it sits at the right edge under the
     * table without being stretched.
     */
    private static Component createSaveButtonPanel(final IStatus status) {

        JPanel panel = new JPanel(new BorderLayout());
        JButton saveButton = new JButton(ErrorReporter.getMessage("app",
                "status_dialog.save.label"));
        // Each click builds a new SaveStatusCommand for the same captured status, so the save can
        // be run more than once.
        saveButton.addActionListener(event -> {
            saveStatus(status);
        });
        panel.add(saveButton, BorderLayout.EAST);
        return panel;
    }

    private static void saveStatus(IStatus status) {
        SaveStatusCommand command = new SaveStatusCommand(status);
        CommandManager.getInstance().execute(command);
    }

}
