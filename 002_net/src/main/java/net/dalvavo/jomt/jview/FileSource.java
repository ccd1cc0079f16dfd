package net.dalvavo.jomt.jview;

import java.io.File;

/**
 * Asks the user for a file.
 */
public interface FileSource {

    /** Shows the choice and gives the file chosen; null when none was. */
    File showAndGetFile();
}
