package net.dalvavo.jomt.jcontrol.mode;

import java.io.File;

/**
 * Handles files dropped onto the application before the default project handling.
 */
public interface ModeControl {

    boolean handles(File file);

    void handle(File file);
}
