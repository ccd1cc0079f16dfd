package net.dalvavo.jomt.jutil;

import net.dalvavo.golf.widget.FileChooser;
import net.dalvavo.jomt.jview.swing.SwingFileChooser;

/**
 * Makes the dialogs the commands show.
 */
public final class DialogFactory {

    private static final DialogFactory INSTANCE = new DialogFactory();

    private DialogFactory() {
    }

    public static DialogFactory getInstance() {
        return INSTANCE;
    }

    /** A file chooser that opens in the directory, with the title. */
    public FileChooser createFileChooser(String directory, String title) {
        return new SwingFileChooser(directory, title);
    }
}
