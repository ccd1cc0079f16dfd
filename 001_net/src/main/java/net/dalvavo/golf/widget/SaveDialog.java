package net.dalvavo.golf.widget;

import java.io.File;

/**
 * A dialog that asks where to save a file.
 */
public interface SaveDialog {
    public void setSelectedFile(File file);

    /**
     * True when the dialog was closed by approving a file.
     */
    public boolean isApproved();

    /**
     * The approved file; null when the dialog was cancelled.
     */
    public File getFile();
}
