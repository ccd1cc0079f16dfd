package net.dalvavo.jomt.jcontrol.mode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * File drops as the drag and drop modes see them; the work is done by {@link FileDropUtil}.
 */
public final class DropFileSupport {

    private DropFileSupport() {
    }

    /**
     * Accepts the drop as a copy and returns the dropped files; never null.
     */
    public static List<File> getFiles(DropTargetDropEvent event, DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        return FileDropUtil.extractFiles(event, flavor);
    }

    /** Same as {@link #getFiles}. */
    public static List<File> readFileList(DropTargetDropEvent event, DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        return FileDropUtil.extractFiles(event, flavor);
    }

    /** A drop onto a diagram takes exactly one file. */
    public static boolean acceptsFiles(DropTargetDropEvent event, List<File> files) {
        return FileDropUtil.isSingleFile(event, files);
    }

    /** Same as {@link #acceptsFiles}. */
    public static boolean isAcceptable(DropTargetDropEvent event, List<File> files) {
        return FileDropUtil.isSingleFile(event, files);
    }

    /** True for a project file that can be opened. */
    public static boolean canImport(File file) {
        return FileDropUtil.isOpenableProject(file);
    }

    /** Opens the dropped project file and completes the drop. */
    public static void importFile(DropTargetDropEvent event, File file) {
        FileDropUtil.handleDroppedFile(event, file);
    }
}
