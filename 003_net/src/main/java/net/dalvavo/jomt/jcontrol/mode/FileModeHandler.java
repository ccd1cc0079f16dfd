package net.dalvavo.jomt.jcontrol.mode;

import java.io.File;

/**
 * Handles files that can be opened in the application.
 */
public interface FileModeHandler {

    /**
     * Determines whether the specified file can be handled in its application.
     */
    public boolean canOpen(File file);

    /**
     * Opens the specified file.
     */
    public void open(File file);

    /**
     * Determines whether ready for opening or not.
     */
    boolean isReady();
}
