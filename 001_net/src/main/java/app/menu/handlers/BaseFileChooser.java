package app.menu.handlers;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * The application's file chooser. It opens in the given folder; a folder that does not exist
 * gives the user's home folder.
 */
public class BaseFileChooser extends JFileChooser {
    private static final long serialVersionUID = 1L;

    public BaseFileChooser(String currentDirectoryPath) {
        super(currentDirectoryPath != null && new File(currentDirectoryPath).isDirectory() ? currentDirectoryPath : null);
    }
}
