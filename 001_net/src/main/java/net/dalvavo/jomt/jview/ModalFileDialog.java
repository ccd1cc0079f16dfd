/*
 * Shows the dialog from SystemPropertiesDialog.getInstance over the main frame. When its result is
 * 1 the project's dirty flag is cleared, and no file is ever returned. Errors while setting up are
 * passed to ErrorReporter.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;
import app.menu.handlers.WindowHost;

import java.awt.Frame;
import java.io.File;

/**
 * Dialog target that shows a modal dialog and never returns a file.
 */
public class ModalFileDialog implements DialogTarget {
    private SystemPropertiesDialog fileDialog;

    public ModalFileDialog() {
        try {
            Frame frame = (Frame) ((WindowHost) AppContext.EDITING
                    .getView().getComponentHolder()).getComponent();
            fileDialog = SystemPropertiesDialog.getInstance(frame);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public File getSelectedFile() {
        fileDialog.setVisible(true);
        int result = fileDialog.getResult();
        if (result != 1) {
            return null;
        }
        AppContext.PROJECT_STATE.setDirty(false);
        return null;
    }

    @Override
    public void setTitle(String dialogTitle) {
        fileDialog.setTitle(dialogTitle);
    }
}
