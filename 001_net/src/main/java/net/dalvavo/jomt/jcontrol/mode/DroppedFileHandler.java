package net.dalvavo.jomt.jcontrol.mode;

import java.io.File;

/**
 * Takes a file dropped from outside the application that no drop mode imports itself. The drop
 * modes ask the handler registered in the application context before they give up on a file.
 */
public interface DroppedFileHandler {

    /**
     * @return true when this handler takes the file
     */
    boolean canHandle(File file);

    /**
     * Acts on a file that {@link #canHandle(File)} accepted.
     */
    void handle(File file);

    /**
     * @return true when the last {@link #handle(File)} dealt with the file completely, so the drop
     *         needs nothing more
     */
    boolean isHandled();
}
