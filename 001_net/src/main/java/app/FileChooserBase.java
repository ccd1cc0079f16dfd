package app;

import java.util.Objects;

/**
 * Base of the file selectors: holds the toolkit's file chooser they work through.
 */
public class FileChooserBase {

    /**
     * The chooser of the toolkit, such as a Swing file chooser.
     */
    protected final Object fileChooser;

    public FileChooserBase(Object fileChooser) {
        this.fileChooser = Objects.requireNonNull(fileChooser, "fileChooser");
    }
}
