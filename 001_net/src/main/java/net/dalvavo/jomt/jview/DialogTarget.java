package net.dalvavo.jomt.jview;

import java.io.File;

/**
 * A dialog the application opens: a file chooser or a dialog that only asks something. File
 * choosers override getSelectedFile, other dialogs override showDialog.
 */
public interface DialogTarget {

    void setTitle(String title);

    /**
     * Shows the dialog and returns the file chosen in it. A dialog that chooses no file returns
     * null.
     */
    default File getSelectedFile() {
        return null;
    }

    /**
     * Shows the dialog; for a file chooser, the same as getSelectedFile.
     */
    default File showDialog() {
        return getSelectedFile();
    }

    /** Shows the dialog and returns the file chosen in it; the same as showDialog. */
    default File chooseFile() {
        return showDialog();
    }
}
